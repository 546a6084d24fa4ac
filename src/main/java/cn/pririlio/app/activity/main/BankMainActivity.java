/*
 * Shows the user's bank cards, fetched from the hotel service, as inflated card views inside a
 * linear layout. A tap either hands the card back to the caller in choose mode, set by the
 * is_choose extra, or opens AddBankActivity to edit it; a long press offers to delete it. Adding,
 * editing and deleting all lead to loadData again, which refetches and rebuilds the whole list.
 * BankTiXianActivity opens this screen in choose mode and reads the "BankItem" extra from its
 * result.
 */
package cn.pririlio.app.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.bank.BankItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public class BankMainActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key; when true, tapping a card returns it to the caller instead of opening the edit
     * form.
     */
    public static final String PARAMS_FAPIAO_IS_CHOOSE = "is_choose";

    private boolean isChoose = false;

    private HotelService mService;

    private LoadStateView mLoadStateView;
    private LinearLayout layout;


    /**
     * Replaced on each successful load; the card listeners read it by index when clicked, and
     * fillData rebuilds the views after each replacement, so each index matches the card shown.
     */
    private List<BankItem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_main);
        mService = new HotelService(this);
        isChoose = fromIntent.getBooleanExtra(PARAMS_FAPIAO_IS_CHOOSE, false);
        initView();
    }

    private void initView() {
        mLoadStateView = findViewById(R.id.load_state_view);
        layout = findViewById(R.id.layout);

        loadData();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_new_add).setOnClickListener(this);
    }

    /**
     * Success hides the load state view; failure turns it into a full-screen retry that calls
     * loadData again.
     */
    private void loadData() {
        mService.getMyBankList(new HttpCallback<List<BankItem>>() {
            @Override
            public void success(List<BankItem> list) {
                mLoadStateView.setVisibility(View.GONE);
                mList = list;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The exception message fills the reason slot of the format string.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                //若需要全屏reload，请调用下列方法；否则无需调用
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    /**
     * Called only from the load success callback, after mList is set. The layout is cleared before
     * adding so a reload does not append a second copy of the cards.
     */
    private void fillData() {

        if (mList.size() > 0) {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            // Backgrounds cycle by position through i % 3: cards 0 and 3 get shape 1, card 1 and 4
            // get shape 2, card 2 gets shape 3.
            Drawable[] drawables = new Drawable[]{
                    getResources().getDrawable(R.drawable.shape_bank_1),
                    getResources().getDrawable(R.drawable.shape_bank_2),
                    getResources().getDrawable(R.drawable.shape_bank_3)
            };

            for (int i = 0; i < mList.size(); i++) {
                RelativeLayout itemView = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_bank, null);
                ZUtil.setTextOfTextView(itemView.findViewById(R.id.txt_bank_name), mList.get(i).getBank_name());
                // A fixed masked prefix is followed by bank_no as the server sends it; bank_no
                // "1234" shows as "**** **** **** **** 1234".
                ZUtil.setTextOfTextView(itemView.findViewById(R.id.txt_bank_num), "**** **** **** **** " + mList.get(i).getBank_no());
                ImageUtil.setImageNormal(this, (ImageView) itemView.findViewById(R.id.img_icon), mList.get(i).getBank_icon());
                itemView.findViewById(R.id.layout_base).setBackgroundDrawable(drawables[i % 3]);

                // Final copy of the loop position so the anonymous listeners can capture it.
                final int index = i;

                itemView.findViewById(R.id.layout_base).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (isChoose) {
                            // The extra key "BankItem" must match the one BankTiXianActivity reads
                            // in onActivityResult.
                            gobackWithResult(RESULT_OK, new Intent().putExtra("BankItem", (Serializable) mList.get(index)));
                        }else {
                            Intent intent = new Intent(BankMainActivity.this, AddBankActivity.class);
                            intent.putExtra(AddBankActivity.PARAMS_BANK_ITEM, (Serializable) mList.get(index));
                            // Same request code as the new-card button, so onActivityResult
                            // handles editing and adding alike.
                            startActivityForResult(intent, 10001);
                        }
                    }
                });

                itemView.findViewById(R.id.layout_base).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v ) {
                        // Confirmation dialog: confirm sends the delete request, cancel only
                        // dismisses.
                        MyAlertDialog dialog = new MyAlertDialog(BankMainActivity.this);
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg("确定删除该银行卡吗？");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The id is read from mList when the user confirms, using the
                                // position captured for this card.
                                mService.deleteBankItem(mList.get(index).getId(), new HttpCallback<EntityString>() {
                                    @Override
                                    public void success(EntityString entityString) {
                                        // Shows the load state view again during the reload, as
                                        // onActivityResult does.
                                        mLoadStateView.setVisibility(View.VISIBLE);
                                        loadData();
                                    }

                                    @Override
                                    public void error(Exception e) {
                                        showToast(e.getMessage());
                                    }
                                });
                            }
                        });
                        dialog.setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // Consumes the long press, so releasing the finger does not also tap the card.
                        return true;
                    }
                });
                layout.addView(itemView);
            }
        }else {
            // An empty list clears the old cards and shows the empty text instead.
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback://---------------------------------------------------------------返回
                goback();
                break;

            case R.id.txt_new_add:
                Intent intent = new Intent(this, AddBankActivity.class);
                startActivityForResult(intent, 10001);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the add or edit screen triggers a reload; any other result leaves
        // the list as it is.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            mLoadStateView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

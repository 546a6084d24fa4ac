/*
 * Lists the user's saved FaPiao title records in one of two modes, chosen by the
 * PARAMS_FAPIAO_IS_CHOOSE extra. In choose mode, tapping a row returns that FaPiaoItem to the
 * caller under the "FaPiaoItem" extra; otherwise the tap opens FaPiaoAddActivity to edit it.
 * loadData fetches the list and fillData renders it. The list is fetched again after a confirmed
 * long-press delete, or when the add/edit screen returns RESULT_OK for request code 10001. Header
 * buttons toggle the layout_demo overlay, open FaPiaoHistoryActivity, or open FaPiaoAddActivity
 * with no item to create a record.
 */
package cn.pririlio.app.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.io.Serializable;
import java.util.List;

/**
 * 发票抬头管理
 */
public class FaPiaoMainActivity extends BaseActivity implements OnClickListener {
    /*接口*/
    private HotelService mService;
    /*LoadStateView*/
    private LoadStateView mLoadStateView;
    /*数据*/
    private List<FaPiaoItem> mList;
    /*传过来参数*/
    public static final String PARAMS_FAPIAO_IS_CHOOSE = "is_choose";
    /**
     * Stays false when the extra is absent, so a plain launch opens rows for editing rather than
     * returning them.
     */
    private boolean isChoose = false;

    /*布局*/
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_main);
        mService = new HotelService(this);

        isChoose = fromIntent.getBooleanExtra(PARAMS_FAPIAO_IS_CHOOSE, false);

        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);

        loadData();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_shili).setOnClickListener(this);
        findViewById(R.id.txt_history).setOnClickListener(this);
        findViewById(R.id.txt_new_add).setOnClickListener(this);
        findViewById(R.id.layout_demo).setOnClickListener(this);
    }

    private void loadData() {
        mService.getMyFaPiaoAddressList(new HttpCallback<List<FaPiaoItem>>() {
            @Override
            public void success(List<FaPiaoItem> entities) {
                mLoadStateView.setVisibility(View.GONE);
                mList = entities;

                fillData();
            }

            @Override
            public void error(Exception e) {
                mLoadStateView.showCustomNullTextView(String.format(
                        getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));

                // On failure the whole LoadStateView becomes a retry button that re-runs the same
                // fetch.
                mLoadStateView.setFullScreenListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    private void fillData() {
        // Clears previous rows before rebuilding in both branches, so a reload after an edit or
        // delete never leaves stale entries.
        if (mList.size() > 0) {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);

            for(int i=0;i<mList.size();i++){
                // A final copy of the index is captured by the tap, long-press and delete
                // listeners, so all three act on the same entry; for example, the second row
                // always uses mList.get(1).
                final int ii = i;
                RelativeLayout layout_rule = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_address,null);
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_title),mList.get(i).getInvoice_title());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_shuihao),"纳税人识别号："+mList.get(i).getTax_no());
                // The default badge appears only when is_default is exactly 1.
                layout_rule.findViewById(R.id.txt_default).setVisibility(mList.get(i).getIs_default()==1?View.VISIBLE:View.GONE);

                layout_rule.findViewById(R.id.layout_base).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isChoose){
                            // Choose mode finishes with RESULT_OK and hands back the tapped
                            // record, cast to Serializable, to whoever started this screen for a
                            // result.
                            gobackWithResult(Activity.RESULT_OK,new Intent().putExtra("FaPiaoItem", (Serializable) mList.get(ii)));
                        }else{
                            Intent intent = new Intent(FaPiaoMainActivity.this, FaPiaoAddActivity.class);
                            intent.putExtra(FaPiaoAddActivity.PARAMS_FAPIAO_ITEM, (Serializable) mList.get(ii));
                            // Request code 10001 must match the check in onActivityResult, or a
                            // saved edit would not refresh the list.
                            startActivityForResult(intent, 10001);
                        }
                    }
                });

                layout_rule.findViewById(R.id.layout_base).setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        // A fresh dialog is built on each long press; builder() is called before
                        // the title, message and buttons are set.
                        final MyAlertDialog dialog = new MyAlertDialog(FaPiaoMainActivity.this);
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg("确定删除当前发票的信息吗？");
                        dialog.setPositiveButton("确定", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the record's id. On success the LoadStateView is
                                // shown again and the list reloaded; the success path of loadData
                                // hides it once the new list arrives.
                                mService.deleteFaPiaoItem(mList.get(ii).getId(), new HttpCallback<EntityString>() {
                                    @Override
                                    public void success(EntityString entity) {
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
                        dialog.setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();

                        // consume the long press so the item's click doesn't also fire
                        return true;
                    }
                });
                layout.addView(layout_rule);
            }
        } else {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_shili:
                // txt_shili shows the layout_demo overlay, and the overlay is itself registered as
                // clickable, so tapping it hides it again.
                findViewById(R.id.layout_demo).setVisibility(View.VISIBLE);
                break;
            case R.id.layout_demo:
                findViewById(R.id.layout_demo).setVisibility(View.GONE);
                break;
            case R.id.txt_history:
                Intent intent = new Intent(this, FaPiaoHistoryActivity.class);
                // The history screen is started without a request code, so returning from it
                // triggers no reload.
                startActivity(intent);
                break;
            case R.id.txt_new_add:
                // No PARAMS_FAPIAO_ITEM extra is attached, so FaPiaoAddActivity treats this as a
                // new record and sends an empty id.
                Intent intent1 = new Intent(this, FaPiaoAddActivity.class);
                startActivityForResult(intent1, 10001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold: only a successful save from a screen opened with code 10001
        // refreshes the list. The LoadStateView is shown first so it covers the old rows until the
        // new data arrives.
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            mLoadStateView.setVisibility(View.VISIBLE);
            loadData();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

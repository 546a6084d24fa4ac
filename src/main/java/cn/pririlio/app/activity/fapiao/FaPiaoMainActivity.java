/*
 * Shows the user's saved invoice entries from HotelService as a vertical list, and either returns
 * a tapped entry to the caller or opens it for editing, depending on a boolean extra read at
 * creation. Loading runs onCreate → initView → loadData, whose success callback stores the list in
 * mList and rebuilds the rows in fillData. On failure the load-state view shows a message and
 * retries when tapped. A long press asks for confirmation, deletes the entry on the server, then
 * reloads. Adding and editing both happen in FaPiaoAddActivity under request code 10001, and an OK
 * result from it triggers a reload.
 */
package cn.pririlio.app.activity.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

import java.util.List;

/**
 * 选择发票地址
 */
public class FaPiaoMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key read in onCreate; when the caller sets it to true, tapping a row finishes
     * this screen with that entry as the result instead of opening the editor.
     */
    public final static String PARAMS_FAPIAO_IS_CHOOSE = "is_choose";

    private HotelService mService;

    /**
     * Latest list delivered by the server, replaced as a whole on each successful load; row click
     * handlers read it by position.
     */
    private List<FaPiaoItem> mList;

    private LinearLayout layout;

    private LoadStateView mLoadStateView;

    /**
     * Defaults to false, so a caller that omits the extra gets the edit-on-tap behaviour.
     */
    private boolean isChoose = false;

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

        // The request is asynchronous, so the static listeners below are attached before any rows
        // exist; each row gets its own listeners later in fillData.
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
            public void success(List<FaPiaoItem> result) {
                // Hiding the load-state view reveals the list; the reload paths after a delete or
                // an OK result make it visible again first, so it covers the old rows while
                // loading.
                mLoadStateView.setVisibility(View.GONE);
                mList = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The failure reason is inserted into a format string resource, and tapping the
                // view calls loadData again to repeat the same request.
                mLoadStateView.showCustomNullTextView(String.format(getResources()
                        .getString(R.string.sss_load_fail_reason), e
                        .getMessage()));
                mLoadStateView
                        .setFullScreenListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
    }

    /**
     * Rebuilds every row from mList; existing children are removed first, so a second call after a
     * reload never duplicates entries, and an empty list clears the rows and shows the empty text
     * instead.
     */
    private void fillData() {
        if (mList.size() > 0) {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            for (int i = 0; i < mList.size(); i++) {
                // Copied to a final local so the anonymous listeners can capture this row's
                // position.
                final int ii = i;
                // This local shadows the field of the same name; the finished row is added to the
                // field through this.layout at the end of the loop.
                RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_address, null);
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_title), mList.get(ii).getInvoice_title());
                ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_shuihao), "纳税人识别号：" + mList.get(ii)
                        .getTax_no());
                // The default marker shows only when getIs_default() is exactly 1; any other value
                // hides it.
                layout.findViewById(R.id.txt_default).setVisibility(mList.get(ii).getIs_default() == 1 ? View.VISIBLE : View.GONE);
                layout.findViewById(R.id.layout_base).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In choose mode the tapped entry comes back under "FaPiaoItem" with
                        // RESULT_OK; otherwise it goes to the editor under "fapiao_item", and the
                        // editor's result is handled in onActivityResult.
                        if(isChoose){
                            gobackWithResult(Activity.RESULT_OK,new Intent().putExtra("FaPiaoItem",mList.get(ii)));
                        }else {
                            Intent intent = new Intent(FaPiaoMainActivity.this, FaPiaoAddActivity.class);
                            intent.putExtra("fapiao_item", mList.get(ii));
                            startActivityForResult(intent, 10001);
                        }
                    }
                });
                layout.findViewById(R.id.layout_base).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true at the end consumes the long press, so the row's click
                        // listener does not also fire.
                        final MyAlertDialog dialog = new MyAlertDialog(FaPiaoMainActivity.this);
                        dialog.builder();
                        dialog.setTitle("温馨提示");
                        dialog.setMsg("确定删除当前发票的信息吗？");
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the entry's id. On success the whole list is fetched
                                // again instead of removing the row locally, so the screen matches
                                // the server. On failure only a toast with the exception message
                                // appears and the rows stay as they are.
                                mService.deleteFaPiaoItem(mList.get(ii).getId(), new HttpCallback<EntityString>() {
                                    @Override
                                    public void success(EntityString result) {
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
                        return true;
                    }
                });
                this.layout.addView(layout);
            }
        } else {
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // txt_shili shows the layout_demo overlay and tapping the overlay hides it again; history
        // opens without expecting a result, while new-add uses the shared request code 10001.
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.layout_demo:
                findViewById(R.id.layout_demo).setVisibility(View.GONE);
                break;
            case R.id.txt_shili:
                findViewById(R.id.layout_demo).setVisibility(View.VISIBLE);
                break;
            case R.id.txt_history:
                startActivity(new Intent(this, ListFaPiaoHistoryActivity.class));
                break;
            case R.id.txt_new_add:
                startActivityForResult(new Intent(this, FaPiaoAddActivity.class), 10001);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for 10001 reloads; cancelled returns keep the current rows. New-add
        // and row edits both use 10001, so either one refreshes the list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                mLoadStateView.setVisibility(View.VISIBLE);
                loadData();
            }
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

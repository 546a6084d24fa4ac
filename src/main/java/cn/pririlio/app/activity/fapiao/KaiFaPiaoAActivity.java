/*
 * Lists the groups returned by getKaiPiaoList, one row per group showing the payee company name,
 * total amount and number of orders, and opens KaiFaPiaoBActivity for the tapped group. Loading
 * follows initView → loadData: success stores mList and rebuilds the rows, while failure shows a
 * message that retries when tapped. When KaiFaPiaoBActivity returns OK under request code 10001,
 * this screen also finishes with RESULT_OK, so a completed step passes back up to whoever started
 * it. The edit link opens the history list and expects no result.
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
import cn.pririlio.app.entity.fapiao.KaiPiaoItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

/**
 * 查看公司可以开发票的订单
 */
public class KaiFaPiaoAActivity extends BaseActivity implements View.OnClickListener {

    private HotelService mService;

    /**
     * Latest groups from the server, replaced on each successful load; row click handlers read
     * from it by position.
     */
    private List<KaiPiaoItem> mList;

    private LinearLayout layout;

    private LoadStateView mLoadStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaipiao_a);

        mService = new HotelService(this);

        initView();
    }

    private void initView() {

        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        layout = (LinearLayout) findViewById(R.id.layout);

        // Listeners are attached after the asynchronous request starts, but rows are built only
        // when the success callback runs.
        loadData();

        setListener();

    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_edit).setOnClickListener(this);
    }

    private void loadData() {
        mService.getKaiPiaoList(new HttpCallback<List<KaiPiaoItem>>() {
            @Override
            public void success(List<KaiPiaoItem> result) {
                mLoadStateView.setVisibility(View.GONE);
                mList = result;
                fillData();
            }

            @Override
            public void error(Exception e) {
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
     * Unlike the other lists there is no empty-state branch: an empty result just leaves the
     * container with no rows.
     */
    private void fillData() {
        layout.removeAllViews();
        for (int i = 0; i < mList.size(); i++) {
            // Copied to a final local so the row's click listener captures its own position.
            final int ii = i;
            RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_company, null);
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_title), mList.get(ii).getPayee_company_name());
            // The amount becomes text by string concatenation, so it shows whatever the value's
            // default string conversion produces.
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_money), mList.get(ii).getTotal_amount() + "");
            // The count is the size of the group's order list; a group with three orders shows
            // "共3个订单".
            ZUtil.setTextOfTextView(layout.findViewById(R.id.txt_num), "共" + mList.get(ii).getOrderlist().size() + "个订单");
            layout.findViewById(R.id.layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KaiFaPiaoAActivity.this, KaiFaPiaoBActivity.class);
                    // The whole group is passed as an extra under "item", so the next screen gets
                    // its company, amount and order list without another request.
                    intent.putExtra("item", mList.get(ii));
                    startActivityForResult(intent,10001);
                }
            });
            this.layout.addView(layout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_edit:
                startActivity(new Intent(this, ListFaPiaoHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            if(requestCode==10001){
                // The result data is this screen's own starting intent, so the caller gets back
                // the extras it supplied; data returned by KaiFaPiaoBActivity is not passed on.
                gobackWithResult(Activity.RESULT_OK,getIntent());
            }
        }
    }

    private void showSearchView() {
        mLoadStateView.setVisibility(View.VISIBLE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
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

/*
 * Read-only list of past FaPiao requests, fetched from HotelService when the screen opens.
 * loadData runs asynchronously; on success it hides the LoadStateView, stores the list in mList
 * and calls fillData. fillData inflates one row per entry, showing title, status, amount and time,
 * or shows txt_empty for an empty list. On failure the LoadStateView shows the formatted reason
 * and becomes a tap target that calls loadData again.
 */
package cn.pririlio.app.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

/**
 * 发票历史
 */
public class FaPiaoHistoryActivity extends BaseActivity implements OnClickListener {
    /*接口*/
    private HotelService mService;
    /*LoadStateView*/
    private LoadStateView mLoadStateView;
    /*数据*/
    private List<FaPiaoHistoryItem> mList;

    /*布局*/
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fapiao_history);
        mService = new HotelService(this);

        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);

        // The request is asynchronous, so setListener still wires the back button before any
        // result arrives.
        loadData();

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    private void loadData() {
        mService.getFaPiaoHistoryList(new HttpCallback<List<FaPiaoHistoryItem>>() {
            @Override
            public void success(List<FaPiaoHistoryItem> entities) {
                mLoadStateView.setVisibility(View.GONE);
                mList = entities;

                fillData();
            }

            @Override
            public void error(Exception e) {
                // The sss_load_fail_reason string is used as a format pattern, with the exception
                // message as its argument.
                mLoadStateView.showCustomNullTextView(String.format(
                        getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));

                // A new retry listener is set on each failure, and every tap re-runs the same
                // request.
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
        if (mList.size() > 0) {
            // Clears existing rows first so a repeated load does not stack duplicates.
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);

            for(int i=0;i<mList.size();i++){
                RelativeLayout layout_rule = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_fapiao_history,null);
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_title),mList.get(i).getInvoice_title());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_status),mList.get(i).getStatus());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_money),mList.get(i).getInvoice_amount());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_time),mList.get(i).getCreate_time());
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
            default:
                break;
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

/*
 * Shows the user's invoice history as a vertical list of inflated rows. onCreate builds the hotel
 * service and calls initView, which starts the fetch. On success the result is stored in mList and
 * fillData rebuilds the container from it. On failure the load-state view shows the reason and
 * retries the same fetch when tapped. Rows whose status is issued open their file path with a view
 * intent, and the back button leaves through goback.
 */
package cn.pririlio.app.activity.fapiao;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;

import java.util.List;

public class FaPiaoHistoryActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout layout;
    private LoadStateView mLoadStateView;

    private HotelService mService;

    /**
     * Last fetched history. Both fillData and the row click listeners read it, so a later
     * successful fetch replaces what subsequent clicks see.
     */
    private List<FaPiaoHistoryItem> mList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fapiao_history);
        mService=new HotelService(this);
        initView();
    }


    private void initView(){
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout=findViewById(R.id.layout);
        loadData();
        setListener();
    }
    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
    }

    /**
     * load历史发票数据
     */
    private void loadData() {
        // Each call, including the retry from the error view, issues a new request, and the
        // load-state view stays visible until one succeeds.
        mService.getFaPiaoHistoryList(new HttpCallback<List<FaPiaoHistoryItem>>() {
            @Override
            public void success(List<FaPiaoHistoryItem> result) {
                mLoadStateView.setVisibility(View.GONE);
                mList=result;
                fillData();
            }

            @Override
            public void error(Exception e) {
                // The exception message is inserted into the sss_load_fail_reason format string
                // through String.format.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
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
     * 列表数据填充视图
     */
    private void fillData() {
        if (mList.size()>0){
            // Cleared first so that a repeated success, such as one after a retry, does not append
            // duplicate rows.
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.GONE);
            for (int i=0;i<mList.size();i++){
                // Captures the index for the click listener, which looks the item up in mList at
                // click time rather than holding the item itself.
                final int ii=i;
                RelativeLayout layout_rule=(RelativeLayout)getLayoutInflater().inflate(R.layout.layout_fapiao_history,null);
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_title),mList.get(i).getInvoice_title());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_status),mList.get(i).getStatus());
                // Only rows whose status equals 已开票 turn green and get a click listener; every
                // other row stays unclickable.
                if (mList.get(i).getStatus().equals("已开票")){
                    ((TextView)layout_rule.findViewById(R.id.txt_status)).setTextColor(getResources().getColor(R.color.green));
                    layout_rule.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both checks must pass, so a null or empty path does nothing.
                            // Otherwise the path is parsed as a URI and handed to any app that can
                            // view it, in a new task.
                            if (mList.get(ii).getFile_path()!= null)
                            if (!ZUtil.isNullOrEmpty(mList.get(ii).getFile_path())){
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse(mList.get(ii).getFile_path());
                                intent.setData(content_url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        }
                    });
                }
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_money),mList.get(i).getInvoice_amount());
                ZUtil.setTextOfTextView(layout_rule.findViewById(R.id.txt_time),mList.get(i).getCreate_time());
                layout.addView(layout_rule);
            }
        }else{
            // With an empty result the old rows are removed and the empty-state text is shown
            // instead.
            layout.removeAllViews();
            findViewById(R.id.txt_empty).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.ibtn_reback:
                goback();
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

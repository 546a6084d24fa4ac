/*
 * Lists the user's invoice-issuing records in a pull-to-refresh list with paging. loadData fetches
 * the first page through FaPiaoHistoryManager and builds a fresh adapter. loadMore asks the same
 * manager for the next page and shows the full list the manager has gathered. Both paths end in
 * onLoad, which stops the list's refresh and load-more indicators and allows load-more only while
 * the manager reports more pages. An empty first page hides the list and shows a placeholder in
 * LoadStateView instead.
 */
package cn.pririlio.app.activity.fapiao;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.FaPiaoHistoryAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.FaPiaoHistoryManager;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 开票记录界面
 */
public class ListFaPiaoHistoryActivity extends BaseActivity implements View.OnClickListener {
    private XListView mListView;
    private FaPiaoHistoryManager mManager;
    private FaPiaoHistoryAdapter mAdapter;
    private LoadStateView mLoadStateView;
    /**
     * Items currently shown; replaced by each first-page load and by the manager's accumulated
     * list after each extra page.
     */
    private List<FaPiaoHistoryItem> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "开票记录");
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        // The loading state is shown before the first request, so the list stays hidden until a
        // response arrives.
        showSearchView();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        // Pulling down restarts from the first page, and pulling up fetches the next one.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FaPiaoHistoryItem item = (FaPiaoHistoryItem) parent.getAdapter().getItem(position);
            }
        });
    }

    /**
     * The manager is created lazily here, so loadMore and onLoad depend on loadData having run
     * first; initView ensures this by calling loadData at startup.
     */
    private void loadData() {
        if (mManager == null) {
            mManager = new FaPiaoHistoryManager(this);
        }
        mManager.getList(new HttpCallback<ListBean<FaPiaoHistoryItem>>() {
            @Override
            public void success(ListBean<FaPiaoHistoryItem> result) {
                mList = result.getList();
                if (mList.size() == 0){
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                }else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Each first-page load creates a new adapter instead of updating the old one.
                    mAdapter = new FaPiaoHistoryAdapter(ListFaPiaoHistoryActivity.this,mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On failure the message is formatted into the load-fail string, and tapping the
                // full-screen state view calls loadData again.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
                onLoad();
            }
        });
    }

    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean<FaPiaoHistoryItem>>() {
            @Override
            public void success(ListBean<FaPiaoHistoryItem> result) {
                // Takes the manager's whole accumulated list rather than the single page in
                // result, so the adapter shows every page loaded so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A failed page load only raises a toast, and the items already shown stay in
                // place.
                DialogFactory.showToast(ListFaPiaoHistoryActivity.this, e.getMessage());
                onLoad();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
        }
    }

    /**
     * Hides the list and shows the loading state with no tap handler, so taps during loading do
     * nothing.
     */
    private void showSearchView(){
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // On the last page pulling up is switched off, so the footer cannot request past the end.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * 友盟统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reports the page's start and end to the analytics agent, in step with the activity
        // lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

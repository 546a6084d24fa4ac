/*
 * Shows the user's reviews in a pull-to-refresh list backed by a paging manager. loadData creates
 * the manager once and fetches the first page, then either builds a fresh adapter or shows an
 * empty state. loadMore asks the same manager for the next page and shows the manager's
 * accumulated list. Both paths end in onLoad, which enables or disables pull-up paging from the
 * manager's last-page flag and stops the list's indicators. Tapping a row opens the detail screen
 * for that item's id.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.adapter.MyDianPingAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.me.DianPingItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.MyDianPingManager;
import cn.pririlio.app.service.FindService;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 功能描述:我的点评
 */
public class MyDianPingActivity extends BaseActivity implements View.OnClickListener {

    // region 界面参数定义
    private XListView mListView;
    private MyDianPingAdapter mAdapter;
    private LoadStateView mLoadStateView;
    /**
     * Holds the first page after loadData, then the manager's full accumulated list after each
     * successful loadMore.
     */
    private List<DianPingItem> mList;
    /**
     * Created lazily on the first loadData and reused, so refreshes and load-more share one paging
     * state; loadMore and onLoad rely on loadData having run first.
     */
    private MyDianPingManager mManager;
    private FindService mService;
    // endregion

    // region 界面重载方法
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        mService = new FindService(this);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_tittle), "我的点评");
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        loadData();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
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
                DianPingItem item = (DianPingItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(MyDianPingActivity.this, FindDetailActivity.class);
                // Passes the tapped item's id under the extra key "time_id".
                intent.putExtra("time_id", item.getId());
                startActivity(intent);
            }
        });
    }

    private void loadData() {
        if (mManager == null) {
            mManager = new MyDianPingManager(this);
        }
        mManager.getList(new HttpCallback<ListBean<DianPingItem>>() {
            @Override
            public void success(ListBean<DianPingItem> result) {
                mList = result.getData();
                // With an empty first page the list is hidden and the empty-state view with its
                // icon and tip is shown in its place.
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on every refresh, so pages loaded earlier are
                    // replaced by the fresh first page.
                    mAdapter = new MyDianPingAdapter(MyDianPingActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // Puts the error message into the load-fail text and makes a tap on the state view
                // retry loadData; the visibility of the list and state view is left unchanged
                // here.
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
        mManager.searchMore(new HttpCallback<ListBean<DianPingItem>>() {
            @Override
            public void success(ListBean<DianPingItem> result) {
                // Uses the manager's accumulated list rather than just this page's result, so the
                // adapter shows every page loaded so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // On a paging error only a toast appears, and rows already shown stay in place.
                DialogFactory.showToast(MyDianPingActivity.this, e.getMessage());
                onLoad();
            }
        });
    }
    //endregion

    //region 点击事件
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_reback) goback();
    }
    //endregion

    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Once the manager reports the last page, pull-up loading is disabled, so onLoadMore no
        // longer fires until a refresh finds more pages.
        if (mManager.isLastPage()) mListView.setPullLoadEnable(false);
        else mListView.setPullLoadEnable(true);
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    // region umeng生命周期
    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    // endregion

    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

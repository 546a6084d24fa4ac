/*
 * Lists the user's YHQ items under three statuses, 1 to 3, with tab titles showing each status's
 * count taken from every response. status starts at 1, and initView shows the spinner and requests
 * it; each successful load rebuilds the tabs through fillMenu using the counts from getType1 to
 * getType3. Selecting the tab at position p sets status to p+1 and reloads, and any reply whose
 * requested status no longer matches the field is dropped. Paging goes through one shared
 * YHQManager, and onLoad turns pull-to-load on or off from isLastPage.
 */
package cn.pririlio.app.activity.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.YHQAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean2;
import cn.pririlio.app.entity.SelectorMenuEntity;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.YHQManager;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ListYHQActivity extends BaseActivity implements View.OnClickListener {
    private List<YHQItem> mList;
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private YHQAdapter mAdapter;
    private YHQManager mManager;
    /**
     * The current status from 1 to 3, always the selected tab's position plus one.
     */
    private int status = 1;
    private LinearLayout layout;
    private CommonTabLayout ctlToolBarTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yhq_list);
        initView();
    }

    private void initView() {
        layout = (LinearLayout) findViewById(R.id.layout);
        mListView = (XListView) findViewById(R.id.listview);
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        // The spinner shows and the first request starts before the listeners are attached.
        showSearchView();
        loadData(status);
        // Both pull gestures start enabled, and onLoad later turns pull-up off once the manager
        // reports the last page.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadData(status);
            }

            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * Called after every successful load, so the tab bar first appears with the first result
     * and its counts refresh on each later load.
     */
    private void fillMenu(final List<SelectorMenuEntity> titleList) {
        // The tab bar is inflated once and not attached, so each later call only swaps in new tab
        // data carrying fresh counts.
        if (ctlToolBarTab == null) {
            ctlToolBarTab = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.view_common_tab_layout, this.layout, false);
        }
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            final int k = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titleList.get(k).getText();
                }

                @Override
                public int getTabSelectedIcon() {
                    return 0;
                }

                @Override
                public int getTabUnselectedIcon() {
                    return 0;
                }
            });
        }
        ctlToolBarTab.setTabData(mTabEntities);
        ctlToolBarTab.setTextsize(14);
        ctlToolBarTab.setTabPadding(0);
        ctlToolBarTab.setIndicatorWidth(25);
        // The bar is added only while the container is empty, so the repeated calls after each
        // load never add a second one.
        if (layout.getChildCount() == 0) {
            layout.addView(ctlToolBarTab);
        }
        // Each call sets the listener again, which replaces the one from the previous load.
        ctlToolBarTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab position 0 maps to status 1 and position 2 maps to status 3.
                status = position + 1;
                // The state view is made visible again before the reload for the new status.
                mLoadStateView.setVisibility(View.VISIBLE);
                loadData(status);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private List<SelectorMenuEntity> getSelectorListData(ListBean2<YHQItem> result) {
        List<SelectorMenuEntity> list = new ArrayList<>();
        // Each title carries its status count; for example, a getType1 value of 4 appears as (4)
        // after the label.
        list.add(new SelectorMenuEntity("1", String.format("待使用(%s)", String.valueOf(result.getType1()))));
        list.add(new SelectorMenuEntity("2", String.format("已使用(%s)", String.valueOf(result.getType2()))));
        list.add(new SelectorMenuEntity("3", String.format("已过期(%s)", String.valueOf(result.getType3()))));
        return list;
    }

    private void loadData(int type) {
        if (mManager == null) {
            mManager = new YHQManager(this);
        }
        // The status this request was made for, kept so the callbacks can compare it with the
        // status field when the reply arrives.
        final int requestStatus = type;
        mManager.getList(type, new HttpCallback<ListBean2<YHQItem>>() {
            @Override
            public void success(ListBean2<YHQItem> result) {
                // Drops a reply for a status the user has already left. For example, a request for
                // 1 followed by a switch to tab 3 leaves status at 3, so the reply for 1 is
                // ignored.
                if (requestStatus != status) {
                    return;
                }
                mList = result.getList();
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                    // The tabs are rebuilt in both the empty and non-empty branches, so the counts
                    // refresh either way.
                    fillMenu(getSelectorListData(result));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    fillMenu(getSelectorListData(result));
                    // The adapter receives the current status together with the list.
                    mAdapter = new YHQAdapter(ListYHQActivity.this, mList, status);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                if (requestStatus != status) {
                    return;
                }
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the status field, which equals the failed request's status,
                        // since stale errors have already returned.
                        loadData(status);
                    }
                });
                onLoad();
            }
        });
    }

    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean2<YHQItem>>() {
            @Override
            public void success(ListBean2<YHQItem> result) {
                // Shows the manager's full list of all pages loaded so far, pushed into the
                // adapter from the last full load.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // A load-more failure only shows a toast, and the rows already shown stay.
                DialogFactory.showToast(ListYHQActivity.this, e.getMessage());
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
            default:
                break;
        }
    }

    private void showSearchView() {
        mListView.setVisibility(View.GONE);
        mLoadStateView.setFullScreenListener(null);
        mLoadStateView.showLoadingView();
    }

    private void onLoad() {
        // Pull-up is disabled on the last page, so loadMore is not triggered past the end.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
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

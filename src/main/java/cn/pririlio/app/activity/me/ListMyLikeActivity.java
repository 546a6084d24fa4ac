/*
 * Shows the user's hotel list in three tabs, where each tab carries a numeric type from 1 to 3
 * that is sent as a string to HotelCollectManager.getList. The starting type comes from an int
 * extra, and fillMenu builds the tabs from getSelectorListData, selects the matching one and, on
 * each tab change, stores the tab's pid in the shared type field and reloads. Replies are checked
 * against the current type, so a late reply for a tab the user has already left is dropped.
 * Tapping a row opens DetailHotelActivity with the item's id, refresh reloads the first page, and
 * pull-up appends pages through searchMore.
 */
package cn.pririlio.app.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.adapter.HotelCollectAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.SelectorMenuEntity;
import cn.pririlio.app.entity.hotel.HotelCollectItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.HotelCollectManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ListMyLikeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the starting tab type; the values 1, 2 and 3 match the pids in
     * getSelectorListData.
     */
    public static final String PARAMS_HOTEL_LIST_TYPE = "list_type";

    /**
     * The current tab type, read by the refresh listener, set by the tab listener and compared by
     * the stale-reply checks in loadData.
     */
    private int type = 1;
    private HotelService mService;
    private List<HotelCollectItem> mList;
    private XListView mListView;
    private LoadStateView mLoadStateView;
    private HotelCollectAdapter mAdapter;
    private HotelCollectManager mManager;
    private LinearLayout layout;
    private CommonTabLayout ctlToolBarTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_like);
        mService = new HotelService(this);
        // When the extra is absent the type defaults to 1, which is the first tab.
        type = fromIntent.getIntExtra(PARAMS_HOTEL_LIST_TYPE, 1);
        initView();
    }

    private void initView() {
        mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        layout = (LinearLayout) findViewById(R.id.layout);
        mListView = (XListView) findViewById(R.id.listview);
        setListener();
        loadData(type);
    }

    private void setListener() {
        // The tabs are built before the first load, so the selected tab already matches type
        // before any data arrives.
        fillMenu(getSelectorListData(), type);
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {
                loadData(type);
            }

            public void onLoadMore() {
                loadMore();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is taken from the adapter the list view reports for this position, not
                // by indexing mList directly.
                HotelCollectItem item = (HotelCollectItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(ListMyLikeActivity.this, DetailHotelActivity.class);
                // The detail screen receives the hotel id under the "hotel_id" key.
                intent.putExtra("hotel_id", item.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The parameter shadows the field on purpose: each callback keeps the type it asked for and
     * can compare it with the field when the reply lands.
     */
    private void loadData(final int type) {
        if (mManager == null) {
            mManager = new HotelCollectManager(this);
        }
        // The type is sent as its decimal string, so type 2 goes out as "2".
        mManager.getList("" + type, new HttpCallback<ListBean<HotelCollectItem>>() {
            @Override
            public void success(ListBean<HotelCollectItem> result) {
                // Drops stale replies. For example, a request for type 1 is sent, the user
                // switches to tab 2, and the reply for 1 then arrives while the field holds 2, so
                // it is ignored.
                if (type != ListMyLikeActivity.this.type) {
                    return;
                }
                mList = result.getList();
                if (mList.size() == 0) {
                    mListView.setVisibility(View.GONE);
                    mLoadStateView.setVisibility(View.VISIBLE);
                    mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
                    mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
                } else {
                    mLoadStateView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAdapter = new HotelCollectAdapter(ListMyLikeActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                // The same stale check applies to failures, so an old error cannot overwrite the
                // state of the current tab.
                if (type != ListMyLikeActivity.this.type) {
                    return;
                }
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));
                mLoadStateView.setFullScreenListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the captured type, which matches the current tab, since
                        // stale errors have already returned above.
                        loadData(type);
                    }
                });
                onLoad();
            }
        });
    }

    private void loadMore() {
        mManager.searchMore(new HttpCallback<ListBean<HotelCollectItem>>() {
            @Override
            public void success(ListBean<HotelCollectItem> result) {
                // Uses the manager's full list of all pages loaded so far and refreshes the
                // adapter from the last full load, so the new page is shown appended.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(ListMyLikeActivity.this, e.getMessage());
                onLoad();
            }
        });
    }

    private void fillMenu(final List<SelectorMenuEntity> titleList, int defaultType) {
        if (ctlToolBarTab == null) {
            // Inflated once, using layout only for its layout params and without attaching it, so
            // later calls reuse the same tab bar.
            ctlToolBarTab = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.view_common_tab_layout, this.layout, false);
        }
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        for (int i = 0; i < titleList.size(); i++) {
            // A final copy of the index for the anonymous tab entry to capture, so each entry
            // reads its own title.
            final int k = i;
            mTabEntities.add(new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titleList.get(k).getText();
                }

                @Override
                public int getTabSelectedIcon() {
                    // Both icon getters return 0, so no icon resource is supplied for the tabs.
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
        // The tab bar is only added while the container is empty, so a second fillMenu call cannot
        // add it twice.
        if (layout.getChildCount() == 0) {
            layout.addView(ctlToolBarTab);
        }
        ctlToolBarTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Maps the tab position to a type through the tab's pid: position 2 has pid "3",
                // so type becomes 3. showSearchView then shows the spinner before the reload.
                type = Integer.parseInt(titleList.get(position).getPid());
                showSearchView();
                loadData(type);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The reverse of the pid mapping: type 3 selects index 2, type 2 selects index 1, and any
        // other value selects index 0.
        ctlToolBarTab.setCurrentTab(type == 3 ? 2 : type == 2 ? 1 : 0);
    }

    /**
     * The order of the entries sets the tab positions, and each pid must parse as an int for the
     * tab listener to work.
     */
    private List<SelectorMenuEntity> getSelectorListData() {
        List<SelectorMenuEntity> list = new ArrayList<>();
        list.add(new SelectorMenuEntity("1", getResources().getString(R.string.little_like_looked)));
        list.add(new SelectorMenuEntity("2", getResources().getString(R.string.little_like_lived)));
        list.add(new SelectorMenuEntity("3", getResources().getString(R.string.little_like_collect)));
        return list;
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
        // Pull-up is disabled once the manager reports the last page and enabled again otherwise.
        if (mManager.isLastPage()) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        // Both indicators are stopped, since either a refresh or a load-more may have started this
        // load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Shows a paged points list filtered by tabs whose pids are "0", "1" and "2". setListener builds
 * the tab bar through fillMenu and wires refresh and load-more. initView then loads the first page
 * for the current type through JiFenManager. Picking a tab stores its pid in type, shows the
 * loading view and reloads. Each response compares the type it was requested with against the
 * current field and drops stale results, so a slow earlier tab cannot overwrite the list. loadMore
 * adds further pages from the manager's accumulated list, and onLoad resets the XListView after
 * each response.
 */
package cn.pririlio.app.activity.jifengoods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.JiFenAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.SelectorMenuEntity;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.JiFenManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class JiFenListActivity extends BaseActivity implements View.OnClickListener {

    private List<JiFenItem> mList;

    private JiFenAdapter mAdapter;

    /**
     * Created lazily by the first loadData call and shared by all tabs, so it holds the paging
     * state of the latest first-page request.
     */
    private JiFenManager mManager;

	private LinearLayout layout;
	private CommonTabLayout ctlToolBarTab;

	private LoadStateView mLoadStateView;
	private XListView mListView;

	/**
	 * The active filter, equal to the selected tab's pid; it starts at 0, matching the first tab
	 * "0".
	 */
	private int type = 0;

	private HotelService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_detail);
		mService = new HotelService(this);
		initView();
	}

	private void initView() {
		mLoadStateView = (LoadStateView) findViewById(R.id.load_state_view);
		layout = findViewById(R.id.layout);
		mListView = (XListView) findViewById(R.id.listview);
		setListener();
		loadData(type);
	}

	private void setListener() {
		fillMenu(getSelectorListData());
		findViewById(R.id.ibtn_reback).setOnClickListener(this);

		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				loadData(type);
			}

			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
	}

    /**
     * The parameter shadows the field, and the callbacks capture this parameter, not the field.
     */
    private void loadData(final int type) {
        if (mManager == null) {
            mManager = new JiFenManager(this);
        }
        // The filter is sent as a string, so type 2 becomes "2".
        mManager.getList("" + type, new HttpCallback<ListBean<JiFenItem>>() {
            @Override
            public void success(ListBean<JiFenItem> result) {
                // If the user moves from tab 0 to tab 1 while tab 0's request is pending, the late
                // reply carries 0, which is not 1, so it is ignored.
                if (type != JiFenListActivity.this.type) {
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
                    // A fresh adapter per first-page load; loadMore reuses it.
                    mAdapter = new JiFenAdapter(JiFenListActivity.this, mList);
                    mListView.setAdapter(mAdapter);
                }
                onLoad();
            }

            @Override
            public void error(Exception e) {
                if (type != JiFenListActivity.this.type) {
                    return;
                }
                // Errors pass the same stale check, so only a failure for the visible tab replaces
                // the overlay text.
                mLoadStateView.showCustomNullTextView(String.format(getResources().getString(R.string.sss_load_fail_reason), e.getMessage()));

				mLoadStateView.setFullScreenListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Retries with the captured type, which the check above has just shown
						// equals the current field.
						loadData(type);
					}
				});
				onLoad();
			}
		});

	}

	private void loadMore() {
        // Unlike loadData, this makes no type check; it relies on the manager's current paging
        // state.
        mManager.searchMore(new HttpCallback<ListBean<JiFenItem>>() {
            @Override
            public void success(ListBean<JiFenItem> result) {
                // The accumulated list from the manager replaces mList, so the adapter shows every
                // page loaded so far.
                mList = mManager.getAllList();
                mAdapter.setData(mList);
                mAdapter.notifyDataSetChanged();
                onLoad();
            }

            @Override
            public void error(Exception e) {
                DialogFactory.showToast(JiFenListActivity.this, e.getMessage());
                onLoad();
            }
        });
    }

	private void fillMenu(final List<SelectorMenuEntity> titleList) {
		// Inflated only once with attachToRoot false, so it must be added to layout by hand below.
		if (ctlToolBarTab == null)
			ctlToolBarTab = (CommonTabLayout) LayoutInflater.from(this).inflate(R.layout.view_common_tab_layout, layout, false);
		ArrayList<CustomTabEntity> list = new ArrayList<>();
		for (int i = 0; i < titleList.size(); i++) {
			// A final copy of the index, needed so the anonymous tab entry can capture it.
			final int j = i;
			list.add(new CustomTabEntity() {
				@Override
				public String getTabTitle() {
					return titleList.get(j).getText();
				}

				@Override
				public int getTabSelectedIcon() {
					// The tabs show text only; both icon resources return 0.
					return 0;
				}

				@Override
				public int getTabUnselectedIcon() {
					return 0;
				}
			});
		}

		ctlToolBarTab.setTabData(list);
		ctlToolBarTab.setTextsize(14f);
		ctlToolBarTab.setTabPadding(0f);
		ctlToolBarTab.setIndicatorWidth(25);
		// Adds the tab bar only while layout is empty, so a repeated fillMenu call does not add a
		// second one.
		if (layout.getChildCount() == 0)
			layout.addView(ctlToolBarTab);

		ctlToolBarTab.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// Position 2 gives pid "2", so type becomes 2; a pid that is not numeric would
				// throw NumberFormatException here.
				type = Integer.parseInt(titleList.get(position).getPid());
				// Hides the list and removes the retry listener, so taps on the loading overlay do
				// nothing until the new load ends.
				showSearchView();
				loadData(type);
			}

			// Tapping the tab that is already selected does not reload.
			@Override
			public void onTabReselect(int position) {
			}
		});
	}

	/**
	 * Entry order sets the tab order, and each pid is the filter code passed to
	 * JiFenManager.getList.
	 */
	private List<SelectorMenuEntity> getSelectorListData() {
		List<SelectorMenuEntity> dataList = new ArrayList<>();
		dataList.add(new SelectorMenuEntity("0", getResources().getString(R.string.little_mingxi_all)));
		dataList.add(new SelectorMenuEntity("1", getResources().getString(R.string.little_mingxi_shouru)));
		dataList.add(new SelectorMenuEntity("2", getResources().getString(R.string.little_mingxi_zhichu)));
		return dataList;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_reback:
				goback();
				break;
		}
	}

	private void showSearchView() {
		mListView.setVisibility(View.GONE);
		mLoadStateView.setFullScreenListener(null);
		// Shows the loading state while the request for the new tab is in flight.
		mLoadStateView.showLoadingView();
	}

	private void onLoad() {
		// Disables pull-up on the last page; this must run after loadData has created mManager.
		if (mManager.isLastPage()) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label is always the fixed text "刚刚", not a timestamp.
		mListView.setRefreshTime("刚刚");
	}


	@Override
	public void onResume() {
		super.onResume();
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

/*
 * Shows a paged list of exchange records. loadData fetches the first page through a
 * GoodsChangeManager that is created once and kept, then builds a fresh adapter. Pull-to-refresh
 * reruns loadData, and pull-up calls loadMore, which asks the same manager for the next page.
 * onLoad runs after every response: it stops the XListView spinners and enables pull-up only while
 * the manager reports more pages.
 */
package cn.pririlio.app.activity.jifengoods;

import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.adapter.GoodsChangeAdapter;
import cn.pririlio.app.dialog.DialogFactory;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.manager.GoodsChangeManager;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.widget.LoadStateView;
import cn.pririlio.app.widget.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 兑换记录
 */
public class GoodsChangeListActivity extends BaseActivity implements View.OnClickListener {

	private List<JiFenItem> mList;

	private GoodsChangeAdapter mAdapter;

	/**
	 * Created by the first loadData call and reused afterwards. loadMore and onLoad depend on it,
	 * and initView makes sure loadData runs first.
	 */
	private GoodsChangeManager mManager;

	private LoadStateView mLoadStateView;
	private XListView mListView;

	private HotelService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_good_change);
		mService = new HotelService(this);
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
	}

	private void loadData() {
		// Keeping one manager means refresh and load-more share its paging state.
		if (mManager == null) {
			mManager = new GoodsChangeManager(this);
		}
		mManager.getList(new HttpCallback<ListBean<JiFenItem>>() {
			@Override
			public void success(ListBean<JiFenItem> result) {
				mList = result.getList();
				// An empty first page hides the list and shows the no-item icon and text instead.
				if (mList.size() == 0) {
					mListView.setVisibility(View.GONE);
					mLoadStateView.setVisibility(View.VISIBLE);
					mLoadStateView.showCustomNullView(R.mipmap.icon_no_item);
					mLoadStateView.showCustomNullTextView(getResources().getString(R.string.tip_no_item));
				} else {
					mLoadStateView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					// A new adapter is built for each first-page load, and loadMore reuses it.
					mAdapter = new GoodsChangeAdapter(GoodsChangeListActivity.this, mList);
					mListView.setAdapter(mAdapter);
				}
				onLoad();
			}

			@Override
			public void error(Exception e) {
				// The error text is the load-fail format filled with the exception message, and
				// tapping the overlay retries loadData.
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
		mManager.searchMore(new HttpCallback<ListBean<JiFenItem>>() {
			@Override
			public void success(ListBean<JiFenItem> result) {
				// Uses the manager's accumulated list, not result, so with 10-item pages the
				// adapter holds 20 rows after the second page.
				mList = mManager.getAllList();
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void error(Exception e) {
				// A load-more failure shows only a toast and keeps the rows already shown.
				DialogFactory.showToast(GoodsChangeListActivity.this, e.getMessage());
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

	private void showSearchView() {
		mListView.setVisibility(View.GONE);
		mLoadStateView.setFullScreenListener(null);
		mLoadStateView.showLoadingView();
	}

	private void onLoad() {
		// Pull-up loading is turned off once the manager reports the last page.
		if (mManager.isLastPage()) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		mListView.stopRefresh();
		mListView.stopLoadMore();
		// The refresh label is always set to the fixed text "刚刚".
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

/*
 * Loads the user's own reviews page by page from FindService. getList restarts at page 1, and
 * searchMore fetches the following page while the last reply's page_total allows it. Successful
 * pages collect in mMoreResults, and getAllList flattens them into one list. Each request captures
 * mGeneration, and its handlers act only if no newer first-page load began meanwhile.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.me.DianPingItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

public class MyDianPingManager {
	private FindService service;
	private List<ListBean<DianPingItem>> mMoreResults;
	private ListBean<DianPingItem> result;
	private boolean mIsSearchMore = false;
	/**
	 * Only first-page loads advance this counter, so replies to next-page requests started before
	 * a refresh are discarded.
	 */
	private int mGeneration = 0;
	private Context mContext;
	private int mPage = 1;


	public MyDianPingManager(Context context) {
		mContext = context;
		service = new FindService(context);
		mMoreResults = new ArrayList<ListBean<DianPingItem>>();
	}

	public void getList(HttpCallback<ListBean<DianPingItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;

		getList(callback, false);
	}

	public void searchMore(HttpCallback<ListBean<DianPingItem>> callback) {
		// The total comes from the latest reply, so with page_total 2 and mPage 2 no third request
		// is made and the callback is never called.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage++;
		getList(callback, true);
	}

	private void getList(final HttpCallback<ListBean<DianPingItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore = isSearchMore;
		// A refresh forces page 1 even if a caller changed mPage.
		if (mIsSearchMore == false) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getMyDianPing(mPage, new HttpCallback<ListBean<DianPingItem>>() {

			@Override
			public void success(ListBean<DianPingItem> result) {
				if (generation != mGeneration) {
					return;
				}
				MyDianPingManager.this.result = result;
				if (isSearchMore == false) {
					mMoreResults.clear();
				}
				if (MyDianPingManager.this.result != null) {
					mMoreResults.add(result);
				}
				MyDianPingManager.this.result = result;
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void error(Exception e) {
				if (generation != mGeneration) {
					return;
				}
				if (callback != null) {
					callback.error(e);
				}
				if (isSearchMore == true) {
					// Undoing the increment made in searchMore keeps mPage equal to the last page
					// that actually loaded.
					mPage--;
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public ArrayList getAllList() {
		ArrayList results = new ArrayList();
		// Pages are concatenated in arrival order, and pages with null data are skipped.
		if (mMoreResults.size() > 0) {
			for (ListBean<DianPingItem> list : mMoreResults) {
				if (list.getData() != null) {
					results.addAll(list.getData());
				}
			}
		} else if (result != null) {
			if (result.getData() != null) {
				results = (ArrayList<DianPingItem>) result.getData();
			}
		}
		return results;
	}

	public boolean isLastPage() {
		return mPage >= getTotlePage();
	}

	public int getTotlePage() {
		return result != null ? result.getPage_total() : 0;
	}

	public int getCurrentPage() {
		return mPage;
	}

	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

/*
 * Loads the user's own published posts from FindService in pages. getList fetches page 1 and
 * resets the accumulated pages, and searchMore advances one page within page_total. getAllList
 * joins the items of every kept page. A generation number taken at request time keeps stale
 * replies from changing state or reaching the caller.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

public class MyFaBuManager {
	private FindService service;
	private List<ListBean<FindItem>> mMoreResults;
	private ListBean<FindItem> result;
	private boolean mIsSearchMore = false;
	/**
	 * Compared with the value captured per request. Any mismatch makes both success and error
	 * return silently.
	 */
	private int mGeneration = 0;
	private Context mContext;
	private int mPage = 1;


	public MyFaBuManager(Context context) {
		mContext = context;
		service = new FindService(context);
		mMoreResults = new ArrayList<ListBean<FindItem>>();
	}

	public void getList(HttpCallback<ListBean<FindItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;

		getList(callback, false);
	}

	public void searchMore(HttpCallback<ListBean<FindItem>> callback) {
		// Needs a prior successful reply, because page_total is read from result; while result is
		// null the total is 0 and this returns.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage++;
		getList(callback, true);
	}

	private void getList(final HttpCallback<ListBean<FindItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore = isSearchMore;
		if (mIsSearchMore == false) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getMyFaBuDongTai(mPage, new HttpCallback<ListBean<FindItem>>() {

			@Override
			public void success(ListBean<FindItem> result) {
				if (generation != mGeneration) {
					return;
				}
				MyFaBuManager.this.result = result;
				// Only a first-page reply clears earlier pages. A next-page reply is appended
				// after them.
				if (isSearchMore == false) {
					mMoreResults.clear();
				}
				if (MyFaBuManager.this.result != null) {
					mMoreResults.add(result);
				}
				MyFaBuManager.this.result = result;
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
					// Rolls mPage back after a failed next page, so retrying searchMore requests
					// the same page number again.
					mPage--;
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public ArrayList getAllList() {
		ArrayList results = new ArrayList();
		if (mMoreResults.size() > 0) {
			for (ListBean<FindItem> list : mMoreResults) {
				if (list.getData() != null) {
					results.addAll(list.getData());
				}
			}
		} else if (result != null) {
			if (result.getData() != null) {
				// This branch hands back the reply's own list object instead of a new one, so
				// changes to it also affect result.
				results = (ArrayList<FindItem>) result.getData();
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

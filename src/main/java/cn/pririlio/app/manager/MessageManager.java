/*
 * Pages through the message list of one type from FindService. getList loads page 1 and starts a
 * new generation, and searchMore asks for the next page. Each successful page is appended to
 * mMoreResults, so getAllList returns all loaded items in order. The generation captured by each
 * request lets the handlers ignore replies to requests that were superseded.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MessageItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

public class MessageManager {
	private FindService service;
	private List<ListBeanFind<MessageItem>> mMoreResults;
	private ListBeanFind<MessageItem> result;
	private boolean mIsSearchMore = false;
	/**
	 * Raised on every first-page load. A reply whose captured value differs is dropped, so a slow
	 * old response cannot overwrite a newer list.
	 */
	private int mGeneration = 0;
	private Context mContext;
	private int mPage = 1;

	private String type;

	public MessageManager(Context context) {
		mContext = context;
		service = new FindService(context);
		mMoreResults = new ArrayList<ListBeanFind<MessageItem>>();
	}

	public void getList(String type, HttpCallback<ListBeanFind<MessageItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.type = type;

		getList(callback, false);
	}

	public void searchMore(HttpCallback<ListBeanFind<MessageItem>> callback) {
		// Returns without calling the callback when no further page exists. With 3 total pages and
		// mPage 3, the test 3 < 4 returns; with mPage 2, page 3 is requested. Before any reply the
		// total is 0, so nothing is fetched.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage++;
		getList(callback, true);
	}

	private void getList(final HttpCallback<ListBeanFind<MessageItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore = isSearchMore;
		if (mIsSearchMore == false) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getMessageList(type, mPage, new HttpCallback<ListBeanFind<MessageItem>>() {

			@Override
			public void success(ListBeanFind<MessageItem> result) {
				if (generation != mGeneration) {
					return;
				}
				// A null body still replaces result, which makes getTotlePage return 0 afterwards,
				// but it is not added to the page list.
				MessageManager.this.result = result;
				if (isSearchMore == false) {
					mMoreResults.clear();
				}
				if (MessageManager.this.result != null) {
					mMoreResults.add(result);
				}
				MessageManager.this.result = result;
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
				// A failed next page rolls mPage back, so the same page is requested again. The
				// caller's error callback runs before the rollback and still sees the advanced
				// page.
				if (isSearchMore == true) {
					mPage--;
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public ArrayList getAllList() {
		ArrayList results = new ArrayList();
		if (mMoreResults.size() > 0) {
			for (ListBeanFind<MessageItem> list : mMoreResults) {
				if (list.getData() != null) {
					results.addAll(list.getData());
				}
			}
		} else if (result != null) {
			if (result.getData() != null) {
				results = (ArrayList<MessageItem>) result.getData();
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

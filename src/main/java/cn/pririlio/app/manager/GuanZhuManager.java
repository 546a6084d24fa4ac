/*
 * Pages through the followed list from FindService, collecting each page of FindItem so the screen
 * can show all loaded pages together. getList resets to page 1 and begins a new load. searchMore
 * fetches the following page only while page_total from the newest response is greater than the
 * current page, and getAllList merges the kept pages. Requests and their callbacks share mPage,
 * mGeneration, result and mMoreResults, and no page size is sent with the request.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名： GuanZhuManager
 * @描述：  关注列表管理类
 */
public class GuanZhuManager {

	private Context mContext;
	private FindService service;

	private ListBean<FindItem> result;
	private List<ListBean<FindItem>> mMoreResults;
	private boolean mIsSearchMore = false;
	/**
	 * Raised by each fresh load and captured per request. Callbacks carrying an older value return
	 * without touching state or the caller.
	 */
	private int mGeneration = 0;

	private int mPage = 1;

	public GuanZhuManager(Context att) {
		mContext = att;
		service = new FindService(att);
		mMoreResults = new ArrayList<ListBean<FindItem>>();
	}

	public void getList(final HttpCallback<ListBean<FindItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBean<FindItem>> callback) {
		// For example, page_total 2 with mPage 2 gives 3 > 2, so no request is made.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage = mPage + 1;
		getList(callback, true);
	}

	/**
	 * 公共获取数据接口
	 * @param callback
	 * @param isSearchMore
	 */
	private void getList(final HttpCallback<ListBean<FindItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore=isSearchMore;
		if (!mIsSearchMore) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getGuanZhuList(mPage, new HttpCallback<ListBean<FindItem>>() {

			@Override
			public void success(ListBean<FindItem> arg0) {
				if (generation != mGeneration) {
					return;
				}
				result=arg0;
				// A fresh load replaces every kept page, while a further page is appended after
				// the ones already held.
				if(!isSearchMore){
					mMoreResults.clear();
				}
				if(result!=null){
					mMoreResults.add(arg0);
				}
				result=arg0;
				if (callback != null) {
					callback.success(arg0);
				}
			}

			@Override
			public void error(Exception arg0) {
				if (generation != mGeneration) {
					return;
				}
				if (callback != null) {
					callback.error(arg0);
				}
				if(isSearchMore){
					// Undoes the increment from searchMore so the failed page is requested again
					// next time.
					mPage = mPage-1;
				}
			}
		});
	}

	/**
	 * 获取总集合
	 * @return
	 */
	public ArrayList getAllList() {
		if (mMoreResults.size() > 0) {
			ArrayList<FindItem> realResults = new ArrayList<FindItem>();
			for (ListBean<FindItem> bean : mMoreResults) {
				// This list reads getData, where the goods and hotel managers read getList or
				// getHotels.
				if (bean.getData() != null) {
					realResults.addAll(bean.getData());
				}
			}
			return realResults;
		}
		if (result != null) {
			if (result.getData() != null) {
				return (ArrayList) result.getData();
			}
		}
		return new ArrayList();
	}

	public boolean isLastPage() {
		return mPage >= getTotlePage();
	}

	public int getTotlePage() {
		if (result != null) {
			return result.getPage_total();
		}
		return 0;
	}

	public int getCurrentPage() {
		return mPage;
	}

	/**
	 * Clears data only; mPage and mGeneration keep their values.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

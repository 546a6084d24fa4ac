/*
 * Loads goods lists page by page through HotelService and keeps every loaded page so a list view
 * can show them as one growing list. getList starts a fresh load at page 1. searchMore then asks
 * for the next page while the last response's page total allows it, and getAllList joins the kept
 * pages in load order. The private getList shares mPage, mGeneration, result and mMoreResults with
 * its callbacks, and each current answer is passed on to the caller's callback.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.jifenGoods.GoodsItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

public class GoodsManager {

	/**
	 * Page size sent with every request.
	 */
	public static final int PAGESIZE = 20;

	private Context mContext;
	private HotelService service;

	private ListBean<GoodsItem> result;
	private List<ListBean<GoodsItem>> mMoreResults;
	private boolean mIsSearchMore = false;
	/**
	 * Counts fresh loads. A response whose captured value differs belongs to an older load and is
	 * dropped, so a slow first request cannot overwrite a newer list.
	 */
	private int mGeneration = 0;

	private int mPage = 1;

	public GoodsManager(Context att) {
		mContext = att;
		service = new HotelService(mContext);
		mMoreResults = new ArrayList<ListBean<GoodsItem>>();
	}

	public void getList(final HttpCallback<ListBean<GoodsItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBean<GoodsItem>> callback) {
		// With a total of 3 and mPage at 3, the check 4 > 3 returns at once. Before any response
		// the total is 0, so nothing is requested.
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
	private void getList(final HttpCallback<ListBean<GoodsItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore=isSearchMore;
		if (!mIsSearchMore) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getGoodsList(mPage, PAGESIZE, new HttpCallback<ListBean<GoodsItem>>() {

			@Override
			public void success(ListBean<GoodsItem> arg0) {
				if (generation != mGeneration) {
					return;
				}
				result=arg0;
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
					// Rolls back the page raised in searchMore, so after page 2 fails the next
					// searchMore asks for page 2 again.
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
		// Pages are flattened in the order they arrived, and a page with a null list is skipped.
		if (mMoreResults.size() > 0) {
			ArrayList<GoodsItem> realResults = new ArrayList<GoodsItem>();
			for (ListBean<GoodsItem> bean : mMoreResults) {
				if (bean.getList() != null) {
					realResults.addAll(bean.getList());
				}
			}
			return realResults;
		}
		if (result != null) {
			if (result.getList() != null) {
				return (ArrayList) result.getList();
			}
		}
		return new ArrayList();
	}

	public boolean isLastPage() {
		// Also true before the first response, since the total is then 0.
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
	 * Leaves mPage and mGeneration as they are, so a response still in flight for the current load
	 * can fill the lists again.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

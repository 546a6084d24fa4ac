/*
 * Fetches the user's collected hotels of one type page by page from HotelService and keeps the
 * loaded pages for one merged list. getList remembers the type and restarts at page 1. searchMore
 * reuses that stored type to request the next page while the last page_total allows, and
 * getAllList concatenates the pages. The request callbacks update mPage, result and mMoreResults
 * only for the newest load, which mGeneration tracks.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.hotel.HotelCollectItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名： HotelCollectManager
 * @描述：  收藏酒店列表管理类
 */
public class HotelCollectManager {

	private Context mContext;
	private HotelService service;

	private ListBean<HotelCollectItem> result;
	private List<ListBean<HotelCollectItem>> mMoreResults;
	private boolean mIsSearchMore = false;
	private int mGeneration = 0;

	/**
	 * Set only by getList, so searchMore always asks with the type of the last getList.
	 */
	private String type;
	private int mPage = 1;

	public HotelCollectManager(Context att) {
		mContext = att;
		service = new HotelService(att);
		mMoreResults = new ArrayList<ListBean<HotelCollectItem>>();
	}

	public void getList(String type, final HttpCallback<ListBean<HotelCollectItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.type = type;
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBean<HotelCollectItem>> callback) {
		// Page totals come from the latest response only. With 5 pages and mPage at 5, 6 > 5 stops
		// the call.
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
	private void getList(final HttpCallback<ListBean<HotelCollectItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore=isSearchMore;
		if (!mIsSearchMore) {
			mPage = 1;
			// Bumping the generation here, before the request, makes any answer still pending from
			// the previous type stale.
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getCollectHotelList(type, mPage, new HttpCallback<ListBean<HotelCollectItem>>() {

			@Override
			public void success(ListBean<HotelCollectItem> arg0) {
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
					// A stale failure is swallowed so it cannot undo the page counter of the newer
					// load.
					return;
				}
				if (callback != null) {
					callback.error(arg0);
				}
				if(isSearchMore){
					// For example, mPage went from 2 to 3 and page 3 failed, so mPage returns to 2
					// and the next searchMore retries page 3.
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
			ArrayList<HotelCollectItem> realResults = new ArrayList<HotelCollectItem>();
			for (ListBean<HotelCollectItem> bean : mMoreResults) {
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
		// True when mPage equals or passes the reported total, including a total of 0 before any
		// data.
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

	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

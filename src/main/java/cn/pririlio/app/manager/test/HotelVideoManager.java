/*
 * Paged loader over OthersService.getTypeVideoList. The public getList stores the filters and
 * resets to page 1. searchMore fetches the next page with the same filters. Each successful page
 * is appended to mMoreResults, so getAllList returns every loaded item in page order. result keeps
 * the last page answer, and its page total decides what searchMore and isLastPage allow.
 */
package cn.pririlio.app.manager.test;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MainItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.OthersService;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名： HotelVideoManager
 * @描述：  首页瀑布流列表管理类
 */
public class HotelVideoManager {

	public static final int PAGESIZE = 10;
	private OthersService service;

	private ListBean<MainItem> result;
	private List<ListBean<MainItem>> mMoreResults;
	private boolean mIsSearchMore = false;

	private String type;
	private String ecity_id;
	private String lat;
	private String lng;

	private int mPage = 1;

	public HotelVideoManager(Context att) {
		service = new OthersService(att);
		mMoreResults = new ArrayList<ListBean<MainItem>>();
	}

	public void getList(String type, String ecity_id, String lat, String lng, final HttpCallback<ListBean<MainItem>> callback) {
		mPage = 1;
		this.type = type;
		this.ecity_id = ecity_id;
		this.lat = lat;
		this.lng = lng;
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBean<MainItem>> callback) {
		// Example: with page_total 3 and mPage 3, the check 3 < 4 is true, so nothing is sent and
		// the callback is never called. Before any answer the total is 0, so searchMore does
		// nothing.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage = mPage + 1;
		getList(callback, true);
	}

	private void getList(final HttpCallback<ListBean<MainItem>> callback, boolean isSearchMore) {
		this.mIsSearchMore = isSearchMore;
		service.getTypeVideoList(mPage, PAGESIZE, type, ecity_id, lat, lng, new HttpCallback<ListBean<MainItem>>() {

			@Override
			public void success(ListBean<MainItem> arg0) {
				// A fresh load drops the earlier pages before adding its own, so getAllList starts
				// over.
				if (!mIsSearchMore) {
					mMoreResults.clear();
				}
				if (arg0 != null) {
					mMoreResults.add(arg0);
				}
				result = arg0;
				if (callback != null) {
					callback.success(arg0);
				}
			}

			@Override
			public void error(Exception arg0) {
				if (callback != null) {
					callback.error(arg0);
				}
				// Undoes the increment from searchMore so that a retry asks for the same page. A
				// failed first load leaves mPage at 1.
				if (mIsSearchMore) {
					mPage = mPage - 1;
				}
			}
		});
	}

	public List<MainItem> getAllList() {
		List<MainItem> realResults = new ArrayList<MainItem>();
		for (ListBean<MainItem> bean : mMoreResults) {
			if (bean.getList() != null) {
				realResults.addAll(bean.getList());
			}
		}
		return realResults;
	}

	public boolean isLastPage() {
		return mPage >= getTotlePage();
	}

	/**
	 * Returns 0 until a page has arrived. It then follows the page total of the latest answer.
	 */
	public int getTotlePage() {
		if (result != null) {
			return result.getPage_total();
		}
		return 0;
	}
}

/*
 * Searches for nearby people through FindService, filtered by city, position, gender and age
 * range, 20 per page. getList stores the filters and loads page 1, and searchMore reuses the
 * stored filters for the next page. Loaded pages accumulate for getAllList. A generation number
 * captured per request drops replies that arrive after a newer first-page search.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.FindService;

import java.util.ArrayList;
import java.util.List;

public class NearPersonManager {
	private FindService service;
	private List<ListBean<NearPersonItem>> mMoreResults;
	private ListBean<NearPersonItem> result;
	private boolean mIsSearchMore = false;
	private int mGeneration = 0;
	private Context mContext;
	private int mPage = 1;

	/**
	 * These filters are kept between calls because searchMore takes no parameters and pages with
	 * whatever the last getList set.
	 */
	private String city_id;
	private String lat;
	private String lng;
	private int gender;
	private int min_age ;
	private int max_age;


	public NearPersonManager(Context context) {
		mContext = context;
		service = new FindService(context);
		mMoreResults = new ArrayList<ListBean<NearPersonItem>>();
	}

	public void getList(String city_id, String lat, String lng, int gender,int min_age, int max_age, HttpCallback<ListBean<NearPersonItem>> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.city_id=city_id;
		this.lat=lat;
		this.lng=lng;
		this.gender=gender;
		this.min_age=min_age;
		this.max_age=max_age;

		getList(callback, false);
	}

	public void searchMore(HttpCallback<ListBean<NearPersonItem>> callback) {
		// No request is made once the last known total is reached: page_total 4 with mPage 4
		// returns, and mPage 3 fetches page 4.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage++;
		getList(callback, true);
	}

	private void getList(final HttpCallback<ListBean<NearPersonItem>> callback, final boolean isSearchMore) {
		this.mIsSearchMore = isSearchMore;
		// A new search restarts at page 1 and invalidates replies to any earlier request.
		if (mIsSearchMore == false) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		// The page size is fixed at 20 here and is not one of the stored filters.
		service.getNearPersonList(city_id, lat, lng, gender, min_age, max_age, mPage, 20, new HttpCallback<ListBean<NearPersonItem>>() {

			@Override
			public void success(ListBean<NearPersonItem> result) {
				if (generation != mGeneration) {
					return;
				}
				NearPersonManager.this.result = result;
				if (isSearchMore == false) {
					mMoreResults.clear();
				}
				if (NearPersonManager.this.result != null) {
					mMoreResults.add(result);
				}
				NearPersonManager.this.result = result;
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void error(Exception e) {
				// Replies from an older search are ignored entirely; the callback is not called
				// and mPage is not touched.
				if (generation != mGeneration) {
					return;
				}
				if (callback != null) {
					callback.error(e);
				}
				if (isSearchMore == true) {
					// Restores the page number after a failed next-page request, so the next
					// searchMore asks for the same page.
					mPage--;
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	public ArrayList getAllList() {
		ArrayList results = new ArrayList();
		if (mMoreResults.size() > 0) {
			for (ListBean<NearPersonItem> list : mMoreResults) {
				if (list.getData() != null) {
					results.addAll(list.getData());
				}
			}
		} else if (result != null) {
			if (result.getData() != null) {
				results = (ArrayList<NearPersonItem>) result.getData();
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

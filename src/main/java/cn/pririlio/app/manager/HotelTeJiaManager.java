/*
 * Loads the special-price hotel list ten per page through HotelService, using the sid, city,
 * dates, standard filter, highscore and is_standard stored by getList. searchMore repeats the same
 * request for the next page while page_total allows, and getAllList joins the hotels of all kept
 * pages. Every response, even one from an older load, is handed to the caller's callback.
 * mGeneration only decides whether the kept pages, result and page counter change.
 */
package cn.pririlio.app.manager;

import android.content.Context;

import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名： HotelTeJiaManager
 * @描述：  特价酒店列表管理类
 */
public class HotelTeJiaManager {

	public static final int PAGESIZE = 10;
	private Context mContext;
	private HotelService service;

	private ListBeanHotel result;
	private List<ListBeanHotel> mMoreResults;
	private boolean mIsSearchMore = false;
	private int mGeneration = 0;

	private String city_id;
	private String time_in;
	private String time_out;
	private String biaozhun;
	private String sid;

	private int mPage = 1;
	/**
	 * Starts at 1 until getList sets it, and is sent with each request.
	 */
	private int highscore=1;
	private int is_standard=0;

	public HotelTeJiaManager(Context att) {
		mContext = att;
		service = new HotelService(mContext);
		mMoreResults = new ArrayList<ListBeanHotel>();
	}

	/**
	 * Stores all filters so the next-page requests can reuse them.
	 */
	public void getList( String sid,String cityid, String tm1, String tm2,String standard, int highscore,int is_standard, final HttpCallback<ListBeanHotel> callback) {
		mIsSearchMore = false;
		mPage = 1;
		this.sid=sid;
		city_id = cityid;
		time_in = tm1;
		time_out = tm2;
		biaozhun = standard;
		this.highscore = highscore;
		this.is_standard = is_standard;
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBeanHotel> callback) {
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage = mPage + 1;
		getList(callback, true);
	}

	/**
	 * 公共获取特价酒店数据接口
	 * @param callback
	 * @param isSearchMore
	 */
	private void getList(final HttpCallback<ListBeanHotel> callback, final boolean isSearchMore) {
		this.mIsSearchMore=isSearchMore;
		if (!mIsSearchMore) {
			mPage = 1;
			mGeneration++;
		}
		final int generation = mGeneration;
		service.getHotelSpecialList(sid,city_id,time_in,time_out,biaozhun, highscore,is_standard, mPage, PAGESIZE, new HttpCallback<ListBeanHotel>() {

			@Override
			public void success(ListBeanHotel arg0) {
				// Only the newest load may replace or extend the kept pages. With generation 1
				// captured and mGeneration now 2, the response skips this block but still reaches
				// the callback below.
				if (generation == mGeneration) {
					if(!isSearchMore){
						mMoreResults.clear();
					}
					if(arg0!=null){
						mMoreResults.add(arg0);
					}
					result=arg0;
				}
				if (callback != null) {
					callback.success(arg0);
				}
			}

			@Override
			public void error(Exception arg0) {
				if (callback != null) {
					callback.error(arg0);
				}
				// A newer getList has already set mPage to 1, so rolling back for a stale request
				// would leave it at 0; hence the generation check.
				if(isSearchMore && generation == mGeneration){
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
		// Collects hotels from every kept page in load order; pages with null hotels add nothing.
		if (mMoreResults.size() > 0) {
			ArrayList realResults = new ArrayList();
			for (ListBeanHotel bean : mMoreResults) {
				if (bean.getHotels() != null) {
					realResults.addAll(bean.getHotels());
				}
			}
			return realResults;
		}
		if (result != null) {
			if (result.getHotels() != null) {
				return (ArrayList) result.getHotels();
			}
		}
		return new ArrayList();
	}

	public boolean isLastPage() {
		// With page_total 4, this turns true once mPage is 4.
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
	 * mPage and the stored filters stay, so searchMore after clear finds a total of 0 and does
	 * nothing until getList runs again.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

/*
 * Runs the hotel search. getList takes the full set of filters, stores them in fields, picks which
 * location fields to send based on the search type, and starts a fresh load. searchMore sends the
 * same stored filters with the next page number. Responses are ListBeanHotel pages of up to 50
 * hotels, kept in mMoreResults so getAllList can join their hotels into one list. A generation
 * counter taken per request lets only the newest search change the page counter, the kept pages or
 * result.
 */
package cn.pririlio.app.manager;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.hotel.ListBeanHotel;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名： HotelManager
 * @描述：  酒店列表管理类
 */
public class HotelManager {
	/**
	 * Hotels asked for per page.
	 */
	public static final int PAGESIZE = 50;
	private Context mContext;
	private HotelService service;

	private ListBeanHotel result;
	private List<ListBeanHotel> mMoreResults;
	private boolean mIsSearchMore = false;
	private int mGeneration = 0;

	/**
	 * These filter fields hold the last getList arguments and are sent unchanged by every later
	 * searchMore.
	 */
	private String city_id;
	private String city;
	private String district_id;
	private String district_name;
	private String commerical_id;
	private String commerical_name;
	private String landmark_id;
	private String landmark_name;
	private String time_in;
	private String time_out;
	private String price_min;
	private String price_max;
	private String lat;
	private String lng;
	private String keyword;
	private String star_rank;
	private String px;
	private String ids;
	private String biaozhun;
	private String type;

	private int mPage = 1;
	private String search_btn = "";
	private int is_standard=0;

	public HotelManager(Context att) {
		mContext = att;
		service = new HotelService(mContext);
		mMoreResults = new ArrayList<ListBeanHotel>();
	}

	/**
	 * The branches below test the parameter type, not this.type. Each sets the id and name of the
	 * chosen kind of place and blanks the others, so only one place filter is sent.
	 */
	public void getList(String cityid, String type, String tm1, String tm2, String minPrice, String maxPrice, String loc_lat,
                        String loc_lng, String city_name, String txt_id, String txt_word, String rank, String px, String isid,
                        String standard, String search_btn,int is_standard, final HttpCallback<ListBeanHotel> callback) {
		mIsSearchMore = false;
		mPage = 1;
		city_id = cityid;
		city = city_name;
		time_in = tm1;
		time_out = tm2;
		price_min = minPrice;
		price_max = maxPrice;
		lat = loc_lat;
		lng = loc_lng;
		star_rank = rank;
		this.px = px;
		this.ids = isid;
		this.biaozhun = standard;
		this.type = type;
		this.search_btn = search_btn;
		this.is_standard = is_standard;
		//地理位置
		if (type.equals("commerical")) {
			// Commercial area, district and landmark searches also blank lat and lng, while a
			// keyword search keeps the coordinates given.
			district_id = "";
			district_name = "";
			commerical_id = txt_id;
			commerical_name = txt_word;
			landmark_id = "";
			landmark_name = "";
			keyword = "";
			lat = "";
			lng = "";
		}
		if (type.equals("district")) {
			district_id = txt_id;
			district_name = txt_word;
			commerical_id = "";
			commerical_name = "";
			landmark_id = "";
			landmark_name = "";
			keyword = "";
			lat = "";
			lng = "";
		}
		// Uses contains rather than equals, so any type holding landmark is matched and then sent
		// as plain landmark.
		if (type.contains("landmark")) {
			this.type = "landmark";
			district_id = "";
			district_name = "";  //传地标时关键字为空
			landmark_id = txt_id;
			landmark_name = txt_word;
			commerical_id = "";
			commerical_name = "";
			keyword = "";
			lat = "";
			lng = "";
		}
		//关键字
		if (type.equals("keyword")) {
			district_id = "";
			district_name = "";
			landmark_id = "";
			landmark_name = "";
			commerical_id = "";
			commerical_name = "";
			// Only the keyword search sends the typed text as keyword; the id argument is not used
			// in this branch.
			keyword = txt_word;
		}
		//位置
		if (type.equals("location") || ZUtil.isNullOrEmpty(type)) {
			// A location search, or an empty type, drops every place filter and the keyword but
			// keeps lat and lng as passed.
			district_id = "";
			district_name = "";
			landmark_id = "";
			landmark_name = "";
			commerical_id = "";
			commerical_name = "";
			keyword = "";
		}

		// An empty type is blanked with "location" above and goes out as "keyword".
		if (ZUtil.isNullOrEmpty(type)) {
			this.type = "keyword";
		}

		Log.i("xliang_seach_manager",
				"key: " + type + "   district_name: " + district_name
						+ "   district_id: " + district_id);

		// The private getList reads the stored filters, so they must all be set before this call.
		getList(callback, false);
	}

	public void searchMore(final HttpCallback<ListBeanHotel> callback) {
		// Stops once mPage reaches page_total of the newest response, which is 0 before any
		// response.
		if (getTotlePage() < mPage + 1) {
			return;
		}
		mPage = mPage + 1;
		getList(callback, true);
	}

	/**
	 * 公共获取酒店数据接口
	 * @param callback
	 * @param isSearchMore
	 */
	private void getList(final HttpCallback<ListBeanHotel> callback, final boolean isSearchMore) {
		this.mIsSearchMore=isSearchMore;
		if (!mIsSearchMore) {
			mPage = 1;
			// A new search raises the counter so responses from the earlier search are ignored.
			mGeneration++;
		}
		final int generation = mGeneration;
		Log.i("xliang_seach_getList",
				"key: " + type + "   district_name: " + district_name
						+ "   district_id: " + district_id);
		// The empty string and the 0 in this call are fixed values sent with every search; page
		// and PAGESIZE follow mPage.
		service.getHotelList("", city_id, type, time_in, time_out, price_min,
				price_max, lat, lng, keyword, city, commerical_id,
				commerical_name, landmark_id, landmark_name, district_id,
				district_name, star_rank, px, ids, biaozhun, 0,is_standard, mPage,
				PAGESIZE,search_btn, new HttpCallback<ListBeanHotel>() {

					@Override
					public void success(ListBeanHotel arg0) {
						if (generation != mGeneration) {
							return;
						}
						if (!isSearchMore) {
							mMoreResults.clear();
						}
						if (arg0 != null) {
							mMoreResults.add(arg0);
						}
						// A null response still replaces result, which makes getTotlePage return 0
						// and blocks searchMore.
						result = arg0;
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
						if (isSearchMore) {
							// Rolls the page back so a failed next-page request can be retried
							// with the same number.
							mPage = mPage - 1;
						}
					}
				});
	}

	/**
	 * 获取总集合
	 * @return
	 */
	public ArrayList getAllList() {
		// Joins the hotels of all kept pages in arrival order into a raw ArrayList with no element
		// type.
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
	 * Keeps the stored filters, mPage and mGeneration, and drops only the loaded data.
	 */
	public void clear() {
		mIsSearchMore = false;
		mMoreResults.clear();
		result = null;
	}
}

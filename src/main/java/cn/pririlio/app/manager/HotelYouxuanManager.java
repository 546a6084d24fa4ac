/*
 * Keeps the state of a paged hotel search. The public getList stores every filter, blanks the
 * location fields that the chosen search type does not use, and starts at page one. searchMore
 * asks for the next page when the last response's page total allows it. Both go through the
 * private getList, which sends all stored filters with the current page to HotelService; when the
 * answer belongs to the latest search, each page is kept so getAllList can join their hotels. A
 * search counter tells responses from an earlier search apart, and isLastPage and getTotlePage
 * read the total from the last stored response.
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
 * 酒店搜索
 */
public class HotelYouxuanManager
{
	
	private Context mContext;
	
	private HotelService service;
	
	private boolean mIsSearchMore = false;
	
	private List<ListBeanHotel> mMoreResults;
	
	/**
	 * Sent as the page size of every request; the server's page total then decides how far
	 * searchMore can go.
	 */
	public static final int PAGESIZE = 10;
	
	private ListBeanHotel result;//原始返回数据
	
	private int mPage = 1; //页码
	
	private String  sid;
	
	private String  city_id;  //城市ID
	
	private String city;//城市名称
	
	private String  type;  //类型
	
	private String  commerical_id;  //商圈ID
	
	private String commerical_name;
	
	private String landmark_id;  //地标ID
	
	private String landmark_name;
	
	private String district_id;  //区域ID
	
	private String district_name;
	
	private String  keyword;  //关键词
	
	private String time_in;  //入住时间
	
	private String  time_out;  //离开时间
	
	private String price_min;  //最低价格
	
	private String price_max;  //最高价格
	
	private String lat;   //纬度
	
	private String lng;   //经度
	
	private String star_rank;  //星级
	
	private String px;  //排序ID
	
	private String ids;
	
	private String biaozhun;
	
	/**
	 * Raised once per new first-page request; each response compares it with the value captured
	 * when that request was sent.
	 */
	private int mSearchSeq = 0;
	
	/**
	 * highscore and is_standard keep these defaults only until the first getList call, which
	 * overwrites both.
	 */
	private int highscore=1;  //高分
	
	private int is_standard=0;  //标准
	
	public HotelYouxuanManager(Context context) {
		mContext = context;
		service = new HotelService(context);
		mMoreResults = new ArrayList<ListBeanHotel>();
	}
	
	/**
	 * txt_id and txt_word fill the id and name fields of whichever kind type selects; for
	 * "keyword" only txt_word is used, as the keyword.
	 */
	public void getList( 
			String sid,
			String cityid, 
			String type, 
			String	tm1,  
			String	tm2,  
			String	minPrice,  
			String	maxPrice,  
			String	loc_lat,  
			String	loc_lng,  
			String city_name,
			String txt_id,//商圈或者地标等的ID 
			String txt_word,//商圈或者地标等的关键词 
			String	rank,  
			String	px,
			String	isid,  
			String   standard ,
			int      highscore,
			int      is_standard,
			final HttpCallback<ListBeanHotel> callback)
	{
		mIsSearchMore = false;
		mPage = 1;
		this.sid=sid;
		this.city_id=cityid;
		this.city = city_name;
		this.time_in=tm1;
		this.time_out=tm2;
		this.price_min=minPrice;
		this.price_max=maxPrice;
		this.lat=loc_lat;
		this.lng=loc_lng;
		this.star_rank=rank;  
		this.px=px;
		this.ids=isid;
		this.biaozhun=standard;
		this.type = type;
		this.highscore = highscore;
		this.is_standard =is_standard;
		
		//根据type不同填充key上传的内容
		if(type.equals("commerical")){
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
		if(type.equals("district")){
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
		
		if(type.contains("landmark")){
    		this.type = "landmark";
			district_id = "";
			district_name = "";
			landmark_id = txt_id;
			landmark_name = txt_word;
			commerical_id = "";
			commerical_name = "";
			keyword = "";
			lat = "";
			lng = "";
		}
		// Keyword and location searches clear the place ids and names but keep the lat and lng
		// given by the caller, unlike the three place types, which blank them.
		if(type.equals("keyword")){
			district_id = "";
			district_name = "";
			landmark_id = "";
			landmark_name = "";
			commerical_id = "";
			commerical_name = "";
			keyword = txt_word ;
		}
		// These checks read the parameter type, not this.type, so the landmark rewrite above does
		// not change which later branch runs.
		if(type.equals("location") || ZUtil.isNullOrEmpty(type)){
			district_id = "";
			district_name = "";
			landmark_id = "";
			landmark_name = "";
			commerical_id = "";
			commerical_name = "";
			keyword = "" ;
		}
		// An empty type is blanked with "location" above and the request goes out as keyword.
		if(ZUtil.isNullOrEmpty(type)){
			this.type = "keyword";
		}
		Log.i("xliang_seach_manager", "key: " + type + "   district_name: " +district_name  + "   district_id: " +district_id);
		
		getList(callback,false);
	}
	
	/**
	 * 搜索更多的响应
	 */
	public void searchMore(final HttpCallback<ListBeanHotel> callback)
	{
		// With no stored response the total is 0, so nothing is sent. With a total of 3 and mPage
		// 3, the check 3 < 4 returns; with mPage 2, the page becomes 3 before the request.
		int totalPage = getTotlePage();
		if(totalPage < mPage + 1)
		{
        	return;
        }
        // The page is raised before sending so the request carries it; error lowers it again if
        // that request fails while still current.
        mPage++;
        getList(callback,true);
		
		
	}
	
	
	private void getList(final HttpCallback<ListBeanHotel> callback,final boolean isLoadMore){
		// Each response uses its own request's flag. Once a newer search has started, it no
		// longer changes the kept pages; a late load-more still reaches its caller.
		mIsSearchMore = isLoadMore;
		if(!isLoadMore){
			mPage = 1;
			mSearchSeq++;
		}
		// Captured per request so the callbacks can tell whether a newer first-page search has
		// started since it was sent.
		final int seq = mSearchSeq;
		Log.i("xliang_seach_getList", "key: " + type + "   district_name: " +district_name  + "   district_id: " +district_id);
		service.getHotelList(
				sid,
				city_id, 
				type, 
				time_in, 
				time_out, 
				price_min, 
				price_max, 
				lat, 
				lng, 
				keyword,
				city,
				commerical_id , 
				commerical_name, 
				landmark_id,
				landmark_name,
				district_id,
				district_name,
				star_rank, 
				px, 
				ids, 
				biaozhun,
				highscore,
				is_standard, 
				mPage, 
				PAGESIZE,
				"",
				new HttpCallback<ListBeanHotel>(){

					@Override
					public void success(ListBeanHotel arg0) {
						if (seq != mSearchSeq) {
							if (isLoadMore && callback != null) {
								callback.success(arg0);
							}
							return;
						}
						if (!isLoadMore) {
							// A current first-page response drops the pages of the previous
							// search; a load-more response is appended after them in arrival
							// order.
							mMoreResults.clear();
						}
						if (arg0!=null) {
							mMoreResults.add(arg0);
						}
						// Stored even when null, which makes getTotlePage return 0 and stops
						// searchMore until a new search.
						result = arg0;
						if (callback != null) {
							callback.success(arg0);
						}
					}

					@Override
					public void error(Exception arg0) {
						if (seq != mSearchSeq) {
							if (isLoadMore && callback != null) {
								callback.error(arg0);
							}
							return;
						}
						if (callback != null) {
							callback.error(arg0);
						}
						// Only a load-more failure rolls the page back, so searchMore retries the
						// same page; a failed stale request leaves the newer search's page
						// untouched.
						if (isLoadMore) {
							mPage--;
						}
					}});
	}
	

	
	/**
	 * Joins the hotels of every kept page in order, skipping pages without a hotel list; with no
	 * kept page it falls back to the last response's list, or else an empty list.
	 */
	public ArrayList getAllList(){
		if(mMoreResults.size()>0){
			ArrayList res= new ArrayList();
			for (ListBeanHotel listBean : mMoreResults) {
				if (listBean.getHotels() != null) {
					res.addAll(listBean.getHotels());
				}
			}
			return res;
		}else{			
			if(result!=null&&result.getHotels()!=null){
				return (ArrayList)result.getHotels();
			}else{
				return new ArrayList();
			}
		}
	}
	
    /**
     * Before any response the total is 0, so this reports true; with a total of 3 it turns true
     * once mPage reaches 3.
     */
    public boolean isLastPage(){
        return mPage >= getTotlePage();
    }
    
    public int getTotlePage(){
    	if (result!=null) {
    		return result.getPage_total();
		}
        return 0;
    }
    
    public int getCurrentPage(){
        return mPage;
    }
    
    
    /**
     * Drops kept pages and the last response but not the page number, filters or search counter,
     * so a request already sent still counts as current and is stored when it answers.
     */
    public void clear(){
    	mIsSearchMore = false;
    	mMoreResults.clear();
    	result = null;
    }

}

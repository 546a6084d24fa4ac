/*
 * Builds and sends the app's discovery-area requests: topics, posts and itineraries, nearby
 * people, greetings, comments, likes, follows, rankings, place lookup and messages. Each public
 * method fills a new String-to-String map with its own fields, adds the shared fields through
 * addGeneralParams, logs the map as JSON, then passes getRSAParams(map) to the inherited request
 * method with the caller's callback and a Gson type for BaseEntity wrapping the callback's type.
 * FindService declares no fields of its own and every method returns void, so results reach the
 * caller only through the callback, and the methods can be called in any order.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.ListBeanFind;
import cn.pririlio.app.entity.MessageItem;
import cn.pririlio.app.entity.find.AddressSeachItem;
import cn.pririlio.app.entity.find.CommentZanItem;
import cn.pririlio.app.entity.find.DongTaiXingChengDetail;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.entity.find.PaiHangBangInfo;
import cn.pririlio.app.entity.find.WhoHelloMeData;
import cn.pririlio.app.entity.me.DianPingItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.utils.ZUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless wrapper over BasicService; to add an endpoint, copy one method and keep the same four
 * steps in the same order: own fields, addGeneralParams, log, request.
 */
public class FindService extends BasicService{
	/**
	 * The Context is only handed to BasicService; this class keeps no reference to it.
	 */
	public FindService(Context context) {
		super(context);
	}

	/**
	 *   话题 列表
	 *   @param keyword : 搜索 用
	 */
	public void getHuaTiList(String keyword, int page, final HttpCallback<ListBean<HuaTiItem>> callback) {
		// A fresh map per call, so fields from one request never carry over into the next.
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The keyword is sent only when ZUtil.isNullOrEmpty returns false for it; otherwise the
		// request has just the page and the general fields.
		if(!ZUtil.isNullOrEmpty(keyword)){
			paramsMap.put("keyword", String.valueOf(keyword));
		}
		paramsMap.put("page", String.valueOf(page));
		// Called after the method's own puts and before logging, so the logged JSON and the map
		// given to getRSAParams both include the general fields; if it puts a key that is already
		// present, HashMap keeps the later value.
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.topic/index  话题 列表 参数--" + new Gson().toJson(paramsMap));
		// The anonymous TypeToken subclass keeps the full generic type
		// BaseEntity<ListBean<HuaTiItem>> at runtime despite erasure; it must match the callback's
		// type argument wrapped in BaseEntity, or the response is parsed into the wrong shape.
		super.request(1, "https://api.travelservice.example/hotel.v2.topic/index", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<HuaTiItem>>>(){}.getType());
	}

	/**
	 *  我关注的话题 列表
	 */
	public void getGuanZhuHuaTiList(int page, final HttpCallback<ListBean<HuaTiItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Only the page number differs from call to call; the rest of the request comes from
		// addGeneralParams.
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.topic/followList  我关注的话题 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.topic/followList", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<HuaTiItem>>>(){}.getType());
	}

	/**
	 *  我的发布 动态列表
	 *   @param page 页码
	 */
	public void getMyFaBuDongTai(int page, final HttpCallback<ListBean<FindItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/own  我的发布 列表 参数--" + new Gson().toJson(paramsMap));
		// Response parsing here uses the same ListBean<FindItem> shape as getGuanZhuList, so both
		// lists can feed the same item handling.
		super.request(1, "https://api.travelservice.example/hotel.v2.time/own", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<FindItem>>>(){}.getType());
	}

	/**
	 *  我的点评列表
	 *   @param page 页码
	 */
	public void getMyDianPing(int page, final HttpCallback<ListBean<DianPingItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2_1.userComments/own  我的点评 列表 参数--" + new Gson().toJson(paramsMap));
		// Unlike the other lists in this class, the result items are DianPingItem, so the
		// TypeToken must stay BaseEntity<ListBean<DianPingItem>>.
		super.request(1, "https://api.travelservice.example/hotel.v2_1.userComments/own", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<DianPingItem>>>(){}.getType());
	}

	/**
	 *  关注列表
	 *   @param page 页码
	 */
	public void getGuanZhuList(int page, final HttpCallback<ListBean<FindItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/follow  我的关注 列表 参数--" + new Gson().toJson(paramsMap));
		// Same request and response shape as getMyFaBuDongTai; only the endpoint differs.
		super.request(1, "https://api.travelservice.example/hotel.v2.time/follow", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<FindItem>>>(){}.getType());
	}

	/**
	 *   动态 或 行程 列表 (精选)
	 *   @param type : 1 是 行程 列表, 0 是 动态
	 *   @param city_id : 城市ID
	 *   @param user_id: 搜索 别人的动态或行程 , 需搜索 谁的 , 需要 提供 id
	 *   @param page: 页码
	 */
	public void getDongTaiOrXingChengList(int type, String city_id, String user_id, int page,
			final HttpCallback<ListBeanFind<FindItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The int type is sent as text, so type 1 becomes "1" for itineraries and 0 becomes "0"
		// for posts; addXingCheng and addDongTai use the same two values.
		paramsMap.put("type", String.valueOf(type));
		// city_id is put unconditionally, even when null, since HashMap accepts null values.
		paramsMap.put("city_id",city_id);
		// user_id is only sent when non-empty, so passing null or "" lists everyone's entries
		// instead of one user's.
		if(!ZUtil.isNullOrEmpty(user_id))
			paramsMap.put("user_id",user_id);
		// isrank is fixed at "1" for every call; callers cannot turn it off.
		paramsMap.put("isrank","1");
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/index  动态、行程 列表 参数--" + new Gson().toJson(paramsMap));
		// This and getHuaTiDetailList expect ListBeanFind rather than ListBean, so their callbacks
		// take a different wrapper than the other list calls.
		super.request(1, "https://api.travelservice.example/hotel.v2.time/index", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBeanFind<FindItem>>>(){}.getType());
	}

	/**
	 *   话题详情 列表
	 *   @param topic_id : 话题ID
	 *   @param page: 页码
	 */
	public void getHuaTiDetailList(String topic_id, int page, final HttpCallback<ListBeanFind<FindItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// topic_id is sent as given, with no empty check.
		paramsMap.put("topic_id", topic_id);
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.topic/info  动态、行程 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.topic/info", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBeanFind<FindItem>>>(){}.getType());
	}

	/**
	 *   附近的人 列表
	 *   @param city_id : 城市ID
	 *   @param latitude : 纬度
	 *   @param longitude : 经度
	 *   @param gender : 性别
	 *   @param min_age :  最小年龄
	 *   @param max_age: 最大年龄
	 *   @param page: 页码
	 *   @param pageSize: 每页条数
	 */
	public void getNearPersonList(String city_id, String latitude, String longitude, int gender, int min_age, int max_age,
			int page, int pageSize, final HttpCallback<ListBean<NearPersonItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// All location and filter fields are sent every time; gender and ages are ints, so they
		// are always present as text, for example min_age 18 becomes "18".
		paramsMap.put("city_id", city_id);
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		paramsMap.put("gender", String.valueOf(gender));
		paramsMap.put("min_age", String.valueOf(min_age));
		paramsMap.put("max_age", String.valueOf(max_age));
		paramsMap.put("page", String.valueOf(page));
		// The pageSize argument goes out under the key "limit", not "page_size" as in
		// getMessageList; for example pageSize 20 becomes limit=20.
		paramsMap.put("limit", String.valueOf(pageSize));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/nearby  附近的人 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/nearby", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<NearPersonItem>>>(){}.getType());
	}

	/**
	 *   附近的般配列表
	 *   @param city_id : 城市ID
	 *   @param latitude : 纬度
	 *   @param longitude : 经度
	 */
	public void getNearBanPeiPersonList(String city_id, String latitude, String longitude,
			final HttpCallback<ListBean<NearPersonItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Same endpoint as getNearPersonList but with a fixed banpei flag and no page, gender, age
		// or limit fields, so the server gets a smaller set of filters.
		paramsMap.put("city_id", city_id);
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		// banpei is hard-coded to "1" and is what separates this request from the plain nearby
		// list.
		paramsMap.put("banpei", "1");
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/nearby  附近的般配 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/nearby", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<NearPersonItem>>>(){}.getType());
	}

	/**
	 *   点赞 或 取消 点赞 动态或行程
	 *   @param time_id : 动态或者是行程ID
	 *   @param lat : 当前位置的纬度
	 *   @param lng: 当前位置的经度
	 */
	public void dianZanDongTaiXingCheng(String time_id, String lat, String lng,
			final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// One call serves both liking and unliking; this class keeps no like state, so the
		// callback's result is the only sign of which happened.
		paramsMap.put("time_id", time_id);
		paramsMap.put("lat", lat);
		paramsMap.put("lng",lng);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/digg  点赞/取消点赞动态 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/digg", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}
	/**
	 *   点赞 或 取消 点赞 评论/回复
	 *   @param comment_id : 评论或者是回复ID
	 *   @param lat : 当前位置的纬度
	 *   @param lng: 当前位置的经度
	 */
	public void dianZanComment(String comment_id, String lat, String lng,
			final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Same pattern as dianZanDongTaiXingCheng, but keyed by comment_id and posted to a
		// separate endpoint.
		paramsMap.put("comment_id", comment_id);
		paramsMap.put("lat", lat);
		paramsMap.put("lng",lng);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/diggComment  点赞/取消点赞 评论 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/diggComment", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}
	
	/**
	 *  关注-取消关注
	 *  @param type: 关注 或 取消关注
	 *  @param followed_user_id: 关注用户的id(关注用户时)
	 *  @param topic_id: 话题id(关注话题)
	 */
	public void doGuanZhu(String type, String followed_user_id, String topic_id,
			final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// type is passed straight through as a String, so the caller supplies the exact follow or
		// unfollow value.
		paramsMap.put("type", type);
		// Both target ids are always put, including the one that does not apply to this follow, so
		// it may be null or empty.
		paramsMap.put("followed_user_id", followed_user_id);
		paramsMap.put("topic_id", topic_id);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.topic/follow  关注-取消关注 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.topic/follow", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  打招呼
	 *  @param uid: 打招呼 用户ID
	 */
	public void doSayHello(String uid, final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// uid goes out unchecked; a null uid is still stored as a null map value.
		paramsMap.put("uid", uid);
		// record is fixed at "1" for every greeting.
		paramsMap.put("record", "1");
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.hello/create  打招呼 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.hello/create", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  谁向我打招呼
	 *  @param latitude: 纬度
	 *  @param longitude: 经度
	 */
	public void doWhoHelloMe(String latitude, String longitude, final HttpCallback<WhoHelloMeData> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The caller's current coordinates go with the request, and the reply is parsed as a
		// single WhoHelloMeData object rather than a paged list.
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.hello/getRecord  谁向我打招呼 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.hello/getRecord", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<WhoHelloMeData>>(){}.getType());
	}

	/**
	 *  清空所有向我打招呼
	 */
	public void clearAllWhoHelloMe(final HttpCallback<EntityString> callback) {
		// No own fields: the request carries only what addGeneralParams adds.
		Map<String, String> paramsMap = new HashMap<String, String>();
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.hello/clearRecord  清空所有向我打招呼 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.hello/clearRecord", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *   删除动态
	 *   @param time_id : 动态ID
	 */
	public void doDeleteDongTai(String time_id, final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// time_id is the only own field; the result is parsed as EntityString like the other write
		// calls.
		paramsMap.put("time_id", time_id);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/delete  删除动态 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/delete", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}
	
	/**
	 *  获取 动态 详情
	 *  @param time_id: 动态ID
	 */
	public void getDongTaiDetail(String time_id, final HttpCallback<DongTaiXingChengDetail> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Uses the same time_id key as delete, comments and likes, and the reply is one
		// DongTaiXingChengDetail, not a list.
		paramsMap.put("time_id", time_id);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/info  动态详情 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/info", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<DongTaiXingChengDetail>>(){}.getType());
	}

	/**
	 *  排行榜 列表
	 *  @param type: 排行榜类型
	 */
	public void getPaiHangBangList(int type, final HttpCallback<PaiHangBangInfo> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The rank type int is sent as text; the reply is a single PaiHangBangInfo object, not a
		// ListBean.
		paramsMap.put("type", String.valueOf(type));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.userRank/index  排行榜 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.userRank/index", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<PaiHangBangInfo>>(){}.getType());
	}

	/**
	 *   动态评论 列表
	 *   @param time_id : 动态或者是行程ID
	 *   @param page: 页码
	 */
	public void getCommentList(String time_id, int page, final HttpCallback<ListBean<CommentZanItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Comments and likes for one entry use the same time_id and page fields and the same
		// CommentZanItem type, differing only by endpoint.
		paramsMap.put("time_id", time_id);
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/comments  动态评论 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/comments", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<CommentZanItem>>>(){}.getType());
	}
	
	/**
	 *   动态点赞 列表
	 *   @param time_id : 动态或者是行程ID
	 *   @param page: 页码
	 */
	public void getZanList(String time_id, int page, final HttpCallback<ListBean<CommentZanItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Same fields as getCommentList; only the endpoint differs.
		paramsMap.put("time_id", time_id);
		paramsMap.put("page", String.valueOf(page));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/diggs  动态点赞 列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/diggs", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBean<CommentZanItem>>>(){}.getType());
	}

	/**
	 *  动态评论/回复 评论
	 *  @param time_id: 动态ID
	 *  @param comment_id: 回复评论的ID
	 *  @param latitude: 纬度
	 *  @param longitude: 经度
	 *  @param content:  评论内容
	 */
	public void addDongTaiPingLun(String time_id, String comment_id, String content,
			String latitude, String longitude, final HttpCallback<EntityString> callback) {
		// Argument order is time_id, comment_id, content, latitude, longitude; callers must pass
		// content third.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("time_id", time_id);
		// With a non-empty comment_id the new text is sent as a reply to that comment; with null
		// or "" the key is left out entirely.
		if(!ZUtil.isNullOrEmpty(comment_id))
			paramsMap.put("comment_id", comment_id);
		paramsMap.put("content", content);
		// Only latitude is checked, yet longitude is added with it; if latitude is empty neither
		// goes out, even when longitude has a value.
		if(!ZUtil.isNullOrEmpty(latitude)){
			paramsMap.put("latitude", latitude);
			paramsMap.put("longitude", longitude);
		}
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/addComment  添加评论 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/addComment", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  获取 位置信息
	 *  @param latitude: 纬度
	 *  @param longitude: 经度
	 */
	public void getAddressList(String latitude, String longitude, final HttpCallback<List<AddressSeachItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The reply is parsed as a plain List of AddressSeachItem rather than a paged ListBean, so
		// there is no page field here.
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/pois  获取位置 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/pois", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<List<AddressSeachItem>>>(){}.getType());
	}

	/**
	 *  获取位置搜索
	 *  @param latitude: 纬度
	 *  @param longitude: 经度
	 *  @param keyword 关键字
	 */
	public void getAddressSeachList(String keyword,String latitude, String longitude, final HttpCallback<List<AddressSeachItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Unlike getHuaTiList, the keyword is sent even when null or empty.
		paramsMap.put("keyword", keyword);
		paramsMap.put("latitude", latitude);
		paramsMap.put("longitude", longitude);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/searchPois  获取位置搜索 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/searchPois", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<List<AddressSeachItem>>>(){}.getType());
	}

	/**
	 *  发布行程
	 *  @param content: 行程文字
	 *  @param mold: 行程方式
	 *  @param from_city_id: 出发地ID
	 *  @param from_city_name: 出发地名称
	 *  @param to_city_id: 目的地ID
	 *  @param to_city_name: 目的地名称
	 *  @param from_time: 出发时间
	 *  @param retention_time: 停留时间
	 *  @param latitude: 纬度,
	 *  @param longitude: 经度,
	 *  @param address: 地址,
	 */
	public void addXingCheng(String content, int mold, String from_city_id, String from_city_name, 
			String to_city_id, String to_city_name, String from_time, String retention_time, String latitude,
			String longitude, String address, final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// type "1" marks an itinerary; addDongTai posts to the same endpoint with "0", matching
		// the type values of getDongTaiOrXingChengList.
		paramsMap.put("type", "1");
		paramsMap.put("content", content);
		// mold is an int sent as text, for example 2 becomes "2".
		paramsMap.put("mold", String.valueOf(mold));
		paramsMap.put("from_city_id", from_city_id);
		paramsMap.put("from_city_name", from_city_name);
		paramsMap.put("to_city_id", to_city_id);
		paramsMap.put("to_city_name", to_city_name);
		paramsMap.put("from_time", from_time);
		paramsMap.put("retention_time", retention_time);
		// The non-empty latitude check gates all three location fields, so an empty latitude drops
		// longitude and address as well.
		if(!ZUtil.isNullOrEmpty(latitude)){
			paramsMap.put("latitude", latitude);
			paramsMap.put("longitude", longitude);
			paramsMap.put("address", address);
		}
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/add  发布行程 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/add", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  发布动态
	 *  @param content: 动态文字
	 *  @param picture_ids: 图像ID, 用逗号分隔
	 *  @param topic_ids: 话题ID, 用逗号分隔
	 *  @param latitude: 纬度,
	 *  @param longitude: 经度,
	 *  @param address: 地址,
	 */
	public void addDongTai(String content, String picture_ids, String topic_ids,
			String latitude, String longitude, String address, final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// type "0" marks a post; the same endpoint with "1" is an itinerary, as in addXingCheng.
		paramsMap.put("type", "0");
		paramsMap.put("content", content);
		// picture_ids and topic_ids are comma-separated strings, and both are put even when null
		// or empty.
		paramsMap.put("picture_ids", picture_ids);
		paramsMap.put("topic_ids", topic_ids);
		// Same rule as addXingCheng: latitude alone decides whether latitude, longitude and
		// address are sent.
		if(!ZUtil.isNullOrEmpty(latitude)){
			paramsMap.put("latitude", latitude);
			paramsMap.put("longitude", longitude);
			paramsMap.put("address", address);
		}
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.time/add  发布动态 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.time/add", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  获取 消息列表
	 *  @param type: 消息类型
	 *  @param page: 页码
	 */
	public void getMessageList(String type, int page, final HttpCallback<ListBeanFind<MessageItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", type);
		paramsMap.put("page", String.valueOf(page));
		// page_size is fixed at 10, so each page returns at most ten messages if the server
		// honours it.
		paramsMap.put("page_size", String.valueOf(10));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.message/list  消息列表 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.message/list", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBeanFind<MessageItem>>>(){}.getType());
	}

	/**
	 *  获取 消息列表 顶部 显示 数据
	 */
	public void getMessageTopDate(final HttpCallback<ListBeanFind<MessageItem>> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Same endpoint as getMessageList, but with type "0", page_size 0 and no page field, so
		// this request differs from a normal page fetch.
		paramsMap.put("type", "0");
		// page_size is 0 here, against 10 in getMessageList.
		paramsMap.put("page_size", String.valueOf(0));
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.message/list  消息顶部数据 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.message/list", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<ListBeanFind<MessageItem>>>(){}.getType());
	}

	/**
	 *  单条已读
	 *  @param id: 消息ID
	 */
	public void getMessageReadOne(String id, final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Despite the get prefix, this sends one message id to a read endpoint and receives only
		// an EntityString result.
		paramsMap.put("id", id);
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.message/read_one  单条已读 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.message/read_one", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}

	/**
	 *  全部已读
	 */
	public void getMessageReadAll(final HttpCallback<EntityString> callback) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Like clearAllWhoHelloMe, the map holds only the general fields, so which messages are
		// marked depends on those fields alone.
		addGeneralParams(paramsMap);

		Log.i("xliang", "https://api.travelservice.example/hotel.v2.message/read_all  全部已读 参数--" + new Gson().toJson(paramsMap));
		super.request(1, "https://api.travelservice.example/hotel.v2.message/read_all", getRSAParams(paramsMap), callback, new TypeToken<BaseEntity<EntityString>>(){}.getType());
	}
}

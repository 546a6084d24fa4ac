/*
 * Sends one server request per public method, for version, shared data, cashback list,
 * personal-centre, coupon, VIP, feedback and review data. Each method fills a fresh HashMap with
 * its own fields and lets the inherited addGeneralParams add to that same map. It then logs the
 * map as JSON and passes the result of getRSAParams to the inherited request, together with the
 * callback and a Gson type for the BaseEntity wrapper. Nothing is returned; results reach the
 * caller only through the HttpCallback. No state is kept between calls, so the methods may be
 * called in any order.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.MeCenterData;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.entity.VersionNew;
import cn.pririlio.app.entity.hotel.JiFenFanXianItem;
import cn.pririlio.app.entity.user.VIPDetail;
import cn.pririlio.app.entity.user.YHQShow;
import cn.pririlio.app.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class MainService extends BasicService {

    /**
     * The context is handed only to BasicService; this class declares no fields of its own.
     */
    public MainService(Context context) {
        super(context);
    }
    /**
     * 获取新版本信息
     */
    public void getVersionNew(final HttpCallback<VersionNew> callback) {
        // The map starts empty because this endpoint takes no fields of its own, so only what
        // addGeneralParams puts in is sent.
        HashMap<String, String> params = new HashMap<>();

        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.version/checkVersion";
        Log.i("devlog_verson", url + "  获取新版本信息参数--" + new Gson().toJson(params));
        // The anonymous TypeToken subclass keeps the full generic type BaseEntity<VersionNew> at
        // runtime, which a plain class literal would lose to erasure. Every method below repeats
        // this pattern with its own payload type.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<VersionNew>>() {
        }.getType());
    }
    /**
     * 获取公共数据
     */
    public void getPublicData(final HttpCallback<PublicData> callback) {
        HashMap<String, String> params = new HashMap<>();

        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/guashan/v1/cate_option/index";
        Log.i("devlog", url + "  获取公共数据参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<PublicData>>() {
        }.getType());
    }
    /**
     * 获取积分返现list
     */
    public void getMainFanJiFenList(final HttpCallback<List<JiFenFanXianItem>> callback) {
        HashMap<String, String> params = new HashMap<>();

        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.index/moneyList";
        Log.i("devlog", url + "  获取积分返现list  参数 --" + new Gson().toJson(params));
        // The payload is a List, so the token must name List<JiFenFanXianItem> inside BaseEntity.
        // Without that, Gson would build generic maps instead of JiFenFanXianItem objects.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<JiFenFanXianItem>>>() {
        }.getType());
    }
    /**
     * 获取个人中心页数据
     */
    public void getMeCenterData(final HttpCallback<MeCenterData> callback) {
        HashMap<String, String> params = new HashMap<>();

        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.user/index";
        Log.i("devlog", url + "  获取个人中心页数据 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<MeCenterData>>() {
        }.getType());

    }
    /**
     *  领取优惠券
     */
    public void getYHQ(String activityid, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Method-specific fields are always put before addGeneralParams is called. HashMap accepts
        // a null value, so a null activityid is stored rather than rejected.
        params.put("activityid", activityid);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.coupon/saveCoupons";
        // The log is written before getRSAParams runs, so it shows the plain map. Gson omits
        // null-valued keys by default, so with a null activityid the logged JSON shows fewer keys
        // than the map holds.
        Log.i("devlog", url + "  领取优惠券 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }
    /**
     *  获取优惠券列表
     */
    public void getYHQList(String activityid, final HttpCallback<YHQShow> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("activityid", activityid);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.coupon/receiveCouponList";
        Log.i("devlog", url + "  获取优惠券列表 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<YHQShow>>() {
        }.getType());
    }

    /**
     *  isVip VIP 详情
     */
    public void getVIPDetail(String hotelid, final HttpCallback<VIPDetail> callback) {
        HashMap<String, String> params = new HashMap<>();
        // hotelid is the only field this call adds, and it is put as given, even when null or
        // empty.
        params.put("hotelid", hotelid);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/isVip";
        Log.i("devlog", url + "  VIP 详情 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<VIPDetail>>() {
        }.getType());
    }
    /**
     *  建议反馈
     */
    public void addJianyiFankui(String content, String picture_list, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // picture_list travels as one String, so the caller must pass the pictures already
        // combined into it.
        params.put("picture_list", picture_list);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.other/feedback";
        Log.i("devlog", url + "  建议反馈 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }

    /**
     *  点评提现
     */
    public void addDianPing(String order_id, String score, String content,String picture_ids, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        // score is sent as text and passed through unchecked, so any range it must fall in is not
        // enforced here.
        params.put("score", score);
        params.put("content", content);
        params.put("picture_ids", picture_ids);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.userComments/add";
        Log.i("devlog", url + "  点评提现 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }
}

/*
 * Sends requests for home-screen ads, dialog ads, cashback notices, the topic list, search data
 * and the waterfall feed. It also reads and edits the business card and personal page, records a
 * card share, and fetches a visitor list. Every method follows one sequence: put its own fields
 * into a new HashMap as strings, call the inherited addGeneralParams on it, log the map as JSON,
 * then hand getRSAParams of the map to the inherited request with the callback and a TypeToken for
 * BaseEntity of the expected payload. Two methods add some keys only when a check on their input
 * passes, so the sent keys can vary between calls. No fields are kept, so calls are independent.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.ADItem;
import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.MainItem;
import cn.pririlio.app.entity.MainSearchData;
import cn.pririlio.app.entity.NameValue;
import cn.pririlio.app.entity.ZhuanTiItem;
import cn.pririlio.app.entity.me.MingPianInfo;
import cn.pririlio.app.entity.me.PersonalPageInfo;
import cn.pririlio.app.entity.user.FangKeItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.utils.ZUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class OthersService extends BasicService {

    /**
     * The context is only forwarded to BasicService.
     */
    public OthersService(Context context) {
        super(context);
    }

    /**
     * 获取首页广告视频
     */
    public void getMainAdsData(String category, final HttpCallback<List<ADItem>> callback) {
        HashMap<String, String> params = new HashMap<>();

        // category is put unconditionally, so a null argument becomes a null-valued entry that the
        // Gson log line leaves out by default.
        params.put("category", category);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.indexWaterfall/ads";
        Log.i("devlog", url + "  首页酒店视频  参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<ADItem>>>() {
        }.getType());
    }

    /**
     * 获取 首页  dialog广告
     */
    public void getMainDialogAdsData(final HttpCallback<List<ADItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.indexWaterfall/dialog_ad";
        Log.i("devlog", url + "  首页  dialog广告  参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<ADItem>>>() {
        }.getType());
    }
    /**
     * 获取 首页  返现通知列表
     */
    public void getMainFanXianList(final HttpCallback<List<NameValue>> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2_1.notice/list";
        Log.i("devlog", url + "  首页  返现通知列表  参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<NameValue>>>() {
        }.getType());
    }
    /**
     * 获取 首页  专题列表
     */
    public void getMainZhuanTiList(final HttpCallback<List<ZhuanTiItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        // subject_area is fixed to "2" for this call, so callers cannot choose another value.
        params.put("subject_area", "2");
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.subject/list";
        Log.i("devlog", url + "  首页  专题列表  参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<ZhuanTiItem>>>() {
        }.getType());
    }
    /**
     * 获取 首页  搜索页数据
     */
    public void getMainSearchData(final HttpCallback<MainSearchData> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hotel/userOftenGo";
        Log.i("devlog", url + "  首页  搜索页数据  参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<MainSearchData>>() {
        }.getType());
    }
    /**
     * 获取首页瀑布流列表
     */
    public void getTypeVideoList(int page, int page_size, String type, String ecity_id, String lat, String lng, final HttpCallback<ListBean<MainItem>> callback) {
        HashMap<String, String> params = new HashMap<>();

        // Ints become decimal strings; for example, page 3 and page_size 20 become "3" and "20".
        // Note the key is size here, while getSexFangkeList sends the same kind of value under
        // page_size.
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(page_size));
        params.put("type", type);
        // isSubject is always "0" from this method; no parameter can change it.
        params.put("isSubject", "0");
        // ecity_id is stored even when null or empty, unlike the coordinates below, which are
        // filtered.
        params.put("ecity_id", ecity_id);
        //定位参数
        if (!ZUtil.isNullOrEmpty(lat) && !ZUtil.isNullOrEmpty(lng)) {
            params.put("lat", lat);
            params.put("lng", lng);
        }
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.indexWaterfall/index";
        Log.i("devlog", url + "  首页瀑布流  参数--" + new Gson().toJson(params));
        // The token names ListBean<MainItem> so Gson can build the paged wrapper with typed items
        // rather than generic maps.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<MainItem>>>() {
        }.getType());
    }
    /**
     * 获取名片信息
     */
    public void getMingPianInfo(final HttpCallback<MingPianInfo> callback) {
        // Only the general params are sent, so the data returned depends on what addGeneralParams
        // supplies.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/getBusinessCard";
        Log.i("devlog", url + "  名片信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<MingPianInfo>>() {
        }.getType());

    }
    /**
     * 修改名片信息
     */
    public void editMingPianInfo(String avatar_url, String mobile, String name, String email, String address,
                                 String company, String position, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // All seven card fields are put unconditionally, so null or empty arguments go into the
        // map as they are rather than being left out.
        params.put("avatar_url", avatar_url);
        params.put("mobile", mobile);
        params.put("name", name);
        params.put("email", email);
        params.put("address", address);
        params.put("company", company);
        params.put("position", position);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/updateBusinessCard";
        Log.i("devlog", url + "  修改名片信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }
    /**
     * 名片分享记录
     */
    public void sharedMingPian(final HttpCallback<EntityString> callback) {
        // No fields are added; the call only reports that a share happened, and the reply is read
        // as an EntityString.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v1.user/shareBusinessCard";
        Log.i("devlog", url + "  名片分享记录 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }
    /**
     * 个人主页信息
     */
    public void getPersonalPageInfo(String user_id, final HttpCallback<PersonalPageInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        // uid is added only when user_id passes the isNullOrEmpty check; otherwise the request
        // carries just the general params. The key sent is uid, not the argument's name.
        if (!ZUtil.isNullOrEmpty(user_id)) {
            params.put("uid", user_id);
        }
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.user/getPersonData";
        Log.i("devlog", url + "  个人主页信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<PersonalPageInfo>>() {
        }.getType());

    }

    /**
     * 修改个人主页信息
     */
    public void editPersonalPageInfo(String avatar_url, String nick_name, String birthday, String gender, String height,
                                     String weight, String city_name, String industry, String profession, String wechat,
                                     String standard, String signature, String picture_list, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        // Thirteen fields are put unconditionally. The put order differs from the parameter order
        // (wechat comes after signature), which has no effect because a HashMap keeps no insertion
        // order.
        params.put("avatar_url", avatar_url);
        params.put("nick_name", nick_name);
        params.put("birthday", birthday);
        params.put("gender", gender);
        params.put("height", height);
        params.put("weight", weight);
        params.put("city_name", city_name);
        params.put("industry", industry);
        params.put("profession", profession);
        params.put("standard", standard);
        params.put("signature", signature);
        params.put("wechat", wechat);
        // picture_list is a single String, so the caller must join multiple pictures into it
        // beforehand.
        params.put("picture_list", picture_list);
        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.user/updatePersonData";
        Log.i("devlog", url + "  修改个人主页信息 参数--" + new Gson().toJson(params));
        // The reply is read as an EntityString, the same wrapper type used by the card edit and
        // share calls.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());

    }
    /**
     * 异性访客列表
     */
    public void getSexFangkeList(int page, int page_size, final HttpCallback<ListBean<FangKeItem>> callback) {
        HashMap<String, String> params = new HashMap<>();

        // This endpoint takes the page size under the key page_size, not size as in
        // getTypeVideoList, so the two keys must not be swapped when editing either method.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));

        addGeneralParams(params);
        String url = "https://api.hotelbooking.example/hotel.v2.hello/sexyRecord";
        Log.i("devlog", url + "  异性访客列表 参数--" + new Gson().toJson(params));
        // The token names ListBean<FangKeItem>, so each item of the paged reply is built as a
        // FangKeItem.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<FangKeItem>>>() {
        }.getType());
    }
}

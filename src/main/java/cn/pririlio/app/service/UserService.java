/*
 * Sends the account requests of the signed-in user to one host. Each public method puts its own
 * arguments into a fresh map, gives the map to addGeneralParams, and logs the URL with the map as
 * JSON. It then passes the map through getRSAParams to BasicService.request, along with the
 * callback and the type the answer is parsed into. Apart from HOST the class holds no fields, so
 * the methods share no state and may be called in any order.
 */
package cn.pririlio.app.service;

import android.content.Context;
import android.util.Log;

import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.ListBean;
import cn.pririlio.app.entity.me.QianDaoInfo;
import cn.pririlio.app.entity.user.LevelGrownItem;
import cn.pririlio.app.entity.user.LevelItem;
import cn.pririlio.app.entity.user.SVipData;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.http.HttpCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Requests of the user account: login, profile, sign-in, levels, red packets and the super VIP page.
 * Each method builds its own local HashMap, so two requests in flight never share parameters.
 */
public class UserService extends BasicService {

    /**
     * Base address that every endpoint path below is appended to, so changing it moves all twelve
     * requests at once; login, for example, goes to HOST + "/hotel.v2.login/doLogin".
     */
    private static final String HOST = "https://api.hotelbooking.example";

    /**
     * The context is only handed on to BasicService; this class keeps no reference of its own.
     */
    public UserService(Context context) {
        super(context);
    }

    /**
     * 登录（手机号 + 短信验证码）
     */
    public void login(String phone, String check_code, String openinstall_code, String channel_code,
                      final HttpCallback<UserInfo> callback) {
        // The four arguments go into the map before addGeneralParams, so the log line below shows
        // both them and whatever addGeneralParams put in.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("check_code", check_code);
        params.put("openinstall_code", openinstall_code);
        params.put("channel_code", channel_code);
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.login/doLogin";
        // Logged before getRSAParams runs, so this shows the map as built here, not the form that
        // is sent.
        Log.i("devlog", url + "  登录 参数--" + new Gson().toJson(params));
        // The anonymous TypeToken subclass keeps the full generic type BaseEntity<UserInfo> past
        // erasure, so the answer can be parsed into a UserInfo for the callback; every method
        // below ends the same way with its own type argument.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<UserInfo>>() {
        }.getType());
    }

    /**
     * 获取短信验证码
     */
    public void getYZM(String phone, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        addGeneralParams(params);
        String url = HOST + "/hotel.v1.login/sendSms";
        Log.i("devlog", url + "  获取验证码 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 注销账号
     */
    public void userDelete(final HttpCallback<EntityString> callback) {
        // The map starts empty and holds only what addGeneralParams adds, since deleting the
        // account takes no argument here.
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.user/delUserInfo";
        Log.i("devlog", url + "  注销账号 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 修改昵称和头像（头像为空时保持原头像）
     */
    public void changeUserInfo(String nick_name, String user_avatar_url, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nick_name", nick_name);
        // Both values are put even when empty or null, because HashMap accepts null values, and
        // they reach getRSAParams unchanged.
        params.put("user_avatar_url", user_avatar_url);
        addGeneralParams(params);
        String url = HOST + "/hotel.v1.user/saveUserInfo";
        Log.i("devlog", url + "  修改用户信息 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 签到页数据
     */
    public void getSignPageData(final HttpCallback<QianDaoInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.signIn/index";
        Log.i("devlog", url + "  签到页数据 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<QianDaoInfo>>() {
        }.getType());
    }

    /**
     * 签到
     */
    public void getSignIn(final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        // Posts to the add path of the same signIn group whose index path getSignPageData reads.
        String url = HOST + "/hotel.v2.signIn/add";
        Log.i("devlog", url + "  签到 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 里程兑换积分
     */
    public void getExChangeLiCheng(final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.userIntegral/exchangeMoney";
        Log.i("devlog", url + "  里程兑换 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 输入邀请码领取红包
     */
    public void getHongBaoByYQM(String code, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", code);
        addGeneralParams(params);
        // The code is sent under the key "code" exactly as given, with no trimming or emptiness
        // check.
        String url = HOST + "/hotel.v2.coupon/receiveCoupons";
        Log.i("devlog", url + "  邀请码领红包 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 会员等级列表
     */
    public void getLevelList(final HttpCallback<List<LevelItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.userLevel/index";
        Log.i("devlog", url + "  会员等级 参数--" + new Gson().toJson(params));
        // The answer is parsed as one whole List<LevelItem>, not as a paged ListBean as in
        // getLevelDetailList.
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<List<LevelItem>>>() {
        }.getType());
    }

    /**
     * 里程值 / 成长值明细（type 1 里程，2 成长值）
     */
    public void getLevelDetailList(String type, int page, final HttpCallback<ListBean<LevelGrownItem>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // String.valueOf turns page 3 into "3"; type is passed on as the caller's string. Neither
        // value is range-checked here, so a zero or negative page is sent as is.
        params.put("page", String.valueOf(page));
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.userIntegral/list";
        Log.i("devlog", url + "  里程/成长值明细 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<ListBean<LevelGrownItem>>>() {
        }.getType());
    }

    /**
     * 领取等级红包
     */
    public void getLevelHongBao(String id, final HttpCallback<EntityString> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        addGeneralParams(params);
        String url = HOST + "/hotel.v2.userLevel/getLevelCoupon";
        Log.i("devlog", url + "  领取等级红包 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<EntityString>>() {
        }.getType());
    }

    /**
     * 超级会员页数据
     */
    public void getSuperVipData(final HttpCallback<SVipData> callback) {
        HashMap<String, String> params = new HashMap<>();
        addGeneralParams(params);
        // The only path in the class under hotel.v2_1; the others use hotel.v1 or hotel.v2.
        String url = HOST + "/hotel.v2_1.userCard/index";
        Log.i("devlog", url + "  超级会员 参数--" + new Gson().toJson(params));
        super.request(1, url, getRSAParams(params), callback, new TypeToken<BaseEntity<SVipData>>() {
        }.getType());
    }
}

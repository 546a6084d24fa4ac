package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Account endpoints: SMS code, login, account deletion, the user summary, profile name/avatar,
 * and the coupon activities (list and claim).
 *
 * The summary's level and level tag follow the user's growth records (see MeRoutes.levelOf).
 *
 * Tables used: users, coupon_activities {activityid,name,new_user}, coupons {id,activityid,...},
 * user_coupons {user_id,coupon_id,activityid,status: 0 unused, 1 used, 2 expired}, favorites and
 * browse_history {user_id,...} (counted in the summary), messages (a welcome message for new users).
 */
public class UserRoutes implements Routes {

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v1.login/sendSms", this::sendSms);
        s.api("/hotel.v2.login/doLogin", this::login);
        s.api("/hotel.v2.user/delUserInfo", this::deleteUser);
        s.api("/hotel.v2.user/index", this::summary);
        s.api("/hotel.v1.user/saveUserInfo", this::saveUserInfo);
        s.api("/hotel.v1.coupon/receiveCouponList", this::couponList);
        s.api("/hotel.v1.coupon/saveCoupons", this::saveCoupons);
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Sends (stores) a fresh 6-digit code for phone; Store.lastCodeFor(phone) reads it. */
    private Object sendSms(ApiRequest r) {
        String phone = r.first("phone", "mobile");
        if (!isPhone(phone)) {
            throw new ApiException("请输入正确的手机号");
        }
        String code = r.store().issueCode(phone);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return null;
    }

    /** Logs in with the code sent to phone; creates the account on first login; issues a token. */
    private Object login(ApiRequest r) {
        Store store = r.store();
        String phone = r.first("phone", "mobile");
        String code = r.first("check_code", "code", "yzm", "sms_code", "checkcode");
        if (!isPhone(phone)) {
            throw new ApiException("请输入正确的手机号");
        }
        if (code == null) {
            throw new ApiException("请输入验证码");
        }
        if (store.lastCodeFor(phone) == null) {
            throw new ApiException("请先获取验证码");
        }
        if (!store.useCode(phone, code.trim())) {
            throw new ApiException("验证码错误");
        }
        JsonObject u = store.userByPhone(phone);
        if (u == null) {
            u = store.createUser(phone);
            welcome(store, u);
        }
        String channel = r.first("channel_code", "channel");
        if (channel != null) {
            u.addProperty("channel_code", channel);
        }
        u.addProperty("last_login_time", Store.now());
        String token = store.issueToken(Store.str(u, "uid"));
        return userInfo(u, token);
    }

    /** The UserInfo the app caches after login. */
    public static JsonObject userInfo(JsonObject u, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", Store.str(u, "uid"));
        o.addProperty("token", token);
        o.addProperty("phone", Store.str(u, "phone"));
        o.addProperty("nick_name", Store.str(u, "nick_name"));
        o.addProperty("user_avatar_url", Store.str(u, "avatar_url"));
        o.addProperty("is_new_user_coupon", Store.num(u, "is_new_user_coupon", 0));
        o.addProperty("is_order", Store.num(u, "is_order", 0));
        o.addProperty("is_standard_order", Store.num(u, "is_standard_order", 0));
        o.addProperty("partner_id", Store.str(u, "partner_id"));
        return o;
    }

    private static void welcome(Store store, JsonObject u) {
        JsonObject m = new JsonObject();
        m.addProperty("id", store.nextId("messages"));
        m.addProperty("user_id", Store.str(u, "uid"));
        m.addProperty("type", "2");
        m.addProperty("event_type", "notice");
        m.addProperty("event_id", "");
        m.addProperty("content", "欢迎加入！新人优惠券已为您准备好，快去领取吧。");
        m.addProperty("show_red", 1);
        m.addProperty("user_name", "系统通知");
        m.addProperty("user_avatar", "");
        m.addProperty("create_time", Store.now());
        store.table("messages").add(m);
    }

    /** Deletes the account and all its data; its tokens stop working. */
    private Object deleteUser(ApiRequest r) {
        r.store().deleteUser(Store.str(r.requireUser(), "uid"));
        return null;
    }

    /** MeCenterData of the token's user; counts come from the stored rows. */
    private Object summary(ApiRequest r) {
        Store store = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nick_name", Store.str(u, "nick_name"));
        o.addProperty("avatar_url", Store.str(u, "avatar_url"));
        // The level comes from the user's growth records; the level tag follows it.
        int level = MeRoutes.levelOf(store, uid);
        JsonArray tags = new JsonArray();
        tags.add(MeRoutes.levelName(store, level));
        if (u.has("user_tags") && u.get("user_tags").isJsonArray()) {
            for (com.google.gson.JsonElement t : u.getAsJsonArray("user_tags")) {
                if (!t.getAsString().matches("V\\d+会员")) {
                    tags.add(t.getAsString());
                }
            }
        }
        o.add("user_tags", tags);
        o.addProperty("level_id", level);
        o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
        o.addProperty("partner_id", Store.str(u, "partner_id"));
        o.addProperty("is_user_card", Store.num(u, "is_user_card", 0));
        o.addProperty("collect", String.valueOf(store.where("favorites", "user_id", uid).size()));
        o.addProperty("browse", String.valueOf(store.where("browse_history", "user_id", uid).size()));
        o.addProperty("money", Store.str(u, "money").isEmpty() ? "0" : Store.str(u, "money"));
        o.addProperty("coupons", String.valueOf(Store.filter(store.where("user_coupons", "user_id", uid),
                c -> Store.num(c, "status", 0) == 0).size()));
        return o;
    }

    /** Changes nick name and avatar; an empty value keeps the current one. */
    private Object saveUserInfo(ApiRequest r) {
        JsonObject u = r.requireUser();
        String nick = r.param("nick_name", "");
        String avatar = r.param("user_avatar_url", r.param("avatar_url", ""));
        if (!nick.isEmpty()) {
            if (nick.length() > 20) {
                throw new ApiException("昵称不能超过20个字");
            }
            u.addProperty("nick_name", nick);
        }
        if (!avatar.isEmpty()) {
            u.addProperty("avatar_url", avatar);
        }
        return null;
    }

    /** YHQShow {list} of the coupons of an activity. */
    private Object couponList(ApiRequest r) {
        Store store = r.store();
        String act = r.require("activityid", "活动不存在");
        if (store.find("coupon_activities", "activityid", act) == null) {
            throw new ApiException("活动不存在");
        }
        String uid = r.uid();
        JsonArray list = new JsonArray();
        for (JsonObject c : store.where("coupons", "activityid", act)) {
            JsonObject o = c.deepCopy();
            o.addProperty("is_received", uid != null && hasClaimed(store, uid, act) ? 1 : 0);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("list", list);
        return out;
    }

    private static boolean hasClaimed(Store store, String uid, String act) {
        return !Store.filter(store.where("user_coupons", "user_id", uid), c -> act.equals(Store.str(c, "activityid"))).isEmpty();
    }

    /** Claims every coupon of an activity once per user; a new-user activity clears is_new_user_coupon. */
    private Object saveCoupons(ApiRequest r) {
        Store store = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        String act = r.require("activityid", "活动不存在");
        JsonObject activity = store.find("coupon_activities", "activityid", act);
        if (activity == null) {
            throw new ApiException("活动不存在");
        }
        if (hasClaimed(store, uid, act)) {
            throw new ApiException("您已领取过该优惠券");
        }
        if (Store.num(activity, "new_user", 0) == 1 && Store.num(u, "is_new_user_coupon", 0) != 1) {
            throw new ApiException("仅限新用户领取");
        }
        List<JsonObject> coupons = store.where("coupons", "activityid", act);
        for (JsonObject c : coupons) {
            JsonObject uc = c.deepCopy();
            uc.addProperty("coupon_id", Store.str(c, "id"));
            uc.addProperty("id", store.nextId("user_coupons"));
            uc.addProperty("user_id", uid);
            uc.addProperty("status", 0);
            uc.addProperty("create_time", Store.now());
            store.table("user_coupons").add(uc);
        }
        if (Store.num(activity, "new_user", 0) == 1) {
            u.addProperty("is_new_user_coupon", 0);
        }
        return null;
    }
}

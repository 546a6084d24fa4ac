package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoints of the account area: feedback, postal addresses, membership levels and their red
 * packets, mileage and growth history, the user's hotel reviews, red-packet codes, daily sign-in
 * with its tasks and the mileage-to-points exchange, and the points mall (balance, goods, redeem,
 * points detail, exchange records).
 *
 * Tables used (data/me.json): user_addresses {id,user_id,name,phone,area,address,is_default},
 * levels {id,name,min_point,benefit[]}, level_coupons {id,level_id,name,note,money,total,...},
 * integral_records {user_id,type "1" mileage / "2" growth,remarks,val,create_time},
 * sign_rewards (the 7 days of a sign-in round), sign_ins {user_id,date,day}, sign_tasks,
 * redeem_codes {code,...,total,used}, goods {id,...,integral,stock,sort}, goods_exchanges,
 * points_log {user_id,type,note,is_income 1/2,price,status,create_time}, feedback.
 * Read from other areas: users (points balance in "money"), user_coupons (home), hotel_comments
 * and hotels (hotel), orders, posts, post_comments, invoices, uploads, withdrawals and bank_cards
 * (misc), vip_orders (order).
 */
public class MeRoutes implements Routes {

    /** Mileage worth one point; exchanges go in whole points. */
    static final int MILEAGE_PER_POINT = 100;
    /** The least mileage that can be exchanged. */
    static final int MIN_EXCHANGE = 2000;

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v2.other/feedback", this::feedback);
        s.api("/hotel.v2.userAddress/list", this::addressList);
        s.api("/hotel.v2.userAddress/save", this::addressSave);
        s.api("/hotel.v2.userAddress/delete", this::addressDelete);
        s.api("/hotel.v2.userLevel/index", this::levels);
        s.api("/hotel.v2.userLevel/getLevelCoupon", this::levelCoupon);
        s.api("/hotel.v2.userIntegral/list", this::integralList);
        s.api("/hotel.v2_1.userComments/own", this::myReviews);
        s.api("/hotel.v2.coupon/receiveCoupons", this::redeemCode);
        s.api("/hotel.v2.signIn/index", this::signPage);
        s.api("/hotel.v2.signIn/add", this::signIn);
        s.api("/hotel.v2.userIntegral/exchangeMoney", this::exchangeMileage);
        s.api("/hotel.v1.user/myRebate", this::balances);
        s.api("/hotel.v1.goods/index", this::goodsList);
        s.api("/hotel.v1.goods/info", this::goodsInfo);
        s.api("/hotel.v1.goods/exchange", this::goodsExchange);
        s.api("/hotel.v1.user/allDetail", this::pointsDetail);
        s.api("/hotel.v1.user/withDrawal", this::exchangeRecords);
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("1\\d{10}");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time"))
                .thenComparingLong(o -> Store.toLong(Store.str(o, "id"), 0)).reversed());
        return out;
    }

    // ================================================================ feedback

    /** Stores a feedback text with up to three pictures uploaded before (comma-joined URLs). */
    private Object feedback(ApiRequest r) {
        Store s = r.store();
        String uid = r.uid();
        String content = r.param("content", "").trim();
        JsonArray pictures = new JsonArray();
        for (String url : r.param("picture_list", "").split(",")) {
            url = url.trim();
            if (url.isEmpty()) {
                continue;
            }
            if (s.find("uploads", "url", url) == null) {
                throw new ApiException("图片不存在，请重新上传");
            }
            pictures.add(url);
        }
        if (content.isEmpty() && pictures.size() == 0) {
            throw new ApiException("请填写反馈内容");
        }
        if (pictures.size() > 3) {
            throw new ApiException("最多上传3张图片");
        }
        if (content.length() > 500) {
            throw new ApiException("反馈内容不能超过500字");
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", s.nextId("feedback"));
        f.addProperty("user_id", uid == null ? "" : uid);
        f.addProperty("content", content);
        f.add("picture_list", pictures);
        f.addProperty("create_time", Store.now());
        s.table("feedback").add(f);
        return null;
    }

    // ================================================================ addresses

    private static List<JsonObject> addresses(Store s, String uid) {
        List<JsonObject> rows = s.where("user_addresses", "user_id", uid);
        rows.sort(Comparator.comparingInt((JsonObject o) -> -Store.num(o, "is_default", 0))
                .thenComparingLong(o -> -Store.toLong(Store.str(o, "id"), 0)));
        return rows;
    }

    /** The user's addresses, the default one first, then newest first. */
    private Object addressList(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses(r.store(), uid)) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "phone", "area", "address"}) {
                o.addProperty(k, Store.str(a, k));
            }
            o.addProperty("is_default", Store.num(a, "is_default", 0));
            out.add(o);
        }
        return out;
    }

    /** Adds (empty id) or changes one of the user's addresses; a default one clears the others' flag. */
    private Object addressSave(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String name = r.param("name", "").trim();
        String phone = r.param("phone", "").trim();
        String area = r.param("area", "").trim();
        String address = r.param("address", "").trim();
        if (name.isEmpty()) {
            throw new ApiException("请填写收货人");
        }
        if (!isPhone(phone)) {
            throw new ApiException("请输入正确的手机号");
        }
        if (area.isEmpty()) {
            throw new ApiException("请选择所在地区");
        }
        if (address.isEmpty()) {
            throw new ApiException("请填写详细地址");
        }
        JsonObject a;
        if (r.has("id")) {
            a = s.find("user_addresses", "id", r.param("id"));
            if (a == null || !uid.equals(Store.str(a, "user_id"))) {
                throw new ApiException("地址不存在");
            }
        } else {
            a = new JsonObject();
            a.addProperty("id", s.nextId("user_addresses"));
            a.addProperty("user_id", uid);
            a.addProperty("create_time", Store.now());
            s.table("user_addresses").add(a);
        }
        a.addProperty("name", name);
        a.addProperty("phone", phone);
        a.addProperty("area", area);
        a.addProperty("address", address);
        boolean isDefault = "1".equals(r.param("is_default", "0"));
        List<JsonObject> mine = s.where("user_addresses", "user_id", uid);
        if (isDefault) {
            for (JsonObject o : mine) {
                o.addProperty("is_default", 0);
            }
        }
        a.addProperty("is_default", isDefault ? 1 : 0);
        ensureDefault(s, uid);
        return null;
    }

    /** A user with addresses always has one default: the newest, when none is flagged. */
    private static void ensureDefault(Store s, String uid) {
        List<JsonObject> mine = addresses(s, uid);
        if (!mine.isEmpty() && Store.num(mine.get(0), "is_default", 0) != 1) {
            mine.get(0).addProperty("is_default", 1);
        }
    }

    private Object addressDelete(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String id = r.param("id", "");
        int n = s.remove("user_addresses", o -> id.equals(Store.str(o, "id")) && uid.equals(Store.str(o, "user_id")));
        if (n == 0) {
            throw new ApiException("地址不存在");
        }
        ensureDefault(s, uid);
        return null;
    }

    // ================================================================ growth, mileage, levels

    /** The sum of a user's records of one type ("1" mileage, "2" growth). */
    static int integralTotal(Store s, String uid, String type) {
        int sum = 0;
        for (JsonObject o : s.where("integral_records", "user_id", uid)) {
            if (type.equals(Store.str(o, "type"))) {
                sum += Store.num(o, "val", 0);
            }
        }
        return sum;
    }

    static void addIntegral(Store s, String uid, String type, String remarks, int val) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId("integral_records"));
        o.addProperty("user_id", uid);
        o.addProperty("type", type);
        o.addProperty("remarks", remarks);
        o.addProperty("val", val);
        o.addProperty("create_time", Store.now());
        s.table("integral_records").add(o);
    }

    private static List<JsonObject> levelRows(Store s) {
        List<JsonObject> rows = new ArrayList<>(s.table("levels"));
        rows.sort(Comparator.comparingInt(o -> Store.num(o, "min_point", 0)));
        return rows;
    }

    /** The level (1-based position in the level table) the user's growth reaches; 1 when there are no levels. */
    public static int levelOf(Store s, String uid) {
        int growth = integralTotal(s, uid, "2");
        int level = 1;
        List<JsonObject> rows = levelRows(s);
        for (int i = 0; i < rows.size(); i++) {
            if (growth >= Store.num(rows.get(i), "min_point", 0)) {
                level = i + 1;
            }
        }
        return level;
    }

    /** The name of a level (1-based), e.g. "V3会员". */
    public static String levelName(Store s, int level) {
        List<JsonObject> rows = levelRows(s);
        return level >= 1 && level <= rows.size() ? Store.str(rows.get(level - 1), "name") : "V" + level + "会员";
    }

    /** LevelItem list: every level, the user's current one flagged, with its packets' status for this user. */
    private Object levels(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        int growth = integralTotal(s, uid, "2");
        int current = levelOf(s, uid);
        List<JsonObject> rows = levelRows(s);
        if (rows.isEmpty()) {
            throw new ApiException("暂无会员等级信息");
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject l = rows.get(i);
            boolean last = i == rows.size() - 1;
            int max = last ? Math.max(growth, Store.num(l, "min_point", 0)) : Store.num(rows.get(i + 1), "min_point", 0);
            JsonObject o = new JsonObject();
            o.addProperty("name", Store.str(l, "name"));
            String diff;
            if (i + 1 > current) {
                diff = "还需" + (Store.num(l, "min_point", 0) - growth) + "成长值达到" + Store.str(l, "name");
            } else if (current == rows.size()) {
                diff = "您已是最高等级";
            } else {
                JsonObject next = rows.get(current);
                diff = "再获得" + (Store.num(next, "min_point", 0) - growth) + "成长值升级为" + Store.str(next, "name");
            }
            o.addProperty("diff_content", diff);
            o.addProperty("is_default", i + 1 == current ? 1 : 0);
            o.addProperty("user_point", growth);
            o.addProperty("max_point", max);
            o.add("benefit", l.has("benefit") ? l.get("benefit").deepCopy() : new JsonArray());
            JsonArray packets = new JsonArray();
            for (JsonObject c : s.where("level_coupons", "level_id", Store.str(l, "id"))) {
                int got = claimedCount(s, uid, Store.str(c, "id"));
                int total = Store.num(c, "total", 1);
                JsonObject p = new JsonObject();
                p.addProperty("id", Store.str(c, "id"));
                p.addProperty("name", Store.str(c, "name"));
                p.addProperty("note", Store.str(c, "note"));
                p.addProperty("money", Store.str(c, "money"));
                p.addProperty("total", total);
                p.addProperty("get_total", got);
                p.addProperty("status", i + 1 > current ? 0 : got < total ? 1 : 2);
                packets.add(p);
            }
            o.add("hongbao", packets);
            out.add(o);
        }
        return out;
    }

    private static int claimedCount(Store s, String uid, String levelCouponId) {
        return Store.filter(s.where("user_coupons", "user_id", uid),
                c -> levelCouponId.equals(Store.str(c, "level_coupon_id"))).size();
    }

    /** Claims one red packet of a level the user has reached, up to its per-user limit. */
    private Object levelCoupon(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject c = s.find("level_coupons", "id", r.param("id", ""));
        if (c == null) {
            throw new ApiException("红包不存在");
        }
        int level = 0;
        List<JsonObject> rows = levelRows(s);
        for (int i = 0; i < rows.size(); i++) {
            if (Store.str(rows.get(i), "id").equals(Store.str(c, "level_id"))) {
                level = i + 1;
            }
        }
        if (level == 0 || level > levelOf(s, uid)) {
            throw new ApiException("您的会员等级不足，暂不可领取");
        }
        if (claimedCount(s, uid, Store.str(c, "id")) >= Store.num(c, "total", 1)) {
            throw new ApiException("该红包已领取");
        }
        JsonObject uc = newUserCoupon(s, uid, Store.str(c, "name"), Store.str(c, "money"),
                Store.str(c, "min_price_limit"), LocalDate.now().toString(),
                LocalDate.now().plusDays(Store.num(c, "days", 30)).toString());
        uc.addProperty("activityid", "level");
        uc.addProperty("level_coupon_id", Store.str(c, "id"));
        s.table("user_coupons").add(uc);
        return null;
    }

    private static JsonObject newUserCoupon(Store s, String uid, String title, String money, String minPrice, String start, String end) {
        JsonObject uc = new JsonObject();
        uc.addProperty("id", s.nextId("user_coupons"));
        uc.addProperty("user_id", uid);
        uc.addProperty("coupon_id", "");
        uc.addProperty("title", title);
        uc.addProperty("money", money);
        uc.addProperty("discount_type", 1);
        uc.addProperty("min_price_limit", minPrice);
        uc.addProperty("start_date", start);
        uc.addProperty("end_date", end);
        uc.addProperty("status", 0);
        uc.addProperty("create_time", Store.now());
        return uc;
    }

    /** ListBean {data:[{remarks,create_time,val_name}], page_total, point}: records of one type, newest first. */
    private Object integralList(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String type = r.param("type", "1");
        List<JsonObject> rows = newestFirst(Store.filter(s.where("integral_records", "user_id", uid),
                o -> type.equals(Store.str(o, "type"))));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject o : rows) {
            int v = Store.num(o, "val", 0);
            JsonObject i = new JsonObject();
            i.addProperty("remarks", Store.str(o, "remarks"));
            i.addProperty("create_time", Store.str(o, "create_time"));
            i.addProperty("val_name", (v >= 0 ? "+" : "") + v);
            items.add(i);
        }
        JsonObject out = Store.listBean(items, r, 10, "data");
        out.addProperty("point", String.valueOf(integralTotal(s, uid, type)));
        return out;
    }

    // ================================================================ reviews, red-packet codes

    /** The hotel reviews the user wrote (hotel_comments with their user_id), newest first, each under its post id. */
    private Object myReviews(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : newestFirst(s.where("hotel_comments", "user_id", uid))) {
            JsonObject hotel = s.find("hotels", "hotel_id", Store.str(c, "hotel_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", FindRoutes.REVIEW_POST + Store.str(c, "id"));
            o.addProperty("hotel_name", hotel != null ? Store.str(hotel, "hotel_name") : Store.str(c, "hotel_name"));
            o.addProperty("update_time", Store.str(c, "create_time"));
            o.addProperty("score", Store.str(c, "score"));
            o.addProperty("content", Store.str(c, "content"));
            o.add("pictures", c.has("pictures") && c.get("pictures").isJsonArray() ? c.get("pictures").deepCopy() : new JsonArray());
            items.add(o);
        }
        return Store.listBean(items, r, 10, "data");
    }

    /** A red-packet code gives its coupon once per user, while it is valid and not all given out. */
    private Object redeemCode(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String code = r.param("code", "").trim();
        JsonObject c = null;
        for (JsonObject o : s.table("redeem_codes")) {
            if (Store.str(o, "code").equalsIgnoreCase(code)) {
                c = o;
            }
        }
        if (code.isEmpty() || c == null) {
            throw new ApiException("红包口令不存在");
        }
        String today = LocalDate.now().toString();
        if (today.compareTo(Store.str(c, "start_date")) < 0 || today.compareTo(Store.str(c, "end_date")) > 0) {
            throw new ApiException("红包口令已过期");
        }
        String key = "code:" + Store.str(c, "code");
        if (!Store.filter(s.where("user_coupons", "user_id", uid), o -> key.equals(Store.str(o, "activityid"))).isEmpty()) {
            throw new ApiException("您已领取过该红包");
        }
        if (Store.num(c, "used", 0) >= Store.num(c, "total", 0)) {
            throw new ApiException("红包已被领完");
        }
        JsonObject uc = newUserCoupon(s, uid, Store.str(c, "title"), Store.str(c, "money"),
                Store.str(c, "min_price_limit"), Store.str(c, "start_date"), Store.str(c, "end_date"));
        uc.addProperty("activityid", key);
        uc.addProperty("discount_type", Store.num(c, "discount_type", 1));
        s.table("user_coupons").add(uc);
        c.addProperty("used", Store.num(c, "used", 0) + 1);
        return null;
    }

    // ================================================================ sign-in, tasks, mileage exchange

    private static JsonObject lastSign(Store s, String uid) {
        JsonObject last = null;
        for (JsonObject o : s.where("sign_ins", "user_id", uid)) {
            if (last == null || Store.str(o, "date").compareTo(Store.str(last, "date")) > 0) {
                last = o;
            }
        }
        return last;
    }

    /**
     * Days of the current round already signed: a round goes on while the user signs on
     * consecutive days, and starts over after a missed day or a completed round.
     */
    private static int roundDaysDone(Store s, String uid, LocalDate today, int roundLength) {
        JsonObject last = lastSign(s, uid);
        if (last == null) {
            return 0;
        }
        String date = Store.str(last, "date");
        int day = Store.num(last, "day", 1);
        if (date.equals(today.toString())) {
            return day;
        }
        if (date.equals(today.minusDays(1).toString()) && day < roundLength) {
            return day;
        }
        return 0;
    }

    private static List<JsonObject> signRewards(Store s) {
        List<JsonObject> rows = new ArrayList<>(s.table("sign_rewards"));
        rows.sort(Comparator.comparingInt(o -> Store.num(o, "day", 0)));
        return rows;
    }

    private static String taskDone(Store s, JsonObject u, String type) {
        String uid = Store.str(u, "uid");
        switch (type) {
            case "auth":
                return Store.num(u, "is_authorization", 0) == 1 ? "1" : "0";
            case "shoucixiadan":
                return s.where("orders", "user_id", uid).isEmpty() ? "0" : "1";
            case "publish":
                return s.where("posts", "user_id", uid).isEmpty() ? "0" : "1";
            case "comment":
                return s.where("post_comments", "user_id", uid).isEmpty() ? "0" : "1";
            case "fapiao":
                return s.where("invoices", "user_id", uid).isEmpty() ? "0" : "1";
            default:
                return "0";
        }
    }

    /** QianDaoInfo: mileage and its worth in points, today's state, the 7 days of the round, the tasks. */
    private Object signPage(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        LocalDate today = LocalDate.now();
        List<JsonObject> rewards = signRewards(s);
        int done = roundDaysDone(s, uid, today, rewards.size());
        JsonObject last = lastSign(s, uid);
        boolean signedToday = last != null && Store.str(last, "date").equals(today.toString());
        int mileage = integralTotal(s, uid, "1");
        JsonObject o = new JsonObject();
        o.addProperty("mileage_point", mileage);
        o.addProperty("mileage_money", String.valueOf(Math.max(0, mileage) / MILEAGE_PER_POINT));
        o.addProperty("today_sign_status", signedToday ? 2 : 1);
        JsonArray days = new JsonArray();
        for (JsonObject rw : rewards) {
            int day = Store.num(rw, "day", 0);
            boolean gift = Store.num(rw, "is_libao", 0) == 1;
            JsonObject d = new JsonObject();
            d.addProperty("day", day + "天");
            d.addProperty("mileage_point", Store.num(rw, "mileage_point", 0));
            d.addProperty("status", day <= done ? (gift ? 2 : 1) : 0);
            d.addProperty("is_libao", gift ? 1 : 0);
            days.add(d);
        }
        o.add("sign_list", days);
        JsonArray tasks = new JsonArray();
        for (JsonObject t : s.table("sign_tasks")) {
            JsonObject x = t.deepCopy();
            boolean finished = "1".equals(taskDone(s, u, Store.str(t, "type")));
            x.addProperty("status", finished ? 1 : 0);
            if (finished) {
                x.addProperty("button_name", "已完成");
            }
            tasks.add(x);
        }
        o.add("task_list", tasks);
        return o;
    }

    /** Signs today in (once a day): the day's mileage of the round, recorded as a mileage record. */
    private Object signIn(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        LocalDate today = LocalDate.now();
        JsonObject last = lastSign(s, uid);
        if (last != null && Store.str(last, "date").equals(today.toString())) {
            throw new ApiException("今天已经签到过了，明天再来吧");
        }
        List<JsonObject> rewards = signRewards(s);
        if (rewards.isEmpty()) {
            throw new ApiException("签到活动未开始");
        }
        int day = roundDaysDone(s, uid, today, rewards.size()) + 1;
        JsonObject rw = rewards.get(day - 1);
        int points = Store.num(rw, "mileage_point", 0);
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId("sign_ins"));
        o.addProperty("user_id", uid);
        o.addProperty("date", today.toString());
        o.addProperty("day", day);
        o.addProperty("mileage_point", points);
        o.addProperty("create_time", Store.now());
        s.table("sign_ins").add(o);
        addIntegral(s, uid, "1", Store.num(rw, "is_libao", 0) == 1 ? "连续签到" + day + "天礼包" : "每日签到", points);
        return null;
    }

    /** Turns whole hundreds of mileage into points (100 mileage = 1 point) once the user has 2000. */
    private Object exchangeMileage(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        int mileage = integralTotal(s, uid, "1");
        if (mileage < MIN_EXCHANGE) {
            throw new ApiException("您的里程余额不足" + MIN_EXCHANGE + "，请获得更多里程后兑换");
        }
        int points = mileage / MILEAGE_PER_POINT;
        addIntegral(s, uid, "1", "兑换" + points + "积分", -points * MILEAGE_PER_POINT);
        setBalance(u, balance(u).add(BigDecimal.valueOf(points)));
        addPointsLog(s, uid, "里程兑换", points * MILEAGE_PER_POINT + "里程兑换积分", 1, BigDecimal.valueOf(points), "已到账");
        return null;
    }

    // ================================================================ points mall

    /** The user's points balance (users.money). */
    static BigDecimal balance(JsonObject u) {
        try {
            return new BigDecimal(Store.str(u, "money").isEmpty() ? "0" : Store.str(u, "money"));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    static void setBalance(JsonObject u, BigDecimal v) {
        u.addProperty("money", v.setScale(2, RoundingMode.DOWN).toPlainString());
    }

    /** Adds a row to the user's points detail (is_income 1 income, 2 expense). */
    public static void addPointsLog(Store s, String uid, String type, String note, int isIncome, BigDecimal price, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.nextId("points_log"));
        o.addProperty("user_id", uid);
        o.addProperty("type", type);
        o.addProperty("note", note);
        o.addProperty("is_income", isIncome);
        o.addProperty("price", price.setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("status", status);
        o.addProperty("create_time", Store.now());
        s.table("points_log").add(o);
    }

    /** JiFenMainData: balance, rebate and invite points, number of bank cards. */
    private Object balances(ApiRequest r) {
        JsonObject u = r.requireUser();
        JsonObject o = new JsonObject();
        o.addProperty("money", balance(u).setScale(2, RoundingMode.DOWN).toPlainString());
        o.addProperty("bookmoney", Store.str(u, "bookmoney").isEmpty() ? "0" : Store.str(u, "bookmoney"));
        o.addProperty("invitemoney", Store.str(u, "invitemoney").isEmpty() ? "0" : Store.str(u, "invitemoney"));
        o.addProperty("usedbankcount", String.valueOf(r.store().where("bank_cards", "user_id", Store.str(u, "uid")).size()));
        return o;
    }

    private static JsonObject goodsItem(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(g, "id"));
        o.addProperty("name", Store.str(g, "name"));
        o.addProperty("spec", Store.str(g, "spec"));
        o.addProperty("price", Store.str(g, "price"));
        o.addProperty("integral", Store.num(g, "integral", 0));
        o.addProperty("picture_url", Store.str(g, "picture_url"));
        o.addProperty("stock", Store.num(g, "stock", 0));
        return o;
    }

    /** The catalogue by sort (highest first), paged by page/page_size. */
    private Object goodsList(ApiRequest r) {
        List<JsonObject> rows = new ArrayList<>(r.store().table("goods"));
        rows.sort(Comparator.comparingInt(o -> -Store.num(o, "sort", 0)));
        List<JsonElement> items = new ArrayList<>();
        for (JsonObject g : rows) {
            items.add(goodsItem(g));
        }
        return Store.listBean(items, r, 20, "list");
    }

    private Object goodsInfo(ApiRequest r) {
        JsonObject g = r.store().find("goods", "id", r.param("goods_id", ""));
        if (g == null) {
            throw new ApiException("商品不存在或已下架");
        }
        JsonObject o = goodsItem(g);
        o.add("detail_arr", g.has("detail_arr") ? g.get("detail_arr").deepCopy() : new JsonArray());
        return o;
    }

    /** Redeems one item for its points (the server's price) to a shipping address: lowers the balance and the stock. */
    private Object goodsExchange(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        JsonObject g = s.find("goods", "id", r.param("goods_id", ""));
        if (g == null) {
            throw new ApiException("商品不存在或已下架");
        }
        String name = r.param("name", "").trim();
        String phone = r.param("phone", "").trim();
        String address = r.param("address", "").trim();
        if (name.isEmpty() || address.isEmpty()) {
            throw new ApiException("请填写收货人和收货地址");
        }
        if (!isPhone(phone)) {
            throw new ApiException("请输入正确的手机号");
        }
        if (Store.num(g, "stock", 0) <= 0) {
            throw new ApiException("商品已兑完");
        }
        BigDecimal need = BigDecimal.valueOf(Store.num(g, "integral", 0));
        BigDecimal have = balance(u);
        if (have.compareTo(need) < 0) {
            throw new ApiException("积分不足，当前积分" + have.setScale(2, RoundingMode.DOWN).toPlainString() + "，需要" + need);
        }
        setBalance(u, have.subtract(need));
        g.addProperty("stock", Store.num(g, "stock", 0) - 1);
        JsonObject e = new JsonObject();
        e.addProperty("id", s.nextId("goods_exchanges"));
        e.addProperty("user_id", uid);
        e.addProperty("goods_id", Store.str(g, "id"));
        e.addProperty("goods_name", Store.str(g, "name"));
        e.addProperty("integral", need.intValue());
        e.addProperty("name", name);
        e.addProperty("phone", phone);
        e.addProperty("address", address);
        e.addProperty("status", "待发货");
        e.addProperty("create_time", Store.now());
        s.table("goods_exchanges").add(e);
        addPointsLog(s, uid, "积分兑换", "兑换 " + Store.str(g, "name"), 2, need, "已完成");
        return null;
    }

    private static JsonObject detailRow(String type, String note, String time, int isIncome, String price, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("note", note);
        o.addProperty("create_time", time);
        o.addProperty("is_income", isIncome);
        o.addProperty("price", price);
        o.addProperty("status", status);
        return o;
    }

    /**
     * Points detail, newest first: the points log, withdrawals to bank cards and Super VIP bought
     * with points; type "1" income only, "2" expense only, else all.
     */
    private Object pointsDetail(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String type = r.param("type", "0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.where("points_log", "user_id", uid)) {
            rows.add(detailRow(Store.str(o, "type"), Store.str(o, "note"), Store.str(o, "create_time"),
                    Store.num(o, "is_income", 1), Store.str(o, "price"), Store.str(o, "status")));
        }
        for (JsonObject w : s.where("withdrawals", "user_id", uid)) {
            rows.add(detailRow("积分提现", "提现至银行卡", Store.str(w, "create_time"), 2,
                    Store.str(w, "money"), Store.str(w, "status_name")));
        }
        for (JsonObject v : s.where("vip_orders", "user_id", uid)) {
            if (Store.num(v, "integral", 0) > 0 && "paid".equals(Store.str(v, "status"))) {
                rows.add(detailRow("开通超级会员", "积分支付 " + Store.str(v, "month") + "个月", Store.str(v, "create_time"), 2,
                        Store.str(v, "integral"), "已完成"));
            }
        }
        if (type.equals("1") || type.equals("2")) {
            int want = Integer.parseInt(type);
            rows = Store.filter(rows, o -> (Store.num(o, "is_income", 1) == 2 ? 2 : 1) == want);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        return Store.listBean(rows, r, 10, "list");
    }

    /** Exchange records, newest first: goods redeemed and points withdrawn to bank cards. */
    private Object exchangeRecords(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.where("goods_exchanges", "user_id", uid)) {
            rows.add(detailRow("积分兑换", "兑换 " + Store.str(e, "goods_name"), Store.str(e, "create_time"), 2,
                    Store.str(e, "integral"), Store.str(e, "status")));
        }
        for (JsonObject w : s.where("withdrawals", "user_id", uid)) {
            rows.add(detailRow("积分提现", "提现至银行卡", Store.str(w, "create_time"), 2,
                    Store.str(w, "money"), Store.str(w, "status_name")));
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        return Store.listBean(rows, r, 10, "list");
    }
}

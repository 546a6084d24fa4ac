package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints of the home tabs: the waterfall feed, ads, rebate notices, features (tab 1); the
 * community feeds (tab 2); the order list (tab 3; cancelling is OrderRoutes'); messages (tab 4).
 *
 * Tables used (data/home.json): feed, ads, dialog_ads, notices, subjects, posts, post_diggs
 * {user_id,time_id}, post_comments {time_id,...}, topics, user_follows {user_id,followed_user_id},
 * orders (see {@link #ORDER_STATES}), messages, message_types.
 */
public class HomeRoutes implements Routes {

    /**
     * An order row's "state" (unpaid, booked, stayed, cancelled) and the list "status" tab it is
     * shown under: 1 unpaid, 2 upcoming trip, 4 stayed, 5 cancelled (0 = all).
     */
    public static final String[][] ORDER_STATES = {{"1", "unpaid"}, {"2", "booked"}, {"4", "stayed"}, {"5", "cancelled"}};

    @Override
    public void register(StubServer s) {
        // tab 1
        s.api("/hotel.v2.indexWaterfall/index", this::feed);
        s.api("/hotel.v2.indexWaterfall/ads", this::ads);
        s.api("/hotel.v2.indexWaterfall/dialog_ad", r -> Store.array(r.store().table("dialog_ads")));
        s.api("/hotel.v2_1.notice/list", this::notices);
        s.api("/hotel.v2.subject/list", this::subjects);
        // tab 2
        s.api("/hotel.v2.time/index", this::timeIndex);
        s.api("/hotel.v2.time/follow", this::timeFollow);
        s.api("/hotel.v2.time/nearby", this::nearby);
        s.api("/hotel.v2.topic/index", this::topics);
        // tab 3
        s.api("/hotel.v2.order/list", this::orderList);
        // tab 4
        s.api("/hotel.v2.message/list", this::messageList);
        s.api("/hotel.v2.message/read_one", this::messageReadOne);
        s.api("/hotel.v2.message/read_all", this::messageReadAll);
    }

    // ---------------------------------------------------------------- tab 1

    /** type 4 (or 0/empty) = everything, else that item type; city ecity_id; nearest first when lat/lng given. */
    private Object feed(ApiRequest r) {
        String type = r.param("type", "4");
        boolean all = type.equals("4") || type.equals("0");
        String city = r.param("ecity_id", "");
        List<JsonObject> rows = Store.filter(r.store().table("feed"), o ->
                (all || type.equals(Store.str(o, "type")))
                        && (city.isEmpty() || Store.str(o, "ecity_id").isEmpty() || city.equals(Store.str(o, "ecity_id"))));
        rows.sort(Comparator.comparingInt(o -> -Store.num(o, "sort", 0)));
        if (r.has("lat") && r.has("lng")) {
            double lat = r.doubleParam("lat", 0);
            double lng = r.doubleParam("lng", 0);
            rows.sort(Comparator.comparingDouble(o -> o.has("lat") && o.has("lng")
                    ? Store.distanceKm(lat, lng, Store.dbl(o, "lat", 0), Store.dbl(o, "lng", 0))
                    : Double.MAX_VALUE));
        }
        return Store.listBean(rows, r, 10, "list");
    }

    private Object ads(ApiRequest r) {
        String category = r.param("category", "");
        return Store.array(Store.filter(r.store().table("ads"),
                o -> category.isEmpty() || category.equals(Store.str(o, "category"))));
    }

    /** Newest first (rows are kept newest first; other areas add with table("notices").add(0, row)). */
    private Object notices(ApiRequest r) {
        JsonArray out = new JsonArray();
        for (JsonObject n : r.store().table("notices")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", Store.str(n, "name"));
            o.addProperty("value", Store.str(n, "value"));
            out.add(o);
        }
        return out;
    }

    private Object subjects(ApiRequest r) {
        String area = r.param("subject_area", "");
        List<JsonObject> rows = Store.filter(r.store().table("subjects"),
                o -> area.isEmpty() || area.equals(Store.str(o, "subject_area")));
        rows.sort(Comparator.comparingInt(o -> Store.num(o, "sort", 0)));
        return Store.array(rows);
    }

    // ---------------------------------------------------------------- tab 2

    /** type -1 all / 0 posts / 1 trips; city_id and user_id filter when sent; newest first. */
    private Object timeIndex(ApiRequest r) {
        String type = r.param("type", "-1");
        String city = r.param("city_id", "");
        String user = r.param("user_id", "");
        List<JsonObject> rows = Store.filter(r.store().table("posts"), o ->
                (type.equals("-1") || type.equals(Store.str(o, "type")))
                        && (city.isEmpty() || city.equals(Store.str(o, "city_id")))
                        && (user.isEmpty() || user.equals(Store.str(o, "user_id"))));
        JsonObject out = Store.listBean(findItems(r.store(), newestFirst(rows), r.uid()), r, 10, "data");
        if ("1".equals(r.param("isrank"))) {
            out.add("rank", new JsonObject());
        }
        return out;
    }

    /** Posts of the users the token's user follows, newest first. */
    private Object timeFollow(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        Set<String> followed = followedBy(r.store(), uid);
        List<JsonObject> rows = Store.filter(r.store().table("posts"), o -> followed.contains(Store.str(o, "user_id")));
        return Store.listBean(findItems(r.store(), newestFirst(rows), uid), r, 10, "data");
    }

    /**
     * Users near latitude/longitude (nearest first), by gender (0 any) and age range (0 = no
     * bound); without a position, those of city_id. banpei=1 answers every match on one page.
     */
    private Object nearby(ApiRequest r) {
        Store store = r.store();
        String me = r.uid();
        boolean hasPos = r.has("latitude") && r.has("longitude");
        double lat = r.doubleParam("latitude", 0);
        double lng = r.doubleParam("longitude", 0);
        int gender = r.intParam("gender", 0);
        int minAge = r.intParam("min_age", 0);
        int maxAge = r.intParam("max_age", 0);
        String city = r.param("city_id", "");
        List<JsonObject> users = Store.filter(store.table("users"), u -> {
            if (Store.str(u, "uid").equals(me) || !u.has("lat") || !u.has("lng")) {
                return false;
            }
            if (gender != 0 && Store.num(u, "gender", 0) != gender) {
                return false;
            }
            int age = Store.num(u, "age", 0);
            if (minAge > 0 && age < minAge || maxAge > 0 && age > maxAge) {
                return false;
            }
            return hasPos || city.isEmpty() || city.equals(Store.str(u, "city_id"));
        });
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : users) {
            JsonObject o = new JsonObject();
            double km = hasPos ? Store.distanceKm(lat, lng, Store.dbl(u, "lat", 0), Store.dbl(u, "lng", 0)) : 0;
            o.addProperty("user_id", Store.str(u, "uid"));
            o.addProperty("user_name", Store.str(u, "nick_name"));
            o.addProperty("user_avatar", Store.str(u, "avatar_url"));
            o.addProperty("age", Store.str(u, "age"));
            o.addProperty("gender", Store.num(u, "gender", 0));
            o.addProperty("distance", hasPos ? Store.distanceText(km) : "");
            o.addProperty("km", km);
            o.addProperty("status", Store.num(u, "status", 0));
            o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
            items.add(o);
        }
        items.sort(Comparator.comparingDouble(o -> Store.dbl(o, "km", 0)));
        for (JsonObject o : items) {
            o.remove("km");
        }
        if ("1".equals(r.param("banpei"))) {
            return Store.listBean(items, 1, Math.max(1, items.size()), "data");
        }
        return Store.listBean(items, r, 20, "data");
    }

    /** Topics whose name or text contains keyword; time_num counts the posts carrying each. */
    private Object topics(ApiRequest r) {
        Store store = r.store();
        String kw = r.param("keyword", "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = Store.filter(store.table("topics"), t -> kw.isEmpty()
                || Store.str(t, "name").toLowerCase(Locale.ROOT).contains(kw)
                || Store.str(t, "content").toLowerCase(Locale.ROOT).contains(kw));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : rows) {
            items.add(topicItem(store, t));
        }
        items.sort(Comparator.comparingInt(o -> -Store.num(o, "view_num", 0)));
        return Store.listBean(items, r, 10, "data");
    }

    /** A topic row as HuaTiItem, with time_num counted from the posts. */
    public static JsonObject topicItem(Store store, JsonObject t) {
        JsonObject o = t.deepCopy();
        String id = Store.str(t, "id");
        int n = 0;
        for (JsonObject p : store.table("posts")) {
            if (p.has("topics") && p.get("topics").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("topics")) {
                    if (e.isJsonObject() && id.equals(Store.str(e.getAsJsonObject(), "topic_id"))) {
                        n++;
                    }
                }
            }
        }
        o.addProperty("time_num", String.valueOf(n));
        o.addProperty("view_num", Store.str(t, "view_num"));
        return o;
    }

    /** The user ids a user follows (table user_follows). */
    public static Set<String> followedBy(Store store, String uid) {
        Set<String> s = new HashSet<>();
        if (uid == null) {
            return s;
        }
        for (JsonObject f : store.where("user_follows", "user_id", uid)) {
            s.add(Store.str(f, "followed_user_id"));
        }
        return s;
    }

    public static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time"))
                .thenComparingLong(o -> Store.toLong(Store.str(o, "id"), 0)).reversed());
        return rows;
    }

    public static List<JsonObject> findItems(Store store, List<JsonObject> posts, String viewerUid) {
        Set<String> followed = followedBy(store, viewerUid);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            out.add(findItem(store, p, viewerUid, followed));
        }
        return out;
    }

    /**
     * A posts row as FindItem: author fields from users, digg_num/comment_num counted from
     * post_diggs/post_comments, isdigg/isfollow for the viewer, non-null pictures/topics/hotel.
     */
    public static JsonObject findItem(Store store, JsonObject p, String viewerUid, Set<String> followed) {
        JsonObject o = p.deepCopy();
        String id = Store.str(p, "id");
        JsonObject u = store.userById(Store.str(p, "user_id"));
        o.addProperty("user_name", Store.str(u, "nick_name"));
        o.addProperty("user_avatar", Store.str(u, "avatar_url"));
        o.addProperty("user_age", Store.str(u, "age").isEmpty() ? "0" : Store.str(u, "age"));
        o.addProperty("user_height", Store.str(u, "height").isEmpty() ? "0" : Store.str(u, "height"));
        o.addProperty("user_gender", Store.num(u, "gender", 0));
        o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
        o.addProperty("goddess", Store.num(u, "goddess", 0));
        o.addProperty("is_weixin", Store.str(u, "wechat").isEmpty() ? 0 : 1);
        int diggs = 0;
        boolean mine = false;
        for (JsonObject d : store.where("post_diggs", "time_id", id)) {
            diggs++;
            if (viewerUid != null && viewerUid.equals(Store.str(d, "user_id"))) {
                mine = true;
            }
        }
        o.addProperty("digg_num", diggs);
        o.addProperty("isdigg", mine ? 1 : 0);
        o.addProperty("comment_num", String.valueOf(store.where("post_comments", "time_id", id).size()));
        o.addProperty("isfollow", followed.contains(Store.str(p, "user_id")) ? 1 : 0);
        if (!o.has("pictures") || !o.get("pictures").isJsonArray()) {
            o.add("pictures", new JsonArray());
        }
        if (!o.has("topics") || !o.get("topics").isJsonArray()) {
            o.add("topics", new JsonArray());
        }
        if (!o.has("hotel") || !o.get("hotel").isJsonObject()) {
            JsonObject h = new JsonObject();
            h.addProperty("hotel_id", "");
            h.addProperty("hotel_name", "");
            o.add("hotel", h);
        }
        return o;
    }

    // ---------------------------------------------------------------- tab 3

    /** The user's orders for a status tab, newest first; no_invoice_order_count = stayed, not invoiced. */
    private Object orderList(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        String status = r.param("status", "0");
        String state = null;
        for (String[] s : ORDER_STATES) {
            if (s[0].equals(status)) {
                state = s[1];
            }
        }
        final String want = state;
        List<JsonObject> mine = r.store().where("orders", "user_id", uid);
        for (JsonObject o : mine) {
            OrderRoutes.refresh(r.store(), o);
        }
        List<JsonObject> rows = Store.filter(mine, o -> want == null || want.equals(Store.str(o, "state")));
        JsonObject out = Store.listBean(newestFirst(rows), r, 10, "list");
        int noInvoice = Store.filter(mine, o -> "stayed".equals(Store.str(o, "state"))
                && Store.num(o, "is_invoiced", 0) != 1).size();
        out.addProperty("no_invoice_order_count", noInvoice);
        return out;
    }

    // ---------------------------------------------------------------- tab 4

    /** type 0 = all categories; page_size 0 = only the category headers (type list with red dots). */
    private Object messageList(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String type = r.param("type", "0");
        List<JsonObject> mine = store.where("messages", "user_id", uid);
        List<JsonObject> rows = Store.filter(mine, m -> type.equals("0") || type.equals(Store.str(m, "type")));
        JsonObject out = Store.listBean(newestFirst(rows), r, 10, "data");
        List<JsonObject> types = new ArrayList<>(store.table("message_types"));
        types.sort(Comparator.comparingInt(t -> Store.num(t, "id", 0)));
        JsonArray typeList = new JsonArray();
        for (JsonObject t : types) {
            String tid = Store.str(t, "id");
            boolean red = !Store.filter(mine, m -> tid.equals(Store.str(m, "type")) && Store.num(m, "show_red", 0) == 1).isEmpty();
            JsonObject o = new JsonObject();
            o.addProperty("id", tid);
            o.addProperty("name", Store.str(t, "name"));
            o.addProperty("show_red", red ? 1 : 0);
            typeList.add(o);
        }
        out.add("type", typeList);
        return out;
    }

    private Object messageReadOne(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject m = r.store().find("messages", "id", r.param("id"));
        if (m == null || !uid.equals(Store.str(m, "user_id"))) {
            throw new ApiException("消息不存在");
        }
        m.addProperty("show_red", 0);
        return null;
    }

    private Object messageReadAll(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        for (JsonObject m : r.store().where("messages", "user_id", uid)) {
            m.addProperty("show_red", 0);
        }
        return null;
    }
}

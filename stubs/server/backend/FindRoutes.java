/*
 * Serves the community endpoints from the tables Store holds: register binds the paths to
 * handlers, which read request parameters, reject bad input by throwing ApiException with a
 * user-facing message, and then edit table rows in place or build a JsonObject reply. Likes and
 * follows toggle: the handler removes the matching row and adds a new one only when nothing was
 * removed. Paged lists go through Store.listBean, and the post and topic row shapes come from
 * HomeRoutes. A post id that starts with REVIEW_POST is looked up in hotel_comments and shaped as
 * a post. The travel ranking and the personal-page stay counts are worked out from orders whose
 * state is stayed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of the community (tab 2 and the personal pages): publishing posts and trips, a post's
 * detail with comments and likes, topics and following, nearby people and greetings, places, the
 * travel ranking, the personal page and its profile, the visitors list and the business card.
 * The feed lists (/time/index, /time/follow, /topic/index) stay with {@link HomeRoutes}, whose row
 * shapes ({@link HomeRoutes#findItem}, {@link HomeRoutes#topicItem}) are reused here.
 *
 * Tables (data/home.json and data/find.json): posts {id,type 0 post / 1 trip,user_id,city_id,
 * content,address,lat,lng,create_time,view_num,pictures[],topics[{topic_id,name}],trip fields},
 * post_diggs {user_id,time_id}, post_comments {id,time_id,user_id,content,reply_id,create_time},
 * comment_diggs {user_id,comment_id}, topics, topic_follows {user_id,topic_id}, user_follows
 * {user_id,followed_user_id}, places {name,addr,lat,lng}, hellos {id,user_id,to_user_id,create_time,
 * cleared}, profile_visits {user_id,visited_user_id,create_time}, business_cards {user_id,...},
 * card_visits {card_user_id,create_time}; users, uploads, cities and the stayed orders are read.
 */
public class FindRoutes implements Routes {

    /** The greeting list of SuPei sends every match at once; nearby pages hold 20 otherwise. */
    private static final int NEARBY_PAGE = 20;
    private static final int MAX_PICTURES = 9;

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v2.time/add", this::add);
        s.api("/hotel.v2.time/own", this::own);
        s.api("/hotel.v2.time/info", this::info);
        s.api("/hotel.v2.time/delete", this::delete);
        s.api("/hotel.v2.time/digg", this::digg);
        s.api("/hotel.v2.time/diggComment", this::diggComment);
        s.api("/hotel.v2.time/comments", this::comments);
        s.api("/hotel.v2.time/diggs", this::diggs);
        s.api("/hotel.v2.time/addComment", this::addComment);
        s.api("/hotel.v2.time/nearby", this::nearby);
        s.api("/hotel.v2.time/pois", r -> places(r, null));
        s.api("/hotel.v2.time/searchPois", r -> places(r, r.param("keyword", "")));
        s.api("/hotel.v2.topic/info", this::topicInfo);
        s.api("/hotel.v2.topic/followList", this::topicFollowList);
        s.api("/hotel.v2.topic/follow", this::follow);
        s.api("/hotel.v2.hello/create", this::hello);
        s.api("/hotel.v2.hello/getRecord", this::helloRecord);
        s.api("/hotel.v2.hello/clearRecord", this::helloClear);
        s.api("/hotel.v2.hello/sexyRecord", this::sexyRecord);
        s.api("/hotel.v2.userRank/index", this::rank);
        s.api("/hotel.v2.user/getPersonData", this::personData);
        s.api("/hotel.v2.user/updatePersonData", this::updatePersonData);
        s.api("/hotel.v1.user/getBusinessCard", this::card);
        s.api("/hotel.v1.user/updateBusinessCard", this::updateCard);
        s.api("/hotel.v1.user/shareBusinessCard", this::shareCard);
    }

    // ---------------------------------------------------------------- posts and trips

    /**
     * Stores a post (type 0: content, picture_ids from uploads, topic_ids, optional place) or a
     * trip (type 1: mold, from/to city, from_time, retention_time 1–60 days, optional place) for
     * the token's user. Posting needs a user whose level allows it (is_order 1).
     */
    private Object add(ApiRequest r) {
        Store store = r.store();
        JsonObject u = r.requireUser();
        if (Store.num(u, "is_order", 0) != 1) {
            throw new ApiException("根据相关政策要求，用户等级为青铜及以上等级方可发布社区动态");
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiException("请输入内容");
        }
        int type = r.intParam("type", 0);
        JsonObject p = new JsonObject();
        p.addProperty("id", store.nextId("posts"));
        p.addProperty("type", type);
        p.addProperty("user_id", Store.str(u, "uid"));
        p.addProperty("content", content);
        p.addProperty("view_num", 0);
        p.addProperty("create_time", Store.now());
        String cityId = Store.str(u, "city_id");
        if (r.has("latitude") && r.has("longitude")) {
            double lat = r.doubleParam("latitude", 0);
            double lng = r.doubleParam("longitude", 0);
            p.addProperty("lat", lat);
            p.addProperty("lng", lng);
            p.addProperty("address", r.param("address", ""));
            JsonObject city = CoreRoutes.nearestCity(store, lat, lng);
            if (city != null) {
                cityId = Store.str(city, "ecityid");
            }
        } else {
            p.addProperty("address", "");
        }
        if (type == 0) {
            p.add("pictures", pictures(store, r.param("picture_ids", "")));
            p.add("topics", topics(store, r.param("topic_ids", "")));
        } else if (type == 1) {
            int mold = r.intParam("mold", -1);
            if (mold != 0 && mold != 1) {
                throw new ApiException("请选择外出类型");
            }
            String from = r.require("from_city_name", "请选择出发城市");
            String to = r.require("to_city_name", "请选择目的城市");
            String day = r.require("from_time", "请选择出发时间");
            if (!isDate(day)) {
                throw new ApiException("出发时间格式错误");
            }
            int stay = r.intParam("retention_time", 0);
            if (stay < 1 || stay > 60) {
                throw new ApiException("停留时间为1-60天");
            }
            p.addProperty("mold", mold);
            p.addProperty("from_city_id", r.param("from_city_id", ""));
            p.addProperty("from_city_name", from);
            p.addProperty("to_city_id", r.param("to_city_id", ""));
            p.addProperty("to_city_name", to);
            p.addProperty("from_time", day);
            p.addProperty("retention_time", String.valueOf(stay));
            if (r.has("from_city_id")) {
                cityId = r.param("from_city_id");
            }
        } else {
            throw new ApiException("参数错误");
        }
        p.addProperty("city_id", cityId);
        store.table("posts").add(p);
        JsonObject out = new JsonObject();
        out.addProperty("id", Store.str(p, "id"));
        return out;
    }

    /** Upload ids (comma list) to the URLs they were stored under; at most nine. */
    private static JsonArray pictures(Store store, String ids) {
        JsonArray out = new JsonArray();
        for (String id : split(ids)) {
            JsonObject up = store.find("uploads", "id", id);
            if (up == null) {
                throw new ApiException("图片不存在，请重新上传");
            }
            out.add(Store.str(up, "url"));
        }
        if (out.size() > MAX_PICTURES) {
            throw new ApiException("最多上传9张图片");
        }
        return out;
    }

    /** Topic ids (comma list, duplicates dropped) to {topic_id,name}. */
    private static JsonArray topics(Store store, String ids) {
        JsonArray out = new JsonArray();
        for (String id : new LinkedHashSet<>(split(ids))) {
            JsonObject t = store.find("topics", "id", id);
            if (t == null) {
                throw new ApiException("话题不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("topic_id", id);
            o.addProperty("name", Store.str(t, "name"));
            out.add(o);
        }
        return out;
    }

    /** The token user's posts and trips, newest first. */
    private Object own(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> rows = HomeRoutes.newestFirst(r.store().where("posts", "user_id", uid));
        return Store.listBean(HomeRoutes.findItems(r.store(), rows, uid), r, 10, "data");
    }

    /**
     * The post id under which a hotel review (hotel_comments) reads as a post: its own ids run
     * alongside the posts' ids, so they are kept apart by this prefix. The my-reviews list gives it.
     */
    static final String REVIEW_POST = "review";

    private static JsonObject post(Store store, String id) {
        JsonObject p = store.find("posts", "id", id);
        if (p == null && id != null && id.startsWith(REVIEW_POST)) {
            p = reviewPost(store, store.find("hotel_comments", "id", id.substring(REVIEW_POST.length())));
        }
        if (p == null) {
            throw new ApiException("该动态不存在或已被删除");
        }
        return p;
    }

    /** A stored hotel review as a post of its author: its text, pictures, hotel and time ({@link HomeRoutes#findItem} fills the rest). */
    private static JsonObject reviewPost(Store store, JsonObject c) {
        if (c == null) {
            return null;
        }
        JsonObject hotel = store.find("hotels", "hotel_id", Store.str(c, "hotel_id"));
        JsonObject p = new JsonObject();
        p.addProperty("id", REVIEW_POST + Store.str(c, "id"));
        p.addProperty("type", 0);
        p.addProperty("user_id", Store.str(c, "user_id"));
        p.addProperty("city_id", Store.str(hotel, "ecityid"));
        p.addProperty("content", Store.str(c, "content"));
        p.addProperty("address", Store.str(hotel, "hotel_name"));
        p.addProperty("create_time", Store.str(c, "create_time"));
        p.add("pictures", c.get("pictures"));
        JsonObject h = new JsonObject();
        h.addProperty("hotel_id", Store.str(c, "hotel_id"));
        h.addProperty("hotel_name", Store.str(hotel, "hotel_name"));
        p.add("hotel", h);
        return p;
    }

    /** One post or trip as the viewer sees it; each read counts as a view. */
    private Object info(ApiRequest r) {
        Store store = r.store();
        JsonObject p = post(store, r.param("time_id"));
        p.addProperty("view_num", Store.num(p, "view_num", 0) + 1);
        String uid = r.uid();
        JsonObject o = HomeRoutes.findItem(store, p, uid, HomeRoutes.followedBy(store, uid));
        o.addProperty("view_num", Store.str(p, "view_num"));
        return o;
    }

    /** Deletes a post of the token's user with its comments and likes. */
    private Object delete(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject p = post(store, r.param("time_id"));
        if (!uid.equals(Store.str(p, "user_id"))) {
            throw new ApiException("只能删除自己发布的动态");
        }
        String id = Store.str(p, "id");
        Set<String> comments = new HashSet<>();
        for (JsonObject c : store.where("post_comments", "time_id", id)) {
            comments.add(Store.str(c, "id"));
        }
        store.remove("posts", o -> id.equals(Store.str(o, "id")));
        store.remove("post_diggs", o -> id.equals(Store.str(o, "time_id")));
        store.remove("post_comments", o -> id.equals(Store.str(o, "time_id")));
        store.remove("comment_diggs", o -> comments.contains(Store.str(o, "comment_id")));
        return null;
    }

    /** Likes the post, or takes the like back when the user already likes it. */
    private Object digg(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String id = Store.str(post(store, r.param("time_id")), "id");
        int removed = store.remove("post_diggs", d -> uid.equals(Store.str(d, "user_id")) && id.equals(Store.str(d, "time_id")));
        if (removed == 0) {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", uid);
            d.addProperty("time_id", id);
            d.addProperty("create_time", Store.now());
            store.table("post_diggs").add(d);
        }
        return null;
    }

    /** Likes a comment, or takes the like back. */
    private Object diggComment(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject c = store.find("post_comments", "id", r.param("comment_id"));
        if (c == null) {
            throw new ApiException("评论不存在");
        }
        String id = Store.str(c, "id");
        int removed = store.remove("comment_diggs", d -> uid.equals(Store.str(d, "user_id")) && id.equals(Store.str(d, "comment_id")));
        if (removed == 0) {
            JsonObject d = new JsonObject();
            d.addProperty("user_id", uid);
            d.addProperty("comment_id", id);
            store.table("comment_diggs").add(d);
        }
        return null;
    }

    /** The post's comments, newest first; a reply names the author of the comment it answers. */
    private Object comments(ApiRequest r) {
        Store store = r.store();
        String id = Store.str(post(store, r.param("time_id")), "id");
        String uid = r.uid();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : HomeRoutes.newestFirst(store.where("post_comments", "time_id", id))) {
            JsonObject o = userFields(store, Store.str(c, "user_id"));
            o.addProperty("id", Store.str(c, "id"));
            o.addProperty("content", Store.str(c, "content"));
            o.addProperty("create_time", Store.str(c, "create_time"));
            JsonObject replied = store.find("post_comments", "id", Store.str(c, "reply_id"));
            o.addProperty("reply_nickname", replied == null ? "" : Store.str(store.userById(Store.str(replied, "user_id")), "nick_name"));
            String cid = Store.str(c, "id");
            o.addProperty("isdigg", uid != null && !Store.filter(store.where("comment_diggs", "comment_id", cid),
                    d -> uid.equals(Store.str(d, "user_id"))).isEmpty() ? 1 : 0);
            items.add(o);
        }
        return Store.listBean(items, r, 10, "data");
    }

    /** The users who like the post, latest first. */
    private Object diggs(ApiRequest r) {
        Store store = r.store();
        String id = Store.str(post(store, r.param("time_id")), "id");
        List<JsonObject> rows = store.where("post_diggs", "time_id", id);
        List<JsonObject> items = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = userFields(store, Store.str(rows.get(i), "user_id"));
            o.addProperty("id", Store.str(rows.get(i), "user_id"));
            o.addProperty("create_time", Store.str(rows.get(i), "create_time"));
            items.add(o);
        }
        return Store.listBean(items, r, 10, "data");
    }

    /** Adds a comment to a post, or a reply to one of its comments when comment_id is sent. */
    private Object addComment(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String id = Store.str(post(store, r.param("time_id")), "id");
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiException("请输入评论内容");
        }
        String reply = r.param("comment_id", "");
        if (!reply.isEmpty()) {
            JsonObject c = store.find("post_comments", "id", reply);
            if (c == null || !id.equals(Store.str(c, "time_id"))) {
                throw new ApiException("评论不存在");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", store.nextId("post_comments"));
        c.addProperty("time_id", id);
        c.addProperty("user_id", uid);
        c.addProperty("content", content);
        c.addProperty("reply_id", reply);
        c.addProperty("create_time", Store.now());
        store.table("post_comments").add(c);
        return null;
    }

    /** user_id, user_name, user_avatar, user_gender of a user. */
    private static JsonObject userFields(Store store, String uid) {
        JsonObject u = store.userById(uid);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", uid);
        o.addProperty("user_name", Store.str(u, "nick_name"));
        o.addProperty("user_avatar", Store.str(u, "avatar_url"));
        o.addProperty("user_gender", Store.num(u, "gender", 0));
        return o;
    }

    // ---------------------------------------------------------------- people and places

    /**
     * Other users with a known position in city_id (all cities when empty), by gender (0 any) and
     * age range (0 = no bound), nearest to latitude/longitude first; distance in km.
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
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject u : store.table("users")) {
            if (Store.str(u, "uid").equals(me) || !u.has("lat") || !u.has("lng")) {
                continue;
            }
            int age = age(u);
            if (gender != 0 && Store.num(u, "gender", 0) != gender
                    || minAge > 0 && age < minAge || maxAge > 0 && age > maxAge
                    || !city.isEmpty() && !city.equals(Store.str(u, "city_id"))) {
                continue;
            }
            double km = hasPos ? Store.distanceKm(lat, lng, Store.dbl(u, "lat", 0), Store.dbl(u, "lng", 0)) : 0;
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.str(u, "uid"));
            o.addProperty("user_name", Store.str(u, "nick_name"));
            o.addProperty("user_avatar", Store.str(u, "avatar_url"));
            o.addProperty("age", age);
            o.addProperty("gender", Store.num(u, "gender", 0));
            o.addProperty("height", Store.str(u, "height"));
            o.addProperty("distance", hasPos ? String.format(Locale.ROOT, "%.1f", km) : "");
            o.addProperty("km", km);
            o.addProperty("status", Store.num(u, "status", 0));
            o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
            o.addProperty("wechat", Store.str(u, "wechat").isEmpty() ? 0 : 1);
            items.add(o);
        }
        items.sort(Comparator.comparingDouble(o -> Store.dbl(o, "km", 0)));
        for (JsonObject o : items) {
            o.remove("km");
        }
        if ("1".equals(r.param("banpei"))) {
            return Store.listBean(items, 1, Math.max(1, items.size()), "data");
        }
        return Store.listBean(items, r, NEARBY_PAGE, "data");
    }

    /** Places nearest to latitude/longitude first (distance in whole metres), or by keyword. */
    private Object places(ApiRequest r, String keyword) {
        boolean hasPos = r.has("latitude") && r.has("longitude");
        if (keyword == null && !hasPos) {
            throw new ApiException("定位失败，请开启定位后重试");
        }
        double lat = r.doubleParam("latitude", 0);
        double lng = r.doubleParam("longitude", 0);
        String kw = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : r.store().table("places")) {
            if (!kw.isEmpty() && !Store.str(p, "name").toLowerCase(Locale.ROOT).contains(kw)
                    && !Store.str(p, "addr").toLowerCase(Locale.ROOT).contains(kw)) {
                continue;
            }
            double km = hasPos ? Store.distanceKm(lat, lng, Store.dbl(p, "lat", 0), Store.dbl(p, "lng", 0)) : 0;
            if (keyword == null && km > 20) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", Store.str(p, "name"));
            o.addProperty("addr", Store.str(p, "addr"));
            o.addProperty("distance", hasPos ? (int) Math.round(km * 1000) : 0);
            o.addProperty("lat", Store.str(p, "lat"));
            o.addProperty("lng", Store.str(p, "lng"));
            items.add(o);
        }
        items.sort(Comparator.comparingInt(o -> Store.num(o, "distance", 0)));
        return Store.array(items);
    }

    /** Greets each user of uid (one id or a comma list); only verified users may greet. */
    private Object hello(ApiRequest r) {
        Store store = r.store();
        JsonObject u = r.requireUser();
        if (Store.num(u, "is_authorization", 0) != 1) {
            throw new ApiException("请先完成实名认证");
        }
        String me = Store.str(u, "uid");
        List<String> ids = split(r.param("uid", ""));
        if (ids.isEmpty()) {
            throw new ApiException("请选择要打招呼的人");
        }
        for (String id : ids) {
            if (store.userById(id) == null) {
                throw new ApiException("用户不存在");
            }
        }
        for (String id : new LinkedHashSet<>(ids)) {
            if (id.equals(me)) {
                continue;
            }
            JsonObject h = new JsonObject();
            h.addProperty("id", store.nextId("hellos"));
            h.addProperty("user_id", me);
            h.addProperty("to_user_id", id);
            h.addProperty("record", r.param("record", "1"));
            h.addProperty("cleared", 0);
            h.addProperty("create_time", Store.now());
            store.table("hellos").add(h);
        }
        return null;
    }

    /** The latest greeting to the token's user not yet cleared, as WhoHelloMeData. */
    private Object helloRecord(ApiRequest r) {
        Store store = r.store();
        String me = Store.str(r.requireUser(), "uid");
        List<JsonObject> mine = Store.filter(store.where("hellos", "to_user_id", me), h -> Store.num(h, "cleared", 0) == 0);
        if (mine.isEmpty()) {
            throw new ApiException("暂无新的招呼");
        }
        JsonObject h = HomeRoutes.newestFirst(mine).get(0);
        JsonObject u = store.userById(Store.str(h, "user_id"));
        JsonObject o = new JsonObject();
        o.addProperty("nick_name", Store.str(u, "nick_name"));
        o.addProperty("avatar_url", Store.str(u, "avatar_url"));
        o.addProperty("age", String.valueOf(age(u)));
        o.addProperty("height", Store.str(u, "height"));
        o.addProperty("gender", Store.num(u, "gender", 0));
        o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
        o.addProperty("wechat", Store.str(u, "wechat").isEmpty() ? 0 : 1);
        o.addProperty("is_online", Store.num(u, "status", 0));
        String distance = "";
        if (r.has("latitude") && r.has("longitude") && u.has("lat")) {
            distance = Store.distanceText(Store.distanceKm(r.doubleParam("latitude", 0), r.doubleParam("longitude", 0),
                    Store.dbl(u, "lat", 0), Store.dbl(u, "lng", 0)));
        }
        o.addProperty("distance", distance);
        return o;
    }

    private Object helloClear(ApiRequest r) {
        String me = Store.str(r.requireUser(), "uid");
        for (JsonObject h : r.store().where("hellos", "to_user_id", me)) {
            h.addProperty("cleared", 1);
        }
        return null;
    }

    /**
     * Users of the other sex who greeted the token's user or visited their page, latest first,
     * one row each.
     */
    private Object sexyRecord(ApiRequest r) {
        Store store = r.store();
        JsonObject me = r.requireUser();
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, String> e : oppositeSexVisitors(store, me).entrySet()) {
            JsonObject u = store.userById(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("uid", e.getKey());
            o.addProperty("avatar_url", Store.str(u, "avatar_url"));
            o.addProperty("nick_name", Store.str(u, "nick_name"));
            o.addProperty("gender", Store.num(u, "gender", 0));
            o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
            o.addProperty("wechat", Store.str(u, "wechat").isEmpty() ? 0 : 1);
            o.addProperty("age", String.valueOf(age(u)));
            o.addProperty("height", Store.str(u, "height"));
            o.addProperty("create_time", e.getValue());
            items.add(o);
        }
        return Store.listBean(items, r, 20, "data");
    }

    /** uid → time of the latest greeting or page visit by a user of the other sex, latest first. */
    private static Map<String, String> oppositeSexVisitors(Store store, JsonObject me) {
        String uid = Store.str(me, "uid");
        int gender = Store.num(me, "gender", 0);
        Map<String, String> latest = new HashMap<>();
        List<JsonObject> events = new ArrayList<>(store.where("hellos", "to_user_id", uid));
        events.addAll(store.where("profile_visits", "visited_user_id", uid));
        for (JsonObject e : events) {
            String from = Store.str(e, "user_id");
            JsonObject u = store.userById(from);
            int g = Store.num(u, "gender", 0);
            if (u == null || g == 0 || g == gender) {
                continue;
            }
            String t = Store.str(e, "create_time");
            if (t.compareTo(latest.getOrDefault(from, "")) > 0) {
                latest.put(from, t);
            }
        }
        List<Map.Entry<String, String>> list = new ArrayList<>(latest.entrySet());
        list.sort(Map.Entry.<String, String>comparingByValue().reversed());
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : list) {
            out.put(e.getKey(), e.getValue());
        }
        return out;
    }

    // ---------------------------------------------------------------- topics and follows

    /** A topic's posts, newest first, with the topic (reads, posts, followed) in info. */
    private Object topicInfo(ApiRequest r) {
        Store store = r.store();
        JsonObject t = store.find("topics", "id", r.param("topic_id"));
        if (t == null) {
            throw new ApiException("话题不存在");
        }
        String id = Store.str(t, "id");
        if (r.page() == 1) {
            t.addProperty("view_num", String.valueOf(Store.num(t, "view_num", 0) + 1));
        }
        List<JsonObject> rows = Store.filter(store.table("posts"), p -> hasTopic(p, id));
        String uid = r.uid();
        JsonObject out = Store.listBean(HomeRoutes.findItems(store, HomeRoutes.newestFirst(rows), uid), r, 10, "data");
        JsonObject item = HomeRoutes.topicItem(store, t);
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("name", Store.str(t, "name"));
        info.addProperty("view_num", Store.str(item, "view_num"));
        info.addProperty("time_num", Store.str(item, "time_num"));
        info.addProperty("isfollow", followsTopic(store, uid, id) ? 1 : 0);
        out.add("info", info);
        return out;
    }

    private static boolean hasTopic(JsonObject p, String topicId) {
        if (p.has("topics") && p.get("topics").isJsonArray()) {
            for (JsonElement e : p.getAsJsonArray("topics")) {
                if (e.isJsonObject() && topicId.equals(Store.str(e.getAsJsonObject(), "topic_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean followsTopic(Store store, String uid, String topicId) {
        return uid != null && !Store.filter(store.where("topic_follows", "user_id", uid),
                f -> topicId.equals(Store.str(f, "topic_id"))).isEmpty();
    }

    /** The topics the token's user follows, latest followed first. */
    private Object topicFollowList(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> follows = store.where("topic_follows", "user_id", uid);
        List<JsonObject> items = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject t = store.find("topics", "id", Store.str(follows.get(i), "topic_id"));
            if (t != null) {
                items.add(HomeRoutes.topicItem(store, t));
            }
        }
        return Store.listBean(items, r, 10, "data");
    }

    /** type 0: follow or unfollow the user followed_user_id; type 1: the topic topic_id. */
    private Object follow(ApiRequest r) {
        Store store = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String type = r.param("type", "0");
        if ("1".equals(type)) {
            String topic = r.param("topic_id", "");
            if (store.find("topics", "id", topic) == null) {
                throw new ApiException("话题不存在");
            }
            if (store.remove("topic_follows", f -> uid.equals(Store.str(f, "user_id")) && topic.equals(Store.str(f, "topic_id"))) == 0) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", uid);
                f.addProperty("topic_id", topic);
                store.table("topic_follows").add(f);
            }
            return null;
        }
        String other = r.param("followed_user_id", "");
        if (store.userById(other) == null) {
            throw new ApiException("用户不存在");
        }
        if (other.equals(uid)) {
            throw new ApiException("不能关注自己");
        }
        if (store.remove("user_follows", f -> uid.equals(Store.str(f, "user_id")) && other.equals(Store.str(f, "followed_user_id"))) == 0) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", uid);
            f.addProperty("followed_user_id", other);
            store.table("user_follows").add(f);
        }
        return null;
    }

    // ---------------------------------------------------------------- ranking and personal page

    /** Stayed orders per user: {hotels, cities, days}. */
    private static Map<String, int[]> travel(Store store) {
        Map<String, Set<String>> hotels = new HashMap<>();
        Map<String, Set<String>> cities = new HashMap<>();
        Map<String, int[]> out = new LinkedHashMap<>();
        for (JsonObject o : store.table("orders")) {
            if (!"stayed".equals(Store.str(o, "state"))) {
                continue;
            }
            String uid = Store.str(o, "user_id");
            hotels.computeIfAbsent(uid, k -> new HashSet<>()).add(Store.str(o, "hotel_id"));
            cities.computeIfAbsent(uid, k -> new HashSet<>()).add(Store.str(o, "ecityid"));
            int[] t = out.computeIfAbsent(uid, k -> new int[3]);
            t[2] += Store.num(o, "day_num", 0);
        }
        for (Map.Entry<String, int[]> e : out.entrySet()) {
            e.getValue()[0] = hotels.get(e.getKey()).size();
            e.getValue()[1] = cities.get(e.getKey()).size();
        }
        return out;
    }

    /** The ranked user ids (with stays), by cities (type 0) or days (type 1), best first. */
    private static List<String> ranked(Store store, Map<String, int[]> travel, int type) {
        List<String> ids = new ArrayList<>();
        for (String uid : travel.keySet()) {
            if (store.userById(uid) != null) {
                ids.add(uid);
            }
        }
        int key = type == 0 ? 1 : 2;
        ids.sort(Comparator.comparingInt((String id) -> -travel.get(id)[key])
                .thenComparingInt(id -> -travel.get(id)[key == 1 ? 2 : 1])
                .thenComparing(id -> id));
        return ids;
    }

    /**
     * The travel ranking over the stayed orders held (type 0 by cities, 1 by days), with the
     * period they span and the token user's own row (placing 0 when unranked). The own row's
     * city_num carries the value ranked (cities or days), which the screen shows for both tabs.
     */
    private Object rank(ApiRequest r) {
        Store store = r.store();
        int type = r.intParam("type", 1) == 0 ? 0 : 1;
        Map<String, int[]> travel = travel(store);
        List<String> ids = ranked(store, travel, type);
        String first = "";
        String last = "";
        for (JsonObject o : store.table("orders")) {
            if ("stayed".equals(Store.str(o, "state"))) {
                String a = Store.str(o, "start_time");
                String b = Store.str(o, "end_time");
                first = first.isEmpty() || a.compareTo(first) < 0 ? a : first;
                last = b.compareTo(last) > 0 ? b : last;
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = 0; i < ids.size(); i++) {
            JsonObject u = store.userById(ids.get(i));
            int[] t = travel.get(ids.get(i));
            JsonObject o = new JsonObject();
            o.addProperty("placing", i + 1);
            o.addProperty("user_id", ids.get(i));
            o.addProperty("user_name", Store.str(u, "nick_name"));
            o.addProperty("user_avatar", Store.str(u, "avatar_url"));
            o.addProperty("user_level", levelName(u));
            o.addProperty("level_id", level(u));
            o.addProperty("city_num", String.valueOf(t[1]));
            o.addProperty("day_sum", String.valueOf(t[2]));
            rows.add(o);
        }
        JsonObject mine = new JsonObject();
        JsonObject me = r.user();
        String uid = me == null ? null : Store.str(me, "uid");
        int[] t = uid == null ? null : travel.get(uid);
        mine.addProperty("placing", uid == null ? 0 : ids.indexOf(uid) + 1);
        mine.addProperty("city_num", t == null ? "0" : String.valueOf(t[type == 0 ? 1 : 2]));
        mine.addProperty("user_name", Store.str(me, "nick_name"));
        mine.addProperty("user_level", me == null ? "" : levelName(me));
        mine.addProperty("level_id", me == null ? 1 : level(me));
        mine.addProperty("user_avatar", Store.str(me, "avatar_url"));
        JsonObject list = new JsonObject();
        list.add("rows", rows);
        JsonObject out = new JsonObject();
        out.addProperty("firstday", first);
        out.addProperty("lastday", last);
        out.add("user_rank", mine);
        out.add("rankinglist", list);
        return out;
    }

    private static int level(JsonObject u) {
        return Math.max(1, Math.min(7, Store.num(u, "level_id", 1)));
    }

    private static String levelName(JsonObject u) {
        return "V" + level(u) + "会员";
    }

    /**
     * The personal page of uid (the token's user when absent): profile, counts, stays and rank by
     * days. A signed-in viewer of someone else's page is recorded as a visitor.
     */
    private Object personData(ApiRequest r) {
        Store store = r.store();
        JsonObject viewer = r.user();
        JsonObject u;
        if (r.has("uid")) {
            u = store.userById(r.param("uid"));
            if (u == null) {
                throw new ApiException("用户不存在");
            }
        } else {
            u = r.requireUser();
        }
        String uid = Store.str(u, "uid");
        String viewerId = viewer == null ? null : Store.str(viewer, "uid");
        if (viewerId != null && !viewerId.equals(uid)) {
            JsonObject v = new JsonObject();
            v.addProperty("user_id", viewerId);
            v.addProperty("visited_user_id", uid);
            v.addProperty("create_time", Store.now());
            store.table("profile_visits").add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        for (String f : new String[]{"nick_name", "avatar_url", "birthday", "height", "weight", "city_name", "industry",
                "profession", "signature"}) {
            o.addProperty(f, Store.str(u, f));
        }
        o.addProperty("age", String.valueOf(age(u)));
        o.addProperty("gender", Store.num(u, "gender", 0));
        o.addProperty("standard", Store.num(u, "standard", 0));
        String wechat = Store.str(u, "wechat");
        o.addProperty("wechat", mask(wechat));
        o.addProperty("wechat_true", wechat);
        o.addProperty("followed", HomeRoutes.followedBy(store, viewerId).contains(uid) ? 1 : 0);
        o.add("picture_list", u.has("picture_list") && u.get("picture_list").isJsonArray()
                ? u.get("picture_list").deepCopy() : new JsonArray());
        String lastLogin = Store.str(u, "last_login_time");
        o.addProperty("last_activity_time", lastLogin.isEmpty() ? "" : "最近活跃 " + lastLogin.substring(0, Math.min(10, lastLogin.length())));
        o.addProperty("level_name", levelName(u));
        o.addProperty("is_authorization", Store.num(u, "is_authorization", 0));
        o.addProperty("sexy_num", String.valueOf(oppositeSexVisitors(store, u).size()));
        o.addProperty("attention_num", String.valueOf(store.where("user_follows", "user_id", uid).size()));
        o.addProperty("fans_num", String.valueOf(store.where("user_follows", "followed_user_id", uid).size()));
        int praise = 0;
        for (JsonObject p : store.where("posts", "user_id", uid)) {
            praise += store.where("post_diggs", "time_id", Store.str(p, "id")).size();
        }
        o.addProperty("praise_num", String.valueOf(praise));
        Map<String, int[]> travel = travel(store);
        int[] t = travel.getOrDefault(uid, new int[3]);
        o.addProperty("hotel_num", String.valueOf(t[0]));
        o.addProperty("city_num", String.valueOf(t[1]));
        o.addProperty("day_num", String.valueOf(t[2]));
        List<String> ids = ranked(store, travel, 1);
        int fewer = 0;
        List<JsonObject> users = store.table("users");
        for (JsonObject other : users) {
            if (travel.getOrDefault(Store.str(other, "uid"), new int[3])[2] < t[2]) {
                fewer++;
            }
        }
        o.addProperty("percent", users.isEmpty() ? 0 : fewer * 100 / users.size());
        o.addProperty("sort", ids.contains(uid) ? String.valueOf(ids.indexOf(uid) + 1) : "--");
        return o;
    }

    /**
     * Saves the token user's profile. Empty fields clear; nick_name is required (at most 20),
     * signature at most 60, standard a whole amount, picture_list at most nine URLs.
     */
    private Object updatePersonData(ApiRequest r) {
        JsonObject u = r.requireUser();
        String nick = r.param("nick_name", "").trim();
        if (nick.isEmpty()) {
            throw new ApiException("请输入昵称");
        }
        if (nick.length() > 20) {
            throw new ApiException("昵称不能超过20个字");
        }
        String signature = r.param("signature", "");
        if (signature.length() > 60) {
            throw new ApiException("签名长度不可超过60字符");
        }
        String standard = r.param("standard", "0").trim();
        if (!standard.matches("\\d{0,6}")) {
            throw new ApiException("差标请输入整数金额");
        }
        String birthday = r.param("birthday", "");
        if (!birthday.isEmpty() && !isDate(birthday)) {
            throw new ApiException("生日格式错误");
        }
        List<String> pictures = split(r.param("picture_list", ""));
        if (pictures.size() > MAX_PICTURES) {
            throw new ApiException("相册最多9张照片");
        }
        String gender = r.param("gender", "");
        if (gender.equals("1") || gender.equals("2")) {
            u.addProperty("gender", Integer.parseInt(gender));
        }
        u.addProperty("nick_name", nick);
        if (r.has("avatar_url")) {
            u.addProperty("avatar_url", r.param("avatar_url"));
        }
        u.addProperty("birthday", birthday);
        if (!birthday.isEmpty()) {
            u.addProperty("age", String.valueOf(age(u)));
        }
        for (String f : new String[]{"height", "weight", "city_name", "industry", "profession", "wechat"}) {
            u.addProperty(f, r.param(f, ""));
        }
        u.addProperty("signature", signature);
        u.addProperty("standard", standard.isEmpty() ? 0 : Integer.parseInt(standard));
        JsonArray list = new JsonArray();
        for (String p : pictures) {
            list.add(p);
        }
        u.add("picture_list", list);
        return null;
    }

    // ---------------------------------------------------------------- business card

    /** The token user's card (made from the profile on first use) with its visit counts. */
    private Object card(ApiRequest r) {
        Store store = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        JsonObject c = cardOf(store, u);
        JsonObject o = new JsonObject();
        for (String f : new String[]{"name", "position", "company", "mobile", "email", "address", "avatar_url"}) {
            o.addProperty(f, Store.str(c, f));
        }
        List<JsonObject> visits = store.where("card_visits", "card_user_id", uid);
        String today = Store.now().substring(0, 10);
        o.addProperty("visit_times_total", String.valueOf(visits.size()));
        o.addProperty("visit_times_today", String.valueOf(Store.filter(visits, v -> Store.str(v, "create_time").startsWith(today)).size()));
        o.addProperty("public_times", String.valueOf(Store.num(c, "public_times", 0)));
        o.addProperty("smartprogram_url", "pages/card/index?uid=" + uid);
        return o;
    }

    private static JsonObject cardOf(Store store, JsonObject u) {
        String uid = Store.str(u, "uid");
        JsonObject c = store.find("business_cards", "user_id", uid);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("user_id", uid);
            c.addProperty("name", Store.str(u, "nick_name"));
            c.addProperty("mobile", Store.str(u, "phone"));
            c.addProperty("avatar_url", Store.str(u, "avatar_url"));
            c.addProperty("public_times", 0);
            store.table("business_cards").add(c);
        }
        return c;
    }

    /** Saves the card: name required, mobile an 11-digit number, email with an @ when given. */
    private Object updateCard(ApiRequest r) {
        Store store = r.store();
        JsonObject c = cardOf(store, r.requireUser());
        String name = r.param("name", "").trim();
        if (name.isEmpty()) {
            throw new ApiException("请输入姓名");
        }
        String mobile = r.param("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException("请输入正确的手机号");
        }
        String email = r.param("email", "").trim();
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException("请输入正确的邮箱");
        }
        c.addProperty("name", name);
        c.addProperty("mobile", mobile);
        c.addProperty("email", email);
        for (String f : new String[]{"address", "company", "position"}) {
            c.addProperty(f, r.param(f, "").trim());
        }
        if (r.has("avatar_url")) {
            c.addProperty("avatar_url", r.param("avatar_url"));
        }
        return null;
    }

    /** Counts one share of the token user's card. */
    private Object shareCard(ApiRequest r) {
        JsonObject c = cardOf(r.store(), r.requireUser());
        c.addProperty("public_times", Store.num(c, "public_times", 0) + 1);
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** Whole years since the birthday, else the stored age. */
    static int age(JsonObject u) {
        String b = Store.str(u, "birthday");
        if (isDate(b)) {
            return Period.between(LocalDate.parse(b), LocalDate.now()).getYears();
        }
        return Store.num(u, "age", 0);
    }

    private static boolean isDate(String s) {
        if (s == null || !s.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            f.parse(s);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** The first and last characters with the rest starred ("lv******01"); "" stays "". */
    private static String mask(String s) {
        if (s.length() <= 2) {
            return s.isEmpty() ? "" : s.charAt(0) + "*";
        }
        StringBuilder b = new StringBuilder().append(s.charAt(0));
        for (int i = 1; i < s.length() - 2; i++) {
            b.append('*');
        }
        return b.append(s, s.length() - 2, s.length()).toString();
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }
}

/*
 * Answers hotel-app API paths from an in-memory Store of JSON tables: register binds each path on
 * the StubServer to a handler that reads ApiRequest parameters and returns Gson objects or arrays.
 * A hotel's lowest price, highest cashback and average review score are not stored; each call
 * works them out again by scanning the plans and hotel_comments tables. The search handler filters
 * the hotels table, sorts the result by px, and hands the rows to Store.listBean with a page size
 * of 10. It then adds map markers for the hotels on that page. Hotel and plan handlers look up the
 * hotel first (and, where needed, check the stay dates) and throw ApiException when the data is
 * missing. baseInfo and collect add rows to browse_history and favorites, and collectionList and
 * oftenGo read those rows back newest first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints of hotel search and hotel pages: cities, the search options (stars, price bands,
 * brands, menu buttons), places and hot words, keyword suggestions, the hotel list with its
 * filters, sorts and pages, the special lists (subjects), a hotel's base data, rooms and plans,
 * nearby hotels, pictures, synopsis and reviews, one plan's detail, favourites, and the user's
 * browsed / often stayed / favourite hotel lists.
 *
 * Tables (hotel.json): hotels {hotel_id, hotel_name, ecityid, star 2-5, star_rate label, brand_id,
 * district_id, commerical_id, lat/lng, baidu_lat/baidu_lng, ...}, rooms {room_id, hotel_id, bed_type
 * 1 twin / 2 double, ...}, plans {plan_id, room_id, hotel_id, price per night, avgUpPrice, fanxian
 * per night, breakfast, invoiceMode, stock, ...}, hotel_places {id, ecityid, key district /
 * commerical / landmark / landmark2 (metro station, line_id), name, lat, lng}, metro_lines, brands
 * {id, name, grade}, hotel_comments (also written by the order area), hotel_subjects {subject_id,
 * pics, hotels}, record hotel_settings; favorites and browse_history {user_id, hotel_id,
 * create_time}; orders (order area) for the often-stayed list; cities (core).
 */
public class HotelRoutes implements Routes {

    /** Landmarks and metro stations list the hotels within this many km. */
    static final double LANDMARK_KM = 3.0;

    static final String[] STAR_LABELS = {"", "", "经济型", "舒适型", "高档型", "豪华型"};

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v1.city/list", this::cityList);
        s.api("/hotel.v1_1.city/searchCity", this::citySearch);
        s.api("/hotel.v2.index/cate", r -> options(r, null));
        s.api("/hotel.v2.index/hotelFilter", r -> options(r, subject(r.store(), r.param("sid"))));
        s.api("/hotel.v1_1.city/hotspot", this::hotspot);
        s.api("/hotel.v2.city/searchHots", this::searchHots);
        s.api("/hotel.v1.city/searchHotspot", this::suggest);
        s.api("/hotel.v2.hotel/search", this::search);
        s.api("/hotel.v2.hotel/hotelSubject", this::subjectHotels);
        s.api("/hotel.v2.subject/detail", this::subjectDetail);
        s.api("/hotel.v2.hotel/hotelBaseInfo", this::baseInfo);
        s.api("/hotel.v2.hotel/roomDetail", this::roomDetail);
        s.api("/hotel.v2.hotel/relateHotel", this::nearHotels);
        s.api("/hotel.v1.hotel/pictures", this::pictures);
        s.api("/hotel.v1.hotel/synopsis", this::synopsis);
        s.api("/hotel.v1.hotel/comment", this::comments);
        s.api("/hotel.v2.hotel/planDetail", this::planDetail);
        s.api("/hotel.v1.user/doCollection", this::collect);
        s.api("/hotel.v1.user/collectionList", this::collectionList);
        s.api("/hotel.v2.hotel/userOftenGo", this::oftenGo);
    }

    // ================================================================ lookups

    static JsonObject hotel(Store s, String id) {
        return s.find("hotels", "hotel_id", id);
    }

    static JsonObject requireHotel(Store s, String id) {
        JsonObject h = hotel(s, id);
        if (h == null) {
            throw new ApiException("酒店不存在或已下线");
        }
        return h;
    }

    static String id(JsonObject h) {
        return Store.str(h, "hotel_id");
    }

    static List<JsonObject> plansOf(Store s, String hotelId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.table("plans")) {
            String h = Store.str(p, "hotel_id");
            if (h.isEmpty()) {
                h = Store.str(s.find("rooms", "room_id", Store.str(p, "room_id")), "hotel_id");
            }
            if (hotelId.equals(h)) {
                out.add(p);
            }
        }
        return out;
    }

    static double price(JsonObject p) {
        return Store.dbl(p, "price", 0);
    }

    static double fanxian(JsonObject p) {
        return Store.dbl(p, "fanxian", 0);
    }

    static double minPrice(Store s, JsonObject h) {
        double min = -1;
        for (JsonObject p : plansOf(s, id(h))) {
            if (min < 0 || price(p) < min) {
                min = price(p);
            }
        }
        return Math.max(min, 0);
    }

    static double maxFanxian(Store s, JsonObject h) {
        double max = 0;
        for (JsonObject p : plansOf(s, id(h))) {
            max = Math.max(max, fanxian(p));
        }
        return max;
    }

    static boolean anyPlan(Store s, JsonObject h, java.util.function.Predicate<JsonObject> test) {
        for (JsonObject p : plansOf(s, id(h))) {
            if (test.test(p)) {
                return true;
            }
        }
        return false;
    }

    static boolean hotelInvoice(JsonObject p) {
        return "Hotel".equals(Store.str(p, "invoiceMode"));
    }

    static List<JsonObject> reviews(Store s, String hotelId) {
        return s.where("hotel_comments", "hotel_id", hotelId);
    }

    /** Average review score with one decimal ("4.7"), "0.0" without reviews. */
    static String score(Store s, JsonObject h) {
        return avg(reviews(s, id(h)), "score");
    }

    static String avg(List<JsonObject> rows, String field) {
        if (rows.isEmpty()) {
            return "0.0";
        }
        double sum = 0;
        for (JsonObject c : rows) {
            sum += Store.dbl(c, field, Store.dbl(c, "score", 0));
        }
        return String.format(Locale.ROOT, "%.1f", sum / rows.size());
    }

    static String scoreName(String score) {
        double d = Store.toDouble(score, 0);
        return d >= 4.7 ? "超棒" : d >= 4.5 ? "很好" : d >= 4.0 ? "不错" : "";
    }

    static String placeName(Store s, String id) {
        return Store.str(s.find("hotel_places", "id", id), "name");
    }

    static JsonObject brand(Store s, JsonObject h) {
        return s.find("brands", "id", Store.str(h, "brand_id"));
    }

    static int star(JsonObject h) {
        return Store.num(h, "star", 0);
    }

    static String starLabel(JsonObject h) {
        int st = star(h);
        return st >= 2 && st <= 5 ? STAR_LABELS[st] : Store.str(h, "star_rate");
    }

    /** Whole number text (rounded): the app parses these with Integer.parseInt. */
    static String whole(double v) {
        return String.valueOf(Math.round(v));
    }

    static JsonArray tagBeans(List<String> names) {
        JsonArray a = new JsonArray();
        for (String n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("tagName", n);
            a.add(t);
        }
        return a;
    }

    static List<String> strings(JsonObject o, String field) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(field) && o.get(field).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(field)) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonArray array(List<String> list) {
        JsonArray a = new JsonArray();
        for (String x : list) {
            a.add(x);
        }
        return a;
    }

    static String digits(String s) {
        String d = s.replaceAll("[^0-9.\\-]", "");
        return d.isEmpty() ? s : d;
    }

    static LocalDate date(String s) {
        return OrderRoutes.date(s);
    }

    /** Nights between the dates sent, at least 1 (the lists are priced per night). */
    static int nights(ApiRequest r) {
        LocalDate in = date(r.param("time_in"));
        LocalDate out = date(r.param("time_out"));
        if (in == null || out == null) {
            return 1;
        }
        return (int) Math.max(1, ChronoUnit.DAYS.between(in, out));
    }

    /** The checked stay of a rooms / plan request: both dates, out after in, in not before yesterday. */
    static OrderRoutes.Stay stay(ApiRequest r) {
        OrderRoutes.Stay st = OrderRoutes.stay(r.param("time_in"), r.param("time_out"));
        if (st.in.isBefore(LocalDate.now().minusDays(1))) {
            throw new ApiException("入住日期已过，请重新选择");
        }
        return st;
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (s == null) {
            return out;
        }
        for (String p : s.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    // ================================================================ cities

    private Object cityList(ApiRequest r) {
        List<JsonObject> all = new ArrayList<>(r.store().table("cities"));
        all.sort(Comparator.comparing(c -> Store.str(c, "pinyin")));
        JsonArray hot = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject c : all) {
            JsonObject b = cityBean(c);
            list.add(b);
            if (Store.num(c, "hot", 0) == 1) {
                hot.add(b.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("hot_city", hot);
        o.add("city_list", list);
        return o;
    }

    static JsonObject cityBean(JsonObject c) {
        JsonObject b = new JsonObject();
        b.addProperty("ecityid", Store.str(c, "ecityid"));
        b.addProperty("cname", Store.str(c, "cname"));
        b.addProperty("pinyin", Store.str(c, "pinyin"));
        return b;
    }

    /** Cities whose name or pinyin contains the keyword. */
    private Object citySearch(ApiRequest r) {
        String kw = r.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonObject c : r.store().table("cities")) {
            String py = Store.str(c, "pinyin").toLowerCase(Locale.ROOT);
            if (kw.isEmpty() || Store.str(c, "cname").contains(kw) || py.contains(kw)) {
                JsonObject o = new JsonObject();
                o.addProperty("ecityid", Store.str(c, "ecityid"));
                o.addProperty("cname", Store.str(c, "cname"));
                o.addProperty("abcd", py.isEmpty() ? "" : py.substring(0, 1).toUpperCase(Locale.ROOT));
                out.add(o);
            }
        }
        return out;
    }

    // ================================================================ search options

    static JsonObject settings(Store s) {
        return s.object("hotel_settings");
    }

    /** Star grades, price bands, brand groups of the city's hotels (of one subject when given), menu buttons. */
    private Object options(ApiRequest r, JsonObject subject) {
        Store s = r.store();
        String city = r.param("city_id", "");
        JsonObject o = new JsonObject();
        JsonArray stars = new JsonArray();
        stars.add(starBean("不限", ""));
        for (int i = 2; i <= 5; i++) {
            stars.add(starBean(STAR_LABELS[i], String.valueOf(i)));
        }
        o.add("star", stars);
        JsonArray prices = new JsonArray();
        JsonObject st = settings(s);
        if (st.has("price_bands")) {
            for (JsonElement e : st.getAsJsonArray("price_bands")) {
                JsonArray b = e.getAsJsonArray();
                JsonObject p = new JsonObject();
                p.addProperty("label", b.get(0).getAsString());
                p.addProperty("minprice", b.get(1).getAsString());
                p.addProperty("maxprice", b.get(2).getAsString());
                prices.add(p);
            }
        }
        o.add("price", prices);
        Set<String> present = new HashSet<>();
        Set<String> inSubject = subject == null ? null : new HashSet<>(strings(subject, "hotels"));
        for (JsonObject h : s.table("hotels")) {
            if ((city.isEmpty() || city.equals(Store.str(h, "ecityid"))) && (inSubject == null || inSubject.contains(id(h)))) {
                present.add(Store.str(h, "brand_id"));
            }
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject b : s.table("brands")) {
            JsonArray g = groups.computeIfAbsent(Store.str(b, "grade"), k -> {
                JsonArray a = new JsonArray();
                a.add(brandItem("0", "不限"));
                return a;
            });
            if (present.contains(Store.str(b, "id"))) {
                g.add(brandItem(Store.str(b, "id"), Store.str(b, "name")));
            }
        }
        JsonArray brands = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("name", e.getKey());
            g.add("list", e.getValue());
            brands.add(g);
        }
        o.add("brand", brands);
        o.add("search_btn", st.has("search_btn") ? st.get("search_btn").deepCopy() : new JsonArray());
        return o;
    }

    static JsonObject starBean(String label, String rank) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("rank", rank);
        o.addProperty("isSelected", "");
        return o;
    }

    static JsonObject brandItem(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("isSel", "");
        return o;
    }

    // ================================================================ places, hot words, suggestions

    static JsonObject wordItem(String id, String key, String name, String lat, String lng) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("key", key);
        o.addProperty("name", name);
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        o.addProperty("line_id", "");
        o.addProperty("type", "location");
        o.addProperty("hotelid", "");
        return o;
    }

    static JsonObject placeItem(JsonObject p) {
        JsonObject o = wordItem(Store.str(p, "id"), Store.str(p, "key"), Store.str(p, "name"), Store.str(p, "lat"), Store.str(p, "lng"));
        o.addProperty("line_id", Store.str(p, "line_id"));
        return o;
    }

    static JsonObject group(String name, String key, String img, JsonArray list) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.addProperty("key", key);
        g.addProperty("img", img);
        g.add("list", list);
        return g;
    }

    static JsonArray places(Store s, String city, String key) {
        JsonArray a = new JsonArray();
        for (JsonObject p : s.table("hotel_places")) {
            if (key.equals(Store.str(p, "key")) && (city.isEmpty() || city.equals(Store.str(p, "ecityid")))) {
                a.add(placeItem(p));
            }
        }
        return a;
    }

    /** Metro lines of the city, each with its stations as sub-items. */
    static JsonArray lines(Store s, String city) {
        JsonArray a = new JsonArray();
        for (JsonObject l : s.table("metro_lines")) {
            if (!city.isEmpty() && !city.equals(Store.str(l, "ecityid"))) {
                continue;
            }
            JsonObject o = wordItem(Store.str(l, "id"), "landmark2", Store.str(l, "name"), "", "");
            o.addProperty("line_id", Store.str(l, "id"));
            JsonArray st = new JsonArray();
            for (JsonObject p : s.where("hotel_places", "line_id", Store.str(l, "id"))) {
                st.add(placeItem(p));
            }
            o.add("list", st);
            a.add(o);
        }
        return a;
    }

    static void addGroup(JsonArray out, String name, String key, String img, JsonArray list) {
        if (list.size() > 0) {
            out.add(group(name, key, img, list));
        }
    }

    /** The area filter: districts, business zones, landmarks, metro lines with stations. */
    private Object hotspot(ApiRequest r) {
        Store s = r.store();
        String city = r.param("city_id", "");
        JsonArray out = new JsonArray();
        addGroup(out, "行政区", "district", "", places(s, city, "district"));
        addGroup(out, "商圈", "commerical", "", places(s, city, "commerical"));
        addGroup(out, "地标景点", "landmark", "", places(s, city, "landmark"));
        addGroup(out, "地铁线路", "landmark2", "", lines(s, city));
        return out;
    }

    /** Hot words of the search screen: business zones, landmarks, stations, brands of the city. */
    private Object searchHots(ApiRequest r) {
        Store s = r.store();
        String city = r.param("city_id", "");
        String base = r.baseUrl() + "/static/";
        JsonArray out = new JsonArray();
        addGroup(out, "热门商圈", "commerical", base + "icon_commerical.png", places(s, city, "commerical"));
        addGroup(out, "地标景点", "landmark", base + "icon_landmark.png", places(s, city, "landmark"));
        addGroup(out, "地铁站", "landmark2", base + "icon_metro.png", places(s, city, "landmark2"));
        addGroup(out, "行政区", "district", base + "icon_district.png", places(s, city, "district"));
        JsonArray brands = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonObject h : s.table("hotels")) {
            JsonObject b = brand(s, h);
            if (b != null && (city.isEmpty() || city.equals(Store.str(h, "ecityid"))) && seen.add(Store.str(b, "id"))) {
                JsonObject o = wordItem(Store.str(b, "id"), "brand", Store.str(b, "name"), "", "");
                o.addProperty("type", "brand");
                brands.add(o);
            }
        }
        addGroup(out, "热门品牌", "brand", base + "icon_brand.png", brands);
        return out;
    }

    /** Hotels of the city whose name or brand contains the keyword, and places whose name does. */
    private Object suggest(ApiRequest r) {
        Store s = r.store();
        String city = r.param("city_id", "");
        String kw = r.param("keyword", "").trim();
        JsonArray hotels = new JsonArray();
        JsonArray locations = new JsonArray();
        if (!kw.isEmpty()) {
            for (JsonObject h : s.table("hotels")) {
                if (!city.isEmpty() && !city.equals(Store.str(h, "ecityid"))) {
                    continue;
                }
                if (Store.str(h, "hotel_name").contains(kw) || Store.str(brand(s, h), "name").contains(kw)) {
                    JsonObject o = wordItem(id(h), "keyword", Store.str(h, "hotel_name"), Store.str(h, "lat"), Store.str(h, "lng"));
                    o.addProperty("type", "hotelbrand");
                    o.addProperty("hotelid", id(h));
                    hotels.add(o);
                }
            }
            for (JsonObject p : s.table("hotel_places")) {
                if ((city.isEmpty() || city.equals(Store.str(p, "ecityid"))) && Store.str(p, "name").contains(kw)) {
                    locations.add(placeItem(p));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("hotel", hotels);
        o.add("location", locations);
        return o;
    }

    // ================================================================ hotel lists

    /** A hotel as the list rows show it; juli (km) and juli_des only when a reference point is given. */
    static JsonObject listItem(Store s, JsonObject h, Double km, String from) {
        JsonObject o = new JsonObject();
        String sc = score(s, h);
        double min = minPrice(s, h);
        double fx = maxFanxian(s, h);
        o.addProperty("id", id(h));
        o.addProperty("hotelname", Store.str(h, "hotel_name"));
        o.addProperty("pic153", Store.str(h, "picture"));
        o.addProperty("star_rate", star(h));
        o.addProperty("StarRate", starLabel(h));
        o.addProperty("min_price", whole(min));
        o.addProperty("show_price", whole(min));
        o.addProperty("LowRate", whole(min));
        o.addProperty("max_fanxian", String.valueOf((long) Math.floor(fx)));
        o.addProperty("fanxian", OrderRoutes.money(fx));
        o.addProperty("max_fanxian_price", whole(min));
        o.addProperty("juli", km == null ? 0 : Math.round(km * 100) / 100.0);
        o.addProperty("juli_des", km == null ? "" : "距" + from + Store.distanceText(km));
        o.addProperty("BusinessZoneName", placeName(s, Store.str(h, "commerical_id")));
        o.addProperty("DistrictName", placeName(s, Store.str(h, "district_id")));
        o.addProperty("renovation_date", Store.str(h, "renovation_date"));
        o.addProperty("establishment_date", Store.str(h, "establishment_date"));
        o.addProperty("comment_scores", sc);
        o.addProperty("comment_count", String.valueOf(reviews(s, id(h)).size()));
        o.addProperty("score_name", scoreName(sc));
        o.addProperty("is_good", Store.toDouble(sc, 0) >= 4.5);
        o.addProperty("is_hotel_ranking", Store.str(h, "hotel_ranking").isEmpty() ? 0 : 1);
        o.addProperty("invoice_mode_hotel", anyPlan(s, h, HotelRoutes::hotelInvoice) ? 1 : 0);
        o.addProperty("wifi", "1");
        o.addProperty("carpark", strings(h, "tags").contains("免费停车") ? "1" : "0");
        List<String> first = new ArrayList<>();
        if (!Store.str(h, "first_tag").isEmpty()) {
            first.add(Store.str(h, "first_tag"));
        }
        o.add("tag_list_first", tagBeans(first));
        o.add("tag_list", tagBeans(strings(h, "tags")));
        return o;
    }

    /** The point a list is measured from: a place (landmark / station), the position sent, or for the distance sort the city centre. */
    static final class Ref {
        double lat;
        double lng;
        String name;
        boolean radius;
    }

    static Ref ref(ApiRequest r, String type) {
        Store s = r.store();
        if ("landmark".equals(type) && r.has("landmark_id")) {
            JsonObject p = s.find("hotel_places", "id", r.param("landmark_id"));
            if (p == null) {
                throw new ApiException("地标不存在");
            }
            Ref f = new Ref();
            f.lat = Store.dbl(p, "lat", 0);
            f.lng = Store.dbl(p, "lng", 0);
            f.name = Store.str(p, "name");
            f.radius = true;
            return f;
        }
        if ("location".equals(type) && r.has("lat") && r.has("lng")) {
            Ref f = new Ref();
            f.lat = r.doubleParam("lat", 0);
            f.lng = r.doubleParam("lng", 0);
            f.name = "您";
            return f;
        }
        JsonObject city = s.find("cities", "ecityid", r.param("city_id"));
        if (r.intParam("px", 0) == 5 && city != null) {
            Ref f = new Ref();
            f.lat = Store.dbl(city, "lat", 0);
            f.lng = Store.dbl(city, "lng", 0);
            f.name = "市中心";
            return f;
        }
        return null;
    }

    static double km(JsonObject h, Ref f) {
        return Store.distanceKm(f.lat, f.lng, Store.dbl(h, "lat", 0), Store.dbl(h, "lng", 0));
    }

    /**
     * The hotel search: every non-empty parameter filters (city, keyword / district / business
     * zone / landmark within 3 km, star grades, price band, brands, "within standard", menu
     * buttons 2 hotel invoice / 6 breakfast / 7 platform invoice, highscore, subject sid); px sorts
     * (0 recommended or nearest, 1 price up, 2 price down, 4 score, 5 distance, 6 cashback); pages.
     */
    private Object search(ApiRequest r) {
        Store s = r.store();
        String city = r.param("city_id", "");
        String type = r.param("type", "keyword");
        String kw = r.param("keyword", "").trim();
        Ref f = ref(r, type);
        List<String> stars = csv(r.param("star_rank"));
        double pmin = r.doubleParam("price_min", -1);
        double pmax = r.doubleParam("price_max", -1);
        List<String> brandIds = csv(r.param("ids"));
        brandIds.removeIf("0"::equals);
        List<String> buttons = csv(r.param("search_btn"));
        double standard = r.doubleParam("standard", -1);
        boolean withinStandard = r.intParam("is_standard", 0) == 1 && standard > 0;
        boolean high = r.intParam("highscore", 0) == 1;
        Set<String> subject = r.has("sid") ? new HashSet<>(strings(subject(s, r.param("sid")), "hotels")) : null;

        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, Double> dist = new java.util.IdentityHashMap<>();
        for (JsonObject h : s.table("hotels")) {
            if (!city.isEmpty() && !city.equals(Store.str(h, "ecityid"))) {
                continue;
            }
            if (subject != null && !subject.contains(id(h))) {
                continue;
            }
            if ("keyword".equals(type) && !kw.isEmpty() && !matchesKeyword(s, h, kw)) {
                continue;
            }
            if ("district".equals(type) && r.has("district_id") && !r.param("district_id").equals(Store.str(h, "district_id"))) {
                continue;
            }
            if ("commerical".equals(type) && r.has("commerical_id") && !r.param("commerical_id").equals(Store.str(h, "commerical_id"))) {
                continue;
            }
            if (f != null) {
                double d = km(h, f);
                if (f.radius && d > LANDMARK_KM) {
                    continue;
                }
                dist.put(h, d);
            }
            if (!stars.isEmpty() && !stars.contains(String.valueOf(star(h)))) {
                continue;
            }
            double min = minPrice(s, h);
            if (pmin >= 0 && min < pmin || pmax > 0 && min > pmax) {
                continue;
            }
            if (!brandIds.isEmpty() && !brandIds.contains(Store.str(h, "brand_id"))) {
                continue;
            }
            if (withinStandard && min > standard) {
                continue;
            }
            if (high && Store.toDouble(score(s, h), 0) < 4.5) {
                continue;
            }
            if (buttons.contains("2") && !anyPlan(s, h, HotelRoutes::hotelInvoice)) {
                continue;
            }
            if (buttons.contains("7") && !anyPlan(s, h, p -> !hotelInvoice(p))) {
                continue;
            }
            if (buttons.contains("6") && !anyPlan(s, h, p -> OrderRoutes.breakfast(p) > 0)) {
                continue;
            }
            rows.add(h);
        }
        sort(s, rows, r.intParam("px", 0), dist, buttons.contains("1"));

        List<JsonObject> items = new ArrayList<>();
        for (JsonObject h : rows) {
            items.add(listItem(s, h, dist.get(h), f == null ? "" : f.name));
        }
        JsonObject page = Store.listBean(items, r, 10, "hotels");
        JsonArray markers = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("hotels")) {
            JsonObject h = hotel(s, Store.str(e.getAsJsonObject(), "id"));
            JsonObject m = new JsonObject();
            m.addProperty("id", id(h));
            m.addProperty("lat", Store.str(h, "baidu_lat"));
            m.addProperty("lng", Store.str(h, "baidu_lng"));
            markers.add(m);
        }
        page.add("markers", markers);
        return page;
    }

    static boolean matchesKeyword(Store s, JsonObject h, String kw) {
        return Store.str(h, "hotel_name").contains(kw) || Store.str(h, "address").contains(kw)
                || Store.str(brand(s, h), "name").contains(kw)
                || placeName(s, Store.str(h, "district_id")).contains(kw)
                || placeName(s, Store.str(h, "commerical_id")).contains(kw);
    }

    static void sort(Store s, List<JsonObject> rows, int px, Map<JsonObject, Double> dist, boolean recommended) {
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(h -> minPrice(s, h));
        Comparator<JsonObject> byScore = Comparator.comparingDouble(h -> -Store.toDouble(score(s, h), 0));
        Comparator<JsonObject> byDist = Comparator.comparingDouble(h -> dist.getOrDefault(h, 0.0));
        switch (px) {
            case 1:
                rows.sort(byPrice);
                break;
            case 2:
                rows.sort(byPrice.reversed());
                break;
            case 4:
                rows.sort(byScore);
                break;
            case 5:
                rows.sort(byDist);
                break;
            case 6:
                rows.sort(Comparator.comparingDouble(h -> -maxFanxian(s, h)));
                break;
            default:
                if (!dist.isEmpty()) {
                    rows.sort(byDist);
                } else if (recommended) {
                    rows.sort(Comparator.<JsonObject>comparingInt(h -> Store.str(h, "hotel_ranking").isEmpty() ? 1 : 0).thenComparing(byScore));
                }
        }
    }

    // ================================================================ subjects

    /**
     * The subject an entry id points at: a topic row (subjects.id → alias_id), a feed row
     * (feed.id → aliasid), or the subject id itself.
     */
    static JsonObject subject(Store s, String sid) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        String subjectId = sid;
        JsonObject topic = s.find("subjects", "id", sid);
        if (topic != null && !Store.str(topic, "alias_id").isEmpty()) {
            subjectId = Store.str(topic, "alias_id");
        } else {
            JsonObject feed = s.find("feed", "id", sid);
            if (feed != null && Store.num(feed, "type", -1) == 0) {
                subjectId = Store.str(feed, "aliasid");
            }
        }
        JsonObject sub = s.find("hotel_subjects", "subject_id", subjectId);
        if (sub == null) {
            throw new ApiException("专题不存在或已结束");
        }
        return sub;
    }

    private Object subjectDetail(ApiRequest r) {
        JsonObject sub = r.store().find("hotel_subjects", "subject_id", r.param("subject_id"));
        if (sub == null) {
            throw new ApiException("专题不存在或已结束");
        }
        JsonObject o = new JsonObject();
        o.addProperty("title", Store.str(sub, "title"));
        o.add("pics", array(strings(sub, "pics")));
        return o;
    }

    /** The hotels of a subject in a city, in the subject's order: highscore 1 = score 4.5 and up; within standard. */
    private Object subjectHotels(ApiRequest r) {
        Store s = r.store();
        JsonObject sub = subject(s, r.param("sid"));
        if (sub == null) {
            throw new ApiException("专题不存在或已结束");
        }
        String city = r.param("city_id", "");
        double standard = r.doubleParam("standard", -1);
        boolean within = r.intParam("is_standard", 0) == 1 && standard > 0;
        boolean high = r.intParam("highscore", 0) == 1;
        List<JsonObject> items = new ArrayList<>();
        for (String hid : strings(sub, "hotels")) {
            JsonObject h = hotel(s, hid);
            if (h == null || !city.isEmpty() && !city.equals(Store.str(h, "ecityid"))) {
                continue;
            }
            if (within && minPrice(s, h) > standard || high && Store.toDouble(score(s, h), 0) < 4.5) {
                continue;
            }
            items.add(listItem(s, h, null, ""));
        }
        JsonObject page = Store.listBean(items, r, 10, "hotels");
        page.add("markers", new JsonArray());
        return page;
    }

    // ================================================================ one hotel

    /** The hotel page's base data; records a browse for the signed-in user. */
    private Object baseInfo(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        String uid = r.uid();
        if (uid != null) {
            s.remove("browse_history", o -> uid.equals(Store.str(o, "user_id")) && id(h).equals(Store.str(o, "hotel_id")));
            JsonObject b = new JsonObject();
            b.addProperty("id", s.nextId("browse_history"));
            b.addProperty("user_id", uid);
            b.addProperty("hotel_id", id(h));
            b.addProperty("create_time", Store.now());
            s.table("browse_history").add(b);
        }
        JsonObject o = new JsonObject();
        String sc = score(s, h);
        o.addProperty("hotelname", Store.str(h, "hotel_name"));
        o.addProperty("comment_count", String.valueOf(reviews(s, id(h)).size()));
        o.addProperty("comment_scores", sc);
        o.addProperty("address", Store.str(h, "address"));
        o.addProperty("nearby_traffic", Store.str(h, "nearby_traffic"));
        o.addProperty("max_fanxian", whole(Math.floor(maxFanxian(s, h)) * nights(r)));
        o.addProperty("intro_editor", Store.str(h, "intro"));
        o.addProperty("inOutTime", Store.str(h, "in_out_time"));
        o.addProperty("phone", Store.str(h, "phone"));
        o.addProperty("hotel_ranking", Store.str(h, "hotel_ranking"));
        o.add("pictures", array(picturesOf(s, h, r.baseUrl()).stream().map(p -> p[2]).collect(java.util.stream.Collectors.toList())));
        o.addProperty("is_collection", uid != null && isFavourite(s, uid, id(h)));
        o.addProperty("star_rate", star(h));
        o.addProperty("establishment_date", Store.str(h, "establishment_date"));
        o.addProperty("renovation_date", Store.str(h, "renovation_date"));
        o.add("tag_list", tagBeans(strings(h, "tags")));
        o.add("zhukeyinxiang", array(strings(h, "impressions")));
        JsonArray base = new JsonArray();
        int n = 0;
        for (String fac : strings(h, "facilities")) {
            JsonObject b = new JsonObject();
            b.addProperty("title", fac);
            b.addProperty("icon", r.baseUrl() + "/static/facility" + (++n) + ".png");
            base.add(b);
        }
        o.add("base", base);
        o.addProperty("baidu_lat", Store.str(h, "baidu_lat"));
        o.addProperty("baidu_lng", Store.str(h, "baidu_lng"));
        o.addProperty("ecityid", Store.str(h, "ecityid"));
        o.addProperty("lat", Store.str(h, "lat"));
        o.addProperty("lng", Store.str(h, "lng"));
        return o;
    }

    static boolean isFavourite(Store s, String uid, String hotelId) {
        for (JsonObject f : s.where("favorites", "user_id", uid)) {
            if (hotelId.equals(Store.str(f, "hotel_id"))) {
                return true;
            }
        }
        return false;
    }

    static String planTitle(JsonObject p) {
        return OrderRoutes.planName(p);
    }

    static boolean planMatches(JsonObject p, JsonObject room, ApiRequest r, double standard) {
        if ("1".equals(r.param("is_hanzao")) && OrderRoutes.breakfast(p) <= 0) {
            return false;
        }
        String bed = r.param("bed_type", "0");
        if (!"0".equals(bed) && !bed.equals(Store.str(room, "bed_type"))) {
            return false;
        }
        if ("1".equals(r.param("is_piao")) && !hotelInvoice(p)) {
            return false;
        }
        if ("1".equals(r.param("is_pingtai")) && hotelInvoice(p)) {
            return false;
        }
        return !("1".equals(r.param("is_chaibiao")) && standard > 0 && price(p) > standard);
    }

    static JsonArray roomTags(JsonObject room) {
        JsonArray a = new JsonArray();
        a.add(Store.str(room, "window"));
        a.add("可住" + digits(OrderRoutes.pick(room, "capacity", "capcity")) + "人");
        return a;
    }

    static String breakfastText(JsonObject p) {
        int b = OrderRoutes.breakfast(p);
        return b <= 0 ? "无早" : b == 1 ? "单早" : "双早";
    }

    static JsonObject planBean(JsonObject p, JsonObject room, String hotelId, int nights, double standard) {
        JsonObject o = new JsonObject();
        boolean cancel = Store.num(p, "is_no_cancel", 0) == 0;
        o.addProperty("hotelid", hotelId);
        o.addProperty("rid", Store.str(room, "room_id"));
        o.addProperty("planid", Store.str(p, "plan_id"));
        o.addProperty("supplier_id", Store.str(p, "supplier_id"));
        o.addProperty("is_standard", standard <= 0 || price(p) <= standard ? 1 : 0);
        o.addProperty("is_allow_moved", Store.num(p, "is_allow_moved", 0));
        o.addProperty("is_cash_back_add", Store.dbl(p, "max_cash_back_add", 0) > 0 ? "1" : "0");
        o.addProperty("fanxian", OrderRoutes.money(fanxian(p)));
        o.addProperty("min_en_fanxian", Store.str(p, "min_cash_back_add"));
        o.addProperty("max_en_fanxian", Store.str(p, "max_cash_back_add"));
        o.addProperty("avgShowPrice", whole(price(p)));
        o.addProperty("avgUpPrice", whole(OrderRoutes.nightUpPrice(p)));
        o.addProperty("totalcost", whole(price(p) * nights));
        int stock = Store.num(p, "stock", 99);
        o.addProperty("countFormat", stock > 0 && stock <= 3 ? "仅剩" + stock + "间" : "");
        o.addProperty("breakfastCountFormat", planTitle(p));
        o.addProperty("invoiceMode", OrderRoutes.pick(p, "invoiceMode").isEmpty() ? "Elong" : Store.str(p, "invoiceMode"));
        JsonArray booking = new JsonArray();
        booking.add("立即确认");
        booking.add(cancel ? "限时取消" : "不可取消");
        o.add("booking_tag_list", booking);
        JsonArray tags = new JsonArray();
        tags.add(breakfastText(p));
        if (hotelInvoice(p)) {
            tags.add("酒店开票");
        }
        o.add("tag_list", tags);
        return o;
    }

    /**
     * Rooms and plans of a hotel for a stay, filtered: is_hanzao 1 breakfast, bed_type 1 twin / 2
     * double, is_piao 1 hotel invoice, is_pingtai 1 platform invoice, is_chaibiao 1 price within
     * standard. user_daily_room: the cheapest plan within standard.
     */
    private Object roomDetail(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        OrderRoutes.Stay stay = stay(r);
        double standard = r.doubleParam("standard", -1);
        JsonArray rooms = new JsonArray();
        JsonObject best = null;
        JsonObject bestRoom = null;
        for (JsonObject room : s.where("rooms", "hotel_id", id(h))) {
            JsonArray plans = new JsonArray();
            double min = -1;
            double maxFx = 0;
            JsonObject first = null;
            for (JsonObject p : s.where("plans", "room_id", Store.str(room, "room_id"))) {
                if (!planMatches(p, room, r, standard)) {
                    continue;
                }
                plans.add(planBean(p, room, id(h), stay.nights, standard));
                if (first == null) {
                    first = p;
                }
                if (min < 0 || price(p) < min) {
                    min = price(p);
                }
                maxFx = Math.max(maxFx, fanxian(p));
                if (Store.num(p, "stock", 99) > 0 && (standard <= 0 || price(p) <= standard) && (best == null || price(p) < price(best))) {
                    best = p;
                    bestRoom = room;
                }
            }
            if (first == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("rid", Store.str(room, "room_id"));
            o.addProperty("pid", Store.str(first, "plan_id"));
            o.addProperty("title", OrderRoutes.roomName(room));
            o.addProperty("imageUrl", Store.str(room, "image"));
            o.addProperty("area", digits(Store.str(room, "area")));
            o.addProperty("bed", Store.str(room, "bed"));
            o.addProperty("avgShowPrice", whole(min));
            o.addProperty("maxcashback", OrderRoutes.money(maxFx));
            o.add("tag_list", roomTags(room));
            o.addProperty("supplier_id", Store.str(first, "supplier_id"));
            o.addProperty("is_allow_moved", Store.num(first, "is_allow_moved", 0));
            o.addProperty("is_cash_back_add", Store.dbl(first, "max_cash_back_add", 0) > 0 ? "1" : "0");
            o.add("plan", plans);
            rooms.add(o);
        }
        JsonArray daily = new JsonArray();
        if (best != null) {
            JsonObject b = new JsonObject();
            b.addProperty("imageUrl", Store.str(bestRoom, "image"));
            b.addProperty("title", OrderRoutes.roomName(bestRoom));
            b.addProperty("area", digits(Store.str(bestRoom, "area")));
            b.addProperty("bed", Store.str(bestRoom, "bed"));
            b.addProperty("planname", planTitle(best));
            b.addProperty("avgShowPrice", whole(price(best)));
            b.addProperty("avgUpPrice", whole(OrderRoutes.nightUpPrice(best)));
            b.addProperty("fanxian", OrderRoutes.money(fanxian(best)));
            JsonArray tags = new JsonArray();
            tags.add(breakfastText(best));
            tags.add("差标内");
            b.add("tag_list", tags);
            b.addProperty("rid", Store.str(bestRoom, "room_id"));
            b.addProperty("planid", Store.str(best, "plan_id"));
            b.addProperty("supplier_id", Store.str(best, "supplier_id"));
            b.addProperty("totalcost", whole(price(best) * stay.nights));
            b.addProperty("is_standard", 1);
            daily.add(b);
        }
        JsonObject room = new JsonObject();
        room.addProperty("eid", id(h));
        room.add("rooms", rooms);
        room.add("user_daily_room", daily);
        JsonObject o = new JsonObject();
        o.addProperty("rp_onlyCode", id(h) + "_" + stay.in + "_" + stay.out);
        o.add("room", room);
        return o;
    }

    /** Other hotels of the city, nearest first from the point sent (Baidu coordinates). */
    private Object nearHotels(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        String city = r.param("city_id", Store.str(h, "ecityid"));
        double lat = r.doubleParam("lat", Store.dbl(h, "baidu_lat", 0));
        double lng = r.doubleParam("lng", Store.dbl(h, "baidu_lng", 0));
        List<JsonObject> rows = Store.filter(s.table("hotels"), o -> city.equals(Store.str(o, "ecityid")) && !id(h).equals(id(o)));
        Map<JsonObject, Double> dist = new java.util.IdentityHashMap<>();
        for (JsonObject o : rows) {
            dist.put(o, Store.distanceKm(lat, lng, Store.dbl(o, "baidu_lat", 0), Store.dbl(o, "baidu_lng", 0)));
        }
        rows.sort(Comparator.comparingDouble(dist::get));
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            JsonObject item = listItem(s, o, null, "");
            JsonObject n = new JsonObject();
            double km = dist.get(o);
            n.addProperty("id", id(o));
            n.addProperty("hotelname", Store.str(o, "hotel_name"));
            n.addProperty("cover", Store.str(o, "picture"));
            n.addProperty("score_name", Store.str(item, "score_name"));
            n.addProperty("comment_count", Store.str(item, "comment_count"));
            n.addProperty("comment_scores", Store.str(item, "comment_scores"));
            n.addProperty("distance", String.format(Locale.ROOT, "%.2f", km));
            n.addProperty("distance_text", Store.distanceText(km));
            n.addProperty("nearby_traffic", Store.str(o, "nearby_traffic"));
            n.addProperty("max_fanxian", Store.str(item, "max_fanxian"));
            n.addProperty("min_price", Store.str(item, "min_price"));
            n.addProperty("category", star(o));
            n.add("tag_list_first", item.get("tag_list_first"));
            n.add("tag_list", item.get("tag_list"));
            out.add(n);
        }
        return out;
    }

    /** A hotel's photos as {typeid, type, url}: outside, lobby, rooms, restaurant (4 stars and up). */
    static List<String[]> picturesOf(Store s, JsonObject h, String base) {
        List<String[]> out = new ArrayList<>();
        out.add(new String[]{"1", "外观", Store.str(h, "picture"), "酒店外观"});
        out.add(new String[]{"2", "大堂", base + "/static/lobby" + id(h) + ".png", "大堂"});
        for (JsonObject room : s.where("rooms", "hotel_id", id(h))) {
            List<String> imgs = strings(room, "images");
            if (imgs.isEmpty()) {
                imgs.add(Store.str(room, "image"));
            }
            for (String u : imgs) {
                out.add(new String[]{"3", "客房", u, OrderRoutes.roomName(room)});
            }
        }
        if (star(h) >= 4) {
            out.add(new String[]{"4", "餐厅", base + "/static/restaurant" + id(h) + ".png", "餐厅"});
        }
        return out;
    }

    /** Picture categories with counts (typeid 0 = all) and the sections of the type asked for. */
    private Object pictures(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        String type = r.param("type", "0");
        List<String[]> pics = picturesOf(s, h, r.baseUrl());
        Map<String, List<String[]>> byType = new LinkedHashMap<>();
        for (String[] p : pics) {
            byType.computeIfAbsent(p[0], k -> new ArrayList<>()).add(p);
        }
        JsonArray titles = new JsonArray();
        titles.add(title(0, "全部", pics.size()));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<String[]>> e : byType.entrySet()) {
            String name = e.getValue().get(0)[1];
            titles.add(title(Integer.parseInt(e.getKey()), name, e.getValue().size()));
            if (!"0".equals(type) && !type.equals(e.getKey())) {
                continue;
            }
            JsonObject sec = new JsonObject();
            sec.addProperty("type", name);
            JsonArray imgs = new JsonArray();
            for (String[] p : e.getValue()) {
                JsonObject i = new JsonObject();
                i.addProperty("name", p[3]);
                i.addProperty("url", p[2]);
                i.addProperty("max_url", p[2].replace(".png", "_max.png"));
                imgs.add(i);
            }
            sec.add("images", imgs);
            list.add(sec);
        }
        JsonObject o = new JsonObject();
        o.add("titlelist", titles);
        o.add("list", list);
        return o;
    }

    static JsonObject title(int typeid, String type, int count) {
        JsonObject t = new JsonObject();
        t.addProperty("typeid", typeid);
        t.addProperty("type", type);
        t.addProperty("count", String.valueOf(count));
        return t;
    }

    private Object synopsis(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        JsonObject o = new JsonObject();
        List<String> fac = strings(h, "facilities");
        o.addProperty("name", Store.str(h, "hotel_name"));
        o.addProperty("address", Store.str(h, "address"));
        o.addProperty("content", Store.str(h, "intro"));
        o.addProperty("establishment_date", Store.str(h, "establishment_date").isEmpty() ? "" : Store.str(h, "establishment_date") + "年开业");
        o.addProperty("renovation_date", Store.str(h, "renovation_date").isEmpty() ? "" : Store.str(h, "renovation_date") + "年装修");
        o.addProperty("room_total_amount", String.valueOf(s.where("rooms", "hotel_id", id(h)).size()));
        o.addProperty("traffic", Store.str(h, "nearby_traffic"));
        o.addProperty("StarRate", starLabel(h));
        o.addProperty("general_amenities", String.join("、", fac));
        o.addProperty("intro_editor", Store.str(h, "intro"));
        o.addProperty("description", Store.str(h, "intro"));
        o.addProperty("inOutTime", Store.str(h, "in_out_time"));
        o.add("base", array(fac));
        return o;
    }

    /** Reviews of a hotel, newest first, with averages computed from them. */
    private Object comments(ApiRequest r) {
        Store s = r.store();
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        List<JsonObject> rows = reviews(s, id(h));
        rows.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "create_time")).reversed());
        JsonObject score = new JsonObject();
        String avg = avg(rows, "score");
        score.addProperty("score", avg);
        score.addProperty("commentDes", rows.isEmpty() ? "暂无评价" : scoreName(avg).isEmpty() ? "一般" : scoreName(avg));
        score.addProperty("count", String.valueOf(rows.size()));
        score.addProperty("facilityScore", avg(rows, "facility_score"));
        score.addProperty("serviceScore", avg(rows, "service_score"));
        score.addProperty("sanitationScore", avg(rows, "sanitation_score"));
        score.addProperty("positionScore", avg(rows, "position_score"));
        JsonArray list = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("userName", Store.str(c, "user_name"));
            o.addProperty("roomTypeName", Store.str(c, "room_name"));
            String t = Store.str(c, "create_time");
            o.addProperty("commentDateTime", t.length() >= 10 ? t.substring(0, 10) : t);
            o.addProperty("content", Store.str(c, "content"));
            o.add("largeImagePath", array(strings(c, "pictures")));
            JsonArray replys = new JsonArray();
            if (!Store.str(c, "reply").isEmpty()) {
                JsonObject re = new JsonObject();
                re.addProperty("content", Store.str(c, "reply"));
                replys.add(re);
            }
            o.add("replys", replys);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("commentScore", score);
        o.add("comments", list);
        return o;
    }

    /**
     * One plan for a stay. With "planid" (the price-mode dialog) the numbers are whole and the
     * "standard" variant is added: paying the standard when it is above the price, the difference
     * going back as cashback. With "pid" (the room sheet) the room's details and rules.
     */
    private Object planDetail(ApiRequest r) {
        Store s = r.store();
        boolean single = r.has("planid");
        String pid = single ? r.param("planid") : r.param("pid");
        JsonObject[] hrp;
        try {
            hrp = OrderRoutes.resolve(s, r.first("eid", "hotelid"), r.param("rid"), pid);
        } catch (ApiException e) {
            throw new ApiException("该房型已售完，请选择其他房型");
        }
        JsonObject h = hrp[0];
        JsonObject room = hrp[1];
        JsonObject p = hrp[2];
        OrderRoutes.Stay stay = stay(r);
        int n = stay.nights;
        double price = price(p);
        double fx = fanxian(p);
        double up = OrderRoutes.nightUpPrice(p);
        boolean cancel = Store.num(p, "is_no_cancel", 0) == 0;
        JsonObject o = new JsonObject();
        o.addProperty("roomName", OrderRoutes.roomName(room));
        o.addProperty("planName", planTitle(p));
        o.addProperty("bed", Store.str(room, "bed"));
        o.addProperty("bedDesc", Store.str(room, "bed"));
        o.addProperty("area", digits(Store.str(room, "area")));
        o.addProperty("broadnet", Store.str(room, "broadnet"));
        o.addProperty("capcity", digits(OrderRoutes.pick(room, "capacity", "capcity")));
        o.addProperty("floor", Store.str(room, "floor"));
        o.addProperty("windowType", Store.str(room, "window"));
        o.addProperty("city_id", Store.str(h, "ecityid"));
        o.addProperty("city_name", Store.str(h, "city_name"));
        o.addProperty("hotelName", Store.str(h, "hotel_name"));
        o.addProperty("starRate", starLabel(h));
        o.addProperty("bookingRule", "预订后立即确认");
        o.addProperty("breakfastCount", OrderRoutes.breakfast(p));
        o.addProperty("dayNum", n);
        JsonArray days = new JsonArray();
        if (single) {
            double standard = r.doubleParam("standard", 0);
            double stdPay = Math.max(price, standard);
            double stdFx = fx + (stdPay - price);
            o.addProperty("totalPrice", Math.round(up * n));
            o.addProperty("avgShowPrice", Math.round(price));
            o.addProperty("avgStandardPrice", whole(stdPay));
            o.addProperty("avgUpPrice", Math.round(up));
            o.addProperty("avgGetPrice", Math.round(price - fx));
            o.addProperty("totalPay", whole(price * n));
            o.addProperty("totalStandardPay", whole(stdPay * n));
            o.addProperty("totalFanxian", Math.round(fx * n));
            o.addProperty("totalStandardFanxian", whole(stdFx * n));
            o.addProperty("avgPay", whole(price));
            o.addProperty("avgStandardPay", whole(stdPay));
            o.addProperty("avgFanxian", Math.round(fx));
            o.addProperty("avgStandardFanxian", whole(stdFx));
            o.addProperty("SpecialTags", breakfastText(p));
            for (int i = 0; i < n; i++) {
                JsonObject d = new JsonObject();
                d.addProperty("date", stay.in.plusDays(i).toString());
                d.addProperty("price", Math.round(up));
                d.addProperty("fanxian", Math.round(fx));
                d.addProperty("standard_fanxian", Math.round(stdFx));
                d.addProperty("pay", Math.round(price));
                d.addProperty("standard_pay", Math.round(stdPay));
                d.addProperty("BreakfastCount", OrderRoutes.breakfast(p));
                days.add(d);
            }
        } else {
            o.addProperty("cancelrule", OrderRoutes.cancelRule(p));
            o.addProperty("changeruleType", cancel ? "1" : "0");
            o.addProperty("cancelruleStr", cancel ? "限时取消" : "不可取消");
            o.addProperty("iscard", cancel ? "限时取消" : "不可取消");
            o.addProperty("totalPrice", OrderRoutes.money(up * n));
            o.addProperty("avgShowPrice", whole(price));
            o.addProperty("avgUpPrice", whole(up));
            o.addProperty("avgGetPrice", OrderRoutes.money(price - fx));
            o.addProperty("totalPay", OrderRoutes.money(price * n));
            o.addProperty("everyPay", whole(price));
            o.addProperty("everyFanxian", OrderRoutes.money(fx));
            o.addProperty("trip_card", "");
            o.addProperty("trip_card_url", "");
            o.addProperty("guestTypeInfo", "仅限中国大陆客人入住");
            List<String> imgs = strings(room, "images");
            if (imgs.isEmpty()) {
                imgs.add(Store.str(room, "image"));
            }
            o.add("images", array(imgs));
            JsonArray rules = new JsonArray();
            if (cancel) {
                rules.add(rule(stay.in + " 18:00前", "免费取消"));
                rules.add(rule(stay.in + " 18:00后", "不可取消，扣除首晚房费"));
            } else {
                rules.add(rule("预订成功后", "不可取消、不可变更"));
            }
            o.add("cancelruleArr", rules);
            days = OrderRoutes.ratedaill(p, stay);
        }
        o.add("ratedaill", days);
        return o;
    }

    static JsonObject rule(String time, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("time", time);
        o.addProperty("text", text);
        return o;
    }

    // ================================================================ the user's hotels

    /** Adds the hotel to the user's favourites, or removes it when it is there. */
    private Object collect(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject h = requireHotel(s, r.param("hotel_id"));
        JsonObject o = new JsonObject();
        if (isFavourite(s, uid, id(h))) {
            s.remove("favorites", f -> uid.equals(Store.str(f, "user_id")) && id(h).equals(Store.str(f, "hotel_id")));
            o.addProperty("is_collection", 0);
        } else {
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("favorites"));
            f.addProperty("user_id", uid);
            f.addProperty("hotel_id", id(h));
            f.addProperty("create_time", Store.now());
            s.table("favorites").add(f);
            o.addProperty("is_collection", 1);
        }
        return o;
    }

    /** Rows of a user in a table, newest first (later rows first among equal times). */
    static List<JsonObject> newestFirst(Store s, String table, String uid) {
        List<JsonObject> rows = s.where(table, "user_id", uid);
        Collections.reverse(rows);
        rows.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "create_time")).reversed());
        return rows;
    }

    /** The user's stayed hotels, most stays first. */
    static List<String> oftenStayed(Store s, String uid) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject o : newestFirst(s, "orders", uid)) {
            if ("stayed".equals(Store.str(o, "state")) || "F".equals(Store.str(o, "status"))) {
                count.merge(Store.str(o, "hotel_id"), 1, Integer::sum);
            }
        }
        List<String> ids = new ArrayList<>(count.keySet());
        ids.sort(Comparator.comparingInt(k -> -count.get(k)));
        return ids;
    }

    /** type 1 browsed, 2 often stayed, 3 favourites; 10 a page. */
    private Object collectionList(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String type = r.param("type", "3");
        List<String> ids = new ArrayList<>();
        if ("2".equals(type)) {
            ids = oftenStayed(s, uid);
        } else {
            for (JsonObject o : newestFirst(s, "1".equals(type) ? "browse_history" : "favorites", uid)) {
                ids.add(Store.str(o, "hotel_id"));
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (String hid : ids) {
            JsonObject h = hotel(s, hid);
            if (h == null) {
                continue;
            }
            JsonObject i = listItem(s, h, null, "");
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "hotelname", "pic153", "StarRate", "renovation_date", "comment_count", "comment_scores", "BusinessZoneName", "show_price"}) {
                o.add(f, i.get(f));
            }
            o.add("tag_list_first", i.get("tag_list_first"));
            o.add("tag_list", i.get("tag_list"));
            items.add(o);
        }
        return Store.listBean(items, r, 10, "list");
    }

    /** Cities, business zones and brands of the hotels the user stayed at or keeps, most frequent first. */
    private Object oftenGo(ApiRequest r) {
        Store s = r.store();
        String uid = r.uid();
        Map<String, Integer> cities = new LinkedHashMap<>();
        Map<String, Integer> zones = new LinkedHashMap<>();
        Map<String, Integer> brands = new LinkedHashMap<>();
        Map<String, JsonObject> zoneHotel = new LinkedHashMap<>();
        if (uid != null) {
            List<String> ids = new ArrayList<>();
            for (JsonObject o : newestFirst(s, "orders", uid)) {
                if (!"cancelled".equals(Store.str(o, "state"))) {
                    ids.add(Store.str(o, "hotel_id"));
                }
            }
            for (JsonObject f : newestFirst(s, "favorites", uid)) {
                ids.add(Store.str(f, "hotel_id"));
            }
            for (String hid : ids) {
                JsonObject h = hotel(s, hid);
                if (h == null) {
                    continue;
                }
                cities.merge(Store.str(h, "ecityid"), 1, Integer::sum);
                zones.merge(Store.str(h, "commerical_id"), 1, Integer::sum);
                zoneHotel.putIfAbsent(Store.str(h, "commerical_id"), h);
                brands.merge(Store.str(h, "brand_id"), 1, Integer::sum);
            }
        }
        JsonArray city = new JsonArray();
        for (String c : byCount(cities)) {
            JsonObject o = new JsonObject();
            o.addProperty("city_id", c);
            o.addProperty("city_name", Store.str(s.find("cities", "ecityid", c), "cname"));
            city.add(o);
        }
        JsonArray zone = new JsonArray();
        for (String z : byCount(zones)) {
            JsonObject h = zoneHotel.get(z);
            JsonObject o = new JsonObject();
            o.addProperty("city_id", Store.str(h, "ecityid"));
            o.addProperty("city_name", Store.str(h, "city_name"));
            o.addProperty("commerical_id", z);
            o.addProperty("commerical_name", placeName(s, z));
            zone.add(o);
        }
        JsonArray brand = new JsonArray();
        for (String b : byCount(brands)) {
            JsonObject o = new JsonObject();
            o.addProperty("brand_id", Store.toInt(b, 0));
            o.addProperty("brand_name", Store.str(s.find("brands", "id", b), "name"));
            brand.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("city", city);
        o.add("commerical", zone);
        o.add("brand_hotel", brand);
        return o;
    }

    static List<String> byCount(Map<String, Integer> m) {
        List<String> keys = new ArrayList<>(m.keySet());
        keys.sort(Comparator.comparingInt(k -> -m.get(k)));
        return keys;
    }
}

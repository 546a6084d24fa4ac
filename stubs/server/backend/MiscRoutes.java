package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bank cards, withdrawals, identity verification and the AI keyword hotel search.
 *
 * Tables used: banks {code,name,icon} (the bank dictionary), bank_cards {id,user_id,name,id_card,
 * bank_code,bank_no (full number),branch_name,create_time}, withdrawals {id,user_id,bankcard_id,
 * money,status,status_name,create_time}, users.money (the withdrawable balance, lowered by each
 * withdrawal), users.is_authorization / real_name / id_card (set by the verification). The AI
 * search reads cities, and the hotel area's hotels, plans and hotel_places
 * {id,ecityid,key: district|commerical|landmark,name,lat,lng}, through HotelRoutes so that its
 * hotels are those the hotel list shows for the same parameters.
 */
public class MiscRoutes implements Routes {

    /** The smallest amount one withdrawal may take. */
    public static final BigDecimal MIN_WITHDRAWAL = new BigDecimal("10");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v1.user/bankList", this::bankList);
        s.api("/hotel.v1.user/searchBank", this::searchBank);
        s.api("/hotel.v1.user/addBank", this::addBank);
        s.api("/hotel.v1.user/deleteBank", this::deleteBank);
        s.api("/hotel.v1.user/addWithDrawal", this::addWithdrawal);
        s.api("/hotel.v2.hotel/keywordHotel", this::keywordHotel);
        s.api("/hotel.v2.user/authorization", this::authorization);
    }

    // ================================================================ identity verification

    /**
     * The face-verification page's completion: the holder's name and ID number checked, the user
     * is verified (users.is_authorization = 1, which the user summary and the personal pages read).
     * One ID number verifies one account.
     */
    private Object authorization(ApiRequest r) {
        Store s = r.store();
        JsonObject user = r.requireUser();
        String name = r.param("name", "").trim();
        String idCard = r.param("id_card", "").trim().toUpperCase();
        if (name.isEmpty()) {
            throw new ApiException("请输入真实姓名");
        }
        if (!isValidIdNumber(idCard)) {
            throw new ApiException("请输入正确的身份证号码");
        }
        for (JsonObject other : s.table("users")) {
            if (other != user && idCard.equals(Store.str(other, "id_card")) && Store.num(other, "is_authorization", 0) == 1) {
                throw new ApiException("该身份证已认证其他账号");
            }
        }
        user.addProperty("real_name", name);
        user.addProperty("id_card", idCard);
        user.addProperty("is_authorization", 1);
        return null;
    }

    // ================================================================ bank cards

    static JsonObject bank(Store s, String code) {
        return s.find("banks", "code", code);
    }

    /** The user's cards, oldest first, as the app's BankItem. */
    private Object bankList(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonArray out = new JsonArray();
        for (JsonObject c : s.where("bank_cards", "user_id", uid)) {
            out.add(bankItem(s, c));
        }
        return out;
    }

    static JsonObject bankItem(Store s, JsonObject c) {
        JsonObject b = bank(s, Store.str(c, "bank_code"));
        String no = Store.str(c, "bank_no");
        String tail = no.length() > 4 ? no.substring(no.length() - 4) : no;
        String bankName = b == null ? Store.str(c, "bank_name") : Store.str(b, "name");
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.str(c, "id"));
        o.addProperty("name", Store.str(c, "name"));
        o.addProperty("id_card", Store.str(c, "id_card"));
        o.addProperty("bank_name", bankName);
        o.addProperty("bank_code", Store.str(c, "bank_code"));
        o.addProperty("branch_name", Store.str(c, "branch_name"));
        o.addProperty("bank_no", tail);
        o.addProperty("bank_no_all", no);
        o.addProperty("bank_icon", Store.str(b, "icon"));
        o.addProperty("my_bank_name", bankName + "(尾号" + tail + ")");
        return o;
    }

    /** The bank dictionary in its stored order, narrowed by keyword (name or code) when sent. */
    private Object searchBank(ApiRequest r) {
        String key = r.first("keyword", "name", "key");
        JsonArray out = new JsonArray();
        for (JsonObject b : r.store().table("banks")) {
            String name = Store.str(b, "name");
            String code = Store.str(b, "code");
            if (key != null && !name.contains(key.trim()) && !code.equalsIgnoreCase(key.trim())) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("name", name);
            out.add(o);
        }
        return out;
    }

    /** Creates a card (empty id) or updates one of the user's own cards. */
    private Object addBank(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String name = r.param("name", "").trim();
        String idCard = r.param("id_card", "").trim().toUpperCase();
        String code = r.param("bank_code", "").trim();
        String no = r.param("bank_no", "").replace(" ", "");
        String branch = r.param("branch_name", "").trim();
        if (name.isEmpty()) {
            throw new ApiException("请输入持卡人姓名");
        }
        if (!isValidIdNumber(idCard)) {
            throw new ApiException("请输入正确的身份证号码");
        }
        if (code.isEmpty()) {
            throw new ApiException("请选择银行");
        }
        if (bank(s, code) == null) {
            throw new ApiException("暂不支持该银行");
        }
        if (branch.isEmpty()) {
            throw new ApiException("请输入开户支行");
        }
        if (!no.matches("\\d{12,19}")) {
            throw new ApiException("请输入正确的银行卡号");
        }
        JsonObject card = null;
        if (r.has("id")) {
            card = s.find("bank_cards", "id", r.param("id"));
            if (card == null || !uid.equals(Store.str(card, "user_id"))) {
                throw new ApiException("银行卡不存在");
            }
        }
        for (JsonObject other : s.where("bank_cards", "user_id", uid)) {
            if (other != card && no.equals(Store.str(other, "bank_no"))) {
                throw new ApiException("该银行卡已添加");
            }
        }
        if (card == null) {
            card = new JsonObject();
            card.addProperty("id", s.nextId("bank_cards"));
            card.addProperty("user_id", uid);
            card.addProperty("create_time", Store.now());
            s.table("bank_cards").add(card);
        }
        card.addProperty("name", name);
        card.addProperty("id_card", idCard);
        card.addProperty("bank_code", code);
        card.addProperty("bank_no", no);
        card.addProperty("branch_name", branch);
        return null;
    }

    private Object deleteBank(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String id = r.param("id", "");
        int n = s.remove("bank_cards", c -> id.equals(Store.str(c, "id")) && uid.equals(Store.str(c, "user_id")));
        if (n == 0) {
            throw new ApiException("银行卡不存在");
        }
        return null;
    }

    /** 18 characters: 17 digits and the ISO 7064 MOD 11-2 check character. */
    static boolean isValidIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    // ================================================================ withdrawal

    /** The user's withdrawable balance (users.money). */
    public static BigDecimal balance(JsonObject user) {
        try {
            return new BigDecimal(Store.str(user, "money").trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Takes money (at least 10, at most the balance, two decimals at most) from the balance to one of
     * the user's cards and records the withdrawal.
     */
    private Object addWithdrawal(ApiRequest r) {
        Store s = r.store();
        JsonObject user = r.requireUser();
        String uid = Store.str(user, "uid");
        JsonObject card = s.find("bank_cards", "id", r.param("bankcard_id", ""));
        if (card == null || !uid.equals(Store.str(card, "user_id"))) {
            throw new ApiException("请选择到账银行卡");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(r.param("money", "").trim());
        } catch (NumberFormatException e) {
            throw new ApiException("请输入正确的提现金额");
        }
        if (money.stripTrailingZeros().scale() > 2) {
            throw new ApiException("提现金额最多保留两位小数");
        }
        if (money.compareTo(MIN_WITHDRAWAL) < 0) {
            throw new ApiException("单笔提现金额不能少于10元");
        }
        BigDecimal balance = balance(user);
        if (money.compareTo(balance) > 0) {
            throw new ApiException("提现金额超过可提现余额" + balance.setScale(2, RoundingMode.DOWN).toPlainString() + "元");
        }
        user.addProperty("money", balance.subtract(money).setScale(2, RoundingMode.DOWN).toPlainString());
        JsonObject w = new JsonObject();
        w.addProperty("id", s.nextId("withdrawals"));
        w.addProperty("user_id", uid);
        w.addProperty("bankcard_id", Store.str(card, "id"));
        w.addProperty("money", money.setScale(2, RoundingMode.DOWN).toPlainString());
        w.addProperty("status", 0);
        w.addProperty("status_name", "审核中");
        w.addProperty("create_time", Store.now());
        s.table("withdrawals").add(w);
        return null;
    }

    // ================================================================ AI keyword hotel search

    private static final String[][] STAR_WORDS = {
            {"五星", "5"}, {"豪华", "5"}, {"四星", "4"}, {"高档", "4"}, {"三星", "3"}, {"舒适", "3"}, {"经济", "2"}, {"快捷", "2"}};
    private static final String[] FILLER = {
            "我要订", "我想订", "我要找", "我想找", "帮我订", "帮我找", "我要住", "我想住", "附近的", "附近", "周边的", "周边",
            "一家", "一下", "酒店", "宾馆", "的", "吧", "。", "，", ",", "!", "！", "?", "？", " "};
    private static final String[] PLACE_SUFFIXES = {"CBD", "商圈", "新区", "区"};
    private static final Pattern PRICE_MAX = Pattern.compile("(\\d+)\\s*(元|块)?\\s*(以内|以下|之内)");
    private static final Pattern PRICE_MIN = Pattern.compile("(\\d+)\\s*(元|块)?\\s*以上");

    /**
     * Reads a spoken request: the city (named, else city_id), a star class, a price limit, then a
     * district, business zone or landmark of that city (hotel_places), else a keyword. Answers the
     * hotels the hotel list would show for those parameters (a landmark's within 3 km, nearest
     * first) and the parameters found, which the app stores as its search settings.
     */
    private Object keywordHotel(ApiRequest r) {
        Store s = r.store();
        String text = r.param("keyword", "").trim();
        if (text.isEmpty()) {
            throw new ApiException("没有听清，请再说一遍");
        }
        String start = r.param("start_date", "");
        String leave = r.param("leave_date", "");
        if (!start.isEmpty() && !leave.isEmpty() && leave.compareTo(start) <= 0) {
            throw new ApiException("离店日期须晚于入住日期");
        }
        String rest = text;

        JsonObject city = null;
        for (JsonObject c : s.table("cities")) {
            String cname = Store.str(c, "cname");
            if (!cname.isEmpty() && rest.contains(cname)) {
                city = c;
                rest = rest.replace(cname + "市", "").replace(cname, "");
                break;
            }
        }
        if (city == null) {
            city = s.find("cities", "ecityid", r.param("city_id", ""));
        }

        String rank = "";
        for (String[] w : STAR_WORDS) {
            if (rest.contains(w[0])) {
                rank = w[1];
                rest = rest.replace(w[0] + "级", "").replace(w[0] + "型", "").replace(w[0], "");
                break;
            }
        }
        String minPrice = "";
        String maxPrice = "";
        Matcher m = PRICE_MAX.matcher(rest);
        if (m.find()) {
            maxPrice = m.group(1);
            rest = rest.replace(m.group(), "");
        }
        m = PRICE_MIN.matcher(rest);
        if (m.find()) {
            minPrice = m.group(1);
            rest = rest.replace(m.group(), "");
        }

        JsonObject place = place(s, Store.str(city, "ecityid"), rest);
        if (city == null && place != null) {
            city = s.find("cities", "ecityid", Store.str(place, "ecityid"));
        }
        String cityId = Store.str(city, "ecityid");
        String type = place == null ? "keyword" : Store.str(place, "key");
        String key = "";
        if (place == null) {
            key = rest;
            for (String f : FILLER) {
                key = key.replace(f, "");
            }
        }

        JsonObject param = new JsonObject();
        param.addProperty("cityid", cityId);
        param.addProperty("cityname", Store.str(city, "cname"));
        param.addProperty("rank", rank);
        param.addProperty("minPrice", minPrice);
        param.addProperty("maxPrice", maxPrice);
        param.addProperty("isid", "");
        param.addProperty("type", type);
        for (String t : new String[]{"landmark", "district", "commerical"}) {
            boolean hit = t.equals(type);
            param.addProperty(t + "_id", hit ? Store.str(place, "id") : "");
            param.addProperty(t + "_name", hit ? Store.str(place, "name") : "");
        }
        param.addProperty("key", key);
        param.addProperty("lat", place != null ? Store.str(place, "lat") : r.param("lat", ""));
        param.addProperty("lng", place != null ? Store.str(place, "lng") : r.param("lng", ""));

        // distances: from a landmark, else from the user when the position is sent
        Double fromLat = null;
        Double fromLng = null;
        String from = "";
        if ("landmark".equals(type)) {
            fromLat = Store.dbl(place, "lat", 0);
            fromLng = Store.dbl(place, "lng", 0);
            from = Store.str(place, "name");
        } else if (r.has("lat") && r.has("lng")) {
            fromLat = r.doubleParam("lat", 0);
            fromLng = r.doubleParam("lng", 0);
            from = "您";
        }
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, Double> dist = new IdentityHashMap<>();
        for (JsonObject h : s.table("hotels")) {
            if (!cityId.isEmpty() && !cityId.equals(Store.str(h, "ecityid"))) {
                continue;
            }
            if ("keyword".equals(type) && !key.isEmpty() && !HotelRoutes.matchesKeyword(s, h, key)) {
                continue;
            }
            if (("district".equals(type) || "commerical".equals(type))
                    && !Store.str(place, "id").equals(Store.str(h, type + "_id"))) {
                continue;
            }
            if (!rank.isEmpty() && HotelRoutes.star(h) != Store.toInt(rank, 0)) {
                continue;
            }
            double price = HotelRoutes.minPrice(s, h);
            if (!maxPrice.isEmpty() && price > Store.toDouble(maxPrice, 0)
                    || !minPrice.isEmpty() && price < Store.toDouble(minPrice, 0)) {
                continue;
            }
            if (fromLat != null) {
                double km = Store.distanceKm(fromLat, fromLng, Store.dbl(h, "lat", 0), Store.dbl(h, "lng", 0));
                if ("landmark".equals(type) && km > HotelRoutes.LANDMARK_KM) {
                    continue;
                }
                dist.put(h, km);
            }
            rows.add(h);
        }
        if (!dist.isEmpty()) {
            rows.sort(Comparator.comparingDouble(h -> dist.getOrDefault(h, 0.0)));
        }
        JsonArray hotels = new JsonArray();
        for (JsonObject h : rows) {
            hotels.add(HotelRoutes.listItem(s, h, dist.get(h), from));
        }
        JsonObject out = new JsonObject();
        out.add("hotels", hotels);
        out.add("param", param);
        return out;
    }

    /**
     * The district, business zone or landmark of the city named in text: its whole name, or its name
     * without a suffix such as "CBD" or "区" ("国贸" for "国贸CBD"); the longest match wins.
     */
    static JsonObject place(Store s, String cityId, String text) {
        JsonObject best = null;
        int bestLen = 0;
        for (JsonObject p : s.table("hotel_places")) {
            String kind = Store.str(p, "key");
            if (!kind.equals("district") && !kind.equals("commerical") && !kind.equals("landmark")) {
                continue;
            }
            if (!cityId.isEmpty() && !cityId.equals(Store.str(p, "ecityid"))) {
                continue;
            }
            String name = Store.str(p, "name");
            String core = name;
            for (String suffix : PLACE_SUFFIXES) {
                if (core.length() > suffix.length() + 1 && core.endsWith(suffix)) {
                    core = core.substring(0, core.length() - suffix.length());
                    break;
                }
            }
            int len = text.contains(name) ? name.length() : text.contains(core) ? core.length() : 0;
            if (len > bestLen) {
                best = p;
                bestLen = len;
            }
        }
        return best;
    }
}

package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Endpoints of booking and orders: the pre-booking check, the order form, the upgrade offer, the
 * invoice preview, creating, paying, showing and cancelling an order, the whole-web price enquiry,
 * coupons (my list, the choice for an order), Super VIP (data, buying it), reviews, the people of a
 * city.
 *
 * Tables used: hotels {hotel_id,...}, rooms {room_id,hotel_id,...}, plans {plan_id,room_id,price
 * per night,...} (hotel area, data/hotel.json), orders ("state" unpaid/booked/stayed/cancelled,
 * the list row fields plus the booking details; the list and cancel routes here replace
 * HomeRoutes' ones, applying the payment deadline first),
 * user_coupons {status 0 unused, 1 used, 2 expired} and users (user area), pay_records,
 * vip_orders, hotel_comments, uploads (core), invoice_titles / payee_companies / invoices /
 * invoice_items (invoice area, see FaPiaoRoutes); record "order_settings" and "svip".
 *
 * Order "status" codes: N unpaid, A booked (paid and confirmed; the order screen offers to cancel
 * it), F stayed, C cancelled; a paid enquiry order is N2 while the enquiry runs, then V1 (cheaper
 * found, waiting for the customer) or O (nothing found, stays booked); the customer's
 * confirmation makes it A1 in the enquiry view and A again in the order views. An enquiry order
 * has is_order_moved 1 from its creation, so the pay screen sends it to the enquiry view once
 * paid.
 */
public class OrderRoutes implements Routes {

    /** Seconds an unpaid order waits for payment. */
    public static final int PAY_SECONDS = 1800;

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v2.order/checkvaliData", this::checkValid);
        s.api("/hotel.v2.order/enquirynotice", this::enquiryNotice);
        s.api("/hotel.v2_1.order/index", this::orderForm);
        s.api("/hotel.v2_1.order/getupgraderoomtype", this::upgradeRooms);
        s.api("/hotel.v2.order/getInvoiceEx", this::invoicePreview);
        s.api("/hotel.v2_1.order/createOrder", this::createOrder);
        s.api("/hotel.v2.order/list", this::orderList);
        s.api("/hotel.v2.order/info", this::orderInfo);
        s.api("/hotel.v1.order/cancel", this::cancel);
        s.api("/hotel.v2_1.order/payOrder", this::payOrder);
        s.api("/hotel.v2.order/enquiryorderinfo", this::enquiryInfo);
        s.api("/hotel.v2_1.order/customerConfirm", this::enquiryConfirm);
        s.api("/hotel.v2.time/cityPeople", this::cityPeople);
        s.api("/hotel.v1.coupon/couponsList", this::couponsList);
        s.api("/hotel.v1.coupon/optionalCoupons", this::optionalCoupons);
        s.api("/hotel.v2_1.userCard/index", this::svipData);
        s.api("/hotel.v2_1.userCard/createOrder", this::svipBuy);
        s.api("/hotel.v1.user/isVip", this::vipDetail);
        s.api("/hotel.v2_1.userComments/add", this::addComment);
    }

    // ================================================================ hotel data lookups

    /** The first non-empty of several fields. */
    static String pick(JsonObject o, String... fields) {
        for (String f : fields) {
            String v = Store.str(o, f);
            if (!v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    static JsonObject hotel(Store s, String id) {
        JsonObject h = s.find("hotels", "hotel_id", id);
        return h != null ? h : s.find("hotels", "id", id);
    }

    static JsonObject room(Store s, String id) {
        JsonObject r = s.find("rooms", "room_id", id);
        return r != null ? r : s.find("rooms", "rid", id);
    }

    static JsonObject plan(Store s, String id) {
        JsonObject p = s.find("plans", "plan_id", id);
        return p != null ? p : s.find("plans", "planid", id);
    }

    static String hotelName(JsonObject h) {
        return pick(h, "hotel_name", "hotelName", "name", "title");
    }

    static String roomName(JsonObject r) {
        return pick(r, "room_name", "title", "name", "roomName");
    }

    static String planName(JsonObject p) {
        return pick(p, "plan_name", "planname", "name", "title");
    }

    /** Price per night of a plan. */
    static double nightPrice(JsonObject p) {
        return Store.toDouble(pick(p, "price", "avgShowPrice", "avg_price", "price_per_night", "night_price"), 0);
    }

    /** Rebate per night of a plan. */
    static double nightFanxian(JsonObject p) {
        return Store.toDouble(pick(p, "fanxian", "cash_back", "rebate"), 0);
    }

    /** The original (struck) price per night of a plan. */
    static double nightUpPrice(JsonObject p) {
        double up = Store.toDouble(pick(p, "avgUpPrice", "original_price", "up_price"), 0);
        return up > 0 ? up : Math.round(nightPrice(p) * 1.2);
    }

    static int breakfast(JsonObject p) {
        return Store.toInt(pick(p, "breakfast", "breakfastCount", "BreakfastCount", "breakfast_count"), 0);
    }

    static String cancelRule(JsonObject p) {
        String c = pick(p, "cancelrule", "cancel_rule");
        return c.isEmpty() ? "订单确认后不可取消或变更，如未入住将扣除全额房费" : c;
    }

    // ================================================================ dates and money

    static LocalDate date(String s) {
        if (s == null || s.isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String weekName(LocalDate d) {
        String[] w = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        return w[d.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()];
    }

    /** Whole numbers without ".0", others with at most two decimals. */
    public static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        if (r == Math.rint(r)) {
            return String.valueOf((long) r);
        }
        return String.format(Locale.ROOT, "%.2f", r).replaceAll("0$", "");
    }

    static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The validated stay: check-in, check-out and nights. */
    static final class Stay {
        LocalDate in;
        LocalDate out;
        int nights;
    }

    static Stay stay(String timeIn, String timeOut) {
        Stay s = new Stay();
        s.in = date(timeIn);
        s.out = date(timeOut);
        if (s.in == null || s.out == null) {
            throw new ApiException("请选择入住和离店日期");
        }
        s.nights = (int) ChronoUnit.DAYS.between(s.in, s.out);
        if (s.nights < 1) {
            throw new ApiException("离店日期须晚于入住日期");
        }
        if (s.nights > 30) {
            throw new ApiException("最多可预订30晚");
        }
        return s;
    }

    /** Per-night rows of a stay: date, price, fanxian, pay, BreakfastCount. */
    static JsonArray ratedaill(JsonObject plan, Stay stay) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < stay.nights; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("date", stay.in.plusDays(i).toString());
            d.addProperty("price", money(nightUpPrice(plan)));
            d.addProperty("fanxian", money(nightFanxian(plan)));
            d.addProperty("pay", money(nightPrice(plan)));
            d.addProperty("BreakfastCount", breakfast(plan));
            a.add(d);
        }
        return a;
    }

    // ================================================================ settings

    static JsonObject settings(Store s) {
        return s.object("order_settings");
    }

    static String setting(Store s, String key, String def) {
        String v = Store.str(settings(s), key);
        return v.isEmpty() ? def : v;
    }

    // ================================================================ pre-booking check

    /** isbooking 1 when the plan exists, the dates are valid and totalcost matches the stored price. */
    private Object checkValid(ApiRequest r) {
        Store s = r.store();
        JsonObject out = new JsonObject();
        String msg = null;
        JsonObject plan = plan(s, r.first("planid", "pid"));
        if (plan == null || !matchesRoom(s, plan, r.first("rid"), r.first("eid", "hotelid", "hotel_id"))) {
            msg = "该房型已售完，请选择其他房型";
        } else {
            Stay stay = null;
            try {
                stay = stay(r.param("time_in"), r.param("time_out"));
                if (stay.in.isBefore(LocalDate.now().minusDays(1))) {
                    msg = "入住日期已过，请重新选择";
                }
            } catch (ApiException e) {
                msg = e.getMessage();
            }
            if (msg == null && Store.num(plan, "stock", 99) <= 0) {
                msg = "该房型已售完，请选择其他房型";
            }
            if (msg == null && r.has("totalcost") && !priceMatches(plan, stay, r.doubleParam("totalcost", -1))) {
                msg = "房价已变动，请刷新后重新预订";
            }
        }
        out.addProperty("isbooking", msg == null ? 1 : 0);
        out.addProperty("msg", msg == null ? "" : msg);
        return out;
    }

    /** True when the plan belongs to the room (and the room to the hotel) where those are given. */
    static boolean matchesRoom(Store s, JsonObject plan, String rid, String eid) {
        String planRoom = pick(plan, "room_id", "rid");
        if (rid != null && !rid.isEmpty() && !planRoom.isEmpty() && !rid.equals(planRoom)) {
            return false;
        }
        JsonObject room = room(s, planRoom);
        String hotelId = pick(plan, "hotel_id", "hotelid");
        if (hotelId.isEmpty()) {
            hotelId = pick(room, "hotel_id", "hotelid");
        }
        return eid == null || eid.isEmpty() || hotelId.isEmpty() || eid.equals(hotelId);
    }

    /** A sent price matches the plan's price per night, per stay or its average (±0.5). */
    static boolean priceMatches(JsonObject plan, Stay stay, double sent) {
        double night = nightPrice(plan);
        if (Math.abs(sent - night) < 0.5) {
            return true;
        }
        return stay != null && Math.abs(sent - night * stay.nights) < 0.5;
    }

    private Object enquiryNotice(ApiRequest r) {
        JsonObject n = settings(r.store());
        JsonObject out = new JsonObject();
        out.addProperty("description", Store.str(n, "enquiry_description"));
        out.add("bookrules", n.has("enquiry_bookrules") ? n.get("enquiry_bookrules").deepCopy() : new JsonArray());
        return out;
    }

    // ================================================================ the order form

    /** The plan key the form hands back on createOrder: hotel_room_plan_in_out. */
    static String onlyCode(String hotelId, String roomId, String planId, Stay stay) {
        return hotelId + "_" + roomId + "_" + planId + "_" + stay.in + "_" + stay.out;
    }

    /** The parts of an onlyCode, or an error. */
    static String[] parseOnlyCode(String code) {
        String[] p = code == null ? new String[0] : code.split("_");
        if (p.length != 5) {
            throw new ApiException("房型信息已失效，请重新选择");
        }
        return p;
    }

    /** Resolves eid/rid/pid to hotel, room and plan or answers an error. */
    static JsonObject[] resolve(Store s, String eid, String rid, String pid) {
        JsonObject plan = plan(s, pid);
        if (plan == null) {
            throw new ApiException("该房型已售完，请选择其他房型");
        }
        String roomId = pick(plan, "room_id", "rid");
        if (rid != null && !rid.isEmpty() && !roomId.isEmpty() && !rid.equals(roomId)) {
            throw new ApiException("该房型已售完，请选择其他房型");
        }
        JsonObject room = room(s, roomId.isEmpty() ? rid : roomId);
        String hotelId = pick(plan, "hotel_id", "hotelid");
        if (hotelId.isEmpty()) {
            hotelId = pick(room, "hotel_id", "hotelid");
        }
        if (hotelId.isEmpty()) {
            hotelId = eid;
        }
        if (eid != null && !eid.isEmpty() && !eid.equals(hotelId)) {
            throw new ApiException("酒店信息有误");
        }
        JsonObject hotel = hotel(s, hotelId);
        if (hotel == null || room == null) {
            throw new ApiException("酒店信息有误");
        }
        return new JsonObject[]{hotel, room, plan};
    }

    static String hotelId(JsonObject h) {
        return pick(h, "hotel_id", "id");
    }

    static String roomId(JsonObject r) {
        return pick(r, "room_id", "rid");
    }

    static String planId(JsonObject p) {
        return pick(p, "plan_id", "planid");
    }

    /** invoiceMode of a plan: "Hotel" when the hotel issues the invoice, else the platform does. */
    static String invoiceMode(JsonObject plan, JsonObject hotel) {
        String m = pick(plan, "invoiceMode", "invoice_mode");
        if (m.isEmpty()) {
            m = pick(hotel, "invoiceMode", "invoice_mode");
        }
        return m.isEmpty() ? "Elong" : m;
    }

    /** The user's coupons that can be used now (unused, within their dates). */
    static List<JsonObject> usableCoupons(Store s, String uid) {
        LocalDate today = LocalDate.now();
        return Store.filter(s.where("user_coupons", "user_id", uid), c -> couponState(c, today) == 1);
    }

    /** 1 unused and valid, 2 used, 3 expired (or not yet valid: 4). */
    static int couponState(JsonObject c, LocalDate today) {
        int st = Store.num(c, "status", 0);
        if (st == 1) {
            return 2;
        }
        LocalDate end = date(Store.str(c, "end_date"));
        if (st == 2 || end != null && end.isBefore(today)) {
            return 3;
        }
        LocalDate start = date(Store.str(c, "start_date"));
        if (start != null && start.isAfter(today)) {
            return 4;
        }
        return 1;
    }

    /** The form data (HotelDetailOrder) for a plan and stay, per room. */
    private Object orderForm(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        JsonObject[] hrp = resolve(s, r.param("eid"), r.param("rid"), r.param("pid"));
        JsonObject hotel = hrp[0];
        JsonObject room = hrp[1];
        JsonObject plan = hrp[2];
        Stay stay = stay(r.param("time_in"), r.param("time_out"));
        JsonObject o = new JsonObject();
        o.addProperty("onlyCode", onlyCode(hotelId(hotel), roomId(room), planId(plan), stay));
        o.addProperty("hotelName", hotelName(hotel));
        o.addProperty("roomName", roomName(room));
        o.addProperty("starRate", pick(hotel, "starRate", "star_rate", "star_name", "star"));
        o.addProperty("bed", pick(room, "bed", "bed_type_name"));
        o.addProperty("capcity", pick(room, "capcity", "capacity"));
        o.addProperty("area", pick(room, "area"));
        o.addProperty("windowType", pick(room, "windowType", "window", "window_type"));
        o.addProperty("breakfastCount", breakfast(plan));
        o.addProperty("checkInDate", stay.in.toString());
        o.addProperty("checkOutDate", stay.out.toString());
        o.addProperty("dayNum", String.valueOf(stay.nights));
        o.addProperty("totalPay", money(nightPrice(plan) * stay.nights));
        o.addProperty("totalFanxian", money(nightFanxian(plan) * stay.nights));
        o.addProperty("avgUpPrice", money(nightUpPrice(plan) * stay.nights));
        double fx = nightFanxian(plan) * stay.nights;
        o.addProperty("min_cash_back", money(fx));
        o.addProperty("max_cash_back", money(fx));
        o.addProperty("min_cash_back_add", money(Store.toDouble(pick(plan, "min_cash_back_add"), 0) * stay.nights));
        o.addProperty("max_cash_back_add", money(Store.toDouble(pick(plan, "max_cash_back_add"), 0) * stay.nights));
        o.add("ratedaill", ratedaill(plan, stay));
        JsonArray nums = new JsonArray();
        int maxRooms = Math.max(1, Math.min(Store.toInt(pick(plan, "max_rooms"), 5), Store.num(plan, "stock", 99)));
        for (int i = 1; i <= maxRooms; i++) {
            nums.add(i);
        }
        o.add("room_num_arr", nums);
        JsonArray arrive = new JsonArray();
        for (String[] a : new String[][]{{"18:00之前", "18:00"}, {"20:00之前", "20:00"}, {"22:00之前", "22:00"}, {"23:59之前", "23:59"}, {"次日06:00之前", "06:00"}}) {
            JsonObject t = new JsonObject();
            t.addProperty("date", a[0]);
            t.addProperty("value", a[1]);
            arrive.add(t);
        }
        o.add("arrivetime", arrive);
        JsonObject st = settings(s);
        o.add("bidu", st.has("bidu") ? st.get("bidu").deepCopy() : new JsonArray());
        o.addProperty("cancelrule", cancelRule(plan));
        o.addProperty("cancelruleStr", Store.num(plan, "is_no_cancel", 0) == 1 ? "不可取消" : "限时取消");
        o.addProperty("mobile", Store.str(u, "phone"));
        o.addProperty("invoiceMode", invoiceMode(plan, hotel));
        JsonObject title = FaPiaoRoutes.defaultTitle(s, uid);
        o.addProperty("invoice_id", title == null ? "" : Store.str(title, "id"));
        o.addProperty("invoice_title", title == null ? "" : Store.str(title, "invoice_title"));
        JsonObject company = FaPiaoRoutes.companyForHotel(s, hotel);
        o.addProperty("invoice_from", Store.str(company, "name"));
        o.addProperty("invoice_company_id", Store.str(company, "id"));
        o.add("invoice_from_billing_item", FaPiaoRoutes.billingItems(company));
        JsonObject addr = FaPiaoRoutes.defaultAddress(s, uid);
        o.addProperty("address_id", addr == null ? "" : pick(addr, "id"));
        o.addProperty("address_info", addr == null ? "" : FaPiaoRoutes.addressText(addr));
        o.addProperty("benefit", pick(plan, "benefit"));
        int usable = usableCoupons(s, uid).size();
        o.addProperty("coupon_use_num", usable);
        o.addProperty("coupon_num_format", usable > 0 ? usable + "张可用" : "暂无可用");
        JsonObject buy = st.has("buy_coupon_info") && st.get("buy_coupon_info").isJsonObject()
                ? st.getAsJsonObject("buy_coupon_info").deepCopy() : null;
        if (buy != null) {
            o.add("buy_coupon_info", buy);
        } else {
            o.add("buy_coupon_info", com.google.gson.JsonNull.INSTANCE);
        }
        o.addProperty("isneed_idno", Store.num(plan, "isneed_idno", Store.num(hotel, "isneed_idno", 0)));
        o.addProperty("is_no_cancel_notice", Store.num(plan, "is_no_cancel", 0));
        o.addProperty("no_cancel_notice_desc", Store.num(plan, "is_no_cancel", 0) == 1
                ? "该房型预订成功后不可取消、不可变更，请确认入住信息后再提交。" : "");
        o.addProperty("is_upgrade_roomtype", upgradeCandidates(s, hotel, plan).isEmpty() ? 0 : 1);
        o.addProperty("enquiry_agreement_service_url", setting(s, "enquiry_agreement_service_url", r.baseUrl() + "/static/enquiry_agreement.html"));
        return o;
    }

    /** Plans of other rooms of the same hotel priced above the booked plan and not sold out, cheapest first. */
    static List<JsonObject> upgradeCandidates(Store s, JsonObject hotel, JsonObject plan) {
        String hid = hotelId(hotel);
        String rid = pick(plan, "room_id", "rid");
        double price = nightPrice(plan);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.table("plans")) {
            String prid = pick(p, "room_id", "rid");
            JsonObject room = room(s, prid);
            String ph = pick(p, "hotel_id", "hotelid");
            if (ph.isEmpty()) {
                ph = pick(room, "hotel_id", "hotelid");
            }
            if (hid.equals(ph) && !rid.equals(prid) && nightPrice(p) > price && Store.num(p, "stock", 99) > 0) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingDouble(OrderRoutes::nightPrice));
        return out;
    }

    /** Upgrade offer for a plan key: the dearer rooms of the hotel, each with its plan keys. */
    private Object upgradeRooms(ApiRequest r) {
        Store s = r.store();
        String[] p = parseOnlyCode(r.param("onlyCode"));
        JsonObject[] hrp = resolve(s, p[0], p[1], p[2]);
        Stay stay = stay(p[3], p[4]);
        JsonObject out = new JsonObject();
        JsonArray rooms = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject plan : upgradeCandidates(s, hrp[0], hrp[2])) {
            String rid = pick(plan, "room_id", "rid");
            JsonObject room = room(s, rid);
            JsonObject ro = null;
            int idx = seen.indexOf(rid);
            if (idx >= 0) {
                ro = rooms.get(idx).getAsJsonObject();
            } else {
                ro = new JsonObject();
                ro.addProperty("title", roomName(room));
                ro.addProperty("imageUrl", pick(room, "imageUrl", "image", "picture"));
                ro.add("plan", new JsonArray());
                rooms.add(ro);
                seen.add(rid);
            }
            JsonObject po = new JsonObject();
            po.addProperty("planname", planName(plan));
            po.addProperty("avgShowPrice", money(nightPrice(plan)));
            po.addProperty("uproom_onlyCode", onlyCode(p[0], rid, planId(plan), stay));
            ro.getAsJsonArray("plan").add(po);
        }
        out.addProperty("is_up", rooms.size() > 0 ? 1 : 0);
        out.add("rooms", rooms);
        return out;
    }

    /** The invoice preview: one invoice under the company's per-invoice limit, else one per room per night. */
    private Object invoicePreview(ApiRequest r) {
        Store s = r.store();
        JsonObject company = FaPiaoRoutes.company(s, r.param("invoice_company_id"));
        if (company == null) {
            company = FaPiaoRoutes.firstCompany(s);
        }
        double total = r.doubleParam("total_price", 0);
        int rooms = Math.max(1, r.intParam("room_num", 1));
        int nights = 1;
        try {
            nights = stay(r.param("time_in"), r.param("time_out")).nights;
        } catch (ApiException ignored) {
        }
        double limit = Store.toDouble(pick(company, "single_invoice_max_amount"), 10000);
        int count = total <= limit ? 1 : rooms * nights;
        JsonArray result = new JsonArray();
        double left = total;
        for (int i = 0; i < count; i++) {
            double part = i == count - 1 ? left : Math.floor(total / count * 100) / 100;
            left -= part;
            JsonObject o = new JsonObject();
            o.addProperty("service_name", "代订住宿费");
            o.addProperty("company_name", Store.str(company, "name"));
            o.addProperty("money", money(part));
            result.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", count);
        out.addProperty("total_money", money(total));
        out.add("result", result);
        return out;
    }

    // ================================================================ creating an order

    /** The coupon deduction and extra rebate of a user coupon on a stay, as the order form computes them. */
    static double[] couponEffect(JsonObject c, double totalPay, double totalFanxian) {
        int type = Store.num(c, "discount_type", 0);
        double m = Store.dbl(c, "money", 0);
        switch (type) {
            case 1:
                return new double[]{(int) m, 0};
            case 2:
                return new double[]{(int) (totalPay * (10 - m) / 10), 0};
            case 3:
                return new double[]{0, (int) m};
            case 4:
                return new double[]{0, (int) (totalFanxian * m / 100)};
            default:
                return new double[]{0, 0};
        }
    }

    private static JsonObject result(int back, String message, String orderId) {
        JsonObject o = new JsonObject();
        o.addProperty("back", back);
        o.addProperty("message", message);
        o.addProperty("order_id", orderId);
        return o;
    }

    /** Validates the 21 fields, prices the stay and stores the order unpaid. */
    private Object createOrder(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        String code = r.has("uproom_onlyCode") ? r.param("uproom_onlyCode") : r.param("onlyCode");
        String[] p = parseOnlyCode(code);
        String[] booked = parseOnlyCode(r.param("onlyCode"));
        if (!p[3].equals(booked[3]) || !p[4].equals(booked[4])) {
            throw new ApiException("升级房型信息有误");
        }
        JsonObject[] hrp = resolve(s, p[0], p[1], p[2]);
        JsonObject hotel = hrp[0];
        JsonObject room = hrp[1];
        JsonObject plan = hrp[2];
        Stay stay = stay(p[3], p[4]);
        if (stay.in.isBefore(LocalDate.now().minusDays(1))) {
            return result(1, "入住日期已过，请重新选择日期", "");
        }
        int rooms = r.intParam("room_num", 0);
        if (rooms < 1) {
            throw new ApiException("请选择房间数");
        }
        int stock = Store.num(plan, "stock", 99);
        if (rooms > stock) {
            return result(1, "该房型剩余房间不足，请减少房间数或选择其他房型", "");
        }
        List<String> names = splitList(r.param("guest_name", ""));
        if (names.size() != rooms) {
            throw new ApiException("请填写每间房的入住人姓名");
        }
        List<String> idcards = splitList(r.param("guest_idcard", ""));
        int needId = Store.num(plan, "isneed_idno", Store.num(hotel, "isneed_idno", 0));
        if (needId == 1 && idcards.size() != rooms) {
            throw new ApiException("请填写每位入住人的身份证号");
        }
        String mobile = r.param("mobile", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException("请输入正确的手机号");
        }
        // the price the form was opened with must still be the stored one (checked on the booked plan)
        JsonObject bookedPlan = plan(s, booked[2]);
        if (r.has("price") && bookedPlan != null && !priceMatches(bookedPlan, stay, r.doubleParam("price", -1))) {
            return result(1, "房价已变动，请重新确认价格后预订", "");
        }
        // an upgrade (uproom_onlyCode) is a perk: the upgraded room is booked at the booked plan's price
        JsonObject pricePlan = bookedPlan != null ? bookedPlan : plan;
        double totalPay = nightPrice(pricePlan) * stay.nights * rooms;
        double totalFanxian = nightFanxian(pricePlan) * stay.nights * rooms;
        double couponPay = 0;
        double couponCash = 0;
        JsonObject coupon = null;
        if (r.has("user_coupon_ids")) {
            coupon = s.find("user_coupons", "id", r.param("user_coupon_ids"));
            if (coupon == null || !uid.equals(Store.str(coupon, "user_id"))) {
                throw new ApiException("优惠券不存在");
            }
            if (couponState(coupon, LocalDate.now()) != 1) {
                throw new ApiException("该优惠券不可用");
            }
            if (Store.dbl(coupon, "min_price_limit", 0) > totalPay) {
                throw new ApiException("订单金额未满足优惠券使用条件");
            }
            double[] eff = couponEffect(coupon, totalPay, totalFanxian);
            couponPay = eff[0];
            couponCash = eff[1];
        }
        double buyPrice = 0;
        double buyBack = 0;
        boolean buyCoupon = "1".equals(r.param("is_buy_coupon"));
        if (buyCoupon) {
            JsonObject info = settings(s).getAsJsonObject("buy_coupon_info");
            if (info == null) {
                throw new ApiException("暂无可购买的优惠券");
            }
            buyPrice = Store.dbl(info, "price", 0);
            buyBack = Store.dbl(info, "back_price", 0);
        }
        double pay = Math.max(0, totalPay - couponPay) + buyPrice;
        double cashBack = totalFanxian + couponCash + buyBack;

        boolean invoice = "1".equals(r.param("issue_invoice"));
        JsonObject title = null;
        JsonObject company = FaPiaoRoutes.companyForHotel(s, hotel);
        String invoiceType = r.param("invoice_type", "");
        if (invoice) {
            title = FaPiaoRoutes.titleOf(s, uid, r.param("invoice_id"));
            if (!invoiceType.equals("1") && !invoiceType.equals("5") && !invoiceType.equals("6")) {
                throw new ApiException("请选择发票类型");
            }
            if (invoiceType.equals("5") && !r.has("address_id")) {
                throw new ApiException("纸质发票请选择邮寄地址");
            }
            if (r.has("invoice_company_id") && FaPiaoRoutes.company(s, r.param("invoice_company_id")) != null) {
                company = FaPiaoRoutes.company(s, r.param("invoice_company_id"));
            }
        }

        String id = s.nextId("orders");
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_num", "H" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + id);
        o.addProperty("user_id", uid);
        o.addProperty("state", "unpaid");
        o.addProperty("status", "N");
        o.addProperty("mj_status", "待支付");
        o.addProperty("hotel_id", hotelId(hotel));
        o.addProperty("room_id", roomId(room));
        o.addProperty("plan_id", planId(plan));
        o.addProperty("hotel_name", hotelName(hotel));
        o.addProperty("room_name", roomName(room));
        o.addProperty("plan_name", planName(plan));
        o.addProperty("ecityid", pick(hotel, "ecityid", "city_id", "ecity_id"));
        o.addProperty("city_name", pick(hotel, "city_name", "cname"));
        o.addProperty("address", pick(hotel, "address"));
        o.addProperty("phone", pick(hotel, "phone", "tel"));
        o.addProperty("lat", pick(hotel, "lat", "latitude"));
        o.addProperty("lng", pick(hotel, "lng", "longitude"));
        o.addProperty("baidu_lat", pick(hotel, "baidu_lat", "lat", "latitude"));
        o.addProperty("baidu_lng", pick(hotel, "baidu_lng", "lng", "longitude"));
        o.addProperty("picture", pick(hotel, "picture", "image", "imageUrl", "pic"));
        o.addProperty("room_num", String.valueOf(rooms));
        o.addProperty("start_time", stay.in.toString());
        o.addProperty("end_time", stay.out.toString());
        o.addProperty("day_num", stay.nights);
        o.addProperty("start_date_name", String.format(Locale.ROOT, "%02d月%02d日", stay.in.getMonthValue(), stay.in.getDayOfMonth()));
        o.addProperty("start_week", weekName(stay.in));
        o.addProperty("every_price", money(nightPrice(pricePlan)));
        o.addProperty("total_pay", money(totalPay));
        o.addProperty("new_pay_total", money(pay));
        o.addProperty("new_cash_back", money(cashBack));
        o.addProperty("coupon_pay_money", money(couponPay));
        o.addProperty("coupon_cash_money", money(couponCash));
        o.addProperty("buy_coupon_money", money(buyPrice));
        o.addProperty("breakfast_count", breakfast(plan));
        o.addProperty("cancelrule", cancelRule(pricePlan));
        o.addProperty("is_no_cancel", Store.num(pricePlan, "is_no_cancel", 0));
        o.addProperty("supplier_id", Store.toInt(pick(plan, "supplier_id"), 0));
        o.addProperty("invoice_mode", invoiceMode(plan, hotel));
        o.addProperty("jiangjin_status_name", "待支付");
        o.addProperty("is_comment", 0);
        o.addProperty("is_allow_cancel", 1);
        o.addProperty("is_jump_enquiry", 0);
        o.addProperty("is_enquiry", "1".equals(r.param("is_enquiry")) ? 1 : 0);
        o.addProperty("is_order_moved", "1".equals(r.param("is_enquiry")) ? 1 : 0);
        o.addProperty("is_invoiced", 0);
        o.addProperty("guest_name", String.join(",", names));
        o.addProperty("guest_idcard", String.join(",", idcards));
        o.addProperty("mobile", mobile);
        o.addProperty("arrive_time", r.param("arrive_time", "18:00"));
        o.addProperty("user_coupon_id", coupon == null ? "" : Store.str(coupon, "id"));
        o.addProperty("is_buy_coupon", buyCoupon ? 1 : 0);
        o.addProperty("uproom", r.has("uproom_onlyCode") ? 1 : 0);
        o.addProperty("payee_company_id", Store.str(company, "id"));
        o.addProperty("issue_invoice", invoice ? 1 : 0);
        o.addProperty("invoice_type", invoice ? invoiceType : "");
        o.addProperty("invoice_id", title == null ? "" : Store.str(title, "id"));
        o.addProperty("invoice_title", title == null ? "" : Store.str(title, "invoice_title"));
        o.addProperty("order_note", r.param("order_note", "0,0,0,0"));
        o.addProperty("address_id", r.param("address_id", ""));
        o.addProperty("billing_item_id", r.param("billing_item_id", ""));
        o.addProperty("source", r.param("source", ""));
        o.addProperty("create_time", format(now));
        o.addProperty("last_pay_time", format(now + PAY_SECONDS * 1000L));
        s.table("orders").add(o);
        if (coupon != null) {
            coupon.addProperty("status", 1);
            coupon.addProperty("order_id", id);
            coupon.addProperty("use_time", Store.now());
        }
        if (stock < 99) {
            plan.addProperty("stock", stock - rooms);
        }
        u.addProperty("is_order", 1);
        if (invoice) {
            FaPiaoRoutes.applyAtBooking(s, o, title, company);
        }
        return result(0, "下单成功", id);
    }

    static List<String> splitList(String csv) {
        List<String> out = new ArrayList<>();
        for (String x : csv.split(",")) {
            if (!x.trim().isEmpty()) {
                out.add(x.trim());
            }
        }
        return out;
    }

    // ================================================================ order state

    /** The user's order (order_id, or id) or an error. */
    static JsonObject ownOrder(ApiRequest r, String uid) {
        String id = r.first("order_id", "id", "orderid");
        JsonObject o = r.store().find("orders", "id", id);
        if (o == null || !uid.equals(Store.str(o, "user_id"))) {
            throw new ApiException("订单不存在");
        }
        return o;
    }

    /** Seconds left to pay an unpaid order (orders without a deadline keep the full time). */
    static int surplusPayTime(JsonObject o) {
        long deadline = millis(Store.str(o, "last_pay_time"));
        if (deadline < 0) {
            return PAY_SECONDS;
        }
        return (int) Math.max(0, (deadline - System.currentTimeMillis()) / 1000);
    }

    /** Applies time-driven changes: an unpaid order past its deadline is cancelled; a finished enquiry gets its result. */
    static void refresh(Store s, JsonObject o) {
        if ("unpaid".equals(Store.str(o, "state")) && surplusPayTime(o) <= 0) {
            cancelOrder(s, o, "支付超时，订单已自动取消");
        }
        if ("N2".equals(Store.str(o, "status"))) {
            long end = millis(Store.str(o, "enquiry_end"));
            if (end >= 0 && end <= System.currentTimeMillis()) {
                finishEnquiry(s, o);
            }
        }
    }

    /** Cancels an order: state cancelled, coupon back to unused, stock back, a booking invoice voided. */
    static void cancelOrder(Store s, JsonObject o, String note) {
        o.addProperty("state", "cancelled");
        o.addProperty("status", "C");
        o.addProperty("mj_status", "已取消");
        o.addProperty("jiangjin_status_name", "已取消");
        o.addProperty("is_allow_cancel", 0);
        o.addProperty("is_jump_enquiry", 0);
        o.addProperty("cancel_time", Store.now());
        o.addProperty("cancel_note", note);
        String cid = Store.str(o, "user_coupon_id");
        if (!cid.isEmpty()) {
            JsonObject c = s.find("user_coupons", "id", cid);
            if (c != null && Store.num(c, "status", 0) == 1) {
                c.addProperty("status", 0);
                c.remove("order_id");
            }
        }
        JsonObject plan = plan(s, Store.str(o, "plan_id"));
        if (plan != null && plan.has("stock") && Store.num(plan, "stock", 99) < 99) {
            plan.addProperty("stock", Store.num(plan, "stock", 0) + Store.num(o, "room_num", 1));
        }
        FaPiaoRoutes.voidForOrder(s, Store.str(o, "id"));
    }

    /**
     * Marks an unpaid order paid (what the payment provider's notice would do; the payment
     * stand-ins never pay, so tests call this). An enquiry order starts its enquiry.
     */
    public static void markPaid(Store s, String orderId, String payType) {
        synchronized (s) {
            JsonObject o = s.find("orders", "id", orderId);
            if (o == null || !"unpaid".equals(Store.str(o, "state"))) {
                throw new IllegalStateException("order " + orderId + " is not unpaid");
            }
            o.addProperty("state", "booked");
            o.addProperty("pay_status", 1);
            o.addProperty("pay_type", payType);
            o.addProperty("pay_time", Store.now());
            o.addProperty("pay_sn", "P" + System.currentTimeMillis());
            o.addProperty("jiangjin_status_name", "离店后返现");
            for (JsonObject p : s.where("pay_records", "order_id", orderId)) {
                if ("pending".equals(Store.str(p, "status"))) {
                    p.addProperty("status", "paid");
                }
            }
            if (Store.num(o, "is_enquiry", 0) == 1) {
                o.addProperty("status", "N2");
                o.addProperty("mj_status", "全网询价中");
                o.addProperty("is_jump_enquiry", 1);
                o.addProperty("is_order_moved", 1);
                int secs = Store.toInt(setting(s, "enquiry_seconds", "120"), 120);
                o.addProperty("enquiry_end", format(System.currentTimeMillis() + secs * 1000L));
            } else {
                o.addProperty("status", "A");
                o.addProperty("mj_status", "预订成功");
            }
            o.addProperty("is_allow_cancel", Store.num(o, "is_no_cancel", 0) == 1 ? 0 : 1);
        }
    }

    /** Ends a running enquiry now: V1 when the plan has an extra rebate range, else O. */
    public static void finishEnquiry(Store s, JsonObject o) {
        JsonObject plan = plan(s, Store.str(o, "plan_id"));
        double min = Store.toDouble(pick(plan, "min_cash_back_add"), 0);
        double max = Store.toDouble(pick(plan, "max_cash_back_add"), 0);
        int nights = Store.num(o, "day_num", 1);
        int rooms = Store.num(o, "room_num", 1);
        o.addProperty("enquiry_end", Store.now());
        if (max > 0) {
            o.addProperty("status", "V1");
            o.addProperty("mj_status", "询价成功");
            o.addProperty("cash_back_add", money((min + max) / 2 * nights * rooms));
        } else {
            o.addProperty("status", "O");
            o.addProperty("mj_status", "询价失败");
            o.addProperty("cash_back_add", "0");
        }
    }

    /** Marks a booked order stayed (what check-out would do). For tests and seeds. */
    public static void markStayed(Store s, String orderId) {
        synchronized (s) {
            JsonObject o = s.find("orders", "id", orderId);
            if (o == null) {
                throw new IllegalStateException("no order " + orderId);
            }
            o.addProperty("state", "stayed");
            o.addProperty("status", "F");
            o.addProperty("mj_status", "已离店");
            o.addProperty("jiangjin_status_name", "已返现");
            o.addProperty("is_allow_cancel", 0);
            o.addProperty("is_jump_enquiry", 0);
            o.addProperty("is_comment", 1);
        }
    }

    // ================================================================ order detail

    /** OrderDetail of a stored order row. */
    static JsonObject detail(Store s, JsonObject o, String baseUrl) {
        String state = Store.str(o, "state");
        String status = Store.str(o, "status");
        JsonObject hotel = hotel(s, Store.str(o, "hotel_id"));
        JsonObject plan = plan(s, Store.str(o, "plan_id"));
        int rooms = Math.max(1, Store.num(o, "room_num", 1));
        int nights = Math.max(1, Store.num(o, "day_num", 1));
        double pay = Store.dbl(o, "new_pay_total", 0);
        JsonObject d = new JsonObject();
        d.addProperty("id", Store.str(o, "id"));
        d.addProperty("order_num", pick(o, "order_num").isEmpty() ? "H" + Store.str(o, "id") : pick(o, "order_num"));
        d.addProperty("hotel_id", Store.str(o, "hotel_id"));
        d.addProperty("room_id", Store.str(o, "room_id"));
        d.addProperty("plan_id", Store.str(o, "plan_id"));
        d.addProperty("hotel_name", Store.str(o, "hotel_name"));
        d.addProperty("room_name", Store.str(o, "room_name"));
        d.addProperty("plan_name", pick(o, "plan_name").isEmpty() ? planName(plan) : pick(o, "plan_name"));
        JsonObject company = FaPiaoRoutes.companyOfOrder(s, o);
        d.addProperty("invoice_from", Store.str(company, "name"));
        d.addProperty("every_price", pick(o, "every_price").isEmpty() ? money(pay / rooms / nights) : pick(o, "every_price"));
        d.addProperty("room_num", rooms);
        d.addProperty("total_pay", pick(o, "total_pay").isEmpty() ? money(pay) : pick(o, "total_pay"));
        d.addProperty("total_money", money(pay));
        d.addProperty("cash_back", money(Store.dbl(o, "new_cash_back", 0)));
        d.addProperty("cash_back_new", money(Store.dbl(o, "new_cash_back", 0)));
        d.addProperty("user_id", Store.str(o, "user_id"));
        JsonObject u = s.userById(Store.str(o, "user_id"));
        d.addProperty("user_name", Store.str(u, "nick_name"));
        d.addProperty("mobile", pick(o, "mobile").isEmpty() ? Store.str(u, "phone") : pick(o, "mobile"));
        d.addProperty("check_in_name", pick(o, "guest_name").isEmpty() ? Store.str(u, "nick_name") : pick(o, "guest_name"));
        d.addProperty("start_time", Store.str(o, "start_time"));
        d.addProperty("end_time", Store.str(o, "end_time"));
        d.addProperty("keep_time", pick(o, "arrive_time").isEmpty() ? "18:00" : pick(o, "arrive_time"));
        d.addProperty("day_num", nights);
        d.addProperty("create_time", Store.str(o, "create_time"));
        d.addProperty("status", status);
        d.addProperty("pay_sn", Store.str(o, "pay_sn"));
        d.addProperty("pay_status", state.equals("unpaid") || state.equals("cancelled") && Store.num(o, "pay_status", 0) == 0 ? 0 : 1);
        d.addProperty("show_status", Store.num(o, "show_status", 0));
        d.addProperty("is_invoice", Store.num(o, "is_invoiced", 0) == 1 ? "1" : "0");
        d.addProperty("invoice_type", Store.str(o, "invoice_type"));
        d.addProperty("invoice_id", Store.toInt(Store.str(o, "invoice_id"), 0));
        d.addProperty("ip", "");
        boolean cancellable = state.equals("unpaid") || state.equals("booked") && Store.num(o, "is_no_cancel", 0) == 0
                && !"V1".equals(status);
        d.addProperty("is_cancelable", cancellable ? "1" : "0");
        d.addProperty("cancel_time", Store.str(o, "cancel_time"));
        d.addProperty("conf_type", "");
        d.addProperty("breakfast_count", Store.num(o, "breakfast_count", breakfast(plan)));
        d.addProperty("pay_cancel_status", "");
        d.addProperty("city_id", Store.str(o, "ecityid"));
        d.addProperty("city_name", Store.str(o, "city_name"));
        d.addProperty("lng", Store.str(o, "lng"));
        d.addProperty("lat", Store.str(o, "lat"));
        d.addProperty("el_prepay_rules_type", Store.num(o, "is_no_cancel", 0) == 1 ? "PrepayNoChange" : "PrepayNeedOneTime");
        d.addProperty("create_app_type", 2);
        d.addProperty("pay_app_type", Store.toInt(Store.str(o, "pay_type"), 0));
        d.addProperty("invoice_mode", pick(o, "invoice_mode").isEmpty() ? "Elong" : pick(o, "invoice_mode"));
        d.addProperty("pay_money", money(pay));
        d.addProperty("coupon_pay_money", money(Store.dbl(o, "coupon_pay_money", 0)));
        d.addProperty("coupon_cash_money", money(Store.dbl(o, "coupon_cash_money", 0)));
        d.addProperty("new_pay_total", pay);
        d.addProperty("new_cash_back", Store.dbl(o, "new_cash_back", 0));
        d.addProperty("total_server_price", "0");
        d.addProperty("total_show_price", money(pay));
        d.addProperty("supplier_id", Store.num(o, "supplier_id", 0));
        d.addProperty("sk_hotelid", Store.toInt(Store.str(o, "hotel_id"), 0));
        d.addProperty("surplus_pay_time", state.equals("unpaid") ? surplusPayTime(o) : 0);
        d.addProperty("last_pay_time", Store.str(o, "last_pay_time"));
        d.addProperty("address", Store.str(o, "address"));
        d.addProperty("latitude", pick(o, "baidu_lat", "lat"));
        d.addProperty("longitude", pick(o, "baidu_lng", "lng"));
        d.addProperty("phone", Store.str(o, "phone"));
        d.addProperty("BookingRule", pick(o, "cancelrule").isEmpty() ? cancelRule(plan) : pick(o, "cancelrule"));
        d.addProperty("cancelrule", pick(o, "cancelrule").isEmpty() ? cancelRule(plan) : pick(o, "cancelrule"));
        d.addProperty("invoice_title", Store.str(o, "invoice_title"));
        d.addProperty("yes_cancel_time", "");
        d.addProperty("invoice_note", Store.str(o, "order_note"));
        d.addProperty("elong_status", status);
        d.addProperty("mj_status", Store.str(o, "mj_status"));
        d.addProperty("msg_status", msgStatus(state, status));
        d.addProperty("address_id", Store.str(o, "address_id"));
        JsonObject addr = FaPiaoRoutes.address(s, Store.str(o, "user_id"), Store.str(o, "address_id"));
        d.addProperty("address_info", addr == null ? "" : FaPiaoRoutes.addressText(addr));
        d.addProperty("cancel_note", state.equals("cancelled") ? (pick(o, "cancel_note").isEmpty() ? "订单已取消" : pick(o, "cancel_note"))
                : state.equals("unpaid") ? "请在" + Math.max(1, surplusPayTime(o) / 60) + "分钟内完成支付，超时订单将自动取消" : "");
        d.addProperty("check_in_note", "请于入住当天14:00后办理入住，离店时间为12:00前");
        d.addProperty("keep_date", "房间将保留至" + Store.str(o, "start_time") + " " + (pick(o, "arrive_time").isEmpty() ? "18:00" : pick(o, "arrive_time")));
        d.addProperty("comment_count", pick(hotel, "comment_count").isEmpty() ? "0" : pick(hotel, "comment_count"));
        d.addProperty("comment_scores", pick(hotel, "comment_scores", "score").isEmpty() ? "4.8" : pick(hotel, "comment_scores", "score"));
        d.addProperty("picture", pick(o, "picture").isEmpty() ? pick(hotel, "picture", "image", "imageUrl", "pic") : pick(o, "picture"));
        d.addProperty("score_name", "很好");
        d.addProperty("buy_coupon_money", money(Store.dbl(o, "buy_coupon_money", 0)));
        JsonArray rd = new JsonArray();
        LocalDate in = date(Store.str(o, "start_time"));
        double night = pay / rooms / nights;
        for (int i = 0; i < nights && in != null; i++) {
            JsonObject x = new JsonObject();
            x.addProperty("date", in.plusDays(i).toString());
            x.addProperty("price", money(night));
            x.addProperty("fanxian", money(Store.dbl(o, "new_cash_back", 0) / rooms / nights));
            x.addProperty("pay", money(night));
            x.addProperty("BreakfastCount", Store.num(o, "breakfast_count", 0));
            rd.add(x);
        }
        d.add("ratedaill", rd);
        d.addProperty("payee_company_id", Store.str(company, "id"));
        d.addProperty("is_create_invoice", FaPiaoRoutes.invoiceable(o) ? 1 : 0);
        d.addProperty("wx_appid", setting(s, "wx_appid", "wx0000000000000000"));
        d.addProperty("is_order_moved", Store.num(o, "is_order_moved", 0));
        d.addProperty("invoice_split_min_num", 2);
        d.addProperty("invoice_split_max_num", Math.max(2, rooms * nights));
        d.addProperty("electronic_invoice_max_amount", pick(company, "max_electronic_amount"));
        d.add("invoice_from_billing_item", FaPiaoRoutes.billingItems(company));
        return d;
    }

    static String msgStatus(String state, String status) {
        switch (state) {
            case "unpaid":
                return "订单待支付，超时将自动取消";
            case "booked":
                return "N2".equals(status) ? "正在为您全网询价" : "酒店已确认，请按时入住";
            case "stayed":
                return "感谢您的入住，欢迎再次光临";
            default:
                return "订单已取消";
        }
    }

    /**
     * My orders by list status (HomeRoutes.ORDER_STATES: 0 all, 1 unpaid, 2 upcoming, 4 stayed, 5
     * cancelled), newest first, paged; time-driven changes are applied first, so an unpaid order
     * past its deadline is listed as cancelled. no_invoice_order_count counts stayed orders not
     * yet invoiced.
     */
    private Object orderList(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> mine = s.where("orders", "user_id", uid);
        for (JsonObject o : mine) {
            refresh(s, o);
        }
        String status = r.param("status", "0");
        String want = null;
        for (String[] st : HomeRoutes.ORDER_STATES) {
            if (st[0].equals(status)) {
                want = st[1];
            }
        }
        final String state = want;
        List<JsonObject> rows = Store.filter(mine, o -> state == null || state.equals(Store.str(o, "state")));
        JsonObject out = Store.listBean(HomeRoutes.newestFirst(rows), r, 10, "list");
        out.addProperty("no_invoice_order_count", Store.filter(mine, o -> "stayed".equals(Store.str(o, "state"))
                && Store.num(o, "is_invoiced", 0) != 1).size());
        return out;
    }

    private Object orderInfo(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject o = ownOrder(r, uid);
        refresh(r.store(), o);
        return detail(r.store(), o, r.baseUrl());
    }

    /** Cancels an unpaid or booked order of the user; releases its coupon. */
    private Object cancel(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject o = ownOrder(r, uid);
        refresh(r.store(), o);
        String state = Store.str(o, "state");
        if (state.equals("cancelled")) {
            throw new ApiException("订单已取消");
        }
        if (!state.equals("unpaid") && !state.equals("booked")) {
            throw new ApiException("该订单不能取消");
        }
        if (state.equals("booked") && Store.num(o, "is_no_cancel", 0) == 1) {
            throw new ApiException("该订单预订后不可取消");
        }
        cancelOrder(r.store(), o, state.equals("booked") ? "订单已取消，房费将原路退回" : "订单已取消");
        return null;
    }

    // ================================================================ payment

    static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PayMakeOrder for a payment record: Alipay order string (5) or WeChat app fields (6). */
    static JsonObject payPayload(ApiRequest r, JsonObject record, String subject) {
        Store s = r.store();
        JsonObject out = new JsonObject();
        String type = Store.str(record, "pay_type");
        String tradeNo = Store.str(record, "out_trade_no");
        String amount = Store.str(record, "amount");
        if (type.equals("5")) {
            String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + amount
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String unsigned = "app_id=" + setting(s, "alipay_app_id", "2021000000000000")
                    + "&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=" + r.baseUrl() + "/pay/alipay/notify&sign_type=RSA2&timestamp=" + Store.now() + "&version=1.0";
            // The sign here is the uppercase hex MD5 of the unsigned string, while sign_type still
            // says RSA2; Alipay reads RSA2 as an RSA signature over SHA-256, Base64-encoded, and
            // expects the parameter values URL-encoded in the final order string.
            out.addProperty("alipayApp", unsigned + "&sign=" + md5(unsigned));
            out.add("wxApp", com.google.gson.JsonNull.INSTANCE);
        } else {
            JsonObject wx = new JsonObject();
            String appid = setting(s, "wx_appid", "wx0000000000000000");
            String partner = setting(s, "wx_partnerid", "1900000109");
            String prepay = "wx" + tradeNo;
            String nonce = s.randomHex(8);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            wx.addProperty("appid", appid);
            wx.addProperty("partnerid", partner);
            wx.addProperty("prepayid", prepay);
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("noncestr", nonce);
            wx.addProperty("timestamp", ts);
            // The sign is the uppercase MD5 of the six fields in key order, with no merchant key;
            // WeChat Pay's MD5 app signature appends "&key=" and the merchant's API key to that
            // same string before hashing.
            wx.addProperty("sign", md5("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                    + "&prepayid=" + prepay + "&timestamp=" + ts));
            out.add("wxApp", wx);
            out.addProperty("alipayApp", "");
        }
        return out;
    }

    static JsonObject payRecord(Store s, String uid, String kind, String refId, String payType, double amount) {
        JsonObject p = new JsonObject();
        String id = s.nextId("pay_records");
        p.addProperty("id", id);
        p.addProperty("user_id", uid);
        p.addProperty("kind", kind);
        p.addProperty(kind.equals("order") ? "order_id" : "vip_order_id", refId);
        p.addProperty("pay_type", payType);
        p.addProperty("amount", money(amount));
        p.addProperty("out_trade_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id);
        p.addProperty("status", "pending");
        p.addProperty("create_time", Store.now());
        s.table("pay_records").add(p);
        return p;
    }

    /** Records a pending payment of an unpaid order and answers the provider payload. */
    private Object payOrder(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject o = ownOrder(r, uid);
        refresh(r.store(), o);
        String state = Store.str(o, "state");
        if (state.equals("cancelled")) {
            throw new ApiException("订单已取消，请重新预订");
        }
        if (!state.equals("unpaid")) {
            throw new ApiException("订单已支付");
        }
        String type = r.param("pay_type", "");
        if (!type.equals("5") && !type.equals("6")) {
            throw new ApiException("请选择支付方式");
        }
        JsonObject rec = payRecord(r.store(), uid, "order", Store.str(o, "id"), type, Store.dbl(o, "new_pay_total", 0));
        JsonObject out = payPayload(r, rec, Store.str(o, "hotel_name"));
        int noCancel = Store.num(o, "is_no_cancel", 0);
        out.addProperty("is_no_cancel_notice", noCancel);
        out.addProperty("no_cancel_notice_desc", noCancel == 1 ? "该订单支付后不可取消、不可变更，确认支付吗？" : "");
        return out;
    }

    // ================================================================ whole-web enquiry

    private Object enquiryInfo(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject o = ownOrder(r, uid);
        refresh(s, o);
        if (Store.num(o, "is_enquiry", 0) != 1) {
            throw new ApiException("该订单不是询价订单");
        }
        String status = Store.str(o, "status");
        String view = status;
        if ("A".equals(status) && Store.num(o, "enquiry_confirmed", 0) == 1) {
            view = "A1";
        } else if ("N".equals(status)) {
            view = "N";
        }
        JsonObject plan = plan(s, Store.str(o, "plan_id"));
        int units = Math.max(1, Store.num(o, "day_num", 1)) * Math.max(1, Store.num(o, "room_num", 1));
        double cashBack = Store.dbl(o, "new_cash_back", 0);
        JsonObject d = new JsonObject();
        d.addProperty("hotel_id", Store.str(o, "hotel_id"));
        d.addProperty("confirm_description", "确认后订单将按新的渠道预订，入住离店后额外返现" + money(Store.dbl(o, "cash_back_add", 0)) + "元");
        d.addProperty("order_id", Store.toInt(Store.str(o, "id"), 0));
        d.addProperty("order_num", pick(o, "order_num"));
        d.addProperty("pay_money", money(Store.dbl(o, "new_pay_total", 0)));
        d.addProperty("cash_back", money(cashBack));
        d.addProperty("cash_back_y", money(cashBack));
        d.addProperty("cash_back_add", money(Store.dbl(o, "cash_back_add", 0)));
        d.addProperty("min_cash_back", money(cashBack));
        d.addProperty("max_cash_back", money(cashBack + Store.toDouble(pick(plan, "max_cash_back_add"), 0) * units));
        d.addProperty("min_cash_back_add", money(Store.toDouble(pick(plan, "min_cash_back_add"), 0) * units));
        d.addProperty("max_cash_back_add", money(Store.toDouble(pick(plan, "max_cash_back_add"), 0) * units));
        long end = millis(Store.str(o, "enquiry_end"));
        d.addProperty("enquiry_end_time", "N2".equals(status) && end > 0 ? (int) Math.max(0, (end - System.currentTimeMillis()) / 1000) : 0);
        d.addProperty("status", view);
        d.addProperty("elong_status", view);
        d.addProperty("mj_status", Store.str(o, "mj_status"));
        String msg;
        switch (view) {
            case "N2":
                msg = "正在为您全网询价，请耐心等待";
                break;
            case "V1":
                msg = "已为您找到更优惠的渠道，确认后可多返" + money(Store.dbl(o, "cash_back_add", 0)) + "元";
                break;
            case "A1":
                msg = "您已确认询价结果，订单已预订成功";
                break;
            case "O":
                msg = "暂未找到更优惠的渠道，订单按原价预订";
                break;
            default:
                msg = "订单支付后开始全网询价";
        }
        d.addProperty("enquiry_msg", msg);
        d.addProperty("msg_status", msg);
        JsonObject notice = new JsonObject();
        JsonObject st = settings(s);
        notice.addProperty("description", Store.str(st, "enquiry_description"));
        notice.add("bookrules", st.has("enquiry_bookrules") ? st.get("enquiry_bookrules").deepCopy() : new JsonArray());
        d.add("enquiry_notice", notice);
        JsonArray prog = new JsonArray();
        String[][] steps = {
                {"订单支付", Store.str(o, "pay_time").isEmpty() ? "待支付" : Store.str(o, "pay_time")},
                {"全网询价", "N2".equals(view) ? "询价中" : "N".equals(view) ? "未开始" : "已完成"},
                {"询价结果", "V1".equals(view) || "A1".equals(view) ? "询价成功" : "O".equals(view) ? "询价失败" : "等待结果"}};
        for (String[] p : steps) {
            JsonObject x = new JsonObject();
            x.addProperty("key", p[0]);
            x.addProperty("value", p[1]);
            prog.add(x);
        }
        d.add("enquiry_progress", prog);
        return d;
    }

    /** The customer accepts a successful enquiry: the extra rebate is added, the order is booked. */
    private Object enquiryConfirm(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject o = ownOrder(r, uid);
        refresh(r.store(), o);
        if (!"V1".equals(Store.str(o, "status"))) {
            throw new ApiException("当前订单状态不能确认");
        }
        o.addProperty("new_cash_back", money(Store.dbl(o, "new_cash_back", 0) + Store.dbl(o, "cash_back_add", 0)));
        o.addProperty("status", "A");
        o.addProperty("mj_status", "预订成功");
        o.addProperty("enquiry_confirmed", 1);
        o.addProperty("is_jump_enquiry", 0);
        return null;
    }

    // ================================================================ people of a city

    /** Other users with orders in the city (newest first), and how many. */
    private Object cityPeople(ApiRequest r) {
        Store s = r.store();
        String me = r.uid();
        String city = r.param("city_id", "");
        Set<String> uids = new LinkedHashSet<>();
        List<JsonObject> rows = Store.filter(s.table("orders"), o -> city.isEmpty() || city.equals(Store.str(o, "ecityid")));
        HomeRoutes.newestFirst(rows);
        for (JsonObject o : rows) {
            String uid = Store.str(o, "user_id");
            if (!uid.equals(me) && !"cancelled".equals(Store.str(o, "state")) && s.userById(uid) != null) {
                uids.add(uid);
            }
        }
        JsonArray list = new JsonArray();
        for (String uid : uids) {
            JsonObject x = new JsonObject();
            x.addProperty("user_id", uid);
            x.addProperty("user_avatar", Store.str(s.userById(uid), "avatar_url"));
            list.add(x);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", uids.size());
        out.add("rows", list);
        return out;
    }

    // ================================================================ coupons

    /** A user_coupons row as YHQItem. */
    static JsonObject yhqItem(JsonObject c) {
        JsonObject o = new JsonObject();
        int type = Store.num(c, "discount_type", 1);
        String money = money(Store.dbl(c, "money", 0));
        o.addProperty("id", Store.str(c, "id"));
        o.addProperty("coupon_title", pick(c, "coupon_title", "title"));
        o.addProperty("discount_type", type);
        o.addProperty("money", type == 1 || type == 3 ? String.valueOf((int) Store.dbl(c, "money", 0)) : money);
        o.addProperty("start_date", Store.str(c, "start_date"));
        o.addProperty("end_date", Store.str(c, "end_date"));
        String title;
        switch (type) {
            case 2:
                title = money + "折";
                break;
            case 3:
                title = "加送" + money + "积分";
                break;
            case 4:
                title = "返现加" + money + "%";
                break;
            default:
                title = "立减" + money + "元";
        }
        o.addProperty("discount_title", title);
        double min = Store.dbl(c, "min_price_limit", 0);
        o.addProperty("min_price_limit", min > 0 ? "满" + money(min) + "元可用" : "无门槛");
        JsonArray rules = new JsonArray();
        if (c.has("rules") && c.get("rules").isJsonArray()) {
            rules = c.getAsJsonArray("rules").deepCopy();
        } else {
            rules.add("有效期" + Store.str(c, "start_date") + "至" + Store.str(c, "end_date"));
            rules.add(min > 0 ? "订单金额满" + money(min) + "元可用" : "订单金额不限");
            rules.add("每个订单限用一张优惠券，不可叠加使用");
        }
        o.add("rules", rules);
        return o;
    }

    /** My coupons by status 1 unused / 2 used / 3 expired; type1..type3 count each. */
    private Object couponsList(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        int want = r.intParam("status", 1);
        LocalDate today = LocalDate.now();
        List<JsonObject> mine = r.store().where("user_coupons", "user_id", uid);
        int[] counts = new int[5];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : mine) {
            int st = couponState(c, today);
            if (st == 4) {
                st = 1;
            }
            counts[st]++;
            if (st == want) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JsonObject c) -> Store.str(c, "end_date")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : rows) {
            items.add(yhqItem(c));
        }
        JsonObject out = Store.listBean(items, r, 10, "list");
        out.addProperty("type1", counts[1]);
        out.addProperty("type2", counts[2]);
        out.addProperty("type3", counts[3]);
        return out;
    }

    /** Coupons for an order of price (rebate cash_price): status 1 usable now for it, 2 the others unused. */
    private Object optionalCoupons(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        int want = r.intParam("status", 1);
        double price = r.doubleParam("price", 0);
        double cash = r.doubleParam("cash_price", 0);
        LocalDate today = LocalDate.now();
        List<JsonObject> usable = new ArrayList<>();
        List<JsonObject> unusable = new ArrayList<>();
        for (JsonObject c : r.store().where("user_coupons", "user_id", uid)) {
            int st = couponState(c, today);
            if (st != 1 && st != 4) {
                continue;
            }
            boolean ok = st == 1 && Store.dbl(c, "min_price_limit", 0) <= price
                    && !(Store.num(c, "discount_type", 1) == 4 && cash <= 0);
            (ok ? usable : unusable).add(yhqItem(c));
        }
        List<JsonObject> rows = want == 2 ? unusable : usable;
        JsonObject out = Store.listBean(rows, 1, Math.max(1, rows.size()), "list");
        out.addProperty("type1", usable.size());
        out.addProperty("type2", unusable.size());
        out.addProperty("type3", 0);
        return out;
    }

    // ================================================================ Super VIP

    static int points(JsonObject u) {
        return (int) Store.dbl(u, "money", 0);
    }

    private Object svipData(ApiRequest r) {
        JsonObject u = r.requireUser();
        JsonObject v = r.store().object("svip");
        JsonObject out = new JsonObject();
        out.addProperty("integral", points(u));
        out.add("hongbao", v.has("hongbao") ? v.get("hongbao").deepCopy() : new JsonArray());
        out.add("shejiao", v.has("shejiao") ? v.get("shejiao").deepCopy() : new JsonArray());
        JsonArray options = new JsonArray();
        if (v.has("options")) {
            for (JsonElement e : v.getAsJsonArray("options")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("name", Store.str(x, "name"));
                o.addProperty("month", Store.str(x, "month"));
                o.addProperty("price", Store.str(x, "price"));
                o.addProperty("original_price", Store.str(x, "original_price"));
                o.addProperty("pay_price", Store.dbl(x, "price", 0));
                o.addProperty("integral", Store.num(x, "integral", 0));
                o.addProperty("decrease_integral", Store.str(x, "price"));
                options.add(o);
            }
        }
        JsonObject price = new JsonObject();
        price.add("android", options);
        out.add("price", price);
        out.addProperty("is_user_card", Store.num(u, "is_user_card", 0));
        out.addProperty("card_expire", Store.str(u, "card_expire"));
        return out;
    }

    static JsonObject svipOption(Store s, String month) {
        JsonObject v = s.object("svip");
        if (v.has("options")) {
            for (JsonElement e : v.getAsJsonArray("options")) {
                if (Store.str(e.getAsJsonObject(), "month").equals(month)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Adds months of Super VIP from today or from the current expiry, whichever is later. */
    static void activateVip(JsonObject u, int months) {
        Calendar c = Calendar.getInstance();
        long expire = millis(Store.str(u, "card_expire"));
        if (expire > c.getTimeInMillis()) {
            c.setTimeInMillis(expire);
        }
        c.add(Calendar.MONTH, months);
        u.addProperty("is_user_card", 1);
        u.addProperty("card_expire", format(c.getTimeInMillis()));
    }

    /** Buys months of Super VIP: 8 with points (done at once), 5/6 a pending payment. */
    private Object svipBuy(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        String month = r.param("month", "");
        JsonObject opt = svipOption(s, month);
        if (opt == null) {
            throw new ApiException("请选择开通时长");
        }
        String type = r.param("pay_type", "");
        JsonObject vo = new JsonObject();
        String id = s.nextId("vip_orders");
        vo.addProperty("id", id);
        vo.addProperty("user_id", uid);
        vo.addProperty("month", month);
        vo.addProperty("pay_type", type);
        vo.addProperty("price", Store.str(opt, "price"));
        vo.addProperty("create_time", Store.now());
        JsonObject out;
        if (type.equals("8")) {
            int need = Store.num(opt, "integral", 0);
            int have = points(u);
            if (have < need) {
                throw new ApiException("积分不足，当前积分" + have + "，需要" + need);
            }
            u.addProperty("money", money(Store.dbl(u, "money", 0) - need));
            activateVip(u, Store.toInt(month, 1));
            vo.addProperty("integral", need);
            vo.addProperty("status", "paid");
            out = new JsonObject();
            out.addProperty("alipayApp", "");
            out.add("wxApp", com.google.gson.JsonNull.INSTANCE);
        } else if (type.equals("5") || type.equals("6")) {
            vo.addProperty("status", "pending");
            JsonObject rec = payRecord(s, uid, "vip", id, type, Store.dbl(opt, "price", 0));
            out = payPayload(r, rec, "超级会员" + Store.str(opt, "name"));
        } else {
            throw new ApiException("请选择支付方式");
        }
        s.table("vip_orders").add(vo);
        out.addProperty("is_no_cancel_notice", 0);
        out.addProperty("no_cancel_notice_desc", "");
        return out;
    }

    /** VIPDetail: the user's card and the perks; bind_* name the hotel asked about. */
    private Object vipDetail(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        JsonObject v = s.object("svip");
        JsonObject h = hotel(s, r.param("hotelid", ""));
        long expire = millis(Store.str(u, "card_expire"));
        boolean vip = Store.num(u, "is_user_card", 0) == 1 && (expire < 0 || expire > System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("bind_card_name", vip ? "超级会员" : "");
        o.addProperty("bind_uid", Store.str(u, "uid"));
        o.addProperty("bind_city_id", h == null ? Store.str(u, "city_id") : pick(h, "ecityid", "city_id"));
        o.addProperty("bind_elong_id", h == null ? "" : hotelId(h));
        o.addProperty("bind_hotel_name", h == null ? "" : hotelName(h));
        o.addProperty("is_vip", vip ? 1 : 0);
        o.addProperty("is_coupon", !usableCoupons(s, Store.str(u, "uid")).isEmpty());
        o.addProperty("invited_uid", Store.str(u, "invited_uid"));
        o.addProperty("is_hide_invitecode", Store.str(u, "invited_uid").isEmpty() ? 0 : 1);
        o.addProperty("user_id", Store.str(u, "uid"));
        o.addProperty("nick_name", Store.str(u, "nick_name"));
        o.add("benefits_list", perks(v, "hongbao"));
        o.add("benefits_qcc_list", perks(v, "shejiao"));
        return o;
    }

    static JsonArray perks(JsonObject v, String key) {
        JsonArray out = new JsonArray();
        if (v.has(key)) {
            for (JsonElement e : v.getAsJsonArray(key)) {
                JsonObject x = new JsonObject();
                x.addProperty("name", Store.str(e.getAsJsonObject(), "name"));
                x.addProperty("img", Store.str(e.getAsJsonObject(), "image"));
                out.add(x);
            }
        }
        return out;
    }

    // ================================================================ reviews

    /** Stores a review of a stayed order (once): score 1-5, text or pictures (upload ids). */
    private Object addComment(ApiRequest r) {
        Store s = r.store();
        JsonObject u = r.requireUser();
        String uid = Store.str(u, "uid");
        JsonObject o = ownOrder(r, uid);
        if (!"stayed".equals(Store.str(o, "state"))) {
            throw new ApiException("离店后才能点评");
        }
        if (Store.num(o, "is_comment", 0) != 1) {
            throw new ApiException("该订单已点评");
        }
        int score = r.intParam("score", 0);
        if (score < 1 || score > 5) {
            throw new ApiException("请选择评分");
        }
        String content = r.param("content", "").trim();
        JsonArray pics = new JsonArray();
        for (String pid : splitList(r.param("picture_ids", ""))) {
            JsonObject up = s.find("uploads", "id", pid);
            if (up == null) {
                throw new ApiException("图片不存在，请重新上传");
            }
            pics.add(Store.str(up, "url"));
        }
        if (content.isEmpty() && pics.size() == 0) {
            throw new ApiException("请填写点评内容或上传图片");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", s.nextId("hotel_comments"));
        c.addProperty("hotel_id", Store.str(o, "hotel_id"));
        c.addProperty("order_id", Store.str(o, "id"));
        c.addProperty("user_id", uid);
        c.addProperty("user_name", Store.str(u, "nick_name"));
        c.addProperty("user_avatar", Store.str(u, "avatar_url"));
        c.addProperty("room_name", Store.str(o, "room_name"));
        c.addProperty("score", score);
        c.addProperty("content", content);
        c.add("pictures", pics);
        c.addProperty("create_time", Store.now());
        s.table("hotel_comments").add(c);
        o.addProperty("is_comment", 0);
        o.addProperty("comment_id", Store.str(c, "id"));
        return null;
    }
}

/*
 * Every request path first checks the chosen orders through chosenOrders, then writes one invoices
 * row with newRequest and one or more invoice_items rows with newItem. It then flags the orders
 * with markInvoiced, so a later request for the same orders fails the invoiceable check. A split
 * has to call splitinfo before addsplitinvoice: splitinfo checks that the row amounts add up to
 * exactly the rounded order total and stores a draft under a random code. addsplitinvoice needs
 * that code and accepts it only once, because it sets used to 1.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Invoice endpoints: the user's invoice titles (list, save, delete), company lookup, the merged
 * request (step A orders without invoice by payee company, step C the merge data, complete), the
 * split of one order (check and draft, commit), the later request for one order, the history
 * (paged groups newest first, or flat) and one invoice's detail.
 *
 * Tables (data/fapiao.json): invoice_titles {id,user_id,invoice_title,tax_no,email,regis_address,
 * tel,bank,bank_account,is_default}, payee_companies {id,name,tax_no,city_ids[],
 * max_electronic_amount,single_invoice_max_amount,billing_items[{id,name,sample_url}],
 * expensesinfo}, companies {unitName,unitTaxNo} (lookup register), invoices (one request:
 * {id,user_id,kind merge/split/bukai/booking,invoice_type,ordinary_name,invoice_amount,order_ids[],
 * payee_company_id,address_id,create_time}), invoice_items (one invoice of a request:
 * {id,apply_id,user_id,invoice_title,tax_no,email,invoice_amount,billing_item,remark,status,
 * status_name,file_path,order_ids[],create_time}), split_drafts {code,user_id,order_id,rows,used}.
 * Orders (HomeRoutes/OrderRoutes) get is_invoiced=1 once a request covers them.
 *
 * Status rule (no back office): electronic invoices (type 1 and 6) are issued at once (status 4
 * 已开票, a file under /uploads/invoice/); paper ones (5) wait for posting (status 2 待邮寄);
 * an invoice asked for at booking waits for the stay (status 1 待开票); a cancelled order voids it
 * (status 9 已作废).
 */
public class FaPiaoRoutes implements Routes {

    static final String[][] REMARK_CODES = {{"2", "酒店"}, {"3", "日期"}, {"4", "间数"}, {"5", "无专票"}};

    @Override
    public void register(StubServer s) {
        s.api("/hotel.v1.user/invoiceInfo", this::titles);
        s.api("/hotel.v1.user/saveInvoice", this::saveTitle);
        s.api("/hotel.v1.user/deleteInvoice", this::deleteTitle);
        s.api("/hotel.v2.invoice/matchCompany", this::matchCompany);
        s.api("/hotel.v2.invoice/noinvoiceorderlist", this::stepA);
        s.api("/hotel.v2.invoice/getinvoicemergeinfo", this::stepC);
        s.api("/hotel.v2.invoice/addmergeinvoice", this::complete);
        s.api("/hotel.v2.invoice/splitinfo", this::splitInfo);
        s.api("/hotel.v2.invoice/addsplitinvoice", this::splitCommit);
        s.api("/hotel.v2.invoice/list", this::history);
        s.api("/hotel.v2.invoice/info", this::historyDetail);
        s.api("/hotel.v2.order/invoice", this::buKai);
    }

    // ================================================================ shared helpers

    static JsonObject company(Store s, String id) {
        return id == null || id.isEmpty() ? null : s.find("payee_companies", "id", id);
    }

    static JsonObject firstCompany(Store s) {
        List<JsonObject> t = s.table("payee_companies");
        if (t.isEmpty()) {
            JsonObject c = new JsonObject();
            c.addProperty("id", "1");
            c.addProperty("name", "差旅服务有限公司");
            c.addProperty("max_electronic_amount", "10000");
            t.add(c);
        }
        return t.get(0);
    }

    /** The payee company of a hotel: its payee_company_id, else the one serving its city, else the first. */
    static JsonObject companyForHotel(Store s, JsonObject hotel) {
        JsonObject c = company(s, OrderRoutes.pick(hotel, "payee_company_id"));
        if (c != null) {
            return c;
        }
        return companyForCity(s, OrderRoutes.pick(hotel, "ecityid", "city_id", "ecity_id"));
    }

    static JsonObject companyForCity(Store s, String city) {
        for (JsonObject c : s.table("payee_companies")) {
            if (c.has("city_ids") && c.get("city_ids").isJsonArray()) {
                for (JsonElement e : c.getAsJsonArray("city_ids")) {
                    if (e.getAsString().equals(city)) {
                        return c;
                    }
                }
            }
        }
        return firstCompany(s);
    }

    static JsonObject companyOfOrder(Store s, JsonObject o) {
        JsonObject c = company(s, Store.str(o, "payee_company_id"));
        if (c != null) {
            return c;
        }
        JsonObject h = OrderRoutes.hotel(s, Store.str(o, "hotel_id"));
        return h != null ? companyForHotel(s, h) : companyForCity(s, Store.str(o, "ecityid"));
    }

    /** The billing items of a company (never empty). */
    static JsonArray billingItems(JsonObject company) {
        JsonArray out = new JsonArray();
        if (company != null && company.has("billing_items") && company.get("billing_items").isJsonArray()) {
            for (JsonElement e : company.getAsJsonArray("billing_items")) {
                JsonObject x = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("id", Store.num(x, "id", 0));
                o.addProperty("name", Store.str(x, "name"));
                o.addProperty("sample_url", Store.str(x, "sample_url"));
                out.add(o);
            }
        }
        if (out.size() == 0) {
            JsonObject o = new JsonObject();
            o.addProperty("id", 1);
            o.addProperty("name", "代订住宿费");
            o.addProperty("sample_url", "");
            out.add(o);
        }
        return out;
    }

    static JsonObject billingItem(JsonObject company, String id) {
        for (JsonElement e : billingItems(company)) {
            if (Store.str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject defaultTitle(Store s, String uid) {
        List<JsonObject> mine = s.where("invoice_titles", "user_id", uid);
        for (JsonObject t : mine) {
            if (Store.num(t, "is_default", 0) == 1) {
                return t;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The user's invoice title by id, or an error. */
    static JsonObject titleOf(Store s, String uid, String id) {
        if (id == null || id.isEmpty()) {
            throw new ApiException("请选择发票抬头");
        }
        JsonObject t = s.find("invoice_titles", "id", id);
        if (t == null || !uid.equals(Store.str(t, "user_id"))) {
            throw new ApiException("发票抬头不存在");
        }
        return t;
    }

    /** Postal addresses live in the "me" area's table (user_addresses, or addresses). */
    static List<JsonObject> addresses(Store s, String uid) {
        List<JsonObject> out = new ArrayList<>(s.where("user_addresses", "user_id", uid));
        out.addAll(s.where("addresses", "user_id", uid));
        return out;
    }

    static JsonObject address(Store s, String uid, String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonObject a : addresses(s, uid)) {
            if (id.equals(Store.str(a, "id"))) {
                return a;
            }
        }
        return null;
    }

    static JsonObject defaultAddress(Store s, String uid) {
        List<JsonObject> mine = addresses(s, uid);
        for (JsonObject a : mine) {
            if (Store.num(a, "is_default", 0) == 1) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    static String addressText(JsonObject a) {
        return (Store.str(a, "name") + " " + Store.str(a, "phone") + " " + Store.str(a, "area") + Store.str(a, "address")).trim();
    }

    /** A postal address for a paper invoice: required, and when the user has stored ones, one of them. */
    static String paperAddress(Store s, String uid, String id) {
        if (id == null || id.isEmpty()) {
            throw new ApiException("纸质发票请选择邮寄地址");
        }
        JsonObject a = address(s, uid, id);
        if (a == null && !addresses(s, uid).isEmpty()) {
            throw new ApiException("邮寄地址不存在");
        }
        return a == null ? "" : addressText(a);
    }

    /** True when an order may still ask for an invoice: stayed, not invoiced. */
    static boolean invoiceable(JsonObject o) {
        return "stayed".equals(Store.str(o, "state")) && Store.num(o, "is_invoiced", 0) != 1;
    }

    static String typeName(String type) {
        switch (type) {
            case "5":
                return "增值税纸质发票";
            case "6":
                return "增值税电子专用发票";
            default:
                return "增值税电子普通发票";
        }
    }

    static void checkType(String type) {
        if (!type.equals("1") && !type.equals("5") && !type.equals("6")) {
            throw new ApiException("请选择发票类型");
        }
    }

    /** The remark text of codes like "2,0,4,0" for the orders. */
    static String remarkText(String codes, List<JsonObject> orders) {
        List<String> parts = new ArrayList<>();
        List<String> on = OrderRoutes.splitList(codes == null ? "" : codes);
        JsonObject first = orders.isEmpty() ? null : orders.get(0);
        if (on.contains("2")) {
            parts.add("酒店：" + Store.str(first, "hotel_name"));
        }
        if (on.contains("3")) {
            parts.add("日期：" + Store.str(first, "start_time") + "至" + Store.str(first, "end_time"));
        }
        if (on.contains("4")) {
            int rooms = 0;
            for (JsonObject o : orders) {
                rooms += Math.max(1, Store.num(o, "room_num", 1));
            }
            parts.add("间数：" + rooms + "间");
        }
        if (on.contains("5")) {
            parts.add("无专票");
        }
        return String.join("；", parts);
    }

    static int amountOf(JsonObject o) {
        return (int) Math.round(Store.dbl(o, "new_pay_total", 0));
    }

    /** A request row (invoices) for orders. */
    static JsonObject newRequest(Store s, String uid, String kind, String type, List<JsonObject> orders, JsonObject company, String addressId) {
        JsonObject a = new JsonObject();
        a.addProperty("id", s.nextId("invoices"));
        a.addProperty("user_id", uid);
        a.addProperty("kind", kind);
        a.addProperty("invoice_type", type);
        a.addProperty("ordinary_name", typeName(type));
        JsonArray ids = new JsonArray();
        int sum = 0;
        for (JsonObject o : orders) {
            ids.add(Store.str(o, "id"));
            sum += amountOf(o);
        }
        a.add("order_ids", ids);
        a.addProperty("invoice_amount", String.valueOf(sum));
        a.addProperty("payee_company_id", Store.str(company, "id"));
        a.addProperty("payee_company_name", Store.str(company, "name"));
        a.addProperty("address_id", addressId == null ? "" : addressId);
        a.addProperty("create_time", Store.now());
        s.table("invoices").add(a);
        return a;
    }

    /** One invoice of a request; its status follows the fixed rule (see the class comment). */
    static JsonObject newItem(Store s, JsonObject request, JsonObject title, int amount, JsonObject billingItem,
                              String remark, List<JsonObject> orders, boolean waitForStay, String baseUrl) {
        JsonObject it = new JsonObject();
        String id = s.nextId("invoice_items");
        String type = Store.str(request, "invoice_type");
        it.addProperty("id", id);
        it.addProperty("apply_id", Store.str(request, "id"));
        it.addProperty("user_id", Store.str(request, "user_id"));
        it.addProperty("invoice_type", type);
        it.addProperty("invoice_title", Store.str(title, "invoice_title"));
        it.addProperty("tax_no", Store.str(title, "tax_no"));
        it.addProperty("email", Store.str(title, "email"));
        it.addProperty("invoice_amount", String.valueOf(amount));
        it.addProperty("billing_item", billingItem == null ? "代订住宿费" : Store.str(billingItem, "name"));
        it.addProperty("remark", remark);
        JsonArray ids = new JsonArray();
        for (JsonObject o : orders) {
            ids.add(Store.str(o, "id"));
        }
        it.add("order_ids", ids);
        it.addProperty("create_time", Store.now());
        if (waitForStay) {
            setStatus(it, 1, "待开票", "离店后将为您开具发票");
            it.addProperty("file_path", "");
        } else if (type.equals("5")) {
            setStatus(it, 2, "待邮寄", "纸质发票将在3-5个工作日内寄出");
            it.addProperty("file_path", "");
        } else {
            issue(s, it, baseUrl);
        }
        s.table("invoice_items").add(it);
        return it;
    }

    static void setStatus(JsonObject it, int status, String name, String description) {
        it.addProperty("status", status);
        it.addProperty("status_name", name);
        it.addProperty("status_description", description);
    }

    /** Issues an electronic invoice: status 4 and a file to open. */
    static void issue(Store s, JsonObject it, String baseUrl) {
        String path = "/uploads/invoice/" + Store.str(it, "id") + ".pdf";
        // The file holds only a header, one comment line and the end marker, with no page objects
        // or cross-reference table. It is not a PDF that a reader can render, though it is saved
        // and served as application/pdf.
        String text = "%PDF-1.4\n% invoice " + Store.str(it, "id") + " " + Store.str(it, "invoice_title")
                + " " + Store.str(it, "invoice_amount") + "\n%%EOF\n";
        s.putFile(path, text.getBytes(StandardCharsets.UTF_8), "application/pdf");
        setStatus(it, 4, "已开票", "发票已发送至" + Store.str(it, "email"));
        it.addProperty("file_path", (baseUrl == null ? "" : baseUrl) + path);
    }

    static void markInvoiced(List<JsonObject> orders, String requestId) {
        for (JsonObject o : orders) {
            o.addProperty("is_invoiced", 1);
            o.addProperty("invoice_apply_id", requestId);
        }
    }

    /** The invoice chosen at booking: one request waiting for the stay. */
    static void applyAtBooking(Store s, JsonObject order, JsonObject title, JsonObject company) {
        List<JsonObject> orders = new ArrayList<>();
        orders.add(order);
        JsonObject req = newRequest(s, Store.str(order, "user_id"), "booking", Store.str(order, "invoice_type"), orders, company,
                Store.str(order, "address_id"));
        newItem(s, req, title, amountOf(order), billingItem(company, Store.str(order, "billing_item_id")),
                remarkText(Store.str(order, "order_note"), orders), orders, true, null);
        markInvoiced(orders, Store.str(req, "id"));
    }

    /** A cancelled order's invoices are void. */
    static void voidForOrder(Store s, String orderId) {
        for (JsonObject it : s.table("invoice_items")) {
            if (containsId(it, orderId) && Store.num(it, "status", 0) != 4) {
                setStatus(it, 9, "已作废", "订单已取消，发票申请已作废");
            }
        }
    }

    static boolean containsId(JsonObject row, String orderId) {
        if (row.has("order_ids") && row.get("order_ids").isJsonArray()) {
            for (JsonElement e : row.getAsJsonArray("order_ids")) {
                if (e.getAsString().equals(orderId)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ================================================================ invoice titles

    static JsonObject titleItem(JsonObject t, String baseUrl) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "invoice_title", "tax_no", "email", "regis_address", "tel", "bank", "bank_account"}) {
            o.addProperty(f, Store.str(t, f));
        }
        o.addProperty("is_default", Store.num(t, "is_default", 0));
        o.addProperty("url", baseUrl + "/static/invoice_title.html?id=" + Store.str(t, "id"));
        return o;
    }

    /** The user's titles, the default first. */
    private Object titles(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> mine = r.store().where("invoice_titles", "user_id", uid);
        mine.sort(Comparator.comparingInt((JsonObject t) -> -Store.num(t, "is_default", 0))
                .thenComparingLong(t -> -Store.toLong(Store.str(t, "id"), 0)));
        JsonArray out = new JsonArray();
        for (JsonObject t : mine) {
            out.add(titleItem(t, r.baseUrl()));
        }
        return out;
    }

    /** Creates (id "") or updates a title; both app forms (9 and 5 fields) post here. */
    private Object saveTitle(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        String title = r.param("invoice_title", "").trim();
        String taxNo = r.param("tax_no", "").trim().replace(" ", "");
        String email = r.param("email", "").trim();
        if (title.isEmpty()) {
            throw new ApiException("请输入发票抬头");
        }
        if (taxNo.isEmpty()) {
            throw new ApiException("请输入纳税人识别号");
        }
        if (!taxNo.matches("[0-9A-Za-z]{15,20}")) {
            throw new ApiException("纳税人识别号格式不正确");
        }
        if (email.isEmpty()) {
            throw new ApiException("请输入电子邮箱");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException("请输入正确的电子邮箱");
        }
        JsonObject t;
        if (r.has("id")) {
            t = s.find("invoice_titles", "id", r.param("id"));
            if (t == null || !uid.equals(Store.str(t, "user_id"))) {
                throw new ApiException("发票抬头不存在");
            }
        } else {
            t = new JsonObject();
            t.addProperty("id", s.nextId("invoice_titles"));
            t.addProperty("user_id", uid);
            t.addProperty("create_time", Store.now());
            s.table("invoice_titles").add(t);
        }
        t.addProperty("invoice_title", title);
        t.addProperty("tax_no", taxNo.toUpperCase(Locale.ROOT));
        t.addProperty("email", email);
        for (String f : new String[]{"regis_address", "tel", "bank", "bank_account"}) {
            if (r.param(f) != null) {
                t.addProperty(f, r.param(f).trim());
            } else if (!t.has(f)) {
                t.addProperty(f, "");
            }
        }
        boolean def = "1".equals(r.param("is_default"));
        if (def) {
            for (JsonObject o : s.where("invoice_titles", "user_id", uid)) {
                o.addProperty("is_default", 0);
            }
        }
        t.addProperty("is_default", def ? 1 : 0);
        return null;
    }

    private Object deleteTitle(ApiRequest r) {
        String uid = Store.str(r.requireUser(), "uid");
        String id = r.param("id", "");
        int n = r.store().remove("invoice_titles", t -> id.equals(Store.str(t, "id")) && uid.equals(Store.str(t, "user_id")));
        if (n == 0) {
            throw new ApiException("发票抬头不存在");
        }
        return null;
    }

    /** Registered companies whose name contains company_name (from the register, the payees and saved titles). */
    private Object matchCompany(ApiRequest r) {
        Store s = r.store();
        String kw = r.param("company_name", r.param("name", "")).trim();
        Map<String, String> found = new LinkedHashMap<>();
        if (!kw.isEmpty()) {
            for (JsonObject c : s.table("companies")) {
                add(found, kw, Store.str(c, "unitName"), Store.str(c, "unitTaxNo"));
            }
            for (JsonObject c : s.table("payee_companies")) {
                add(found, kw, Store.str(c, "name"), Store.str(c, "tax_no"));
            }
            for (JsonObject t : s.table("invoice_titles")) {
                add(found, kw, Store.str(t, "invoice_title"), Store.str(t, "tax_no"));
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> e : found.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("unitName", e.getKey());
            o.addProperty("unitTaxNo", e.getValue());
            data.add(o);
            if (data.size() >= 20) {
                break;
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static void add(Map<String, String> found, String kw, String name, String tax) {
        if (!name.isEmpty() && !tax.isEmpty() && name.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) {
            found.putIfAbsent(name, tax);
        }
    }

    // ================================================================ merged request

    static JsonObject orderRow(JsonObject o) {
        JsonObject x = new JsonObject();
        x.addProperty("id", Store.str(o, "id"));
        x.addProperty("order_id", Store.str(o, "id"));
        x.addProperty("hotel_name", Store.str(o, "hotel_name"));
        x.addProperty("address", Store.str(o, "address"));
        x.addProperty("room_name", Store.str(o, "room_name"));
        x.addProperty("room_num", Math.max(1, Store.num(o, "room_num", 1)));
        x.addProperty("start_time", Store.str(o, "start_time"));
        x.addProperty("end_time", Store.str(o, "end_time"));
        x.addProperty("days", Math.max(1, Store.num(o, "day_num", 1)));
        x.addProperty("pay_money", OrderRoutes.money(Store.dbl(o, "new_pay_total", 0)));
        x.addProperty("city_id", Store.str(o, "ecityid"));
        return x;
    }

    /** Step A: the user's stayed, not invoiced orders grouped by payee company. */
    private Object stepA(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> mine = HomeRoutes.newestFirst(Store.filter(s.where("orders", "user_id", uid), FaPiaoRoutes::invoiceable));
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject o : mine) {
            JsonObject c = companyOfOrder(s, o);
            String cid = Store.str(c, "id");
            JsonObject g = groups.get(cid);
            if (g == null) {
                g = new JsonObject();
                g.addProperty("payee_company_id", Store.toInt(cid, 0));
                g.addProperty("payee_company_name", Store.str(c, "name"));
                g.addProperty("total_amount", "0");
                g.addProperty("payee_company_max_electronic_amount", Store.str(c, "max_electronic_amount"));
                g.add("orderlist", new JsonArray());
                groups.put(cid, g);
            }
            g.getAsJsonArray("orderlist").add(orderRow(o));
            g.addProperty("total_amount", OrderRoutes.money(Store.dbl(g, "total_amount", 0) + Store.dbl(o, "new_pay_total", 0)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            out.add(g);
        }
        return out;
    }

    /** The orders named by order_ids: the user's, of one payee company, not invoiced; or an error. */
    static List<JsonObject> chosenOrders(Store s, String uid, String csv, String companyId) {
        List<String> ids = OrderRoutes.splitList(csv == null ? "" : csv);
        if (ids.isEmpty()) {
            throw new ApiException("请选择要开票的订单");
        }
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = s.find("orders", "id", id);
            if (o == null || !uid.equals(Store.str(o, "user_id"))) {
                throw new ApiException("订单不存在");
            }
            if (!invoiceable(o)) {
                throw new ApiException("订单" + OrderRoutes.pick(o, "order_num", "id") + "不能开票");
            }
            if (companyId != null && !companyId.isEmpty() && !companyId.equals(Store.str(companyOfOrder(s, o), "id"))) {
                throw new ApiException("所选订单不属于同一开票方");
            }
            if (!out.contains(o)) {
                out.add(o);
            }
        }
        String first = Store.str(companyOfOrder(s, out.get(0)), "id");
        for (JsonObject o : out) {
            if (!first.equals(Store.str(companyOfOrder(s, o), "id"))) {
                throw new ApiException("所选订单不属于同一开票方");
            }
        }
        return out;
    }

    /** Step C: what one merged invoice of the chosen orders looks like. */
    private Object stepC(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> orders = chosenOrders(s, uid, r.param("order_ids"), r.param("payee_company_id"));
        JsonObject c = companyOfOrder(s, orders.get(0));
        int sum = 0;
        int rooms = 0;
        for (JsonObject o : orders) {
            sum += amountOf(o);
            rooms += Math.max(1, Store.num(o, "room_num", 1));
        }
        double limit = Store.toDouble(Store.str(c, "max_electronic_amount"), Double.MAX_VALUE);
        JsonObject d = new JsonObject();
        String exp = Store.str(c, "expensesinfo");
        d.addProperty("expensesinfo", exp.isEmpty() ? "纸质发票邮寄到付" : exp);
        d.addProperty("invoice_from_company_id", Store.toInt(Store.str(c, "id"), 0));
        d.addProperty("invoice_from", Store.str(c, "name"));
        d.addProperty("invoice_amount", sum);
        d.addProperty("invoice_num", 1);
        d.addProperty("is_electronic_invoice", sum > limit ? 0 : 1);
        d.addProperty("is_pager_invoice", 1);
        d.addProperty("is_self_notes", orders.size() == 1 ? 1 : 0);
        JsonObject info = new JsonObject();
        JsonObject first = orders.get(0);
        info.addProperty("hotel_name", Store.str(first, "hotel_name"));
        info.addProperty("start_time", Store.str(first, "start_time"));
        info.addProperty("end_time", Store.str(first, "end_time"));
        info.addProperty("room_num", rooms);
        d.add("orderinfo", info);
        d.add("invoice_from_billing_item", billingItems(c));
        return d;
    }

    /** Complete: one invoice covering the chosen orders; they leave step A. */
    private Object complete(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> orders = chosenOrders(s, uid, r.param("order_ids"), r.param("invoice_from_company_id"));
        JsonObject c = companyOfOrder(s, orders.get(0));
        JsonObject title = titleOf(s, uid, r.param("invoice_id"));
        String type = r.param("invoice_type", "");
        checkType(type);
        int sum = 0;
        for (JsonObject o : orders) {
            sum += amountOf(o);
        }
        if (!type.equals("5") && sum > Store.toDouble(Store.str(c, "max_electronic_amount"), Double.MAX_VALUE)) {
            throw new ApiException("开票金额超过电子发票限额，请选择纸质发票");
        }
        if (type.equals("5")) {
            paperAddress(s, uid, r.param("address_id"));
        }
        JsonObject item = billingItem(c, r.param("billing_item_id", ""));
        if (item == null) {
            item = billingItems(c).get(0).getAsJsonObject();
        }
        String remark = remarkText(r.param("invoice_remark", ""), orders);
        if ("1".equals(r.param("order_info"))) {
            List<String> nums = new ArrayList<>();
            for (JsonObject o : orders) {
                nums.add(OrderRoutes.pick(o, "order_num", "id"));
            }
            remark = (remark.isEmpty() ? "" : remark + "；") + "订单号：" + String.join(",", nums);
        }
        JsonObject req = newRequest(s, uid, "merge", type, orders, c, r.param("address_id", ""));
        newItem(s, req, title, sum, item, remark, orders, false, r.baseUrl());
        markInvoiced(orders, Store.str(req, "id"));
        return null;
    }

    // ================================================================ split

    /** Checks a split of one order and stores it as a draft; answers the resolved rows and the draft code. */
    private Object splitInfo(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> orders = chosenOrders(s, uid, r.param("order_id"), r.param("payee_company_id"));
        JsonObject order = orders.get(0);
        JsonObject c = companyOfOrder(s, order);
        JsonArray rows;
        try {
            rows = JsonParser.parseString(r.param("goods_array", "[]")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("拆分信息有误");
        }
        int max = Math.max(2, Math.max(1, Store.num(order, "room_num", 1)) * Math.max(1, Store.num(order, "day_num", 1)));
        int num = r.intParam("num", rows.size());
        if (num != rows.size()) {
            throw new ApiException("拆分张数有误");
        }
        if (num < 2 || num > max) {
            throw new ApiException("该订单可拆分为2-" + max + "张发票");
        }
        int total = amountOf(order);
        int sum = 0;
        JsonArray list = new JsonArray();
        JsonArray draftRows = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject x = rows.get(i).getAsJsonObject();
            int amount = (int) Math.round(Store.toDouble(Store.str(x, "invoice_amount"), 0));
            if (amount <= 0) {
                throw new ApiException("第" + (i + 1) + "张发票金额须大于0");
            }
            if (Store.str(x, "invoice_id").isEmpty()) {
                throw new ApiException("请选择第" + (i + 1) + "张发票的抬头");
            }
            JsonObject title = titleOf(s, uid, Store.str(x, "invoice_id"));
            JsonObject item = billingItem(c, Store.str(x, "invoice_goods_item_id"));
            if (item == null) {
                item = billingItems(c).get(0).getAsJsonObject();
            }
            sum += amount;
            String note = remarkText(Store.str(x, "is_note"), orders);
            JsonObject o = new JsonObject();
            o.addProperty("invoice_amount", amount);
            o.addProperty("invoice_title", Store.str(title, "invoice_title"));
            o.addProperty("invoice_goods_item_id", Store.num(item, "id", 0));
            o.addProperty("invoice_goods_item", Store.str(item, "name"));
            o.addProperty("email", Store.str(title, "email"));
            o.addProperty("note", note);
            list.add(o);
            JsonObject dr = o.deepCopy();
            dr.addProperty("invoice_id", Store.str(title, "id"));
            draftRows.add(dr);
        }
        if (sum > total) {
            throw new ApiException("拆分金额超过订单金额" + total + "元");
        }
        if (sum < total) {
            throw new ApiException("还有" + (total - sum) + "元未拆分");
        }
        String code = s.randomHex(8);
        JsonObject draft = new JsonObject();
        draft.addProperty("code", code);
        draft.addProperty("user_id", uid);
        draft.addProperty("order_id", Store.str(order, "id"));
        draft.addProperty("payee_company_id", Store.str(c, "id"));
        draft.add("rows", draftRows);
        draft.addProperty("used", 0);
        draft.addProperty("create_time", Store.now());
        s.table("split_drafts").add(draft);
        JsonObject out = new JsonObject();
        out.addProperty("payee_company_id", Store.toInt(Store.str(c, "id"), 0));
        out.addProperty("payee_company_name", Store.str(c, "name"));
        out.addProperty("is_electronic_invoice", sum > Store.toDouble(Store.str(c, "max_electronic_amount"), Double.MAX_VALUE) ? 0 : 1);
        out.addProperty("total", num);
        out.addProperty("invoice_total_amount", sum);
        out.addProperty("invoice_data_code", code);
        out.add("list", list);
        return out;
    }

    /** Commits a split draft: one invoice per row; the order is invoiced. */
    private Object splitCommit(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject draft = s.find("split_drafts", "code", r.param("invoice_data_code", ""));
        if (draft == null || !uid.equals(Store.str(draft, "user_id"))) {
            throw new ApiException("拆分信息已失效，请重新拆分");
        }
        if (Store.num(draft, "used", 0) == 1) {
            throw new ApiException("该拆分已提交，请勿重复提交");
        }
        if (r.has("order_id") && !r.param("order_id").equals(Store.str(draft, "order_id"))) {
            throw new ApiException("拆分信息与订单不符");
        }
        List<JsonObject> orders = chosenOrders(s, uid, Store.str(draft, "order_id"), null);
        JsonObject c = companyOfOrder(s, orders.get(0));
        JsonArray rows = draft.getAsJsonArray("rows");
        if (r.has("total") && r.intParam("total", rows.size()) != rows.size()) {
            throw new ApiException("拆分张数有误");
        }
        String type = r.param("type", "1");
        checkType(type);
        if (type.equals("5")) {
            paperAddress(s, uid, r.param("address_id"));
        }
        JsonObject req = newRequest(s, uid, "split", type, orders, c, r.param("address_id", ""));
        for (JsonElement e : rows) {
            JsonObject x = e.getAsJsonObject();
            JsonObject title = s.find("invoice_titles", "id", Store.str(x, "invoice_id"));
            if (title == null) {
                title = new JsonObject();
                title.addProperty("invoice_title", Store.str(x, "invoice_title"));
                title.addProperty("email", Store.str(x, "email"));
            }
            JsonObject item = billingItem(c, Store.str(x, "invoice_goods_item_id"));
            newItem(s, req, title, Store.num(x, "invoice_amount", 0), item, Store.str(x, "note"), orders, false, r.baseUrl());
        }
        draft.addProperty("used", 1);
        markInvoiced(orders, Store.str(req, "id"));
        return null;
    }

    // ================================================================ later request for one order

    private Object buKai(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        List<JsonObject> orders = chosenOrders(s, uid, r.param("order_id"), null);
        JsonObject c = companyOfOrder(s, orders.get(0));
        JsonObject title = titleOf(s, uid, r.param("invoice_id"));
        String type = r.param("invoice_type", "");
        checkType(type);
        if (type.equals("5")) {
            paperAddress(s, uid, r.param("address_id"));
        }
        JsonObject req = newRequest(s, uid, "bukai", type, orders, c, r.param("address_id", ""));
        newItem(s, req, title, amountOf(orders.get(0)), billingItems(c).get(0).getAsJsonObject(),
                remarkText(r.param("invoice_remark", ""), orders), orders, false, r.baseUrl());
        markInvoiced(orders, Store.str(req, "id"));
        return null;
    }

    // ================================================================ history

    static List<JsonObject> itemsOf(Store s, String requestId) {
        return s.where("invoice_items", "apply_id", requestId);
    }

    /** With page: the requests newest first as ListBean; without: every invoice flat, newest first. */
    private Object history(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        if (!r.has("page")) {
            List<JsonObject> items = HomeRoutes.newestFirst(s.where("invoice_items", "user_id", uid));
            JsonArray out = new JsonArray();
            for (JsonObject it : items) {
                JsonObject o = new JsonObject();
                o.addProperty("invoice_title", Store.str(it, "invoice_title"));
                o.addProperty("status", Store.str(it, "status_name"));
                o.addProperty("file_path", Store.str(it, "file_path"));
                o.addProperty("invoice_amount", Store.str(it, "invoice_amount"));
                o.addProperty("create_time", Store.str(it, "create_time"));
                o.addProperty("ordinary_name", typeName(Store.str(it, "invoice_type")));
                o.add("invoice_orders", new JsonArray());
                out.add(o);
            }
            return out;
        }
        List<JsonObject> reqs = HomeRoutes.newestFirst(s.where("invoices", "user_id", uid));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : reqs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.str(q, "id"));
            o.addProperty("create_time", Store.str(q, "create_time"));
            o.addProperty("ordinary_name", Store.str(q, "ordinary_name"));
            o.addProperty("invoice_amount", Store.str(q, "invoice_amount"));
            JsonArray inv = new JsonArray();
            for (JsonObject it : itemsOf(s, Store.str(q, "id"))) {
                JsonObject x = new JsonObject();
                x.addProperty("id", Store.str(it, "id"));
                x.addProperty("invoice_title", Store.str(it, "invoice_title"));
                x.addProperty("status_name", Store.str(it, "status_name"));
                x.addProperty("invoice_amount", Store.str(it, "invoice_amount"));
                inv.add(x);
            }
            o.add("invoice_orders", inv);
            rows.add(o);
        }
        return Store.listBean(rows, r, 10, "list");
    }

    /** One invoice: status, the orders in it and its fields as key/value rows. */
    private Object historyDetail(ApiRequest r) {
        Store s = r.store();
        String uid = Store.str(r.requireUser(), "uid");
        JsonObject it = s.find("invoice_items", "id", r.param("id", ""));
        if (it == null || !uid.equals(Store.str(it, "user_id"))) {
            throw new ApiException("发票不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("status", Store.num(it, "status", 0));
        d.addProperty("status_name", Store.str(it, "status_name"));
        d.addProperty("status_description", Store.str(it, "status_description"));
        JsonArray result = new JsonArray();
        if (it.has("order_ids")) {
            for (JsonElement e : it.getAsJsonArray("order_ids")) {
                JsonObject o = s.find("orders", "id", e.getAsString());
                if (o != null) {
                    JsonObject x = orderRow(o);
                    x.remove("id");
                    x.remove("city_id");
                    result.add(x);
                }
            }
        }
        JsonObject orders = new JsonObject();
        orders.add("result", result);
        d.add("orders", orders);
        JsonArray info = new JsonArray();
        String[][] kv = {
                {"发票抬头", Store.str(it, "invoice_title")},
                {"纳税人识别号", Store.str(it, "tax_no")},
                {"发票类型", typeName(Store.str(it, "invoice_type"))},
                {"发票金额", Store.str(it, "invoice_amount") + "元"},
                {"发票项目", Store.str(it, "billing_item")},
                {"发票备注", Store.str(it, "remark").isEmpty() ? "无" : Store.str(it, "remark")},
                {"电子邮箱", Store.str(it, "email")},
                {"申请时间", Store.str(it, "create_time")}};
        for (String[] p : kv) {
            JsonObject x = new JsonObject();
            x.addProperty("key", p[0]);
            x.addProperty("value", p[1]);
            info.add(x);
        }
        d.add("invoiceInfo", info);
        return d;
    }
}

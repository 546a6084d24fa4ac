/*
 * Holds a full order record as flat fields, from booking and stay details to payment, invoice,
 * location and review data, together with two lists of RatedaillBean and
 * InvoiceFromBillingItemBean entries. Every accessor only reads or writes its own field, so no
 * value is computed, validated or copied, and a field keeps its Java default until set. Most
 * amounts and times are text, some counts and flags are ints, and two amounts are floats, so
 * callers must know each field's type before comparing or adding them. The class is Serializable,
 * so both lists and their elements are written out with the record.
 */
package cn.pririlio.app.entity.order;

import cn.pririlio.app.entity.hotel.RatedaillBean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization records fields by name and type, so renaming or retyping any field here
 * breaks reading objects written before the change.
 */
public class OrderDetail implements Serializable {

    /**
     * id is a String here, while OrderBanDanDetail keeps its order id as an int, so moving an id
     * between the two needs a parse or String.valueOf.
     */
    private String id;
    private String order_num;
    private String hotel_id;
    private String room_id;
    private String plan_id;
    private String hotel_name;
    private String room_name;
    private String plan_name;
    private String invoice_from;
    private String every_price;
    /**
     * room_num and day_num are ints that read 0 until set, so a zero count can't be told from a
     * missing one.
     */
    private int room_num;
    /**
     * Totals, prices and cash-back values are Strings. Sum or compare them only after parsing,
     * since text order puts "100" before "20".
     */
    private String total_pay;
    private String total_money;
    private String cash_back;
    private String cash_back_new;
    private String user_id;
    /**
     * user_name, mobile and check_in_name are free text stored as given, with no format or length
     * check in this class.
     */
    private String user_name;
    private String mobile;
    private String check_in_name;
    /**
     * start_time, end_time, keep_time and create_time are raw text with no format enforced here,
     * so any date arithmetic depends on the caller parsing them.
     */
    private String start_time;
    private String end_time;
    private String keep_time;
    private int day_num;
    private String create_time;
    private String status;
    private String pay_sn;
    /**
     * pay_status and show_status are ints, while status beside them is a String, so the first two
     * compare with == and status needs equals.
     */
    private int pay_status;
    private int show_status;
    /**
     * Fields named is_... come in two types: is_invoice and is_cancelable are Strings, while
     * is_create_invoice and is_order_moved are ints, so each must be tested in its own type.
     */
    private String is_invoice;
    private String invoice_type;
    /**
     * invoice_id is an int while invoice_type and invoice_mode are Strings, so a missing invoice
     * id reads 0 rather than null.
     */
    private int invoice_id;
    private String ip;
    private String is_cancelable;
    private String cancel_time;
    private String conf_type;
    private int breakfast_count;
    private String pay_cancel_status;
    private String city_id;
    private String city_name;
    /**
     * Two coordinate pairs exist, lng/lat and latitude/longitude, each set on its own. Nothing
     * here keeps them equal, so code must pick one pair consistently.
     */
    private String lng;
    private String lat;
    private String el_prepay_rules_type;
    /**
     * create_app_type and pay_app_type are ints that read 0 when unset; any meaning of their
     * values lies with the code that sets them.
     */
    private int create_app_type;
    private int pay_app_type;
    private String invoice_mode;
    private String pay_money;
    private String coupon_pay_money;
    private String coupon_cash_money;
    /**
     * new_pay_total and new_cash_back are floats, unlike the String amounts. A float keeps about
     * seven significant digits, so 12345.67 is stored as 12345.669921875 and should be rounded
     * before display or before comparing with text amounts.
     */
    private float new_pay_total;
    private float new_cash_back;
    private String total_server_price;
    private String total_show_price;
    /**
     * The int fields from here through surplus_pay_time all read 0 before their setters run.
     */
    private int supplier_id;
    private int sk_hotelid;
    private int surplus_pay_time;
    private String last_pay_time;//最迟支付时间
    private String address;
    private String latitude;
    private String longitude;
    private String phone;
    /**
     * This field starts with a capital letter while its accessors are getBookingRule and
     * setBookingRule. Code that works by field name sees BookingRule, and code that works through
     * the accessors sees the property those method names imply.
     */
    private String BookingRule;
    private String cancelrule;
    private String invoice_title;
    /**
     * yes_cancel_time is a separate String from cancel_time above; the two are set independently
     * and nothing here links them.
     */
    private String yes_cancel_time;
    private String invoice_note;
    private String elong_status;
    private String mj_status;
    private String msg_status;
    private String address_id;
    private String address_info;
    private String cancel_note;
    private String check_in_note;
    private String keep_date;
    private String comment_count;
    private String comment_scores;
    private String picture;
    private String score_name;
    private String buy_coupon_money;
    /**
     * Serializing an OrderDetail also serializes this list and each element, so RatedaillBean and
     * the list implementation used must be serializable for writeObject to succeed.
     */
    private List<RatedaillBean> ratedaill;
    private String payee_company_id;
    private int is_create_invoice;
    /**
     * Stored as a plain String with no checks; an empty string and null stay distinct.
     */
    private String wx_appid;
    private int is_order_moved;
    /**
     * The split bounds are two separate ints, both 0 until set; any ordering between min and max
     * is up to whoever sets them.
     */
    private int invoice_split_min_num;
    private int invoice_split_max_num;
    /**
     * Kept as a String, unlike the int split bounds next to it, so comparing an amount against
     * this limit needs a numeric parse first.
     */
    private String electronic_invoice_max_amount;

    /**
     * Null until setInvoice_from_billing_item runs; an empty list and a null one are different
     * states that readers have to handle separately.
     */
    private List<InvoiceFromBillingItemBean> invoice_from_billing_item;

    public String getCash_back_new() {
        return cash_back_new;
    }

    public void setCash_back_new(String cash_back_new) {
        this.cash_back_new = cash_back_new;
    }

    /**
     * Returns the int as stored; 0 is what a never-set flag reads.
     */
    public int getIs_order_moved() {
        return is_order_moved;
    }

    public void setIs_order_moved(int is_order_moved) {
        this.is_order_moved = is_order_moved;
    }

    public int getInvoice_split_min_num() {
        return invoice_split_min_num;
    }

    public void setInvoice_split_min_num(int invoice_split_min_num) {
        this.invoice_split_min_num = invoice_split_min_num;
    }

    public int getInvoice_split_max_num() {
        return invoice_split_max_num;
    }

    public void setInvoice_split_max_num(int invoice_split_max_num) {
        this.invoice_split_max_num = invoice_split_max_num;
    }

    /**
     * Returns the stored list itself, so changes made through the result alter this record.
     */
    public List<InvoiceFromBillingItemBean> getInvoice_from_billing_item() {
        return invoice_from_billing_item;
    }

    /**
     * Stores the given list reference as is. The caller keeps sharing it, and later edits on
     * either side show on both.
     */
    public void setInvoice_from_billing_item(List<InvoiceFromBillingItemBean> invoice_from_billing_item) {
        this.invoice_from_billing_item = invoice_from_billing_item;
    }

    public String getElectronic_invoice_max_amount() {
        return electronic_invoice_max_amount;
    }

    public void setElectronic_invoice_max_amount(String electronic_invoice_max_amount) {
        this.electronic_invoice_max_amount = electronic_invoice_max_amount;
    }

    public String getPayee_company_id() {
        return payee_company_id;
    }

    public void setPayee_company_id(String payee_company_id) {
        this.payee_company_id = payee_company_id;
    }

    public int getIs_create_invoice() {
        return is_create_invoice;
    }

    public void setIs_create_invoice(int is_create_invoice) {
        this.is_create_invoice = is_create_invoice;
    }

    public String getWx_appid() {
        return wx_appid;
    }

    public void setWx_appid(String wx_appid) {
        this.wx_appid = wx_appid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    /**
     * Same sharing as the billing item list: the reference goes out unchanged.
     */
    public List<RatedaillBean> getRatedaill() {
        return ratedaill;
    }

    /**
     * Stores the caller's list without a copy, so the caller should not keep editing it unless
     * that sharing is wanted.
     */
    public void setRatedaill(List<RatedaillBean> ratedaill) {
        this.ratedaill = ratedaill;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public void setHotel_name(String hotel_name) {
        this.hotel_name = hotel_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getInvoice_from() {
        return invoice_from;
    }

    public void setInvoice_from(String invoice_from) {
        this.invoice_from = invoice_from;
    }

    public String getEvery_price() {
        return every_price;
    }

    public void setEvery_price(String every_price) {
        this.every_price = every_price;
    }

    public int getRoom_num() {
        return room_num;
    }

    public void setRoom_num(int room_num) {
        this.room_num = room_num;
    }

    /**
     * Returns the text unchanged, so callers get null if the total was never set and must parse
     * before arithmetic.
     */
    public String getTotal_pay() {
        return total_pay;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getCash_back() {
        return cash_back;
    }

    public void setCash_back(String cash_back) {
        this.cash_back = cash_back;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCheck_in_name() {
        return check_in_name;
    }

    public void setCheck_in_name(String check_in_name) {
        this.check_in_name = check_in_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getKeep_time() {
        return keep_time;
    }

    public void setKeep_time(String keep_time) {
        this.keep_time = keep_time;
    }

    /**
     * Returns day_num as stored. It isn't derived from start_time and end_time here, so the three
     * can disagree if set separately.
     */
    public int getDay_num() {
        return day_num;
    }

    public void setDay_num(int day_num) {
        this.day_num = day_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_sn() {
        return pay_sn;
    }

    public void setPay_sn(String pay_sn) {
        this.pay_sn = pay_sn;
    }

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public int getShow_status() {
        return show_status;
    }

    public void setShow_status(int show_status) {
        this.show_status = show_status;
    }

    public String getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(String is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public int getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(int invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Returns 0.0f if setNew_pay_total was never called, the same as a real zero total.
     */
    public float getNew_pay_total() {
        return new_pay_total;
    }

    public void setNew_pay_total(float new_pay_total) {
        this.new_pay_total = new_pay_total;
    }

    public float getNew_cash_back() {
        return new_cash_back;
    }

    /**
     * Storing a double here needs an explicit cast to float, which rounds to the nearest float
     * value.
     */
    public void setNew_cash_back(float new_cash_back) {
        this.new_cash_back = new_cash_back;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIs_cancelable() {
        return is_cancelable;
    }

    public void setIs_cancelable(String is_cancelable) {
        this.is_cancelable = is_cancelable;
    }

    public String getCancel_time() {
        return cancel_time;
    }

    public void setCancel_time(String cancel_time) {
        this.cancel_time = cancel_time;
    }

    public String getConf_type() {
        return conf_type;
    }

    public void setConf_type(String conf_type) {
        this.conf_type = conf_type;
    }

    public int getBreakfast_count() {
        return breakfast_count;
    }

    public void setBreakfast_count(int breakfast_count) {
        this.breakfast_count = breakfast_count;
    }

    public String getPay_cancel_status() {
        return pay_cancel_status;
    }

    public void setPay_cancel_status(String pay_cancel_status) {
        this.pay_cancel_status = pay_cancel_status;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getEl_prepay_rules_type() {
        return el_prepay_rules_type;
    }

    public void setEl_prepay_rules_type(String el_prepay_rules_type) {
        this.el_prepay_rules_type = el_prepay_rules_type;
    }

    public int getCreate_app_type() {
        return create_app_type;
    }

    public void setCreate_app_type(int create_app_type) {
        this.create_app_type = create_app_type;
    }

    public int getPay_app_type() {
        return pay_app_type;
    }

    public void setPay_app_type(int pay_app_type) {
        this.pay_app_type = pay_app_type;
    }

    public String getInvoice_mode() {
        return invoice_mode;
    }

    public void setInvoice_mode(String invoice_mode) {
        this.invoice_mode = invoice_mode;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getCoupon_pay_money() {
        return coupon_pay_money;
    }

    public void setCoupon_pay_money(String coupon_pay_money) {
        this.coupon_pay_money = coupon_pay_money;
    }

    public String getCoupon_cash_money() {
        return coupon_cash_money;
    }

    public void setCoupon_cash_money(String coupon_cash_money) {
        this.coupon_cash_money = coupon_cash_money;
    }

    public String getTotal_server_price() {
        return total_server_price;
    }

    public void setTotal_server_price(String total_server_price) {
        this.total_server_price = total_server_price;
    }

    public String getTotal_show_price() {
        return total_show_price;
    }

    public void setTotal_show_price(String total_show_price) {
        this.total_show_price = total_show_price;
    }

    public int getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(int supplier_id) {
        this.supplier_id = supplier_id;
    }

    public int getSk_hotelid() {
        return sk_hotelid;
    }

    public void setSk_hotelid(int sk_hotelid) {
        this.sk_hotelid = sk_hotelid;
    }

    public int getSurplus_pay_time() {
        return surplus_pay_time;
    }

    public void setSurplus_pay_time(int surplus_pay_time) {
        this.surplus_pay_time = surplus_pay_time;
    }

    public String getLast_pay_time() {
        return last_pay_time;
    }

    public void setLast_pay_time(String last_pay_time) {
        this.last_pay_time = last_pay_time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBookingRule() {
        return BookingRule;
    }

    public void setBookingRule(String BookingRule) {
        this.BookingRule = BookingRule;
    }

    public String getCancelrule() {
        return cancelrule;
    }

    public void setCancelrule(String cancelrule) {
        this.cancelrule = cancelrule;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getYes_cancel_time() {
        return yes_cancel_time;
    }

    public void setYes_cancel_time(String yes_cancel_time) {
        this.yes_cancel_time = yes_cancel_time;
    }

    public String getInvoice_note() {
        return invoice_note;
    }

    public void setInvoice_note(String invoice_note) {
        this.invoice_note = invoice_note;
    }

    public String getElong_status() {
        return elong_status;
    }

    public void setElong_status(String elong_status) {
        this.elong_status = elong_status;
    }

    public String getMj_status() {
        return mj_status;
    }

    public void setMj_status(String mj_status) {
        this.mj_status = mj_status;
    }

    public String getMsg_status() {
        return msg_status;
    }

    public void setMsg_status(String msg_status) {
        this.msg_status = msg_status;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getAddress_info() {
        return address_info;
    }

    public void setAddress_info(String address_info) {
        this.address_info = address_info;
    }

    public String getCancel_note() {
        return cancel_note;
    }

    public void setCancel_note(String cancel_note) {
        this.cancel_note = cancel_note;
    }

    public String getCheck_in_note() {
        return check_in_note;
    }

    public void setCheck_in_note(String check_in_note) {
        this.check_in_note = check_in_note;
    }

    public String getKeep_date() {
        return keep_date;
    }

    public void setKeep_date(String keep_date) {
        this.keep_date = keep_date;
    }

    /**
     * comment_count is a String, so numeric use needs a parse that copes with null.
     */
    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_scores() {
        return comment_scores;
    }

    public void setComment_scores(String comment_scores) {
        this.comment_scores = comment_scores;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getScore_name() {
        return score_name;
    }

    public void setScore_name(String score_name) {
        this.score_name = score_name;
    }

    public String getBuy_coupon_money() {
        return buy_coupon_money;
    }

    public void setBuy_coupon_money(String buy_coupon_money) {
        this.buy_coupon_money = buy_coupon_money;
    }

    /**
     * Static and Serializable, so instances can exist on their own and be written out as part of
     * invoice_from_billing_item without an outer OrderDetail.
     */
    public static class InvoiceFromBillingItemBean implements Serializable {

        /**
         * id is an int that reads 0 until set, while name and sample_url start as null.
         */
        private int id;
        private String name;
        /**
         * Kept as plain text; nothing here checks that it holds a well-formed URL.
         */
        private String sample_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSample_url() {
            return sample_url;
        }

        /**
         * Stores the text as given; passing null clears the value.
         */
        public void setSample_url(String sample_url) {
            this.sample_url = sample_url;
        }
    }
}

/*
 * Holds, as a serializable bean, the data one booking step works with for a single plan. Every
 * field is private and is reached only through a plain getter/setter pair, with no checks,
 * conversion or derived values. Three static nested beans model the arrival-time entries, the
 * invoice billing items and the coupon offer. They implement Serializable too, because Java
 * serialization writes the whole object graph. Instances share no state and need no call order;
 * unset fields stay null or 0, except invoiceMode, which starts as the empty string.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Everything the booking screen shows for one plan: hotel and room, stay, prices, guests, invoice and coupon options.
 */
public class HotelDetailOrder implements Serializable {
    private String onlyCode;
    private String hotelName;
    private String roomName;
    /**
     * starRate, bed, capcity and area are all text, even where a value looks numeric. Any
     * arithmetic or comparison must parse them first and must handle null when a field was never
     * set.
     */
    private String starRate;
    private String bed;
    private String capcity;
    private String area;
    private String windowType;
    /**
     * breakfastCount is a primitive int, so an unset count reads as 0 rather than null. A caller
     * cannot tell "not supplied" apart from zero.
     */
    private int breakfastCount;
    /**
     * The dates are plain strings with no format enforced. Nothing here checks that checkOutDate
     * comes after checkInDate, or that dayNum matches the gap between them.
     */
    private String checkInDate;
    private String checkOutDate;
    private String dayNum;
    /**
     * totalPay, totalFanxian and avgUpPrice are stored, not computed from ratedaill or dayNum.
     * Each has its own setter, so the values can disagree if they are set from different sources.
     */
    private String totalPay;
    private String totalFanxian;
    private String avgUpPrice;
    /**
     * The four cash-back bounds are independent strings. Nothing enforces min_cash_back <=
     * max_cash_back, or the same order for the _add pair.
     */
    private String min_cash_back;
    private String max_cash_back;
    private String min_cash_back_add;
    private String max_cash_back_add;
    /**
     * The getter returns the same list reference the setter received, so adding to or clearing it
     * changes this object. To keep the bean unchanged, pass a copy.
     */
    private List<RatedaillBean> ratedaill;
    /**
     * Elements are boxed Integers and may be null. Unboxing a null element into an int throws
     * NullPointerException.
     */
    private List<Integer> room_num_arr;
    private List<ArrivetimeBean> arrivetime;
    private List<String> bidu;
    private String cancelrule;
    private String cancelruleStr;
    private String mobile;
    /**
     * invoiceMode is the only field with an initializer, so getInvoiceMode returns a non-null
     * value until setInvoiceMode(null) is called. Every other String field starts as null.
     */
    private String invoiceMode = "";
    private String invoice_id;
    private String invoice_title;
    private String invoice_from;
    private String invoice_company_id;
    /**
     * The list is stored by reference, and it stays null until set, not empty. Callers that
     * iterate must check for null first.
     */
    private List<InvoiceFromBillingItem> invoice_from_billing_item;
    private String address_id;
    private String address_info;
    private String benefit;
    private String coupon_num_format;
    /**
     * coupon_use_num is an int defaulting to 0. Its relation to coupon_num_format, which is text,
     * is not checked here.
     */
    private int coupon_use_num;
    /**
     * buy_coupon_info stays null until set, so callers must check it before reading its title or
     * prices.
     */
    private BuyCouponInfoBean buy_coupon_info;
    /**
     * isneed_idno, is_no_cancel_notice and is_upgrade_roomtype are int flags that default to 0.
     * This class does not restrict them to any set of values.
     */
    private int isneed_idno;
    private int is_no_cancel_notice;
    private int is_upgrade_roomtype;
    private String no_cancel_notice_desc;
    /**
     * The URL is kept as a plain string, and nothing here parses or validates it.
     */
    private String enquiry_agreement_service_url;

    public String getOnlyCode() {
        return onlyCode;
    }

    public void setOnlyCode(String onlyCode) {
        this.onlyCode = onlyCode;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStarRate() {
        return starRate;
    }

    public void setStarRate(String starRate) {
        this.starRate = starRate;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getCapcity() {
        return capcity;
    }

    public void setCapcity(String capcity) {
        this.capcity = capcity;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public int getBreakfastCount() {
        return breakfastCount;
    }

    public void setBreakfastCount(int breakfastCount) {
        this.breakfastCount = breakfastCount;
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public String getTotalFanxian() {
        return totalFanxian;
    }

    public void setTotalFanxian(String totalFanxian) {
        this.totalFanxian = totalFanxian;
    }

    public String getAvgUpPrice() {
        return avgUpPrice;
    }

    public void setAvgUpPrice(String avgUpPrice) {
        this.avgUpPrice = avgUpPrice;
    }

    public String getMin_cash_back() {
        return min_cash_back;
    }

    public void setMin_cash_back(String min_cash_back) {
        this.min_cash_back = min_cash_back;
    }

    public String getMax_cash_back() {
        return max_cash_back;
    }

    public void setMax_cash_back(String max_cash_back) {
        this.max_cash_back = max_cash_back;
    }

    public String getMin_cash_back_add() {
        return min_cash_back_add;
    }

    public void setMin_cash_back_add(String min_cash_back_add) {
        this.min_cash_back_add = min_cash_back_add;
    }

    public String getMax_cash_back_add() {
        return max_cash_back_add;
    }

    public void setMax_cash_back_add(String max_cash_back_add) {
        this.max_cash_back_add = max_cash_back_add;
    }

    public List<RatedaillBean> getRatedaill() {
        return ratedaill;
    }

    public void setRatedaill(List<RatedaillBean> ratedaill) {
        this.ratedaill = ratedaill;
    }

    public List<Integer> getRoom_num_arr() {
        return room_num_arr;
    }

    public void setRoom_num_arr(List<Integer> room_num_arr) {
        this.room_num_arr = room_num_arr;
    }

    public List<ArrivetimeBean> getArrivetime() {
        return arrivetime;
    }

    public void setArrivetime(List<ArrivetimeBean> arrivetime) {
        this.arrivetime = arrivetime;
    }

    public List<String> getBidu() {
        return bidu;
    }

    public void setBidu(List<String> bidu) {
        this.bidu = bidu;
    }

    public String getCancelrule() {
        return cancelrule;
    }

    public void setCancelrule(String cancelrule) {
        this.cancelrule = cancelrule;
    }

    public String getCancelruleStr() {
        return cancelruleStr;
    }

    public void setCancelruleStr(String cancelruleStr) {
        this.cancelruleStr = cancelruleStr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getInvoiceMode() {
        return invoiceMode;
    }

    /**
     * Accepts null, which replaces the initial empty string. Code that relied on getInvoiceMode
     * never returning null would then need its own check.
     */
    public void setInvoiceMode(String invoiceMode) {
        this.invoiceMode = invoiceMode;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public String getInvoice_from() {
        return invoice_from;
    }

    public void setInvoice_from(String invoice_from) {
        this.invoice_from = invoice_from;
    }

    public String getInvoice_company_id() {
        return invoice_company_id;
    }

    public void setInvoice_company_id(String invoice_company_id) {
        this.invoice_company_id = invoice_company_id;
    }

    public List<InvoiceFromBillingItem> getInvoice_from_billing_item() {
        return invoice_from_billing_item;
    }

    public void setInvoice_from_billing_item(List<InvoiceFromBillingItem> invoice_from_billing_item) {
        this.invoice_from_billing_item = invoice_from_billing_item;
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

    public String getBenefit() {
        return benefit;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    public String getCoupon_num_format() {
        return coupon_num_format;
    }

    public void setCoupon_num_format(String coupon_num_format) {
        this.coupon_num_format = coupon_num_format;
    }

    public int getCoupon_use_num() {
        return coupon_use_num;
    }

    public void setCoupon_use_num(int coupon_use_num) {
        this.coupon_use_num = coupon_use_num;
    }

    public BuyCouponInfoBean getBuy_coupon_info() {
        return buy_coupon_info;
    }

    public void setBuy_coupon_info(BuyCouponInfoBean buy_coupon_info) {
        this.buy_coupon_info = buy_coupon_info;
    }

    public int getIsneed_idno() {
        return isneed_idno;
    }

    public void setIsneed_idno(int isneed_idno) {
        this.isneed_idno = isneed_idno;
    }

    public int getIs_no_cancel_notice() {
        return is_no_cancel_notice;
    }

    public void setIs_no_cancel_notice(int is_no_cancel_notice) {
        this.is_no_cancel_notice = is_no_cancel_notice;
    }

    public int getIs_upgrade_roomtype() {
        return is_upgrade_roomtype;
    }

    public void setIs_upgrade_roomtype(int is_upgrade_roomtype) {
        this.is_upgrade_roomtype = is_upgrade_roomtype;
    }

    public String getNo_cancel_notice_desc() {
        return no_cancel_notice_desc;
    }

    public void setNo_cancel_notice_desc(String no_cancel_notice_desc) {
        this.no_cancel_notice_desc = no_cancel_notice_desc;
    }

    public String getEnquiry_agreement_service_url() {
        return enquiry_agreement_service_url;
    }

    public void setEnquiry_agreement_service_url(String enquiry_agreement_service_url) {
        this.enquiry_agreement_service_url = enquiry_agreement_service_url;
    }

    /**
     * Pairs a date string with a value string, both null until set. Being static, it holds no
     * reference to an enclosing HotelDetailOrder, so each entry serializes on its own.
     */
    public static class ArrivetimeBean implements Serializable {
        private String date;
        private String value;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * id is an int, so an entry built without one reads as 0. sample_url is plain text that is not
     * checked as a URL.
     */
    public static class InvoiceFromBillingItem implements Serializable {
        private int id;
        private String name;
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

        public void setSample_url(String sample_url) {
            this.sample_url = sample_url;
        }
    }

    /**
     * original_price, price and back_price are independent strings. Nothing here derives one from
     * another, so any discount or refund figure must be parsed and computed by the caller.
     */
    public static class BuyCouponInfoBean implements Serializable {
        private String title;
        private String note;
        private String order_coupon_name;
        private String original_price;
        private String price;
        private String back_price;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getOrder_coupon_name() {
            return order_coupon_name;
        }

        public void setOrder_coupon_name(String order_coupon_name) {
            this.order_coupon_name = order_coupon_name;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBack_price() {
            return back_price;
        }

        public void setBack_price(String back_price) {
            this.back_price = back_price;
        }
    }
}

/*
 * Holds one order's detail as flat fields plus two nested value types: a single EnquiryNoticeBean
 * with a description and a list of rule strings, and an ordered list of EnquiryProgressBean
 * key/value pairs. Every accessor only reads or writes its field, so nothing is computed,
 * validated or copied here. The class is Serializable, so the nested beans and lists are written
 * out with it, and both nested classes implement Serializable as well.
 */
package cn.pririlio.app.entity.order;

import java.io.Serializable;
import java.util.List;

public class OrderBanDanDetail implements Serializable {

    private String hotel_id;
    private String confirm_description;
    /**
     * order_id and enquiry_end_time are the only primitives here. They read 0 before being set, so
     * 0 can't be told from a missing value, while every String field starts as null.
     */
    private int order_id;
    private String order_num;
    /**
     * Money and cash-back amounts, including the min/max pairs and their _add variants, are kept
     * as text. Comparing them needs parsing, since String order puts "10.00" before "9.00".
     */
    private String pay_money;
    private String max_cash_back;
    private String cash_back;
    private String cash_back_y;
    private String cash_back_add;
    private String enquiry_msg;
    private String min_cash_back;
    private String min_cash_back_add;
    private String max_cash_back_add;
    private int enquiry_end_time;
    /**
     * The four status fields are separate Strings set independently; nothing here keeps them
     * consistent with each other.
     */
    private String status;
    private String elong_status;
    private String mj_status;
    private String msg_status;
    /**
     * Null until setEnquiry_notice runs, so callers reading its description or rules must check
     * for null first.
     */
    private EnquiryNoticeBean enquiry_notice;
    private List<EnquiryProgressBean> enquiry_progress;

    public String getConfirm_description() {
        return confirm_description;
    }

    public void setConfirm_description(String confirm_description) {
        this.confirm_description = confirm_description;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public String getCash_back_add() {
        return cash_back_add;
    }

    public void setCash_back_add(String cash_back_add) {
        this.cash_back_add = cash_back_add;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getPay_money() {
        return pay_money;
    }

    public void setPay_money(String pay_money) {
        this.pay_money = pay_money;
    }

    public String getCash_back_y() {
        return cash_back_y;
    }

    public void setCash_back_y(String cash_back_y) {
        this.cash_back_y = cash_back_y;
    }

    public String getCash_back() {
        return cash_back;
    }

    public void setCash_back(String cash_back) {
        this.cash_back = cash_back;
    }

    public String getEnquiry_msg() {
        return enquiry_msg;
    }

    public void setEnquiry_msg(String enquiry_msg) {
        this.enquiry_msg = enquiry_msg;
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

    public int getEnquiry_end_time() {
        return enquiry_end_time;
    }

    public void setEnquiry_end_time(int enquiry_end_time) {
        this.enquiry_end_time = enquiry_end_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public EnquiryNoticeBean getEnquiry_notice() {
        return enquiry_notice;
    }

    public void setEnquiry_notice(EnquiryNoticeBean enquiry_notice) {
        this.enquiry_notice = enquiry_notice;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this
     * object's progress list.
     */
    public List<EnquiryProgressBean> getEnquiry_progress() {
        return enquiry_progress;
    }

    /**
     * Keeps the caller's list reference without copying. Later changes the caller makes to that
     * list show through here, and passing null clears it.
     */
    public void setEnquiry_progress(List<EnquiryProgressBean> enquiry_progress) {
        this.enquiry_progress = enquiry_progress;
    }

    /**
     * Static, so it can be built and deserialized without an outer OrderBanDanDetail instance. It
     * must stay Serializable for the outer object to serialize.
     */
    public static class EnquiryNoticeBean implements Serializable {

        private String description;
        /**
         * Rule texts in list order; the getter and setter share the list reference, as with the
         * progress list.
         */
        private List<String> bookrules;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<String> getBookrules() {
            return bookrules;
        }

        public void setBookrules(List<String> bookrules) {
            this.bookrules = bookrules;
        }
    }

    /**
     * One step of the progress list. The List keeps entries in the order they were added, which is
     * the only order this type carries.
     */
    public static class EnquiryProgressBean implements Serializable {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

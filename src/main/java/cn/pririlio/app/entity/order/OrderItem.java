package cn.pririlio.app.entity.order;

import java.io.Serializable;

/**
 * One row of the order list (FragmentC) and of the trip cards (XingChengAdapter). Serializable
 * because a trip card hands the whole item to AddXingChengActivity as an Intent extra.
 */
public class OrderItem implements Serializable {

    private String id;
    private String hotel_id;
    private String hotel_name;
    /**
     * Order status code: N unpaid, B and V booked/confirmed (shown highlighted), others done or
     * cancelled. mj_status is the text shown for it.
     */
    private String status;
    private String mj_status;
    private String address;
    private String phone;
    private String room_name;
    private int room_num;
    private String start_time;
    private String end_time;
    private String start_date_name;
    private String start_week;
    private int day_num;
    private String new_pay_total;
    private String new_cash_back;
    private String jiangjin_status_name;
    private int is_comment;
    private int is_allow_cancel;
    private int is_jump_enquiry;
    private String ecityid;
    private String city_name;
    private String baidu_lat;
    private String baidu_lng;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    /**
     * Never null, so callers may compare it with equals directly.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getMj_status() {
        return mj_status;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getRoom_name() {
        return room_name;
    }

    public int getRoom_num() {
        return room_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_date_name() {
        return start_date_name;
    }

    public String getStart_week() {
        return start_week;
    }

    public int getDay_num() {
        return day_num;
    }

    public String getNew_pay_total() {
        return new_pay_total;
    }

    public String getNew_cash_back() {
        return new_cash_back;
    }

    public String getJiangjin_status_name() {
        return jiangjin_status_name;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public int getIs_allow_cancel() {
        return is_allow_cancel;
    }

    public int getIs_jump_enquiry() {
        return is_jump_enquiry;
    }

    public String getEcityid() {
        return ecityid;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getBaidu_lat() {
        return baidu_lat;
    }

    public String getBaidu_lng() {
        return baidu_lng;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

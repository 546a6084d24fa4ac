/*
 * Holds one room's details as a flat set of text fields plus three lists: image strings,
 * cancellation rule entries and per-date rate rows. Every member is a plain field with a getter
 * and setter, and nothing computes totals, averages or counts. Any link between the price fields,
 * dayNum and the rate rows must therefore be kept by whoever fills the object. Most values, prices
 * included, are Strings, while the nested rate row keeps its breakfast count as an int. The outer
 * class and both nested types implement Serializable for Java serialization of the full graph,
 * including whatever lists are assigned.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

public class HotelDetailRoom implements Serializable{

    private String roomName;
    private String planName;
    private String bed;
    private String bedDesc;
    private String area;
    private String broadnet;
    /**
     * capcity, floor and area stay as raw text, and no numeric range is checked.
     */
    private String capcity;
    private String floor;
    private String windowType;
    private String city_id;
    private String city_name;
    private String hotelName;
    private String starRate;
    /**
     * breakfastCount is a String here while RatedaillBean's BreakfastCount is an int; nothing
     * syncs them, so a per-row value may differ from this one.
     */
    private String breakfastCount;
    /**
     * dayNum is text and is not checked against the number of ratedaill rows; for example, dayNum
     * "3" with two rows is stored as given.
     */
    private String dayNum;
    private String bookingRule;
    /**
     * Cancel rules exist in three forms, cancelrule, cancelruleStr and cancelruleArr, and each is
     * set on its own; changing one leaves the others untouched.
     */
    private String cancelrule;
    private String changeruleType;
    /**
     * The price fields are Strings, so summing or comparing them needs parsing first: compared as
     * text, "100" sorts before "99.5" because '1' precedes '9'.
     */
    private String totalPrice;
    private String avgShowPrice;
    private String avgUpPrice;
    private String avgGetPrice;
    /**
     * iscard, trip_card and trip_card_url are set independently, so a trip_card_url can be present
     * while iscard is empty.
     */
    private String iscard;
    private String trip_card;
    /**
     * These trip_card accessors sit among the field declarations; member order has no effect on
     * behaviour in Java.
     */
    public String getTrip_card() {
        return trip_card;
    }

    public void setTrip_card(String trip_card) {
        this.trip_card = trip_card;
    }

    private String trip_card_url;
    private String cancelruleStr;
    /**
     * totalPay, everyPay and everyFanxian are not derived from totalPrice or from the rate rows;
     * each holds whatever text was set.
     */
    private String totalPay;
    private String everyPay;
    private String everyFanxian;
    /**
     * The lists are stored and returned by reference, so a caller editing a returned list changes
     * this object; each list is null until set.
     */
    private List<String> images;
    private List<CancelruleArrBean> cancelruleArr;
    private List<RatedaillBean> ratedaill;
    private String guestTypeInfo;

    public String getGuestTypeInfo() {
        return guestTypeInfo;
    }

    public void setGuestTypeInfo(String guestTypeInfo) {
        this.guestTypeInfo = guestTypeInfo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getBedDesc() {
        return bedDesc;
    }

    public void setBedDesc(String bedDesc) {
        this.bedDesc = bedDesc;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBroadnet() {
        return broadnet;
    }

    public void setBroadnet(String broadnet) {
        this.broadnet = broadnet;
    }

    public String getCapcity() {
        return capcity;
    }

    public void setCapcity(String capcity) {
        this.capcity = capcity;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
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

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getStarRate() {
        return starRate;
    }

    public void setStarRate(String starRate) {
        this.starRate = starRate;
    }

    public String getBreakfastCount() {
        return breakfastCount;
    }

    public void setBreakfastCount(String breakfastCount) {
        this.breakfastCount = breakfastCount;
    }

    public String getDayNum() {
        return dayNum;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public String getBookingRule() {
        return bookingRule;
    }

    public void setBookingRule(String bookingRule) {
        this.bookingRule = bookingRule;
    }

    public String getCancelrule() {
        return cancelrule;
    }

    public void setCancelrule(String cancelrule) {
        this.cancelrule = cancelrule;
    }

    public String getChangeruleType() {
        return changeruleType;
    }

    public void setChangeruleType(String changeruleType) {
        this.changeruleType = changeruleType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getAvgShowPrice() {
        return avgShowPrice;
    }

    public void setAvgShowPrice(String avgShowPrice) {
        this.avgShowPrice = avgShowPrice;
    }

    public String getAvgUpPrice() {
        return avgUpPrice;
    }

    public void setAvgUpPrice(String avgUpPrice) {
        this.avgUpPrice = avgUpPrice;
    }

    public String getAvgGetPrice() {
        return avgGetPrice;
    }

    public void setAvgGetPrice(String avgGetPrice) {
        this.avgGetPrice = avgGetPrice;
    }

    public String getIscard() {
        return iscard;
    }

    public void setIscard(String iscard) {
        this.iscard = iscard;
    }

    public String getCancelruleStr() {
        return cancelruleStr;
    }

    public void setCancelruleStr(String cancelruleStr) {
        this.cancelruleStr = cancelruleStr;
    }

    public String getTotalPay() {
        return totalPay;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public String getEveryPay() {
        return everyPay;
    }

    public void setEveryPay(String everyPay) {
        this.everyPay = everyPay;
    }

    public String getEveryFanxian() {
        return everyFanxian;
    }

    public void setEveryFanxian(String everyFanxian) {
        this.everyFanxian = everyFanxian;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<CancelruleArrBean> getCancelruleArr() {
        return cancelruleArr;
    }

    public void setCancelruleArr(List<CancelruleArrBean> cancelruleArr) {
        this.cancelruleArr = cancelruleArr;
    }

    public List<RatedaillBean> getRatedaill() {
        return ratedaill;
    }

    public void setRatedaill(List<RatedaillBean> ratedaill) {
        this.ratedaill = ratedaill;
    }

    public String getTrip_card_url() {
        return trip_card_url;
    }

    public void setTrip_card_url(String trip_card_url) {
        this.trip_card_url = trip_card_url;
    }

    /**
     * A static nested type, so entries can be created and deserialized without an outer
     * HotelDetailRoom instance.
     */
    public static class CancelruleArrBean implements Serializable {

        /**
         * time and text are plain strings, and entries in cancelruleArr are neither sorted nor
         * deduplicated by time.
         */
        private String time;
        private String text;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Each row carries its own date string; all of its values except BreakfastCount are text.
     */
    public static class RatedaillBean implements Serializable {

        private String date;
        private String price;
        private String fanxian;
        private String pay;
        /**
         * The field is spelled BreakfastCount while its accessors are getBreakfastCount and
         * setBreakfastCount, so bean-style tools see breakfastCount and field-based reflection
         * sees BreakfastCount.
         */
        private int BreakfastCount;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getFanxian() {
            return fanxian;
        }

        public void setFanxian(String fanxian) {
            this.fanxian = fanxian;
        }

        public String getPay() {
            return pay;
        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public int getBreakfastCount() {
            return BreakfastCount;
        }

        public void setBreakfastCount(int BreakfastCount) {
            this.BreakfastCount = BreakfastCount;
        }
    }
}

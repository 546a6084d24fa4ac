/*
 * Pairs a list of hotel rows with the search parameters behind them; both are plain fields with
 * getters and setters and no defaults, so either can be null. HotelSeachParam keeps every value,
 * prices and coordinates included, as a String, so callers convert before comparing prices or
 * building a location.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Hotels matching a spoken search and the search parameters recognised from it.
 */
public class HotelAiInfo implements Serializable {
    private List<HotelListItem> hotels;
    private HotelSeachParam param;

    public List<HotelListItem> getHotels() {
        return hotels;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes the caller makes to it show here.
     */
    public void setHotels(List<HotelListItem> hotels) {
        this.hotels = hotels;
    }

    public HotelSeachParam getParam() {
        return param;
    }

    public void setParam(HotelSeachParam param) {
        this.param = param;
    }

    /**
     * Must be Serializable because it is a field of the Serializable outer class; serializing an
     * outer object holding a non-serializable param would throw NotSerializableException.
     */
    public static class HotelSeachParam implements Serializable {
        private String cityid;
        private String cityname;
        private String rank;
        /**
         * minPrice and maxPrice are two independent strings; the class neither parses them nor
         * relates one to the other.
         */
        private String minPrice;
        private String maxPrice;
        /**
         * lat and lng are Strings; Double.parseDouble on them throws NumberFormatException for
         * non-numeric text and NullPointerException when unset.
         */
        private String lat;
        private String lng;
        /**
         * Defaults to "" instead of null, so getType returns an empty string on an object that
         * never had setType called; setType(null) still stores null.
         */
        private String type = "";
        private String isid;
        /**
         * landmark, district and commerical each come as an id and a name in separate fields;
         * setting one of a pair leaves the other as it was.
         */
        private String landmark_id;
        private String landmark_name;
        private String district_id;
        private String district_name;
        private String commerical_id;
        private String commerical_name;
        private String key;

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getMinPrice() {
            return minPrice;
        }

        public void setMinPrice(String minPrice) {
            this.minPrice = minPrice;
        }

        public String getMaxPrice() {
            return maxPrice;
        }

        public void setMaxPrice(String maxPrice) {
            this.maxPrice = maxPrice;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLng() {
            return lng;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getIsid() {
            return isid;
        }

        public void setIsid(String isid) {
            this.isid = isid;
        }

        public String getLandmark_id() {
            return landmark_id;
        }

        public void setLandmark_id(String landmark_id) {
            this.landmark_id = landmark_id;
        }

        public String getLandmark_name() {
            return landmark_name;
        }

        public void setLandmark_name(String landmark_name) {
            this.landmark_name = landmark_name;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public String getCommerical_id() {
            return commerical_id;
        }

        public void setCommerical_id(String commerical_id) {
            this.commerical_id = commerical_id;
        }

        public String getCommerical_name() {
            return commerical_name;
        }

        public void setCommerical_name(String commerical_name) {
            this.commerical_name = commerical_name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}

/*
 * Groups three lists for search: cities, business areas (each with its city) and hotel brands,
 * each built from its own nested bean. The getters return the lists and strings as stored, so
 * anything absent reads as null. Unlike MainSearchCacheData, no text field is defaulted to an
 * empty string.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Places the user often searches: cities, business areas and hotel brands.
 */
public class MainSearchData implements Serializable {
    private List<CityBean> city;
    private List<CommericalBean> commerical;
    private List<BrandHotelBean> brand_hotel;

    public List<CityBean> getCity() {
        return city;
    }

    public List<CommericalBean> getCommerical() {
        return commerical;
    }

    public List<BrandHotelBean> getBrand_hotel() {
        return brand_hotel;
    }

    public static class CityBean implements Serializable {
        private String city_id;
        private String city_name;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }
    }

    /**
     * A business area repeats its city's id and name next to its own, so one entry is enough to
     * describe both without a lookup in the city list.
     */
    public static class CommericalBean implements Serializable {
        private String city_id;
        private String city_name;
        private String commerical_id;
        private String commerical_name;

        public String getCity_id() {
            return city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public String getCommerical_id() {
            return commerical_id;
        }

        public String getCommerical_name() {
            return commerical_name;
        }
    }

    public static class BrandHotelBean implements Serializable {
        /**
         * brand_id is an int while the other ids are strings; an unset brand id reads as 0.
         */
        private int brand_id;
        private String brand_name;

        public int getBrand_id() {
            return brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }
    }
}

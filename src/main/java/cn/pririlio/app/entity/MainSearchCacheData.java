package cn.pririlio.app.entity;

import java.io.Serializable;

/**
 * One entry of the hotel search history. type: 1 city, 2 business area, 3 hotel brand,
 * 4 keyword, 5 place with a position (name kept as keyword). Text fields are never null, so the
 * history can compare any of them against any entry.
 */
public class MainSearchCacheData implements Serializable {
    private int type;
    private String city_id = "";
    private String city_name = "";
    private String commerical_id = "";
    private String commerical_name = "";
    private int brand_id;
    private String brand_name = "";
    private String keyword = "";
    private String lat = "";
    private String lng = "";
    private String key = "";
    private String key_id = "";

    public MainSearchCacheData() {
    }

    /** A city. */
    public MainSearchCacheData(String city_id, String city_name) {
        this.type = 1;
        this.city_id = text(city_id);
        this.city_name = text(city_name);
    }

    /** A business area of a city. */
    public MainSearchCacheData(String city_id, String city_name, String commerical_id, String commerical_name) {
        this.type = 2;
        this.city_id = text(city_id);
        this.city_name = text(city_name);
        this.commerical_id = text(commerical_id);
        this.commerical_name = text(commerical_name);
    }

    /** A hotel brand. */
    public MainSearchCacheData(int brand_id, String brand_name) {
        this.type = 3;
        this.brand_id = brand_id;
        this.brand_name = text(brand_name);
    }

    /** A keyword. */
    public MainSearchCacheData(String keyword) {
        this.type = 4;
        this.keyword = text(keyword);
    }

    /** A place (station or suggestion) with its position, search key and id. */
    public MainSearchCacheData(String name, String lat, String lng, String key, String key_id) {
        this.type = 5;
        this.keyword = text(name);
        this.lat = text(lat);
        this.lng = text(lng);
        this.key = text(key);
        this.key_id = text(key_id);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    public int getType() {
        return type;
    }

    public String getCity_id() {
        return text(city_id);
    }

    public String getCity_name() {
        return text(city_name);
    }

    public String getCommerical_id() {
        return text(commerical_id);
    }

    public String getCommerical_name() {
        return text(commerical_name);
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_name() {
        return text(brand_name);
    }

    public String getKeyword() {
        return text(keyword);
    }

    public String getLat() {
        return text(lat);
    }

    public String getLng() {
        return text(lng);
    }

    public String getKey() {
        return text(key);
    }

    public String getKey_id() {
        return text(key_id);
    }
}

/*
 * Holds an id and a latitude/longitude pair as strings, with plain accessors. The coordinates must
 * be parsed to numbers before use, and nothing checks that they fall in valid ranges.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;

/**
 * Map position of one listed hotel.
 */
public class HotelListMarkers implements Serializable {
    private String id;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}

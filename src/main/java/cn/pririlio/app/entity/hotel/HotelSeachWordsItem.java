/*
 * Describes one search word entry whose list field holds children of the same type, so entries
 * nest into a tree of any depth, such as a metro line over its stations. Coordinates and ids are
 * strings and are never parsed here.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * One search word: a place, a brand, a metro line with its stations, or a hotel.
 */
public class HotelSeachWordsItem implements Serializable {
    private String id;
    private String key;
    private String name;
    private String lat;
    private String lng;
    private String line_id;
    /**
     * Defaults to an empty string, and the six-argument constructor does not touch it, so entries
     * built either way read "" until setType runs.
     */
    private String type = "";
    private String hotelid;
    /**
     * Null for a leaf entry; a caller walking the tree must check for null before iterating.
     */
    private List<HotelSeachWordsItem> list;

    public HotelSeachWordsItem() {
    }

    /**
     * Leaves hotelid and list null; lat and lng are stored as given, with no range check.
     */
    public HotelSeachWordsItem(String id, String key, String name, String lat, String lng, String line_id) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
        this.line_id = line_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getLine_id() {
        return line_id;
    }

    public void setLine_id(String line_id) {
        this.line_id = line_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHotelid() {
        return hotelid;
    }

    public void setHotelid(String hotelid) {
        this.hotelid = hotelid;
    }

    public List<HotelSeachWordsItem> getList() {
        return list;
    }

    public void setList(List<HotelSeachWordsItem> list) {
        this.list = list;
    }
}

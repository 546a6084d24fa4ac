/*
 * Holds one page of hotel results with its map markers; nothing here keeps the two lists the same
 * length or order.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the hotel list: the hotels, their map markers and the page count.
 */
public class ListBeanHotel implements Serializable {
    /**
     * Both lists stay null until set, and each setter stores the given reference rather than a
     * copy.
     */
    private List<HotelListItem> hotels;
    private List<HotelListMarkers> markers;
    /**
     * An int, so it reads 0 rather than null until setPage_total runs.
     */
    private int page_total;

    public List<HotelListItem> getHotels() {
        return hotels;
    }

    public void setHotels(List<HotelListItem> hotels) {
        this.hotels = hotels;
    }

    public List<HotelListMarkers> getMarkers() {
        return markers;
    }

    public void setMarkers(List<HotelListMarkers> markers) {
        this.markers = markers;
    }

    public int getPage_total() {
        return page_total;
    }

    public void setPage_total(int page_total) {
        this.page_total = page_total;
    }
}

/*
 * Holds one review the user wrote, with null-safe getters for its text and pictures.
 */
package cn.pririlio.app.entity.me;

import java.util.ArrayList;
import java.util.List;

/**
 * A hotel review the user wrote (/hotel.v2_1.userComments/own).
 */
public class DianPingItem {

    private String id;
    private String hotel_name;
    private String update_time;
    private String score;
    private String content;
    private List<String> pictures;

    public String getId() {
        return id;
    }

    public String getHotel_name() {
        return hotel_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        // Stores "" into the field on the first call, so later reads return that same empty
        // string.
        if (content == null) {
            content = "";
        }
        return content;
    }

    public List<String> getPictures() {
        if (pictures == null) {
            // Created once and kept, so later calls return the same list and additions to it
            // persist on this review.
            pictures = new ArrayList<>();
        }
        return pictures;
    }
}

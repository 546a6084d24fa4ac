/*
 * Describes one entry in a list of nearby hotels: names, cover, scores, distance and price
 * strings, plus two tag lists. Only accessors are provided, with no derived values. The two tag
 * lists use separate nested types, each with a single tagName field.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * A hotel near the one shown, with its distance.
 */
public class HotelNearHotelItem implements Serializable {
    private String id;
    private String hotelname;
    private String cover;
    private String score_name;
    private String comment_count;
    private String comment_scores;
    /**
     * distance and distance_text are stored separately. Nothing keeps the display text consistent
     * with the raw value.
     */
    private String distance;
    private String distance_text;
    private String nearby_traffic;
    /**
     * max_fanxian and min_price are text, so sorting or filtering by price needs parsing and a
     * rule for null.
     */
    private String max_fanxian;
    private String min_price;
    /**
     * category is an int that defaults to 0 when unset. This class gives it no range.
     */
    private int category;
    /**
     * The first-tag and general tag lists have distinct element types, so a TagListFirstBean
     * cannot be placed in tag_list without conversion.
     */
    private List<TagListFirstBean> tag_list_first;
    private List<TagListBean> tag_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHotelname() {
        return hotelname;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getScore_name() {
        return score_name;
    }

    public void setScore_name(String score_name) {
        this.score_name = score_name;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getComment_scores() {
        return comment_scores;
    }

    public void setComment_scores(String comment_scores) {
        this.comment_scores = comment_scores;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public String getNearby_traffic() {
        return nearby_traffic;
    }

    public void setNearby_traffic(String nearby_traffic) {
        this.nearby_traffic = nearby_traffic;
    }

    public String getMax_fanxian() {
        return max_fanxian;
    }

    public void setMax_fanxian(String max_fanxian) {
        this.max_fanxian = max_fanxian;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public List<TagListFirstBean> getTag_list_first() {
        return tag_list_first;
    }

    public void setTag_list_first(List<TagListFirstBean> tag_list_first) {
        this.tag_list_first = tag_list_first;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public static class TagListFirstBean implements Serializable {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * Declaring the one-argument constructor removes Java's implicit default constructor. The
     * explicit empty one keeps new TagListBean() available.
     */
    public static class TagListBean implements Serializable {
        private String tagName;

        public TagListBean() {
        }

        /**
         * Stores the given name without checks, so null is accepted.
         */
        public TagListBean(String tagName) {
            this.tagName = tagName;
        }

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}

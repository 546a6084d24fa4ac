/*
 * Describes one hotel row for the listing screens as mutable String fields plus two tag lists.
 * Counts, score, price and star rating are all Strings, so the class does no numeric work and
 * callers parse before comparing. The two tag types have the same single tagName field but are
 * separate classes.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * One hotel of the favourite / browsed / often-stayed lists.
 */
public class HotelCollectItem implements Serializable {
    private String id;
    private String hotelname;
    private String pic153;
    /**
     * StarRate and BusinessZoneName keep their capitalised names, unlike the other fields; their
     * getters and setters still follow the usual bean naming.
     */
    private String StarRate;
    private String renovation_date;
    private String comment_count;
    /**
     * comment_scores is a String, so a score shown with a fixed number of decimals must be parsed
     * and formatted by the caller.
     */
    private String comment_scores;
    private String BusinessZoneName;
    private String show_price;
    /**
     * Both tag lists are returned as stored, so either may be null when never set.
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

    public String getPic153() {
        return pic153;
    }

    public void setPic153(String pic153) {
        this.pic153 = pic153;
    }

    public String getStarRate() {
        return StarRate;
    }

    public void setStarRate(String StarRate) {
        this.StarRate = StarRate;
    }

    public String getRenovation_date() {
        return renovation_date;
    }

    public void setRenovation_date(String renovation_date) {
        this.renovation_date = renovation_date;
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

    public String getBusinessZoneName() {
        return BusinessZoneName;
    }

    public void setBusinessZoneName(String BusinessZoneName) {
        this.BusinessZoneName = BusinessZoneName;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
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

    /**
     * TagListFirstBean and TagListBean are distinct types, so a List<TagListBean> cannot be passed
     * to setTag_list_first even though both hold only tagName.
     */
    public static class TagListFirstBean implements Serializable {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    public static class TagListBean implements Serializable {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }
}

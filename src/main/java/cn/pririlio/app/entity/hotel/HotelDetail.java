/*
 * Holds the detail header of one hotel as mutable fields with getter and setter pairs, including
 * lists of pictures, tags, zhukeyinxiang strings and base items. Getters return fields as stored,
 * so every list and string can be null when absent. Two coordinate pairs, baidu_lat/baidu_lng and
 * lat/lng, are kept side by side, and nothing converts between them.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Base information of one hotel shown at the top of the detail screen.
 */
public class HotelDetail implements Serializable {
    private String hotelname;
    private String comment_count;
    private String comment_scores;
    private String address;
    private String nearby_traffic;
    private String max_fanxian;
    private String intro_editor;
    private String inOutTime;
    private String phone;
    private String hotel_ranking;
    private List<String> pictures;
    /**
     * Follows the bean rule of prefixing boolean getters with is, which gives isIs_collection; the
     * field starts false until set.
     */
    private boolean is_collection;
    /**
     * star_rate is an int here while HotelCollectItem stores StarRate as a String, so code sharing
     * a star display between them converts one side.
     */
    private int star_rate;
    private String establishment_date;
    private String renovation_date;
    private List<TagBean> tag_list;
    /**
     * zhukeyinxiang holds plain strings, unlike tag_list, whose entries wrap their text in
     * TagBean.
     */
    private List<String> zhukeyinxiang;
    private List<BaseBean> base;
    /**
     * The two pairs are set independently, so setting one without the other can leave them
     * pointing at different places; callers choose which pair to read.
     */
    private String baidu_lat;
    private String baidu_lng;
    /**
     * ecityid is a String, the same type as CityBean.ecityid in CityEntity, so the two can be
     * compared with equals.
     */
    private String ecityid;
    private String lat;
    private String lng;

    public String getHotelname() {
        return hotelname;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getIntro_editor() {
        return intro_editor;
    }

    public void setIntro_editor(String intro_editor) {
        this.intro_editor = intro_editor;
    }

    public String getInOutTime() {
        return inOutTime;
    }

    public void setInOutTime(String inOutTime) {
        this.inOutTime = inOutTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHotel_ranking() {
        return hotel_ranking;
    }

    public void setHotel_ranking(String hotel_ranking) {
        this.hotel_ranking = hotel_ranking;
    }

    public List<String> getPictures() {
        return pictures;
    }

    /**
     * Stores the caller's list itself, so adding to it afterwards also changes the pictures this
     * object returns.
     */
    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public boolean isIs_collection() {
        return is_collection;
    }

    public void setIs_collection(boolean is_collection) {
        this.is_collection = is_collection;
    }

    public int getStar_rate() {
        return star_rate;
    }

    public void setStar_rate(int star_rate) {
        this.star_rate = star_rate;
    }

    public String getEstablishment_date() {
        return establishment_date;
    }

    public void setEstablishment_date(String establishment_date) {
        this.establishment_date = establishment_date;
    }

    public String getRenovation_date() {
        return renovation_date;
    }

    public void setRenovation_date(String renovation_date) {
        this.renovation_date = renovation_date;
    }

    public List<TagBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagBean> tag_list) {
        this.tag_list = tag_list;
    }

    public List<String> getZhukeyinxiang() {
        return zhukeyinxiang;
    }

    public void setZhukeyinxiang(List<String> zhukeyinxiang) {
        this.zhukeyinxiang = zhukeyinxiang;
    }

    public List<BaseBean> getBase() {
        return base;
    }

    public void setBase(List<BaseBean> base) {
        this.base = base;
    }

    public String getBaidu_lat() {
        return baidu_lat;
    }

    public void setBaidu_lat(String baidu_lat) {
        this.baidu_lat = baidu_lat;
    }

    public String getBaidu_lng() {
        return baidu_lng;
    }

    public void setBaidu_lng(String baidu_lng) {
        this.baidu_lng = baidu_lng;
    }

    public String getEcityid() {
        return ecityid;
    }

    public void setEcityid(String ecityid) {
        this.ecityid = ecityid;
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

    /**
     * TagBean and BaseBean are Serializable so the tag and base lists can be serialized with the
     * hotel; a non-serializable element would throw NotSerializableException.
     */
    public static class TagBean implements Serializable {
        private String tagName;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }
    }

    /**
     * Each base item pairs a title with an icon string; either may be null on its own.
     */
    public static class BaseBean implements Serializable {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}

/*
 * Read-only profile bean with getters only. Flags and percent are ints that read 0 when left
 * unset, while counts such as fans_num and praise_num are strings, so a missing count reads null.
 * Callers must handle the two defaults differently.
 */
package cn.pririlio.app.entity.me;

import java.io.Serializable;
import java.util.List;

/**
 * A user's personal page (/hotel.v2.user/getPersonData).
 * wechat is the masked id shown to everyone, wechat_true the real one (empty unless allowed).
 */
public class PersonalPageInfo implements Serializable {

    /**
     * Fixed serialization id, so the stream version does not shift when fields change.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    private String nick_name;
    private String avatar_url;
    private String birthday;
    /**
     * age and birthday are separate strings; nothing here derives one from the other, so they can
     * disagree.
     */
    private String age;
    /**
     * gender, standard, followed, is_authorization and percent are ints. An absent value is 0,
     * indistinguishable from an explicit 0.
     */
    private int gender;
    private String height;
    private String weight;
    private String city_name;
    private String industry;
    private String profession;
    private int standard;
    private String signature;
    private String wechat;
    private String wechat_true;
    private int followed;
    /**
     * Null when no pictures were set; unlike DianPingItem.getPictures, this getter does not
     * substitute an empty list.
     */
    private List<String> picture_list;
    private String last_activity_time;
    private String level_name;
    private int is_authorization;
    /**
     * These counters are kept as text; none is parsed or checked here, so "12" and "" both pass
     * through unchanged.
     */
    private String sexy_num;
    private String attention_num;
    private String fans_num;
    private String praise_num;
    private String hotel_num;
    private String city_num;
    private String day_num;
    /**
     * An int with no range check here, so any value, including one above 100 or below 0, is
     * returned as stored.
     */
    private int percent;
    private String sort;

    public String getUid() {
        return uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getIndustry() {
        return industry;
    }

    public String getProfession() {
        return profession;
    }

    public int getStandard() {
        return standard;
    }

    public String getSignature() {
        return signature;
    }

    public String getWechat() {
        return wechat;
    }

    public String getWechat_true() {
        return wechat_true;
    }

    public int getFollowed() {
        return followed;
    }

    public List<String> getPicture_list() {
        return picture_list;
    }

    public String getLast_activity_time() {
        return last_activity_time;
    }

    public String getLevel_name() {
        return level_name;
    }

    public int getIs_authorization() {
        return is_authorization;
    }

    public String getSexy_num() {
        return sexy_num;
    }

    public String getAttention_num() {
        return attention_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public String getHotel_num() {
        return hotel_num;
    }

    public String getCity_num() {
        return city_num;
    }

    public String getDay_num() {
        return day_num;
    }

    public int getPercent() {
        return percent;
    }

    public String getSort() {
        return sort;
    }
}

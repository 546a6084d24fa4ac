/*
 * Carries everything the detail page reads: author profile fields, the text, address and time,
 * like and follow counts and flags, trip fields and the picture and topic lists. Only the like
 * count, comment count, like flag and follow flag have setters, so these four are what a screen
 * can update after the user acts. The two lists are created empty on first read; every other
 * object field may be null.
 */
package cn.pririlio.app.entity.find;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A single post or trip plan as shown on its detail page (/hotel.v2.time/info).
 */
public class DongTaiXingChengDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private int type;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private String user_age;
    private String user_height;
    private int user_gender;
    private int is_authorization;
    private int goddess;
    private int is_weixin;
    private String content;
    private String address;
    private String create_time;
    private int digg_num;
    /**
     * digg_num is an int but comment_num a string, so a new comment count must be formatted as
     * text before it is passed to setComment_num.
     */
    private String comment_num;
    private int isdigg;
    private int isfollow;
    private int mold;
    private String from_city_name;
    private String to_city_name;
    /**
     * from_time and retention_time are plain strings and are not parsed here.
     */
    private String from_time;
    private String retention_time;
    private String view_num;
    private List<String> pictures;
    private List<TopicsBean> topics;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getUser_age() {
        return user_age;
    }

    public String getUser_height() {
        return user_height;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public int getIs_authorization() {
        return is_authorization;
    }

    public int getGoddess() {
        return goddess;
    }

    public int getIs_weixin() {
        return is_weixin;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getDigg_num() {
        return digg_num;
    }

    public void setDigg_num(int digg_num) {
        this.digg_num = digg_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public int getIsdigg() {
        return isdigg;
    }

    public void setIsdigg(int isdigg) {
        this.isdigg = isdigg;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getMold() {
        return mold;
    }

    public String getFrom_city_name() {
        return from_city_name;
    }

    public String getTo_city_name() {
        return to_city_name;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getRetention_time() {
        return retention_time;
    }

    public String getView_num() {
        return view_num;
    }

    public List<String> getPictures() {
        // The first call stores a new empty list in the field, so later calls return that same
        // list and changes made through it stay on this object.
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        return pictures;
    }

    public List<TopicsBean> getTopics() {
        // Same lazy creation as for pictures.
        if (topics == null) {
            topics = new ArrayList<>();
        }
        return topics;
    }

    /**
     * Serializable with its own serialVersionUID because it is stored in the outer serializable
     * object; a non-serializable element would make writing the whole detail fail.
     */
    public static class TopicsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String topic_id;
        private String name;

        public String getTopic_id() {
            return topic_id;
        }

        public String getName() {
            return name;
        }
    }
}

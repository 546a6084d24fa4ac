/*
 * Holds one nearby user's profile, distance and status with getters only; unlike the feed items,
 * it is not Serializable.
 */
package cn.pririlio.app.entity.find;

/**
 * A nearby user (/hotel.v2.time/nearby). distance is in km; status 1 means online.
 */
public class NearPersonItem {

    private String user_id;
    private String user_name;
    private String user_avatar;
    /**
     * age is an int while height and distance are Strings, so distance needs parsing before any
     * comparison or sorting by it.
     */
    private int age;
    private int gender;
    private String distance;
    private int status;
    private int is_authorization;
    private String height;
    private int wechat;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public String getDistance() {
        return distance;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_authorization() {
        return is_authorization;
    }

    public String getHeight() {
        return height;
    }

    public int getWechat() {
        return wechat;
    }
}

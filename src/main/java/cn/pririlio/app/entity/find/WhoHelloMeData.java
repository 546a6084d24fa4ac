/*
 * Getter-only record of one greeting sender, covering profile, online state and distance.
 */
package cn.pririlio.app.entity.find;

/**
 * The latest user who said hello (/hotel.v2.hello/getRecord).
 */
public class WhoHelloMeData {

    private String nick_name;
    private String avatar_url;
    /**
     * age and height are Strings here, while NearPersonItem stores age as an int, so code shared
     * between the two must convert one of them.
     */
    private String age;
    private String height;
    private int gender;
    private int is_authorization;
    private int wechat;
    private int is_online;
    private String distance;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public int getGender() {
        return gender;
    }

    public int getIs_authorization() {
        return is_authorization;
    }

    public int getWechat() {
        return wechat;
    }

    public int getIs_online() {
        return is_online;
    }

    public String getDistance() {
        return distance;
    }
}

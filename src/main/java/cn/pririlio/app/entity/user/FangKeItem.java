/*
 * Read-only record of one person in that list: identity, avatar, nickname, gender, two integer
 * flags, age, height and a creation time. With no setters or constructor, its values arrive only
 * through a reflective parser such as Gson, matched by field name.
 */
package cn.pririlio.app.entity.user;

/**
 * A visitor or greeter of the other sex (/hotel.v2.hello/sexyRecord).
 */
public class FangKeItem {

    private String uid;
    private String avatar_url;
    private String nick_name;
    private int gender;
    private int is_authorization;
    private int wechat;
    private String age;
    private String height;
    /**
     * Kept as the server's string; nothing here parses it into a date.
     */
    private String create_time;

    public String getUid() {
        return uid;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getNick_name() {
        return nick_name;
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

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getCreate_time() {
        return create_time;
    }
}

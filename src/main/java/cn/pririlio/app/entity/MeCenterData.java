/*
 * Holds the user's own center page: profile (nick name, avatar, tags, level), flags for
 * authorization and user card, a partner id and four counts kept as strings (collect, browse,
 * money, coupons).
 */
package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

public class MeCenterData implements Serializable {
    private String nick_name;
    private String avatar_url;
    private List<String> user_tags;
    private int level_id;
    /**
     * is_authorization and is_user_card are int flags; unset they read as 0.
     */
    private int is_authorization;
    private String partner_id;
    private int is_user_card;
    /**
     * These four values are strings, so they are shown as given and must be parsed before any
     * arithmetic.
     */
    private String collect;
    private String browse;
    private String money;
    private String coupons;

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public List<String> getUser_tags() {
        return user_tags;
    }

    public int getLevel_id() {
        return level_id;
    }

    public int getIs_authorization() {
        return is_authorization;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public int getIs_user_card() {
        return is_user_card;
    }

    public String getCollect() {
        return collect;
    }

    public String getBrowse() {
        return browse;
    }

    public String getMoney() {
        return money;
    }

    public String getCoupons() {
        return coupons;
    }
}

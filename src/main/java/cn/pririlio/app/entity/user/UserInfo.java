/*
 * Serializable session record holding identity, token, contact details, profile fields, three int
 * flags and partner_id. Setters exist only for the nickname, the avatar, the coupon flag and
 * partner_id, so only these can change on a held instance. The uid, token, phone and the two order
 * flags stay as parsed.
 */
package cn.pririlio.app.entity.user;

import java.io.Serializable;

/**
 * The signed-in user as returned by /hotel.v2.login/doLogin and cached by UserInfoCache.
 */
public class UserInfo implements Serializable {

    /**
     * A fixed id keeps stored copies readable while the field set stays compatible. Changing
     * fields in an incompatible way without changing this number makes reading older copies fail.
     */
    private static final long serialVersionUID = 1L;

    private String uid;
    /**
     * Only a getter exists, so a new token means a new parsed instance.
     */
    private String token;
    private String phone;
    private String nick_name;
    private String user_avatar_url;
    private int is_new_user_coupon;
    private int is_order;
    private int is_standard_order;
    private String partner_id;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_avatar_url() {
        return user_avatar_url;
    }

    public void setUser_avatar_url(String user_avatar_url) {
        this.user_avatar_url = user_avatar_url;
    }

    public int getIs_new_user_coupon() {
        return is_new_user_coupon;
    }

    public void setIs_new_user_coupon(int is_new_user_coupon) {
        this.is_new_user_coupon = is_new_user_coupon;
    }

    public int getIs_order() {
        return is_order;
    }

    public int getIs_standard_order() {
        return is_standard_order;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public void setPartner_id(String partner_id) {
        this.partner_id = partner_id;
    }
}

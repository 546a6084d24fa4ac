/*
 * Holds one user's membership details as a Serializable object: identifiers, binding fields,
 * integer and boolean flags, and two lists of benefit entries that each carry a name and an image
 * reference. The class only stores and returns values. The nested bean types are Serializable too,
 * because Java serialization of this object also writes every element of its lists.
 */
package cn.pririlio.app.entity.user;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields makes earlier serialized forms unreadable.
 */
public class VIPDetail implements Serializable {


    /**
     * user_id :
     * nick_name :
     * benefits_list : [{"name":"免费机票","img":...}]
     * benefits_qcc_list : [{"name":"免费机票","img":...}]
     */
    private String bind_card_name;
    /**
     * The bind_ strings are stored exactly as given, including null, and no format check is
     * applied.
     */
    private String bind_uid;
    private String bind_city_id;
    private String bind_elong_id;
    private String bind_hotel_name;
    /**
     * Stored as an int rather than a boolean like is_coupon, so it can hold values other than 0
     * and 1.
     */
    private int is_vip;
    private boolean is_coupon;
    private String invited_uid;
    private int is_hide_invitecode;
    private String user_id;
    private String nick_name;
    /**
     * Both lists stay null until a setter assigns them, so callers must null-check before
     * iterating.
     */
    private List<BenefitsListBean> benefits_list;
    private List<BenefitsQccListBean> benefits_qcc_list;

    public String getBind_city_id() {
        return bind_city_id;
    }

    public void setBind_city_id(String bind_city_id) {
        this.bind_city_id = bind_city_id;
    }

    public String getBind_elong_id() {
        return bind_elong_id;
    }

    public void setBind_elong_id(String bind_elong_id) {
        this.bind_elong_id = bind_elong_id;
    }

    public String getBind_hotel_name() {
        return bind_hotel_name;
    }

    public void setBind_hotel_name(String bind_hotel_name) {
        this.bind_hotel_name = bind_hotel_name;
    }

    public String getBind_card_name() {
        return bind_card_name;
    }

    public void setBind_card_name(String bind_card_name) {
        this.bind_card_name = bind_card_name;
    }

    public String getBind_uid() {
        return bind_uid;
    }

    public void setBind_uid(String bind_uid) {
        this.bind_uid = bind_uid;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * The boolean getter adds the is prefix to the field name, which gives isIs_coupon.
     */
    public boolean isIs_coupon() {
        return is_coupon;
    }

    public void setIs_coupon(boolean is_coupon) {
        this.is_coupon = is_coupon;
    }

    public String getInvited_uid() {
        return invited_uid;
    }

    public void setInvited_uid(String invited_uid) {
        this.invited_uid = invited_uid;
    }

    public int getIs_hide_invitecode() {
        return is_hide_invitecode;
    }

    public void setIs_hide_invitecode(int is_hide_invitecode) {
        this.is_hide_invitecode = is_hide_invitecode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    /**
     * Returns the held list itself, not a copy, so changes made by the caller alter this object's
     * list.
     */
    public List<BenefitsListBean> getBenefits_list() {
        return benefits_list;
    }

    public void setBenefits_list(List<BenefitsListBean> benefits_list) {
        this.benefits_list = benefits_list;
    }

    public List<BenefitsQccListBean> getBenefits_qcc_list() {
        return benefits_qcc_list;
    }

    public void setBenefits_qcc_list(List<BenefitsQccListBean> benefits_qcc_list) {
        this.benefits_qcc_list = benefits_qcc_list;
    }

    /**
     * The class is static, so serializing it does not pull in a VIPDetail instance. It has the
     * same fields as BenefitsListBean but is a separate type, so the two lists cannot be assigned
     * to each other.
     */
    public static class BenefitsQccListBean implements Serializable {
        /**
         * name : 免费机票
         * img : image URL
         */
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }

    /**
     * Element type of benefits_list; name and img are free-form strings.
     */
    public static class BenefitsListBean implements Serializable {
        /**
         * name : 免费机票
         * img : image URL
         */
        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}

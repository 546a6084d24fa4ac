/*
 * Read-only card bean: every field is a String with a getter only. Numbers such as the visit
 * counts therefore arrive as text, and a caller doing arithmetic must parse them and handle null.
 */
package cn.pririlio.app.entity.me;

import java.io.Serializable;

/**
 * The user's business card (/hotel.v1.user/getBusinessCard).
 */
public class MingPianInfo implements Serializable {

    /**
     * Fixed serialization id, so the stream version does not shift when fields are added or
     * removed.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String position;
    private String company;
    private String mobile;
    private String email;
    private String address;
    private String avatar_url;
    /**
     * Today's and total visit counts are separate fields; nothing here ties one to the other.
     */
    private String visit_times_total;
    private String visit_times_today;
    private String public_times;
    private String smartprogram_url;

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getVisit_times_total() {
        return visit_times_total;
    }

    public String getVisit_times_today() {
        return visit_times_today;
    }

    public String getPublic_times() {
        return public_times;
    }

    public String getSmartprogram_url() {
        return smartprogram_url;
    }
}

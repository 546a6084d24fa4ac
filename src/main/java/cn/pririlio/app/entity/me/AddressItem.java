/*
 * Read-only address bean: fields have getters only and stay null, or 0 for is_default, unless
 * filled by reflection.
 */
package cn.pririlio.app.entity.me;

import java.io.Serializable;

/**
 * A shipping address of the user (/hotel.v2.userAddress/list). is_default 1 marks the default one.
 */
public class AddressItem implements Serializable {

    /**
     * Fixed serialization id, so adding or removing fields does not by itself change the stream
     * version of this class.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String phone;
    private String area;
    private String address;
    private int is_default;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }
}

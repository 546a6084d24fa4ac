package cn.pririlio.app.entity.find;

import java.io.Serializable;

/**
 * A place returned by the place search (/hotel.v2.time/pois and /searchPois); distance is in metres.
 */
public class AddressSeachItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String addr;
    private int distance;
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public int getDistance() {
        return distance;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}

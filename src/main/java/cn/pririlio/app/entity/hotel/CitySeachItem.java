package cn.pririlio.app.entity.hotel;

/**
 * Holds one city entry as three strings with getters and setters; it does not implement
 * Serializable, so passing it to Java serialization throws NotSerializableException.
 */
public class CitySeachItem {
   private  String ecityid;
    private String cname;
    private String abcd;

    public String getEcityid() {
        return ecityid;
    }

    public void setEcityid(String ecityid) {
        this.ecityid = ecityid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getAbcd() {
        return abcd;
    }

    public void setAbcd(String abcd) {
        this.abcd = abcd;
    }
}

/*
 * Read-only record of one entry: remarks, a value label and a creation time, all strings as sent,
 * filled by field name.
 */
package cn.pririlio.app.entity.user;

/**
 * One mileage or growth record (/hotel.v2.userIntegral/list).
 */
public class LevelGrownItem {

    private String remarks;
    private String create_time;
    private String val_name;

    public String getRemarks() {
        return remarks;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getVal_name() {
        return val_name;
    }
}

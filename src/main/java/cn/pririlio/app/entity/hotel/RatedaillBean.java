/*
 * Holds the date, payment amount and breakfast count of one night, with date and pay kept as
 * unparsed strings.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;

/**
 * Price of one night of a stay.
 */
public class RatedaillBean implements Serializable {
    private String date;
    private String pay;
    /**
     * Capitalised field name; the accessors are getBreakfastCount and setBreakfastCount, and it
     * reads 0 until set.
     */
    private int BreakfastCount;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public int getBreakfastCount() {
        return BreakfastCount;
    }

    public void setBreakfastCount(int BreakfastCount) {
        this.BreakfastCount = BreakfastCount;
    }
}

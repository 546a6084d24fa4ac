/*
 * Holds one coupon's title, amount, validity dates, minimum price and rule lines. Amounts and
 * dates are strings that are never parsed or compared here. A caller checking validity or a price
 * limit must parse them itself and deal with null or empty values.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * One coupon of the user.
 */
public class YHQItem implements Serializable {
    private String id;
    private String coupon_title;
    /**
     * The only numeric field; as an int it reads 0 until set.
     */
    private int discount_type;
    private String money;
    private String start_date;
    private String end_date;
    private String discount_title;
    private String min_price_limit;
    /**
     * Rule lines as given; null until setRules runs, and the caller's list is kept rather than
     * copied.
     */
    private List<String> rules;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoupon_title() {
        return coupon_title;
    }

    public void setCoupon_title(String coupon_title) {
        this.coupon_title = coupon_title;
    }

    public int getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(int discount_type) {
        this.discount_type = discount_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getDiscount_title() {
        return discount_title;
    }

    public void setDiscount_title(String discount_title) {
        this.discount_title = discount_title;
    }

    public String getMin_price_limit() {
        return min_price_limit;
    }

    public void setMin_price_limit(String min_price_limit) {
        this.min_price_limit = min_price_limit;
    }

    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }
}

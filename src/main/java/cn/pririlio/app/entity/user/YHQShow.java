/*
 * Read-only wrapper around the list of coupon entries. The list is null when the key is missing.
 */
package cn.pririlio.app.entity.user;

import java.util.List;

/**
 * The coupons of an activity (/hotel.v1.coupon/receiveCouponList).
 * discount_type: 1 and 3 amounts off, 2 and 4 discounts.
 */
public class YHQShow {

    private List<YHQShowItem> list;

    public List<YHQShowItem> getList() {
        return list;
    }

    public static class YHQShowItem {

        private String title;
        private String money;
        /**
         * This code decides how money is read. A missing key gives 0, which matches none of the
         * listed codes.
         */
        private int discount_type;
        /**
         * The limit and both dates stay strings as sent; nothing here parses or compares them.
         */
        private String min_price_limit;
        private String start_date;
        private String end_date;

        public String getTitle() {
            return title;
        }

        public String getMoney() {
            return money;
        }

        public int getDiscount_type() {
            return discount_type;
        }

        public String getMin_price_limit() {
            return min_price_limit;
        }

        public String getStart_date() {
            return start_date;
        }

        public String getEnd_date() {
            return end_date;
        }
    }
}

/*
 * Read-only model of the page answer: a point balance, two benefit lists of name and image (the
 * second also with a notice), and the price options. Prices sit two levels deep, in price.android,
 * so a reader checks price and then its list for null before use.
 */
package cn.pririlio.app.entity.user;

import java.util.List;

/**
 * The super VIP page (/hotel.v2_1.userCard/index): the user's points, the benefits and the price options.
 */
public class SVipData {

    private int integral;
    private List<HongbaoBean> hongbao;
    private List<ShejiaoBean> shejiao;
    private PriceBean price;

    public int getIntegral() {
        return integral;
    }

    public List<HongbaoBean> getHongbao() {
        return hongbao;
    }

    public List<ShejiaoBean> getShejiao() {
        return shejiao;
    }

    public PriceBean getPrice() {
        return price;
    }

    /**
     * Separate from LevelItem.HongbaoBean: this one holds only a name and an image.
     */
    public static class HongbaoBean {

        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    public static class ShejiaoBean {

        private String name;
        private String image;
        private String notice;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getNotice() {
            return notice;
        }
    }

    public static class PriceBean {

        private List<AndroidBean> android;

        public List<AndroidBean> getAndroid() {
            return android;
        }
    }

    /**
     * One price option. The display prices are strings, while pay_price is a float and integral an
     * int, so only those two can be used in arithmetic without parsing.
     */
    public static class AndroidBean {

        private String name;
        private String month;
        private String price;
        private String original_price;
        /**
         * As a float, an amount such as 0.1 is not stored exactly, so showing it needs rounding.
         */
        private float pay_price;
        private int integral;
        /**
         * A string, unlike the int integral above.
         */
        private String decrease_integral;

        public String getName() {
            return name;
        }

        public String getMonth() {
            return month;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public float getPay_price() {
            return pay_price;
        }

        public int getIntegral() {
            return integral;
        }

        public String getDecrease_integral() {
            return decrease_integral;
        }
    }
}

/*
 * Read-only description of one level, with the user's point progress, a list of benefits and a
 * list of red packets. Gson leaves any absent key at its default: null for the nested lists and 0
 * for the ints, so readers check both lists before iterating.
 */
package cn.pririlio.app.entity.user;

import java.util.List;

/**
 * A membership level (/hotel.v2.userLevel/index). is_default 1 marks the user's current level.
 * A red packet's status: 1 claimable, 2 claimed, otherwise not available.
 */
public class LevelItem {

    private String name;
    private String diff_content;
    private int is_default;
    /**
     * Points the user holds and the level's point bound. Both default to 0 when missing, so a
     * ratio built from them must first check max_point above zero.
     */
    private int user_point;
    private int max_point;
    private List<BenefitBean> benefit;
    private List<HongbaoBean> hongbao;

    public String getName() {
        return name;
    }

    public String getDiff_content() {
        return diff_content;
    }

    public int getIs_default() {
        return is_default;
    }

    public int getUser_point() {
        return user_point;
    }

    public int getMax_point() {
        return max_point;
    }

    public List<BenefitBean> getBenefit() {
        return benefit;
    }

    public List<HongbaoBean> getHongbao() {
        return hongbao;
    }

    /**
     * One benefit: a display name and an image address.
     */
    public static class BenefitBean {

        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }

    public static class HongbaoBean {

        private String id;
        private String name;
        private String note;
        /**
         * A string, so the amount keeps the server's formatting.
         */
        private String money;
        private int total;
        /**
         * Counts are read as given, and each is 0 when its key is missing.
         */
        private int get_total;
        private int status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNote() {
            return note;
        }

        public String getMoney() {
            return money;
        }

        public int getTotal() {
            return total;
        }

        public int getGet_total() {
            return get_total;
        }

        public int getStatus() {
            return status;
        }
    }
}

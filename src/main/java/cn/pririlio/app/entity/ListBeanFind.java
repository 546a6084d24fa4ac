/*
 * Holds one page of a generic list: the items of type T, the total number of pages and three
 * optional side blocks (info, rank, type), each read only by the kind of list that fills it. Only
 * getters are declared, and they return the fields as stored, so a block or list that was never
 * set reads as null.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a community list, with the topic info (topic lists), the ranking (city lists)
 * or the message categories (message lists).
 */
public class ListBeanFind<T> implements Serializable {
    private List<T> data;
    /**
     * page_total is an int, so an unset total reads as 0 rather than null.
     */
    private int page_total;
    private InfoBean info;
    private RankBean rank;
    private List<TypeBean> type;

    public List<T> getData() {
        return data;
    }

    public int getPage_total() {
        return page_total;
    }

    public InfoBean getInfo() {
        return info;
    }

    public RankBean getRank() {
        return rank;
    }

    public List<TypeBean> getType() {
        return type;
    }

    public static class InfoBean implements Serializable {
        private String id;
        private String name;
        private String view_num;
        private String time_num;
        /**
         * isfollow is an int flag; unset it reads as 0.
         */
        private int isfollow;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getView_num() {
            return view_num;
        }

        public String getTime_num() {
            return time_num;
        }

        public int getIsfollow() {
            return isfollow;
        }
    }

    /**
     * RankBean declares no fields, so a ranking block carries no readable values through this
     * class.
     */
    public static class RankBean implements Serializable {
    }

    public static class TypeBean implements Serializable {
        private String name;
        /**
         * show_red is an int flag per category; unset it reads as 0.
         */
        private int show_red;

        public String getName() {
            return name;
        }

        public int getShow_red() {
            return show_red;
        }
    }
}

/*
 * Carries the search filter choices as four separate lists, one per nested bean type, with no link
 * or check between them. Every class in the tree implements Serializable so the whole object graph
 * can be written out at once. That also requires the List objects stored at runtime to be
 * serializable, or writing fails with NotSerializableException.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * Filter options of a city: star grades, price bands, brand groups and header buttons.
 */
public class HotelSeachStarPrice implements Serializable {
    /**
     * Each list field stays null until its setter runs. Each setter keeps the caller's list
     * reference as is, so later changes to that list show through the getter.
     */
    private List<StarBean> star;
    private List<PriceBean> price;
    private List<BrandBean> brand;
    private List<SearchBtnBean> search_btn;

    public List<StarBean> getStar() {
        return star;
    }

    public void setStar(List<StarBean> star) {
        this.star = star;
    }

    public List<PriceBean> getPrice() {
        return price;
    }

    public void setPrice(List<PriceBean> price) {
        this.price = price;
    }

    public List<BrandBean> getBrand() {
        return brand;
    }

    public void setBrand(List<BrandBean> brand) {
        this.brand = brand;
    }

    public List<SearchBtnBean> getSearch_btn() {
        return search_btn;
    }

    public void setSearch_btn(List<SearchBtnBean> search_btn) {
        this.search_btn = search_btn;
    }

    /**
     * Star grade option; rank is kept as a string and never parsed here.
     */
    public static class StarBean implements Serializable {
        private String label;
        private String rank;
        /**
         * Starts as an empty string rather than null, so an equals check on a freshly constructed
         * bean does not throw; a setter call can still put null back.
         */
        private String isSelected = "";

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(String isSelected) {
            this.isSelected = isSelected;
        }
    }

    /**
     * Price band option; minprice and maxprice are plain strings with no parsing or ordering
     * check, so a caller that compares them must parse them and handle empty or null values
     * itself.
     */
    public static class PriceBean implements Serializable {
        private String label;
        private String minprice;
        private String maxprice;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getMinprice() {
            return minprice;
        }

        public void setMinprice(String minprice) {
            this.minprice = minprice;
        }

        public String getMaxprice() {
            return maxprice;
        }

        public void setMaxprice(String maxprice) {
            this.maxprice = maxprice;
        }
    }

    /**
     * Brand group: a heading name over its own list of selectable brands, giving a two-level tree.
     */
    public static class BrandBean implements Serializable {
        private String name;
        private List<ListBean> list;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean implements Serializable {
            private String id;
            private String name;
            /**
             * Same empty-string default as StarBean.isSelected, for the same reason.
             */
            private String isSel = "";

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIsSel() {
                return isSel;
            }

            public void setIsSel(String isSel) {
                this.isSel = isSel;
            }
        }
    }

    public static class SearchBtnBean implements Serializable {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

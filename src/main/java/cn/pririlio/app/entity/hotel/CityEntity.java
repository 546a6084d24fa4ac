/*
 * Carries two lists, hot_city and city_list, that share the CityBean type; CityBean also
 * implements the indexablerv IndexableEntity interface so it can be placed in an indexed list by
 * name.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;
import me.yokeyword.indexablerv.IndexableEntity;

/**
 * City list: hot cities and all cities.
 */
public class CityEntity implements Serializable {
    private List<CityBean> hot_city;
    private List<CityBean> city_list;

    public List<CityBean> getHot_city() {
        return hot_city;
    }

    public void setHot_city(List<CityBean> hot_city) {
        this.hot_city = hot_city;
    }

    public List<CityBean> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<CityBean> city_list) {
        this.city_list = city_list;
    }

    /**
     * One city, indexed in the picker by its name.
     */
    public static class CityBean implements Serializable, IndexableEntity {
        private String ecityid;
        private String cname;
        private String pinyin;

        public CityBean() {
        }

        /**
         * Leaves pinyin null until setPinyin or setFieldPinyinIndexBy fills it.
         */
        public CityBean(String ecityid, String cname) {
            this.ecityid = ecityid;
            this.cname = cname;
        }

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

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        /**
         * The index key is cname itself, so whatever is written through setFieldIndexBy replaces
         * the city name, and setFieldPinyinIndexBy writes the same pinyin field as setPinyin.
         */
        @Override
        public String getFieldIndexBy() {
            return cname;
        }

        @Override
        public void setFieldIndexBy(String indexField) {
            this.cname = indexField;
        }

        @Override
        public void setFieldPinyinIndexBy(String pinyin) {
            this.pinyin = pinyin;
        }
    }
}

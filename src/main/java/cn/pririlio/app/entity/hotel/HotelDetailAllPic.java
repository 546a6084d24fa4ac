/*
 * Splits hotel photos into two lists: titlelist gives each category an int typeid, a type label
 * and a count string, and list gives a type label with its images. Nothing here ties an entry of
 * one list to the other except the type strings both carry, and nothing checks that the two agree
 * in order, length or counts.
 */
package cn.pririlio.app.entity.hotel;

import java.io.Serializable;
import java.util.List;

/**
 * All photos of a hotel: the categories with counts, and the photos grouped by category.
 */
public class HotelDetailAllPic implements Serializable {
    private List<TitlelistBean> titlelist;
    private List<ListBean> list;

    public List<TitlelistBean> getTitlelist() {
        return titlelist;
    }

    public void setTitlelist(List<TitlelistBean> titlelist) {
        this.titlelist = titlelist;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class TitlelistBean implements Serializable {
        private int typeid;
        private String type;
        /**
         * count is a String, so totals or comparisons against images.size() need parsing first.
         */
        private String count;

        public int getTypeid() {
            return typeid;
        }

        public void setTypeid(int typeid) {
            this.typeid = typeid;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }

    public static class ListBean implements Serializable {
        private String type;
        /**
         * Returned as stored, so a group with no images may give null rather than an empty list.
         */
        private List<ImagesBean> images;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        /**
         * Each image carries url and max_url separately; either may be null, and nothing falls
         * back from one to the other.
         */
        public static class ImagesBean implements Serializable {
            private String name;
            private String url;
            private String max_url;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getMax_url() {
                return max_url;
            }

            public void setMax_url(String max_url) {
                this.max_url = max_url;
            }
        }
    }
}

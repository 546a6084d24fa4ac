/*
 * Holds one mall item with its list of picture URLs. Every field is private and has no setter, so
 * only reflection-based code, such as a JSON mapper, can fill it. Each getter returns null or 0
 * for anything left unset.
 */
package cn.pririlio.app.entity.jifenGoods;

import java.util.List;

/**
 * One item of the points mall (/hotel.v1.goods/info); detail_arr holds the URLs of the detail pictures.
 */
public class GoodsDetail {

    private String id;
    private String name;
    private String spec;
    private String price;
    private int integral;
    private String picture_url;
    private List<String> detail_arr;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSpec() {
        return spec;
    }

    public String getPrice() {
        return price;
    }

    public int getIntegral() {
        return integral;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public List<String> getDetail_arr() {
        return detail_arr;
    }
}

/*
 * Same fields as GoodsDetail without detail_arr, and likewise read-only through getters with no
 * setters. Unlike the hotel beans it does not implement Serializable, so it cannot be written with
 * Java serialization.
 */
package cn.pririlio.app.entity.jifenGoods;

/**
 * One item of the points mall catalogue (/hotel.v1.goods/index).
 */
public class GoodsItem {

    private String id;
    private String name;
    private String spec;
    private String price;
    private int integral;
    private String picture_url;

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
}

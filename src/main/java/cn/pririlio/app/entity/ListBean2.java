package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of coupons, with the count of each coupon state (type1..type3).
 */
public class ListBean2<T> implements Serializable {
    private List<T> list;
    private int page_total;
    private int type1;
    private int type2;
    private int type3;

    public List<T> getList() {
        return list;
    }

    public int getPage_total() {
        return page_total;
    }

    public int getType1() {
        return type1;
    }

    public int getType2() {
        return type2;
    }

    public int getType3() {
        return type3;
    }
}

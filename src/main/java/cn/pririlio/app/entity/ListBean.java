package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a list answer. Depending on the endpoint the items come under "list" or "data";
 * page_total is the number of pages.
 */
public class ListBean<T> implements Serializable {
    private List<T> list;
    private List<T> data;
    private int page_total;
    private int no_invoice_order_count;
    private String point;

    public List<T> getList() {
        return list;
    }

    public List<T> getData() {
        return data;
    }

    public int getPage_total() {
        return page_total;
    }

    public int getNo_invoice_order_count() {
        return no_invoice_order_count;
    }

    public String getPoint() {
        return point;
    }
}

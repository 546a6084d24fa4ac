/*
 * Holds one list item: its kind (type, stype), ids, title, a cover with its width and height as
 * ints, a lowest price, tags and a view count. Only getters are declared, so nothing here changes
 * a value.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

public class MainItem implements Serializable {
    private int type;
    private int stype;
    private String id;
    private String aliasid;
    private String title;
    private String cover;
    private int cover_width;
    private int cover_height;
    /**
     * min_price and view_num are strings and are not parsed here.
     */
    private String min_price;
    /**
     * tags is returned as stored and may be null.
     */
    private List<String> tags;
    private String view_num;

    public int getType() {
        return type;
    }

    public int getStype() {
        return stype;
    }

    public String getId() {
        return id;
    }

    public String getAliasid() {
        return aliasid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getCover_width() {
        return cover_width;
    }

    public int getCover_height() {
        return cover_height;
    }

    public String getMin_price() {
        return min_price;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getView_num() {
        return view_num;
    }
}

/*
 * Plain topic record with getters only; view_num and time_num are kept as Strings.
 */
package cn.pririlio.app.entity.find;

import java.io.Serializable;

/**
 * A topic. icon: 0 none, 1 hot, otherwise new.
 */
public class HuaTiItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String content;
    private String picture;
    private String view_num;
    private String time_num;
    private int icon;

    public HuaTiItem() {
    }

    /**
     * Sets only id and name; content, picture and the two number strings stay null and icon stays
     * 0, so such an item shows no icon.
     */
    public HuaTiItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPicture() {
        return picture;
    }

    public String getView_num() {
        return view_num;
    }

    public String getTime_num() {
        return time_num;
    }

    public int getIcon() {
        return icon;
    }
}

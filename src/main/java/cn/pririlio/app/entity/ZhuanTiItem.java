/*
 * One topic-style list item: type, id and alias id, title, a link, a cover and a list of pictures.
 * Getters return the fields as stored, so pics may be null.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;
import java.util.List;

public class ZhuanTiItem implements Serializable {
    private int type;
    private String id;
    private String alias_id;
    private String title;
    private String url;
    private String cover;
    private List<String> pics;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAlias_id() {
        return alias_id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getPics() {
        return pics;
    }
}

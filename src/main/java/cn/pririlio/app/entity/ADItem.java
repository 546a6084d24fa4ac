/*
 * Serializable ad entry with an image, an action and a target URL. The action defaults to "", and
 * getAction turns a null action into "".
 */
package cn.pririlio.app.entity;

import java.io.Serializable;

public class ADItem implements Serializable {
    private String pic;
    private String action = "";
    private String url;

    public String getPic() {
        return pic;
    }

    /**
     * "time", "pages" or another action; never null.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public String getUrl() {
        return url;
    }
}

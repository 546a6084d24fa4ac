/*
 * One message of a message list: the event it points to, its text, the sender's name and avatar,
 * its creation time and a red-dot flag.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private String id;
    private String event_type;
    private String event_id;
    private String content;
    private int show_red;
    private String user_name;
    private String user_avatar;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getContent() {
        return content;
    }

    public int getShow_red() {
        return show_red;
    }

    /**
     * setShow_red is the only setter, so the red-dot flag is the one value a caller can change on
     * a loaded message.
     */
    public void setShow_red(int show_red) {
        this.show_red = show_red;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getCreate_time() {
        return create_time;
    }
}

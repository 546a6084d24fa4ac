/*
 * Holds the row's user (id, name, avatar, gender), its time and text, the name being replied to
 * and a like flag.
 */
package cn.pririlio.app.entity.find;

/**
 * One row of a post's comment list or like list (/hotel.v2.time/comments, /hotel.v2.time/diggs).
 */
public class CommentZanItem {

    private String id;
    private String user_id;
    private String user_name;
    private String user_avatar;
    private int user_gender;
    private String create_time;
    private String content;
    /**
     * Only a nickname; the row carries no id of the comment it answers.
     */
    private String reply_nickname;
    /**
     * isdigg is an int flag; unset it reads as 0.
     */
    private int isdigg;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getUser_gender() {
        return user_gender;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public int getIsdigg() {
        return isdigg;
    }

    /**
     * The only setter, so after a like or unlike a row can be updated in place without reloading
     * the list.
     */
    public void setIsdigg(int isdigg) {
        this.isdigg = isdigg;
    }
}

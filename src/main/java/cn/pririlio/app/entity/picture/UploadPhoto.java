package cn.pririlio.app.entity.picture;

import java.io.Serializable;

/**
 * A photo to upload: its local path, state (1 waiting, 2 uploading, 3 done, 4 failed) and, once
 * uploaded, the server's picture id and URL.
 */
public class UploadPhoto implements Serializable {
    private int state;
    private String photo_path;
    private String picture_id;
    private String picture;
    private int father_index;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public void setPicture_id(String picture_id) {
        this.picture_id = picture_id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getFather_index() {
        return father_index;
    }

    public void setFather_index(int father_index) {
        this.father_index = father_index;
    }
}

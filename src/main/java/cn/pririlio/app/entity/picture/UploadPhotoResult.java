package cn.pririlio.app.entity.picture;

import java.io.Serializable;

/**
 * Answer of an upload: the new picture id and its URL. A result made for an already uploaded
 * photo carries only picture, which then stands for the URL.
 */
public class UploadPhotoResult implements Serializable {
    private String id;
    private String url;
    private String picture;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url != null ? url : picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}

/*
 * Describes an available app version: code, name, description text, whether the update is forced
 * and its download link.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;

public class VersionNew implements Serializable {
    private String ver_code;
    private String ver_name;
    private String ver_describe;
    private int is_force;
    private String download_url;

    public String getVer_code() {
        return ver_code;
    }

    public String getVer_name() {
        return ver_name;
    }

    public String getVer_describe() {
        return ver_describe;
    }

    /**
     * is_force is an int flag; unset it reads as 0.
     */
    public int getIs_force() {
        return is_force;
    }

    public String getDownload_url() {
        return download_url;
    }
}

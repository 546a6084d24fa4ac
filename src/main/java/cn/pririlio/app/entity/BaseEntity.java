package cn.pririlio.app.entity;

import java.io.Serializable;

/**
 * Answer envelope of every request: {"code":1,"message":"...","reqdata":...}; code 1 means success.
 */
public class BaseEntity<T> implements Serializable {
    private int code;
    private String message;
    private T reqdata;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getReqdata() {
        return reqdata;
    }
}

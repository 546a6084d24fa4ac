package cn.pririlio.app.entity;

import java.io.Serializable;

/**
 * One entry of a selector menu: its id (pid) and the text shown.
 */
public class SelectorMenuEntity implements Serializable {
    private String pid;
    private String text;

    public SelectorMenuEntity(String pid, String text) {
        this.pid = pid;
        this.text = text;
    }

    public String getPid() {
        return pid;
    }

    public String getText() {
        return text;
    }
}

/*
 * A name/value pair with an int id.
 */
package cn.pririlio.app.entity;

import java.io.Serializable;

public class NameValue implements Serializable {
    private String name;
    private String value;
    private int id;

    public NameValue() {
    }

    /**
     * This constructor leaves id at 0, and no member sets it.
     */
    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getId() {
        return id;
    }
}

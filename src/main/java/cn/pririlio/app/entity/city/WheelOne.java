/*
 * Top level of a three-level name tree: a name with its WheelTwo children, which in turn hold
 * WheelThree leaves.
 */
package cn.pririlio.app.entity.city;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelOne implements Serializable {
    private String name;
    /**
     * Returned as stored, so it may be null.
     */
    private ArrayList<WheelTwo> children;

    public String getName() {
        return name;
    }

    public ArrayList<WheelTwo> getChildren() {
        return children;
    }
}

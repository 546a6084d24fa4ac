/*
 * Middle level of the tree: a name with its WheelThree children, returned as stored and possibly
 * null.
 */
package cn.pririlio.app.entity.city;

import java.io.Serializable;
import java.util.ArrayList;

public class WheelTwo implements Serializable {
    private String name;
    private ArrayList<WheelThree> children;

    public String getName() {
        return name;
    }

    public ArrayList<WheelThree> getChildren() {
        return children;
    }
}

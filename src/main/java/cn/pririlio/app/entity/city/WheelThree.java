/*
 * Leaf of the WheelOne and WheelTwo tree, holding only a name.
 */
package cn.pririlio.app.entity.city;

import java.io.Serializable;

public class WheelThree implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}

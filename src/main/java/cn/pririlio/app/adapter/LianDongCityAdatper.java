/*
 * Feeds the names of the WheelTwo entries to a WheelView, shortening long names. The adapter keeps
 * the caller's list rather than a copy, so changes to that list show on the wheel.
 */
package cn.pririlio.app.adapter;

import cn.pririlio.app.entity.city.WheelTwo;
import cn.pririlio.app.widget.WheelView;

import java.util.ArrayList;

public class LianDongCityAdatper implements WheelView.WheelAdapter {
    private String format;
    private ArrayList<WheelTwo> unitString;

    public LianDongCityAdatper(ArrayList<WheelTwo> unitString) {
        this.unitString = unitString;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // A name longer than six characters becomes its first five characters plus "...", so a
            // seven-character name is shown as eight characters.
            if(unitString.get(index).getName().length()>6){
                return unitString.get(index).getName().substring(0,5)+"...";
            }
            return unitString.get(index).getName();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return unitString.size();
    }

    @Override
    public int getMaximumLength() {
        return 0;
    }
}

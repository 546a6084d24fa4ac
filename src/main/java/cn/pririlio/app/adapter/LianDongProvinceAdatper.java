/*
 * Feeds the names of the WheelOne entries to a WheelView, with a limit one character longer than
 * the other two wheel adapters. The adapter keeps the caller's list rather than a copy, so changes
 * to that list show on the wheel.
 */
package cn.pririlio.app.adapter;

import cn.pririlio.app.entity.city.WheelOne;
import cn.pririlio.app.widget.WheelView;

import java.util.List;

public class LianDongProvinceAdatper implements WheelView.WheelAdapter {
    private String format;
    private List<WheelOne> unitString;

    public LianDongProvinceAdatper(List<WheelOne> unitString) {
        this.unitString = unitString;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // A name longer than seven characters becomes its first six characters plus "...", so
            // an eight-character name is shown as nine characters.
            if(unitString.get(index).getName().length()>7){
                return unitString.get(index).getName().substring(0,6)+"...";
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

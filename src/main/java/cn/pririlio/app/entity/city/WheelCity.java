/*
 * Links three WheelView pickers into a cascade over a tree of entries. The first wheel lists the
 * top-level entries, the second lists the children of the entry chosen there, and the third lists
 * the children of that child. Change listeners rebuild the lower wheels' adapters whenever a
 * higher wheel moves, and getString joins the three chosen names. initWheelStrings must run before
 * getString.
 */
package cn.pririlio.app.entity.city;

import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.adapter.LianDongAreaAdatper;
import cn.pririlio.app.adapter.LianDongCityAdatper;
import cn.pririlio.app.adapter.LianDongProvinceAdatper;
import cn.pririlio.app.widget.WheelView;

import java.util.List;

public class WheelCity
{
    private View view;
    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;
    private List<WheelOne> mList;
    public int screenheight;

    public View getView(){
        return view;
    }

    public void setView(View view){
        this.view = view;
    }

    public WheelCity(View view)
    {
        this.view = view;
        setView(view);
    }


    public void initWheelStrings(List<WheelOne> list)
    {
        wheel1 = (WheelView) view.findViewById(R.id.wheel1);
        wheel2 = (WheelView) view.findViewById(R.id.wheel2);
        wheel3  = (WheelView) view.findViewById(R.id.wheel3);
        mList = list;
        fillWheel();
    }
    /**
     * The list must be non-empty, and the children reached through the current items must be
     * non-empty at each level, because the second and third adapters are built right away from
     * those items; otherwise get throws IndexOutOfBoundsException.
     */
    private void fillWheel(){
        wheel1.setAdapter(new LianDongProvinceAdatper(mList));
        wheel1.setLabel("");
        wheel1.setCyclic(false);


        wheel2.setAdapter(new LianDongCityAdatper(mList.get(wheel1.getCurrentItem()).getChildren()));
        wheel2.setLabel("");
        wheel2.setCyclic(false);

        wheel3.setAdapter(new LianDongAreaAdatper(mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem()).getChildren()));
        wheel3.setLabel("");
        wheel3.setCyclic(false);

        WheelView.OnWheelChangedListener listener1 = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel2.setAdapter(new LianDongCityAdatper(mList.get(wheel1.getCurrentItem()).getChildren()));
                // Moving the first wheel resets the second to its first child, so the third wheel
                // is built from child 0 before both positions are set back to 0.
                wheel3.setAdapter(new LianDongAreaAdatper(mList.get(wheel1.getCurrentItem()).getChildren().get(0).getChildren()));
                wheel2.setCurrentItem(0);
                wheel3.setCurrentItem(0);
            }
        };
        WheelView.OnWheelChangedListener listener2 = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel3.setAdapter(new LianDongAreaAdatper(mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem()).getChildren()));
                wheel3.setCurrentItem(0);
            }
        };
        wheel1.addChangingListener(listener1);
        wheel2.addChangingListener(listener2);

        // The text size is set to a fixed 45 directly, not converted from dp the way WheelChoose
        // does it.
        wheel1.TEXT_SIZE = 45;
        wheel2.TEXT_SIZE = 45;
        wheel3.TEXT_SIZE = 45;

    }




    /**
     * Joins the three chosen names with no separator; for example, names "A", "B" and "C" along
     * the selected path give "ABC".
     */
    public String getString(){
        return  new StringBuffer()
                .append(mList.get(wheel1.getCurrentItem()).getName())
                .append(mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem()).getName())
                .append(mList.get(wheel1.getCurrentItem()).getChildren().get(wheel2.getCurrentItem()).getChildren().get(wheel3.getCurrentItem()).getName())
                .toString();
    }

}

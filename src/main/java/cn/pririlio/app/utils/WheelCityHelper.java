/*
 * Shows a dialog with a wheel picker filled from a list of WheelOne items and reports the picked
 * text. The WheelCity wrapper is built around the inflated layout before the dialog takes that
 * layout as its view. The save button reads the wrapper's current string at the moment it is
 * pressed.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.city.WheelCity;
import cn.pririlio.app.entity.city.WheelOne;

import java.util.List;

public class WheelCityHelper {

    public interface onWheelCityIndexListener {
        void onOK(String item);
    }

    public static void showWheelDialog(Context context,String title, List<WheelOne> wheelStrings, final onWheelCityIndexListener listener) {

        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wheelcity, null);
        final WheelCity mWheelMain = new WheelCity(layout);
        mWheelMain.initWheelStrings(wheelStrings);

        MyAlertDialog dialog = new MyAlertDialog(context).builder(0.85f)
                .setTitle(title)
                .setView(layout)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });

        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // listener is called without a null check, so callers must always pass one.
                listener.onOK(mWheelMain.getString());

            }
        });

        dialog.show();
    }

}

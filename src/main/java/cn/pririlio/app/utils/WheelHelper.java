/*
 * Shows a dialog of up to five wheel columns built from string arrays and reports the selected
 * text plus one index per wheel. The arrays go to WheelChoose, which fills the inflated layout
 * before the dialog shows it. The confirm button then reads the selection, while cancel does
 * nothing beyond the dialog's own handling.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.WheelChoose;

/**
 * 滚轮类的帮助类
 */
public class WheelHelper {

    public interface onWheelIndexListener {
        void onOK(String item, int index1, int index2, int index3, int index4, int index5);
    }

    public static void showWheelDialog(Context context,String[] wheel1, String[] wheel2, String[] wheel3, String[] wheel4, String[] wheel5, String title, final onWheelIndexListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_wheelchoose, null);

        // Stays true only when wheels 2 to 5 are all null, that is when wheel1 is given alone. Any
        // other non-null array sets it to false before WheelChoose is built.
        boolean twoWheels = true;
        if (wheel2 != null) {
            twoWheels = false;
        }
        if (wheel3 != null) {
            twoWheels = false;
        }
        if (wheel4 != null) {
            twoWheels = false;
        }
        if (wheel5 != null) {
            twoWheels = false;
        }

        final WheelChoose mWheelMain = new WheelChoose(layout, twoWheels);
        mWheelMain.initWheelStrings(wheel1, wheel2, wheel3, wheel4, wheel5);

        MyAlertDialog dialog = new MyAlertDialog(context).builder()
                .setTitle(title)
                .setView(layout)
                .setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });

        dialog.setPositiveButton(context.getResources().getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // listener is called without a null check, and the indices are read when the
                // button is pressed, not when the dialog opens.
                listener.onOK(mWheelMain.getString(), mWheelMain.getIndex1(), mWheelMain.getIndex2(), mWheelMain.getIndex3(), mWheelMain.getIndex4(), mWheelMain.getIndex5());

            }
        });

        dialog.show();
    }
}

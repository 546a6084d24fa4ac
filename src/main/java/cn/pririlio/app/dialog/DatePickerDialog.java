/*
 * Builds a year-month-day wheel picker inside a MyAlertDialog and shows it from the constructor
 * itself. The wheels start at defaultData when JudgeDate accepts it as yyyy-MM-dd, and at today
 * otherwise. Tapping save hands WheelMain.getTime() to the listener as a string.
 */
package cn.pririlio.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.ScreenInfo;
import cn.pririlio.app.entity.WheelMain;
import cn.pririlio.app.utils.JudgeDate;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择器
 */

public class DatePickerDialog {

    public interface OnDateSetListener {
        void onDateSet(String date);
    }

    private MyAlertDialog dialog;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DatePickerDialog(Context context, final OnDateSetListener listener, String defaultData/*如：2019-09-09*/) {
        View datepick = LayoutInflater.from(context).inflate(R.layout.dialog_timepicker, null);
        // The cast requires context to be an Activity; any other Context throws ClassCastException
        // here.
        ScreenInfo screenInfo = new ScreenInfo((Activity) context);
        final WheelMain wheelMain = new WheelMain(datepick);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(defaultData, "yyyy-MM-dd")) {
            try {
                // A ParseException only prints its trace and leaves the calendar at the current
                // date.
                calendar.setTime(dateFormat.parse(defaultData));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Calendar.MONTH is zero-based, so "2019-09-09" reaches the picker as 2019, 8, 9.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        dialog = new MyAlertDialog(context).builder().setTitle("选择日期").setView(datepick)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSet(wheelMain.getTime());
            }
        });

        // Construction already displays the dialog; show() only redisplays the same instance.
        dialog.show();
    }

    public void show() {
        dialog.show();
    }
}

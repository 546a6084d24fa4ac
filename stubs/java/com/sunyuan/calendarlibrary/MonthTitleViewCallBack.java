// Stand-in for calendarlibrary's MonthTitleViewCallBack: makes the title view of a month.
package com.sunyuan.calendarlibrary;

import android.view.View;

import java.util.Date;

public interface MonthTitleViewCallBack {
    View getMonthTitleView(int position, Date date);
}

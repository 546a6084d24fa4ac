// Stand-in for calendarlibrary's CalendarViewWrapper: configures a CalendarView and shows it.
package com.sunyuan.calendarlibrary;

import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;

import java.util.Date;

public final class CalendarViewWrapper {
    private final CalendarView view;

    private CalendarViewWrapper(CalendarView view) {
        this.view = view;
    }

    public static CalendarViewWrapper wrap(CalendarView view) {
        return new CalendarViewWrapper(view);
    }

    public CalendarViewWrapper setDateRange(Date start, Date end) {
        view.start = CalendarView.dayOf(start);
        view.end = CalendarView.dayOf(end);
        return this;
    }

    public CalendarViewWrapper setCalendarSelectDay(CalendarSelectDay<CalendarDay> selectDay) {
        view.selectDay = selectDay;
        return this;
    }

    public CalendarViewWrapper setSelectionMode(SelectionMode mode) {
        view.mode = mode;
        return this;
    }

    public CalendarViewWrapper setOnCalendarSelectDayListener(OnCalendarSelectDayListener<CalendarDay> listener) {
        view.listener = listener;
        return this;
    }

    /** Month titles stay on top while scrolling; the stand-in scrolls them with their month. */
    public CalendarViewWrapper setStick(boolean stick) {
        view.stick = stick;
        return this;
    }

    public CalendarViewWrapper setShowMonthTitleView(boolean show) {
        view.showMonthTitle = show;
        return this;
    }

    public CalendarViewWrapper setMonthTitleViewCallBack(MonthTitleViewCallBack callBack) {
        view.titleCallBack = callBack;
        return this;
    }

    public void display() {
        view.display();
    }
}

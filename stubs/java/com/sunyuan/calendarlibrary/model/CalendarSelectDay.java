// Stand-in for calendarlibrary's CalendarSelectDay: a selected range (first and last day; last is
// null while only the first day is picked).
package com.sunyuan.calendarlibrary.model;

import java.io.Serializable;

public class CalendarSelectDay<T extends CalendarDay> implements Serializable {
    private static final long serialVersionUID = 1L;

    private T firstSelectDay;
    private T lastSelectDay;

    public T getFirstSelectDay() {
        return firstSelectDay;
    }

    public void setFirstSelectDay(T firstSelectDay) {
        this.firstSelectDay = firstSelectDay;
    }

    public T getLastSelectDay() {
        return lastSelectDay;
    }

    public void setLastSelectDay(T lastSelectDay) {
        this.lastSelectDay = lastSelectDay;
    }
}

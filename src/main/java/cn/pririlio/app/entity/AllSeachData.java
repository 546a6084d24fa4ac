/*
 * Wraps one calendar selection so it can be passed around as a single Serializable object; the
 * selection is set by the constructor or the setter and read back unchanged.
 */
package cn.pririlio.app.entity;

import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;

import java.io.Serializable;

public class AllSeachData implements Serializable {
    private CalendarSelectDay<CalendarDay> calendarSelectDay;

    public CalendarSelectDay<CalendarDay> getCalendarSelectDay() {
        return calendarSelectDay;
    }

    public void setCalendarSelectDay(CalendarSelectDay<CalendarDay> calendarSelectDay) {
        this.calendarSelectDay = calendarSelectDay;
    }

    /**
     * Stores the passed reference as is; nothing here rejects null.
     */
    public AllSeachData(CalendarSelectDay<CalendarDay> calendarSelectDay) {
        this.calendarSelectDay = calendarSelectDay;
    }
}

/*
 * Lets the user pick a date range on a calendar and writes it back to the shared search data. The
 * current range from Constant.allSeachData is copied into a new holder, shown in two text views
 * and preselected on a calendar that spans four months from its start day. Picking only a first
 * day updates the labels. Picking the last day saves the range, posts a REFRESH_ALLSEACHDATA event
 * and closes the screen. The back button and the hardware back key close it with the same exit
 * animation, saving nothing.
 */
package cn.pririlio.app.activity.hotel;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.event.BaseEvent;
import cn.pririlio.app.event.EventType;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.DateUtil;

import com.sunyuan.calendarlibrary.CalendarView;
import com.sunyuan.calendarlibrary.CalendarViewWrapper;
import com.sunyuan.calendarlibrary.MonthTitleViewCallBack;
import com.sunyuan.calendarlibrary.OnCalendarSelectDayListener;
import com.sunyuan.calendarlibrary.SelectionMode;
import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

public class DateRangeSelectActivity extends BaseActivity {
    /**
     * Selection handed to the calendar; it starts as a copy of the two days held in the shared
     * range.
     */
    private CalendarSelectDay<CalendarDay> calendarSelectDay;
    private TextView tvFirstSelectDate;
    private TextView tvLastSelectDate;
    private CalendarView calendarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_select);

        initSelectCalendar();
    }

    private void initSelectCalendar() {
        // A new holder is filled instead of passing the shared one, so the shared search data
        // changes only when the listener stores a completed range.
        calendarSelectDay = new CalendarSelectDay<>();
        calendarSelectDay.setFirstSelectDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay());
        calendarSelectDay.setLastSelectDay(Constant.allSeachData.getCalendarSelectDay().getLastSelectDay());
        // Must run after the holder is filled: initView calls toDate on both days without null
        // checks, so the shared data needs both days set.
        initView();

    }

    private void initView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        tvFirstSelectDate = (TextView) findViewById(R.id.tv_first_select_date);
        tvLastSelectDate = (TextView) findViewById(R.id.tv_last_select_date);

        String firstSelectDate = DateUtil.formatDate("yyyy-MM-dd", calendarSelectDay.getFirstSelectDay().toDate());
        String lastSelectDate = DateUtil.formatDate("yyyy-MM-dd", calendarSelectDay.getLastSelectDay().toDate());

        tvFirstSelectDate.setText(firstSelectDate);
        tvLastSelectDate.setText(lastSelectDate);
        //设置区间段
        Calendar calendar = Calendar.getInstance();
        // When DateUtil.atTheCurrentTime(0, 0, 6, 0) is true, the start moves back one day. The
        // end is taken from the same Calendar after that shift, so both ends move: a range that
        // would run from the 10th to the 10th four months later becomes the 9th to the 9th.
        if (DateUtil.atTheCurrentTime(0, 0, 6, 0)) {
            calendar.add(Calendar.DATE, -1);
        }
        Date dateStart = calendar.getTime();
        calendar.add(Calendar.MONTH, 4);
        Date dateEnd = calendar.getTime();
        //打印区间段
        Log.i("xliang_date", "initView: " + DateUtil.formatDate("yyyy-MM-dd", dateStart) + "=====" + DateUtil.formatDate("yyyy-MM-dd", dateEnd));
        // One chain sets the range, the preselection, RANGE mode, sticky month titles and a custom
        // title view, then display() renders the calendar.
        CalendarViewWrapper.wrap(calendarView)
                .setDateRange(dateStart, dateEnd)
                .setCalendarSelectDay(calendarSelectDay)
                .setSelectionMode(SelectionMode.RANGE)
                .setOnCalendarSelectDayListener(
                        new OnCalendarSelectDayListener<CalendarDay>() {

                            @Override
                            public void onCalendarSelectDay(
                                    CalendarSelectDay<CalendarDay> selectDay) {
                                CalendarDay firstSelectDay = selectDay.getFirstSelectDay();
                                CalendarDay lastSelectDay = selectDay.getLastSelectDay();

                                // Either end can arrive null, so each label is set or emptied on
                                // its own.
                                if (firstSelectDay != null) {
                                    String firstSelectDate = DateUtil.formatDate("yyyy-MM-dd", firstSelectDay.toDate());
                                    tvFirstSelectDate.setText(firstSelectDate);
                                } else {
                                    tvFirstSelectDate.setText("");
                                }

                                if (lastSelectDay != null) {
                                    String lastSelectDate = DateUtil.formatDate("yyyy-MM-dd", lastSelectDay.toDate());
                                    tvLastSelectDate.setText(lastSelectDate);
                                    // The shared data is replaced before the event is posted, so a
                                    // subscriber handling REFRESH_ALLSEACHDATA reads the new
                                    // range.
                                    Constant.allSeachData.setCalendarSelectDay(selectDay);
                                    BaseEvent searchEvent = new BaseEvent();
                                    searchEvent.what = EventType.REFRESH_ALLSEACHDATA;
                                    EventBus.getDefault().post(searchEvent);
                                    // Only a completed range closes the screen; a lone first day
                                    // leaves it open for the second tap.
                                    goback();
                                    overridePendingTransition(0, R.anim.bottom_exit);
                                } else {
                                    tvLastSelectDate.setText("");
                                }
                            }
                        })
                .setStick(true)
                .setShowMonthTitleView(true)
                .setMonthTitleViewCallBack(new MonthTitleViewCallBack() {
                    @Override
                    public View getMonthTitleView(int position,Date date) {
                        View view = View.inflate(DateRangeSelectActivity.this, R.layout.layout_calendar_month_title, null);
                        TextView tvTitle = (TextView) view.findViewById(R.id.tv_month_title);
                        tvTitle.setText(DateUtil.formatDate("yyyy年MM月", date));
                        return view;
                    }
                })
                .display();

        // Scrolls to the month that holds the preselected first day; -1 is treated as no matching
        // position and leaves the scroll unchanged.
        int pos = calendarView.covertToPosition(calendarSelectDay.getFirstSelectDay());
        if (pos != -1) {
            calendarView.smoothScrollToPosition(pos);
        }

        findViewById(R.id.ibtn_reback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key closes the screen like the on-screen back button and is consumed; other
        // keys return false without reaching the superclass handler.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        }
        return false;
    }
}

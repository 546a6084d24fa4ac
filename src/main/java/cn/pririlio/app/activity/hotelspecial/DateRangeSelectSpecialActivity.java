/*
 * Lets the user pick a check-in and check-out range for the special-price hotel search, on a
 * calendar that runs from today to four months ahead. onCreate copies the shared selection from
 * Constant.specialSeachData into a local CalendarSelectDay before initView runs, because initView
 * formats both of its days straight away. Once the user picks a last day, the range is written
 * back to the shared search data, a REFRESH_ALLSEACHDATA_SPECIAL event is posted on EventBus and
 * the screen closes. The on-screen back button and the hardware back key close the screen without
 * saving.
 */
package cn.pririlio.app.activity.hotelspecial;

import android.os.Bundle;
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

// 特价酒店的入住/离店日期范围选择
public class DateRangeSelectSpecialActivity extends BaseActivity {

    /**
     * Working selection that the calendar edits. It is seeded from the shared search data and is
     * stored back only when both ends are chosen.
     */
    private CalendarSelectDay<CalendarDay> calendarSelectDay;
    private CalendarView calendarView;
    private TextView tvFirstSelectDate,tvLastSelectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_select);
        // Has to run before initView, which reads the first and last day of calendarSelectDay at
        // once.
        initSelectCalendar();
        initView();
    }

    private void initView() {
        calendarView = findViewById(R.id.calendar_view);
        tvFirstSelectDate = findViewById(R.id.tv_first_select_date);
        tvLastSelectDate = findViewById(R.id.tv_last_select_date);
        // Formats the date as year, month and day followed by the Chinese unit characters. Both
        // seeded days must be non-null here.
        String tvFirstSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日",calendarSelectDay.getFirstSelectDay().toDate());
        String tvLastSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日",calendarSelectDay.getLastSelectDay().toDate());
        tvFirstSelectDate.setText(tvFirstSelectDateStr);
        tvLastSelectDate.setText(tvLastSelectDateStr);
        //设置日期显示范围是今天至四个月后
        Date firstDay = null;
        Date lastDay = null;
        {
            // Both bounds come from one Calendar, so they share the current time of day.
            // Calendar.add clamps to the last day of the month, so a 31st moved four months into a
            // 30-day month becomes the 30th.
            Calendar c = Calendar.getInstance();
            firstDay = c.getTime();
            c.add(Calendar.MONTH, 4);
            lastDay = c.getTime();
        }
        CalendarViewWrapper.wrap(calendarView)
                .setDateRange(firstDay, lastDay)
                .setCalendarSelectDay(calendarSelectDay)
                .setSelectionMode(SelectionMode.RANGE)
                .setOnCalendarSelectDayListener(new OnCalendarSelectDayListener<CalendarDay>() {

                    @Override
                    public void onCalendarSelectDay(CalendarSelectDay<CalendarDay> calendarSelectDay) {
                        // In range mode this fires on every tap. After the first tap the end is
                        // null, so the end label is cleared and the screen stays open for the
                        // second tap.
                        CalendarDay start = calendarSelectDay.getFirstSelectDay();
                        CalendarDay end = calendarSelectDay.getLastSelectDay();
                        if (start !=null){
                            String tvFirstSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日",start.toDate());
                            tvFirstSelectDate.setText(tvFirstSelectDateStr);
                        }else {
                            tvFirstSelectDate.setText("");
                        }
                        // A non-null end means the range is complete, so this branch saves the
                        // range and closes the screen.
                        if (end !=null){
                            String tvLastSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日",end.toDate());
                            tvLastSelectDate.setText(tvLastSelectDateStr);
                            // 保存选择的日期并通知刷新数据
                            Constant.specialSeachData.setCalendarSelectDay(calendarSelectDay);
                            BaseEvent baseEvent = new BaseEvent();
                            baseEvent.what = EventType.REFRESH_ALLSEACHDATA_SPECIAL;
                            EventBus.getDefault().post(baseEvent);
                            //退出当前activity
                            goback();
                            // Uses no enter animation and the bottom slide-out for exit, matching
                            // the bottom_enter animation the opening screen uses.
                            overridePendingTransition(0, R.anim.bottom_exit);
                        }else {
                            tvLastSelectDate.setText("");
                        }
                    }
                })
                .setStick(true)
                .setShowMonthTitleView(true)
                .setMonthTitleViewCallBack(new MonthTitleViewCallBack() {
            @Override
            public View getMonthTitleView(int position, Date date) {
                //自定义年月标题
                View view = View.inflate(DateRangeSelectSpecialActivity.this,R.layout.layout_calendar_month_title,null);
                TextView textView = view.findViewById(R.id.tv_month_title);
                String text = DateUtil.formatDate("yyyy年MM月",date);
                textView.setText(text);
                return view;
            }
        }).display();

        // Scrolls to the month that holds the current check-in day. A result of -1 means the
        // calendar could not place that day in its range, for example a saved day before today,
        // and then no scroll happens.
        int position = calendarView.covertToPosition(calendarSelectDay.getFirstSelectDay());
        if (position != -1) {
            //跳转calendarView的位置
            calendarView.smoothScrollToPosition(position);
        }
        //返回按钮
        View backBtn = findViewById(R.id.ibtn_reback);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
    }

    //物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the exit animation runs. Other keys return false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        }else {
            return false;
        }
    }

    private void initSelectCalendar() {
        // Copies the two days into a new container instead of handing the shared CalendarSelectDay
        // to the calendar.
        calendarSelectDay = new CalendarSelectDay<>();
        calendarSelectDay.setFirstSelectDay(Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay());
        calendarSelectDay.setLastSelectDay(Constant.specialSeachData.getCalendarSelectDay().getLastSelectDay());
    }
}

/*
 * Lets the user pick a start and end day on a scrolling month calendar, then writes the finished
 * range back into the shared search data in Constant. initSelectCalendar seeds a local selection
 * from that shared data. initView then shows both days as text, configures the calendar in range
 * mode and scrolls to the first chosen day. Once a selection has both ends, the listener stores
 * it, posts REFRESH_ALLSEACHDATA on EventBus and closes with the bottom exit animation. The back
 * button and the back key close the same way without saving.
 */
package cn.pririlio.app.activity.main;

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

/**
 * 选择日期范围的Activity
 */
public class DateRangeSelectActivity extends BaseActivity {

    private CalendarView calendarView;
    /**
     * Local selection shown by the calendar. It starts with the shared first and last days copied
     * into a new object.
     */
    private CalendarSelectDay<CalendarDay> calendarSelectDay;
    private TextView tvFirstSelectDate;
    private TextView tvLastSelectDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_range_select);
        // Must run before initView, which reads the first and last days of this selection and
        // would fail while the object is still null.
        initSelectCalendar();
        initView();
    }

    private void initView() {
        calendarView = (CalendarView) findViewById(R.id.calendar_view);
        tvFirstSelectDate = (TextView) findViewById(R.id.tv_first_select_date);
        tvLastSelectDate = (TextView) findViewById(R.id.tv_last_select_date);

        // Both seeded days are formatted without a null check, so the shared search data is
        // expected to hold a complete range on entry.
        String firstSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日", calendarSelectDay.getFirstSelectDay().toDate());
        String lastSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日", calendarSelectDay.getLastSelectDay().toDate());
        tvFirstSelectDate.setText(firstSelectDateStr);
        tvLastSelectDate.setText(lastSelectDateStr);

        // The selectable window runs from now to four calendar months ahead; for example, opened
        // on 10 January it ends on 10 May.
        Calendar calendar = Calendar.getInstance();
        Date minDate = calendar.getTime();
        calendar.add(Calendar.MONTH, 4);
        Date maxDate = calendar.getTime();

        CalendarViewWrapper.wrap(calendarView)
                .setDateRange(minDate, maxDate)
                .setCalendarSelectDay(calendarSelectDay)
                .setSelectionMode(SelectionMode.RANGE)
                .setOnCalendarSelectDayListener(new OnCalendarSelectDayListener<CalendarDay>() {
                    @Override
                    public void onCalendarSelectDay(CalendarSelectDay<CalendarDay> calendarSelectDay) {
                        CalendarDay firstSelectDay = calendarSelectDay.getFirstSelectDay();
                        CalendarDay lastSelectDay = calendarSelectDay.getLastSelectDay();

                        // A null first day clears the label, which keeps the text in step with the
                        // calendar when the selection is reset.
                        if (firstSelectDay != null){
                            String firstSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日", firstSelectDay.toDate());
                            tvFirstSelectDate.setText(firstSelectDateStr);
                        } else {
                            tvFirstSelectDate.setText("");
                        }
                        // The last day is only set once a range is complete, so this branch is the
                        // commit point. The shared data changes here, before the event is posted,
                        // so subscribers read the new range.
                        if (lastSelectDay != null){
                            String lastSelectDateStr = DateUtil.formatDate("yyyy年MM月dd日", lastSelectDay.toDate());
                            tvLastSelectDate.setText(lastSelectDateStr);
                            Constant.allSeachData.setCalendarSelectDay(calendarSelectDay);
                            BaseEvent event=new BaseEvent();
                            event.what = EventType.REFRESH_ALLSEACHDATA;
                            EventBus.getDefault().post(event);

                            goback();
                            // Called right after goback so the closing screen uses bottom_exit
                            // with no enter animation.
                            DateRangeSelectActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
                        } else {
                            tvLastSelectDate.setText("");
                        }
                    }
                })
                .setStick(true)
                .setShowMonthTitleView(true)
                .setMonthTitleViewCallBack(new MonthTitleViewCallBack() {
                    @Override
                    public View getMonthTitleView(int position, Date date) {
                        View view = View.inflate(DateRangeSelectActivity.this, R.layout.layout_calendar_month_title, null);
                        TextView tvMonthTitle = (TextView) view.findViewById(R.id.tv_month_title);
                        tvMonthTitle.setText(DateUtil.formatDate("yyyy年MM月", date));
                        return view;
                    }
                })
                .display();

        //滚动到首个选中日期所在的位置
        int position = calendarView.covertToPosition(calendarSelectDay.getFirstSelectDay());

        // A value of -1 means the day could not be mapped to a position among the shown months, so
        // no scroll happens.
        if (position != -1) {
            calendarView.smoothScrollToPosition(position);
        }



        findViewById(R.id.ibtn_reback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
                DateRangeSelectActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed here and closes without saving; every other key returns false
        // and is left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            DateRangeSelectActivity.this.overridePendingTransition(0, R.anim.bottom_exit);
            result = true;
        }
        return result;
    }
    private void initSelectCalendar() {
        calendarSelectDay = new CalendarSelectDay<>();
        calendarSelectDay.setFirstSelectDay(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay());
        calendarSelectDay.setLastSelectDay(Constant.allSeachData.getCalendarSelectDay().getLastSelectDay());
    }
}

// Stand-in for calendarlibrary's CalendarView: a vertical list of months (a RecyclerView). Each month
// shows its title (from the MonthTitleViewCallBack when titles are on) and a week grid of days; days
// inside the date range can be tapped. In RANGE mode the first tap (or a tap on or before the first
// day) starts a new range, a later tap ends it; in SINGLE mode a tap picks one day. The selection is
// written into the given CalendarSelectDay and the listener is told after every tap. Each day cell
// has the content description "yyyy-MM-dd".
package com.sunyuan.calendarlibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sunyuan.calendarlibrary.model.CalendarDay;
import com.sunyuan.calendarlibrary.model.CalendarSelectDay;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends RecyclerView {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLOR_EDGE = Color.rgb(0xFF, 0x8A, 0x00);
    private static final int COLOR_BETWEEN = Color.rgb(0xFF, 0xE7, 0xC7);

    CalendarDay start;
    CalendarDay end;
    CalendarSelectDay<CalendarDay> selectDay = new CalendarSelectDay<>();
    SelectionMode mode = SelectionMode.RANGE;
    OnCalendarSelectDayListener<CalendarDay> listener;
    boolean stick;
    boolean showMonthTitle;
    MonthTitleViewCallBack titleCallBack;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    static CalendarDay dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    void display() {
        if (start == null) {
            start = dayOf(new Date());
        }
        if (end == null || end.compareTo(start) < 0) {
            end = start;
        }
        setAdapter(new MonthAdapter());
    }

    private int monthCount() {
        return (end.getYear() - start.getYear()) * 12 + end.getMonth() - start.getMonth() + 1;
    }

    /** The list position of the month holding the day, or -1 when it is outside the date range. */
    public int covertToPosition(CalendarDay day) {
        if (day == null || start == null || end == null) {
            return -1;
        }
        int pos = (day.getYear() - start.getYear()) * 12 + day.getMonth() - start.getMonth();
        return pos >= 0 && pos < monthCount() ? pos : -1;
    }

    private void onDayTapped(CalendarDay day) {
        CalendarDay first = selectDay.getFirstSelectDay();
        CalendarDay last = selectDay.getLastSelectDay();
        if (mode == SelectionMode.SINGLE) {
            selectDay.setFirstSelectDay(day);
            selectDay.setLastSelectDay(null);
        } else if (first == null || last != null || day.compareTo(first) <= 0) {
            selectDay.setFirstSelectDay(day);
            selectDay.setLastSelectDay(null);
        } else {
            selectDay.setLastSelectDay(day);
        }
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        if (listener != null) {
            listener.onCalendarSelectDay(selectDay);
        }
    }

    private int dp(int v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout month = new LinearLayout(parent.getContext());
            month.setOrientation(LinearLayout.VERTICAL);
            month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(month) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout month = (LinearLayout) holder.itemView;
            month.removeAllViews();
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(start.getYear(), start.getMonth(), 1);
            c.add(Calendar.MONTH, position);
            int year = c.get(Calendar.YEAR);
            int monthIndex = c.get(Calendar.MONTH);

            View title = null;
            if (showMonthTitle && titleCallBack != null) {
                title = titleCallBack.getMonthTitleView(position, c.getTime());
            }
            if (title == null) {
                TextView t = new TextView(getContext());
                t.setPadding(dp(12), dp(8), dp(12), dp(8));
                t.setText(String.format("%d-%02d", year, monthIndex + 1));
                title = t;
            }
            month.addView(title);

            LinearLayout header = row();
            for (String w : WEEK) {
                TextView t = cell();
                t.setText(w);
                header.addView(t);
            }
            month.addView(header);

            int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            LinearLayout week = row();
            for (int i = 0; i < offset; i++) {
                week.addView(cell());
            }
            for (int d = 1; d <= days; d++) {
                final CalendarDay day = new CalendarDay(year, monthIndex, d);
                TextView t = cell();
                t.setText(String.valueOf(d));
                t.setContentDescription(day.toString());
                boolean enabled = day.compareTo(start) >= 0 && day.compareTo(end) <= 0;
                t.setEnabled(enabled);
                t.setTextColor(enabled ? Color.DKGRAY : Color.LTGRAY);
                CalendarDay first = selectDay.getFirstSelectDay();
                CalendarDay last = selectDay.getLastSelectDay();
                if (day.equals(first) || day.equals(last)) {
                    t.setBackgroundColor(COLOR_EDGE);
                    t.setTextColor(Color.WHITE);
                    t.setSelected(true);
                } else if (first != null && last != null && day.compareTo(first) > 0 && day.compareTo(last) < 0) {
                    t.setBackgroundColor(COLOR_BETWEEN);
                }
                if (enabled) {
                    t.setOnClickListener(v -> onDayTapped(day));
                }
                week.addView(t);
                if (week.getChildCount() == 7) {
                    month.addView(week);
                    week = row();
                }
            }
            if (week.getChildCount() > 0) {
                while (week.getChildCount() < 7) {
                    week.addView(cell());
                }
                month.addView(week);
            }
        }

        @Override
        public int getItemCount() {
            return monthCount();
        }

        private LinearLayout row() {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            return row;
        }

        private TextView cell() {
            TextView t = new TextView(getContext());
            t.setGravity(Gravity.CENTER);
            t.setLayoutParams(new LinearLayout.LayoutParams(0, dp(44), 1f));
            return t;
        }
    }
}

/*
 * Builds three wheels for year, month and day in a horizontal row and adds the row to the given
 * view. initDateTimePicker must run before getTime, because it creates the wheels. The selected
 * indices are mapped back to a date by adding the start year and 1 to the month and day. A
 * listener on the year and month wheels refills the day wheel whenever either changes, so the day
 * list always matches the chosen month's length.
 */
package cn.pririlio.app.entity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.pririlio.app.adapter.StringsAdapter;
import cn.pririlio.app.widget.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day wheels inside the given view (a ViewGroup, e.g. the root of
 * dialog_timepicker). The day wheel follows the length of the chosen month.
 */
public class WheelMain {
    /**
     * Year wheel range, both ends included: 2100 - 1900 + 1 = 201 entries, index 0 being 1900.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private final View view;
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * Shows the wheels set to the given date; month is 0-based (Calendar.MONTH).
     */
    public void initDateTimePicker(int year, int month, int day) {
        // Runs first, because every step below uses the wheel fields.
        createWheels();

        String[] years = new String[END_YEAR - START_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(START_YEAR + i);
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = String.format(Locale.US, "%02d", i + 1);
        }

        wv_year.setAdapter(new StringsAdapter(years, false));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // Out-of-range years are clamped: 2024 gives index 124, 1850 gives 0 and 2200 gives 200.
        wv_year.setCurrentItem(Math.max(0, Math.min(years.length - 1, year - START_YEAR)));

        wv_month.setAdapter(new StringsAdapter(months, false));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        // month is 0-based, so 0 is January (label "01") and values outside 0..11 are clamped.
        wv_month.setCurrentItem(Math.max(0, Math.min(11, month)));

        // Must run after year and month are set, because the day count is read from their current
        // items.
        fillDays();
        wv_day.setCyclic(true);
        wv_day.setLabel("日");
        // day is 1-based; 31 for April (month 3, 30 days) gives min(29, 30) = index 29, that is
        // the 30th.
        wv_day.setCurrentItem(Math.max(0, Math.min(daysInMonth() - 1, day - 1)));

        // Remembers the day index before refilling, then clamps it to the new month's length: 31
        // January changed to February 2024 (29 days) becomes index 28, day 29.
        WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int current = wv_day.getCurrentItem();
                fillDays();
                wv_day.setCurrentItem(Math.min(current, daysInMonth() - 1));
            }
        };
        // Only year and month listen, since moving the day wheel never changes how many days there
        // are.
        wv_year.addChangingListener(listener);
        wv_month.addChangingListener(listener);
    }

    /**
     * The chosen date as yyyy-MM-dd.
     */
    public String getTime() {
        // Locale.US keeps ASCII digits; indices 124, 0 and 4 give "2024-01-05".
        return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
    }

    private void createWheels() {
        // Repeated initDateTimePicker calls reuse the existing wheels instead of adding a second
        // row.
        if (wv_year != null) {
            return;
        }
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        wv_year = new WheelView(view.getContext());
        wv_month = new WheelView(view.getContext());
        wv_day = new WheelView(view.getContext());
        // Width weights 1.2 : 1 : 1 give the year wheel a little more room for four digits.
        row.addView(wv_year, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.2f));
        row.addView(wv_month, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(wv_day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // If the view is not a ViewGroup, the wheels are still created and readable but never
        // shown.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, and setting day 1 keeps a large current day (for example
        // 31) from rolling into the next month before the maximum is read.
        calendar.clear();
        calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void fillDays() {
        int count = daysInMonth();
        String[] days = new String[count];
        // Two-digit labels, "01" to "28".."31".
        for (int i = 0; i < count; i++) {
            days[i] = String.format(Locale.US, "%02d", i + 1);
        }
        wv_day.setAdapter(new StringsAdapter(days, false));
    }
}

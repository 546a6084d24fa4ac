/*
 * Static helpers for turning dates and calendars into text and back, writing elapsed time as text,
 * building calendars, reading the screen size, counting string widths, parsing numbers leniently
 * and mapping gender codes to titles. The three shared formatters serve both the parse and the
 * format methods, so changing one pattern changes both directions at once. The parse and number
 * helpers catch their own errors, print the stack trace and return null or 0 instead of throwing.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static final String GENDER_MAN_VALUE = "1";//男
    public static final String GENDER_WOMAN_VALUE = "2";//女
    public static final String GENDER_DEFAULT_VALUE = "0";//保密
    public static final String GENDER_MAN_TITLE = "男";//男
    public static final String GENDER_WOMAN_TITLE = "女";//女
    public static final String GENDER_DEFAULT_TITLE = "保密";//保密

    /**
     * Returns null both for null or empty input and for text that does not match yyyy-MM-dd, so
     * callers cannot tell the two cases apart.
     */
    public static Date stringToDate(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return dateFormat.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Date stringToDateTime(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return dateTimeFormat.parse(string);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Splits end minus begin into whole days, hours, minutes and seconds, each step subtracting
     * the larger units already counted. For example, a span of 90061000 ms gives 1 day, 25-24 = 1
     * hour, 1501-1440-60 = 1 minute and 1 second. Returns null if either date is null.
     */
    public static String getTimeSpan(Date beginDate, Date endDate) {
        if (beginDate != null && endDate != null) {
            long timeSpan = endDate.getTime() - beginDate.getTime();
            long day = timeSpan / (24L * 3600L * 1000L);
            long hour = timeSpan / (3600L * 1000L) - day * 24L;
            long minute = timeSpan / (60L * 1000L) - day * 24L * 60L - hour * 60L;
            long sec = timeSpan / 1000L - day * 24L * 60L * 60L - hour * 60L * 60L - minute * 60L;
            return day + "天" + hour + "小时" + minute + "分" + sec + "秒";
        }
        return null;
    }

    public static String dateToString(Date date) {
        return dateFormat.format(date);
    }

    public static String dateTimeToString(Date date) {
        return dateTimeFormat.format(date);
    }

    /**
     * Starts from epoch 0, so every field not copied from now keeps its epoch-0 value in the
     * default time zone. It then copies year, month, day and hour from the current time, which
     * means minutes, seconds and milliseconds do not follow the clock.
     */
    public static Calendar getDefaultCalendar() {
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, now.get(Calendar.DATE));
        calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));

        return calendar;
    }

    /**
     * Same as getDefaultCalendar but with hour and minute also set to 0, giving the start of
     * today; seconds and milliseconds are still those of epoch 0.
     */
    public static Calendar getDateCalendar() {
        Calendar calendar = getDefaultCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        return calendar;
    }

    public static String getDateTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        return dateTimeFormat.format(calendar.getTime());
    }

    /**
     * Joins date, the Chinese weekday name and the time with single spaces; a null calendar gives
     * null.
     */
    public static String getScheduleTime(Calendar calendar) {
        if (calendar == null) {
            return null;
        }

        return String.format("%s %s %s", dateFormat.format(calendar.getTime()), getWeekDay(calendar.get(Calendar.DAY_OF_WEEK)), timeFormat.format(calendar.getTime()));
    }

    /**
     * Returns 0 when context is null instead of throwing; getScreenHeight below does the same.
     */
    public static int getScreenWidth(Context context) {
        return (context == null) ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return (context == null) ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True only for chars whose code is below 128, because integer division by 128 gives 0 just
     * there; ASCII counts as a letter and every other char does not.
     */
    public static boolean isLetter(char c) {
        return (int) c / 128 == 0;
    }

    /**
     * Treats null, whitespace-only text and the word null in any letter case, with or without
     * surrounding spaces, all as null.
     */
    public static boolean isNull(String string) {
        return (string == null) || string.trim().equals("") || string.trim().equalsIgnoreCase("null");
    }

    /**
     * Each ASCII char adds 1 and any other char adds 2, so "ab中" gives 4; null gives 0.
     */
    public static int length(String string) {
        if (string == null) {
            return 0;
        }

        int len = 0;
        for (char c : string.toCharArray()) {
            len = isLetter(c) ? (len + 1) : (len + 2);
        }

        return len;
    }

    /**
     * content must not be null. For example, "a中" gives 0.5 + 1 = 1.5, which is rounded up to 2.
     */
    public static double getLength(String content) {
        double valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，每个中文字符长度为1，其他字符长度为0.5
        for (int i = 0; i < content.length(); i++) {
            // 获取一个字符
            String temp = content.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为1
                valueLength += 1;
            } else {
                // 其他字符长度为0.5
                valueLength += 0.5;
            }
        }
        //进位取整
        return Math.ceil(valueLength);
    }

    /**
     * Keeps at most length chars and appends "..." only when it cuts; a 10-char string with length
     * 4 becomes 7 chars. Null and short strings are returned unchanged.
     */
    public static String getStringByLength(String string, int length) {
        if (string != null) {
            if (string.length() > length) {
                return string.substring(0, length) + "...";
            }
        }

        return string;
    }

    /**
     * Returns 0 for null, empty or unparsable text, so a result of 0 does not prove the text was
     * "0".
     */
    public static float stringToFloat(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return Float.valueOf(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0f;
    }

    /**
     * Returns 0 for null, empty, unparsable or out-of-int-range text, the same as for a real "0".
     */
    public static int stringToInt(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                return Integer.valueOf(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Any title other than the two known titles, including null, maps to GENDER_DEFAULT_VALUE.
     */
    public static String getGenderValue(String title) {
        if (GENDER_MAN_TITLE.equals(title)) {
            return GENDER_MAN_VALUE;
        } else if (GENDER_WOMAN_TITLE.equals(title)) {
            return GENDER_WOMAN_VALUE;
        } else {
            return GENDER_DEFAULT_VALUE;
        }
    }

    /**
     * Any code other than the two known codes, including null, maps to GENDER_DEFAULT_TITLE.
     */
    public static String getGenderTitle(String value) {
        if (GENDER_MAN_VALUE.equals(value)) {
            return GENDER_MAN_TITLE;
        } else if (GENDER_WOMAN_VALUE.equals(value)) {
            return GENDER_WOMAN_TITLE;
        } else {
            return GENDER_DEFAULT_TITLE;
        }
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value; SUNDAY and any value outside MONDAY..SATURDAY fall to
     * the default branch and give the Sunday name.
     */
    public static String getWeekDay(int day) {
        switch (day) {
            case Calendar.MONDAY:
                return "星期一";
            case Calendar.TUESDAY:
                return "星期二";
            case Calendar.WEDNESDAY:
                return "星期三";
            case Calendar.THURSDAY:
                return "星期四";
            case Calendar.FRIDAY:
                return "星期五";
            case Calendar.SATURDAY:
                return "星期六";
            default:
                return "星期日";
        }
    }
}

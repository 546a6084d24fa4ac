package cn.pririlio.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the stay dates.
 */
public class DateUtil {

    private static final String[] PARSE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy年MM月dd日"
    };

    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String formatDate(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Formats a date given as text (yyyy-MM-dd with an optional time, or Unix seconds /
     * milliseconds). Text that is not a date is returned unchanged; null gives "".
     */
    public static String formatDate(String pattern, String date) {
        if (date == null) {
            return "";
        }
        Date d = parse(date);
        return d == null ? date : formatDate(pattern, d);
    }

    /**
     * Greeting word for the time of day: 早上 5-9, 上午 9-11, 中午 11-13, 下午 13-18, 晚上
     * 18-24, 凌晨 0-5.
     */
    public static String getTimeString() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 5) {
            return "凌晨";
        } else if (hour < 9) {
            return "早上";
        } else if (hour < 11) {
            return "上午";
        } else if (hour < 13) {
            return "中午";
        } else if (hour < 18) {
            return "下午";
        }
        return "晚上";
    }

    /**
     * True when the current time of day is at or after h1:m1 and before h2:m2 (a range that
     * passes midnight, e.g. 22:00-06:00, is understood as such).
     */
    public static boolean atTheCurrentTime(int beginHour, int beginMin, int endHour, int endMin) {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        int begin = beginHour * 60 + beginMin;
        int end = endHour * 60 + endMin;
        if (begin <= end) {
            return current >= begin && current < end;
        }
        return current >= begin || current < end;
    }

    /**
     * Whole calendar days from the first date to the second (the number of nights for a stay),
     * e.g. 05-01 to 05-03 gives 2; negative when the second date is earlier.
     */
    public static int getTwoDay(Date start, Date end) {
        if (start == null || end == null) {
            return 0;
        }
        long startDay = dayNumber(start);
        long endDay = dayNumber(end);
        return (int) (endDay - startDay);
    }

    /**
     * Same as getTwoDay(Date, Date) for dates given as text (yyyy-MM-dd); 0 when either is not a
     * date.
     */
    public static int getTwoDay(String start, String end) {
        Date s = parse(start);
        Date e = parse(end);
        if (s == null || e == null) {
            return 0;
        }
        return getTwoDay(s, e);
    }

    /**
     * 今天 or 明天 for today and tomorrow, otherwise the weekday (周一 ... 周日).
     */
    public static String getTodayOrWeek(Date date) {
        if (date == null) {
            return "";
        }
        int diff = getTwoDay(new Date(), date);
        if (diff == 0) {
            return "今天";
        } else if (diff == 1) {
            return "明天";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    private static long dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        long local = calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(local, 24L * 60 * 60 * 1000);
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 0) {
            return null;
        }
        if (value.matches("\\d{9,13}")) {
            long number = Long.parseLong(value);
            return new Date(value.length() <= 10 ? number * 1000 : number);
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}

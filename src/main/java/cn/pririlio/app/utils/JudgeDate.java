package cn.pririlio.app.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks whether a text is a date in a given pattern.
 */
public class JudgeDate {

    /**
     * True when the whole value parses strictly (not leniently) with pattern, e.g. "2020-02-30"
     * is not a yyyy-MM-dd date. null or empty values are not dates.
     */
    public static boolean isDate(String value, String pattern) {
        if (value == null || value.length() == 0 || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value.trim(), position);
        return date != null && position.getIndex() == value.trim().length();
    }
}

package cn.pririlio.app.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * General helpers used across the app. init must be called once (MyApplication does) before the
 * dp/sp conversions and before colour resource ids are resolved.
 */
public class ZUtil {

    private static Context mContext;

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public static void init(Context context) {
        mContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Sets any value as the text of a TextView: CharSequences (spans kept) as they are, other
     * values by String.valueOf, null as "". A null view is ignored.
     */
    public static void setTextOfTextView(TextView textView, Object value) {
        if (textView == null) {
            return;
        }
        if (value == null) {
            textView.setText("");
        } else if (value instanceof CharSequence) {
            textView.setText((CharSequence) value);
        } else {
            textView.setText(String.valueOf(value));
        }
    }

    /**
     * Sets the text and puts the cursor at its end. null sets "".
     */
    public static void setTextOfEditText(EditText editText, String value) {
        if (editText == null) {
            return;
        }
        String text = value == null ? "" : value;
        editText.setText(text);
        try {
            editText.setSelection(editText.getText().length());
        } catch (Exception ignored) {
        }
    }

    public static int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics()) + 0.5f);
    }

    public static int sp2px(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics()) + 0.5f);
    }

    private static android.util.DisplayMetrics displayMetrics() {
        if (mContext != null) {
            return mContext.getResources().getDisplayMetrics();
        }
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || isNullOrEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Colours the characters from start (inclusive) to end (exclusive). color is a colour value,
     * or an R.color id (0x7f......), which is resolved first.
     */
    public static Spannable getColorString(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int[] range = clamp(span.length(), start, end);
        if (range[0] < range[1]) {
            span.setSpan(new ForegroundColorSpan(resolveColor(color)), range[0], range[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Sets the text size (in sp) of the characters from start (inclusive) to end (exclusive).
     */
    public static Spannable getSizeChangeString(String text, int start, int end, int sizeSp) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int[] range = clamp(span.length(), start, end);
        if (range[0] < range[1]) {
            span.setSpan(new AbsoluteSizeSpan(sizeSp, true), range[0], range[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Resizes sizeLength characters from sizeStart to sizeSp (sp) and colours colorLength
     * characters from colorStart. colorRes is an R.color id or a colour value.
     */
    public static Spannable getColorAndSizeString(String text, int sizeStart, int sizeLength, int sizeSp,
                                                  int colorStart, int colorLength, int colorRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        int[] sizeRange = clamp(span.length(), sizeStart, sizeStart + sizeLength);
        if (sizeRange[0] < sizeRange[1]) {
            span.setSpan(new AbsoluteSizeSpan(sizeSp, true), sizeRange[0], sizeRange[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int[] colorRange = clamp(span.length(), colorStart, colorStart + colorLength);
        if (colorRange[0] < colorRange[1]) {
            span.setSpan(new ForegroundColorSpan(resolveColor(colorRes)), colorRange[0], colorRange[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    private static int[] clamp(int length, int start, int end) {
        int s = Math.max(0, Math.min(start, length));
        int e = Math.max(0, Math.min(end, length));
        return new int[]{s, e};
    }

    /**
     * Values with the application package byte 0x7f and a resource type byte are R ids; colours
     * that look the same would need an alpha of 0x7f, which the app never uses.
     */
    private static int resolveColor(int colorOrRes) {
        if ((colorOrRes >>> 24) == 0x7f && ((colorOrRes >> 16) & 0xff) != 0 && mContext != null) {
            try {
                return ContextCompat.getColor(mContext, colorOrRes);
            } catch (Exception ignored) {
            }
        }
        return colorOrRes;
    }

    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / w, (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    /**
     * Rounds a number given as text to the given number of decimals (half up), e.g. "12.5" with 0
     * gives "13". Text that is not a number is returned unchanged; null or empty gives "0".
     */
    public static String getCurrentNum(String number, int decimals) {
        if (isNullOrEmpty(number)) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(number.trim());
            return value.setScale(Math.max(0, decimals), RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /**
     * Formats a float with a DecimalFormat pattern, e.g. 180.5 with "#.00" gives "180.50".
     */
    public static String getFloat(float value, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static boolean isEmail(String email) {
        return !isNullOrEmpty(email) && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * Masks the middle of a phone number: 13812345678 gives 138****5678. Numbers shorter than 7
     * characters are returned unchanged; null gives "".
     */
    public static String getSecretPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static void cleanAllNotifcationMessage(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

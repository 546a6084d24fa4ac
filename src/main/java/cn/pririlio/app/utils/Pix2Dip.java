/*
 * Converts dp to pixels from the context's screen density.
 */
package cn.pririlio.app.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class Pix2Dip {

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest.
        return (int) (dp * scale + 0.5f);
    }
}

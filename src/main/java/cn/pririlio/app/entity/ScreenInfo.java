package cn.pririlio.app.entity;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the screen an Activity is shown on.
 */
public class ScreenInfo {
    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.height = metrics.heightPixels;
    }

    public int getHeight() {
        return height;
    }
}

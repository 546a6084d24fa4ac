/*
 * Detects an Android navigation bar in two ways. checkDeviceHasNavigationBar reads the framework's
 * config_showNavigationBar setting and lets the qemu.hw.mainkeys system property override it. If
 * that lookup throws before any value is read, it falls back to checking that the device has no
 * physical menu or back key. addOnNavigationBarChangeListener instead measures, on each layout of
 * the window, how far the decor view's bottom lies below the content view's bottom, and treats a
 * gap near the platform's navigation_bar_height as a bar.
 */
package cn.pririlio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;

import java.lang.reflect.Method;

public class NavBarUtil {

    /**
     * 检查是否存在NavigationBar
     *
     * @param context
     * @return
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        Boolean hasNavigationBar = null;
        try {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
            hasNavigationBar = rs.getBoolean(id);
            // SystemProperties is reached by reflection, so any failure here lands in the catch
            // below.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");

            // An override of 1 means hardware keys and so no bar, and 0 forces a bar; any other
            // value keeps the resource value.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only when the resource itself could not be read; if just the property lookup failed,
            // the resource value already set stands.
            if (hasNavigationBar == null) {
                hasNavigationBar = checkPhysicalKeyExist(context);
            }
        }
        return hasNavigationBar;
    }

    /**
     * 是否没有物理按键（菜单键和返回键都不存在）
     *
     * @param context
     * @return
     */
    public static boolean checkPhysicalKeyExist(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    private static boolean checkNavHeight(int navHeight, int navBarSize) {
        // The gap must lie strictly between half and one and a half bar heights. For a 126 px bar
        // that is 63 < gap < 189, so a 126 px gap passes and an 800 px keyboard-sized gap does
        // not.
        return navHeight < (navBarSize / 2f + navBarSize)
                && navHeight > (navBarSize - navBarSize / 2f);
    }

    /**
     * 监听底部navigation bar的高度变化
     * <p>
     * 在非navigation bar高度变化的情况下，也会触发此方法
     *
     * @param listener
     */
    public static void addOnNavigationBarChangeListener(final Activity activity, final OnNavigationBarChangeListener listener) {
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mHasNavBar = false;//是否曾经有过navigationBar

            @Override
            public void onGlobalLayout() {
                View decorView = activity.getWindow().getDecorView();
                View contentView = activity.findViewById(Window.ID_ANDROID_CONTENT);
                int navigationBarId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                int navigationBarHeight = activity.getResources().getDimensionPixelSize(navigationBarId);
                boolean hasNavBar;//是否有navigationBar（navigation bar可以通过设置关闭或开启，所以进行navigation bar高度判断）

                int[] decorXY = new int[2];//用于存储窗口内X,Y坐标
                decorView.getLocationInWindow(decorXY);
                int[] contentXY = new int[2];
                contentView.getLocationInWindow(contentXY);
                int decorHeight = decorXY[1] + decorView.getHeight();//DecorView底部的位置
                int contentHeight = contentXY[1] + contentView.getHeight();

                hasNavBar = decorHeight > contentHeight
                        && checkNavHeight(decorHeight - contentHeight, navigationBarHeight);

                // Once a bar has been seen, this stays true for the life of this listener.
                if (!mHasNavBar)
                    mHasNavBar = hasNavBar;

                if (listener != null) {
                    // The raw gap is passed even when hasNavBar is false, for example 0 when the
                    // content reaches the decor's bottom.
                    listener.onNavigationBarChange(mHasNavBar, hasNavBar, decorHeight - contentHeight);
                }
            }
        });
    }

    public interface OnNavigationBarChangeListener {

        /**
         * @param mHasNavBar   有过 INavigationBar
         * @param hasNavBar    现在有 INavigationBar
         * @param navBarHeight DecorView底部与内容布局底部的差值
         */
        void onNavigationBarChange(boolean mHasNavBar, boolean hasNavBar, int navBarHeight);
    }

}

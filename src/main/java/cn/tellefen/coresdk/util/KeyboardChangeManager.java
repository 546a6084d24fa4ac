/*
 * Reports soft keyboard show and hide by watching the visible height of the Activity's window on
 * every global layout. The constructor hooks the content view's tree observer, the listener
 * receives the changes, and destroy unhooks the observer.
 */
package cn.tellefen.coresdk.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

/**
 * 监听软键盘高度变化工具类
 *
 */
public class KeyboardChangeManager implements ViewTreeObserver.OnGlobalLayoutListener {

    private KeyBoardChangeListener mKeyBoardChangeListener;

    public void setKeyBoardListener(KeyBoardChangeListener mKeyBoardChangeListener) {
        this.mKeyBoardChangeListener = mKeyBoardChangeListener;
    }

    public interface KeyBoardChangeListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private View mContentView;//Activity最外层布局
    private int mOriginHeight;//Activity最外层布局变化的初始高度
    private int mPreHeight;//Activity最外层布局上一次的高度

    /**
     * A null activity or a missing content view leaves the manager without an observer, so the
     * listener is never called.
     */
    public KeyboardChangeManager(@NonNull Activity activity) {
        if (activity == null) return;
        mContentView = findContentView(activity);
        if (mContentView != null) {
            addContentTreeObserver();
        }
    }


    private View findContentView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * 获取Activity最外层布局，来监听布局高度变化
     *
     */
    private void addContentTreeObserver() {
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        // Nothing is recorded until a listener is set, so the baseline height is taken on the
        // first layout after setKeyBoardListener.
        if (mKeyBoardChangeListener == null) return;
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);

        int currHeight = r.bottom - r.top;
        // A zero height is ignored, since an mPreHeight of 0 marks that no baseline exists yet.
        if (currHeight == 0)
            return;

        boolean hasChange = false;
        // The first non-zero height becomes both the baseline and the previous height, and nothing
        // is reported. Later calls report only when the height differs from the previous one.
        if (mPreHeight == 0) {
            mPreHeight = currHeight;
            mOriginHeight = currHeight;
        } else {
            if (mPreHeight != currHeight) {
                hasChange = true;
                mPreHeight = currHeight;
            } else {
                hasChange = false;
            }
        }

        if (hasChange) {
            // Returning to the baseline height means the keyboard is hidden, reported with height
            // 0.
            if (mOriginHeight == currHeight) {
                mKeyBoardChangeListener.onKeyboardChange(false, 0);
            } else {
                int temp = mOriginHeight - currHeight;
                // A shrink of more than a quarter of the screen height counts as keyboard shown. On
                // a 2000 px screen that is more than 500 px. A smaller shrink is reported as not
                // shown, with its height.
                if (temp > DisplayUtil.SCREEN_HEIGHT_PIXELS * .25f) {
                    mKeyBoardChangeListener.onKeyboardChange(true, temp);
                } else {
                    mKeyBoardChangeListener.onKeyboardChange(false, temp);
                }
            }
        }
    }

    public void destroy() {
        // removeOnGlobalLayoutListener exists from API 16; below that, the observer stays
        // registered.
        if (mContentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

}

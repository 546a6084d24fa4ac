package cn.pririlio.app.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an Activity's content for the soft keyboard, by the height of the visible window frame
 * (as cn.tellefen.coresdk.util.KeyboardChangeManager does). The first measured height is taken
 * as the height without keyboard; a shrink by more than a quarter of the screen height counts as
 * the keyboard showing, and a return above that as it hiding. The state found at the first
 * measured layout is reported too (normally "hidden"), then each change once.
 */
public class KeyboardStateObserver {

    private final View mContentView;
    private OnKeyboardVisibilityListener listener;
    private int mOriginHeight;
    private boolean keyboardShowing;
    private boolean reported;

    public static KeyboardStateObserver getKeyboardStateObserver(Activity activity) {
        return new KeyboardStateObserver(activity);
    }

    private KeyboardStateObserver(Activity activity) {
        mContentView = activity == null ? null : activity.findViewById(android.R.id.content);
        if (mContentView != null) {
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        }
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mContentView.getWindowVisibleDisplayFrame(r);
        int currHeight = r.bottom - r.top;
        // Zero means the window is not laid out yet.
        if (currHeight <= 0) {
            return;
        }
        if (mOriginHeight == 0 || currHeight > mOriginHeight) {
            mOriginHeight = currHeight;
        }
        int screenHeight = mContentView.getResources().getDisplayMetrics().heightPixels;
        boolean showing = mOriginHeight - currHeight > screenHeight / 4;
        if (showing != keyboardShowing || !reported) {
            keyboardShowing = showing;
            reported = true;
            if (listener != null) {
                if (showing) {
                    listener.onKeyboardShow();
                } else {
                    listener.onKeyboardHide();
                }
            }
        }
    }

    public void setKeyboardVisibilityListener(OnKeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardVisibilityListener {
        void onKeyboardShow();

        void onKeyboardHide();
    }
}

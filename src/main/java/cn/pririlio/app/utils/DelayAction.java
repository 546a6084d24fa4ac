package cn.pririlio.app.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * A one-second ticker on the main thread. start() calls onStart and onTime(0) at once, then
 * onTime(elapsed seconds) every second while elapsed is below the given seconds, and onStop when
 * they have passed (for 0 seconds, after one second). The ticking ends silently when the Activity
 * is finishing or destroyed.
 */
public class DelayAction {

    private static final long TICK_MS = 1000;

    private final Activity mActivity;
    private final int mSeconds;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimeListener mListener;
    private int mElapsed;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (isActivityGone()) {
                mRunning = false;
                return;
            }
            mElapsed++;
            if (mElapsed >= mSeconds) {
                mRunning = false;
                if (mListener != null) {
                    mListener.onStop();
                }
            } else {
                if (mListener != null) {
                    mListener.onTime(mElapsed);
                }
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public DelayAction(Activity activity, int seconds) {
        this.mActivity = activity;
        this.mSeconds = seconds;
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.mListener = listener;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mElapsed = 0;
        if (mListener != null) {
            mListener.onStart();
            mListener.onTime(0);
        }
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private boolean isActivityGone() {
        return mActivity != null && (mActivity.isFinishing() || mActivity.isDestroyed());
    }

    public interface OnTimeListener {
        void onStart();

        void onTime(int second);

        void onStop();
    }
}

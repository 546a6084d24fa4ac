/*
 * Draws a horizontal track with a highlighted span between two round thumbs and lets the user drag
 * whichever thumb is nearer the touch. Thumb positions are stored as progress 0..100 and mapped
 * linearly onto the track between trackLeft and trackRight, and touch x is mapped back the same
 * way. A drag reports onProgressBefore on touch down, onProgressChanged with both ends converted
 * by toValue after each thumb movement, and onProgressAfter on release or cancel. Setting progress
 * from code only redraws and does not notify the listener.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range bar with two thumbs (low and high) on one track.
 * <p>
 * Positions are progress values from 0 to 100 (setProgressLow / setProgressHigh). The listener
 * gets the range on the value scale of this app's age filter: value = 18 + progress * 0.42, so
 * 0..100 maps to 18..60 (the inverse of the (age - 18) / 0.42 that callers pass in).
 */
public class SeekBarPressure extends View {

    private static final double MAX_PROGRESS = 100;
    private static final double VALUE_MIN = 18;
    private static final double VALUE_STEP = 0.42;

    /**
     * Which thumb, if any, the current gesture is dragging.
     */
    private static final int NONE = 0;
    private static final int LOW = 1;
    private static final int HIGH = 2;

    private double progressLow = 0;
    private double progressHigh = MAX_PROGRESS;
    private int dragging = NONE;
    private OnSeekBarChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF rect = new RectF();

    public SeekBarPressure(Context context) {
        this(context, null);
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setColor(0xFFE0E0E0);
        rangePaint.setColor(resolveAccent(context));
        thumbPaint.setColor(0xFFFFFFFF);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(density);
        thumbBorderPaint.setColor(0xFFCCCCCC);
    }

    /**
     * Uses the theme's colorAccent when it resolves to a plain colour value; otherwise a fixed
     * blue.
     */
    private static int resolveAccent(Context context) {
        android.util.TypedValue value = new android.util.TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= android.util.TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= android.util.TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return 0xFF1E90FF;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /** Low thumb position, 0..100; kept at or below the high thumb. */
    public void setProgressLow(double progress) {
        // Bounded by the current high thumb, so set the high one first when the new low may exceed
        // the old high; with high at 50, setProgressLow(70) stores 50.
        progressLow = clamp(progress, 0, progressHigh);
        invalidate();
    }

    /** High thumb position, 0..100; kept at or above the low thumb. */
    public void setProgressHigh(double progress) {
        // Bounded below by the current low thumb; with low at 30, setProgressHigh(10) stores 30.
        progressHigh = clamp(progress, progressLow, MAX_PROGRESS);
        invalidate();
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    private float thumbRadius() {
        return 11 * density;
    }

    private float trackLeft() {
        // Insetting by the thumb radius plus 1dp keeps a thumb at 0 or 100 drawn fully inside the
        // padding.
        return getPaddingLeft() + thumbRadius() + density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius() - density;
    }

    private float xOf(double progress) {
        return (float) (trackLeft() + (trackRight() - trackLeft()) * progress / MAX_PROGRESS);
    }

    /**
     * Inverse of xOf, clamped to 0..100; with a 200px track starting at x = 24, x = 124 gives 50.
     * A view too narrow to have a track yields 0.
     */
    private double progressOf(float x) {
        float width = trackRight() - trackLeft();
        if (width <= 0) {
            return 0;
        }
        return clamp((x - trackLeft()) * MAX_PROGRESS / width, 0, MAX_PROGRESS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for a thumb plus 2dp above and below; the width prefers 200dp but yields to
        // the parent's spec.
        int desiredHeight = (int) (thumbRadius() * 2 + 4 * density) + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) (200 * density);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track runs along the middle of the padded area; half is the track's half-thickness,
        // 2dp.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = 2 * density;
        rect.set(trackLeft(), cy - half, trackRight(), cy + half);
        canvas.drawRoundRect(rect, half, half, trackPaint);
        float lowX = xOf(progressLow);
        float highX = xOf(progressHigh);
        rect.set(lowX, cy - half, highX, cy + half);
        canvas.drawRect(rect, rangePaint);
        float r = thumbRadius();
        canvas.drawCircle(lowX, cy, r, thumbPaint);
        canvas.drawCircle(lowX, cy, r, thumbBorderPaint);
        canvas.drawCircle(highX, cy, r, thumbPaint);
        canvas.drawCircle(highX, cy, r, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float lowDistance = Math.abs(x - xOf(progressLow));
                float highDistance = Math.abs(x - xOf(progressHigh));
                // The nearer thumb wins; when both are equally far, as when they sit on top of
                // each other, a touch left of them picks low and any other picks high, so
                // overlapping thumbs can still be pulled apart either way.
                if (lowDistance < highDistance || (lowDistance == highDistance && x < xOf(progressLow))) {
                    dragging = LOW;
                } else {
                    dragging = HIGH;
                }
                // Keeps a scrolling parent from taking over the gesture while a thumb is dragged.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onProgressBefore();
                }
                // The thumb jumps to the touch point at once, not only on the first move.
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only ends a drag this view started, so each onProgressAfter pairs with an
                // onProgressBefore.
                if (dragging != NONE) {
                    moveThumb(x);
                    dragging = NONE;
                    if (listener != null) {
                        listener.onProgressAfter();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        double progress = progressOf(x);
        if (dragging == LOW) {
            // A thumb dragged past the other stops at it instead of swapping places.
            progressLow = Math.min(progress, progressHigh);
        } else if (dragging == HIGH) {
            progressHigh = Math.max(progress, progressLow);
        } else {
            return;
        }
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, toValue(progressLow), toValue(progressHigh));
        }
    }

    /**
     * Maps progress onto the listener's scale: 50 gives 18 + 21 = 39, 100 gives 60.
     */
    private static double toValue(double progress) {
        // Rounded to 1/1000 so that whole values are not truncated to the one below.
        return Math.round((VALUE_MIN + progress * VALUE_STEP) * 1000) / 1000.0;
    }

    /**
     * Callbacks around a drag: onProgressBefore once on touch down, onProgressChanged after each
     * thumb move with both ends on the 18..60 scale, onProgressAfter once on release or cancel.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        void onProgressBefore();

        void onProgressAfter();
    }
}

/*
 * Keeps a current index into a WheelAdapter plus a pixel offset, and draws the items around that
 * index shifted by the offset. Drags feed doScroll directly; flings and the settle after release
 * run through a Scroller that computeScroll drains frame by frame into doScroll, so every kind of
 * movement changes the wheel the same way. doScroll turns each full item height of offset into a
 * change of current item and notifies listeners through changeItem; settle then animates the
 * leftover offset to zero or on to the next item. Each item is twice TEXT_SIZE high.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable wheel of texts. It shows the current item in the middle between two lines, with
 * the neighbouring items fading out above and below. Dragging or flinging moves the current
 * item one item per item height; on release the wheel settles on the nearest item. Every change
 * of the current item (by touch or by setCurrentItem) is reported to the changing listeners.
 */
public class WheelView extends View {

    /** Text size of the items in pixels; may be changed after setAdapter. */
    public int TEXT_SIZE;

    /**
     * Five rows tall: the current item plus two above and two below.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SETTLE_DURATION = 200;

    private WheelAdapter adapter;
    /**
     * Index into the adapter; the setters and doScroll keep it within 0..count-1 while there are
     * items.
     */
    private int currentItem;
    private boolean isCyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    /** Offset of the drawn items from their resting place, in pixels (positive = moved down). */
    private int scrollingOffset;
    private final Scroller scroller;
    /**
     * Scroller position already applied to scrollingOffset; computeScroll passes only the
     * difference since the last frame to doScroll.
     */
    private int lastScrollerY;
    /**
     * True while the Scroller runs a settle animation and false during a fling; decides what
     * computeScroll does when the Scroller finishes.
     */
    private boolean settling;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private boolean dragging;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16sp in pixels; a scale of 2 gives 32, making each item 64px high.
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        itemPaint.setColor(0xFF999999);
        valuePaint.setColor(0xFF333333);
        valuePaint.setFakeBoldText(true);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setClickable(true);
    }

    /**
     * Sets the items. The current item is kept when the new adapter has it, otherwise it becomes
     * the last item (0 for an empty adapter); listeners are not told of this adjustment.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (currentItem >= count) {
            // A current index 7 with a new 5-item adapter becomes 4.
            currentItem = Math.max(0, count - 1);
        }
        // Any running scroll or leftover offset belongs to the old items, so it is dropped.
        stopScrolling();
        requestLayout();
        invalidate();
    }

    /** Text drawn to the right of the current item (e.g. a unit); "" or null for none. */
    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.isCyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. Out of range indexes wrap round on a cyclic wheel and are
     * ignored otherwise. Listeners hear of the change when the item differs.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Floor modulo: with 12 items, -1 becomes 11 and 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        stopScrolling();
        changeItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        if (listener != null) {
            changingListeners.add(listener);
        }
    }

    private void changeItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy, so a listener may add listeners during its callback without
        // disturbing the loop.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Never below 1, so the divisions by item height in doScroll, onDraw and tapItem cannot
        // divide by zero even when TEXT_SIZE is 0.
        return Math.max(1, TEXT_SIZE * 2);
    }

    /**
     * Null for an index beyond either end of a non-cyclic wheel, which onDraw treats as an empty
     * row.
     */
    private String itemText(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        valuePaint.setTextSize(TEXT_SIZE);
        float maxWidth = 0;
        int count = getItemsCount();
        // Only the first 200 items are measured; a wider text further down is not taken into
        // account.
        for (int i = 0; i < count && i < 200; i++) {
            String text = adapter.getItem(i);
            if (text != null) {
                maxWidth = Math.max(maxWidth, valuePaint.measureText(text));
            }
        }
        if (label != null && label.length() > 0) {
            maxWidth += valuePaint.measureText(label) + TEXT_SIZE / 2f;
        }
        // Leaves one TEXT_SIZE of margin on each side of the widest text.
        int desiredWidth = (int) Math.ceil(maxWidth) + TEXT_SIZE * 2 + getPaddingLeft() + getPaddingRight();
        int desiredHeight = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        itemPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        int contentTop = getPaddingTop();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = contentTop + contentHeight / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // Selection lines around the middle item.
        float lineTop = centerY - itemHeight / 2f;
        float lineBottom = centerY + itemHeight / 2f;
        canvas.drawLine(getPaddingLeft(), lineTop, getWidth() - getPaddingRight(), lineTop, linePaint);
        canvas.drawLine(getPaddingLeft(), lineBottom, getWidth() - getPaddingRight(), lineBottom, linePaint);

        if (getItemsCount() == 0) {
            return;
        }
        // Three rows each side: one beyond each visible edge, so items sliding in during a scroll
        // already appear.
        int half = VISIBLE_ITEMS / 2 + 1;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentTop + contentHeight);
        for (int i = -half; i <= half; i++) {
            String text = itemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float itemCenter = centerY + i * itemHeight + scrollingOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // The row within half an item height of the centre gets the bold value paint, so
            // during a drag the highlight passes to the neighbour before currentItem changes.
            boolean isValue = distance < 0.5f;
            TextPaint paint = isValue ? valuePaint : itemPaint;
            // Fades linearly with distance: one row away gives 255 * (1 - 1/3.5) = 182, two rows
            // 109, and never below 51.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance / (half + 0.5f)));
            paint.setAlpha(alpha);
            paint.getTextBounds(text, 0, text.length(), textBounds);
            float textWidth = paint.measureText(text);
            // Centres the glyph bounds rather than the font metrics on the row centre, so the text
            // sits in the middle of its row.
            float baseline = itemCenter - (textBounds.top + textBounds.bottom) / 2f;
            canvas.drawText(text, centerX - textWidth / 2f, baseline, paint);
            if (isValue && label != null && label.length() > 0) {
                canvas.drawText(label, centerX + textWidth / 2f + TEXT_SIZE / 4f, baseline, paint);
            }
        }
        canvas.restore();
        // Restores full alpha so the shared paints are left opaque between draws.
        valuePaint.setAlpha(255);
        itemPaint.setAlpha(255);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without items, or when disabled, the wheel reacts like a plain View.
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling or settle at once and drops the leftover offset,
                // snapping the wheel onto the current item.
                stopScrolling();
                lastTouchY = event.getY();
                downY = event.getY();
                dragging = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                // Movement within the touch slop stays a tap; once past it, the whole movement
                // since touch down is applied, slop included, because lastTouchY still holds
                // downY.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    doScroll((int) (y - lastTouchY));
                    lastTouchY = y;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocity = velocityTracker.getYVelocity();
                    // Fast releases fling; slower ones settle on the nearest item.
                    if (Math.abs(velocity) > minFlingVelocity) {
                        fling((int) velocity);
                    } else {
                        settle();
                    }
                } else {
                    tapItem(event.getY());
                }
                recycleTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still settles, so the wheel doesn't stop between items.
                settle();
                recycleTracker();
                return true;
            default:
                return true;
        }
    }

    /** A tap above or below the middle moves the wheel by the tapped number of items. */
    private void tapItem(float y) {
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // With 64px items, a tap 70px below the centre rounds to 1 step; a tap within 32px of the
        // centre is a click on the current item.
        int steps = Math.round((y - centerY) / getItemHeight());
        if (steps != 0) {
            setCurrentItem(currentItem + steps);
        } else {
            performClick();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Moves the items by delta pixels; each whole item height passed changes the current item.
     * A non-cyclic wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int itemHeight = getItemHeight();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        scrollingOffset += delta;
        // Offset grows downward, so items moving down bring earlier items to the middle: offset
        // 130 with 64px items gives 2 steps, current 5 becomes 3 and 2px of offset remain.
        int steps = scrollingOffset / itemHeight;
        int target = currentItem - steps;
        if (isCyclic) {
            target = ((target % count) + count) % count;
        } else {
            // At the first item the leftover offset is held to at most half an item, so dragging
            // past the end stretches a little and settle pulls it back.
            if (target < 0) {
                steps = currentItem;
                target = 0;
                scrollingOffset = Math.min(scrollingOffset, itemHeight / 2 + steps * itemHeight);
            } else if (target >= count) {
                // Mirror case at the last item: the leftover offset is held to no less than minus
                // half an item.
                steps = currentItem - count + 1;
                target = count - 1;
                scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2 + steps * itemHeight);
            }
        }
        scrollingOffset -= steps * itemHeight;
        if (target != currentItem) {
            changeItem(target);
        }
        invalidate();
    }

    private void fling(int velocity) {
        settling = false;
        lastScrollerY = 0;
        // The fling runs on a virtual y starting at 0, bounded to two full wheel lengths either
        // way; computeScroll turns its movement into doScroll calls.
        scroller.fling(0, 0, 0, velocity, 0, 0, -getItemHeight() * getItemsCount() * 2, getItemHeight() * getItemsCount() * 2);
        invalidate();
    }

    /** Animates the offset back to 0, or on to the neighbour item when more than half way there. */
    private void settle() {
        int itemHeight = getItemHeight();
        int offset = scrollingOffset;
        int distance = -offset;
        // More than half way to a neighbour that exists, it finishes the move; otherwise it
        // springs back. With 64px items, offset 40 moves 24px further onto the previous item,
        // offset 20 moves 20px back.
        if (offset > itemHeight / 2 && canMove(-1)) {
            distance = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && canMove(1)) {
            distance = -itemHeight - offset;
        }
        if (distance == 0) {
            return;
        }
        settling = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, distance, SETTLE_DURATION);
        invalidate();
    }

    private boolean canMove(int step) {
        if (isCyclic) {
            return true;
        }
        int target = currentItem + step;
        return target >= 0 && target < getItemsCount();
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollerY;
            lastScrollerY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            // A fling on a non-cyclic wheel is cut short once it pushes past either end; the
            // settle that follows pulls the offset back.
            boolean atEnd = !isCyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == getItemsCount() - 1 && scrollingOffset < 0));
            if (!settling && atEnd) {
                scroller.forceFinished(true);
            }
        }
        if (scroller.isFinished()) {
            if (settling) {
                settling = false;
                // A settle that ends one pixel from rest snaps to exactly 0.
                if (scrollingOffset != 0 && Math.abs(scrollingOffset) < 2) {
                    scrollingOffset = 0;
                }
                invalidate();
            } else {
                // A finished fling always hands over to settle, which lines the wheel up on an
                // item.
                settle();
            }
        } else {
            // Keeps computeScroll running on the next animation frame while the Scroller is
            // active.
            postInvalidateOnAnimation();
        }
    }

    /**
     * Called before the current item jumps or the items change: ends any animation and drops the
     * offset so the wheel is drawn at rest.
     */
    private void stopScrolling() {
        scroller.forceFinished(true);
        settling = false;
        scrollingOffset = 0;
    }

    /**
     * Items of a wheel.
     */
    public interface WheelAdapter {
        String getItem(int index);

        int getItemsCount();

        int getMaximumLength();
    }

    /**
     * Told of every change of the current item.
     */
    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }
}

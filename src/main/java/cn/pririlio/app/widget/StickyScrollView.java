/*
 * Collects sticky-tagged views inside the scrolled content and draws the lowest one already
 * scrolled above the top edge a second time, over the content. Each layout rescans the tree, and
 * both layout and scroll changes call updateSticky, which picks the pinned view and the offset by
 * which the next sticky view pushes it upward. dispatchDraw paints that view at the top of the
 * visible area, and dispatchTouchEvent hands gestures that start on it to the view itself, shifted
 * into its own coordinates.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import cn.pririlio.app.listener.ScrollViewListener;

/**
 * A ScrollView whose descendants tagged "sticky" (android:tag="sticky") stay pinned to its top
 * once scrolled past, each until the next sticky view pushes it away. Scroll changes are
 * reported to a ScrollViewListener.
 * <p>
 * The pinned view is drawn over the content, and touches on the pinned area are passed to that
 * view, so its buttons keep working while it is pinned.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    private ScrollViewListener scrollViewListener;
    private final List<View> stickyViews = new ArrayList<View>();
    private View currentSticky;
    private int stickyOffset;
    private boolean touchingSticky;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on every layout pass, so views tagged or added later are picked up at the next
        // layout.
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticky();
    }

    private void findStickyViews(View view) {
        Object tag = view.getTag();
        // Matching uses contains, so a tag such as "sticky-header" counts; the search stops at a
        // match, so sticky views nested inside another sticky view are not collected.
        if (tag instanceof String && ((String) tag).contains(STICKY_TAG)) {
            stickyViews.add(view);
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of view relative to this ScrollView's content. */
    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        // Sums tops up the parent chain, including this scroll view's direct child, stopping at
        // this view or at a parent that is not a View.
        while (parent != null && parent != this) {
            top += parent.getTop();
            if (!(parent.getParent() instanceof View)) {
                break;
            }
            parent = (View) parent.getParent();
        }
        return top;
    }

    private void updateSticky() {
        View candidate = null;
        View next = null;
        int scrollY = getScrollY();
        for (View view : stickyViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            int top = topInContent(view);
            // Among views whose top has scrolled above the visible top, the lowest becomes the
            // pin; among those still below, the highest is the next one that will push it away.
            if (top < scrollY) {
                if (candidate == null || top > topInContent(candidate)) {
                    candidate = view;
                }
            } else if (next == null || top < topInContent(next)) {
                next = view;
            }
        }
        currentSticky = candidate;
        stickyOffset = 0;
        if (candidate != null && next != null) {
            // Next sticky at 500, scrollY 460 and pinned height 60 give distance -20, so the pin
            // is drawn 20px higher; while the next view is farther away than the pin's height the
            // offset stays 0.
            int distance = topInContent(next) - scrollY - candidate.getHeight();
            stickyOffset = Math.min(0, distance);
        }
        invalidate();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        updateSticky();
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (currentSticky != null && currentSticky.getVisibility() == VISIBLE) {
            canvas.save();
            // The canvas is in content coordinates here, so adding getScrollY puts the copy at the
            // top of the visible area.
            canvas.translate(getPaddingLeft() + leftInContent(currentSticky), getScrollY() + stickyOffset);
            canvas.clipRect(0, 0, currentSticky.getWidth(), currentSticky.getHeight());
            currentSticky.draw(canvas);
            canvas.restore();
        }
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            left += parent.getLeft();
            if (!(parent.getParent() instanceof View)) {
                break;
            }
            parent = (View) parent.getParent();
        }
        return left - getPaddingLeft();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on touch down; event y is relative to the visible top,
            // where the pinned copy sits shifted by stickyOffset.
            touchingSticky = currentSticky != null
                    && ev.getY() >= stickyOffset && ev.getY() < stickyOffset + currentSticky.getHeight()
                    && ev.getX() >= getPaddingLeft() + leftInContent(currentSticky)
                    && ev.getX() < getPaddingLeft() + leftInContent(currentSticky) + currentSticky.getWidth();
        }
        if (touchingSticky && currentSticky != null) {
            // The pinned copy gets the touch in its own coordinates, as its parent would pass it.
            MotionEvent event = MotionEvent.obtain(ev);
            event.offsetLocation(-(getPaddingLeft() + leftInContent(currentSticky)), -stickyOffset);
            boolean handled = currentSticky.dispatchTouchEvent(event);
            event.recycle();
            invalidate();
            // Cleared at the end of each gesture, and also when the pinned view declines an event,
            // after which that event and the rest of the gesture go to normal scroll handling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchingSticky = false;
            }
            if (handled) {
                return true;
            }
            touchingSticky = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}

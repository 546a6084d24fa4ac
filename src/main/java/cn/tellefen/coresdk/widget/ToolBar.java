/*
 * Implements a fixed-height toolbar container that places children in three slots: a left group, a
 * right group and one center view. It also provides a Builder that makes TextView buttons with an
 * optional scaled icon. Views enter through addLeftView, addRightView and setCenterView, which
 * record them in slot lists and attach them as children. onLayout then places the left group from
 * the left edge and the right group from the right edge. The center view is placed last, because
 * auto-align reads the bounds the side views just received. Children detached by other means are
 * pruned from the lists during layout, and visibility listeners are notified from setVisibility
 * and setHeight.
 */
package cn.tellefen.coresdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ToolBar extends ViewGroup {

    /**
     * Receives a visibility constant, either the one passed to setVisibility or the current
     * visibility when setHeight runs.
     */
    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Selects which slot findViewByPosition reads from.
     */
    public enum Position {
        LEFT, RIGHT, CENTER
    }

    /**
     * Collects options for one toolbar button; each build() call creates a new TextView from the
     * stored settings.
     */
    public static class Builder {

        /**
         * Holds the application context, so built views and the theme background lookup in build()
         * use the application theme rather than an activity theme.
         */
        private Context context;

        private int iconSize;
        private int textColor;
        private int textSize;

        private int iconRes;
        private Drawable iconDrawable;
        private int iconGravity;

        private int leftPadding, topPadding, rightPadding, bottomPadding;
        private int leftMargin, topMargin, rightMargin, bottomMargin;
        private int backgroundRes;

        private View.OnClickListener listener;
        private String text;

        /**
         * Private, so builders come only from newViewBuilder. Defaults are an orange text color,
         * 14sp text, a 20dp icon, no margins, icon at the start, and padding of twice PADDING
         * horizontally and PADDING vertically.
         */
        private Builder(Context context) {
            textColor = 0xffff9632;
            textSize = 14;
            iconSize = DisplayUtil.dp2px(20);

            rightMargin = leftMargin = topMargin = bottomMargin = 0;
            leftPadding = PADDING * 2;
            topPadding = PADDING;
            rightPadding = PADDING * 2;
            bottomPadding = PADDING;
            backgroundRes = 0;
            iconGravity = Gravity.START;
            this.context = context.getApplicationContext();
        }

        /**
         * Icon resource and icon drawable exclude each other: setting one clears the other, so the
         * last call wins.
         */
        public Builder icon(@DrawableRes int id) {
            this.iconRes = id;
            iconDrawable = null;
            return this;
        }

        public Builder iconGravity(int gravity) {
            iconGravity = gravity;
            return this;
        }

        /**
         * Clears any resource id, so build() uses this drawable as given.
         */
        public Builder iconDrawable(Drawable res) {
            iconDrawable = res;
            iconRes = 0;
            return this;
        }

        public Builder iconSize(int size) {
            iconSize = size;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder textSize(int size) { // unit sp
            this.textSize = size;
            return this;
        }

        public Builder onClick(View.OnClickListener l) {
            this.listener = l;
            return this;
        }

        public Builder margin(int left, int top, int right, int bottom) {
            leftMargin = left;
            topMargin = top;
            rightMargin = right;
            bottomMargin = bottom;
            return this;
        }

        public Builder margin(int all) {
            rightMargin = leftMargin = topMargin = bottomMargin = all;
            return this;
        }

        public Builder padding(int left, int top, int right, int bottom) {
            leftPadding = left;
            topPadding = top;
            rightPadding = right;
            bottomPadding = bottom;
            return this;
        }

        public Builder padding(int all) {
            rightPadding = leftPadding = topPadding = bottomPadding = all;
            return this;
        }

        /**
         * A positive id is used as the background resource, 0 (the default) gives the theme's
         * selectable background, and a negative value leaves the TextView's own background
         * untouched.
         */
        public Builder background(int resId) {
            backgroundRes = resId;
            return this;
        }

        public View build() {
            TextView textView = new TextView(context);
            textView.setTextSize(textSize);
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            Drawable iconDrawable = null;
            // Only one icon source can be set at a time, because the setters clear each other; a
            // resource is loaded here on each build.
            if (this.iconRes != 0 || this.iconDrawable != null) {
                if (this.iconRes != 0) {
                    iconDrawable = ContextCompat.getDrawable(context, this.iconRes);
                } else {
                    iconDrawable = this.iconDrawable;
                }
                // Scales the longer intrinsic side to iconSize and the shorter side in proportion.
                // For example, a 40x80 icon with iconSize 60 gives kk = 40 / (80 / 60) = 30, so
                // the bounds are 30x60. Square icons, or icons with no intrinsic size, become
                // iconSize by iconSize.
                int newWidth;
                int newHeight;
                int ww = iconDrawable.getIntrinsicWidth();
                int wh = iconDrawable.getIntrinsicHeight();
                newWidth = newHeight = iconSize;
                if (!(ww > 0 && wh > 0 && ww != wh)) { // ww=wh or ww<=0 or wh<=0
                    newWidth = newHeight = iconSize;
                } else {
                    if (ww < wh) {
                        float kk = ww / (wh / (float) iconSize);
                        newWidth = (int) kk;
                        newHeight = iconSize;
                    } else {
                        if (wh < ww) {
                            float kk = wh / (ww / (float) iconSize);
                            newHeight = (int) kk;
                            newWidth = iconSize;
                        }
                    }
                }
                //设置显示大小
                iconDrawable.setBounds(0, 0, newWidth, newHeight);
                //设置drawable到文本一个位置
                switch (iconGravity) {
                    // Matches the exact gravity value, so combined flags such as TOP|START, or any
                    // unlisted value, fall to the default and put the icon on the left.
                    case Gravity.BOTTOM :
                        textView.setCompoundDrawables(null, null, null, iconDrawable);
                        break;
                    case Gravity.TOP :
                        textView.setCompoundDrawables(null, iconDrawable, null, null);
                        break;
                    case Gravity.END:
                    case Gravity.RIGHT:
                        textView.setCompoundDrawables(null, null, iconDrawable, null);
                        break;
                    case Gravity.START:
                    case Gravity.LEFT:
                    default:
                        textView.setCompoundDrawables(iconDrawable, null, null, null);
                        break;
                }
            }
            // The icon-to-text gap is set only when the icon came from a resource id and text is
            // present.
            if (this.iconRes != 0 && !TextUtils.isEmpty(text))
                textView.setCompoundDrawablePadding(PADDING);
            // Uses ToolBar.LayoutParams so the layout passes can cast it and read the margins set
            // here.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            textView.setLayoutParams(params);
            if(backgroundRes>0) {
                textView.setBackgroundResource(backgroundRes);
            }else if(backgroundRes==0){
                TypedArray a;
                // On Lollipop and later this resolves the borderless selectable background;
                // earlier versions get the bounded one. The TypedArray is recycled once its single
                // drawable is read.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    int[] attrs = new int[]{android.R.attr.selectableItemBackgroundBorderless};
                    a = context.obtainStyledAttributes(attrs);
                } else {
                    int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                    a = context.obtainStyledAttributes(attrs);
                }
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN){
                    textView.setBackground(a.getDrawable(0));
                }else{
                    textView.setBackgroundDrawable(a.getDrawable(0));
                }
                a.recycle();
            }
            if (listener != null)
                textView.setOnClickListener(listener);
            // Padding is applied after the background, because setting a background drawable that
            // has its own padding can replace the view's padding.
            textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            return textView;
        }
    }

    /**
     * Margin-aware params; every layout method casts children's params to this type, and
     * checkLayoutParams makes addView convert other types through generateLayoutParams.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * 5dp, computed once. It is the inset of both side groups from the edges and the base unit of
     * the builder's default padding.
     */
    private static final int PADDING = DisplayUtil.dp2px(5);

    /**
     * Content height without vertical padding; onMeasure adds the padding to it.
     */
    private int mHeight;
    /**
     * Gap added between neighbours inside one side group, never before the outermost view.
     */
    private int mViewMargin;
    /**
     * In left-to-right order; the last element sits next to the center.
     */
    private LinkedList<View> mLeftViews;
    /**
     * Also in left-to-right order: the last element touches the right edge and the first sits
     * nearest the center.
     */
    private LinkedList<View> mRightViews;
    private View mCenterView;
    private String mTitleText;
    private List<OnVisibilityChangedListener> mOnVisibilityChangedListeners;
    private float mUnderLineHeight;
    private int mUnderLineColor;
    private boolean mUnderLineEnable = false;
    /**
     * When true, the center view is fitted between the side groups instead of centered on the full
     * width.
     */
    private boolean mAutoAlign = false;
    private Paint mUnderLinePaint;

    public ToolBar(Context context) {
        this(context, null);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLeftViews = new LinkedList<>();
        mRightViews = new LinkedList<>();
        mHeight = DisplayUtil.dp2px(50);
        mViewMargin = DisplayUtil.dp2px(5);
        setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        mOnVisibilityChangedListeners = new ArrayList<>();
        mUnderLineHeight = DisplayUtil.dp2px(1);
        mUnderLineColor = 0xffe6e6e6;
        mUnderLinePaint = new Paint();
        mUnderLinePaint.setAntiAlias(true);
        mUnderLinePaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(true);
    }

    /**
     * Height ignores heightMeasureSpec and the children: it is always mHeight plus vertical
     * padding. With a 50dp mHeight at density 2 and no padding, that is 100px. Width follows the
     * parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), mHeight + getPaddingBottom() + getPaddingTop());
    }

    /**
     * The stroke is centred on the line y = measured height, which is the bottom edge.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUnderLineEnable) {
            mUnderLinePaint.setColor(mUnderLineColor);
            mUnderLinePaint.setStrokeWidth(mUnderLineHeight);
            canvas.drawLine(0, getMeasuredHeight(), getMeasuredWidth(), getMeasuredHeight(), mUnderLinePaint);
        }
    }

    /**
     * The center view must be laid out last, since auto-align reads getRight and getLeft of side
     * views positioned in this same pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutLeftView(l, t, r, b);
        layoutRightView(l, t, r, b);
        layoutCenterView(l, t, r, b);
    }

    /**
     * Places views rightwards from paddingLeft + PADDING, each vertically centred in the content
     * area. With PADDING 10, no padding or margins, gap 10 and widths 80 and 60, the first view
     * spans 10..90 and the second 100..160.
     */
    private void layoutLeftView(int l, int t, int r, int b) {
        Iterator<View> iterator = mLeftViews.iterator();
        int currentRight = getPaddingLeft() + PADDING;
        while (iterator.hasNext()) {
            View child = iterator.next();
            // Views detached through paths other than removeView are dropped here through the
            // iterator, so the list catches up with the real children.
            if(indexOfChild(child)<0){
                //已不在布局中的View，从列表中移除
                iterator.remove();
                continue;
            }
            LayoutParams lp = (ToolBar.LayoutParams) child.getLayoutParams();
            int childT, childB, childL, childR;
            // Centres the child: with measured height 100, no padding and a child 40 tall, childT
            // = 50 - 20 = 30 and childB = 100 - 50 + 20 = 70.
            childT = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - child.getMeasuredHeight() / 2;
            childB = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + child.getMeasuredHeight() / 2;
            childL = lp.leftMargin + currentRight + (currentRight != getPaddingLeft() + PADDING ? mViewMargin : 0);
            childR = childL + child.getMeasuredWidth();
            currentRight = childR + lp.rightMargin;
            child.layout(childL, childT, childR, childB);
        }
    }

    /**
     * Iterates over a reversed copy, so the rightmost view is placed first and removals from
     * mRightViews do not disturb the loop.
     */
    private void layoutRightView(int l, int t, int r, int b) {
        List<View> views = new ArrayList<>(mRightViews);
        Collections.reverse(views);
        // Starting edge in this view's coordinates; r - l is the toolbar width.
        int currentLeft = r - l - getPaddingRight() - PADDING;
        for (View child : views) {
            if(indexOfChild(child)<0){
                mRightViews.remove(child);
                continue;
            }
            LayoutParams lp = (ToolBar.LayoutParams) child.getLayoutParams();
            int childT, childB, childL, childR;
            childT = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - child.getMeasuredHeight() / 2;
            childB = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + child.getMeasuredHeight() / 2;
            // Moves left by the child's width and right margin, plus the gap for every view after
            // the first. With width 400 and PADDING 10, a 50-wide view takes 340..390, and the
            // next 60-wide view takes 270..330.
            currentLeft = currentLeft - child.getMeasuredWidth() - lp.rightMargin - (currentLeft != (r - l - getPaddingRight() - PADDING) ? mViewMargin : 0);
            childL = currentLeft;
            childR = currentLeft + child.getMeasuredWidth();
            currentLeft -= lp.leftMargin;
            child.layout(childL, childT, childR, childB);
        }
    }

    /**
     * Clears mCenterView if it is no longer a child, so later calls skip it.
     */
    private void layoutCenterView(int l, int t, int r, int b) {
        if (mCenterView == null || indexOfChild(mCenterView)<0){
            mCenterView=null;
            return;
        }
        LayoutParams lp = (ToolBar.LayoutParams) mCenterView.getLayoutParams();
        int childT, childB, childL, childR;
        childT = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - mCenterView.getMeasuredHeight() / 2;
        childB = getMeasuredHeight() - getPaddingBottom() - (getMeasuredHeight() - getPaddingTop() - getPaddingBottom()) / 2 + mCenterView.getMeasuredHeight() / 2;
        // The free span runs from the last left view's right edge plus its right margin to the
        // first right view's left edge minus its left margin, shrunk by the center view's own
        // margins. With no side view, the span falls back to the padding edge without the PADDING
        // inset. The center view is remeasured to exactly that width. For a span of 170..330,
        // middleX is 85 + 165 = 250 and the view fills 170..330; results are clamped to the span.
        if (mAutoAlign) {
            int currentRight = getPaddingLeft();
            int currentLeft = r - l - getPaddingRight();
            if (!mLeftViews.isEmpty()) {
                View targetView = mLeftViews.get(mLeftViews.size() - 1);
                currentRight = targetView.getRight() + ((LayoutParams) targetView.getLayoutParams()).rightMargin;
            }
            currentRight += lp.leftMargin;
            if (!mRightViews.isEmpty()) {
                View targetView = mRightViews.get(0);
                currentLeft = targetView.getLeft() - ((LayoutParams) targetView.getLayoutParams()).leftMargin;
            }
            currentLeft -= lp.rightMargin;
            measureChild(mCenterView, MeasureSpec.makeMeasureSpec(currentLeft - currentRight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            int middleX = (currentLeft / 2) + (currentRight / 2);
            int tempLeft = middleX - mCenterView.getMeasuredWidth() / 2;
            int tempRight = middleX + mCenterView.getMeasuredWidth() / 2;
            childL = tempLeft >= currentRight ? tempLeft : currentRight;
            childR = tempRight <= currentLeft ? tempRight : currentLeft;
        } else {
            // Centres on the full width, regardless of the side groups. A 120px view in a 400px
            // toolbar spans 140..260; odd widths lose a pixel to integer halving.
            childL = getMeasuredWidth() / 2 - mCenterView.getMeasuredWidth() / 2;
            childR = getMeasuredWidth() / 2 + mCenterView.getMeasuredWidth() / 2;
        }
        mCenterView.layout(childL, childT, childR, childB);

    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Keeps margins when the source already carries them; otherwise the margins start at zero.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ToolBar.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null && (p instanceof LayoutParams);
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return super.getLayoutParams();
    }

    public void setViewMargin(int margin) {
        mViewMargin = margin;
        requestLayout();
    }

    /**
     * Stores the stroke height and color, then delegates, so the new values take effect on the
     * invalidate that follows.
     */
    public void setUnderLineEnable(boolean isEnable, float height, @ColorInt int color) {
        mUnderLineHeight = height;
        mUnderLineColor = color;
        setUnderLineEnable(isEnable);
    }

    public void setUnderLineEnable(boolean isEnable) {
        mUnderLineEnable = isEnable;
        invalidate();
    }

    public int getViewMargin() {
        return mViewMargin;
    }

    /**
     * Returns the content height without padding, not the measured height.
     */
    public int getFinalHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        // requestLayout schedules a new measure pass that uses the new height. Listeners
        // receive the current visibility, not the height.
        mHeight = height;
        requestLayout();
        for (OnVisibilityChangedListener listener : mOnVisibilityChangedListeners) {
            if (listener != null)
                listener.onVisibilityChanged(getVisibility());
        }
    }

    /**
     * Listeners run after super, so getVisibility already reports the new value; null entries are
     * skipped.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        for (OnVisibilityChangedListener listener : mOnVisibilityChangedListeners) {
            if (listener != null)
                listener.onVisibilityChanged(visibility);
        }
    }

    public void addOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListeners.add(listener);
    }

    public void removeOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListeners.remove(listener);
    }

    /**
     * The argument is ignored and every listener is removed.
     */
    public void clearOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mOnVisibilityChangedListeners.clear();
    }

    /**
     * Children declared in XML are discarded, through the removeAllViews override that also
     * empties the slot bookkeeping, so toolbar contents are added in code.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            removeAllViews();
        }
    }


    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mCenterView = null;
        mLeftViews.clear();
        mRightViews.clear();
    }

    /**
     * Keeps the slot bookkeeping in step with the children removed through this method.
     */
    @Override
    public void removeView(View view) {
        super.removeView(view);
        if (view == mCenterView) {
            mCenterView = null;
        } else if (mLeftViews.contains(view)) {
            mLeftViews.remove(view);
        } else if (mRightViews.contains(view)) {
            mRightViews.remove(view);
        }
    }

    /**
     * Appends each view to the right end of the left group. A view from another ViewGroup is
     * detached and re-added here; a view already in this toolbar is only recorded in the list.
     */
    public void addLeftView(View... views) {
        for (int i = 0; i < views.length; i++) {
            mLeftViews.add(views[i]);
            if (views[i].getParent() != null && views[i].getParent() != this) {
                ((ViewGroup) views[i].getParent()).removeView(views[i]);
                addView(views[i]);
            } else if (views[i].getParent() == null) {
                addView(views[i]);
            }
        }
    }

    /**
     * Puts the view at the front of the left group, next to the left edge.
     */
    public void addLeftViewToFirst(View views){
        mLeftViews.addFirst(views);
        if (views.getParent() != null && views.getParent() != this) {
            ((ViewGroup) views.getParent()).removeView(views);
            addView(views);
        } else if (views.getParent() == null) {
            addView(views);
        }
    }

    /**
     * Appends each view to the end of the list, which is the right edge, pushing earlier right
     * views toward the center.
     */
    public void addRightView(View... views) {
        for (int i = 0; i < views.length; i++) {
            mRightViews.add(views[i]);
            if (views[i].getParent() != null && views[i].getParent() != this) {
                ((ViewGroup) views[i].getParent()).removeView(views[i]);
                addView(views[i]);
            } else if (views[i].getParent() == null) {
                addView(views[i]);
            }
        }
    }

    /**
     * Puts the view at the front of the list, which is the right group's slot nearest the center.
     */
    public void addRightViewToFirst(View views){
        mRightViews.addFirst(views);
        if (views.getParent() != null && views.getParent() != this) {
            ((ViewGroup) views.getParent()).removeView(views);
            addView(views);
        } else if (views.getParent() == null) {
            addView(views);
        }
    }

    /**
     * Reuses a TextView center view by changing its text. Otherwise it replaces the center with a
     * built 18sp dark gray title of at most two lines, ellipsized at the end and capped at 70% of
     * the screen width. The current auto-align flag is kept.
     */
    public void setTitle(String title) {
        mTitleText = title;
        if (mCenterView != null && mCenterView instanceof TextView) {
            ((TextView) mCenterView).setText(title);
        } else {
            TextView titleTextView = (TextView) newViewBuilder().text(mTitleText).textSize(18).textColor(Color.DKGRAY).build();
            titleTextView.setMaxLines(2);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setMaxWidth((int) (DisplayUtil.SCREEN_WIDTH_PIXELS * .7f));
            setCenterView(titleTextView);
        }
    }

    /**
     * The flag stays set for later setCenterView and setTitle calls.
     */
    public void setCenterView(View view, boolean autoAlign) {
        mAutoAlign = autoAlign;
        setCenterView(view);
    }

    /**
     * Detaches the previous center view only if it is still a child. The new view is added
     * directly, so it must have no parent, since addView refuses a view that already has one.
     */
    public void setCenterView(View view) {
        if (mCenterView != null && mCenterView.getParent() == this) {
            removeView(mCenterView);
        }
        mCenterView = view;
        addView(view);
    }

    /**
     * An out-of-range index is caught and yields null. CENTER ignores childIndex. Because of the
     * unchecked cast, a wrong type fails at the caller's assignment rather than here.
     */
    public <E extends View> E findViewByPosition(Position position ,int childIndex){
        E view=null;
        try {
            if(position==Position.LEFT){
                view= (E) mLeftViews.get(childIndex);
            }else if(position==Position.RIGHT){
                view= (E) mRightViews.get(childIndex);
            }else if(position==Position.CENTER){
                view= (E) mCenterView;
            }
        }catch (Exception e){}
        return view;
    }

    /**
     * The builder turns this view's context into the application context.
     */
    public ToolBar.Builder newViewBuilder() {
        return new ToolBar.Builder(getContext());
    }
}

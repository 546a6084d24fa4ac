/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both built in code.
 * Downward drags at the top of the list grow the header's container through updateHeaderHeight; on
 * release, a height past mHeaderContentHeight calls startRefresh, which holds the header open and
 * notifies the listener until stopRefresh collapses it. Load-more starts on a footer click, on a
 * pull-up of more than 20dp that ends at the bottom, or when a user scroll settles at the bottom;
 * mPullLoading blocks repeats until stopLoadMore. Each start method refuses while the other
 * operation is running, and the view listens to its own scroll events before passing them to any
 * caller's listener.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh and load-more.
 * <p>
 * The refresh header is the list's first header view (so item positions start at 1). Pulling
 * the list down from its top shows it; releasing it after pulling past its full height calls
 * {@link IXListViewListener#onRefresh()} and keeps it showing until {@link #stopRefresh()}.
 * <p>
 * The load-more footer is the last footer view. While load-more is enabled, a click on it, or
 * scrolling (or pulling up) to the end of the list, calls {@link IXListViewListener#onLoadMore()}
 * once until {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Finger travel is divided by this before it is added to the header height, so a 90px drag
     * grows the header by 50px.
     */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;

    private LinearLayout mHeaderView;
    private LinearLayout mHeaderContainer;
    private LinearLayout mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Header content height in px (60dp). It is also the height a release must exceed to start a
     * refresh, and the height the header is held at while refreshing.
     */
    private int mHeaderContentHeight;

    private LinearLayout mFooterView;
    private LinearLayout mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Makes setAdapter add the footer on its first call only.
     */
    private boolean mFooterAdded;

    /**
     * Refresh is on by default and load-more is off, so the footer stays hidden until
     * setPullLoadEnable(true); the two "ing" flags are set by the start methods and cleared by the
     * stop methods.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;

    /**
     * -1 marks that no gesture is being tracked; onTouchEvent resets it on up or cancel and
     * reseeds it from the next event.
     */
    private float mLastY = -1;
    /**
     * Upward finger travel in px gathered while the list sits at its bottom, reset on each down
     * and release.
     */
    private float mPullUpDistance;
    private int mScrollState = SCROLL_STATE_IDLE;
    /**
     * Count from the last onScroll; it includes the header and footer rows, which isAtBottom
     * relies on.
     */
    private int mTotalItemCount;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Goes to super because the overridden setOnScrollListener only stores the caller's
        // listener; the list therefore always sees scroll events first and forwards them.
        super.setOnScrollListener(this);

        mHeaderContentHeight = dp(60);
        // The outer header wraps a container whose height is changed; the list measures the
        // outer view freely, so a container of height 0 hides the header completely.
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderContent.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderHint.setTextColor(0xFF666666);
        mHeaderHint.setText("下拉刷新");
        mHeaderTime = new TextView(context);
        mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mHeaderTime.setTextColor(0xFF999999);
        mHeaderTime.setVisibility(View.GONE);
        texts.addView(mHeaderHint);
        texts.addView(mHeaderTime);
        LinearLayout.LayoutParams textsLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textsLp.leftMargin = dp(8);
        mHeaderContent.addView(texts, textsLp);
        mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderContentHeight));
        // The container starts at height 0, so the header is invisible until pulled; it is added
        // as not selectable, so it can't be clicked as an item.
        mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(mHeaderView, null, false);

        // Same for the footer: hiding its content leaves an empty view of height 0.
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setPadding(0, dp(12), 0, dp(12));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(View.GONE);
        mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mFooterHint = new TextView(context);
        mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mFooterHint.setTextColor(0xFF666666);
        mFooterHint.setText("查看更多");
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintLp.leftMargin = dp(8);
        mFooterContent.addView(mFooterHint, hintLp);
        // A footer click asks for more; startLoadMore ignores it while disabled, loading or
        // refreshing.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rounds to the nearest pixel: 60dp at density 1.5 gives 90px, at density 2 gives 120px.
     */
    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()) + 0.5f);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last footer.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Stores the listener instead of replacing this view as the list's listener, so onScroll and
     * onScrollStateChanged still update the load-more state before passing events on.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /**
     * Disabling collapses the header unless a refresh is running; that one stays open until
     * stopRefresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    /**
     * Shows or hides the load-more footer. Disabling it also ends a load in progress.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mPullLoading = false;
            mFooterContent.setVisibility(View.GONE);
        } else {
            mFooterContent.setVisibility(View.VISIBLE);
            showFooterNormal();
        }
    }

    /** Text shown under the refresh hint, e.g. when the list was last refreshed. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
        // A null or empty time hides the second line, leaving only the hint.
        mHeaderTime.setVisibility(time == null || time.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderHint.setText("下拉刷新");
        // Collapses the header and resets the hint whatever the current state, so calling it
        // without a running refresh is harmless.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        showFooterNormal();
    }

    private void showFooterNormal() {
        mFooterProgress.setVisibility(View.GONE);
        mFooterHint.setText("查看更多");
    }

    private void startLoadMore() {
        // Refuses while disabled, while a load is pending or during a refresh, so onLoadMore fires
        // once per load until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHint.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void startRefresh() {
        // Does not check mEnablePullRefresh; the touch code only calls it when refresh is enabled.
        if (mPullRefreshing || mPullLoading) {
            return;
        }
        mPullRefreshing = true;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderHint.setText("正在刷新...");
        // Holds the header at exactly its content height while the refresh runs.
        setHeaderHeight(mHeaderContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private int getHeaderHeight() {
        // The container's layout height is the header height; there is no separate field for it.
        return ((LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams()).height;
    }

    private void setHeaderHeight(int height) {
        // Clamps at zero, so pushing an open header up past closed just leaves it collapsed.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Requests a new layout only when the height really changes.
        if (lp.height != height) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    /**
     * Delta may be negative when the finger pushes back up. With a content height of 120px, a
     * header of 121px shows the release hint and one of 120px the pull hint; during a refresh the
     * hint is left alone. setSelection(0) keeps the list at its top so the growing header pushes
     * the items down.
     */
    private void updateHeaderHeight(float delta) {
        setHeaderHeight((int) (getHeaderHeight() + delta));
        if (!mPullRefreshing) {
            mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
        }
        setSelection(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when a gesture reaches this method without a down event first.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive is downward movement since the previous event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Takes the move only at the very top, and only if the header is already open (so
                // pushing up shrinks it) or the finger goes down; returning true keeps ListView
                // from also scrolling the items.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0) && isAtTop()) {
                    updateHeaderHeight(deltaY / PULL_RATIO);
                    return true;
                }
                if (mEnablePullLoad && deltaY < 0 && isAtBottom()) {
                    // deltaY is negative here, so subtracting it adds the upward distance.
                    mPullUpDistance -= deltaY;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
                    // With a content height of 120px, releasing at 130px starts a refresh and
                    // releasing at 100px snaps the header shut; a pending load also makes it snap
                    // shut.
                    if (getHeaderHeight() > mHeaderContentHeight && !mPullLoading) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        mHeaderHint.setText("下拉刷新");
                    }
                    // Handing ListView a cancel instead of an up keeps the release from counting
                    // as a click on an item.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (mEnablePullLoad && mPullUpDistance > dp(20) && isAtBottom()) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top, so pulling to refresh still works with no
        // items.
        if (getChildCount() == 0) {
            return true;
        }
        // The first row's top at or below the top padding means nothing is scrolled off above.
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    private boolean isAtBottom() {
        // With 12 rows (header, ten items, footer) this holds once the last visible position
        // reaches 11. It is false before onScroll has reported any rows.
        return mTotalItemCount > 0 && getLastVisiblePosition() >= mTotalItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int previous = mScrollState;
        mScrollState = scrollState;
        // Loading more on reaching the end only follows a scroll by the user, not a layout pass.
        if (scrollState == SCROLL_STATE_IDLE && previous != SCROLL_STATE_IDLE && isAtBottom()) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Cached for isAtBottom, which is called from touch and scroll-state events that do not
        // carry the count.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Refresh and load-more callbacks.
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh from startRefresh; the caller ends it with stopRefresh.
         */
        void onRefresh();

        /**
         * Called once per load from startLoadMore; the caller ends it with stopLoadMore.
         */
        void onLoadMore();
    }
}

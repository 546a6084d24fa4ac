/*
 * A FrameLayout that overlays its own content with loading, empty, error and translucent layer
 * views, each inflated on first request and added hidden. showLoading, showEmpty, showError and
 * showContent record a status in mViewStatus and call showViewByStatus, which shows the matching
 * overlay and hides the others. The layer is shown and hidden through showLayer and hideLayer,
 * which leave the status unchanged. Every overlay forwards clicks to the listener with the status
 * current at click time. Loading and layer fade in and out, while empty and error switch at once.
 */
package cn.tellefen.coresdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tellefen.coresdk.R;

public class MultipleStatusLayout extends FrameLayout {

    /**
     * 状态码-显示主体View
     */
    public final static int STATUS_CONTENT = 0;
    /**
     * 状态码-显示Loading View
     */
    public final static int STATUS_LOADING = 1;
    /**
     * 状态码-显示空白 View
     */
    public final static int STATUS_EMPTY = 2;
    /**
     * 状态码-显示错误 View
     */
    public final static int STATUS_ERROR = 3;
    /**
     * 状态码-显示半透明或自定义 View
     */
    public final static int STATUS_LAYER = 4;

    /**
     * 当前显示的View状态
     */
    private int mViewStatus;
    /**
     * 展示加载View的资源ID
     */
    private int mLoadingResid;
    /**
     * 展示空View的资源ID
     */
    private int mEmptyResid;
    /**
     * 展示错误View的资源ID
     */
    private int mErrorResid;
    /**
     * 展示半透明View的资源ID
     */
    private int mLayerResid;

    /**
     * Each overlay is null until its first show call; once created it stays a child and is only
     * toggled between VISIBLE and GONE.
     */
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mLayerView;

    /**
     * 获取到View点击事件
     */
    private OnMultipleStatusClickListener mListener;

    /**
     * 默认加载耗时操作时的展示View
     */
    public static int DEFALUT_LOADING_RESID = R.layout.item_loading;

    /**
     * 默认数据为空时的展示View
     */
    public static int DEFALUT_EMPTY_RESID = R.layout.item_empty;

    /**
     * 默认错误时的展示View
     */
    public static int DEFALUT_ERROR_RESID = R.layout.item_error;

    public MultipleStatusLayout(Context context) {
        this(context, null);
    }

    public MultipleStatusLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleStatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultipleStatusLayout,
                defStyleAttr, 0);
        // The default resource IDs are read once here, so changing a DEFALUT_ field later only
        // affects layouts built afterwards.
        mLoadingResid = a.getResourceId(R.styleable.MultipleStatusLayout_msl_loading, DEFALUT_LOADING_RESID);
        mEmptyResid = a.getResourceId(R.styleable.MultipleStatusLayout_msl_empty, DEFALUT_EMPTY_RESID);
        mErrorResid = a.getResourceId(R.styleable.MultipleStatusLayout_msl_error, DEFALUT_ERROR_RESID);
        // A missing msl_layer gives 0, which makes showLayer create a plain full-size View instead
        // of inflating.
        mLayerResid = a.getResourceId(R.styleable.MultipleStatusLayout_msl_layer, 0);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 展示半透明 View
     */
    public void showLayer() {
        // Passes Integer.MIN_VALUE as the colour, which showLayer(int) applies to the layer
        // background.
        showLayer(Integer.MIN_VALUE);
    }

    public void showLayer(int color) {
        if (mLayerView == null) {
            if (mLayerResid == 0) {
                mLayerView = new View(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mLayerView.setLayoutParams(layoutParams);
            } else {
                // attachToRoot is false so the root gets FrameLayout layout params from the XML,
                // while addView below attaches it exactly once.
                mLayerView = LayoutInflater.from(getContext()).inflate(mLayerResid, this, false);
            }
            mLayerView.setOnClickListener(view -> {
                if (mListener != null) {
                    // showLayer does not set mViewStatus, so a layer click reports the status last
                    // set by the other show methods, STATUS_CONTENT if none.
                    mListener.onMultipleStatusClick(mViewStatus);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A high translation Z draws the layer above its siblings on API 21 and later; on
                // older versions, drawing order follows child order.
                mLayerView.setTranslationZ(100f);
            }
            mLayerView.setVisibility(GONE);
            addView(mLayerView);
        }
        // The colour is reapplied on every call, but the fade-in runs only on a change from GONE
        // to VISIBLE.
        mLayerView.setBackgroundColor(color);
        if (mLayerView.getVisibility() == GONE) {
            mLayerView.setVisibility(VISIBLE);
            mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
        }
    }

    /**
     * 收起半透明 View
     */
    public void hideLayer() {
        if (mLayerView != null) {
            // Checking for VISIBLE keeps the fade-out from replaying when the layer is already
            // hidden.
            if (mLayerView.getVisibility() == VISIBLE) {
                mLayerView.setVisibility(GONE);
                mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
            }
        }
    }

    /**
     * 展示 Loading View
     */
    public void showLoading() {
        //第一次 显示 loading
        if (mLoadingView == null) {
            mLoadingView = LayoutInflater.from(getContext()).inflate(mLoadingResid, this, false);
            mLoadingView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMultipleStatusClick(mViewStatus);
                    }
                }
            });
            mLoadingView.setVisibility(GONE);
            // FrameLayout draws later children on top, so the overlay covers children added before
            // it.
            addView(mLoadingView);
        }
        mViewStatus = STATUS_LOADING;
        showViewByStatus(STATUS_LOADING);
    }

    /**
     * 展示 Empty View
     */
    public void showEmpty() {
        //第一次 显示 empty
        if (mEmptyView == null) {
            mEmptyView = LayoutInflater.from(getContext()).inflate(mEmptyResid, this, false);
            mEmptyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMultipleStatusClick(mViewStatus);
                    }
                }
            });
            mEmptyView.setVisibility(GONE);
            addView(mEmptyView);
        }

        mViewStatus = STATUS_EMPTY;
        showViewByStatus(STATUS_EMPTY);
    }

    /**
     * 展示 Error View
     */
    public void showError() {
        showError(getContext().getString(R.string.msl_error_tips));
    }

    /**
     * 展示 Error View
     */
    public void showError(CharSequence errorMessage) {
        //第一次 显示 error
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(getContext()).inflate(mErrorResid,
                    this, false);
            mErrorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onMultipleStatusClick(mViewStatus);
                    }
                }
            });
            // tv_error is looked up once and cached as a tag, so later calls skip the search; if
            // the layout has no tv_error, the tag is null and no message is set.
            mErrorView.setTag(R.id.msl_error_textview, mErrorView.findViewById(R.id.tv_error));
            mErrorView.setVisibility(GONE);
            addView(mErrorView);
        }

        mViewStatus = STATUS_ERROR;
        showViewByStatus(STATUS_ERROR);

        // The message is written on every call, after the view is shown, so a repeated error
        // replaces the text in the same view.
        Object tag = mErrorView.getTag(R.id.msl_error_textview);
        if (tag != null && tag instanceof TextView) {
            TextView messageView = (TextView) tag;
            messageView.setText(errorMessage);
        }
    }

    /**
     * 展示主体内容 View
     */
    public void showContent() {
        // Only the overlays are hidden; the content children are not touched, so they show through
        // once every overlay is GONE.
        mViewStatus = STATUS_CONTENT;
        showViewByStatus(STATUS_CONTENT);
    }

    /**
     * 获取当前显示的 View 所代表的状态码
     *
     * @return 状态码
     */
    public int getStatus() {
        // Starts at STATUS_CONTENT (0) until a show method changes it.
        return mViewStatus;
    }

    /**
     * 根据 view 的状态码显示指定的 View，隐藏其他的 View
     */
    private void showViewByStatus(int requestStatus) {
        // Loading fades only on an actual visibility change, so repeating the same status does not
        // restart the animation.
        if (mLoadingView != null) {
            if (requestStatus == STATUS_LOADING) {
                if (mLoadingView.getVisibility() == GONE) {
                    mLoadingView.setVisibility(VISIBLE);
                    mLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                }
            } else {
                if (mLoadingView.getVisibility() == VISIBLE) {
                    mLoadingView.setVisibility(GONE);
                    mLoadingView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                }
            }
        }

        if (mEmptyView != null) {
            // For example, after showEmpty then showError, this line hides the empty view and the
            // next shows the error view. An overlay that was never inflated is null and skipped.
            mEmptyView.setVisibility(requestStatus == STATUS_EMPTY ? VISIBLE : GONE);
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(requestStatus == STATUS_ERROR ? VISIBLE : GONE);
        }

        if (mLayerView != null) {
            // showLoading, showEmpty, showError and showContent pass other statuses, so each of
            // them also hides a visible layer here.
            if (requestStatus == STATUS_LAYER) {
                if (mLayerView.getVisibility() == GONE) {
                    mLayerView.setVisibility(VISIBLE);
                    mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in));
                }
            } else {
                if (mLayerView.getVisibility() == VISIBLE) {
                    mLayerView.setVisibility(GONE);
                    mLayerView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out));
                }
            }
        }
    }

    public void setOnMultipleStatusClickListener(OnMultipleStatusClickListener listener) {
        // A single listener is kept, and a new one replaces the old. With null, overlay clicks
        // report nothing, since each click handler checks it.
        mListener = listener;
    }

    /**
     * Receives the status current when an overlay is clicked, one of the STATUS_ constants.
     */
    public interface OnMultipleStatusClickListener {
        void onMultipleStatusClick(int viewStatus);
    }
}

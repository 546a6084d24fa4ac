/*
 * An overlay that shows one of three load states (loading, failure message, empty data with an
 * image and optional text) or hides itself. Each show method first makes the view visible if it
 * was GONE, then shows its own child layout and hides the other two. It also sets the isLoading
 * and isShowNullView flags that callers can query. Timeout and data error share the failure layout
 * and differ only in the message string.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;

public class LoadStateView extends FrameLayout {

	private View mStateLayout;
	private View mLoadingLayout;
	private LinearLayout mState_FailureLayout;
	private View mCustomNullLayout;
	private LayoutInflater mInflater;

	private TextView mDataFailureTv;
	private ImageView mCustomNullImg;
	private TextView mCustomNullTv;
	private Context mContext;
	/**
	 * True only from showLoadingView until the next other show call.
	 */
	private boolean isLoading = false;
	private boolean isShowNullView;

	public LoadStateView(Context context) {
		super(context);
		init(context);
	}

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// With this as the root, inflate returns this view itself, so mStateLayout, and the
		// listener set in setFullScreenListener, cover the whole overlay.
		mStateLayout = mInflater.inflate(R.layout.ui_load_state, this);

		/*数据加载loading UI*/
		mLoadingLayout = mStateLayout.findViewById(R.id.state_loading_layout);
		/*数据加载失败UI*/
		mState_FailureLayout = (LinearLayout) mStateLayout
				.findViewById(R.id.state_failure);
		/*数据加载失败UI描述*/
		mDataFailureTv = (TextView) mStateLayout
				.findViewById(R.id.load_failure_text);
		/*数据为空UI*/
		mCustomNullLayout = mStateLayout.findViewById(R.id.state_null_layout);
		mCustomNullImg = (ImageView) mStateLayout
				.findViewById(R.id.state_data_null);
		/*数据为空UI描述*/
		mCustomNullTv = (TextView) mStateLayout
				.findViewById(R.id.state_data_null_tv);

	}

	public void setFullScreenListener(OnClickListener listener) {
		mStateLayout.setOnClickListener(listener);
	}

	public void showLoadingView() {
		// Only GONE is checked, so a view set INVISIBLE elsewhere stays invisible; the other show
		// methods behave the same way.
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}

		mLoadingLayout.setVisibility(View.VISIBLE);
		isLoading = true;
		isShowNullView = false;
		mState_FailureLayout.setVisibility(View.GONE);
		mCustomNullLayout.setVisibility(View.GONE);
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isShowNullView() {
		return isShowNullView;
	}

	public void showTimeOutView() {
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}
		isLoading = false;
		isShowNullView = false;
		mState_FailureLayout.setVisibility(View.VISIBLE);
		mDataFailureTv.setText(R.string.state_timeout);
		mCustomNullLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
	}

	public void setCallListener(OnClickListener listener) {
	}

	public void showDataErrorView() {
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}
		isLoading = false;
		isShowNullView = false;
		mState_FailureLayout.setVisibility(View.VISIBLE);
		mDataFailureTv.setText(R.string.state_failure);
		mCustomNullLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
	}

	/**
	 * The given drawable resource becomes the image background, and the text line is hidden.
	 */
	public void showCustomNullView(int backgroud) {
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}
		mCustomNullLayout.setVisibility(View.VISIBLE);
		mCustomNullImg.setBackgroundResource(backgroud);
		mCustomNullTv.setVisibility(View.GONE);
		mState_FailureLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		isLoading = false;
		isShowNullView = true;
	}

	/**
	 * The image is made visible but keeps whatever background it was last given.
	 */
	public void showCustomNullTextView(String text) {
		if (this.getVisibility() == View.GONE) {
			this.setVisibility(View.VISIBLE);
		}
		mCustomNullLayout.setVisibility(View.VISIBLE);
		mCustomNullTv.setVisibility(View.VISIBLE);
		mCustomNullTv.setText(text);

		mCustomNullImg.setVisibility(View.VISIBLE);
		mState_FailureLayout.setVisibility(View.GONE);
		mLoadingLayout.setVisibility(View.GONE);
		isLoading = false;
		isShowNullView = true;
	}

	/**
	 * Leaves both flags unchanged, so isLoading() still reports the last show call after the view
	 * is hidden.
	 */
	public void hide() {
		setVisibility(View.GONE);
	}

}

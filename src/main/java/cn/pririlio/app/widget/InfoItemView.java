/*
 * A compound row with a title, optional subtitle, value, left image, right icon and bottom line,
 * set up from XML attributes and then through setters. init inflates the row into this layout,
 * reads the styleable attributes, applies them to the child views and then recycles the attribute
 * array. The value is shown either in a TextView or in an EditText. init makes that choice once by
 * pointing valueView at one of the two, and every later value setter and getter works on the one
 * chosen.
 */
package cn.pririlio.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

/**
 * 自定义的输入框
 * */
public class InfoItemView extends LinearLayout {


	/** 标题 */
	private TextView titleView;
	/** 提示 */
	private TextView subTitleView;
	/** 值 */
	private TextView valueView;
	/** 右边图标 */
	private ImageView iconView;
	/** 左边图片 */
	private ImageView titleImageView;

	/** 标题 */
	private CharSequence title;
	/** 提示 */
	private CharSequence subTitle;
	/** 值 */
	private CharSequence value;
	/** 标题颜色 */
	private int titleColor = Color.GRAY;
	/** 提示颜色 */
	private int subTitleColor = Color.GRAY;
	/** 值颜色 */
	private int valueColor = Color.BLACK;

	/** 标题显示及隐藏 */
	private boolean titleVisibility = true;
	/** 底部线显示及隐藏 */
	private boolean lineVisibility = false;
	/** 默认右对齐 */
	private int mValueGravity = Gravity.RIGHT;
	/**
	 * Default title alignment, replaced by the title_gravity attribute when it is set.
	 */
	private int mTitleGravity = Gravity.LEFT;
	/** 标题图片 */
	private Drawable titleImage;
	private View lineView;

	/** 值可编辑框 */
	private EditText editableValueView;

	/**
	 * Every constructor ends here, so init runs exactly once per instance.
	 */
	public InfoItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public InfoItemView(Context context) {
		this(context, null);
	}

	public InfoItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(AttributeSet attrs) {

		// Inflating with this as the root attaches the row to this view and returns this view,
		// which is why the cast to LinearLayout holds.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.weiget_info_item, this);
		titleView = (TextView) layout.findViewById(R.id.txt_title);
		subTitleView = (TextView) layout.findViewById(R.id.txt_subtitle);
		valueView = (TextView) layout.findViewById(R.id.txt_value);
		iconView = (ImageView) layout.findViewById(R.id.img_icon);
		titleImageView =
				(ImageView) layout.findViewById(R.id.img_title_image);
		editableValueView = (EditText) layout.findViewById(R.id.et_value);
		lineView = layout.findViewById(R.id.line);

		TypedArray a =
				getContext().obtainStyledAttributes(attrs,
						R.styleable.InfoItemView);

		title = a.getString(R.styleable.InfoItemView_title);
		subTitle = a.getString(R.styleable.InfoItemView_subTitle);
		value = a.getString(R.styleable.InfoItemView_value);

		titleVisibility =
				a.getBoolean(R.styleable.InfoItemView_showTitle, true);

		titleColor =
				a.getColor(R.styleable.InfoItemView_titleColor, titleColor);
		subTitleColor =
				a.getColor(R.styleable.InfoItemView_subTitleColor, subTitleColor);
		valueColor =
				a.getColor(R.styleable.InfoItemView_valueColor, valueColor);

		mValueGravity = a.getInt(R.styleable.InfoItemView_value_gravity, mValueGravity);
		mTitleGravity =
				a.getInt(R.styleable.InfoItemView_title_gravity, mTitleGravity);

		titleImage = a.getDrawable(R.styleable.InfoItemView_title_image);

		lineVisibility =
				a.getBoolean(R.styleable.InfoItemView_lineVisibility, false);

		// Applies the attribute's icon visibility, GONE by default; a later setOnClickListener
		// call overrides it.
		int rightIconVisibility =
				a.getInt(R.styleable.InfoItemView_rightIconVisibility,
						View.GONE);
		setRightIconVisibility(rightIconVisibility);

		// Read before the swap below and applied to the EditText whether or not the EditText ends
		// up shown.
		final int valueInputType =
				a.getInt(R.styleable.InfoItemView_inputType, InputType.TYPE_CLASS_TEXT);
		final int maxLines =
				a.getInt(R.styleable.InfoItemView_MaxLines, Integer.MAX_VALUE);

		// When editable, valueView is repointed at the EditText and the TextView is hidden. This
		// must happen before max lines, text size, text, colour, gravity and hint are applied, or
		// those settings would land on the hidden view.
		if (a.getBoolean(R.styleable.InfoItemView_isEditableValueView, false)) {
			valueView.setVisibility(View.GONE);
			valueView = editableValueView;
			editableValueView.setEnabled(true);
		} else {
			editableValueView.setVisibility(View.GONE);
			editableValueView.setEnabled(false);
		}

		editableValueView.setInputType(valueInputType);
		valueView.setMaxLines(maxLines);

		setTitle(title);

		// In the layout editor preview the attribute sizes are not applied, and the sizes from the
		// inflated layout remain.
		if (!this.isInEditMode()) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
					R.styleable.InfoItemView_titleSize, ZUtil.dp2px(14)));
			subTitleView
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
							R.styleable.InfoItemView_subTitleSize, ZUtil
									.dp2px(10)));
			valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(
					R.styleable.InfoItemView_valueSize, ZUtil.dp2px(14)));
		}
		setSubTitle(subTitle);
		setValue(value);
		setTitleImage(titleImage);

		titleView.setTextColor(titleColor);
		subTitleView.setTextColor(subTitleColor);
		valueView.setTextColor(valueColor);
		if (titleVisibility) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		valueView.setGravity(mValueGravity);
		titleView.setGravity(mTitleGravity);

		if (lineVisibility) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}

		// The hint colour falls back to R.color.txt_gray_dark3 when the attribute is absent.
		valueView.setHint(a.getString(R.styleable.InfoItemView_hint));
		valueView.setHintTextColor(a.getColor(
				R.styleable.InfoItemView_hintColor,
				getResources().getColor(R.color.txt_gray_dark3)));
		// Comes after every attribute read above, because the TypedArray must not be read once it
		// is recycled.
		a.recycle();
	}

	/** *****************************【添加Get/Set方法】*********************************** */

	/** 设置值 */
	public void setValue(CharSequence value) {
		this.value = value;
		ZUtil.setTextOfTextView(valueView, value);
	}

	/** 获取值 */
	public CharSequence getValue() {
		// Reads the view's current text rather than the value field, so it includes anything the
		// user typed into the EditText.
		return valueView.getText();
	}

	/** 设置值颜色 */
	public void setValueColor(int color) {
		valueColor = color;
		valueView.setTextColor(valueColor);
	}

	/** 设置值的默认hint */
	public void setValueHint(CharSequence hint) {
		// Null or empty hints are ignored, so the existing hint stays in place.
		if (!TextUtils.isEmpty(hint)) {
			valueView.setHint(hint);
		}
	}

	/** 设置标题大小 */
	public void setTitleSize(int sizeSp) {
		// The one-argument setTextSize treats the number as sp.
		titleView.setTextSize(sizeSp);
	}

	/** 设置标题字符串 */
	public void setTitle(CharSequence title) {
		this.title = title;
		ZUtil.setTextOfTextView(titleView, title);
	}

	/** 设置标题颜色 */
	public void setTitleColor(int color) {
		titleColor = color;
		titleView.setTextColor(titleColor);
	}

	/** 设置标题图片 */
	public void setTitleImage(Drawable img) {
		titleImage = img;
		if (img != null) {
			titleImageView.setImageDrawable(img);
			titleImageView.setVisibility(View.VISIBLE);
		} else {
			titleImageView.setVisibility(View.GONE);
		}
	}

	/** 设置子标题字符串 */
	public void setSubTitle(CharSequence subTitle) {
		this.subTitle = subTitle;
		// An empty subtitle hides the view entirely, so it takes no space in the row.
		if (TextUtils.isEmpty(subTitle)) {
			subTitleView.setVisibility(View.GONE);
		} else {
			subTitleView.setVisibility(View.VISIBLE);
			subTitleView.setText(subTitle);
		}
	}

	public TextView getValueView() {
		return valueView;
	}

	/**
	 * Setting a listener shows the right icon and passing null hides it, which overrides the
	 * rightIconVisibility attribute.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
		if (l != null) {
			iconView.setVisibility(View.VISIBLE);
		}else{
			iconView.setVisibility(View.GONE);
		}
	}

	public void setLineVisibility(int visibility) {
		lineView.setVisibility(visibility);
	}

	public void setRightIconVisibility(int visibility) {
		iconView.setVisibility(visibility);
	}

	/**
	 * 设置是否可编辑
	 *
	 * @param visibility View.VISIBLE View.GONE
	 */
	public void setEditableValueView(int visibility) {
		// The EditText is enabled only when it is made VISIBLE, and valueView gets the opposite
		// visibility.
		editableValueView.setVisibility(visibility);
		editableValueView.setEnabled(visibility == android.view.View.VISIBLE);
		valueView.setVisibility(
				visibility == android.view.View.VISIBLE ? android.view.View.GONE : android.view.View.VISIBLE);
	}
}

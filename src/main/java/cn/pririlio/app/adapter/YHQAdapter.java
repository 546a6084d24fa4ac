/*
 * Renders coupons as list rows. The fields shown, and the amount's formatting, depend on each
 * coupon's `discount_type`. The adapter keeps its own copy of the data. `status` is fixed at
 * construction and drives the selected state of the money-related views. When a coupon has rules,
 * tapping the description opens a `MyAlertDialog` that lists them.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.hotel.YHQItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class YHQAdapter extends BaseAdapter {

	private List<YHQItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;
	private int status = 1;//1可以使用  2不可以使用
	/**
	 * Default text of the `txt_yuan` view, captured from the layout the first time a row is
	 * inflated. Types 2 and 4 blank that view, and types 1 and 3 restore this value, so recycled
	 * rows get the unit label back.
	 */
	private CharSequence yuanText;

	public YHQAdapter(Context context, List<YHQItem> list, int status) {
		this.mContext = context;
		this.status = status;
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	/**
	 * Clears, then copies; a null argument leaves the adapter empty. There is no
	 * `notifyDataSetChanged` here.
	 */
	public void setData(List<YHQItem> list) {
		this.list.clear();
		if (list != null) this.list.addAll(list);
	}

	/**
	 * Returns the adapter's internal list itself, so changes made through it alter what the
	 * adapter shows.
	 */
	public List<YHQItem> getData() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public YHQItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final YHQItem item = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_youhuiquan, null);
			yuanText = ((TextView) convertView.findViewById(R.id.txt_yuan)).getText();
		}

		TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);
		TextView txtDescribe = ViewHolder.get(convertView, R.id.txt_describe);
		TextView txtDate = ViewHolder.get(convertView, R.id.txt_date);
		TextView txtContent = ViewHolder.get(convertView, R.id.txt_content);
		TextView txtMoney = ViewHolder.get(convertView, R.id.txt_money);
		TextView txtYuan = ViewHolder.get(convertView, R.id.txt_yuan);
		TextView txtTip = ViewHolder.get(convertView, R.id.txt_tip);
		RelativeLayout layoutRight = ViewHolder.get(convertView, R.id.layout_right);

		ZUtil.setTextOfTextView(txtTitle, item.getCoupon_title());
		ZUtil.setTextOfTextView(txtDate, item.getStart_date() + "至" + item.getEnd_date());
		ZUtil.setTextOfTextView(txtContent, item.getDiscount_title());

		// Plain amount first; types 2 and 4 then replace it with a styled span.
		ZUtil.setTextOfTextView(txtMoney, item.getMoney());

		if (item.getDiscount_type() == 1) {
			txtYuan.setText(yuanText);
			txtTip.setVisibility(View.VISIBLE);
			ZUtil.setTextOfTextView(txtTip, item.getMin_price_limit());
		} else if (item.getDiscount_type() == 2) {
			txtTip.setVisibility(View.INVISIBLE);
			ZUtil.setTextOfTextView(txtYuan, "");
			// The span covers only the last character. For example, money "8.5" becomes "8.5折",
			// and the span runs from index 3 to 4, drawing "折" at 14sp.
			String price = item.getMoney() + "折";
			Spannable spannable = new SpannableString(price);
			spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(14)), price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtMoney.setText(spannable);
		} else if (item.getDiscount_type() == 3) {
			txtYuan.setText(yuanText);
			txtTip.setVisibility(View.VISIBLE);
			ZUtil.setTextOfTextView(txtTip, item.getMin_price_limit());
		} else if (item.getDiscount_type() == 4) {
			txtTip.setVisibility(View.INVISIBLE);
			ZUtil.setTextOfTextView(txtYuan, "");
			// Same pattern as above with a "%" suffix at 16sp; for example, "90" becomes "90%",
			// with the span from index 2 to 3.
			String price = item.getMoney() + "%";
			Spannable spannable = new SpannableString(price);
			spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(16)), price.length() - 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtMoney.setText(spannable);
		}

		// The selected state is true only when status is 1, so the layout's state-based styling
		// can tell usable coupons from unusable ones.
		txtMoney.setSelected(status == 1);
		txtYuan.setSelected(status == 1);
		txtTip.setSelected(status == 1);
		txtContent.setSelected(status == 1);

		// The description link is shown only when the rule list is non-null and non-empty;
		// otherwise it is hidden and takes no space.
		if (item.getRules() != null && item.getRules().size() > 0) {
			txtDescribe.setVisibility(View.VISIBLE);
			txtDescribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rules are concatenated with no separator; for example, ["A", "B"] becomes
					// the message "AB".
					String s = "";
					for (int i = 0; i < item.getRules().size(); i++) {
						s = s + item.getRules().get(i);
					}
					MyAlertDialog dialog = new MyAlertDialog(mContext);
					// `builder()` is called first, and only then are the title, message and
					// `show()` applied.
					dialog.builder();
					dialog.setTitle("使用规则");
					dialog.setMsg(s);
					dialog.show();
				}
			});
		} else {
			txtDescribe.setVisibility(View.GONE);
		}

		return convertView;
	}

}

/*
 * Binds hotel list entries to rows of a RecyclerView. setData replaces the adapter's own copy of
 * the list and refreshes. onCreateViewHolder inflates a row and caches its child views in
 * MyViewHolder, and onBindViewHolder fills those views from one HotelListItem. Binding builds tag
 * chips and star icons at run time into two containers, clearing them first because holders are
 * reused. Each bound row gets a click listener that passes the item and its position to the
 * listener last given to setItemListener, if there is one.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelListItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class HotelItemAdapter extends RecyclerView.Adapter {
	/**
	 * The adapter's own copy of the rows. setData refills it in place, so this reference never
	 * changes and is never null.
	 */
	private List<HotelListItem> mData = new ArrayList<>();
	/**
	 * Used to inflate rows, create the tag and star views, and read colors.
	 */
	private Context mContext;

	public HotelItemAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * A null list is ignored: the old rows stay and no refresh happens. Otherwise the entries are
	 * copied in, so later edits to the caller's list do not show until setData runs again. The
	 * HotelListItem objects themselves are shared, not copied.
	 */
	public void setData(List<HotelListItem> dataList) {
		if (dataList != null) {
			this.mData.clear();
			this.mData.addAll(dataList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Looks up every child view once, when the row is inflated, so binding a reused row needs no
	 * further findViewById calls.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView img, img_tip, img_bg;
		TextView title, fen, tip, tip1, zhuangxiu, pinglun, info, price, txt_fanxian;
		LinearLayout layout, layout_star, layout_fanxian;

		public MyViewHolder(View rootView) {
			super(rootView);
			img = rootView.findViewById(R.id.img_pic);
			img_tip = rootView.findViewById(R.id.img_tip);
			img_bg = rootView.findViewById(R.id.img_bg);
			title = rootView.findViewById(R.id.txt_title);
			fen = rootView.findViewById(R.id.txt_fen);
			tip = rootView.findViewById(R.id.txt_tip);
			tip1 = rootView.findViewById(R.id.txt_tip1);
			zhuangxiu = rootView.findViewById(R.id.txt_zhuangxiu);
			pinglun = rootView.findViewById(R.id.txt_pinglun);
			info = rootView.findViewById(R.id.txt_info);
			price = rootView.findViewById(R.id.txt_price);
			layout = rootView.findViewById(R.id.layout_tip);
			layout_star = rootView.findViewById(R.id.layout_star);
			layout_fanxian = rootView.findViewById(R.id.layout_fanxian);
			txt_fanxian = rootView.findViewById(R.id.txt_fanxian);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 将布局转换为View对象
		View itemHotelView = LayoutInflater.from(mContext).inflate(R.layout.item_list_hotel, null);
		// 创建ViewHolder并返回
		return new MyViewHolder(itemHotelView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		MyViewHolder myHolder = (MyViewHolder) holder;
		HotelListItem item = mData.get(position);
		// The ranking background and the ranking badge appear together, and only when
		// is_hotel_ranking is exactly 1.
		myHolder.img_bg.setVisibility(item.getIs_hotel_ranking() == 1 ? View.VISIBLE : View.GONE);
		myHolder.img_tip.setVisibility(item.getIs_hotel_ranking() == 1 ? View.VISIBLE : View.GONE);
		ZUtil.setTextOfTextView(myHolder.title, item.getHotelname());
		// With no renovation date the badge is hidden, although its text is still set below.
		myHolder.zhuangxiu.setVisibility(ZUtil.isNullOrEmpty(item.getRenovation_date()) ? View.GONE : View.VISIBLE);
		ZUtil.setTextOfTextView(myHolder.zhuangxiu, item.getRenovation_date() + "年装修");
		// The renovation badge is restyled and repositioned on every bind: wrap-content size (-2),
		// 5dp top and right margins, placed right of the picture and below the info line.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		params.setMargins(0, ZUtil.dp2px(5), ZUtil.dp2px(5), 0);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.img_pic);
		params.addRule(RelativeLayout.BELOW, R.id.txt_info);
		myHolder.zhuangxiu.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
		myHolder.zhuangxiu.setTextSize(10);
		myHolder.zhuangxiu.setTextColor(mContext.getResources().getColor(R.color.txt_tip_dark_blue));
		myHolder.zhuangxiu.setLayoutParams(params);
		// Only the first entry of tag_list_first is shown, wrapped in quotation marks. A null or
		// empty list hides the line.
		if (item.getTag_list_first() != null && item.getTag_list_first().size() > 0) {
			ZUtil.setTextOfTextView(myHolder.tip, "“" + item.getTag_list_first().get(0).getTagName() + "”");
			myHolder.tip.setVisibility(View.VISIBLE);
		} else {
			myHolder.tip.setVisibility(View.GONE);
		}

		ZUtil.setTextOfTextView(myHolder.tip1, item.getScore_name());
		myHolder.tip1.setVisibility(ZUtil.isNullOrEmpty(item.getScore_name()) ? View.GONE : View.VISIBLE);
		ZUtil.setTextOfTextView(myHolder.pinglun, item.getComment_count() + "条评论");
		// The distance is optional. With juli_des "1.2km" and zone "Center" the line reads "1.2km
		// | Center"; without a distance only the zone name shows.
		if (ZUtil.isNullOrEmpty(item.getJuli_des())) {
			ZUtil.setTextOfTextView(myHolder.info, item.getBusinessZoneName());
		} else {
			ZUtil.setTextOfTextView(myHolder.info, item.getJuli_des() + " | " + item.getBusinessZoneName());
		}
		ImageUtil.setImageNormal(mContext, myHolder.img, item.getPic153());
		// An empty max_fanxian counts as 0. The value may be a decimal string such as "5.5".
		float fanxian = ZUtil.isNullOrEmpty(item.getMax_fanxian()) ? 0 : Float.parseFloat(item.getMax_fanxian());
		myHolder.layout_fanxian.setVisibility(fanxian > 0 ? View.VISIBLE : View.GONE);
		ZUtil.setTextOfTextView(myHolder.txt_fanxian, "可返" + item.getMax_fanxian());
		myHolder.fen.setText(item.getComment_scores());
		// An empty, zero or negative min_price leaves the price blank. A non-numeric value makes
		// parseFloat throw.
		if (!ZUtil.isNullOrEmpty(item.getMin_price()) && Float.parseFloat(item.getMin_price()) > 0) {
			// For min_price "199" the text is "¥199起", which has length 5. The span at 0–1 sizes
			// the ¥, and the spans at 4–5 size and color the last character.
			String str = "¥" + item.getMin_price() + "起";
			Spannable spannable = new SpannableString(str);
			//绝对大小（文本字体）  设置第一个 ¥ 的size
			spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(12)), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//绝对大小（文本字体）  设置 “起” 的size
			spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)), str.length() - 1, spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			//前景色（文本颜色）   设置 “起” 的颜色
			spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_gray_dark1)),
					str.length() - 1, spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			myHolder.price.setText(spannable);
		} else {
			myHolder.price.setText("");
		}

		// When there is cashback, a "有返现" tag is appended to the item's own tag list. The check on
		// the last tag stops repeated binds of the same item from adding it again. The change
		// stays on the shared HotelListItem object.
		if (fanxian > 0) {
			if (item.getTag_list().size() > 0) {
				if (!item.getTag_list().get(item.getTag_list().size() - 1).getTagName().equals("有返现")) {
					item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
				}
			} else {
				item.getTag_list().add(new HotelListItem.TagListBean("有返现"));
			}
		}

		// Caps the chips at 4, or at 3 when a renovation date is shown. For example, 5 tags with a
		// renovation date give 3 chips, and 2 tags give 2 either way.
		int num;
		if (ZUtil.isNullOrEmpty(item.getRenovation_date())) {
			num = item.getTag_list().size() > 4 ? 4 : item.getTag_list().size();
		} else {
			num = item.getTag_list().size() > 3 ? 3 : item.getTag_list().size();
		}
		// Cleared before adding because a reused holder still holds the previous item's chips.
		myHolder.layout.removeAllViews();
		for (int i = 0; i < num; i++) {
			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
			param.setMargins(0, 0, ZUtil.dp2px(5), 0);
			textView.setBackgroundResource(R.drawable.shape_hotel_area_dark_blue);
			textView.setTextSize(10);
			textView.setTextColor(mContext.getResources().getColor(R.color.txt_tip_dark_blue));
			textView.setLayoutParams(param);
			ZUtil.setTextOfTextView(textView, item.getTag_list().get(i).getTagName());
			myHolder.layout.addView(textView);
		}

		// Adds one star icon per unit of star_rate, 2dp apart, with no margin before the first. A
		// rate of 0 or less shows no stars.
		myHolder.layout_star.removeAllViews();
		for (int i = 0; i < item.getStar_rate(); i++) {
			ImageView starimg = new ImageView(mContext);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
			param.setMargins(i == 0 ? 0 : ZUtil.dp2px(2), 0, 0, 0);
			starimg.setImageResource(R.mipmap.icon_star);
			starimg.setLayoutParams(param);
			myHolder.layout_star.addView(starimg);
		}

		// The listener keeps the position from this bind and reads mData at that index when the
		// row is clicked.
		myHolder.itemView.setOnClickListener(getOnClickListener(position));
	}

	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}

	/**
	 * Callback for row clicks. It receives the clicked view, the item and the item's index.
	 */
	public interface onRecyclerItemClickerListener {
		void onRecyclerItemClick(View view, HotelListItem data, int position);
	}

	/**
	 * Stays null until setItemListener is called, and clicks are ignored while it is null.
	 */
	private onRecyclerItemClickerListener mListener;

	public void setItemListener(onRecyclerItemClickerListener listener) {
		mListener = listener;
	}

	/**
	 * A new listener is built on each bind and replaces the one set for the row's previous item.
	 */
	private View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mListener != null && view != null) {
					mListener.onRecyclerItemClick(view, mData.get(position), position);
				}
			}
		};
	}

}

/*
 * Lists goods that can be redeemed for points through a BaseAdapter. Each row shows a picture,
 * name, spec, cash value and a points figure whose unit is drawn smaller. setData copies entries
 * into the adapter's own list, and getView reuses a row passed in or inflates one.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.jifenGoods.GoodsItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

public class JiFenGoodsAdapter extends BaseAdapter {
	private List<GoodsItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public JiFenGoodsAdapter(Context mContext, List<GoodsItem> list) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		setData(list);
	}

	/**
	 * A null list clears the adapter. setData does not refresh the view.
	 */
	public void setData(List<GoodsItem> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsItem getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		GoodsItem item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_jifen_goods, null);
		}
		OvalImageView img = ViewHolder.get(view, R.id.img_pic);
		ImageUtil.setImageNormal(mContext,img,item.getPicture_url());
		TextView title = ViewHolder.get(view, R.id.txt_title);
		TextView info = ViewHolder.get(view, R.id.txt_info);
		TextView jiazhi = ViewHolder.get(view, R.id.txt_jiazhi);
		TextView jifen = ViewHolder.get(view, R.id.txt_jifen);

		ZUtil.setTextOfTextView(title,item.getName());
		ZUtil.setTextOfTextView(info,item.getSpec());
		// The price gets a "价值¥" prefix, so "99" becomes "价值¥99".
		ZUtil.setTextOfTextView(jiazhi,"价值¥"+item.getPrice());
		String str = item.getIntegral()+"积分";
		Spannable spannable = new SpannableString(str);
		// The span covers the last two characters, the unit suffix. For integral 300 the text
		// "300积分" has length 5, so 11sp applies to indices 3–5 and the number keeps the text
		// view's own size.
		spannable.setSpan(new AbsoluteSizeSpan(ZUtil.sp2px(11)),str.length()-2
				,
				str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		jifen.setText(spannable);
		return view;
	}


}

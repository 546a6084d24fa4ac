/*
 * Fills a grid of icon-and-label cells from a list of any element type. It decides how to read
 * each item by testing it against three bean types. Unlike the copying adapters, it keeps the
 * caller's list reference itself. Edits to that list show on the next refresh, and a null list
 * makes getCount throw.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelDetail;
import cn.pririlio.app.entity.user.LevelItem;
import cn.pririlio.app.entity.user.SVipData;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class IconGridViewAdapter<T> extends BaseAdapter {
	private List<T> list;
	private Context mContext;
	private LayoutInflater inflater;

	public IconGridViewAdapter(Context mContext, List<T> list) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	/**
	 * Swaps the reference only and does not trigger a refresh.
	 */
	public void setData(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		T item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_grid_icon, null);
		}
		ImageView img = ViewHolder.get(view, R.id.img_icon);
		TextView textView = ViewHolder.get(view, R.id.txt_item);
		// These are separate if checks, not else-ifs. An item that matches none of the three types
		// leaves the cell's text and image as the reused view last had them.
		if (item instanceof HotelDetail.BaseBean) {
			HotelDetail.BaseBean baseBean = (HotelDetail.BaseBean) list.get(position);
			ZUtil.setTextOfTextView(textView, baseBean.getTitle());
			ImageUtil.setImageNormal(mContext, img, baseBean.getIcon());
		}
		// Benefit and hongbao cells set a 40dp square, horizontally centered icon. BaseBean cells
		// keep whatever size the icon view already has.
		if (item instanceof LevelItem.BenefitBean) {
			LevelItem.BenefitBean baseBean = (LevelItem.BenefitBean) list.get(position);
			ZUtil.setTextOfTextView(textView, baseBean.getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ZUtil.dp2px(40), ZUtil.dp2px(40));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(params);
			ImageUtil.setImageNormal(mContext, img, baseBean.getImg());
		}

		if (item instanceof SVipData.HongbaoBean) {
			SVipData.HongbaoBean baseBean = (SVipData.HongbaoBean) list.get(position);
			ZUtil.setTextOfTextView(textView, baseBean.getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ZUtil.dp2px(40), ZUtil.dp2px(40));
			params.gravity = Gravity.CENTER_HORIZONTAL;
			img.setLayoutParams(params);
			ImageUtil.setImageNormal(mContext, img, baseBean.getImage());
		}
		return view;
	}


}

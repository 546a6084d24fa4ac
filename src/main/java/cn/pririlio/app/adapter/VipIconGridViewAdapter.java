/*
 * Shows a grid of VIP benefit entries, each as an icon image plus a name label, built from an
 * untyped list of items. getView fills a row only when its item is one of the two `VIPDetail`
 * benefit bean types; for both, it sets the text from `getName()` and loads the image from
 * `getImg()`.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.user.VIPDetail;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class VipIconGridViewAdapter<T> extends BaseAdapter {

	/**
	 * Held by reference. `setData` swaps in a new list without calling `notifyDataSetChanged`, so
	 * the caller must request the refresh.
	 */
	private List<T> list;
	private Context mContext;
	private LayoutInflater inflater;

	public VipIconGridViewAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(List<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final T item = list.get(position);
		if (convertView == null) {
			// Inflated only when there is no recycled view, with a null parent, so layout params
			// of the item's root come from the grid.
			convertView = inflater.inflate(R.layout.item_grid_icon_vip, null);
		}
		ImageView imgIcon = ViewHolder.get(convertView, R.id.img_icon);
		TextView txtItem = ViewHolder.get(convertView, R.id.txt_item);

		// Items of any other type leave a recycled cell showing whatever the previous item put
		// there.
		if (item instanceof VIPDetail.BenefitsListBean) {
			VIPDetail.BenefitsListBean bean = (VIPDetail.BenefitsListBean) list.get(position);
			ZUtil.setTextOfTextView(txtItem, bean.getName());
			ImageUtil.setImageNormal(mContext, imgIcon, bean.getImg());
		}
		if (item instanceof VIPDetail.BenefitsQccListBean) {
			VIPDetail.BenefitsQccListBean bean = (VIPDetail.BenefitsQccListBean) list.get(position);
			ZUtil.setTextOfTextView(txtItem, bean.getName());
			ImageUtil.setImageNormal(mContext, imgIcon, bean.getImg());
		}
		return convertView;
	}

}

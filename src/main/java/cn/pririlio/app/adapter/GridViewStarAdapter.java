/*
 * Shows hotel star options in a grid and highlights every option whose label appears inside the
 * stored selected label. doSelected replaces that label and redraws the grid. The options are kept
 * by reference, and setData swaps the list without notifying the view.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelSeachStarPrice;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class GridViewStarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<HotelSeachStarPrice.StarBean> list;
	/**
	 * The initial literal is always overwritten by the constructor's label argument.
	 */
	private String label = "不限";

	public GridViewStarAdapter(Context context, String label, List<HotelSeachStarPrice.StarBean> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.label = label;
	}

	public void setData(List<HotelSeachStarPrice.StarBean> lists) {
		this.list = lists;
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
	/**
	 * notifyDataSetChanged makes each visible cell re-check its label against the new selection
	 * string.
	 */
	public void doSelected(String label){
		this.label = label;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HotelSeachStarPrice.StarBean bean = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_seach_star_price,null);
		}
		TextView txtStarPrice = ViewHolder.get(convertView, R.id.txt_star_price);
		ZUtil.setTextOfTextView(txtStarPrice, bean.getLabel());
		// The check is a substring test, not equality, so one selection string can mark several
		// cells. A stored label "A,B" selects both the "A" and "B" cells. The stored label must be
		// non-null, and each bean label must be non-null because contains needs a value.
		if(this.label.contains(bean.getLabel())){
			txtStarPrice.setSelected(true);
		}else{
			txtStarPrice.setSelected(false);
		}
		return convertView;
	}
}

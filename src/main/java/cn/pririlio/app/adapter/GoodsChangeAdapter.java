/*
 * Binds JiFenItem records to rows built from the item_list_jinemingxi layout, showing status,
 * note, time and price. The status view is hidden and the amount is painted one fixed gray on
 * every bind. setData copies the records into an internal list and does not notify the view.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.jifenGoods.JiFenItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsChangeAdapter extends BaseAdapter {
	private List<JiFenItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public GoodsChangeAdapter(Context context, List<JiFenItem> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}

	/**
	 * A null argument leaves the adapter empty, because the list is cleared before the null check.
	 */
	public void setData(List<JiFenItem> lists) {
		this.list.clear();
		if (lists != null) {
			this.list.addAll(lists);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public JiFenItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final JiFenItem item = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_jinemingxi, null);
		}
		TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);
		TextView txtInfo = ViewHolder.get(convertView, R.id.txt_info);
		TextView txtTime = ViewHolder.get(convertView, R.id.txt_time);
		TextView txtMoney = ViewHolder.get(convertView, R.id.txt_money);
		TextView txtStatus = ViewHolder.get(convertView, R.id.txt_status);
		// The title slot shows the record's status value, while the separate status view is not
		// used.
		ZUtil.setTextOfTextView(txtTitle, item.getStatus());
		ZUtil.setTextOfTextView(txtInfo, item.getNote());
		ZUtil.setTextOfTextView(txtTime, item.getCreate_time());
		ZUtil.setTextOfTextView(txtMoney, item.getPrice());
		// Hiding the status view and setting the amount color on every bind gives each row the
		// same look, whatever an earlier record did to a recycled row.
		txtStatus.setVisibility(View.GONE);
		txtMoney.setTextColor(mContext.getResources().getColor(R.color.txt_gray_dark3));
		return convertView;
	}
}

/*
 * Binds invoice history records to list rows, each showing a date, a type name and a total amount
 * above a nested list of sub-orders. The sub-orders are inflated into a LinearLayout on every
 * bind, and tapping one opens FaPiaoDetailActivity with that sub-order's id. setData copies the
 * records into an internal list that getCount, getItem and getView all read.
 */
package cn.pririlio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoDetailActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoHistoryItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class FaPiaoHistoryAdapter extends BaseAdapter {
	private List<FaPiaoHistoryItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public FaPiaoHistoryAdapter(Context context,List<FaPiaoHistoryItem> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		setData(list);
	}
	
	/**
	 * Clears the internal list and copies the given records into it, so a null argument leaves the
	 * adapter empty. It does not call notifyDataSetChanged, so the view shows the new data only
	 * after a redraw is requested.
	 */
	public void setData(List<FaPiaoHistoryItem> lists) {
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
	public FaPiaoHistoryItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FaPiaoHistoryItem item = list.get(position);
		// A recycled row is reused as it is, and a new one is inflated only when none is passed
		// in.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_fapiao_history,null);
		}
		TextView txtDate = ViewHolder.get(convertView, R.id.txt_date);
		TextView txtType = ViewHolder.get(convertView, R.id.txt_type);
		TextView txtPriceAll = ViewHolder.get(convertView, R.id.txt_price_all);
		LinearLayout layout = ViewHolder.get(convertView, R.id.layout);
		ZUtil.setTextOfTextView(txtDate, item.getCreate_time());
		ZUtil.setTextOfTextView(txtType, item.getOrdinary_name());
		ZUtil.setTextOfTextView(txtPriceAll, item.getInvoice_amount());
		// A recycled row still holds the previous record's sub-order views, so without this clear
		// the children would pile up on each bind.
		layout.removeAllViews();
		for(int i=0;i<item.getInvoice_orders().size();i++){
			// The inflater is taken from mContext cast to Activity, so this adapter must be built
			// with an Activity context.
			RelativeLayout itemLayout = (RelativeLayout)((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_fapiao_history, null);
			ZUtil.setTextOfTextView(itemLayout.findViewById(R.id.txt_title), item.getInvoice_orders().get(i).getInvoice_title());
			ZUtil.setTextOfTextView(itemLayout.findViewById(R.id.txt_status), item.getInvoice_orders().get(i).getStatus_name());
			// The amount gets a yuan sign in front, so "12.50" shows as "¥12.50".
			ZUtil.setTextOfTextView(itemLayout.findViewById(R.id.txt_money), "¥"+item.getInvoice_orders().get(i).getInvoice_amount());
			// The listener needs a final copy of the loop index because the anonymous class cannot
			// capture the changing i.
			final int ii = i;
			itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, FaPiaoDetailActivity.class);
					// The sub-order id is looked up again when the click happens and passed under
					// the extra key "id".
					intent.putExtra("id",item.getInvoice_orders().get(ii).getId());
					mContext.startActivity(intent);
				}
			});
			layout.addView(itemLayout);
		}
		return convertView;
	}
}

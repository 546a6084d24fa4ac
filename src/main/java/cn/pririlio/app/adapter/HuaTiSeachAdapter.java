/*
 * Lists topic search results through a BaseAdapter, with each row showing a topic name and its
 * discussion count. setData copies the entries into the adapter's own list, and getView reuses a
 * row passed in or inflates a new one.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class HuaTiSeachAdapter extends BaseAdapter {
	private List<HuaTiItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public HuaTiSeachAdapter(Context mContext, List<HuaTiItem> list) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		setData(list);
	}

	/**
	 * A null list empties the adapter. No refresh is triggered here, so the caller must notify the
	 * view.
	 */
	public void setData(List<HuaTiItem> list) {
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
	public HuaTiItem getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HuaTiItem item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_huati_item, null);
		}

		TextView title = ViewHolder.get(view, R.id.txt_title);
		TextView num = ViewHolder.get(view, R.id.txt_num);

		ZUtil.setTextOfTextView(title,item.getName());
		// For example, time_num 15 shows "15讨论".
		ZUtil.setTextOfTextView(num,item.getTime_num()+"讨论");
		return view;
	}


}

/*
 * Lists points-account records through a BaseAdapter. Each row shows a type, a note, a time, a
 * signed amount and a status. setData copies entries into the adapter's own list, and getView
 * reuses a row passed in or inflates one.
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

public class JiFenAdapter extends BaseAdapter {
	private List<JiFenItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public JiFenAdapter(Context mContext, List<JiFenItem> list) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		setData(list);
	}

	/**
	 * A null list clears the adapter. No refresh happens, so the caller must notify the view.
	 */
	public void setData(List<JiFenItem> list) {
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
	public JiFenItem getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		JiFenItem item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_jinemingxi, null);
		}

		TextView title = ViewHolder.get(view, R.id.txt_title);
		TextView info = ViewHolder.get(view, R.id.txt_info);
		TextView time = ViewHolder.get(view, R.id.txt_time);
		TextView money = ViewHolder.get(view, R.id.txt_money);
		TextView status = ViewHolder.get(view, R.id.txt_status);

		ZUtil.setTextOfTextView(title, item.getType());
		ZUtil.setTextOfTextView(info, item.getNote());
		ZUtil.setTextOfTextView(time, item.getCreate_time());
		// An is_income value of 2 marks an outgoing record, so price "50" shows as "-50". Any
		// other value shows "+50".
		ZUtil.setTextOfTextView(money, (item.getIs_income() == 2 ? "-" : "+") + item.getPrice());
		ZUtil.setTextOfTextView(status, item.getStatus());

		// The color follows the same test: red for is_income 2, colorAccent for everything else.
		money.setTextColor(item.getIs_income() ==2 ?
				mContext.getResources().getColor(R.color.red) : mContext.getResources().getColor(R.color.colorAccent));
		return view;
	}


}

/*
 * Shows a grid of integer values and marks the cell equal to the value given at construction. The
 * current value is set only in the constructor, so setData changes the choices but never the
 * highlight target.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class GridViewRoomNumAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<Integer> list;
	private Integer current;

	public GridViewRoomNumAdapter(Context context,List<Integer> list,Integer current) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.current = current;
	}

	public void setData(List<Integer> lists) {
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
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Integer Value = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_room_num,null);
		}
		// Value+"" turns 3 into "3" and a null entry into "null".
		ZUtil.setTextOfTextView(convertView.findViewById(R.id.txt_value), Value+"");
		// Integer values are compared with equals, because == would compare object references and
		// could fail for equal values outside the small cached range. A null entry matches only a
		// null current value. With current 3, only the cell holding 3 is selected.
		if(Value==null ? this.current==null : Value.equals(this.current)){
			convertView.findViewById(R.id.txt_value).setSelected(true);
		}else{
			convertView.findViewById(R.id.txt_value).setSelected(false);
		}
		return convertView;
	}
}

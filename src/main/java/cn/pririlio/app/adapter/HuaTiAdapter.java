/*
 * Shows discussion-topic entries through a BaseAdapter. The constructor and setData keep the
 * adapter's own copy of the list. getView reuses a row passed in and inflates one only when none
 * is given. Each row shows a title framed by # signs, the content, a line with read and
 * participant counts, an optional picture and an optional type icon.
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
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.OvalImageView;

import java.util.ArrayList;
import java.util.List;

public class HuaTiAdapter extends BaseAdapter {
	private List<HuaTiItem> list = new ArrayList<>();
	private Context mContext;
	private LayoutInflater inflater;

	public HuaTiAdapter(Context mContext, List<HuaTiItem> list) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		setData(list);
	}

	/**
	 * Copies the entries, and a null list leaves the adapter empty. No notifyDataSetChanged call
	 * is made, so a list already on screen refreshes only when the caller triggers it.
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
		// The position serves as the id.
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		HuaTiItem item = list.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_list_huati, null);
		}

		TextView title = ViewHolder.get(view, R.id.txt_title);
		TextView content = ViewHolder.get(view, R.id.txt_content);
		TextView tip = ViewHolder.get(view, R.id.txt_tip);
		ImageView img_type = ViewHolder.get(view, R.id.img_type);
		OvalImageView img = ViewHolder.get(view, R.id.img_pic);

		// For a name of "Beijing" the title reads "#Beijing#".
		ZUtil.setTextOfTextView(title, "#" + item.getName() + "#");
		ZUtil.setTextOfTextView(content, item.getContent());
		// For example, view_num 120 and time_num 8 give "120阅读 · 8人参与".
		ZUtil.setTextOfTextView(tip, item.getView_num() + "阅读 · " + item.getTime_num() + "人参与");
		ImageUtil.setImageNormal(mContext, img, item.getPicture());
		// An empty picture hides the image view.
		img.setVisibility(ZUtil.isNullOrEmpty(item.getPicture()) ? View.GONE : View.VISIBLE);
		// An icon value of 0 hides the type icon. A value of 1 selects icon_find_re, and any other
		// value selects icon_find_new.
		img_type.setVisibility(item.getIcon() == 0 ? View.GONE : View.VISIBLE);
		img_type.setImageResource(item.getIcon() == 1 ? R.mipmap.icon_find_re : R.mipmap.icon_find_new);
		return view;
	}


}

/*
 * Shows hotel pictures in a grid, with each cell holding an image loaded from its URL and a
 * caption taken from its name. The list is kept by reference, so the constructor and setData both
 * store the caller's list without copying it.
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
import cn.pririlio.app.entity.hotel.HotelDetailAllPic;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class GridViewHotelAllPicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<HotelDetailAllPic.ListBean.ImagesBean> list;

	public GridViewHotelAllPicAdapter(Context context,List<HotelDetailAllPic.ListBean.ImagesBean> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Replaces the stored reference and does not call notifyDataSetChanged, so the grid keeps its
	 * old cells until a redraw is requested.
	 */
	public void setData(List<HotelDetailAllPic.ListBean.ImagesBean> lists) {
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
		final HotelDetailAllPic.ListBean.ImagesBean bean = list.get(position);
		// A new cell is inflated only when no recycled view is passed in. The image and caption
		// are then set on every bind, so no recycled content is left showing.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_hotel_pic_all,null);
		}
		ImageView imgPic = ViewHolder.get(convertView, R.id.image);
		TextView txtTitle = ViewHolder.get(convertView, R.id.txt_title);
		ZUtil.setTextOfTextView(txtTitle, bean.getName());
		// The picture is loaded by ImageUtil into the cell's ImageView from the bean's URL.
		ImageUtil.setImageNormal(mContext, imgPic, bean.getUrl());
		return convertView;
	}
}

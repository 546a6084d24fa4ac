/*
 * Adapter for a grid of pictures. Each cell holds one ImageView, filled by
 * ImageUtil.setImageNormal from the URL at its position. Cells are inflated once and reused, and
 * setData swaps the list.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;

import java.util.List;

/**
 * Grid of picture thumbnails, one per image URL. Taps are handled by the grid's own item listener.
 */
public class GridViewPicAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> list;

    public GridViewPicAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setData(List<String> lists) {
        // Only swaps the reference; call notifyDataSetChanged to redraw the grid.
        this.list = lists;
    }

    @Override
    public int getCount() {
        // A null list means no cells.
        return list == null ? 0 : list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_grid_pic, null);
        }
        ImageView imgPic = ViewHolder.get(convertView, R.id.img_pic);
        // Runs for reused cells too, so a recycled cell gets the image of its new position.
        ImageUtil.setImageNormal(mContext, imgPic, list.get(position));
        return convertView;
    }
}

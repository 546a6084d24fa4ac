/*
 * Adapter for a grid of city names. Each cell inflates item_grid_city once, is reused after that,
 * and shows the Cname of the city at its position. setData swaps the list.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

/**
 * Grid of city names (hot cities, recently used cities) in the city picker.
 */
public class GridViewCityChooseAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CityEntity.CityBean> list;

    public GridViewCityChooseAdapter(Context context, List<CityEntity.CityBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Only swaps the reference; the grid shows the new cities after the caller calls
     * notifyDataSetChanged.
     */
    public void setData(List<CityEntity.CityBean> lists) {
        this.list = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused as is; only a missing cell is inflated.
            convertView = inflater.inflate(R.layout.item_grid_city, null);
        }
        TextView txtName = ViewHolder.get(convertView, R.id.txt_name);
        ZUtil.setTextOfTextView(txtName, list.get(position).getCname());
        return convertView;
    }
}

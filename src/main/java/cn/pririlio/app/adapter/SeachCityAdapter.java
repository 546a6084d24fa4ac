/*
 * Lists city search results, one text row per CitySeachItem showing its city name. setData copies
 * the items into the adapter's own list and treats null as empty; the caller must call
 * notifyDataSetChanged for the list to redraw.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.CitySeachItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class SeachCityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CitySeachItem> list = new ArrayList<>();
    private Context mContext;

    public SeachCityAdapter(Context context, List<CitySeachItem> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    /**
     * Clearing first means each call replaces the previous results rather than appending to them.
     */
    public void setData(List<CitySeachItem> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public CitySeachItem getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final CitySeachItem item = this.list.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_city, null);
        }

        // Setting the text on every bind keeps a recycled row from showing an earlier city.
        TextView txtName = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        ZUtil.setTextOfTextView(txtName,item.getCname());

        return convertView;
    }
}

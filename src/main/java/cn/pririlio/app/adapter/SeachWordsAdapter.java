/*
 * Lists hotel search suggestions. Each row shows the suggestion's name and a short label telling
 * whether it is a hotel brand or a location. setData copies the items into an internal list and
 * treats null as empty; a notifyDataSetChanged from the caller redraws the list.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.HotelSeachWordsItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class SeachWordsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HotelSeachWordsItem> list = new ArrayList<>();
    private Context mContext;

    public SeachWordsAdapter(Context context, List<HotelSeachWordsItem> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    /**
     * Replaces the previous suggestions rather than appending to them.
     */
    public void setData(List<HotelSeachWordsItem> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public HotelSeachWordsItem getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HotelSeachWordsItem item = this.list.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_seachword, null);
        }

        TextView txtName = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView txtType = (TextView) ViewHolder.get(convertView, R.id.tv_type);

        ZUtil.setTextOfTextView(txtName,item.getName());
        // Only the exact type "hotelbrand" gets the hotel label; every other type, unknown ones
        // included, gets the location label. getType() must be non-null because equals is called
        // on it.
        ZUtil.setTextOfTextView(txtType, item.getType().equals("hotelbrand")?"酒店":"位置");

        return convertView;
    }
}

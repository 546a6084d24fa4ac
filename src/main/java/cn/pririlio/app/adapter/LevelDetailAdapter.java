/*
 * Binds level growth records to list rows, each row showing a remark, a creation time and a value
 * text from the item_list_level_point layout. setData refills the adapter's own list but does not
 * call notifyDataSetChanged, so callers must notify the list view after changing the data.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.user.LevelGrownItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 等级详情点数
 */

public class LevelDetailAdapter extends BaseAdapter {


    /**
     * Backing list owned by the adapter and never null, so getCount returns 0 rather than failing
     * when no data has been set.
     */
    private List<LevelGrownItem> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public LevelDetailAdapter(Context c, List<LevelGrownItem> data) {
        this.mContext = c;
        inflater = LayoutInflater.from(c);
        setData(data);
    }

    /**
     * Clears before copying, so a null argument leaves the adapter empty instead of keeping the
     * previous records.
     */
    public void setData(List<LevelGrownItem> adapterData) {
        list.clear();
        if (adapterData != null) {
            list.addAll(adapterData);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LevelGrownItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the data is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LevelGrownItem item = getItem(position);
        // A recycled row is reused as is; the layout is inflated only when the list offers no view
        // to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_level_point, null);
        }
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.txt_title);
        TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.txt_time);
        TextView tv_value = (TextView) ViewHolder.get(convertView, R.id.txt_value);


        ZUtil.setTextOfTextView(tv_title, item.getRemarks());
        ZUtil.setTextOfTextView(tv_time, item.getCreate_time());
        ZUtil.setTextOfTextView(tv_value, item.getVal_name());


        return convertView;
    }

}

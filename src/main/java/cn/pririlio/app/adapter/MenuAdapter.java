/*
 * Fills menu rows from NameValue entries, showing an icon and a label in the item_menu layout.
 * setData refills the adapter's own list without notifying the view, so callers must call
 * notifyDataSetChanged after changing the data.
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
import cn.pririlio.app.entity.NameValue;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单适配器
 */

public class MenuAdapter extends BaseAdapter {


    private List<NameValue> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public MenuAdapter(Context c, List<NameValue> data) {
        this.mContext = c;
        inflater = LayoutInflater.from(c);
        setData(data);
    }

    /**
     * Clears before copying, so a null argument leaves the menu empty.
     */
    public void setData(List<NameValue> adapterData) {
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast is needed because getItem here is declared to return Object.
        final NameValue item = (NameValue) getItem(position);
        if (convertView == null) {
            // The layout is inflated only when no recycled row is available.
            convertView = inflater.inflate(R.layout.item_menu, null);
        }
        ImageView img_src = (ImageView) ViewHolder.get(convertView, R.id.img_view);
        TextView txt_item = (TextView) ViewHolder.get(convertView, R.id.txt_item);

        // The entry's id is used directly as a drawable resource id, so it must refer to an
        // existing image resource.
        img_src.setImageResource(item.getId());
        ZUtil.setTextOfTextView(txt_item, item.getName());

        return convertView;
    }

}

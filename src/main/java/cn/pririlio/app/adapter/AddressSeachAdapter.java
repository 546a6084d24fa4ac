/*
 * Backs a list of address search results. The adapter keeps its own list, which setData refills,
 * and getView fills each row with the name, the address (or the name again when the address is
 * empty) and the distance.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.find.AddressSeachItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 地址搜索列表
 */

public class AddressSeachAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddressSeachItem> list = new ArrayList<>();

    public AddressSeachAdapter(Context mContext, List<AddressSeachItem> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        setData(list);
    }

    private LayoutInflater inflater;

    /**
     * Replaces the contents with a copy of the given list, and a null list leaves it empty. It
     * does not call notifyDataSetChanged, so a caller that updates data after construction must
     * call it as well.
     */
    public void setData(List<AddressSeachItem> list) {
        this.list.clear();
        if (list != null) this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddressSeachItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final AddressSeachItem item = list.get(position);
        // A new row layout is inflated only when no recycled view is passed in. A reused row keeps
        // its old children, and the text setters below overwrite every one of them.
        if (view == null) {
            view = inflater.inflate(R.layout.item_list_address_item, null);
        }
        TextView txt_title = ViewHolder.get(view, R.id.txt_title);
        TextView txt_title2 = ViewHolder.get(view, R.id.txt_title2);
        TextView txt_num = ViewHolder.get(view, R.id.txt_num);
        ZUtil.setTextOfTextView(txt_title, item.getName());
        ZUtil.setTextOfTextView(txt_title2, ZUtil.isNullOrEmpty(item.getAddr()) ? item.getName() : item.getAddr());
        // A distance of 0 shows as empty text. Any other value is shown followed by "m".
        ZUtil.setTextOfTextView(txt_num, item.getDistance()==0?"":item.getDistance()+"m");

        return view;
    }
}

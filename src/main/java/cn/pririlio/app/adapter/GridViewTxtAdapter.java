/*
 * Adapter for a grid of short texts. Each cell is item_grid_txt, with txt_item set to the string
 * at that position. Cells are inflated once and reused, and setData swaps the list without
 * redrawing.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

/**
 * Grid of plain text cells, one per string (e.g. a hotel's facilities).
 */
public class GridViewTxtAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<String> list;

    public GridViewTxtAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setData(List<String> lists) {
        // The caller must call notifyDataSetChanged before the grid shows the new strings.
        this.list = lists;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
            convertView = inflater.inflate(R.layout.item_grid_txt, null);
        }
        TextView txtItem = ViewHolder.get(convertView, R.id.txt_item);
        // Set on every call, so a reused cell never keeps the text of its previous position.
        ZUtil.setTextOfTextView(txtItem, list.get(position));
        return convertView;
    }
}

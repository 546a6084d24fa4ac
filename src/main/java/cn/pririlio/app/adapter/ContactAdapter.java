/*
 * Adapter for the indexed city list of the city picker, built on IndexableAdapter. It supplies two
 * kinds of row holder: a title row that shows the index letter passed in by the library, and a
 * content row that shows a city's Cname. Each create method inflates its own layout, and the
 * matching bind method casts the holder back to that type.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.hotel.CityEntity;
import cn.pririlio.app.utils.ZUtil;
import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * A-Z city list of the city picker: one letter title row per index group, then one row per city.
 */
public class ContactAdapter extends IndexableAdapter<CityEntity.CityBean> {
    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        // One inflater, taken from the given context, serves both row kinds.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_city_index_title, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_city_index_content, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on title rows being bound only to holders made by
        // onCreateTitleViewHolder.
        IndexVH vh = (IndexVH) holder;
        ZUtil.setTextOfTextView(vh.txtIndex, indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity.CityBean entity) {
        ContentVH vh = (ContentVH) holder;
        ZUtil.setTextOfTextView(vh.txtName, entity.getCname());
    }

    private static class IndexVH extends RecyclerView.ViewHolder {
        TextView txtIndex;

        IndexVH(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only has to set text.
            txtIndex = (TextView) itemView.findViewById(R.id.txt_index);
        }
    }

    private static class ContentVH extends RecyclerView.ViewHolder {
        TextView txtName;

        ContentVH(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }
}

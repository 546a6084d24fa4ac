/*
 * Fills a grid of cards, each showing an image, a title and a tip line from one
 * SVipData.ShejiaoBean. Unlike adapters that copy their data, it keeps the caller's list by
 * reference, so the caller's later changes to that list show up after notifyDataSetChanged.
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
import cn.pririlio.app.entity.user.SVipData;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.List;

public class SVipHBGridViewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. It must not be null, since getCount calls size() on it.
     */
    private List<SVipData.ShejiaoBean> list;
    private Context mContext;

    public SVipHBGridViewAdapter(Context context, List<SVipData.ShejiaoBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.list=list;
    }

    public void setData(List<SVipData.ShejiaoBean> list) {
        // Only swaps the reference; the grid shows the new data after the caller calls
        // notifyDataSetChanged.
        this.list = list;
    }

    public int getCount() {
        return this.list.size();
    }

    public SVipData.ShejiaoBean getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SVipData.ShejiaoBean item = this.list.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_grid_svip, null);
        }

        ImageView imgHeader = (ImageView) ViewHolder.get(convertView, R.id.img_header);
        TextView txtTitle = (TextView) ViewHolder.get(convertView, R.id.txt_title);
        TextView txtTip = (TextView) ViewHolder.get(convertView, R.id.txt_tip);

        // All three views are rewritten on every bind, so a recycled cell never keeps an earlier
        // card's content.
        ImageUtil.setImageNormal(mContext,imgHeader,item.getImage());
        ZUtil.setTextOfTextView(txtTitle,item.getName());
        ZUtil.setTextOfTextView(txtTip,item.getNotice());

        return convertView;
    }
}

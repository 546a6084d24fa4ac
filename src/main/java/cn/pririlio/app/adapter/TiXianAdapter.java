/*
 * Fills a list of records with one row per list entry, each showing a title, an info line, a time
 * and an amount, with the title color cycling through three colors by row. The row texts are fixed
 * literals set on every bind, so every row reads the same, and only the row count and the colors
 * vary with the data.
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

import java.util.ArrayList;
import java.util.List;

public class TiXianAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list = new ArrayList<>();
    private Context mContext;

    public TiXianAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    /**
     * Copies into the internal list; null leaves it empty.
     */
    public void setData(List<String> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public String getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long)i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final String item = this.list.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_tixianmingxi, null);
        }

        TextView txt_title = (TextView) ViewHolder.get(convertView, R.id.txt_title);
        TextView txt_info = (TextView) ViewHolder.get(convertView, R.id.txt_info);
        TextView txt_time = (TextView) ViewHolder.get(convertView, R.id.txt_time);
        TextView txt_money = (TextView) ViewHolder.get(convertView, R.id.txt_money);

        // The same literal texts go into every row, whatever the position or entry.
        ZUtil.setTextOfTextView(txt_title,"提现成功");
        ZUtil.setTextOfTextView(txt_info,"提现银行卡尾号：2233");
        ZUtil.setTextOfTextView(txt_time,"2020-12-31 12:16:52");
        ZUtil.setTextOfTextView(txt_money,"261.33");

        // Position modulo 3 picks the title color: 0 gives colorAccent, 1 gives orange and 2 gives
        // red. For example, row 4 gives 1, so its title is orange. The color is set on every bind
        // because a recycled row keeps its previous color.
        switch (position%3){
            case 1:
                txt_title.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case 2:
                txt_title.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            default:
                txt_title.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                break;
        }

        return convertView;
    }
}

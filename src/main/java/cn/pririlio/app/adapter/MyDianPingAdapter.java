/*
 * Shows the user's reviews in list rows, each with a hotel name, time, score, text and a grid of
 * pictures. Tapping a picture opens ImageShowActivity.preview at that picture's index. Long
 * reviews start clamped to five lines, with a toggle that switches between 50 and 5 lines by
 * comparing the toggle's label with the "show" string. setData refills the adapter's own list
 * without notifying the view.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.ImageShowActivity;
import cn.pririlio.app.entity.me.DianPingItem;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的点评
 */

public class MyDianPingAdapter extends BaseAdapter {


    private List<DianPingItem> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public MyDianPingAdapter(Context c, List<DianPingItem> data) {
        this.mContext = c;
        inflater = LayoutInflater.from(c);
        setData(data);
    }

    /**
     * Clears before copying, so a null argument leaves the list empty.
     */
    public void setData(List<DianPingItem> adapterData) {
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
    public DianPingItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DianPingItem item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_dianping, null);
        }
        //名称
        TextView txt_nickname = (TextView) ViewHolder.get(convertView, R.id.txt_name);
        //时间
        TextView txt_time = (TextView) ViewHolder.get(convertView, R.id.txt_time);
        //类型
        TextView txt_type = (TextView) ViewHolder.get(convertView, R.id.txt_type);
        //消息
        TextView txt_info = (TextView) ViewHolder.get(convertView, R.id.txt_info);
        //查看更多
        TextView txt_showall = (TextView) ViewHolder.get(convertView, R.id.txt_showall);
        //图片
        MyGridView gridView = (MyGridView) ViewHolder.get(convertView, R.id.gridView);


        ZUtil.setTextOfTextView(txt_nickname, item.getHotel_name());
        ZUtil.setTextOfTextView(txt_time, item.getUpdate_time());
        // The score is shown as a number followed by "分".
        ZUtil.setTextOfTextView(txt_type, item.getScore() + "分");
        ZUtil.setTextOfTextView(txt_info, item.getContent());


        // A new picture adapter is created on every bind, so a recycled row's grid always shows
        // this review's pictures.
        gridView.setAdapter(new GridViewPicAdapter(mContext, item.getPictures()));
        //显示图片
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The whole picture list and the tapped index are passed, so the viewer opens at
                // the tapped picture.
                ImageShowActivity.preview(item.getPictures(), index, null);
            }
        });
        //判断是否显示查看更多
        //设置展开
        Log.i("review_adapter", "getView: " + txt_info.getLineCount());
        // The line limit and the toggle label are reset on every bind, because a recycled row may
        // have been left expanded by a previous review.
        txt_info.setMaxLines(5);
        ZUtil.setTextOfTextView(txt_showall, mContext.getResources().getString(R.string.show));
        // Whether the toggle shows depends on the character count rather than the rendered line
        // count. A 110-character text has no toggle, while 111 characters shows it. The content
        // must not be null here.
        if (item.getContent().length() <= 110) {
            txt_showall.setVisibility(View.GONE);
        } else {
            txt_showall.setVisibility(View.VISIBLE);
        }
        txt_showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lines compare the label before it is changed. While it reads "show", the
                // text expands to 50 lines and the label becomes shouqi; otherwise the text goes
                // back to 5 lines and the label to "show".
                txt_info.setMaxLines(txt_showall.getText().equals(mContext.getResources().getString(R.string.show)) ? 50 : 5);
                ZUtil.setTextOfTextView(txt_showall, txt_showall.getText().equals(mContext.getResources().getString(R.string.show)) ? mContext.getResources().getString(R.string.shouqi) : mContext.getResources().getString(R.string.show));
            }
        });
        return convertView;
    }

}

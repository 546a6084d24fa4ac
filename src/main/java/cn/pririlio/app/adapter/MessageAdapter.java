/*
 * Shows message rows from MessageItem records, each with a sender nickname, content, time, an
 * unread red dot and a round avatar loaded through ImageUtil. setData replaces the adapter's own
 * list but does not notify the view, so callers must call notifyDataSetChanged afterwards. Every
 * field is set again on each bind, so recycled rows do not keep values from another message.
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
import cn.pririlio.app.entity.MessageItem;
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息适配器
 */

public class MessageAdapter extends BaseAdapter {


    private List<MessageItem> list = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;

    public MessageAdapter(Context c, List<MessageItem> data) {
        this.mContext = c;
        inflater = LayoutInflater.from(c);
        setData(data);
    }

    /**
     * Clears before copying, so a null argument leaves the list empty instead of keeping the old
     * messages.
     */
    public void setData(List<MessageItem> adapterData) {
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
    public MessageItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MessageItem item = getItem(position);
        if (convertView == null) {
            // The layout is inflated only when no recycled row is given.
            convertView = inflater.inflate(R.layout.item_list_message, null);
        }
        //昵称
        TextView txt_nickname = (TextView) ViewHolder.get(convertView, R.id.txt_nickname);
        //消息
        TextView txt_message = (TextView) ViewHolder.get(convertView, R.id.txt_info);
        //时间
        TextView txt_time = (TextView) ViewHolder.get(convertView, R.id.txt_time);
        //小红点
        ImageView img_red = (ImageView) ViewHolder.get(convertView, R.id.img_red);
        //头像
        CircleImageView img_header = (CircleImageView) ViewHolder.get(convertView, R.id.img_header);


        ZUtil.setTextOfTextView(txt_nickname, item.getUser_name());
        ZUtil.setTextOfTextView(txt_time, item.getCreate_time());
        ZUtil.setTextOfTextView(txt_message, item.getContent());

        // The red dot shows only when show_red is exactly 1, and any other value hides it. The
        // visibility is set on every bind, so a recycled row never keeps a stale dot.
        img_red.setVisibility(item.getShow_red() == 1 ? View.VISIBLE : View.GONE);

        // The avatar is requested again on each bind from the user_avatar address.
        ImageUtil.setImageNormal(mContext, img_header, item.getUser_avatar());


        return convertView;
    }

}

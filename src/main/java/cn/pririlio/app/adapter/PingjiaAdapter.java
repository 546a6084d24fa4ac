/*
 * Renders hotel review rows: author, room type, time, review text, a photo grid that opens a
 * full-screen preview, and the first hotel reply when there is one. Long review and reply texts
 * are clamped to 5 and 2 lines. A toggle under each text switches between that clamp and 50 lines
 * by reading its own label. Every bind rebuilds the photo adapter and puts the row back in the
 * collapsed state, so an expanded row folds again when it is scrolled away and back. setData
 * copies into an internal list and needs notifyDataSetChanged.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.ImageShowActivity;
import cn.pririlio.app.entity.hotel.HotelDetailPingJia.CommentsBean;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;
import cn.pririlio.app.widget.CircleImageView;
import cn.pririlio.app.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class PingjiaAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CommentsBean> list = new ArrayList<>();
    private Context mContext;

    public PingjiaAdapter(Context context, List<CommentsBean> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    public void setData(List<CommentsBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public int getCount() {
        return this.list.size();
    }

    public CommentsBean getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // getContent() and getReplys() are dereferenced below without checks, so both must be
        // non-null for every item.
        final CommentsBean item = this.list.get(position);
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_pingjia, null);
        }

        CircleImageView imgHeader = (CircleImageView) ViewHolder.get(convertView, R.id.img_header);
        final TextView txtInfo = (TextView) ViewHolder.get(convertView, R.id.txt_info);
        final TextView txtInfo2 = (TextView) ViewHolder.get(convertView, R.id.txt_info2);
        TextView txtName = (TextView) ViewHolder.get(convertView, R.id.txt_name);
        TextView txtTime = (TextView) ViewHolder.get(convertView, R.id.txt_time);
        TextView txtType = (TextView) ViewHolder.get(convertView, R.id.txt_type);
        final TextView showall = (TextView) ViewHolder.get(convertView, R.id.txt_showall);
        final TextView showall2 = (TextView) ViewHolder.get(convertView, R.id.txt_showall2);
        final MyGridView gridView = (MyGridView) ViewHolder.get(convertView, R.id.gridView);
        LinearLayout layout_huifu = (LinearLayout) ViewHolder.get(convertView, R.id.layout_huifu);

        ZUtil.setTextOfTextView(txtName, item.getUserName());
        ZUtil.setTextOfTextView(txtType, item.getRoomTypeName());
        ZUtil.setTextOfTextView(txtTime, item.getCommentDateTime());
        ZUtil.setTextOfTextView(txtInfo, item.getContent());

        // A fresh grid adapter is created on every bind because the recycled row may have shown
        // another review's photos.
        gridView.setAdapter(new GridViewPicAdapter(mContext, item.getLargeImagePath()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The preview opens at the tapped index within the same image list that the grid
                // shows.
                ImageShowActivity.preview(item.getLargeImagePath(), pos, null);
            }
        });

        // Only the first reply is ever displayed; any further replies are not shown.
        layout_huifu.setVisibility(item.getReplys().size() > 0 ? View.VISIBLE : View.GONE);

        if (item.getReplys().size() > 0) {
            // The 0 to 5 range covers exactly the five-character reply prefix, which gets
            // R.color.black.
            txtInfo2.setText(ZUtil.getColorString("酒店回复：" + item.getReplys().get(0).getContent(), 0, 5, R.color.black));
        }

        Log.i("xliang_adapter", "getView: " + txtInfo.getLineCount());


        // The collapsed state is restored on every bind, and the toggle label is reset to match
        // it.
        txtInfo.setMaxLines(5);
        ZUtil.setTextOfTextView(showall, mContext.getResources().getString(R.string.show));
        // The toggle appears by character count, not by rendered lines: a 110-character review
        // gets no toggle and a 111-character one gets one, even if it fits in 5 lines.
        if (item.getContent().length() <= 110) {
            showall.setVisibility(View.GONE);
        } else {
            showall.setVisibility(View.VISIBLE);
        }

        txtInfo2.setMaxLines(2);
        ZUtil.setTextOfTextView(showall2, mContext.getResources().getString(R.string.show));
        // The reply toggle uses a 30-character threshold to go with its 2-line clamp.
        if (item.getReplys().size() > 0) {
            if (item.getReplys().get(0).getContent().length() <= 30) {
                showall2.setVisibility(View.GONE);
            } else {
                showall2.setVisibility(View.VISIBLE);
            }
        }


        showall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the line limit and the new label are computed from the label as it was
                // before the change. The "show" label means collapsed, so the text expands to 50
                // lines and the label flips to the collapse text; any other label collapses the
                // text back to 5 lines.
                txtInfo.setMaxLines(showall.getText().equals(mContext.getResources().getString(R.string.show)) ? 50 : 5);
                ZUtil.setTextOfTextView(showall, showall.getText().equals(mContext.getResources().getString(R.string.show)) ?
                        mContext.getResources().getString(R.string.shouqi) :
                        mContext.getResources().getString(R.string.show));
            }
        });

        showall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the reply, except that it collapses to 2 lines instead of 5.
                txtInfo2.setMaxLines(showall2.getText().equals(mContext.getResources().getString(R.string.show)) ? 50 : 2);
                ZUtil.setTextOfTextView(showall2, showall2.getText().equals(mContext.getResources().getString(R.string.show)) ?
                        mContext.getResources().getString(R.string.shouqi) :
                        mContext.getResources().getString(R.string.show));
            }
        });


        return convertView;
    }
}

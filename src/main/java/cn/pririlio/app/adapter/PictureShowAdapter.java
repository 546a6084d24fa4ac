/*
 * Shows a capped grid of image URLs, loaded normally or blurred, with a "+N" badge on the last
 * visible cell when there are more images than cells. The constructor fixes the cap and the blur
 * mode. setData copies the URLs into the adapter's own list and needs a notifyDataSetChanged from
 * the caller.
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
import cn.pririlio.app.utils.ImageUtil;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import java.util.ArrayList;
import java.util.List;

public class PictureShowAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list = new ArrayList<>();
    private boolean isCanLook = true;
    private Context mContext;
    /**
     * Most cells shown; getCount never exceeds it, and the last of them carries the overflow
     * badge.
     */
    private int maxCount;

    public PictureShowAdapter(Context context, List<String> picList, boolean isCanLook, int max) {
        mContext = context;
        maxCount = max;
        this.isCanLook = isCanLook;
        inflater = LayoutInflater.from(context);
        setData(picList);
    }

    public void setData(List<String> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        // Example: maxCount 9 with 12 URLs gives 9 cells; with 5 URLs it gives 5 cells.
        if (list.size() > maxCount) {
            return maxCount;
        } else {
            return list.size();
        }
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_selected, null);
        }
        TextView txtNum = (TextView) ViewHolder.get(convertView, R.id.txt_num);
        ImageView imageView = (ImageView) ViewHolder.get(convertView, R.id.image);
        String url = list.get(position);

        // Continuing the example, position 8 shows "+3" (12 - 9). The badge is hidden on every
        // other bind because cells are recycled and may still show it.
        if (position == maxCount - 1 && list.size() > maxCount) {
            txtNum.setVisibility(View.VISIBLE);
            ZUtil.setTextOfTextView(txtNum, "+" + (list.size() - maxCount));
        } else {
            txtNum.setVisibility(View.GONE);
        }


        // When isCanLook is false the image goes through the blurring loader instead of the normal
        // one.
        if (isCanLook) {
            ImageUtil.setImageNormal(mContext, imageView, url);
        } else {
            ImageUtil.setImageByBlur(mContext, imageView, url);
        }

        return convertView;
    }

}

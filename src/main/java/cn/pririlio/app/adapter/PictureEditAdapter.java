/*
 * Backs a photo-picking grid: each picked LocalMedia gets a thumbnail cell, and while fewer than
 * the maximum are picked, one extra cell at the end shows the add-photo image. setData copies the
 * items into the adapter's own list and setMaxCount changes the limit; neither refreshes the grid,
 * so the caller must call notifyDataSetChanged afterwards. getView loads thumbnails through Glide
 * and sends taps on any cell, the add cell included, to the ItemListener by position.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.utils.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureEditAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Limit used by getCount until setMaxCount replaces it.
     */
    private int maxPicNum = 99;
    private List<LocalMedia> list = new ArrayList<>();
    private ItemListener listener;
    private Context mContext;

    public PictureEditAdapter(Context context, List<LocalMedia> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    public void setData(List<LocalMedia> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setMaxCount(int max) {
        this.maxPicNum = max;
    }

    public int getCount() {
        // Example: with a limit of 9, three items give 4 cells (index 3 is the add cell) and nine
        // items give 9 cells with no add cell.
        if (this.list.size() >= this.maxPicNum) {
            return this.list.size();
        } else {
            return this.list.size() + 1;
        }
    }

    /**
     * Throws for the add cell, whose position equals list.size(), so callers must compare the
     * position with the size first.
     */
    public LocalMedia getItem(int i) {
        return this.list.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_image_selected, null);
        }
        ImageView imageView = (ImageView) ViewHolder.get(view, R.id.image);
        // Indices at or past the list size can only be the trailing add cell.
        if (position >= this.list.size()) {
            Glide.with(this.mContext).load(R.mipmap.bg_addphotos).into(imageView);
        } else {
            LocalMedia localMedia = this.list.get(position);
            RequestOptions options;
            if(!TextUtils.isEmpty(localMedia.getPath())){
                File file = new File(localMedia.getPath());
                options = new RequestOptions()
                        .placeholder(R.mipmap.bg_addphotos)
                        .error(R.mipmap.bg_addphotos);
                Glide.with(this.mContext).load(file).apply(options).into(imageView);
            }else {
                options = new RequestOptions()
                        .placeholder(R.mipmap.bg_addphotos)
                        .error(R.mipmap.bg_addphotos)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this.mContext).load(localMedia.getPath()).apply(options).into(imageView);
            }
        }

        // The listener is set again on every bind because a recycled cell may now hold another
        // position; a listener can tell the add cell apart because its position equals the item
        // count.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        return view;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    public interface ItemListener {
        void onClick(int position);
    }

}

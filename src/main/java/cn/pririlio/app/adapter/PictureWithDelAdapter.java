/*
 * Backs an editable photo grid whose items are either pictures that already have a URL or freshly
 * picked local files, with a trailing add cell while under the limit. Taps and long presses on any
 * cell, the add cell included, go to the ItemListener by position, so the listener decides what
 * each gesture does. setData copies the items into an internal list and setMaxCount only stores
 * the limit; the caller must call notifyDataSetChanged after either.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.pririlio.app.R;
import cn.pririlio.app.entity.picture.LocalMediaInfo;
import cn.pririlio.app.utils.ViewHolder;
import cn.pririlio.app.utils.ZUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureWithDelAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Limit used by getCount until setMaxCount replaces it.
     */
    private int maxPicNum = 99;
    private List<LocalMediaInfo> list = new ArrayList<>();
    private ItemListener listener;
    private Context mContext;

    public PictureWithDelAdapter(Context context, List<LocalMediaInfo> list) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        this.setData(list);
    }

    public void setData(List<LocalMediaInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    public void setMaxCount(int max) {
        this.maxPicNum = max;
    }

    public int getCount() {
        // Below the limit one extra add cell is counted; at or above it there is none. Example: a
        // limit of 6 with 6 items gives 6 cells, and with 4 items gives 5.
        if (this.list.size() >= this.maxPicNum) {
            return this.list.size();
        } else {
            return this.list.size() + 1;
        }
    }

    /**
     * Not valid for the add cell at position list.size().
     */
    public LocalMediaInfo getItem(int i) {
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
        // Trailing add cell.
        if (position >= this.list.size()) {
            Glide.with(this.mContext).load(R.mipmap.bg_addphotos).into(imageView);
        } else {
            LocalMediaInfo itemMeitu = this.list.get(position);
            RequestOptions options;
            // A non-empty picture URL takes precedence over the local file and is loaded with disk
            // caching turned off.
            if( !ZUtil.isNullOrEmpty(itemMeitu.getPicUrl())){
                options = new RequestOptions()
                        .placeholder(R.mipmap.bg_addphotos)
                        .error(R.mipmap.bg_addphotos)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(this.mContext).load(itemMeitu.getPicUrl()).apply(options).into(imageView);
            }else {
                // Reached only when isNullOrEmpty reports the URL empty, so getLocamedia() and its
                // path must then be present.
                File file = new File(itemMeitu.getLocamedia().getPath());
                options = new RequestOptions()
                        .placeholder(R.mipmap.bg_addphotos)
                        .error(R.mipmap.bg_addphotos);
                Glide.with(this.mContext).load(file).apply(options).into(imageView);
            }
        }

        // Listeners are set again on each bind because a recycled cell may now hold another
        // position.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });
        // Returning true consumes the long press, so lifting the finger afterwards does not
        // also deliver onClick for the same position.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onLongClick(position);
                }
                return true;
            }
        });
        return view;
    }

    public void setItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks receive the adapter position; a position equal to the item count is the add
     * cell.
     */
    public interface ItemListener {
        void onClick(int position);

        void onLongClick(int position);
    }

}

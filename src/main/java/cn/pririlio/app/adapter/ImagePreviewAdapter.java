/*
 * Pager adapter for the image viewer. instantiateItem builds a new full-size ImageView for each
 * page, loads the URL at that position and forwards taps to the listener; destroyItem removes that
 * view again. The ImageView itself is the page key, so isViewFromObject is a plain identity check.
 */
package cn.pririlio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.pririlio.app.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the full-screen image viewer: one whole image per page, fitted to the screen. A tap on
 * an image calls the listener set with setOnClickListener.
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private Context context;
    private List<String> images;
    private View.OnClickListener mListener;

    public ImagePreviewAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        // A null list becomes an empty one, so getCount returns 0 rather than throwing.
        if (this.images == null) {
            this.images = new ArrayList<>();
        }
    }

    /**
     * Can be set before or after pages exist, because each tap reads mListener at the moment it
     * happens.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // MATCH_PARENT in both directions with FIT_CENTER makes the whole image fit inside the
        // page while keeping its proportions.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageUtil.setImageNormal(context, imageView, images.get(position));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
        // Added to the pager and returned as the key that destroyItem later removes.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

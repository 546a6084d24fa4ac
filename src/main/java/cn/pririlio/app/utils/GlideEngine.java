/*
 * Implements PictureSelector's ImageEngine with Glide. There are plain loads, centre-cropped loads
 * with the default picture as placeholder for folder covers and grid cells, and a bitmap load that
 * shows a long picture in a tiling view and any other in a normal ImageView. The private
 * constructor leaves createGlideEngine as the only way to get an instance.
 */
package cn.pririlio.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import cn.pririlio.app.R;

/**
 * Loads the gallery's pictures with Glide. PictureSelector needs an image engine on every
 * selection (it drops the engine when a selection ends), so each picker chain passes this one.
 */
public class GlideEngine implements ImageEngine {

    private static GlideEngine instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    private GlideEngine() {
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                          OnImageCompleteCallback callback) {
        // asBitmap is needed because setResource measures the decoded width and height to choose
        // which view shows the picture.
        Glide.with(context).asBitmap().load(url).into(new ImageViewTarget<Bitmap>(imageView) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                // The callback drives the picker's loading indicator. It is shown when loading
                // starts and hidden on both failure and success.
                callback.onShowLoading();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                callback.onHideLoading();
            }

            @Override
            protected void setResource(Bitmap resource) {
                // A null bitmap is ignored: neither view is changed and the callback is not told.
                if (resource == null) {
                    return;
                }
                callback.onHideLoading();
                // A long picture is shown by the tiling view, any other by the plain one.
                boolean isLong = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                // Both visibilities are set on each result, so exactly one of the two views is
                // visible afterwards.
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setImage(ImageSource.bitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // The folder cover here and the grid cell below use identical options.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_default)).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.img_default)).into(imageView);
    }
}

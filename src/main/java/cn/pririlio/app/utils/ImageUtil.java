/*
 * Loads network pictures into ImageViews through Glide, either plainly or centre-cropped and
 * blurred, with the default picture as placeholder and as error image. Before each load, canLoad
 * unwraps the Context to an Activity and refuses one that is finishing or destroyed, since
 * Glide.with throws for a destroyed Activity. BlurTransformation is a Glide BitmapTransformation
 * that shrinks the bitmap by an integer factor and box-blurs its ARGB pixels. Its equals, hashCode
 * and disk cache key all include radius and sampling, so Glide keeps each blur setting apart in
 * its caches.
 */
package cn.pririlio.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import cn.pririlio.app.R;

/**
 * Loads network pictures into ImageViews with Glide.
 */
public class ImageUtil {

    /**
     * Loads url into imageView, with the default picture while loading and on error. Nothing is
     * loaded for a destroyed Activity.
     */
    public static void setImageNormal(Context context, ImageView imageView, String url) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default);
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Loads url blurred (centre-cropped first), for pictures the user may not see yet.
     */
    @SuppressWarnings("unchecked")
    public static void setImageByBlur(Context context, ImageView imageView, String url) {
        if (imageView == null || !canLoad(context)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_default)
                .error(R.drawable.img_default)
                .transform(new CenterCrop(), new BlurTransformation(20, 4));
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        Context c = context;
        // Unwraps ContextWrappers until an Activity is reached. It stops at a null base, or at a
        // wrapper whose base is itself, which would otherwise loop forever.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) {
                break;
            }
            c = base;
        }
        if (c instanceof Activity) {
            Activity activity = (Activity) c;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Application and other contexts that are not an Activity are always allowed to load.
        return true;
    }

    /**
     * Scales the bitmap down by sampling, box-blurs it (three passes approximate a gaussian) and
     * keeps the smaller bitmap; the ImageView scales it back up.
     */
    private static class BlurTransformation extends BitmapTransformation {

        private static final String ID = "cn.pririlio.app.utils.ImageUtil.BlurTransformation";

        private final int radius;
        private final int sampling;

        BlurTransformation(int radius, int sampling) {
            this.radius = radius;
            this.sampling = sampling;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Integer division, floored at 1 pixel. For example, 1080x720 with sampling 4 gives
            // 270x180, and a source 3 pixels wide gives a width of 1.
            int width = Math.max(1, toTransform.getWidth() / sampling);
            int height = Math.max(1, toTransform.getHeight() / sampling);
            Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);
            // The copy is a mutable ARGB_8888 bitmap, which setPixels needs. createScaledBitmap
            // can return the source itself, so the check frees the scaled bitmap only when it is a
            // separate intermediate, never Glide's input or the result.
            Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
            if (scaled != toTransform && scaled != bitmap) {
                scaled.recycle();
            }
            // The radius shrinks with the picture, so the blur covers the same share of the image:
            // 20 / 4 = 5, and never less than 1.
            int r = Math.max(1, radius / sampling);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Three horizontal-then-vertical passes.
            for (int pass = 0; pass < 3; pass++) {
                boxBlurHorizontal(pixels, width, height, r);
                boxBlurVertical(pixels, width, height, r);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }

        private static void boxBlurHorizontal(int[] px, int w, int h, int r) {
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                int offset = y * w;
                System.arraycopy(px, offset, row, 0, w);
                for (int x = 0; x < w; x++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    // The window is clamped to the row, and n counts only the pixels inside it. At
                    // x = 0 with r = 5 it covers 0..5, so n = 6, and the edges are averaged over
                    // real neighbours instead of being darkened.
                    for (int k = Math.max(0, x - r); k <= Math.min(w - 1, x + r); k++) {
                        int c = row[k];
                        // Alpha uses >>> so the sign bit does not spread; the other channels are
                        // masked to 8 bits after a signed shift.
                        a += (c >>> 24);
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    // Each average is at most 255, so it fits back into its byte. Reading from the
                    // row copy while writing px keeps every output based on the pixel values from
                    // before this pass.
                    px[offset + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        private static void boxBlurVertical(int[] px, int w, int h, int r) {
            int[] col = new int[h];
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // The column is copied out first, for the same reason as the row copy in the
                    // horizontal pass.
                    col[y] = px[y * w + x];
                }
                for (int y = 0; y < h; y++) {
                    int a = 0, red = 0, g = 0, b = 0, n = 0;
                    for (int k = Math.max(0, y - r); k <= Math.min(h - 1, y + r); k++) {
                        int c = col[k];
                        a += (c >>> 24);
                        red += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                    px[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                }
            }
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // For radius 20 and sampling 4 the key text ends in "20_4", so bitmaps blurred with
            // other settings never share a disk cache entry.
            messageDigest.update((ID + radius + "_" + sampling).getBytes(Charset.forName("UTF-8")));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof BlurTransformation
                    && ((BlurTransformation) o).radius == radius
                    && ((BlurTransformation) o).sampling == sampling;
        }

        @Override
        public int hashCode() {
            // Agrees with equals, since equal transformations have the same radius and sampling.
            return ID.hashCode() + radius * 1000 + sampling * 10;
        }
    }
}

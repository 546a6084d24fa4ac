package cn.pririlio.app;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;


/**
 * The GIF decoder of android-gif-drawable is native code, which cannot load on the test JVM.
 * This shadow stands in for it: every GIF opens as an 8x8 image whose frames never decode (the
 * drawable stops animating), so screens using GifImageView inflate and drive their GifDrawable.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @RealObject
    private Object realHandle;

    /** Opens a GIF resource: a handle that is not recycled; the file stays with the resources. */
    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) {
        ReflectionHelpers.setField(realHandle, "gifInfoPtr", 1L);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        return 8;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        return 8;
    }

    @Implementation
    protected static long renderFrame(long ptr, Bitmap frame) {
        return -1L;
    }
}

/*
 * Checks the full-screen image viewer that the static ImageShowActivity.preview entry point
 * starts. The test takes the activity from the application's started-activity queue and builds it
 * with a Robolectric controller, so it can recreate it like a rotation. It checks the start page,
 * the page counter, that the state survives recreation, and that a tap on a page closes the
 * viewer.
 */
package cn.pririlio.app.misc;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.ImageShowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The full-screen image viewer. */
public class ImageViewerTest extends MiscBase {

    @Test
    public void theViewerStartsAtThePictureTappedCountsPagesKeepsThemOnRotationAndATapCloses() {
        String base = server.baseUrl() + "/static/";
        // Asks preview to open three images at index 1; it starts the activity from the
        // application context, which is why the intent is read from the application shadow below.
        ImageShowActivity.preview(Arrays.asList(base + "a.png", base + "b.png", base + "c.png"), 1, null);
        ActivityController<ImageShowActivity> controller = Robolectric.buildActivity(ImageShowActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.vp_image);
        assertEquals(1, pager.getCurrentItem());
        // The counter is 1-based: index 1 of 3 images reads 2/3.
        assertEquals("2/3", text(viewer, R.id.tv_count));

        pager.setCurrentItem(2);
        settle();
        assertEquals("3/3", text(viewer, R.id.tv_count));

        // A rotation keeps the pictures and the page shown.
        viewer = controller.recreate().get();
        settle();
        // Recreation builds new views, so the pager has to be looked up again from the new
        // activity.
        pager = viewer.findViewById(R.id.vp_image);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("3/3", text(viewer, R.id.tv_count));
        // Tapping the page currently shown closes the viewer.
        pager.getChildAt(0).performClick();
        settle();
        assertTrue(viewer.isFinishing());
    }
}

/*
 * Scales ViewPager pages by their distance from the center, shrinking neighbours down to 80% so
 * the current page stands out. isFill decides whether the width shrinks along with the height.
 */
package cn.pririlio.app.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final boolean isFill;

    public static final float MAX_SCALE = 1.0f;
    public static final float MIN_SCALE = 0.8f;

    public ScalePageTransformer(boolean isFill) {
        this.isFill = isFill;
    }

    @Override
    public void transformPage(View page, float position) {
        // Positions more than one page away are clamped, so far pages keep the minimum scale
        // instead of shrinking further.
        if (position < -1) {    // [-Infinity,-1)
            // This page is way off-screen to the left.
            position = -1;
        } else if (position > 1) { // (1,+Infinity]
            // This page is way off-screen to the right.
            position = 1;
        }

        // Linear blend: position 0 gives 1.0, ±0.5 gives 0.9 and ±1 gives 0.8.
        float scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
        if (position < 0) {

            // Without isFill only the height scales, so pages keep their full width. Pages on
            // either side get the same treatment.
            if (isFill) {
                page.setScaleX(scaleFactor);
            }
            page.setScaleY(scaleFactor);

        }else{

            if (isFill) {
                page.setScaleX(scaleFactor);
            }
            page.setScaleY(scaleFactor);
        }
    }
}

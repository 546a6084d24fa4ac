/*
 * Callback that receives a ScrollView with its new (x, y) and previous (oldx, oldy) scroll
 * positions.
 */
package cn.pririlio.app.listener;

import android.widget.ScrollView;

public interface ScrollViewListener {

    public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);

}

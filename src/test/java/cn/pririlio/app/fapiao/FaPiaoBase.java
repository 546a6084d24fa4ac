package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.pririlio.app.AppTest;
import cn.pririlio.app.R;
import cn.pririlio.app.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Helpers of the invoice tests: the seeded user 10001, typing, dialogs, wheels and handing results back. */
public abstract class FaPiaoBase extends AppTest {

    protected static final String UID = "10001";

    protected void signIn() {
        login("13800000001");
    }

    protected void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** A finger held on the view for a second, then lifted. */
    protected void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
        settle();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected void clickIn(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    /** Picks row index of the first wheel of the wheel dialog now shown and confirms it. */
    protected void wheel(int index) {
        Dialog d = dialog();
        ((WheelView) d.findViewById(R.id.wheel1)).setCurrentItem(index);
        clickIn(d, R.id.my_alert_positive);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The row views of a container. */
    protected View row(Activity a, int containerId, int index) {
        return ((ViewGroup) a.findViewById(containerId)).getChildAt(index);
    }

    protected int rows(Activity a, int containerId) {
        return ((ViewGroup) a.findViewById(containerId)).getChildCount();
    }

    protected void clickRow(Activity a, int containerId, int index, int id) {
        row(a, containerId, index).findViewById(id).performClick();
        settle();
    }

    /** The child must have finished with RESULT_OK; its result goes back to the parent that started it. */
    protected Intent handBack(Activity parent, Activity child) {
        ShadowActivity shadow = Shadows.shadowOf(child);
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent data = shadow.getResultIntent();
        Shadows.shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), data);
        settle();
        return data;
    }

    /** From a form that chose a title: opens the title list in choose mode, taps row index and hands it back. */
    protected void chooseTitle(Activity form, int index) {
        Activity list = next(form);
        clickRow(list, R.id.layout, index, R.id.layout_base);
        handBack(form, list);
    }

    protected List<JsonObject> table(String name, String field, String value) {
        return server.store().where(name, field, value);
    }

    protected JsonObject find(String name, String field, String value) {
        return server.store().find(name, field, value);
    }
}

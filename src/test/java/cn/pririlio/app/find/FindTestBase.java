package cn.pririlio.app.find;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backend.Store;
import cn.pririlio.app.AppTest;
import cn.pririlio.app.R;

/** Helpers shared by the community tests. */
public abstract class FindTestBase extends AppTest {

    /** Seed user 10001 (verified, may post). */
    protected static final String PHONE = "13800000001";

    @Before
    public void freshState() throws Exception {
        // The gallery ignores a second open within 800 ms of wall time, which the test clock restarts each test.
        java.lang.reflect.Field click = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.setLong(null, 0L);
    }

    @After
    public void clearLocation() {
        System.clearProperty("location");
    }

    protected Store store() {
        return server.store();
    }

    /** The device is in Beijing (near Guomao) and the app may use its position. */
    protected void deviceInBeijing() {
        System.setProperty("location", "39.9087,116.4605,北京,国贸");
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    protected void grant(String... permissions) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The latest dialog's view with this id, clicked. */
    protected void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        settle();
    }

    protected String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Clicks the list row showing item position (headers skipped). */
    protected void clickRow(AdapterView<?> list, int position) {
        int p = position + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(null, p, p);
        settle();
    }

    /** The row view the adapter makes for item position (headers skipped). */
    protected View row(AdapterView<?> list, int position) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        int p = position + (list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0);
        return a.getView(p, null, (ViewGroup) list);
    }

    /** Number of data rows of a list (headers and footers left out). */
    protected int rows(AdapterView<?> list) {
        int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        if (list instanceof android.widget.ListView) {
            android.widget.ListView l = (android.widget.ListView) list;
            n -= l.getHeaderViewsCount() + l.getFooterViewsCount();
        }
        return n;
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A small picture file as the gallery would hand it over. */
    protected String pictureFile(String name) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        return f.getAbsolutePath();
    }

    /** Answers the gallery the screen opened with these files, as PictureSelector does. */
    protected void pick(Activity screen, String... paths) {
        Intent opened = lastStartedForResult(screen);
        List<LocalMedia> list = new ArrayList<>();
        for (String p : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(p);
            list.add(m);
        }
        Shadows.shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        settle();
    }

    /** The screen the given one last started for a result (the shadow hands the newest first). */
    protected Intent lastStartedForResult(Activity screen) {
        org.robolectric.shadows.ShadowActivity.IntentForResult r;
        Intent last = null;
        while ((r = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (r.requestCode >= 0 && last == null) {
                last = r.intent;
            }
        }
        return last;
    }

    /** Hands a started-for-result screen's answer back to the screen that opened it. */
    protected void answer(Activity screen, Intent data) {
        Intent opened = lastStartedForResult(screen);
        Shadows.shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, data);
        settle();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    protected void returnResult(Activity opener, Activity opened) {
        org.robolectric.shadows.ShadowActivity s = Shadows.shadowOf(opened);
        Shadows.shadowOf(opener).receiveResult(opened.getIntent(), s.getResultCode(), s.getResultIntent());
        settle();
    }

    /** The app's main screen on the community tab. */
    protected cn.pririlio.app.activity.MainActivity findTab() {
        cn.pririlio.app.activity.MainActivity main = launch(cn.pririlio.app.activity.MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), cn.pririlio.app.activity.MainActivity.class));
        click(main, R.id.tv_b);
        return main;
    }

    /** The newest row of a table with this field value (e.g. the post just stored). */
    protected JsonObject last(String table, String field, String value) {
        List<JsonObject> rows = store().where(table, field, value);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    protected JsonObject user(String uid) {
        return store().userById(uid);
    }

    protected static int pickRequest() {
        return PictureConfig.CHOOSE_REQUEST;
    }

    protected static int emptyTextId() {
        return R.id.state_data_null_tv;
    }
}

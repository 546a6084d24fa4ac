/*
 * Exercises the settings screen and the pages it opens: clearing the cache, the service agreement
 * and about pages, deleting the account, and sending feedback with pictures. Each test launches
 * the screen, taps an item by id and confirms the app's alert dialog where one appears. It then
 * checks files on disk, the screen started next, or rows in the server's store. In the feedback
 * test, pictures are picked by catching the gallery request and answering it with a built result.
 */
package cn.pririlio.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.me.AboutUsActivity;
import cn.pririlio.app.activity.me.FanKuiActivity;
import cn.pririlio.app.activity.me.SettingActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.widget.InfoItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingTest extends MeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates or overwrites a file of the given number of zero bytes; only its presence and length
     * matter.
     */
    private File file(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** Cache size and clearing, the agreement page, about us. */
    @Test
    public void settingsClearTheCacheAndOpenTheirPages() throws IOException {
        // A 3 KB file in the cache dir ensures the shown size is not "0B" before clearing.
        File cached = file(app.getCacheDir(), "page.bin", 3 * 1024);
        Activity setting = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        InfoItemView cache = setting.findViewById(R.id.info_huancun);
        assertNotEquals("0B", cache.getValue().toString());
        click(setting, R.id.info_huancun);
        // Clearing happens only after the confirm dialog's positive button. It must delete this
        // file and reset the shown size.
        clickInDialog(R.id.my_alert_positive);
        assertFalse(cached.exists());
        assertEquals("0B", cache.getValue().toString());
        // No one is logged in during this test, so the logout entry stays hidden.
        assertEquals(View.GONE, setting.findViewById(R.id.txt_logout).getVisibility());

        click(setting, R.id.info_xieyi);
        Activity page = next(setting);
        assertTrue(page instanceof WapActivity);
        assertEquals("服务协议", text(page, R.id.txt_title));

        click(setting, R.id.info_aboutus);
        Activity about = next(setting);
        assertTrue(about instanceof AboutUsActivity);
        assertEquals(app.getString(R.string.app_name), text(about, R.id.txt_app_name));
    }

    /** Deleting the account removes it and its data on the server and ends the session. */
    @Test
    public void deletingTheAccountRemovesItEverywhere() {
        // Logs in as an account the other tests here do not use, since this test deletes it.
        String uid = login("13900000021").getUid();
        JsonObject address = new JsonObject();
        address.addProperty("id", "77");
        address.addProperty("user_id", uid);
        // An address tied to the user checks that deletion also removes the user's other rows.
        server.store().table("user_addresses").add(address);
        Activity setting = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(setting, R.id.info_zhuxiao);
        clickInDialog(R.id.my_alert_positive);
        assertEquals("注销成功", text(dialogView(), R.id.my_alert_msg));
        assertNull(server.store().userById(uid));
        assertTrue(server.store().where("user_addresses", "user_id", uid).isEmpty());
        // The local session ends too, and the deletion entry hides once there is no login.
        assertFalse(MyApplication.getInstance().getLoginManager().isLogin());
        assertEquals(View.GONE, setting.findViewById(R.id.info_zhuxiao).getVisibility());
    }

    /** Feedback with two gallery pictures: both are uploaded, then the text and their URLs are stored. */
    @Test
    public void feedbackUploadsPicturesThenSendsThem() throws IOException {
        login("13800000001");
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity setting = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        click(setting, R.id.info_fankui);
        Activity fankui = next(setting);
        assertTrue(fankui instanceof FanKuiActivity);

        GridView grid = fankui.findViewById(R.id.gridView);
        // Cell 0 of the grid is the add-picture cell; tapping its image starts the gallery for a
        // result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        settle();
        ShadowActivity shadow = Shadows.shadowOf(fankui);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        List<LocalMedia> picked = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png"}) {
            LocalMedia m = new LocalMedia();
            m.setPath(file(app.getFilesDir(), name, 512).getAbsolutePath());
            picked.add(m);
        }
        shadow.receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        // Two pictures plus the add cell make three grid cells.
        assertEquals(3, grid.getAdapter().getCount());

        type(fankui, R.id.edt_tousu, "希望增加夜间模式");
        click(fankui, R.id.txt_commit);
        List<JsonObject> stored = server.store().table("feedback");
        assertEquals(1, stored.size());
        assertEquals("希望增加夜间模式", stored.get(0).get("content").getAsString());
        assertEquals(2, stored.get(0).getAsJsonArray("picture_list").size());
        // One upload per picture happens before the feedback row is stored with both URLs.
        assertEquals(2, server.store().table("uploads").size());
        assertTrue(text(dialogView(), R.id.my_alert_msg).contains("已经收到"));
    }
}

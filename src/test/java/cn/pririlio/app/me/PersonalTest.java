/*
 * Checks the profile editing screen. A new avatar picked from the gallery and a new nickname are
 * saved both to the server and to the local login session. A save with no change, or with a
 * refused nickname, keeps the page open. No gallery runs: the test catches the request the screen
 * starts for a result and answers it with a result built by PictureSelector's own helper.
 */
package cn.pririlio.app.me;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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
import java.util.Collections;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.user.PersonalActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.widget.InfoItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonalTest extends MeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity personal() {
        return launch(PersonalActivity.class, new Intent(app, PersonalActivity.class));
    }

    /** New avatar and nickname are uploaded and saved (no screen starts it; launched as the host would). */
    @Test
    public void avatarAndNicknameAreSaved() throws IOException {
        String uid = login("13800000001").getUid();
        // Storage permission is granted first, so tapping the avatar goes straight to the gallery
        // request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity page = personal();
        assertEquals("差旅达人", text(page, R.id.txt_name));
        // The phone number is shown masked, keeping its first three and last four digits.
        assertEquals("138****0001", ((InfoItemView) page.findViewById(R.id.info_phone)).getValue().toString());

        click(page, R.id.img_header);
        ShadowActivity shadow = Shadows.shadowOf(page);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        // Writes 256 zero bytes to a real file, since the upload reads the picked path from disk.
        File picture = new File(app.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[256]);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getAbsolutePath());
        shadow.receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));

        ((InfoItemView) page.findViewById(R.id.info_nickname)).getValueView().setText("出差小能手");
        click(page, R.id.txt_save);
        assertEquals("个人信息修改成功！", toast());
        assertTrue(page.isFinishing());
        JsonObject user = server.store().userById(uid);
        assertEquals("出差小能手", user.get("nick_name").getAsString());
        String avatar = user.get("avatar_url").getAsString();
        // The saved avatar is the URL the server gave the uploaded file, under its /uploads/ path.
        assertTrue(avatar.startsWith(server.baseUrl() + "/uploads/"));
        // The local session must match the server, or other screens would keep showing the old
        // name and avatar.
        UserInfo kept = MyApplication.getInstance().getLoginManager().getUserInfo();
        assertEquals("出差小能手", kept.getNick_name());
        assertEquals(avatar, kept.getUser_avatar_url());
    }

    /** Rules: nothing changed sends nothing; a nickname the server refuses keeps the page open. */
    @Test
    public void unchangedOrRefusedProfileStaysOpen() {
        String uid = login("13800000001").getUid();
        Activity page = personal();
        click(page, R.id.txt_save);
        // With nothing changed the screen only shows a tip, and the server row is left untouched.
        assertEquals(app.getString(R.string.tip_no_change_info), toast());
        ((InfoItemView) page.findViewById(R.id.info_nickname)).getValueView().setText("一个非常非常非常非常非常非常长的昵称超过二十个字");
        click(page, R.id.txt_save);
        // The over-long nickname is rejected with a message, and the stored name stays as it was.
        assertEquals("昵称不能超过20个字", toast());
        assertFalse(page.isFinishing());
        assertEquals("差旅达人", server.store().userById(uid).get("nick_name").getAsString());
    }
}

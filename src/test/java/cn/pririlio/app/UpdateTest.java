/*
 * Checks the update path end to end: launching MainActivity against the test server offers version
 * V1.1.0 in a dialog. Its positive button downloads the package into the app's external files
 * directory. The app then starts a view intent with the Android package MIME type. The file's
 * length must equal the bytes the test server serves at /download/pririlio.apk.
 */
package cn.pririlio.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.pririlio.app.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends AppTest {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        // The write-storage permission is granted before the activity starts, because the
        // downloaded package is read back from external storage below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = launch(MainActivity.class, null);
        Dialog update = null;
        // Other dialogs may also have been shown, so the scan keeps the last one that is still
        // showing and has both the positive button and the version label.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_positive) != null && d.findViewById(R.id.txt_version) != null) {
                update = d;
            }
        }
        assertNotNull("update offered", update);
        assertEquals("V1.1.0", ((TextView) update.findViewById(R.id.txt_version)).getText().toString());

        update.findViewById(R.id.btn_positive).performClick();
        waitFor(500);

        Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        // Earlier activity starts queued on the shadow are drained until the first ACTION_VIEW
        // intent, which is the hand-off to the installer.
        while (install != null && !Intent.ACTION_VIEW.equals(install.getAction())) {
            install = Shadows.shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("installer started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(main.getExternalFilesDir("").getAbsolutePath(), "pririlio.apk");
        assertTrue(apk.isFile());
        assertEquals(server.store().file("/download/pririlio.apk").bytes.length, apk.length());
    }
}

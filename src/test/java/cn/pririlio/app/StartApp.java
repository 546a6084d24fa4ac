/*
 * Walks the app from its launcher activity to the home screen and writes a PNG of each screen. The
 * launcher is found through the package manager as the system would, the agreement dialog is
 * accepted if shown, and next() follows each started activity, pressing the guide's start button
 * where there is one, until nothing new starts. The last screen's five tabs are then clicked and
 * saved one by one. save draws the window and any dialog the activity is showing into one bitmap.
 */
package cn.pririlio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/**
 * The README's start command (not part of the test run): starts the stand-in server, launches the
 * activity that the manifest names as launcher, as Android would, goes through the first-use
 * agreement and the guide, and saves a picture of each screen it shows, and of each home tab,
 * under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp extends AppTest {

    /**
     * The screens.dir system property overrides the default output folder.
     */
    private final File dir = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Numbers the files so they sort in the order they were taken.
     */
    private int count;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // An explicit component makes the launched intent match what the system sends for the
        // launcher.
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = launch(Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class), launcher);
        save(screen, "splash");
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.findViewById(R.id.txt_agree) != null) {
            agreement.findViewById(R.id.txt_agree).performClick();
        }
        // Advances the main looper 3.5s so that delayed work on the splash can run and start the
        // next screen.
        waitFor(3500);
        // Ends when a screen starts nothing more; screen is then the home screen whose tabs
        // follow.
        for (Activity next = next(screen); next != null; next = next(screen)) {
            screen = next;
            save(screen, screen.getClass().getSimpleName());
            View start = screen.findViewById(R.id.btn_guide_start);
            if (start != null) {
                start.performClick();
                settle();
            }
        }
        int[] tabs = {R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d, R.id.tv_e};
        for (int i = 0; i < tabs.length; i++) {
            View tab = screen.findViewById(tabs[i]);
            assertNotNull(tab);
            tab.performClick();
            settle();
            save(screen, "tab" + (i + 1));
        }
        System.out.println("Screens saved in " + dir.getAbsolutePath());
    }

    private void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1px each way, because a bitmap can't be created with a zero side, e.g. before
        // layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                View d = dialog.getWindow().getDecorView();
                Canvas canvas = new Canvas(bitmap);
                // Dims the screen, then centres the dialog: a 720px wide root and a 560px dialog
                // give an offset of 80px.
                canvas.drawARGB(96, 0, 0, 0);
                canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                d.draw(canvas);
            }
        }
        // The third picture of the guide is named 03-GuideActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Checks the first-launch path: the splash shows an agreement dialog offering both answers,
 * accepting and waiting leads to the guide, and the guide's start button leads to MainActivity
 * with its content view in place.
 */
package cn.pririlio.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import cn.pririlio.app.activity.GuideActivity;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.SplashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstLaunchAcceptsAgreementAndReachesHomeTab() {
        SplashActivity splash = launch(SplashActivity.class, null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        // The decline answer is only checked for presence; the accept answer is clicked.
        assertNotNull(button(agreement, "不同意"));
        button(agreement, "同意").performClick();
        waitFor(3500);
        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.btn_guide_start);
        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        settle();
        assertNotNull(main.findViewById(R.id.content));
    }

    /** The one view of the dialog that reads exactly this word, as a user finds a button. */
    private static View button(Dialog dialog, String word) {
        ArrayList<View> hits = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(hits, word, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches views that merely contain the word, and the decline label
        // contains the accept word, so only exact matches are kept.
        hits.removeIf(v -> !word.contentEquals(((TextView) v).getText()));
        // Passes the word as the message, so a failure names the answer that was not found exactly
        // once.
        assertEquals(word, 1, hits.size());
        return hits.get(0);
    }
}

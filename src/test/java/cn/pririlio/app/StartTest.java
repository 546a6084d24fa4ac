package cn.pririlio.app;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
        agreement.findViewById(R.id.txt_agree).performClick();
        waitFor(3500);
        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        click(guide, R.id.btn_guide_start);
        Activity main = next(guide);
        assertTrue(main instanceof MainActivity);
        settle();
        assertNotNull(main.findViewById(R.id.content));
    }
}

package cn.pririlio.app.misc;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.aiface.activity.AiFaceHomeActivity;

import com.baidu.idl.face.platform.ui.FaceHomeAgreementActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ID-card and face flow. Nothing in the app starts it; it is launched as a host
 * would. The face SDK stand-in refuses the licence, so the flow never gets past its start screen.
 */
public class AiFaceTest extends MiscBase {

    @Test
    public void aRefusedLicenceKeepsTheStartButtonWaiting() {
        AiFaceHomeActivity home = launch(AiFaceHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AiFaceHomeActivity.class));
        assertTrue(toast(), toast().startsWith("初始化失败 = "));

        click(home, R.id.but_start_gather);
        assertEquals("请先同意《实名认证用户隐私协议》", toast());

        ((CheckBox) home.findViewById(R.id.is_check_box)).setChecked(true);
        click(home, R.id.but_start_gather);
        assertEquals("初始化中，请稍候...", toast());
        assertNull(nextIntent(home));

        click(home, R.id.face_agreement);
        assertEquals(FaceHomeAgreementActivity.class.getName(), nextIntent(home).getComponent().getClassName());
    }
}

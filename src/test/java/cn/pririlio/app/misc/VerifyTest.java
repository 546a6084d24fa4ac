/*
 * Runs the identity-verification flow that begins when an unverified user asks for another user's
 * contact on their page. openOthersPage logs in as 10004 and opens 10001's page, and toFacePage
 * follows the entry screen to the face-verification web page. completeFaceCheck sends the same
 * request the face page sends when its check passes, through a BasicService subclass. The second
 * test then closes the face page and checks that the original page now reads the verified state:
 * it shows the contact and starts no screen.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.ShiMingRenZhengActivity;
import cn.pririlio.app.activity.me.AiFaceWapActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.entity.BaseEntity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.BasicService;
import cn.pririlio.app.service.ServiceUrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Identity verification from another user's page. */
public class VerifyTest extends MiscBase {

    /** Seeded user 10004, not verified; user 10001 shows WeChat "lvxing_01" to verified users. */
    private static final String UNVERIFIED = "13800000004";

    /**
     * Logs in as the unverified user before launching, since the page decides what to show from
     * the current login.
     */
    private PersonalPageActivity openOthersPage() {
        login(UNVERIFIED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPageActivity.class)
                .putExtra(PersonalPageActivity.PARAMS_USER_ID, "10001");
        return launch(PersonalPageActivity.class, intent);
    }

    /** From the page: ask for the WeChat, get the verification entry, go on to the face page. */
    private Intent toFacePage(PersonalPageActivity page) {
        // The entry screen finishes itself as it starts the face page, so the face intent is taken
        // from its started queue rather than launched.
        click(page, R.id.txt_look);
        Activity entry = next(page);
        assertTrue(entry instanceof ShiMingRenZhengActivity);
        click(entry, R.id.txt_renzheng);
        assertTrue(entry.isFinishing());
        return nextIntent(entry);
    }

    /** What the face page sends when its check passes; the server's error message, or null. */
    private String completeFaceCheck(Context page, String idCard) {
        // A one-element array lets the anonymous callback store its result; the callback cannot
        // assign a captured local.
        final String[] error = {null};
        // An anonymous subclass gives access to the service's inherited helpers for the shared
        // params, the RSA-wrapped params and the request call.
        new BasicService(page) {
            void complete() {
                Map<String, String> params = new HashMap<>();
                params.put("name", "刘丽");
                params.put("id_card", idCard);
                addGeneralParams(params);
                request(1, ServiceUrl.ME_REAL_PERSON_RENZHENG, getRSAParams(params), new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                    }

                    @Override
                    public void error(Exception e) {
                        error[0] = e.getMessage();
                    }
                }, new TypeToken<BaseEntity<EntityString>>() {
                }.getType());
            }
        }.complete();
        // The request completes on the test's loopers, so settle must run before the error is
        // read.
        settle();
        return error[0];
    }

    @Test
    public void anUnverifiedUserIsSentToTheFaceVerificationPage() {
        Intent face = toFacePage(openOthersPage());
        assertEquals(AiFaceWapActivity.class.getName(), face.getComponent().getClassName());
        // The face page URL carries the id of the logged-in user, 10004, not of the page being
        // viewed.
        assertEquals("https://m.travel.example/user/faceVerify?user_id=10004", face.getStringExtra("url"));
        assertEquals("实名认证", face.getStringExtra("title"));
    }

    @Test
    public void leavingTheFacePageMakesTheWaitingScreenReadTheVerifiedState() {
        PersonalPageActivity page = openOthersPage();
        Intent intent = toFacePage(page);
        ActivityController<AiFaceWapActivity> face = Robolectric.buildActivity(AiFaceWapActivity.class, intent).setup();
        settle();
        assertEquals("实名认证", text(face.get(), R.id.txt_title));

        // the page's liveness check passes and it completes the verification on the server
        assertEquals("请输入正确的身份证号码", completeFaceCheck(face.get(), "110105199003078036"));
        assertEquals(0, Store.num(user(UNVERIFIED), "is_authorization", -1));
        // A second number is accepted, with no error message, which marks the user verified on the
        // server.
        assertNull(completeFaceCheck(face.get(), "110105199003078035"));
        click(face.get(), R.id.ibtn_reback);
        assertTrue(face.get().isFinishing());
        // Drives the face page through the same lifecycle as leaving it, so the waiting page
        // resumes and can reload.
        face.pause().stop().destroy();
        settle();

        click(page, R.id.txt_look);
        assertEquals("lvxing_01", text(page, R.id.txt_weixin));
        // Now verified, the user sees the contact directly and no verification screen is started.
        assertNull(nextIntent(page));
    }
}

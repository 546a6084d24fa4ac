/*
 * Tests of signing in by SMS code and the session it leaves. Each test reads the code the server
 * sent from the store through lastCodeFor and types it in. The first test reaches login through
 * the me tab, agrees to the terms in the dialog, then checks the tab, a newly built LoginManager
 * and the server's token lookup before logging out in settings. The other tests check a wrong
 * code, where nothing is stored, and a new number, where an account is created and coupons are
 * offered before the screen closes.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.me.SettingActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.manager.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends MeTest {

    /**
     * After login, the me tab shows this user's name as 差旅达人.
     */
    private static final String PHONE = "13800000001";

    /** The login gate of tab 5, SMS login after the terms dialog, a kept session, logout. */
    @Test
    public void smsLoginFromTheMeTabKeepsTheSessionUntilLogout() {
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Without a session, the tab's txt_address opens LoginActivity instead of its own screen.
        click(main, R.id.tv_e);
        click(main, R.id.txt_address);
        Activity login = next(main);
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.txt_getzym);
        // The code is read back from the store where the send was recorded. A null means no code
        // was sent.
        String code = server.store().lastCodeFor(PHONE);
        assertNotNull(code);
        type(login, R.id.edt_yzm, code);
        click(login, R.id.txt_login);
        // With the terms not ticked, pressing login brings up the terms dialog, and the login
        // finishes after they are agreed.
        clickInDialog(R.id.txt_sure);          // AgreeXieYiDialog: agree to the terms
        assertTrue(login.isFinishing());

        // me stays null if no FragmentE is attached, which makes the text check below fail.
        View me = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentE) {
                me = f.getView();
            }
        }
        assertEquals("差旅达人", text(me, R.id.txt_username));
        // A LoginManager built fresh from the application reads the saved session, so the login is
        // kept beyond the instance that made it.
        LoginManager fresh = new LoginManager(MyApplication.getInstance());
        assertTrue(fresh.isLogin());
        assertEquals(PHONE, fresh.getUserInfo().getPhone());
        // The saved token maps back to a user stored on the server.
        assertNotNull(server.store().userByToken(fresh.getUserToken()));

        click(main, R.id.ibtn_setting);
        Activity setting = next(main);
        assertTrue(setting instanceof SettingActivity);
        click(setting, R.id.txt_logout);
        // Logging out hides the logout button and clears the saved session.
        assertEquals(View.GONE, setting.findViewById(R.id.txt_logout).getVisibility());
        assertFalse(new LoginManager(MyApplication.getInstance()).isLogin());
    }

    /** A code other than the one sent is refused and nothing is stored. */
    @Test
    public void wrongSmsCodeIsRefused() {
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edt_phone, PHONE);
        click(login, R.id.txt_getzym);
        String code = server.store().lastCodeFor(PHONE);
        // Chooses a code that cannot match: 000000, unless that is the code that was sent, in
        // which case 111111.
        type(login, R.id.edt_yzm, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.img_check);           // terms ticked beforehand: no dialog
        click(login, R.id.txt_login);
        assertEquals("验证码错误", toast());
        assertFalse(login.isFinishing());
        // The application's own manager is still logged out after the refusal.
        assertFalse(MyApplication.getInstance().getLoginManager().isLogin());
    }

    /** First login of a new number creates the account; the new-user coupon is offered before the screen closes. */
    @Test
    public void firstLoginCreatesTheAccountAndOffersTheNewUserCoupon() {
        String phone = "13900000061";
        Activity login = launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.edt_phone, phone);
        click(login, R.id.txt_getzym);
        type(login, R.id.edt_yzm, server.store().lastCodeFor(phone));
        click(login, R.id.img_check);
        click(login, R.id.txt_login);
        // The account exists as soon as login succeeds, even though the screen stays open with its
        // main layout hidden behind the coupon offer.
        assertNotNull(server.store().userByPhone(phone));
        assertEquals(View.GONE, login.findViewById(R.id.main).getVisibility());
        assertFalse(login.isFinishing());
        clickInDialog(R.id.img_get);            // take the coupons
        // Taking the coupons closes the login screen.
        assertTrue(login.isFinishing());
        String uid = server.store().userByPhone(phone).get("uid").getAsString();
        // The new user ends with three coupons in user_coupons.
        assertEquals(3, server.store().where("user_coupons", "user_id", uid).size());
    }
}

package cn.pririlio.app;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.http.HttpError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GatewayTest extends AppTest {

    /**
     * Not cleared between logins within one test, so after the second login failure still holds
     * the first message.
     */
    private final AtomicReference<UserInfo> user = new AtomicReference<>();
    private final AtomicReference<String> failure = new AtomicReference<>();

    private void login(String phone, String code) {
        MyApplication.getInstance().getLoginManager().login(phone, code, "", new HttpCallback<UserInfo>() {
            @Override
            public void success(UserInfo result) {
                user.set(result);
            }

            @Override
            public void error(Exception e) {
                failure.set(e.getMessage());
            }
        });
        // Lets the request finish and the callback run on the main looper before the asserts read
        // the results.
        settle();
    }

    @Test
    public void wrongCodeGetsTheServersMessageAndTheRightOneSignsIn() {
        String phone = "13912345678";
        server.store().issueCode(phone);
        login(phone, "000000");
        assertNull(user.get());
        assertEquals("验证码错误", failure.get());

        login(phone, server.store().lastCodeFor(phone));
        assertNotNull(user.get());
        assertEquals(phone, user.get().getPhone());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app is made to see no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        String phone = "13912345679";
        server.store().issueCode(phone);
        login(phone, server.store().lastCodeFor(phone));
        assertEquals(HttpError.NO_NETWORK, failure.get());
        assertNotNull(server.store().lastCodeFor(phone));
    }
}

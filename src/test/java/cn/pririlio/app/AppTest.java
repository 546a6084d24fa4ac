package cn.pririlio.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import backend.Store;
import backend.StubServer;
import backend.UserRoutes;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.service.BasicService;
import cn.pririlio.app.utils.AppConfig;
import cn.pririlio.app.utils.Constant;
import de.greenrobot.event.EventBus;

/**
 * Base of the app's tests: the stand-in server runs on a free loopback port and the app's
 * gateways are pointed at it through the api.base setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty(BasicService.API_BASE_PROPERTY, server.baseUrl());
        // what the app keeps in statics outlives one test: start each as a fresh process would
        Constant.isLogin = false;
        Constant.isShowVersion = false;
        Constant.Location = null;
        Constant.Location_City = null;
        Constant.seachStarPriceBrand = null;
        Constant.userAvatarChangeShow = false;
        System.clearProperty("location");
        // the bus and the settings object are process-wide: activities and preferences of an
        // earlier test's application must not reach this one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppConfig.class, "instance", null);
    }

    @After
    public void stopServer() {
        System.clearProperty(BasicService.API_BASE_PROPERTY);
        server.stop();
    }

    /**
     * A signed-in session for the user with this phone (created on the server when new), kept as
     * the app keeps the one its login screen makes. The login job itself is tested through LoginActivity.
     */
    protected UserInfo login(String phone) {
        Store store = server.store();
        JsonObject user = store.userByPhone(phone);
        if (user == null) {
            user = store.createUser(phone);
        }
        String token = store.issueToken(Store.str(user, "uid"));
        UserInfo info = new Gson().fromJson(UserRoutes.userInfo(user, token), UserInfo.class);
        MyApplication.getInstance().getLoginManager().setUserInfo(info);
        return info;
    }

    /** Lets the main looper run until the server has answered and nothing is left to do. */
    protected void settle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    protected void waitFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        settle();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity that the given one started last, brought up as the host would. */
    protected Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }
}

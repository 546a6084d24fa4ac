/*
 * Shared base of the misc tests, built on AppTest, which supplies login, launch, settle, next and
 * the test server. Before each test, freshProcess logs out and clears static state so that no test
 * sees what an earlier one left behind. The helpers click views and then settle, read texts, and
 * find the latest toast and dialog through Robolectric shadows. Others take started intents, hand
 * activity results back to their callers, and read the server store directly.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.List;

import backend.Store;
import cn.pririlio.app.AppTest;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertNotNull;

/** Helpers of the misc tests: a fresh process state, the home screen, dialogs, toasts, results. */
public abstract class MiscBase extends AppTest {

    /** Seeded user 10001: balance 268.50, one 招商银行 card ending 6789 (data/core.json, data/misc.json). */
    protected static final String PHONE = "13800000001";

    /**
     * Static fields and the login state outlive a single test in the same JVM, so they are put
     * back here; the shadow resets make toast() and dialog() return only what this test produced.
     */
    @Before
    public void freshProcess() {
        MyApplication.getInstance().getLoginManager().exit();
        Constant.Location = null;
        Constant.Location_City = null;
        Constant.isShowVersion = true;
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    protected MainActivity openMain() {
        // Launched with an empty intent, then settled so that the fragments and their first loads
        // are in place before tests look them up.
        MainActivity main = launch(MainActivity.class, new Intent());
        settle();
        return main;
    }

    /**
     * Returns the first attached fragment that is an instance of type; if none matches, it fails
     * the test with an AssertionError naming the class.
     */
    protected <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Unlike the View overload, this does not assert that the view exists, so a wrong id fails
     * with a NullPointerException.
     */
    protected void click(Fragment f, int id) {
        f.getView().findViewById(id).performClick();
        settle();
    }

    protected void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /**
     * Only sets the text, with no settle, so text watchers run but no queued work is processed
     * until the next click.
     */
    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        // The latest dialog stays the latest even after it is dismissed, so callers check
        // isShowing themselves when that matters.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d;
    }

    /** Taps a button of the showing dialog (MyAlertDialog: my_alert_positive / my_alert_negative). */
    protected void clickDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    protected Intent nextIntent(Activity from) {
        // Takes the next intent off the activity's started queue, so a second call returns the
        // following one, or null when none is left.
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The activity started from outside an activity (application context), brought up. */
    protected Activity nextFromApp() {
        // For activities started from the application context rather than from an activity; the
        // class named in the intent's component is loaded and launched with that intent.
        Intent i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(i);
        try {
            return launch(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the finished activity set back to the activity that started it for result. */
    protected void deliverResult(Activity caller, Activity finished) {
        // Must run after the finished activity has set its result: the caller's pending for-result
        // intent is taken from its queue and paired with the finished activity's result code and
        // data.
        Intent started = Shadows.shadowOf(caller).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(caller).receiveResult(started, Shadows.shadowOf(finished).getResultCode(),
                Shadows.shadowOf(finished).getResultIntent());
        settle();
    }

    protected JsonObject user(String phone) {
        // Returns the user object from the server store; WithdrawTest edits it in place to change
        // the balance the server sees.
        return server.store().userByPhone(phone);
    }

    protected List<JsonObject> rows(String table, String uid) {
        // Every row of the table whose user_id equals uid, in store order; tests index into it,
        // for example get(1) for a row added after the seeded one.
        return server.store().where(table, "user_id", uid);
    }

    protected static String str(JsonObject o, String f) {
        return Store.str(o, f);
    }
}

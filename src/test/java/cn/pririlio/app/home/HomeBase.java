package cn.pririlio.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.pririlio.app.AppTest;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.service.BasicService;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Opens MainActivity on a tab and reads what the tab fragments show. */
public abstract class HomeBase extends AppTest {

    /** The seeded traveller with orders, messages and follows (data/core.json, data/home.json). */
    protected static final String PHONE = "13800000001";

    protected MainActivity main;

    /** Requests of the app's gateway queued and not yet delivered. */
    private static final Set<Request<?>> IN_FLIGHT = ConcurrentHashMap.newKeySet();
    private static RequestQueue watched;

    @Before
    public void watchRequests() throws Exception {
        Method m = BasicService.class.getDeclaredMethod("getRequestQueue", android.content.Context.class);
        m.setAccessible(true);
        RequestQueue queue = (RequestQueue) m.invoke(null, RuntimeEnvironment.getApplication());
        // requests left over from an earlier test are never delivered to this one
        IN_FLIGHT.clear();
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((Request<?> request, int event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    IN_FLIGHT.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    IN_FLIGHT.remove(request);
                }
            });
        }
    }

    /** Runs the main looper until every request of the gateway has been answered and delivered. */
    @Override
    protected void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = IN_FLIGHT.isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Before
    public void resetSession() {
        // Process-wide state the app keeps in statics: start each test as a fresh process would.
        MyApplication.getInstance().getLoginManager().exit();
        // The update prompt is tested in UpdateTest; treat it as shown already.
        Constant.isShowVersion = true;
    }

    @After
    public void leaveNoSession() {
        MyApplication.getInstance().getLoginManager().exit();
    }

    protected void logout() {
        MyApplication.getInstance().getLoginManager().exit();
        settle();
    }

    protected MainActivity openMain() {
        main = launch(MainActivity.class, new Intent());
        settle();
        return main;
    }

    protected void tab(int id) {
        main.findViewById(id).performClick();
        settle();
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected View view(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    protected void click(Fragment f, int id) {
        view(f, id).performClick();
        settle();
    }

    protected String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    protected boolean shown(Fragment f, int id) {
        return view(f, id).getVisibility() == View.VISIBLE;
    }

    /** The data rows of a list (header and footer rows left out). */
    protected List<Object> rows(ListView list) {
        List<Object> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        if (a == null) {
            return out;
        }
        int from = list.getHeaderViewsCount();
        int to = a.getCount() - list.getFooterViewsCount();
        for (int i = from; i < to; i++) {
            out.add(a.getItem(i));
        }
        return out;
    }

    /** Taps data row i of a list as the user would. */
    protected void tapRow(ListView list, int i) {
        int pos = list.getHeaderViewsCount() + i;
        View row = list.getAdapter().getView(pos, null, list);
        list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
        settle();
    }

    /** Taps the list's "查看更多" footer. */
    protected void loadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        View footer = a.getView(a.getCount() - 1, null, list);
        ((ViewGroup) footer).getChildAt(0).performClick();
        settle();
    }

    /** The class the given activity started last (consumed), or null. */
    protected Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    protected void assertStarted(Class<?> type) {
        Intent i = started(main);
        assertNotNull("nothing started, expected " + type.getSimpleName(), i);
        assertEquals(type.getName(), i.getComponent().getClassName());
    }

    /** Every screen started from main since the last call (in order), each brought up to check it opens. */
    protected List<String> openAllStarted() {
        List<Intent> intents = new ArrayList<>();
        Intent i;
        while ((i = started(main)) != null) {
            if (i.getComponent() != null) {
                intents.add(0, i);
            }
        }
        List<String> names = new ArrayList<>();
        for (Intent each : intents) {
            String name = each.getComponent().getClassName();
            names.add(name.substring(name.lastIndexOf('.') + 1));
            open(each);
        }
        return names;
    }

    /** Brings up the screen an Intent names, as the system would, and closes it again. */
    protected void open(Intent i) {
        if (i.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, i).setup().get();
            settle();
            a.finish();
        } catch (Throwable t) {
            throw new AssertionError(i.getComponent().getShortClassName() + " does not open", t);
        }
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

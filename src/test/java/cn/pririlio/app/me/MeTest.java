package cn.pririlio.app.me;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.pririlio.app.AppTest;

/** Small helpers of the account area's tests. */
public abstract class MeTest extends AppTest {

    private final Map<Activity, ShadowActivity.IntentForResult> started = new HashMap<>();

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** Clicks a view of the latest dialog and lets the server answer. */
    protected void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        settle();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list shows without its pull header and load-more footer. */
    protected int rowCount(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a == null ? 0 : a.getWrappedAdapter().getCount();
    }

    /** Row i (0-based, below the headers) as the list draws it. */
    protected View row(ListView list, int i) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        return a.getView(a.getHeadersCount() + i, null, list);
    }

    /** Taps row i (0-based, below the headers). */
    protected void tapRow(ListView list, int i) {
        int position = ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() + i;
        list.performItemClick(row(list, i), position, position);
        settle();
    }

    /** Taps the list's "load more" footer. */
    protected void loadMore(ListView list) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        ViewGroup footer = (ViewGroup) a.getView(a.getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        settle();
    }

    /** The activity that from started last for a result, brought up as the host would. */
    protected Activity nextForResult(Activity from) {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(from).getNextStartedActivityForResult();
        Shadows.shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity child = Robolectric.buildActivity(type, request.intent).setup().get();
            settle();
            started.put(child, request);
            return child;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that the finished child set back to the activity that started it. */
    protected void deliverResult(Activity from, Activity child) {
        ShadowActivity.IntentForResult request = started.remove(child);
        ShadowActivity shadow = Shadows.shadowOf(child);
        Shadows.shadowOf(from).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }
}

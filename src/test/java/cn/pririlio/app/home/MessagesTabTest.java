/*
 * Checks the fourth tab, FragmentD, for the user PHONE (uid 10001). It covers the three category
 * headers and their red dots, one row per stored message, reading one message, reading all, and
 * where rows and categories lead. Expectations are rebuilt from the messages table, where show_red
 * equal to 1 marks an unread message. openMessages signs in before opening main, because the tab
 * asks for login otherwise.
 */
package cn.pririlio.app.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.fragment.FragmentD;
import cn.pririlio.app.entity.MessageItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Tab 4 (FragmentD): categories with red dots, the list, read one, read all, rows by event type. */
public class MessagesTabTest extends HomeBase {

    private FragmentD messages() {
        return fragment(FragmentD.class);
    }

    private ListView list() {
        return (ListView) view(messages(), R.id.listview);
    }

    private void openMessages() {
        login(PHONE);
        openMain();
        tab(R.id.tv_d);
    }

    /**
     * True when user 10001 has at least one message of this type with show_red 1. A missing
     * show_red counts as 0, that is, read.
     */
    private boolean unread(String type) {
        return !Store.filter(server.store().where("messages", "user_id", "10001"),
                m -> type.equals(Store.str(m, "type")) && Store.num(m, "show_red", 0) == 1).isEmpty();
    }

    /**
     * Position of the first row whose event type matches; fails the test if there is none.
     */
    private int indexOf(String eventType) {
        List<Object> rows = rows(list());
        for (int i = 0; i < rows.size(); i++) {
            if (((MessageItem) rows.get(i)).getEvent_type().equals(eventType)) {
                return i;
            }
        }
        throw new AssertionError("no " + eventType + " message");
    }

    /** Pulls the list down past its header, as the user does to refresh it. */
    private void pullToRefresh(ListView list) {
        // The pull is 400 dp in pixels: at density 2.0 the moves go to 400 and 800 px, and the
        // finger lifts at 800.
        float dy = 400 * list.getResources().getDisplayMetrics().density;
        // The first move scrolls the list to its top; the second opens the header past its height.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {0, dy / 2, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            long t = SystemClock.uptimeMillis();
            // Down and event times are the same instant; x stays at 10 while y walks through ys,
            // and each event is recycled after dispatch.
            MotionEvent e = MotionEvent.obtain(t, t, actions[i], 10, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        settle();
    }

    @Test
    public void readingANoticeClearsItsDot() {
        openMessages();
        assertEquals("互动消息", text(messages(), R.id.txt_title_1));
        assertEquals("系统通知", text(messages(), R.id.txt_title_2));
        assertEquals("订单消息", text(messages(), R.id.txt_title_3));
        assertTrue(shown(messages(), R.id.img_red_2));
        // One row per message of user 10001, so the list is not narrowed by category.
        assertEquals(server.store().where("messages", "user_id", "10001").size(), rows(list()).size());

        int i = indexOf("notice");
        MessageItem notice = (MessageItem) rows(list()).get(i);
        tapRow(list(), i);
        assertEquals(notice.getContent(), ((TextView) dialog().findViewById(R.id.my_alert_msg)).getText().toString());
        // Opening the notice stores it as read on the server (show_red 0); the default -1 makes a
        // missing field fail.
        assertEquals(0, Store.num(server.store().find("messages", "id", notice.getId()), "show_red", -1));
        // The tap sends the read and a header refetch at once; the dot is checked after a pull-to-refresh,
        // which asks for the headers once the read is stored.
        pullToRefresh(list());
        // Dot 2 must match whether any unread type "2" message remains, and the order category's
        // dot must stay shown.
        assertEquals(unread("2"), shown(messages(), R.id.img_red_2));
        assertTrue(!unread("2") && shown(messages(), R.id.img_red_3));
    }

    @Test
    public void readAllClearsEveryDot() {
        openMessages();
        click(messages(), R.id.txt_read_all);
        for (JsonObject m : server.store().where("messages", "user_id", "10001")) {
            assertEquals(0, Store.num(m, "show_red", -1));
        }
        for (int id : new int[]{R.id.img_red_1, R.id.img_red_2, R.id.img_red_3}) {
            assertEquals(View.GONE, view(messages(), id).getVisibility());
        }
        // Message 6 stays unread. Since the loop above found no unread row for user 10001, it
        // belongs to another user, so read all touches only the signed-in user's messages.
        assertEquals(1, Store.num(server.store().find("messages", "id", "6"), "show_red", 0));
    }

    @Test
    public void rowsAndCategoriesOpenTheirScreens() {
        openMessages();
        for (String type : new String[]{"community", "user", "order"}) {
            MessageItem m = (MessageItem) rows(list()).get(indexOf(type));
            tapRow(list(), indexOf(type));
            Intent i = started(main);
            // Each event type passes its event id under its own extra: community as time_id, user
            // as user_id, order as order_id.
            String extra = type.equals("community") ? "time_id" : type.equals("user") ? "user_id" : "order_id";
            assertEquals(m.getEvent_id(), i.getStringExtra(extra));
            open(i);
        }
        click(messages(), R.id.layout_1);
        Intent i = started(main);
        // The first category opens its list with type_id 1 and that category's title.
        assertEquals(1, i.getIntExtra("type_id", 0));
        assertEquals("互动消息", i.getStringExtra("type_title"));
        open(i);
    }
}

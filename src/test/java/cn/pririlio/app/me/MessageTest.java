/*
 * Checks the message list screen for two categories against the test server. Each list is opened
 * with the category id and title as extras. Tapping an order message marks it read on screen and
 * in the server's messages table, and starts the order screen; tapping a notice shows its text in
 * a dialog.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.activity.user.MessageListActivity;

import static org.junit.Assert.assertEquals;

public class MessageTest extends MeTest {

    /**
     * type_id selects which category the server lists; type_title only sets the heading, as the
     * first test checks.
     */
    private Activity category(int type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class);
        intent.putExtra("type_id", type);
        intent.putExtra("type_title", title);
        return launch(MessageListActivity.class, intent);
    }

    /** One category's messages, newest first; tapping one marks it read and opens its order. */
    @Test
    public void orderMessagesMarkReadAndOpenTheOrder() {
        login("13800000001");
        Activity page = category(3, "订单消息");
        assertEquals("订单消息", text(page, R.id.txt_tittle));
        ListView list = page.findViewById(R.id.listview);
        assertEquals(2, rowCount(list));
        assertEquals("您预订的北京国贸商务酒店已确认。", text(row(list, 0), R.id.txt_info));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_red).getVisibility());

        // The red dot is read again from a freshly drawn row, so the read state must live in the
        // adapter's data and not just in the old view.
        tapRow(list, 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.img_red).getVisibility());
        assertEquals(0, server.store().find("messages", "id", "4").get("show_red").getAsInt());
        // The order screen is only recorded as started, not launched, so its intent and extras are
        // checked instead.
        Intent order = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("900001", order.getStringExtra("order_id"));
    }

    /** A notice opens as a dialog with its text. */
    @Test
    public void noticeOpensAsADialog() {
        login("13800000001");
        Activity page = category(2, "系统通知");
        ListView list = page.findViewById(R.id.listview);
        assertEquals(1, rowCount(list));
        tapRow(list, 0);
        assertEquals("端午出行季，特价酒店低至5折。", text(dialogView(), R.id.my_alert_msg));
    }
}

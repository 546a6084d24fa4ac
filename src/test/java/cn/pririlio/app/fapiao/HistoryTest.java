/*
 * Drives the invoice-history screens against the test server's store. FaPiaoMainActivity's history
 * link opens the paged list, and an entry's nested invoice opens its detail and order list.
 * FaPiaoHistoryActivity and FaPiaoDetailActivity are launched directly. Tests that need more
 * requests add rows to the invoices and invoice_items tables before signing in, so the screens
 * read them on their first load. List rows come from the adapter behind XListView's header
 * wrapper, rendered by calling getView directly.
 */
package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoDetailActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoHistoryActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoMainActivity;
import cn.pririlio.app.activity.fapiao.ListFaPiaoHistoryActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.widget.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invoice history: the paged list, one invoice, its orders, and the flat list. */
public class HistoryTest extends FaPiaoBase {

    /** Requests of the user dated 2025-05-01 .. 2025-05-n (one issued invoice each), beside the seeded one of 2025-04-12. */
    private void seedRequests(int n) {
        // Each i adds a request with id 100+i and amount 100*i, plus an invoice item with the same
        // id that points back to it through apply_id. For i = 11 that is id 111, amount 1100,
        // dated 2025-05-11.
        for (int i = 1; i <= n; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", String.valueOf(100 + i));
            q.addProperty("user_id", UID);
            q.addProperty("ordinary_name", "增值税电子普通发票");
            q.addProperty("invoice_amount", String.valueOf(100 * i));
            q.addProperty("create_time", String.format("2025-05-%02d 10:00:00", i));
            server.store().table("invoices").add(q);
            JsonObject it = new JsonObject();
            it.addProperty("id", String.valueOf(100 + i));
            it.addProperty("apply_id", String.valueOf(100 + i));
            it.addProperty("user_id", UID);
            it.addProperty("invoice_title", "北京星辰科技有限公司");
            it.addProperty("invoice_amount", String.valueOf(100 * i));
            it.addProperty("status_name", "已开票");
            // An empty order_ids array leaves these items without any linked orders.
            it.add("order_ids", new JsonArray());
            server.store().table("invoice_items").add(it);
        }
    }

    private Activity openHistory() {
        signIn();
        Activity main = launch(FaPiaoMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaPiaoMainActivity.class));
        click(main, R.id.txt_history);
        return next(main);
    }

    /**
     * XListView wraps its adapter in a HeaderViewListAdapter. Unwrapping gives only the data rows,
     * so counts and indexes exclude the header and footer.
     */
    private ListAdapter items(Activity list) {
        return ((HeaderViewListAdapter) ((XListView) list.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds the row view fresh from the adapter with no recycled view, so it reflects the data
     * even for a row that is not on screen.
     */
    private View itemView(Activity list, int i) {
        XListView lv = list.findViewById(R.id.listview);
        return items(list).getView(i, null, lv);
    }

    /** Requests newest first, ten a page; the footer loads the next page. */
    @Test
    public void historyIsPagedNewestFirst() {
        // Eleven new requests plus the earlier seeded one make twelve, so a first page of ten
        // leaves two for the footer to load.
        seedRequests(11);
        Activity list = openHistory();
        assertTrue(list instanceof ListFaPiaoHistoryActivity);
        assertEquals("开票记录", text(list, R.id.txt_tittle));
        assertEquals(10, items(list).getCount());
        View first = itemView(list, 0);
        // Newest first: the top row is request 111, dated 2025-05-11, with amount 100*11 = 1100.
        assertEquals("2025-05-11 10:00:00", ((TextView) first.findViewById(R.id.txt_date)).getText().toString());
        assertEquals("1100", ((TextView) first.findViewById(R.id.txt_price_all)).getText().toString());
        XListView lv = list.findViewById(R.id.listview);
        HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, lv)).getChildAt(0).performClick();
        settle();
        assertEquals(12, items(list).getCount());
        // After the second page, index 11 is the oldest row, which is the seeded request of
        // 2025-04-12.
        assertEquals("2025-04-12 10:00:00", ((TextView) itemView(list, 11).findViewById(R.id.txt_date)).getText().toString());
    }

    /** A nested invoice opens its detail; the detail lists its orders, which open the order. */
    @Test
    public void invoiceDetailAndItsOrders() {
        Activity list = openHistory();
        // Without extra seeding the list holds only the seeded request. Its row nests invoice
        // views in R.id.layout, and the first of them shows 468.
        ViewGroup nested = itemView(list, 0).findViewById(R.id.layout);
        assertEquals("¥468", ((TextView) nested.getChildAt(0).findViewById(R.id.txt_money)).getText().toString());
        nested.getChildAt(0).performClick();
        Activity detail = next(list);
        assertEquals("已开票", text(detail, R.id.txt_status));
        assertEquals("发票已发送至finance@xingchen.example", text(detail, R.id.txt_tip));
        assertEquals("1个发票，含1个订单", text(detail, R.id.txt_tip_bottom));
        assertEquals("北京星辰科技有限公司", ((TextView) row(detail, R.id.layout, 0).findViewById(R.id.txt_value)).getText().toString());
        click(detail, R.id.txt_tip_bottom);
        Activity orders = next(detail);
        assertEquals(1, rows(orders, R.id.layout));
        assertEquals("北京国贸商务酒店", ((TextView) row(orders, R.id.layout, 0).findViewById(R.id.txt_title)).getText().toString());
        clickRow(orders, R.id.layout, 0, R.id.layout_item);
        // The order screen is only checked as a started intent and is never launched, so its
        // component and order_id extra are what is asserted.
        Intent open = Shadows.shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("900005", open.getStringExtra("order_id"));
    }

    /** The flat list (no screen opens it) shows issued invoices in green and opens their file. */
    @Test
    public void flatHistoryOpensIssuedFile() {
        signIn();
        Activity flat = launch(FaPiaoHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaPiaoHistoryActivity.class));
        assertEquals(1, rows(flat, R.id.layout));
        assertEquals("已开票", ((TextView) row(flat, R.id.layout, 0).findViewById(R.id.txt_status)).getText().toString());
        row(flat, R.id.layout, 0).performClick();
        Intent view = Shadows.shadowOf(flat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file opens as an ACTION_VIEW of a URL on the test server, so the expected value is
        // built from server.baseUrl().
        assertEquals(server.baseUrl() + "/static/invoice1.pdf", view.getDataString());
    }

    /** An invoice of another user (or none) is not shown: the screen says why. */
    @Test
    public void unknownInvoiceShowsTheServerReason() {
        // Signs in with a second phone number, so invoice id 1 is requested as another user and
        // the server's failure reason appears in the empty-state view.
        login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaPiaoDetailActivity.class).putExtra("id", "1");
        Activity detail = launch(FaPiaoDetailActivity.class, intent);
        assertEquals("加载失败：发票不存在", text(detail, R.id.state_data_null_tv));
    }
}

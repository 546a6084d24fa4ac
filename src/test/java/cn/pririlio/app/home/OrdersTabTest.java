/*
 * Checks the third tab, FragmentC, against the orders table for user 10001. It covers the login
 * gate, the status filters, cancelling an unpaid order, a revoked session, map navigation, the
 * invoice prompt above the list, and the per-row buttons. Rows are read as OrderItem objects and
 * matched back to stored orders by id. Row views are built straight from the list's adapter rather
 * than taken from the screen. That adapter wraps XingChengAdapter with header views, so data
 * positions start after the headers.
 */
package cn.pririlio.app.home;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.fragment.FragmentAA;
import cn.pririlio.app.activity.fragment.FragmentC;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.adapter.XingChengAdapter;
import cn.pririlio.app.dialog.OrderCancelDialog;
import cn.pririlio.app.entity.order.OrderItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 3 (FragmentC): the login gate, orders by status, cancelling, navigation, the invoice prompt. */
public class OrdersTabTest extends HomeBase {

    private FragmentC orders() {
        return fragment(FragmentC.class);
    }

    private ListView list() {
        return (ListView) view(orders(), R.id.listview);
    }

    private void openOrders() {
        login(PHONE);
        openMain();
        tab(R.id.tv_c);
    }

    /**
     * Looks the row's order up by id in the store and returns its current state there, so it
     * reflects server changes made after the list loaded.
     */
    private String state(Object row) {
        return Store.str(server.store().find("orders", "id", ((OrderItem) row).getId()), "state");
    }

    /**
     * Builds a fresh view for data row i by skipping the header views, which HeaderViewListAdapter
     * counts first. With one header, row 0 is adapter position 1.
     */
    private View rowView(int i) {
        return list().getAdapter().getView(list().getHeaderViewsCount() + i, null, list());
    }

    @Test
    public void ordersAndMessagesTabsNeedLogin() {
        openMain();
        tab(R.id.tv_c);
        assertStarted(LoginActivity.class);
        tab(R.id.tv_d);
        assertStarted(LoginActivity.class);
        // After both refusals the first tab stays selected and shown.
        assertTrue(main.findViewById(R.id.tv_a).isSelected());
        assertTrue(fragment(FragmentAA.class).isVisible());
        assertFalse(orders().isVisible());
    }

    @Test
    public void ordersAreListedByStatus() {
        openOrders();
        assertTrue(orders().isVisible());
        // txt_xc is the status tab selected by default.
        assertTrue(view(orders(), R.id.txt_xc).isSelected());
        assertTrue(list().getAdapter() instanceof android.widget.HeaderViewListAdapter);
        assertTrue(((android.widget.HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter() instanceof XingChengAdapter);
        // Each pair is an id name resolved through getIdentifier and the state every row under
        // that tab must have. The row count must equal the stored orders in that state, and the id
        // name labels a failing assertion.
        String[][] tabs = {{"txt_xc", "booked"}, {"txt_daizhifu", "unpaid"}, {"txt_yiruzhu", "stayed"}, {"txt_yiquxiao", "cancelled"}};
        for (String[] t : tabs) {
            click(orders(), main.getResources().getIdentifier(t[0], "id", main.getPackageName()));
            List<Object> rows = rows(list());
            int expected = Store.filter(server.store().where("orders", "user_id", "10001"), o -> t[1].equals(Store.str(o, "state"))).size();
            assertEquals(t[0], expected, rows.size());
            for (Object r : rows) {
                assertEquals(t[1], state(r));
            }
        }
        click(orders(), R.id.txt_all);
        assertEquals(server.store().where("orders", "user_id", "10001").size(), rows(list()).size());
        tapRow(list(), 0);
        Intent i = started(main);
        assertEquals(OrderDetailActivity.class.getName(), i.getComponent().getClassName());
        // The detail screen receives the tapped row's id as order_id.
        assertEquals(((OrderItem) rows(list()).get(0)).getId(), i.getStringExtra("order_id"));
        open(i);
    }

    @Test
    public void cancellingAnUnpaidOrderMovesItToCancelled() {
        openOrders();
        click(orders(), R.id.txt_daizhifu);
        OrderItem unpaid = (OrderItem) rows(list()).get(0);
        rowView(0).findViewById(R.id.txt_cancel).performClick();
        OrderCancelDialog d = (OrderCancelDialog) dialog();
        // The cancel dialog's tip quotes the row's new cash-back amount; txt_cancle confirms the
        // cancel.
        assertTrue(((TextView) d.findViewById(R.id.txt_tip)).getText().toString().contains(unpaid.getNew_cash_back()));
        d.findViewById(R.id.txt_cancle).performClick();
        settle();
        assertEquals("已成功取消该订单", toast());
        assertEquals("cancelled", state(unpaid));
        // After the cancel the unpaid tab must be empty: the list hides and the empty-state text
        // shows.
        assertFalse(list().isShown());
        assertEquals("暂无订单", ((TextView) view(orders(), R.id.load_state_view).findViewById(R.id.state_data_null_tv)).getText().toString());
        click(orders(), R.id.txt_yiquxiao);
        boolean found = false;
        for (Object r : rows(list())) {
            found |= ((OrderItem) r).getId().equals(unpaid.getId());
        }
        assertTrue(found);
    }

    @Test
    public void anEndedSessionShowsTheServersMessageUntilSignedInAgain() {
        openOrders();
        // Revoking the current token on the server makes the next load fail. The state view then
        // shows the server's message, and signing in again reloads the full list.
        server.store().revokeToken(cn.pririlio.app.utils.Constant.getUserToken());
        click(orders(), R.id.txt_all);
        View state = view(orders(), R.id.load_state_view);
        assertEquals("加载失败：请先登录", ((TextView) state.findViewById(R.id.state_data_null_tv)).getText().toString());
        login(PHONE);
        settle();
        assertEquals(server.store().where("orders", "user_id", "10001").size(), rows(list()).size());
    }

    @Test
    public void navigationOffersOnlyInstalledMapApps() {
        openOrders();
        rowView(0).findViewById(R.id.layout_map).performClick();
        // With no map app installed, the map button only shows a toast.
        assertEquals("抱歉，未搜索到导航软件", toast());

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registers the map app's package with the shadow package manager, then reopens main and
        // the tab before trying again.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        openMain();
        tab(R.id.tv_c);
        OrderItem trip = (OrderItem) rows(list()).get(0);
        rowView(0).findViewById(R.id.layout_map).performClick();
        dialog().findViewById(R.id.my_alert_positive).performClick();
        Intent i = started(main);
        assertEquals("com.baidu.BaiduMap", i.getPackage());
        assertEquals("bdapp", i.getScheme());
        // The confirm starts the map app on its bdapp scheme, with the order's Baidu latitude and
        // longitude in the data.
        assertTrue(i.getDataString().contains("latlng:" + trip.getBaidu_lat() + "," + trip.getBaidu_lng()));
    }

    @Test
    public void invoicePromptCountsStayedOrdersWithoutInvoice() {
        openOrders();
        // The default tab has one header. The all tab adds the invoice prompt as a second header,
        // read at adapter position 1.
        assertEquals(1, list().getHeaderViewsCount());
        click(orders(), R.id.txt_all);
        assertEquals(2, list().getHeaderViewsCount());
        // Counts stayed orders whose is_invoiced is 0 or missing; three stayed orders with one
        // invoiced give a count of 2 in the prompt.
        int open = Store.filter(server.store().where("orders", "user_id", "10001"),
                o -> "stayed".equals(Store.str(o, "state")) && Store.num(o, "is_invoiced", 0) == 0).size();
        View header = list().getAdapter().getView(1, null, list());
        assertEquals("您有" + open + "个订单可开发票", ((TextView) header.findViewById(R.id.txt_tips)).getText().toString());
        header.findViewById(R.id.layout).performClick();
        assertEquals(Arrays.asList("KaiFaPiaoAActivity"), openAllStarted());
    }

    @Test
    public void rowButtonsOpenTheirScreens() {
        // Flags order 900004 before the tab loads, so its row carries is_jump_enquiry 1 from the
        // start.
        JsonObject enquiry = server.store().find("orders", "id", "900004");
        enquiry.addProperty("is_jump_enquiry", 1);
        openOrders();
        rowView(0).findViewById(R.id.layout_xingcheng).performClick();
        Intent edit = started(main);
        // The trip button passes the whole OrderItem as a serializable extra; only its id is
        // compared.
        assertEquals(((OrderItem) rows(list()).get(0)).getId(), ((OrderItem) edit.getSerializableExtra("order_item")).getId());
        open(edit);
        rowView(0).findViewById(R.id.layout_call).performClick();
        assertEquals(Intent.ACTION_DIAL, started(main).getAction());
        click(orders(), R.id.txt_all);
        // Clicks the action button and then the row itself for every order. containsAll ignores
        // the order of screens and any extra ones started.
        for (int i = 0; i < rows(list()).size(); i++) {
            rowView(i).findViewById(R.id.txt_btn).performClick();
            tapRow(list(), i);
        }
        List<String> names = openAllStarted();
        assertTrue(names.containsAll(Arrays.asList("DianPingActivity", "DetailHotelPayActivity", "DetailHotelActivity",
                "OrderDetailActivity", "OrderBanDanDetailActivity")));
    }
}

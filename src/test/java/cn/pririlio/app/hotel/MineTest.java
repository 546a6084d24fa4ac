/*
 * Robolectric tests that drive the hotel screens and check their lists and dialogs against the
 * in-process backend store. Each test signs in, launches an activity from an intent, clicks views
 * by id and reads back adapter rows, the latest dialog or store rows. myHotelLists views one
 * hotel's detail screen before opening the main form, then reads three lists from that form
 * through mine and myHotels. The price-search test writes an order row straight into the store and
 * moves it through OrderRoutes before its screen is launched, so the screen loads an order whose
 * enquiry has already finished.
 */
package cn.pririlio.app.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.OrderRoutes;
import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.order.OrderBanDanDetailActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.dialog.PriceDetailDialog;
import cn.pririlio.app.dialog.XunJiaSucDialog;
import cn.pririlio.app.entity.hotel.HotelCollectItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The price breakdown and price-search result of an order, and the user's hotel lists. */
public class MineTest extends HotelBase {

    /**
     * Walks the list's adapter by index and keeps the names of HotelCollectItem rows in adapter
     * order. Rows of any other type are skipped, so the result can be shorter than getCount(), and
     * an empty adapter gives an empty list.
     */
    private List<String> myHotels(Activity list) {
        List<String> out = new ArrayList<>();
        ListView lv = list.findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof HotelCollectItem) {
                out.add(((HotelCollectItem) o).getHotelname());
            }
        }
        return out;
    }

    /**
     * Clicks the entry with the given id on the main form and returns what next(form) reports for
     * that click. Each call works from the same form, so the three lists are opened one after
     * another.
     */
    private Activity mine(HotelMainActivity form, int id) {
        click(form, id);
        return next(form);
    }

    /** Favourites, browsed (newest first, with the hotel just seen) and often stayed. */
    @Test
    public void myHotelLists() {
        login(PHONE);
        // Hotel 1005's detail screen is opened before the form, so the browsed list read below can
        // include the hotel just seen, as the test's comment expects.
        launch(DetailHotelActivity.class, intent(DetailHotelActivity.class).putExtra("hotel_id", "1005"));
        HotelMainActivity form = launch(HotelMainActivity.class, intent(HotelMainActivity.class));
        // The expected lists are compared in order, so each assertion also fixes the list's
        // sorting and not only its contents.
        assertEquals(Arrays.asList("上海外滩江景酒店", "北京国贸商务酒店"), myHotels(mine(form, R.id.txt_shoucang)));
        assertEquals(Arrays.asList("北京中关村假日酒店", "北京王府井精品酒店"), myHotels(mine(form, R.id.txt_liulan)));
        assertEquals(Arrays.asList("北京国贸商务酒店", "上海外滩江景酒店"), myHotels(mine(form, R.id.txt_changzhu)));
    }

    /** The order form's breakdown lists each night's price. */
    @Test
    public void orderBreakdownListsTheNights() {
        login(PHONE);
        // The extras name one hotel, room and plan with price 468. The breakdown is then expected
        // to show a line reading ¥468*1.
        Intent form = intent(DetailHotelOrderActivity.class).putExtra("hotel_eid", "1001").putExtra("hotel_rid", "10011")
                .putExtra("hotel_pid", "100111").putExtra("hotel_sid", "3").putExtra("rp_only_code", "1001").putExtra("price", "468")
                .putExtra("is_only_xunjia", false).putExtra("is_show_xunjia", true).putExtra("is_standard", 1);
        Activity order = launch(DetailHotelOrderActivity.class, form);
        click(order, R.id.txt_mingxi);
        // getLatestDialog returns the most recently shown dialog, so the click on txt_mingxi must
        // be the last thing that opened one.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PriceDetailDialog);
        List<String> shown = texts(d.findViewById(R.id.layout));
        // The rendered texts are used as the failure message, so a mismatch shows what the
        // breakdown actually displayed.
        assertTrue(shown.toString(), shown.contains("¥468*1"));
    }

    /** A successful price search offers the extra cashback; taking it confirms the order. */
    @Test
    public void priceSearchSuccessIsConfirmed() {
        // The uid returned by login becomes the order's user_id, which ties the row to the
        // signed-in user.
        String uid = login(PHONE).getUid();
        Store s = server.store();
        // The order row is unpaid, marked as an enquiry with is_enquiry 1, covers one room for one
        // night, and has a total of 468 and a cash back of 23.4.
        JsonObject o = new JsonObject();
        o.addProperty("id", "990001");
        o.addProperty("user_id", uid);
        o.addProperty("state", "unpaid");
        o.addProperty("status", "N");
        o.addProperty("is_enquiry", 1);
        o.addProperty("hotel_id", "1001");
        o.addProperty("room_id", "10011");
        o.addProperty("plan_id", "100111");
        o.addProperty("day_num", 1);
        o.addProperty("room_num", 1);
        o.addProperty("new_pay_total", "468");
        o.addProperty("new_cash_back", "23.4");
        s.table("orders").add(o);
        // The backend's paid step runs first and its enquiry completion second, both on the same
        // row, before the detail screen is launched.
        OrderRoutes.markPaid(s, "990001", "alipay");
        OrderRoutes.finishEnquiry(s, o);
        Activity result = launch(OrderBanDanDetailActivity.class, intent(OrderBanDanDetailActivity.class).putExtra("id", "990001"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof XunJiaSucDialog);
        // The dialog's amount is asserted as 10, a figure separate from the row's new_cash_back of
        // 23.4.
        assertEquals("10", ((TextView) d.findViewById(R.id.txt_money)).getText().toString());
        d.findViewById(R.id.img_get).performClick();
        // settle lets the work queued by the click run before the started activity is read.
        settle();
        Intent next = Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // Store.num falls back to 0 when enquiry_confirmed is absent, so a row the click never
        // updated fails this check.
        assertEquals(1, Store.num(s.find("orders", "id", "990001"), "enquiry_confirmed", 0));
    }
}

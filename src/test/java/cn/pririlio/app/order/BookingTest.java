/*
 * Runs the hotel order form against the test server: price checks, room upgrades, coupons, guest
 * fields and invoice options. The OrderTestBase helpers used here open the form, fill guests, skip
 * the invoice, submit, and read orders back. rooms sets the room count through its grid dialog,
 * pick chooses a coupon row and returns it to the form, and defaultTitle seeds a default invoice
 * title. Each test checks either the screen that comes next or the order row stored for the user,
 * and in the refused cases that no order was stored.
 */
package cn.pririlio.app.order;

import android.app.Activity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sunyuan.calendarlibrary.model.CalendarDay;

import org.junit.Test;

import java.util.Calendar;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.DetailHotelFaPiaoBeforOrderActivity;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.activity.hotel.DetailHotelPayActivity;
import cn.pririlio.app.activity.me.ListYHQChooseActivity;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The order form, its invoice preview and the coupon choice. */
public class BookingTest extends OrderTestBase {

    /**
     * The count is 1-based: count 3 clicks grid cell 2, so the grid must already have that many
     * cells laid out.
     */
    private void rooms(Activity form, int count) {
        click(form, R.id.txt_fangjianshu);
        GridView grid = form.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(count - 1), count - 1, count - 1);
        settle();
    }

    @Test
    public void bookOneRoomOpensPayment() {
        UserInfo me = login(PHONE);
        DetailHotelOrderActivity form = openForm();
        assertEquals("北京国贸商务酒店", text(form, R.id.txt_tittle));
        assertEquals("468", text(form, R.id.txt_price));
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        Activity pay = next(form);
        assertTrue(pay instanceof DetailHotelPayActivity);
        JsonObject order = lastOrder(me.getUid());
        assertEquals("王五", Store.str(order, "guest_name"));
        // A new order is stored with status N, before payment.
        assertEquals("N", Store.str(order, "status"));
        assertEquals("¥468.0", text(pay, R.id.txt_price));
    }

    @Test
    public void upgradeBooksBetterRoomAtBookedPrice() {
        UserInfo me = login(PHONE);
        DetailHotelOrderActivity form = loaded(openForm(), R.id.txt_room_name);
        assertEquals("行政套房", text(form, R.id.txt_room_name));
        // Ticks the upgrade box after the room name has loaded; the stored order takes the better
        // room but keeps the booked price of 468.
        click(form, R.id.checkbox_sj);
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        JsonObject order = lastOrder(me.getUid());
        assertEquals("行政套房", Store.str(order, "room_name"));
        assertEquals("468", Store.str(order, "new_pay_total"));
    }

    @Test
    public void changedPriceIsReportedAndNothingBooked() {
        UserInfo me = login(PHONE);
        DetailHotelOrderActivity form = openForm();
        // The plan price changes on the server after the form has loaded, so the form still
        // submits 468 and the server answers with a price-changed dialog.
        server.store().find("plans", "plan_id", "100111").addProperty("price", "498");
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        assertEquals("房价已变动，请重新确认价格后预订", dialogText(R.id.my_alert_msg));
        assertNull(next(form));
        assertTrue(orders(me.getUid()).isEmpty());
    }

    @Test
    public void largeOrderShowsInvoiceSplit() {
        login("13800000001");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 5);
        Constant.allSeachData.getCalendarSelectDay()
                .setLastSelectDay(new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
        // The stay ends five days from today, and the plan price given is 888.
        DetailHotelOrderActivity form = loaded(launch(DetailHotelOrderActivity.class, bookingIntent("1001", "10012", "100121", "888")), R.id.txt_tittle);
        rooms(form, 3);
        // The invoice text updates some time after the room count changes, so the test waits for
        // the new count before checking.
        waitUntil(() -> text(form, R.id.txt_fapiao_detail).startsWith("共15"));
        // 13320 equals 888 × 3 rooms × 5, and the 15 invoices equal 3 × 5.
        assertEquals("13320", text(form, R.id.txt_price));
        assertEquals("共15张，查看详情", text(form, R.id.txt_fapiao_detail));
        click(form, R.id.txt_fapiao_detail);
        Activity preview = next(form);
        assertTrue(preview instanceof DetailHotelFaPiaoBeforOrderActivity);
        assertEquals("发票总数15张", text(preview, R.id.txt_num));
    }

    @Test
    public void chosenCouponLowersPrice() {
        UserInfo me = login(PHONE);
        // Two coupons are seeded, but the one with 1000 in the fourth argument is left out of the
        // list, which shows a single row for a 468 order.
        String id = coupon(me.getUid(), 1, "30", 300, 0);
        coupon(me.getUid(), 1, "80", 1000, 0);
        DetailHotelOrderActivity form = openForm();
        click(form, R.id.txt_yhq);
        Activity choose = next(form);
        assertTrue(choose instanceof ListYHQChooseActivity);
        LinearLayout rows = choose.findViewById(R.id.layout);
        waitUntil(() -> rows.getChildCount() > 0);
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        returnResult(form, choose);
        // The chosen coupon takes 30 off: 468 - 30 = 438, and the stored order keeps 438.
        assertEquals("438", text(form, R.id.txt_price));
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        JsonObject order = lastOrder(me.getUid());
        assertEquals("438", Store.str(order, "new_pay_total"));
        // Booking with the coupon changes its status in the store to 1.
        assertEquals(1, Store.num(server.store().find("user_coupons", "id", id), "status", 0));
    }

    @Test
    public void changingTheRoomCountDropsTheChosenCoupon() {
        UserInfo me = login(PHONE);
        String id = coupon(me.getUid(), 1, "30", 300, 0);
        DetailHotelOrderActivity form = openForm();
        click(form, R.id.txt_yhq);
        Activity choose = next(form);
        LinearLayout rows = choose.findViewById(R.id.layout);
        waitUntil(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).performClick();
        returnResult(form, choose);
        // Changing the room count after a coupon was picked drops it, so two rooms cost 2 × 468 =
        // 936 and the coupon stays at status 0.
        rooms(form, 2);
        guest(form, 0, "王五");
        guest(form, 1, "赵六");
        noInvoice(form);
        submit(form);
        assertEquals("936", Store.str(lastOrder(me.getUid()), "new_pay_total"));
        assertEquals(0, Store.num(server.store().find("user_coupons", "id", id), "status", 0));
    }

    @Test
    public void couponKindsAreWorkedOutPerStay() {
        UserInfo me = login(PHONE);
        coupon(me.getUid(), 2, "8.5", 0, 0);
        coupon(me.getUid(), 4, "50", 0, 0);
        DetailHotelOrderActivity form = openForm();
        rooms(form, 2);
        // 8.5折 on 2 × 468: 936 - (int) (936 × 1.5 / 10) = 936 - 140
        pick(form, 0);
        assertEquals("796", text(form, R.id.txt_price));
        // The rebate text is rounded for display: 2 × 23.4 = 46.8 shows as ¥47.
        assertEquals("¥47", text(form, R.id.txt_fanxian));
        // 50% more rebate: 2 × 23.4 = 46.8, + (int) 23.4
        pick(form, 1);
        assertEquals("936", text(form, R.id.txt_price));
        assertEquals("¥70", text(form, R.id.txt_fanxian));
        guest(form, 0, "王五");
        guest(form, 1, "赵六");
        noInvoice(form);
        submit(form);
        JsonObject order = lastOrder(me.getUid());
        assertEquals("936", Store.str(order, "new_pay_total"));
        // The stored rebate keeps the unrounded sum 46.8 + 23 = 69.8, while the screen shows ¥70.
        assertEquals("69.8", Store.str(order, "new_cash_back"));
    }

    private void pick(DetailHotelOrderActivity form, int row) {
        click(form, R.id.txt_yhq);
        Activity choose = next(form);
        LinearLayout rows = choose.findViewById(R.id.layout);
        // Waits until the list has at least row + 1 rows, so the index exists before it is
        // clicked.
        waitUntil(() -> rows.getChildCount() > row);
        rows.getChildAt(row).performClick();
        returnResult(form, choose);
    }

    @Test
    public void everyRoomNeedsAGuestName() {
        UserInfo me = login(PHONE);
        DetailHotelOrderActivity form = openForm();
        // Two rooms but only one guest name is refused on the device with a toast, before any
        // request, so no order exists.
        rooms(form, 2);
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        assertEquals("每间客房必填一个租客姓名", toast());
        assertNull(next(form));
        assertTrue(orders(me.getUid()).isEmpty());
    }

    @Test
    public void idNumberIsNeededWhenHotelAsks() {
        UserInfo me = login(PHONE);
        // Flags the plan as needing ID numbers, so the form asks for an ID field per room.
        server.store().find("plans", "plan_id", "100111").addProperty("isneed_idno", 1);
        DetailHotelOrderActivity form = openForm();
        guest(form, 0, "王五");
        noInvoice(form);
        submit(form);
        assertEquals("每间客房必填一个身份证号", toast());
        assertTrue(orders(me.getUid()).isEmpty());
        LinearLayout rows = form.findViewById(R.id.layout_info);
        ((EditText) rows.getChildAt(0).findViewById(R.id.edt_person_idcard)).setText("110101199001011234");
        submit(form);
        assertEquals("110101199001011234", Store.str(lastOrder(me.getUid()), "guest_idcard"));
    }

    /** A default invoice title of the user, which the form takes for its invoice. */
    private void defaultTitle(String uid) {
        JsonObject title = new JsonObject();
        title.addProperty("id", server.store().nextId("invoice_titles"));
        title.addProperty("user_id", uid);
        title.addProperty("invoice_title", "北京星辰科技有限公司");
        title.addProperty("is_default", 1);
        server.store().table("invoice_titles").add(title);
    }

    @Test
    public void invoiceTypeLeftAloneIsElectronic() {
        UserInfo me = login(PHONE);
        defaultTitle(me.getUid());
        DetailHotelOrderActivity form = openForm();
        assertEquals("自动开具发票", text(form, R.id.txt_kaipiao_type));
        guest(form, 0, "王五");
        // noInvoice is not called here, so submitting uses the default title and the automatic
        // electronic invoice: issue_invoice 1 and invoice_type 1.
        submit(form);
        assertTrue(next(form) instanceof DetailHotelPayActivity);
        JsonObject order = lastOrder(me.getUid());
        assertEquals(1, Store.num(order, "issue_invoice", 0));
        assertEquals("1", Store.str(order, "invoice_type"));
    }

    @Test
    public void paperInvoiceWithoutAddressIsRefused() {
        UserInfo me = login(PHONE);
        defaultTitle(me.getUid());
        DetailHotelOrderActivity form = openForm();
        guest(form, 0, "王五");
        click(form, R.id.txt_fapiao_type);
        // Picks the second entry on the type wheel; the two confirms close the wheel dialog and
        // then the dialog that follows it.
        wheel(1);
        clickDialog(R.id.my_alert_positive);
        clickDialog(R.id.my_alert_positive);
        assertEquals("增值税纸质发票", text(form, R.id.txt_fapiao_type));
        submit(form);
        // Without a delivery address, the paper invoice is refused with a toast, and no address
        // dialog is shown in its place.
        assertEquals("开具纸质发票需要有收件信息哦", toast());
        settle();
        assertNotEquals("纸质发票请选择邮寄地址", dialogText(R.id.my_alert_msg));
        assertTrue(orders(me.getUid()).isEmpty());
    }
}

/*
 * Exercises DetailHotelPayActivity and the payment result page. The cases covered are an Alipay
 * payment left unfinished, an Alipay payment that succeeds, a WeChat cancel reply sent through
 * WXPayEntryActivity, the payment countdown running out, and the paid-order result page. Each test
 * books an order with book(), opens the pay screen with the extras the order form uses and
 * triggers payment. It then checks the started activities, the toast, and the order and
 * pay_records rows in the store. Order state that a payment backend would set is applied with
 * OrderRoutes.markPaid.
 */
package cn.pririlio.app.order;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.OrderRoutes;
import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.hotel.DetailHotelPayActivity;
import cn.pririlio.app.activity.hotel.DetailHotelPayResultActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying an order and the result page. */
public class PayTest extends OrderTestBase {

    /** The pay screen as the order form opens it after createOrder. */
    private DetailHotelPayActivity openPay(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHotelPayActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("is_from_list", false);
        // The screen is only used once txt_price shows text, that is, after the order has loaded
        // from the server.
        return loaded(launch(DetailHotelPayActivity.class, intent), R.id.txt_price);
    }

    @Test
    public void alipayUnpaidLeavesOrderOpen() {
        login(PHONE);
        String id = book("100111", 1, false);
        DetailHotelPayActivity pay = openPay(id);
        // A fresh order gets a deadline about 30 minutes out, so the countdown starts within the
        // 29th minute.
        assertTrue(text(pay, R.id.txt_status_tip).startsWith("剩余支付时间：29分"));
        click(pay, R.id.checkbox_zhifubao);
        // No PayTask result is set here, so the tap ends with an unfinished-payment toast.
        answered(pay, () -> click(pay, R.id.txt_tijiao));
        assertEquals("支付未完成", toast());
        // No next screen is started, the order stays "N" and its payment record stays "pending".
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertEquals("N", Store.str(order(id), "status"));
        assertEquals("pending", Store.str(server.store().where("pay_records", "order_id", id).get(0), "status"));
    }

    @Test
    public void alipayPaidOpensPaidOrder() {
        login(PHONE);
        String id = book("100111", 1, false);
        DetailHotelPayActivity pay = openPay(id);
        click(pay, R.id.checkbox_zhifubao);
        // Sets the result the next PayTask call returns before submit is tapped.
        PayTask.setNextResultForTest("9000", "", "");
        click(pay, R.id.txt_tijiao);
        waitUntil(() -> Shadows.shadowOf(pay).peekNextStartedActivity() != null);
        // The order is marked paid after the detail screen has been started but before it loads,
        // so the loaded screen reads the paid state.
        OrderRoutes.markPaid(server.store(), id, "5");
        Activity detail = loaded(next(pay), R.id.txt_hotel_name);
        assertTrue(detail instanceof OrderDetailActivity);
        assertTrue(detail.getIntent().getBooleanExtra("is_from_pay", false));
        assertEquals("预订成功", text(detail, R.id.txt_status));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatAnswerReachesPayScreen() {
        login(PHONE);
        String id = book("100111", 1, false);
        DetailHotelPayActivity pay = openPay(id);
        // No payment checkbox is clicked, and the record written has pay_type "6", unlike the
        // Alipay tests where the Alipay box is checked first.
        click(pay, R.id.txt_tijiao);
        waitUntil(() -> !server.store().where("pay_records", "order_id", id).isEmpty());
        assertEquals("6", Store.str(server.store().where("pay_records", "order_id", id).get(0), "pay_type"));
        // WeChat answers "cancelled by the user" through its SDK channel
        PayResp resp = new PayResp();
        resp.errCode = -2;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        Application app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = bundle;
        // Sending through the SDK channel turns the reply into a started-activity intent on the
        // application. That intent is then built into WXPayEntryActivity, which handles it.
        MMessageActV2.send(app, args);
        Intent answer = Shadows.shadowOf(app).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        waitUntil(() -> toast() != null);
        assertTrue(entry.isFinishing());
        assertEquals("支付未完成", toast());
        assertNull(Shadows.shadowOf(pay).getNextStartedActivity());
        assertEquals("N", Store.str(order(id), "status"));
    }

    @Test
    public void unpaidOrderIsCancelledWhenTimeRunsOut() {
        login(PHONE);
        String id = book("100111", 1, false);
        // The deadline is set 60 s ahead, so the countdown text must read 0 minutes and 50–59
        // seconds when the screen opens.
        order(id).addProperty("last_pay_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new java.util.Date(System.currentTimeMillis() + 60000)));
        DetailHotelPayActivity pay = openPay(id);
        assertTrue(text(pay, R.id.txt_status_tip).startsWith("剩余支付时间：0分5"));
        // waitFor(61000) goes past the one-minute deadline. The pay screen must then have
        // cancelled the order ("C") and be finishing.
        waitFor(61000);
        waitUntil(() -> "C".equals(Store.str(order(id), "status")));
        assertEquals("C", Store.str(order(id), "status"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void resultPageShowsPaidOrder() {
        login(PHONE);
        // Books plan 100121 with 2 rooms for the single night that book() uses, so the page's
        // ¥1776.0 is 888 per room-night.
        String id = book("100121", 2, false);
        OrderRoutes.markPaid(server.store(), id, "6");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHotelPayResultActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("is_from_list", false);
        DetailHotelPayResultActivity page = loaded(launch(DetailHotelPayResultActivity.class, intent), R.id.txt_hotel_info);
        assertEquals("行政套房 | 2间 | 含双早 限时取消", text(page, R.id.txt_hotel_info));
        assertEquals("¥1776.0", text(page, R.id.txt_price));
        click(page, R.id.txt_check_order);
        Intent main = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Check order starts MainActivity with main_page 3.
        assertEquals(3, main.getIntExtra("main_page", 0));
    }
}

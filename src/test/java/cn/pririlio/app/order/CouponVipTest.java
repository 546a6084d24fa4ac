/*
 * Drives the coupon list screen and the Super VIP screen against the in-process server store. Each
 * test first seeds rows in the store through the base-class helpers (coupon, userById), then
 * launches the screen with Robolectric and waits until its data has loaded. It then reads tab
 * titles and text views, or clicks through dialogs. The store rows are checked at the end, so each
 * assertion covers both what the screen shows and what the server recorded.
 */
package cn.pririlio.app.order;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.me.ListYHQActivity;
import cn.pririlio.app.activity.me.SuperVipActivity;
import cn.pririlio.app.dialog.PayJiFenBuZuDialog;
import cn.pririlio.app.entity.user.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My coupons and Super VIP (claiming coupons: home.HomeFeedTest). */
public class CouponVipTest extends OrderTestBase {

    /**
     * Counts the rows of the wrapped adapter, not the ListView's adapter, so header rows the
     * ListView adds are not counted.
     */
    private int rows(ListYHQActivity screen) {
        ListView lv = screen.findViewById(R.id.listview);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void myCouponsAreSplitByState() {
        UserInfo me = login(PHONE);
        coupon(me.getUid(), 1, "30", 300, 0);
        coupon(me.getUid(), 2, "9", 0, 0);
        coupon(me.getUid(), 1, "20", 0, 1);
        // This fourth coupon is unused (status 0) like the first two, but its end_date is moved
        // into the past below. That gives two unused coupons (30 and 9), one with status 1 (20)
        // and one expired (50).
        String old = coupon(me.getUid(), 1, "50", 0, 0);
        server.store().find("user_coupons", "id", old).addProperty("end_date", "2020-01-31");
        ListYHQActivity screen = launch(ListYHQActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListYHQActivity.class));
        LinearLayout bar = screen.findViewById(R.id.layout);
        // The tab bar gets its children only after the coupon counts arrive, so its titles cannot
        // be read before this wait.
        waitUntil(() -> bar.getChildCount() > 0);
        assertEquals("待使用(2)", tabTitle(bar.getChildAt(0), 0));
        assertEquals("已过期(1)", tabTitle(bar.getChildAt(0), 2));
        assertEquals(2, rows(screen));
        ListView lv = screen.findViewById(R.id.listview);
        android.widget.ListAdapter before = lv.getAdapter();
        tab(bar.getChildAt(0), 1);
        // Waits for the list to be given a new adapter object rather than for a row count, so a
        // reload that has not finished yet is not taken for the old list.
        waitUntil(() -> lv.getAdapter() != before);
        assertEquals(1, rows(screen));
    }

    @Test
    public void superVipIsBoughtWithPoints() {
        UserInfo me = login(PHONE);
        JsonObject user = server.store().userById(me.getUid());
        // With 300 points and a price of 250 the points path succeeds and leaves 300 − 250 = 50,
        // which the last assertion checks.
        user.addProperty("money", "300");
        SuperVipActivity vip = loaded(launch(SuperVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuperVipActivity.class)), R.id.txt_22);
        assertEquals("积分兑换 250", text(vip, R.id.txt_22));
        click(vip, R.id.layout_jifen);
        clickDialog(R.id.txt_sure);
        waitUntil(() -> "开通成功".equals(dialogText(R.id.my_alert_title)));
        assertEquals("开通成功", dialogText(R.id.my_alert_title));
        assertEquals(1, Store.num(user, "is_user_card", 0));
        assertEquals("50", Store.str(user, "money"));
    }

    @Test
    public void superVipIsNotBoughtWithoutPayment() {
        UserInfo me = login(PHONE);
        JsonObject user = server.store().userById(me.getUid());
        // 120 points is below the 250 price, so tapping the points row opens the shortfall dialog
        // showing the balance instead of buying.
        user.addProperty("money", "120");
        SuperVipActivity vip = loaded(launch(SuperVipActivity.class, new Intent(RuntimeEnvironment.getApplication(), SuperVipActivity.class)), R.id.txt_22);
        click(vip, R.id.layout_jifen);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayJiFenBuZuDialog);
        assertEquals("120", dialogText(R.id.txt_jifen));
        click(vip, R.id.layout_buy);
        // No PayTask result is set in this test, so the payment ends unfinished: the toast says
        // so, is_user_card stays 0 and the VIP order is left "pending".
        answered(vip, () -> clickDialog(R.id.layout_pay1));
        assertEquals("支付未完成", toast());
        assertEquals(0, Store.num(user, "is_user_card", 0));
        assertEquals("pending", Store.str(server.store().where("vip_orders", "user_id", me.getUid()).get(0), "status"));
    }
}

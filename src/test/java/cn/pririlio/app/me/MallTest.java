/*
 * Drives the points-mall screens against the test server and checks both what they show and what
 * the server's store holds afterwards. Each test logs in, launches a screen with an explicit
 * intent, and reads views by id or through the row helpers. It then queries server.store() tables
 * directly to confirm the effect of a redemption. The redeem helper relies on the detail screen's
 * submit button opening the shipping dialog, so it only fits a detail screen that gets that far.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.jifengoods.DetailGoodsActivity;
import cn.pririlio.app.activity.jifengoods.GoodsChangeListActivity;
import cn.pririlio.app.activity.jifengoods.JiFenListActivity;
import cn.pririlio.app.activity.jifengoods.JiFenMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MallTest extends MeTest {

    /**
     * The balances this screen shows belong to the logged-in user, so a login must come before
     * this call.
     */
    private Activity mall() {
        return launch(JiFenMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), JiFenMainActivity.class));
    }

    /**
     * Opens the goods detail directly with the goods id and a point balance, the extras the mall
     * would send. The balance is only what the screen is told, not what the server holds.
     */
    private Activity detail(String goodsId, float myPoints) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailGoodsActivity.class);
        intent.putExtra("goods_id", goodsId);
        intent.putExtra("my_jifen", myPoints);
        return launch(DetailGoodsActivity.class, intent);
    }

    /** Fills the shipping dialog of the detail screen (area from the wheels) and submits it. */
    private Dialog redeem(Activity detail) {
        // Submit must be tapped first, because the shipping form only becomes the latest dialog
        // after this click.
        click(detail, R.id.txt_submit);
        Dialog form = dialog();
        ((EditText) form.findViewById(R.id.edt_name)).setText("李明");
        ((EditText) form.findViewById(R.id.edt_address)).setText("建国门外大街1号");
        // Tapping the area field opens a second dialog with region wheels. Confirming it without
        // turning them keeps their initial choice, which becomes the address prefix checked later.
        form.findViewById(R.id.txt_quyu).performClick();
        clickInDialog(R.id.my_alert_positive);
        // The form's own confirm button sends the redemption. settle lets the server answer before
        // the form is returned, so callers can check whether it stayed open.
        form.findViewById(R.id.txt_sure).performClick();
        settle();
        return form;
    }

    private JsonObject user(String uid) {
        return server.store().userById(uid);
    }

    /** The mall shows the balances and goods; an item is redeemed to an address and the balance drops. */
    @Test
    public void mallShowsBalancesAndRedeemsAnItem() {
        String uid = login("13800000001").getUid();
        Activity mall = mall();
        assertEquals("268.50", text(mall, R.id.txt_jifen));
        assertEquals("120.00", text(mall, R.id.txt_fanjifen));
        ListView list = mall.findViewById(R.id.listview);
        assertEquals(5, rowCount(list));
        assertEquals("便携颈枕", text(row(list, 1), R.id.txt_title));
        tapRow(list, 1);
        Activity detail = next(mall);
        assertTrue(detail instanceof DetailGoodsActivity);
        assertEquals("120积分", text(detail, R.id.txt_jifen));
        assertEquals("价值¥129.00", text(detail, R.id.txt_price));
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.layout)).getChildCount());

        redeem(detail);
        assertEquals("兑换成功", toast());
        // 268.50 minus the item's 120 points leaves 148.50 on the server.
        assertEquals("148.50", user(uid).get("money").getAsString());
        assertEquals(29, server.store().find("goods", "id", "2").get("stock").getAsInt());
        // This user already has one exchange row; the refusal test still finds exactly one after
        // its failed attempt. The new record is therefore read at index 1.
        JsonObject exchange = server.store().where("goods_exchanges", "user_id", uid).get(1);
        // The stored address is the wheel area prefix joined to the typed street with no
        // separator.
        assertEquals("北京市北京市东城区建国门外大街1号", exchange.get("address").getAsString());
        assertEquals("13800000001", exchange.get("phone").getAsString());
        // The mall screen still open beneath the detail shows the new balance, so it refreshes
        // after a redemption.
        assertEquals("148.50", text(mall, R.id.txt_jifen));
    }

    /** Rules: too few points disables redeeming; a balance spent elsewhere meanwhile is refused by the server. */
    @Test
    public void redeemingNeedsEnoughPoints() {
        String uid = login("13800000001").getUid();
        // Goods 3 costs more than the 268.5 points passed in. The screen therefore disables submit
        // and turns its label into a hint to earn points.
        Activity luggage = detail("3", 268.5f);
        assertFalse(luggage.findViewById(R.id.txt_submit).isEnabled());
        assertEquals("积分不足，快去赚积分吧", text(luggage, R.id.txt_submit));

        Activity pillow = detail("2", 268.5f);
        // The server balance drops after the screen opened with 268.5. The client still allows
        // submit, and only the server's check rejects it: 100 is below the 120 needed.
        user(uid).addProperty("money", "100.00");
        Dialog form = redeem(pillow);
        assertEquals("积分不足，当前积分100.00，需要120", toast());
        // On refusal the form stays open, so the user can retry without filling it in again.
        assertTrue(form.isShowing());
        assertEquals("100.00", user(uid).get("money").getAsString());
        // The only row is the one the user already had; a refused request adds none.
        assertEquals(1, server.store().where("goods_exchanges", "user_id", uid).size());
    }

    /** The points detail, newest first, and its expense tab (withdrawals included). */
    @Test
    public void pointsDetailFiltersByTab() {
        login("13800000001");
        Activity page = launch(JiFenListActivity.class, new Intent(RuntimeEnvironment.getApplication(), JiFenListActivity.class));
        ListView list = page.findViewById(R.id.listview);
        assertEquals(5, rowCount(list));
        assertEquals("+69.90", text(row(list, 0), R.id.txt_money));
        // The tab strip is found by position, as the first child of the first child of the layout,
        // so changing that nesting breaks this lookup. Tab index 2 is the expense tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.layout)).getChildAt(0)).getChildAt(0);
        tabs.getChildAt(2).performClick();
        settle();
        // Of the five entries, two are expenses: a goods exchange and a withdrawal, newest first.
        assertEquals(2, rowCount(list));
        assertEquals("积分兑换", text(row(list, 0), R.id.txt_title));
        assertEquals("-50.00", text(row(list, 0), R.id.txt_money));
        assertEquals("积分提现", text(row(list, 1), R.id.txt_title));
    }

    /** Exchange records of goods and withdrawals, newest first. */
    @Test
    public void exchangeRecordsListGoodsAndWithdrawals() {
        login("13800000001");
        Activity page = launch(GoodsChangeListActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsChangeListActivity.class));
        ListView list = page.findViewById(R.id.listview);
        assertEquals(2, rowCount(list));
        assertEquals("已发货", text(row(list, 0), R.id.txt_title));
        assertEquals("兑换 酒店通用50元代金券", text(row(list, 0), R.id.txt_info));
        assertEquals("提现成功", text(row(list, 1), R.id.txt_title));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_status).getVisibility());
    }
}

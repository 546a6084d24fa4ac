/*
 * Tests the split-invoice screens reached from order 900006's detail screen. The split screen has
 * one amount and one title per row and checks the totals and the invoice count. Next opens a
 * confirm screen, which submits. Amounts are typed the way a user moves between fields, with focus
 * requested on each row before its text is set. Results are checked against toasts, the info
 * labels and the server's invoice_items, invoices and split_drafts tables.
 */
package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoChaiFenActivity;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoChaiFenCommitActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Splitting one order's invoice (order 900006: 1872 yuan, 2 rooms x 2 nights) from its detail screen. */
public class SplitTest extends FaPiaoBase {

    /**
     * The order detail screen opened by openSplit, which the split screen is started from.
     */
    private Activity order;

    private Activity openSplit() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_id", "900006").putExtra("city_id", "");
        order = launch(OrderDetailActivity.class, intent);
        click(order, R.id.txt_chaifen);
        return next(order);
    }

    /** Types the amounts row by row as a user moves from field to field. */
    private void amounts(Activity split, String... values) {
        // Each row gets focus before its text is set, then focus returns to row 0, so every typed
        // row loses focus once. settle then lets the screen update its totals.
        for (int i = 0; i < values.length; i++) {
            EditText money = row(split, R.id.layout, i).findViewById(R.id.edt_money);
            money.requestFocus();
            money.setText(values[i]);
        }
        row(split, R.id.layout, 0).findViewById(R.id.edt_money).requestFocus();
        settle();
    }

    private void titles(Activity split, int... titleRows) {
        for (int i = 0; i < titleRows.length; i++) {
            // Each row's title link opens the title list, and titleRows[i] is the list row handed
            // back for split row i.
            clickRow(split, R.id.layout, i, R.id.txt_fapiao_xinxi);
            chooseTitle(split, titleRows[i]);
        }
    }

    /** Two amounts and titles make a checked split; the confirm screen opens with the server's rows. */
    @Test
    public void splitIsCheckedAndConfirmOpens() {
        Activity split = openSplit();
        assertTrue(split instanceof KaiFaPiaoChaiFenActivity);
        // The 1872 order allows up to four parts, and the screen starts with two rows.
        assertEquals("预计共¥1872，最多可拆分为4张发票", text(split, R.id.txt_info_top));
        assertEquals(2, rows(split, R.id.layout));
        amounts(split, "1000", "872");
        // 1000 + 872 = 1872, which leaves 0.0 still to split.
        assertEquals("已拆分2张发票,0.0元待拆分", text(split, R.id.txt_info_bottom));
        titles(split, 0, 1);
        click(split, R.id.txt_next);
        Activity confirm = next(split);
        assertTrue(confirm instanceof KaiFaPiaoChaiFenCommitActivity);
        assertEquals("1872元", text(confirm, R.id.txt_fapiao_jine));
        assertEquals("2张", text(confirm, R.id.txt_fapiao_num));
        assertEquals("上海海川贸易有限公司", ((TextView) row(confirm, R.id.layout, 1).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("¥872", ((TextView) row(confirm, R.id.layout, 1).findViewById(R.id.txt_price)).getText().toString());
    }

    /** Submitting the confirmed split with the chosen type makes one invoice a part and closes both screens. */
    @Test
    public void confirmedSplitIsSubmitted() {
        Activity split = openSplit();
        amounts(split, "1500", "372");
        titles(split, 0, 0);
        click(split, R.id.txt_next);
        Activity confirm = next(split);
        click(confirm, R.id.txt_fapiao_type);
        wheel(2);
        click(confirm, R.id.txt_submit);
        clickIn(dialog(), R.id.txt_sure);
        handBack(split, confirm);
        assertTrue(split.isFinishing());
        List<JsonObject> parts = table("invoice_items", "user_id", UID);
        // The user's items are the seeded one followed by the two parts in order, so indexes 1 and
        // 2 hold 1500 and 372.
        assertEquals(3, parts.size());
        assertEquals("1500", parts.get(1).get("invoice_amount").getAsString());
        assertEquals("372", parts.get(2).get("invoice_amount").getAsString());
        assertEquals(1, find("orders", "id", "900006").get("is_invoiced").getAsInt());
        // Wheel row 2 chose type 6, which is stored on the split request.
        assertEquals("6", find("invoices", "kind", "split").get("invoice_type").getAsString());
    }

    /** The split's amounts: over the order is flagged, the count stays within 2..4, a part without a title and a remainder are refused. */
    @Test
    public void splitAmountsAndCountAreChecked() {
        Activity split = openSplit();
        // 1000 + 1000 = 2000 exceeds 1872, so the bottom info shows the over-limit message.
        amounts(split, "1000", "1000");
        assertEquals("拆分金额超限，请重新修改拆分金额", text(split, R.id.txt_info_bottom));
        // Minus at two rows is refused. Two pluses reach four rows, and the third plus is refused
        // with the maximum toast.
        click(split, R.id.ibtn_jian);
        assertEquals("发票数量不能小于2", toast());
        click(split, R.id.ibtn_jia);
        click(split, R.id.ibtn_jia);
        click(split, R.id.ibtn_jia);
        assertEquals("发票可拆分最大张数为4", toast());
        assertEquals(4, rows(split, R.id.layout));
        // Two minuses bring the rows back to two before new amounts are typed.
        click(split, R.id.ibtn_jian);
        click(split, R.id.ibtn_jian);
        amounts(split, "1000", "800");
        // With amounts but no titles, next is refused.
        click(split, R.id.txt_next);
        assertEquals("发票信息有误，请检查后修改。", toast());
        titles(split, 0, 1);
        click(split, R.id.txt_next);
        // 1000 + 800 leaves 1872 - 1800 = 72 unsplit, so next is refused with that remainder and
        // split_drafts stays empty.
        assertEquals("拆分发票确认失败：还有72元未拆分", toast());
        assertFalse(split.isFinishing());
        assertEquals(0, server.store().table("split_drafts").size());
    }
}

/*
 * Walks the three-step merged invoice request. KaiFaPiaoAActivity lists payee companies, tapping
 * one opens order selection, and choosing orders and tapping next opens the form. Each step is
 * reached from the previous one through next(). Results travel back with handBack, so a finished
 * form must return RESULT_OK through B to A. Outcomes are read back from the test server's store:
 * the orders' is_invoiced flag and the last row of invoice_items.
 */
package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoBeizhuActivity2;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoAActivity;
import cn.pririlio.app.activity.fapiao.KaiFaPiaoCActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The combined invoice request from the orders tab: companies (A), orders (B), the form (C). */
public class MergeTest extends FaPiaoBase {

    private Activity stepA() {
        signIn();
        return launch(KaiFaPiaoAActivity.class, new Intent(RuntimeEnvironment.getApplication(), KaiFaPiaoAActivity.class));
    }

    /** B for the first company (Beijing, order 900006 of 1872 yuan). */
    private Activity stepB(Activity a) {
        // Row 0 is the first company in the order the server lists them;
        // stepAListsCompaniesWithOpenOrders pins it to the Beijing company.
        clickRow(a, R.id.layout, 0, R.id.layout_item);
        return next(a);
    }

    /** C for order 900006. */
    private Activity stepC(Activity b) {
        // Ticks the only order's checkbox before tapping next. With nothing ticked the server
        // refuses, as mergeNeedsOrdersAndATitle shows.
        clickRow(b, R.id.layout, 0, R.id.checkbox);
        click(b, R.id.txt_next);
        return next(b);
    }

    private String rowText(Activity a, int i, int id) {
        return ((TextView) row(a, R.id.layout, i).findViewById(id)).getText().toString();
    }

    /**
     * Takes the last row of invoice_items, relying on the store appending new items at the end of
     * the table list.
     */
    private JsonObject newestItem() {
        List<JsonObject> items = server.store().table("invoice_items");
        return items.get(items.size() - 1);
    }

    /** The companies with orders still to invoice, with their totals. */
    @Test
    public void stepAListsCompaniesWithOpenOrders() {
        Activity a = stepA();
        // Two companies have open orders for this user; the first has one order totalling 1872.
        assertEquals(2, rows(a, R.id.layout));
        assertEquals("北京差旅通酒店管理有限公司", rowText(a, 0, R.id.txt_title));
        assertEquals("1872", rowText(a, 0, R.id.txt_money));
        assertEquals("共1个订单", rowText(a, 0, R.id.txt_num));
        assertEquals("上海商旅通酒店管理有限公司", rowText(a, 1, R.id.txt_title));
    }

    /** Choosing orders sums them; next opens the form with the merge data. */
    @Test
    public void stepBSumsChosenOrdersAndOpensForm() {
        Activity b = stepB(stepA());
        assertEquals("服务方：北京差旅通酒店管理有限公司", text(b, R.id.txt_company));
        // Choose-all ticks the single order, so the tip sums to 1872 shown with two decimals.
        click(b, R.id.txt_chooseall);
        assertEquals("已选择1个订单，共1872.00元", text(b, R.id.txt_tip));
        click(b, R.id.txt_next);
        Activity c = next(b);
        assertTrue(c instanceof KaiFaPiaoCActivity);
        assertEquals("1872元", text(c, R.id.txt_fapiao_jine));
        assertEquals("1张", text(c, R.id.txt_fapiao_num));
        assertEquals("北京差旅通酒店管理有限公司", text(c, R.id.txt_fapiao_from));
        assertEquals("代订住宿费", text(c, R.id.txt_xiang));
    }

    /** Title and billing item chosen, submitted; the success dialog closes C, B and A; the order is invoiced. */
    @Test
    public void stepCSubmitsAndClosesTheSteps() {
        Activity a = stepA();
        Activity b = stepB(a);
        Activity c = stepC(b);
        click(c, R.id.txt_fapiao_xinxi);
        // Row 1 of the title list is tapped and handed back, filling the form's title with that
        // company.
        chooseTitle(c, 1);
        assertEquals("上海海川贸易有限公司", text(c, R.id.txt_fapiao_xinxi));
        click(c, R.id.txt_xiang);
        // Wheel row 1 replaces the default billing item, seen in the stepB test, with the other
        // item.
        wheel(1);
        assertEquals("住宿服务费", text(c, R.id.txt_xiang));
        click(c, R.id.txt_submit);
        // Confirming the success dialog finishes C with RESULT_OK. Handing C's result to B, then
        // B's to A, makes each step finish in turn, which the check on A confirms.
        clickIn(dialog(), R.id.txt_sure);
        handBack(b, c);
        handBack(a, b);
        assertTrue(a.isFinishing());
        assertEquals(1, find("orders", "id", "900006").get("is_invoiced").getAsInt());
        JsonObject item = newestItem();
        assertEquals("上海海川贸易有限公司", item.get("invoice_title").getAsString());
        assertEquals("住宿服务费", item.get("billing_item").getAsString());
        assertEquals("1872", item.get("invoice_amount").getAsString());
        assertEquals("已开票", item.get("status_name").getAsString());
    }

    /** The remark picker (from C) with the order's hotel, dates and rooms; its choice goes into the invoice. */
    @Test
    public void remarkPickerFromOrderFeedsTheRemark() {
        Activity c = stepC(stepB(stepA()));
        click(c, R.id.txt_fapiao_beizhu);
        Activity pick = next(c);
        assertTrue(pick instanceof FaPiaoBeizhuActivity2);
        assertEquals("北京国贸商务酒店", text(pick, R.id.txt_hotel_name));
        assertEquals("2025-06-01入住,2025-06-03离店", text(pick, R.id.txt_time));
        assertEquals("2间", text(pick, R.id.txt_jian));
        // Tapping the hotel and the rooms adds both to the remark. The content lists their values
        // in tap order, while the form shows only their labels once handed back.
        click(pick, R.id.txt_hotel_name);
        click(pick, R.id.txt_jian);
        assertEquals("北京国贸商务酒店,2间", text(pick, R.id.txt_content));
        click(pick, R.id.txt_complete);
        handBack(c, pick);
        assertEquals("酒店,间数", text(c, R.id.txt_fapiao_beizhu));
        click(c, R.id.txt_fapiao_xinxi);
        // A title is still needed, since a submit without one is refused. The stored remark pairs
        // each label with its value.
        chooseTitle(c, 0);
        click(c, R.id.txt_submit);
        assertEquals("酒店：北京国贸商务酒店；间数：2间", newestItem().get("remark").getAsString());
    }

    /** Over the company's electronic limit the warning leads to a paper-only form; it needs an address, then goes as paper. */
    @Test
    public void overElectronicLimitGoesPaperOnly() {
        // Changes the first payee company's row in the store before the screens load it. The limit
        // of 1000 is below the 1872 order, so next raises the warning dialog.
        find("payee_companies", "id", "1").addProperty("max_electronic_amount", "1000");
        Activity b = stepB(stepA());
        clickRow(b, R.id.layout, 0, R.id.checkbox);
        click(b, R.id.txt_next);
        Dialog tips = dialog();
        assertTrue(((TextView) tips.findViewById(R.id.txt_tip)).getText().toString().startsWith("合并的发票金额已经超过1000元"));
        clickIn(tips, R.id.txt_sure);
        Activity c = next(b);
        assertEquals("增值税纸质发票", text(c, R.id.txt_fapiao_type));
        // Past the limit the type is fixed to paper and cannot be changed, and the postal block is
        // shown.
        assertFalse(c.findViewById(R.id.txt_fapiao_type).isEnabled());
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_zhizhi).getVisibility());
        click(c, R.id.txt_fapiao_xinxi);
        chooseTitle(c, 0);
        click(c, R.id.txt_submit);
        // Without an address the submit stops at a toast and the order stays at is_invoiced 0.
        assertEquals("开具纸质发票需要有收件信息哦", toast());
        assertEquals(0, find("orders", "id", "900006").get("is_invoiced").getAsInt());
        click(c, R.id.txt_address);
        Activity addresses = next(c);
        clickRow(addresses, R.id.layout, 0, R.id.layout_base);
        handBack(c, addresses);
        click(c, R.id.txt_submit);
        clickIn(dialog(), R.id.txt_sure);
        assertTrue(c.isFinishing());
        // The request row is found through the new item's apply_id. Its type is paper, and the
        // paper item starts out waiting to be mailed.
        assertEquals("增值税纸质发票", find("invoices", "id", newestItem().get("apply_id").getAsString()).get("ordinary_name").getAsString());
        assertEquals("待邮寄", newestItem().get("status_name").getAsString());
    }

    /** Nothing chosen is refused by the server; a form without a title is refused before sending. */
    @Test
    public void mergeNeedsOrdersAndATitle() {
        Activity b = stepB(stepA());
        // Next with nothing ticked still reaches the server, whose refusal is shown after the
        // submit-error prefix.
        click(b, R.id.txt_next);
        assertEquals("提交出错：请选择要开票的订单", toast());
        Activity c = stepC(b);
        click(c, R.id.txt_submit);
        // A submit without a title is stopped inside the form, so the order remains at is_invoiced
        // 0.
        assertEquals("开发票需要有发票信息哦", toast());
        assertEquals(0, find("orders", "id", "900006").get("is_invoiced").getAsInt());
    }
}

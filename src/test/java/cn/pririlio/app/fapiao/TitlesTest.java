/*
 * Drives the invoice-title screens through the FaPiaoBase helpers against seeded data for the
 * signed-in user UID. Each test opens the title list with openTitles, acts on its rows or on the
 * add/edit screen, then checks both the widgets and the invoice_titles table. The seed holds two
 * titles for UID: id 1, the default, shown first, and id 2 in the second row. That is why counts
 * start at 2 and drop to 1 or rise to 3.
 */
package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoMainActivity;
import cn.pririlio.app.entity.fapiao.FaPiaoItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Invoice titles: the list from the "me" tab, choosing one, adding and editing with the company lookup. */
public class TitlesTest extends FaPiaoBase {

    /**
     * Signs in before the launch so the list loads that user's titles. With choose true, the
     * "is_choose" extra puts the screen in picking mode, where a tap returns the title instead of
     * opening the editor.
     */
    private Activity openTitles(boolean choose) {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaPiaoMainActivity.class);
        if (choose) {
            intent.putExtra("is_choose", true);
        }
        return launch(FaPiaoMainActivity.class, intent);
    }

    /**
     * Reads the txt_title text of data row i in the R.id.layout list.
     */
    private String rowTitle(Activity a, int i) {
        return ((android.widget.TextView) row(a, R.id.layout, i).findViewById(R.id.txt_title)).getText().toString();
    }

    /** The user's titles, default first with its badge; a long press asks to delete one (and opens nothing). */
    @Test
    public void listsTitlesAndDeletesOnLongPress() {
        Activity main = openTitles(false);
        assertEquals(2, rows(main, R.id.layout));
        assertEquals("北京星辰科技有限公司", rowTitle(main, 0));
        // The default badge shows on the first row only, so the default title is expected to sort
        // first.
        assertEquals(View.VISIBLE, row(main, R.id.layout, 0).findViewById(R.id.txt_default).getVisibility());
        assertEquals(View.GONE, row(main, R.id.layout, 1).findViewById(R.id.txt_default).getVisibility());
        // A long press on layout_base must start no activity (next line) and only raise the delete
        // dialog.
        longPress(row(main, R.id.layout, 1).findViewById(R.id.layout_base));
        assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        // Confirming the dialog removes the row on screen and in the table alike: both go from 2
        // to 1.
        clickIn(dialog(), R.id.my_alert_positive);
        assertEquals(1, rows(main, R.id.layout));
        assertEquals(1, table("invoice_titles", "user_id", UID).size());
    }

    /** In choose mode a tap hands the title back. */
    @Test
    public void chooseModeReturnsTheTappedTitle() {
        Activity main = openTitles(true);
        // Tapping the second row (id "2") finishes the list with that FaPiaoItem in the result
        // intent under "FaPiaoItem".
        clickRow(main, R.id.layout, 1, R.id.layout_base);
        assertTrue(main.isFinishing());
        FaPiaoItem item = (FaPiaoItem) org.robolectric.Shadows.shadowOf(main).getResultIntent().getSerializableExtra("FaPiaoItem");
        assertEquals("2", item.getId());
        assertEquals("上海海川贸易有限公司", item.getInvoice_title());
    }

    /** A new title filled from the company lookup; the list reloads with it. */
    @Test
    public void addsTitleFilledFromCompanyLookup() {
        Activity main = openTitles(false);
        click(main, R.id.txt_new_add);
        Activity add = next(main);
        type(add, R.id.edt_taitou, "云帆");
        // A partial name plus txt_pipei runs the company lookup, which is expected to offer
        // exactly one candidate.
        click(add, R.id.txt_pipei);
        assertEquals(1, rows(add, R.id.layout));
        // Picking the candidate fills both the title and the tax number and hides the candidate
        // list.
        clickRow(add, R.id.layout, 0, R.id.layout_company);
        assertEquals("杭州云帆网络科技有限公司", text(add, R.id.edt_taitou));
        assertEquals("91330106MA2YUNF04D", text(add, R.id.edt_shibiehao));
        assertEquals(View.GONE, add.findViewById(R.id.layout).getVisibility());
        type(add, R.id.edt_youxiang, "fp@yunfan.example");
        click(add, R.id.txt_save);
        // handBack gives the add screen's result to the list, which then shows 3 rows, so saving
        // triggers a reload.
        handBack(main, add);
        assertEquals(3, rows(main, R.id.layout));
        assertNotNull(find("invoice_titles", "invoice_title", "杭州云帆网络科技有限公司"));
    }

    /** Editing a title as default takes the default from the other one. */
    @Test
    public void editingAsDefaultMovesTheDefault() {
        Activity main = openTitles(false);
        // Outside choose mode the same tap opens the editor, prefilled with the stored email.
        clickRow(main, R.id.layout, 1, R.id.layout_base);
        Activity edit = next(main);
        assertEquals("invoice@haichuan.example", text(edit, R.id.edt_youxiang));
        ((Switch) edit.findViewById(R.id.switch_default)).setChecked(true);
        click(edit, R.id.txt_save);
        handBack(main, edit);
        // After saving, title 2 sorts first and title 1 has is_default 0. The count stays 2, so
        // editing updates the row rather than adding one.
        assertEquals("上海海川贸易有限公司", rowTitle(main, 0));
        assertEquals(0, find("invoice_titles", "id", "1").get("is_default").getAsInt());
        assertEquals(2, table("invoice_titles", "user_id", UID).size());
    }

    /** A title without a name is refused before sending; a bad tax number by the server; no match is told. */
    @Test
    public void formChecksNameTaxNumberAndLookup() {
        Activity main = openTitles(false);
        click(main, R.id.txt_new_add);
        Activity add = next(main);
        type(add, R.id.edt_shibiehao, "91330106MA2YUNF04D");
        type(add, R.id.edt_youxiang, "fp@yunfan.example");
        click(add, R.id.txt_save);
        assertEquals("信息有误，请重试", toast());
        type(add, R.id.edt_taitou, "某某公司");
        // "123" gets past the name check but the server rejects it, and the screen stays open.
        type(add, R.id.edt_shibiehao, "123");
        click(add, R.id.txt_save);
        assertEquals("纳税人识别号格式不正确", toast());
        assertFalse(add.isFinishing());
        // The lookup for this made-up name finds nothing and says so in a toast.
        click(add, R.id.txt_pipei);
        assertEquals("未能匹配到公司", toast());
        // None of the refused saves stored a row.
        assertEquals(2, table("invoice_titles", "user_id", UID).size());
    }
}

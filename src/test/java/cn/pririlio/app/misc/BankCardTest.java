/*
 * Drives the bank card list and its add/edit form through the UI and checks both the screens and
 * the rows the test server stores for user 10001. openList starts the list, and card and cardCount
 * read its rows from the R.id.layout container. One test covers each path: showing and deleting a
 * card, adding one, editing one with server-side validation, long press in choose mode, and
 * retrying a failed load. Tests that edit a card open the form from the list, fill it, save it,
 * and then read the store again or hand the result back to the list.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Shadows;

import com.google.gson.JsonObject;

import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.main.AddBankActivity;
import cn.pririlio.app.activity.main.BankMainActivity;
import cn.pririlio.app.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bank card list and the card form. */
public class BankCardTest extends MiscBase {

    /**
     * Starts the list with an explicit application-context intent and no extras, so it opens in
     * normal (not choose) mode.
     */
    private BankMainActivity openList() {
        return launch(BankMainActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BankMainActivity.class));
    }

    /**
     * Each child of R.id.layout is one card row, and the clickable part is its R.id.layout_base;
     * index 0 is the seeded card.
     */
    private View card(Activity list, int index) {
        return ((LinearLayout) list.findViewById(R.id.layout)).getChildAt(index).findViewById(R.id.layout_base);
    }

    /**
     * Counts the rows currently in the list container; it is 0 both when the user has no cards and
     * when loading failed.
     */
    private int cardCount(Activity list) {
        return ((LinearLayout) list.findViewById(R.id.layout)).getChildCount();
    }

    @Test
    public void listShowsTheUsersCardsAndLongPressDeletesOne() {
        login(PHONE);
        BankMainActivity list = openList();
        assertEquals(1, cardCount(list));
        assertEquals("招商银行", text(card(list, 0), R.id.txt_bank_name));
        assertEquals("**** **** **** **** 6789", text(card(list, 0), R.id.txt_bank_num));

        card(list, 0).performLongClick();
        settle();
        assertEquals("确定删除该银行卡吗？", text(dialog().getWindow().getDecorView(), R.id.my_alert_msg));
        clickDialog(R.id.my_alert_positive);

        // After the positive button, the row disappears and the empty-state view appears without
        // reopening the screen.
        assertEquals(0, cardCount(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.txt_empty).getVisibility());
        // The delete also reaches the server, so the store has no bank_cards rows left for user
        // 10001.
        assertTrue(rows("bank_cards", "10001").isEmpty());
    }

    @Test
    public void aNewCardIsSavedAndTheListReloads() {
        login(PHONE);
        BankMainActivity list = openList();
        click(list, R.id.txt_new_add);
        Activity form = next(list);
        assertTrue(form instanceof AddBankActivity);

        type(form, R.id.edt_name, "李明");
        type(form, R.id.edt_shenfenzheng, "11010519930512421X");
        type(form, R.id.edt_zhihang, "工行国贸支行");
        type(form, R.id.edt_kahao, "6222020200112233445");
        click(form, R.id.txt_yinhang);
        ((WheelView) dialog().findViewById(R.id.wheel1)).setCurrentItem(0);
        clickDialog(R.id.my_alert_positive);
        assertEquals("中国工商银行", text(form, R.id.txt_yinhang));
        click(form, R.id.txt_save);

        // Saving finishes the form, but the list only reloads once the result is handed back by
        // deliverResult.
        assertTrue(form.isFinishing());
        deliverResult(list, form);
        assertEquals(2, cardCount(list));
        assertEquals("中国工商银行", text(card(list, 1), R.id.txt_bank_name));
        // The new number 6222020200112233445 is masked to its last four digits, 3445, and the new
        // card is row 1, after the seeded card.
        assertEquals("**** **** **** **** 3445", text(card(list, 1), R.id.txt_bank_num));
        JsonObject stored = rows("bank_cards", "10001").get(1);
        // The store keeps a bank code for the chosen bank in addition to the number as typed.
        assertEquals("ICBC", str(stored, "bank_code"));
        assertEquals("6222020200112233445", str(stored, "bank_no"));
    }

    @Test
    public void editingKeepsTheCardAndTheServerRefusesBadInput() {
        login(PHONE);
        BankMainActivity list = openList();
        card(list, 0).performClick();
        settle();
        Activity form = next(list);
        assertEquals("6225880123456789", text(form, R.id.edt_kahao));
        assertEquals("招商银行", text(form, R.id.txt_yinhang));

        // A number with a dash and too few digits is refused with a toast, and the form stays
        // open.
        type(form, R.id.edt_kahao, "6225-8801");
        click(form, R.id.txt_save);
        assertEquals("请输入正确的银行卡号", toast());
        assertFalse(form.isFinishing());

        // With a valid card number, the server now objects to the ID number ending in 0.
        type(form, R.id.edt_shenfenzheng, "110105199305124210");
        type(form, R.id.edt_kahao, "6225880199998888");
        click(form, R.id.txt_save);
        assertEquals("请输入正确的身份证号码", toast());

        // The same ID with a lower-case x as its last character passes, and the save finishes the
        // form.
        type(form, R.id.edt_shenfenzheng, "11010519930512421x");
        click(form, R.id.txt_save);
        assertTrue(form.isFinishing());
        // Editing replaces the card instead of adding one, so there is still exactly one row, with
        // the new number and the old bank code.
        List<JsonObject> cards = rows("bank_cards", "10001");
        assertEquals(1, cards.size());
        assertEquals("6225880199998888", str(cards.get(0), "bank_no"));
        assertEquals("CMB", str(cards.get(0), "bank_code"));
    }

    @Test
    public void inChooseModeALongPressOnlyAsksToDelete() {
        login(PHONE);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BankMainActivity.class)
                .putExtra(BankMainActivity.PARAMS_FAPIAO_IS_CHOOSE, true);
        BankMainActivity list = launch(BankMainActivity.class, intent);
        View card = card(list, 0);
        // Builds a real long press from raw touch events: a DOWN, then a wait longer than the
        // platform long-press timeout, then an UP with the same down time.
        long down = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        waitFor(ViewConfiguration.getLongPressTimeout() + 100);
        long up = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();

        assertTrue(dialog().isShowing());
        assertFalse(list.isFinishing());
        // A dialog is shown, but the list neither finishes nor sets a result, so a long press does
        // not count as choosing the card.
        assertNull(Shadows.shadowOf(list).getResultIntent());
    }

    @Test
    public void aFailedLoadShowsTheReasonAndATapRetries() {
        // No login has happened yet, so the load fails and the state view shows a text asking the
        // user to log in.
        BankMainActivity list = openList();
        assertEquals(0, cardCount(list));
        assertTrue(text(list, R.id.state_data_null_tv).contains("请先登录"));

        login(PHONE);
        // Tapping the state view retries the load, and after the login the seeded card appears and
        // the state view is hidden.
        list.findViewById(R.id.load_state_view).performClick();
        settle();
        assertEquals(1, cardCount(list));
        assertEquals(View.GONE, list.findViewById(R.id.load_state_view).getVisibility());
    }
}

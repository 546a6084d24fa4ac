/*
 * Tests of the address book against the store's user_addresses table, checking both the screen's
 * rows and the stored rows. addressBook opens AddressMainActivity, adding the choose extra when
 * pick mode is wanted. rows returns the container that holds one child per address, and stored
 * reads the user's addresses from the store. The add and edit screens are started for result, and
 * deliverResult hands their result back to the book so it reloads.
 */
package cn.pririlio.app.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.me.AddressAddActivity;
import cn.pririlio.app.activity.me.AddressMainActivity;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends MeTest {

    /**
     * Without the extra, the book opens in its normal mode, where tapping a row edits it.
     */
    private Activity addressBook(boolean choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressMainActivity.class);
        if (choose) {
            intent.putExtra(AddressMainActivity.PARAMS_ADDRESS_IS_CHOOSE, true);
        }
        return launch(AddressMainActivity.class, intent);
    }

    private LinearLayout rows(Activity book) {
        return book.findViewById(R.id.layout);
    }

    private List<JsonObject> stored(String uid) {
        return server.store().where("user_addresses", "user_id", uid);
    }

    /** The list (default first, phone masked), delete by long press, and pick mode. */
    @Test
    public void addressBookListsDeletesAndPicks() {
        // This user starts with two stored addresses.
        String uid = login("13800000001").getUid();
        Activity book = addressBook(false);
        assertEquals(2, rows(book).getChildCount());
        View first = rows(book).getChildAt(0);
        // The row shows the name, two spaces, then the phone with its middle four digits masked:
        // 13800000001 becomes 138****0001.
        assertEquals("李明  138****0001", text(first, R.id.txt_info));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_default).getVisibility());
        // Only the default address, which is listed first, shows the default badge.
        assertEquals(View.GONE, rows(book).getChildAt(1).findViewById(R.id.txt_default).getVisibility());

        // A long press on the second row asks for confirmation. my_alert_positive confirms, and
        // the address is deleted from both the store and the list.
        rows(book).getChildAt(1).findViewById(R.id.layout_base).performLongClick();
        clickInDialog(R.id.my_alert_positive);
        assertEquals(1, stored(uid).size());
        assertEquals(1, rows(book).getChildCount());

        // In pick mode, tapping a row finishes the book with RESULT_OK and the AddressItem under
        // the addressItem extra.
        Activity picker = addressBook(true);
        rows(picker).getChildAt(0).findViewById(R.id.layout_base).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        AddressItem item = (AddressItem) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("addressItem");
        assertEquals("建国门外大街1号国贸写字楼2座1203", item.getAddress());
    }

    /** Add an address with the area wheels, then edit it; the book reloads after each save. */
    @Test
    public void addThenEditAnAddress() {
        String uid = login("13900000031").getUid();
        Activity book = addressBook(false);
        click(book, R.id.txt_add);
        // The add screen is opened for result, so its save can be delivered back to the book.
        Activity add = nextForResult(book);
        assertTrue(add instanceof AddressAddActivity);
        type(add, R.id.edt_name, "王芳");
        type(add, R.id.edt_phonenum, "13912345678");
        // txt_quyu opens a dialog with three wheels. The indexes set below select the province,
        // city and district written into txt_quyu once confirmed.
        click(add, R.id.txt_quyu);
        ((WheelView) dialog().findViewById(R.id.wheel1)).setCurrentItem(4);
        ((WheelView) dialog().findViewById(R.id.wheel2)).setCurrentItem(1);
        ((WheelView) dialog().findViewById(R.id.wheel3)).setCurrentItem(2);
        clickInDialog(R.id.my_alert_positive);
        assertEquals("广东省深圳市南山区", text(add, R.id.txt_quyu));
        type(add, R.id.edt_address_detail, "科技园路1号");
        // Saving finishes the add screen, and deliverResult then lets the book reload.
        click(add, R.id.txt_save);
        assertTrue(add.isFinishing());
        deliverResult(book, add);
        assertEquals(1, rows(book).getChildCount());
        assertEquals("广东省深圳市南山区科技园路1号", text(rows(book).getChildAt(0), R.id.txt_address));

        // In normal mode, tapping a row opens the same form, filled with that address.
        rows(book).getChildAt(0).findViewById(R.id.layout_base).performClick();
        Activity edit = nextForResult(book);
        assertEquals("王芳", text(edit, R.id.edt_name));
        type(edit, R.id.edt_name, "王芳芳");
        click(edit, R.id.txt_save);
        deliverResult(book, edit);
        // The store still holds one address after the edit, so a save from the edit form updates
        // the row instead of adding a new one.
        assertEquals(1, stored(uid).size());
        assertEquals("王芳芳  139****5678", text(rows(book).getChildAt(0), R.id.txt_info));
    }

    /** Rules: no phone is stopped on the phone, a malformed one by the server; a new default clears the old one. */
    @Test
    public void addressRules() {
        String uid = login("13800000001").getUid();
        Activity add = launch(AddressAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressAddActivity.class));
        type(add, R.id.edt_name, "李明");
        ((android.widget.TextView) add.findViewById(R.id.txt_quyu)).setText("北京市北京市海淀区");
        type(add, R.id.edt_address_detail, "中关村大街1号");
        // With no phone entered, the save is stopped with 信息有误，请重试.
        click(add, R.id.txt_save);
        assertEquals("信息有误，请重试", toast());
        // A seven-digit phone reaches the server, which refuses it with 请输入正确的手机号. The screen
        // stays open.
        type(add, R.id.edt_phonenum, "1391234");
        click(add, R.id.txt_save);
        assertEquals("请输入正确的手机号", toast());
        assertFalse(add.isFinishing());
        // Neither refusal writes a row, so the user still has the two addresses they started with.
        assertEquals(2, stored(uid).size());

        type(add, R.id.edt_phonenum, "13912345678");
        ((Switch) add.findViewById(R.id.switch_default)).setChecked(true);
        // The default switch is on, so the new address is listed first.
        click(add, R.id.txt_save);
        assertTrue(add.isFinishing());
        Activity book = addressBook(false);
        assertEquals(3, rows(book).getChildCount());
        assertTrue(text(rows(book).getChildAt(0), R.id.txt_address).contains("中关村大街1号"));
        // Exactly one of the user's stored addresses has is_default 1, so the old default was
        // cleared. getAsInt throws if a row lacks the field.
        assertEquals(1, server.store().where("user_addresses", "user_id", uid).stream()
                .filter(a -> a.get("is_default").getAsInt() == 1).count());
    }
}

/*
 * These tests drive the post editor and the trip editor through their screens and check two
 * things: what the screens show, and the newest record stored in the "posts" table for user 10001.
 * An editor is reached either through the add-button menu via openEditor, or by launching it
 * directly. The place and topic pickers are opened from the editor, a row is chosen, and
 * returnResult hands the picker's answer back to the editor before save is tapped. After saving,
 * each publishing test expects the editor to be finishing and the new text to head the feed. The
 * refusal test compares table sizes around a save to prove nothing was written.
 */
package cn.pririlio.app.find;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.find.AddDongTaiActivity;
import cn.pririlio.app.activity.find.AddXingChengActivity;
import cn.pririlio.app.activity.find.AddressSeachctivity;
import cn.pririlio.app.activity.find.HuaTiSeachctivity;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.widget.FlowLayout;
import cn.pririlio.app.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Publishing posts and trips, with the topic and place pickers. */
public class PostTest extends FindTestBase {

    /**
     * Taps the add button on main, then the menu row whose id is entry, and returns the screen
     * next reports as started from main; layout_dongtai leads to the post editor and
     * layout_xingcheng to the trip editor.
     */
    private Activity openEditor(MainActivity main, int entry) {
        click(main, R.id.ibtn_add);
        clickInDialog(entry);
        return next(main);
    }

    @Test
    public void publishPostWithPicturesTopicAndPlace() throws Exception {
        login(PHONE);
        deviceInBeijing();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = findTab();
        Activity add = openEditor(main, R.id.layout_dongtai);
        assertTrue(add instanceof AddDongTaiActivity);
        ((EditText) add.findViewById(R.id.edt_content)).setText("国贸附近新开的咖啡馆");
        ((FlowLayout) add.findViewById(R.id.flowlayout_base)).getChildAt(0).performClick();
        // Tapping the image of the first grid cell starts the picture chooser; settle runs pending
        // work so that pick can then supply the two files as the chosen pictures.
        row((GridView) add.findViewById(R.id.gridView), 0).findViewById(R.id.image).performClick();
        settle();
        pick(add, pictureFile("a.png"), pictureFile("b.png"));
        click(add, R.id.layout_weizhi);
        Activity places = next(add);
        // Takes the first suggested place, which in Beijing is 国贸商城, and delivers the picker's
        // result to the editor; once a place is set, the close button inside layout_weizhi becomes
        // visible.
        clickRow((ListView) places.findViewById(R.id.listview), 0);
        returnResult(add, places);
        assertEquals("国贸商城", text(add, R.id.txt_weizhi));
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_weizhi).findViewById(R.id.ibtn_close).getVisibility());

        click(add, R.id.txt_save);

        assertTrue(add.isFinishing());
        JsonObject post = last("posts", "user_id", "10001");
        assertEquals("国贸附近新开的咖啡馆", post.get("content").getAsString());
        assertEquals(2, post.getAsJsonArray("pictures").size());
        // Picture entries are stored as full URLs on the test server, so stripping
        // server.baseUrl() leaves the path under which the store must hold the uploaded file.
        assertNotNull(store().file(post.getAsJsonArray("pictures").get(0).getAsString().replace(server.baseUrl(), "")));
        // This topic comes from tapping the first chip of flowlayout_base, not from the topic
        // picker.
        assertEquals("出差好去处", post.getAsJsonArray("topics").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("国贸商城", post.get("address").getAsString());
        // The feed on main is read straight after save with no refresh step, so the new post must
        // already be its top row.
        ListView feed = main.findViewById(R.id.listview);
        assertEquals("国贸附近新开的咖啡馆", text(row(feed, 0), R.id.txt_content));
    }

    @Test
    public void publishTripPlan() {
        login(PHONE);
        MainActivity main = findTab();
        Activity add = openEditor(main, R.id.layout_xingcheng);
        assertTrue(add instanceof AddXingChengActivity);
        click(add, R.id.txt_type);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(1);
        // Wheel index 1 of the type dialog is shown as 旅行 and is later stored as type 1.
        clickInDialog(R.id.my_alert_positive);
        assertEquals("旅行", text(add, R.id.txt_type));
        click(add, R.id.txt_city_from);
        // answer plays the city picker's reply, an intent carrying city_id and city_name, back
        // into the editor.
        answer(add, new Intent().putExtra("city_id", "0101").putExtra("city_name", "北京"));
        click(add, R.id.txt_city_to);
        answer(add, new Intent().putExtra("city_id", "1201").putExtra("city_name", "杭州"));
        click(add, R.id.txt_time_go);
        // The departure dialog is confirmed without turning a wheel, so the stored from_time is
        // checked against whatever the editor shows rather than a fixed value.
        clickInDialog(R.id.my_alert_positive);
        click(add, R.id.txt_time_stay);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(2);
        clickInDialog(R.id.my_alert_positive);
        ((EditText) add.findViewById(R.id.edt_content)).setText("国庆去西湖走走");

        click(add, R.id.txt_save);

        assertTrue(add.isFinishing());
        JsonObject trip = last("posts", "user_id", "10001");
        assertEquals(1, trip.get("type").getAsInt());
        assertEquals(1, trip.get("mold").getAsInt());
        assertEquals("杭州", trip.get("to_city_name").getAsString());
        // The stay dialog was confirmed at wheel index 2, which is stored as "3".
        assertEquals("3", trip.get("retention_time").getAsString());
        assertEquals(text(add, R.id.txt_time_go), trip.get("from_time").getAsString());
        assertEquals("国庆去西湖走走", text(row((ListView) main.findViewById(R.id.listview), 0), R.id.txt_content));
    }

    @Test
    public void pickPlaceByKeyword() {
        login(PHONE);
        deviceInBeijing();
        Activity add = launch(AddDongTaiActivity.class, new Intent());
        click(add, R.id.layout_weizhi);
        Activity places = next(add);
        assertTrue(places instanceof AddressSeachctivity);
        ListView list = places.findViewById(R.id.listview);
        // Before any keyword is typed, the picker lists places for the device's position, with
        // 国贸商城 first.
        assertEquals("国贸商城", text(row(list, 0), R.id.txt_title));
        ((EditText) places.findViewById(R.id.edt_seach)).setText("外滩");
        // The keyword filter completes only after pending work runs, so the row count is read
        // after settle.
        settle();
        assertEquals(1, rows(list));
        clickRow(list, 0);
        returnResult(add, places);
        assertEquals("外滩", text(add, R.id.txt_weizhi));
    }

    @Test
    public void pickTopicBySearch() {
        login(PHONE);
        Activity add = launch(AddDongTaiActivity.class, new Intent());
        click(add, R.id.txt_choose_huati);
        Activity topics = next(add);
        assertTrue(topics instanceof HuaTiSeachctivity);
        ListView list = topics.findViewById(R.id.listview);
        // Unfiltered, the picker lists 3 topics; the keyword 美食 narrows this to one.
        assertEquals(3, rows(list));
        ((EditText) topics.findViewById(R.id.edt_seach)).setText("美食");
        settle();
        assertEquals(1, rows(list));
        clickRow(list, 0);
        // The picker puts the chosen HuaTiItem into its result intent under "huatiItem";
        // returnResult then delivers it to the editor.
        assertEquals("城市美食地图", ((HuaTiItem) org.robolectric.Shadows.shadowOf(topics).getResultIntent()
                .getSerializableExtra("huatiItem")).getName());
        returnResult(add, topics);
        FlowLayout chosen = add.findViewById(R.id.flowlayout);
        // The editor's chip shows the name with a leading # only, while topic pages show it
        // between two #.
        assertEquals("#城市美食地图", text(chosen.getChildAt(0), R.id.txt_title));
    }

    /** An empty post or a trip without its type is refused; a refused place permission closes the picker. */
    @Test
    public void emptyPostRefusedAndPlacePickerNeedsLocation() {
        login(PHONE);
        Activity trip = launch(AddXingChengActivity.class, new Intent());
        ((EditText) trip.findViewById(R.id.edt_content)).setText("出差");
        // A trip that has content but no chosen type is refused with the type toast.
        click(trip, R.id.txt_save);
        assertEquals("请选择外出类型", toast());
        Activity add = launch(AddDongTaiActivity.class, new Intent());
        // Recording the size before save lets an unchanged size prove the refused post stored
        // nothing.
        int before = store().table("posts").size();
        click(add, R.id.txt_save);
        assertEquals(add.getString(R.string.tip_wrong_infomation), toast());
        assertTrue(!add.isFinishing());
        assertEquals(before, store().table("posts").size());

        // Unlike pickPlaceByKeyword, deviceInBeijing is not called here, so the place picker
        // finishes at once and sets no result intent.
        click(add, R.id.layout_weizhi);
        Activity places = next(add);
        assertTrue(places.isFinishing());
        assertNull(org.robolectric.Shadows.shadowOf(places).getResultIntent());
    }
}

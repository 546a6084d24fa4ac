/*
 * Tests the people features of the community tab: the same-city grid with sex and city filters,
 * speed match, the nearby filter dialog and the two greeting dialogs. Most tests log in as PHONE
 * and call deviceInBeijing so location-based lists have a position. They then reach
 * TongChengActivity through sameCity, or the nearby grid on MainActivity. grid unwraps the
 * PullToRefreshGridView, and names collects each cell's nickname in adapter order, so the expected
 * lists pin the order as well as the members. The greeting dialogs are built directly with a
 * callback that records what they hand back.
 */
package cn.pririlio.app.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.find.SuPeiActivity;
import cn.pririlio.app.activity.find.TongChengActivity;
import cn.pririlio.app.activity.me.PersonalPageActivity;
import cn.pririlio.app.dialog.DazhaohuDialog;
import cn.pririlio.app.dialog.DazhaohuTopDialog;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.entity.find.WhoHelloMeData;
import cn.pririlio.app.widget.SeekBarPressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** People in the same city, speed match, the filter, the greeting dialogs. */
public class PeopleTest extends FindTestBase {

    /**
     * getRefreshableView returns the inner GridView, whose adapter the row helpers read.
     */
    private GridView grid(Activity a) {
        return ((PullToRefreshGridView) a.findViewById(R.id.pull_to_refresh_gridview)).getRefreshableView();
    }

    /**
     * A GridView has no header views, so row(g, i) maps straight to adapter position i.
     */
    private List<String> names(GridView g) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            out.add(text(row(g, i), R.id.txt_nickname));
        }
        return out;
    }

    /**
     * From the community tab, txt_dt then layout_paihang opens the same-city screen. The cast
     * fails the test if another screen opens instead.
     */
    private TongChengActivity sameCity() {
        MainActivity main = findTab();
        click(main, R.id.txt_dt);
        main.findViewById(R.id.layout_paihang).performClick();
        settle();
        return (TongChengActivity) next(main);
    }

    @Test
    public void sameCityPeopleBySex() {
        login(PHONE);
        deviceInBeijing();
        TongChengActivity tc = sameCity();
        GridView g = grid(tc);
        assertEquals(Arrays.asList("小鹿出差记", "晴天出差中", "小雨", "Amy的差旅日记", "Lily在路上", "周末飞人"), names(g));
        // The men filter leaves a single person in Beijing.
        click(tc, R.id.txt_nan);
        assertEquals(Arrays.asList("老陈跑业务"), names(g));
        click(tc, R.id.txt_city);
        // Answers the city picker the screen started for a result with Shanghai, city_id 0201, and
        // the grid reloads for that city.
        answer(tc, new Intent().putExtra("city_id", "0201").putExtra("city_name", "上海"));
        assertEquals("上海", text(tc, R.id.txt_city));
        assertEquals(Arrays.asList("阿杰", "上海老王"), names(g));
        // Position 1 is the second name in the Shanghai list, whose page opens with user_id 10003.
        g.performItemClick(null, 1, 1);
        Intent page = Shadows.shadowOf(tc).getNextStartedActivity();
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10003", page.getStringExtra("user_id"));
        // Switching to women keeps Shanghai as the city.
        click(tc, R.id.txt_nv);
        assertEquals("上海", text(tc, R.id.txt_city));
        // No woman is in Shanghai: the grid gives way to the empty view.
        assertEquals(View.GONE, tc.findViewById(R.id.pull_to_refresh_gridview).getVisibility());
    }

    @Test
    public void speedMatchGreetsEveryone() {
        login(PHONE);
        deviceInBeijing();
        TongChengActivity tc = sameCity();
        click(tc, R.id.txt_supei);
        Activity supei = next(tc);
        assertTrue(supei instanceof SuPeiActivity);
        // The count of 6 matches the six people in the Beijing grid of the same-city test.
        assertEquals("6", text(supei, R.id.txt_num));
        assertEquals("小鹿出差记", text(supei, R.id.txt_name1));
        // One tap greets all six, which adds 6 hellos rows for 10001. The start button is then
        // disabled so a second tap cannot greet again. Confirming the dialog closes the screen.
        click(supei, R.id.layout_start);
        assertTrue(dialogText(R.id.my_alert_msg).contains("已经给附近6位小姐姐打过招呼"));
        assertEquals(6, store().where("hellos", "user_id", "10001").size());
        assertFalse(supei.findViewById(R.id.layout_start).isEnabled());
        clickInDialog(R.id.my_alert_positive);
        assertTrue(supei.isFinishing());
    }

    /** Too few people sends the user back; an unverified user is sent to verification and greets nobody. */
    @Test
    public void speedMatchNeedsPeopleAndVerification() {
        login(PHONE);
        deviceInBeijing();
        sameCity();
        // Sex 1 in city 0101 matches only one person, which is too few to match. The dialog's
        // confirm closes the screen.
        Activity few = launch(SuPeiActivity.class, new Intent().putExtra("city_id", "0101").putExtra("sex", 1));
        assertTrue(dialogText(R.id.my_alert_msg).contains("小哥哥有点少"));
        clickInDialog(R.id.my_alert_positive);
        assertTrue(few.isFinishing());

        login("13800000004");
        // User 10004 is not verified, so the start tap opens ShiMingRenZhengActivity and no hello
        // is stored.
        Activity supei = launch(SuPeiActivity.class, new Intent().putExtra("city_id", "0101").putExtra("sex", 2));
        click(supei, R.id.layout_start);
        assertEquals(cn.pririlio.app.activity.main.ShiMingRenZhengActivity.class.getName(),
                Shadows.shadowOf(supei).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store().where("hellos", "user_id", "10004").isEmpty());
    }

    /**
     * Sends down, move and up at mid-height with the same downTime t, 10 ms apart, so the bar
     * reads them as one drag.
     */
    private void drag(SeekBarPressure bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The filter keeps its choice when opened again; the people shown are nearest first, with km. */
    @Test
    public void filterNearbyPeople() {
        login(PHONE);
        deviceInBeijing();
        MainActivity main = findTab();
        click(main, R.id.txt_near);
        GridView g = grid(main);
        click(main, R.id.img_seach);
        clickInDialog(R.id.txt_woman);
        SeekBarPressure bar = ShadowDialog.getLatestDialog().findViewById(R.id.seekbar);
        // Drags from the right end to 45% of the width, which lowers the upper age bound. The
        // label is kept to compare after reopening.
        drag(bar, bar.getWidth() - 1, bar.getWidth() * 0.45f);
        String max = dialogText(R.id.txt_age_max);
        clickInDialog(R.id.txt_complete);
        // Each cell must end in km, with distances never decreasing and every person of gender 2.
        // last starts at 0, which any distance meets.
        double last = 0;
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            String km = text(row(g, i), R.id.txt_info);
            assertTrue(km.endsWith("km"));
            assertTrue(Double.parseDouble(km.replace("km", "")) >= last);
            last = Double.parseDouble(km.replace("km", ""));
            assertEquals(2, ((NearPersonItem) g.getAdapter().getItem(i)).getGender());
        }
        // Reopening keeps the woman choice, the untouched minimum of 18 and the dragged maximum.
        click(main, R.id.img_seach);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.txt_woman).isSelected());
        assertEquals("18", dialogText(R.id.txt_age_min));
        assertEquals(max, dialogText(R.id.txt_age_max));
    }

    /** The greeting dialogs nothing opens list people, hand back their ids, and the top one closes itself after 15 s. */
    @Test
    public void greetingDialogs() {
        // No login is needed here: the dialogs only use the activity as their host.
        Activity host = launch(TongChengActivity.class, new Intent());
        Gson gson = new Gson();
        // The second person has age 0, an empty distance and no status, so the dialog must cope
        // with blank fields. Only the first row's text is checked.
        List<NearPersonItem> people = Arrays.asList(
                gson.fromJson("{\"user_id\":\"10002\",\"user_name\":\"小鹿出差记\",\"age\":27,\"gender\":2,\"distance\":\"1.2\",\"status\":1}", NearPersonItem.class),
                gson.fromJson("{\"user_id\":\"10005\",\"user_name\":\"晴天出差中\",\"age\":0,\"gender\":2,\"distance\":\"\"}", NearPersonItem.class));
        String[] said = new String[1];
        new DazhaohuDialog(host, R.style.dialog_center, "北京", people, ids -> said[0] = ids).show();
        settle();
        assertEquals("好巧啊，他们也在北京出差", dialogText(R.id.txt_title));
        LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.layout);
        assertEquals(2, rows.getChildCount());
        assertEquals("在线   距您1.2km", text(rows.getChildAt(0), R.id.txt_info2));
        clickInDialog(R.id.txt_sure);
        // The sure button hands back the ids comma-joined in list order.
        assertEquals("10002,10005", said[0]);

        WhoHelloMeData who = gson.fromJson("{\"nick_name\":\"小雨\",\"age\":\"24\",\"height\":\"160cm\",\"gender\":2,\"is_online\":1,\"distance\":\"800m\"}", WhoHelloMeData.class);
        DazhaohuTopDialog top = new DazhaohuTopDialog(host, R.style.dialog_center, who, () -> said[0] = "hi");
        top.show();
        settle();
        assertEquals("24岁   160cm", dialogText(R.id.txt_info));
        // After 5 s the countdown shows 10 s left, so it starts from 15. After 11 s more, 16 s in
        // all, the dialog has closed itself.
        waitFor(5000);
        assertEquals("（10s后自动拒绝）", dialogText(R.id.txt_time));
        waitFor(11000);
        assertFalse(top.isShowing());
    }
}

/*
 * These tests drive FragmentB, the community tab of MainActivity, and check its five feeds
 * (recommended, same-city, nearby people, topics, following) against the backend store. Feed rows
 * are mapped back to stored records by id via post(), so ordering and filters are checked on raw
 * data rather than on what the rows display. Navigation is checked through HomeBase: started pops
 * the next intent main recorded, and openAllStarted drains them in tap order and brings each
 * screen up to prove it opens. Sessions are ended before and after each test, so a test calls
 * login when it needs a member.
 */
package cn.pririlio.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import backend.HomeRoutes;
import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.fragment.FragmentB;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.dialog.MenuDialog;
import cn.pririlio.app.dialog.SeachPersonDialog;
import cn.pririlio.app.entity.find.FindItem;
import cn.pririlio.app.entity.find.HuaTiItem;
import cn.pririlio.app.entity.find.NearPersonItem;
import cn.pririlio.app.widget.SeekBarPressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tab 2 (FragmentB): the five community feeds, the same-city city, the nearby filter, posting. */
public class CommunityTabTest extends HomeBase {

    /**
     * Fails the test if main holds no FragmentB, so openCommunity must run before any helper that
     * looks up views.
     */
    private FragmentB find() {
        return fragment(FragmentB.class);
    }

    private ListView list() {
        return (ListView) view(find(), R.id.listview);
    }

    /**
     * The nearby feed fills the GridView wrapped inside the pull-to-refresh view, not the wrapper
     * itself.
     */
    private GridView grid() {
        return ((PullToRefreshGridView) view(find(), R.id.pull_to_refresh_gridview)).getRefreshableView();
    }

    /**
     * Looks the grid up afresh on each pass; a grid that has no adapter yet yields an empty list
     * instead of failing.
     */
    private List<Object> cells() {
        List<Object> out = new java.util.ArrayList<>();
        for (int i = 0; grid().getAdapter() != null && i < grid().getAdapter().getCount(); i++) {
            out.add(grid().getAdapter().getItem(i));
        }
        return out;
    }

    /**
     * The cast fails for rows that are not FindItem, such as topic rows, so this is used only on
     * post feeds.
     */
    private JsonObject post(Object row) {
        return server.store().find("posts", "id", ((FindItem) row).getId());
    }

    private void openCommunity() {
        openMain();
        tab(R.id.tv_b);
    }

    @Test
    public void fiveFeedsShowWhatEachSelects() {
        login(PHONE);
        openCommunity();
        List<Object> rows = rows(list());
        // The first page holds at most 10 posts; for example, 7 stored posts give 7 rows and 25
        // give 10.
        assertEquals(Math.min(10, server.store().table("posts").size()), rows.size());
        for (int i = 1; i < rows.size(); i++) {
            // create_time has the form "yyyy-MM-dd HH:mm:ss", so comparing the strings compares
            // times, and each row must be no older than the next.
            assertTrue(Store.str(post(rows.get(i - 1)), "create_time").compareTo(Store.str(post(rows.get(i)), "create_time")) >= 0);
        }
        assertEquals(2, list().getHeaderViewsCount());

        click(find(), R.id.txt_dt);
        // Adapter position 1 is a header row in the same-city feed, and its banner names the
        // current city.
        TextView banner = list().getAdapter().getView(1, null, list()).findViewById(R.id.txt_1);
        assertEquals("Ta们也在北京出差，快来打个招呼吧", banner.getText().toString());
        rows = rows(list());
        assertFalse(rows.isEmpty());
        for (Object r : rows) {
            // With no city picked, the same-city feed holds only posts of city 0101, the city the
            // banner names.
            assertEquals("0101", Store.str(post(r), "city_id"));
        }

        click(find(), R.id.txt_near);
        assertTrue(shown(find(), R.id.img_seach));
        assertFalse(cells().isEmpty());
        for (Object c : cells()) {
            // The nearby grid never lists the logged-in user 10001.
            assertTrue(!"10001".equals(((NearPersonItem) c).getUser_id()));
        }

        click(find(), R.id.txt_ht);
        assertTrue(shown(find(), R.id.txt_all_huati));
        rows = rows(list());
        // The topics feed shows every stored topic on one page, ordered by view count from high to
        // low; view_num is text, so it is parsed before comparing.
        assertEquals(server.store().table("topics").size(), rows.size());
        assertEquals(1, list().getHeaderViewsCount());
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(Integer.parseInt(((HuaTiItem) rows.get(i - 1)).getView_num()) >= Integer.parseInt(((HuaTiItem) rows.get(i)).getView_num()));
        }

        click(find(), R.id.txt_gz);
        // Every author in the following feed must be in the set HomeRoutes.followedBy returns for
        // user 10001.
        Set<String> followed = HomeRoutes.followedBy(server.store(), "10001");
        rows = rows(list());
        assertFalse(rows.isEmpty());
        for (Object r : rows) {
            assertTrue(followed.contains(((FindItem) r).getUser_id()));
        }
    }

    @Test
    public void loggedOutFollowingAndLikingAskForLogin() {
        openCommunity();
        click(find(), R.id.txt_gz);
        assertStarted(LoginActivity.class);
        // The refused tap leaves the same-city tab selected rather than moving the selection to
        // following.
        assertTrue(view(find(), R.id.txt_dt).isSelected());
        assertFalse(view(find(), R.id.txt_gz).isSelected());
        list().getAdapter().getView(list().getHeaderViewsCount(), null, list()).findViewById(R.id.txt_zan).performClick();
        assertStarted(LoginActivity.class);
    }

    @Test
    public void sameCityFeedFollowsThePickedCity() {
        openCommunity();
        click(find(), R.id.txt_dt);
        // The first tap selects the same-city feed and the second opens the city picker, with
        // is_from_specialhotel set.
        click(find(), R.id.txt_dt);
        Intent pick = started(main);
        assertEquals(CityPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("is_from_specialhotel", false));
        open(pick);
        // Plays the picker's OK result for 0201/上海 back into main, as the system would after the
        // picker closes.
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent(pick).putExtra("city_id", "0201").putExtra("city_name", "上海"));
        settle();
        assertEquals("上海", text(find(), R.id.txt_dt));
        List<Object> rows = rows(list());
        assertFalse(rows.isEmpty());
        for (Object r : rows) {
            assertEquals("0201", Store.str(post(r), "city_id"));
        }
    }

    @Test
    public void nearbyPeopleFilterBySexAndAge() {
        openCommunity();
        click(find(), R.id.txt_near);
        click(find(), R.id.img_seach);
        Dialog d = dialog();
        assertTrue(d instanceof SeachPersonDialog);
        d.findViewById(R.id.txt_woman).performClick();
        SeekBarPressure bar = d.findViewById(R.id.seekbar);
        float density = bar.getResources().getDisplayMetrics().density;
        // The thumb track is taken to start and end 12dp inside the bar's padding; the drag begins
        // at the right end, where the maximum thumb sits.
        float left = bar.getPaddingLeft() + 12 * density;
        float right = bar.getWidth() - bar.getPaddingRight() - 12 * density;
        // (30.5 − 18) / 0.42 / 100 ≈ 0.298, so the maximum thumb is dragged about 29.8% along the
        // track, and the label is then expected to read " - 30".
        float to = left + (right - left) * (float) ((30.5 - 18) / 0.42 / 100);
        touch(bar, MotionEvent.ACTION_DOWN, right);
        touch(bar, MotionEvent.ACTION_MOVE, to);
        touch(bar, MotionEvent.ACTION_UP, to);
        assertEquals(" - 30", ((TextView) d.findViewById(R.id.txt_age_max)).getText().toString());
        d.findViewById(R.id.txt_complete).performClick();
        settle();
        List<Object> cells = cells();
        assertFalse(cells.isEmpty());
        for (Object c : cells) {
            NearPersonItem p = (NearPersonItem) c;
            // After choosing txt_woman and the drag, every listed person must have gender 2 and an
            // age from 18 to 30.
            assertTrue(p.getGender() == 2 && p.getAge() >= 18 && p.getAge() <= 30);
        }
    }

    /**
     * Sends one touch at x, halfway down the bar; down and time are the same moment, and the event
     * is recycled after dispatch.
     */
    private static void touch(SeekBarPressure bar, int action, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void postingMenuOpensPostAndTripScreensForMembers() {
        login(PHONE);
        openCommunity();
        click(find(), R.id.ibtn_add);
        Dialog d = dialog();
        assertTrue(d instanceof MenuDialog);
        d.findViewById(R.id.layout_dongtai).performClick();
        click(find(), R.id.ibtn_add);
        dialog().findViewById(R.id.layout_xingcheng).performClick();
        // Both editor starts are recorded in tap order, and openAllStarted then drains and opens
        // them.
        assertEquals(Arrays.asList("AddDongTaiActivity", "AddXingChengActivity"), openAllStarted());

        login("13800000004");
        click(find(), R.id.ibtn_add);
        // This account is refused with a prompt that it needs 青铜 level or above, instead of being
        // shown the menu.
        assertTrue(((TextView) dialog().findViewById(R.id.my_alert_msg)).getText().toString().contains("青铜及以上等级"));

        logout();
        click(find(), R.id.ibtn_add);
        assertStarted(LoginActivity.class);
    }

    @Test
    public void recommendedFeedPagesWithTheFooter() {
        // Adds 8 copies of the first post with ids 100 to 107, whose create_time falls on
        // consecutive days of one month, earliest for n = 0.
        for (int n = 0; n < 8; n++) {
            JsonObject p = server.store().table("posts").get(0).deepCopy();
            p.addProperty("id", String.valueOf(100 + n));
            p.addProperty("create_time", "2025-04-0" + (n + 1) + " 08:00:00");
            server.store().table("posts").add(p);
        }
        openCommunity();
        int total = server.store().table("posts").size();
        assertEquals(10, rows(list()).size());
        loadMore(list());
        // The footer loads the next page of 10; for example, with 10 seeded posts the total is 18,
        // giving 10 rows and then 18.
        assertEquals(Math.min(20, total), rows(list()).size());
        // Reading index total − 1 needs every post shown, and it expects the n = 0 copy, the
        // oldest, to be last.
        assertEquals("2025-04-01 08:00:00", Store.str(post(rows(list()).get(total - 1)), "create_time"));
    }

    @Test
    public void rowsAndHeadersOpenTheirScreens() {
        login(PHONE);
        openCommunity();
        tapRow(list(), 0);
        Intent i = started(main);
        // Tapping a post starts its detail screen with the post's id as time_id.
        assertEquals(((FindItem) rows(list()).get(0)).getId(), i.getStringExtra("time_id"));
        open(i);
        List<Object> rows = rows(list());
        int withHotel = 0;
        // Finds the first row that has both a hotel id and a topic; if none exists, the loop runs
        // past the end and the test errors.
        while (((FindItem) rows.get(withHotel)).getHotel().getHotel_id().isEmpty() || ((FindItem) rows.get(withHotel)).getTopics().isEmpty()) {
            withHotel++;
        }
        android.view.ViewGroup row = (android.view.ViewGroup) list().getAdapter().getView(list().getHeaderViewsCount() + withHotel, null, list());
        row.findViewById(R.id.img_header).performClick();
        ((android.view.ViewGroup) row.findViewById(R.id.layout_huati)).getChildAt(0).performClick();
        row.findViewById(R.id.layout_hotel).performClick();
        assertEquals(Arrays.asList("PersonalPageActivity", "HuaTiDetailListctivity", "DetailHotelActivity"), openAllStarted());
        // The image on header position 1 leads to WapActivity; the banner on the same-city feed
        // leads to TongChengActivity.
        list().getAdapter().getView(1, null, list()).findViewById(R.id.img).performClick();
        click(find(), R.id.txt_dt);
        list().getAdapter().getView(1, null, list()).findViewById(R.id.layout_paihang).performClick();
        click(find(), R.id.txt_ht);
        tapRow(list(), 0);
        click(find(), R.id.txt_all_huati);
        click(find(), R.id.txt_near);
        grid().performItemClick(null, 0, 0);
        // The order matches the taps: web page, same-city ranking, topic row, all topics, then the
        // first nearby person's page.
        assertEquals(Arrays.asList("WapActivity", "TongChengActivity", "HuaTiDetailListctivity", "MyHuaTictivity",
                "PersonalPageActivity"), openAllStarted());
    }
}

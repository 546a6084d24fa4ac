/*
 * Tests of the hotel search form. Each one changes one input (standard, position, keyword, city,
 * dates, or star and price), then checks the seach_ config keys the form saves and the list that
 * the search button opens. openForm launches the form, and find clicks its search button and casts
 * the started activity to HotelListActivity. The position tests pass coordinates through the
 * location system property and either grant or withhold fine-location permission.
 */
package cn.pririlio.app.hotel;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.hotel.CityPickerActivity;
import cn.pririlio.app.activity.hotel.DateRangeSelectActivity;
import cn.pririlio.app.activity.hotel.HotelListActivity;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.hotel.HotelMainSearchActivity;
import cn.pririlio.app.activity.hotel.HotelSeachActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.entity.hotel.HotelListItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The search form, its place, keyword, city, dates, stars and price. */
public class SearchTest extends HotelBase {

    private HotelMainActivity openForm() {
        return launch(HotelMainActivity.class, intent(HotelMainActivity.class));
    }

    /**
     * The cast throws ClassCastException if txt_find started something other than the hotel list.
     */
    private HotelListActivity find(HotelMainActivity form) {
        click(form, R.id.txt_find);
        return (HotelListActivity) next(form);
    }

    /** A traveller with a travel standard sees only the hotels priced within it. */
    @Test
    public void searchListsTheCityHotelsWithinTheStandard() {
        login(PHONE);
        HotelMainActivity form = openForm();
        // The form opens on 北京 before anything is changed.
        assertEquals("北京", text(form, R.id.txt_location));
        ((EditText) form.findViewById(R.id.edt_biaozhun)).setText("300");
        // The standard of 300 typed into edt_biaozhun is in place when the search runs.
        List<HotelListItem> rows = items(find(form).findViewById(R.id.listview));
        // The list has seven rows, and each row's min price, parsed as an int, must be 300 or
        // less. parseInt throws if a price is not a whole number.
        assertEquals(7, rows.size());
        for (HotelListItem h : rows) {
            assertTrue(h.getHotelname(), Integer.parseInt(h.getMin_price()) <= 300);
        }
        // Running the search saves the typed standard under seach_biaozhun.
        assertEquals("300", config("seach_biaozhun"));
    }

    /** The device's position becomes the search origin; the list starts with the nearest hotel. */
    @Test
    public void currentPositionSearchesFromTheNearestHotel() {
        // The property holds latitude, longitude, city and place name. The fourth field is the
        // label expected in txt_location.
        System.setProperty("location", "39.9088,116.4603,北京市,国贸大厦");
        // Permission is granted on the application's shadow before the form opens, so the location
        // click below gets a position.
        Shadows.shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HotelMainActivity form = openForm();
        click(form, R.id.img_location);
        assertEquals("国贸大厦", text(form, R.id.txt_location));
        // seach_txt_key becomes location, which marks the search as one made from the device's
        // position.
        assertEquals("location", config("seach_txt_key"));
        List<HotelListItem> rows = items(find(form).findViewById(R.id.listview));
        assertEquals("北京国贸商务酒店", rows.get(0).getHotelname());
        // The nearest hotel carries its distance as text, 距您20m.
        assertEquals("距您20m", rows.get(0).getJuli_des());
        // Only the second and third rows are compared, so this checks ascending distance for that
        // one pair.
        assertTrue(rows.get(1).getJuli() <= rows.get(2).getJuli());
    }

    /** Without the permission, Beijing is the search city. */
    @Test
    public void refusedPositionFallsBackToBeijing() {
        // Shanghai is set both in the property and in seach_city, and no permission is granted.
        // The result is still Beijing, which shows the fallback replacing the saved city.
        System.setProperty("location", "31.24,121.49,上海市");
        config("seach_city", "上海");
        HotelMainActivity form = openForm();
        click(form, R.id.img_location);
        assertTrue(toast().startsWith("已拒绝授权"));
        assertEquals("北京", text(form, R.id.txt_location));
        // The fallback also saves the city id 0101 together with the name.
        assertEquals("0101", config("seach_city_id"));
    }

    /** A typed word offers places and hotels; a place becomes the search's area. */
    @Test
    public void keywordSuggestionSetsTheArea() {
        HotelMainActivity form = openForm();
        // txt_seach opens the keyword screen, HotelSeachActivity.
        click(form, R.id.txt_seach);
        Activity search = next(form);
        assertTrue(search instanceof HotelSeachActivity);
        ((EditText) search.findViewById(R.id.edt_seach)).setText("国贸");
        // settle lets the lookup started by the text change finish before the list is read.
        settle();
        List<String> shown = texts(search.findViewById(R.id.listview));
        // The list mixes suggestions with the section labels 酒店 and 位置. containsAll does not check
        // their order.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("国贸CBD", "北京国贸商务酒店", "北京国贸亚朵酒店", "酒店", "位置")));
        // Tapping a place closes the keyword screen and writes the place into the form's
        // txt_seach.
        tap(search.findViewById(R.id.listview), "国贸CBD");
        assertTrue(search.isFinishing());
        assertEquals("国贸CBD", text(form, R.id.txt_seach));
        // The search then returns only the two hotels in that area, in this order.
        assertEquals(Arrays.asList("北京国贸商务酒店", "北京国贸亚朵酒店"), names(find(form)));
    }

    /** Signed in, the search offers the places of the user's stays; a business zone lists its hotels. */
    @Test
    public void signedInSearchOffersTheUsualBusinessZones() {
        login(PHONE);
        // The home screen's search entry leads to HotelMainSearchActivity, a different screen from
        // the form's keyword search.
        Activity home = launch(MainActivity.class, intent(MainActivity.class));
        click(home, R.id.txt_seach);
        Activity search = next(home);
        assertTrue(search instanceof HotelMainSearchActivity);
        // Texts are gathered from the whole window, because the offered places and brands are not
        // in a single list.
        List<String> shown = texts(search.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("上海", "外滩", "王府井", "万豪", "美居")));
        tap(search, "王府井");
        HotelListActivity list = (HotelListActivity) next(search);
        // Tapping a zone stores its id, c_wfj, under seach_txt_id before the list opens.
        assertEquals("c_wfj", config("seach_txt_id"));
        // without is_standard the list keeps to the standard (300): the 288 special rate qualifies
        assertEquals(Arrays.asList("北京王府井精品酒店"), names(list));
    }

    /** Picking a city in the index makes it the search city. */
    @Test
    public void cityPickerChangesTheSearchCity() {
        HotelMainActivity form = openForm();
        // Tapping the location label opens the city picker.
        click(form, R.id.txt_location);
        Activity picker = next(form);
        // The tap goes to the picker's indexed layout, and choosing a city finishes the picker.
        tap(picker.findViewById(R.id.indexableLayout), "上海");
        assertTrue(picker.isFinishing());
        assertEquals("上海", text(form, R.id.txt_location));
        // The search on the new city lists these three Shanghai hotels in this order.
        assertEquals(Arrays.asList("上海外滩江景酒店", "上海陆家嘴万豪酒店", "上海虹桥如家酒店"), names(find(form)));
    }

    /** In result mode, the typed pinyin finds the city, which is handed back. */
    @Test
    public void cityPickerSearchHandsTheCityBack() {
        // is_from_specialhotel puts the picker in result mode, where it hands back a city instead
        // of setting the search.
        Activity picker = launch(CityPickerActivity.class, intent(CityPickerActivity.class).putExtra("is_from_specialhotel", true));
        ((EditText) picker.findViewById(R.id.edt_seach)).setText("hang");
        // settle lets the pinyin filter fill the list before the tap.
        settle();
        tap(picker.findViewById(R.id.listview), "杭州");
        Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        // The result carries city_id 1201.
        assertEquals("1201", result.getStringExtra("city_id"));
        // The saved search city id is not 1201 afterwards, so result mode leaves seach_city_id
        // unchanged.
        assertFalse(config("seach_city_id").equals("1201"));
    }

    /** Two taps in the calendar set the stay. */
    @Test
    public void calendarSetsTheStay() {
        HotelMainActivity form = openForm();
        click(form, R.id.layout_date);
        Activity dates = next(form);
        assertTrue(dates instanceof DateRangeSelectActivity);
        // The first tap sets check-in and the second sets check-out. Days 2 and 5 from today give
        // 5 − 2 = 3 nights, shown as 共3晚.
        day(dates, plusDays(2)).performClick();
        day(dates, plusDays(5)).performClick();
        settle();
        assertTrue(dates.isFinishing());
        assertEquals("共3晚", text(form, R.id.txt_num_night));
        String in = plusDays(2);
        // plusDays returns a yyyy-MM-dd string, so characters 5–6 are the month and 8 onward the
        // day. They form the MM月dd日 label.
        assertEquals(in.substring(5, 7) + "月" + in.substring(8) + "日", text(form, R.id.txt_date_in));
    }

    /** The 星级/价格 row: its picker keeps 不限 when nothing is picked, and its choice filters the search. */
    @Test
    public void starPricePickerFiltersTheSearch() {
        // The form is reached through the home screen's hotel entry rather than launched directly.
        Activity home = launch(MainActivity.class, intent(MainActivity.class));
        click(home, R.id.layout_to_hotel);
        HotelMainActivity form = (HotelMainActivity) next(home);
        click(form, R.id.txt_price_star);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Confirming with nothing picked stores 不限 for both labels and an empty star rank.
        tap(picker.getWindow().getDecorView(), "确定");
        assertEquals("不限", config("seach_star_lab"));
        assertEquals("不限", config("seach_price_lab"));
        assertEquals("", config("seach_star_rank"));
        click(form, R.id.txt_price_star);
        picker = ShadowDialog.getLatestDialog();
        // 豪华型 is saved as star rank 5 and ¥600以上 as a minimum price of 600.
        tap(picker.getWindow().getDecorView(), "豪华型");
        tap(picker.getWindow().getDecorView(), "¥600以上");
        tap(picker.getWindow().getDecorView(), "确定");
        assertFalse(picker.isShowing());
        assertEquals("5", config("seach_star_rank"));
        assertEquals("600", config("seach_price_min"));
        // With both filters in place, one hotel remains.
        assertEquals(Arrays.asList("北京首都机场希尔顿酒店"), names(find(form)));
    }
}

/*
 * Tests of the special-price (TeJiaHotelActivity) and curated (YouXuanHotelActivity) hotel lists
 * opened from the search form's banners. ShadowTypingIme is installed for the class so the input
 * method reports itself active while text is typed. banner launches a new form for each call and
 * returns the activity its banner started, and list returns that screen's RecyclerView for titles
 * to read. The curated tests set seach_biaozhun to 1000 before opening, so the standard does not
 * narrow those lists.
 */
package cn.pririlio.app.hotel;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.HotelMainActivity;
import cn.pririlio.app.activity.hotelspecial.DateRangeSelectSpecialActivity;
import cn.pririlio.app.activity.hotelspecial.TeJiaHotelActivity;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The special-price and curated lists reached from the search form's banners. */
@org.robolectric.annotation.Config(shadows = ShadowTypingIme.class)
public class SpecialTest extends HotelBase {

    /**
     * Launches a fresh form each time, so the state from earlier screens in the same test is not
     * reused.
     */
    private Activity banner(int id) {
        HotelMainActivity form = launch(HotelMainActivity.class, intent(HotelMainActivity.class));
        click(form, id);
        return next(form);
    }

    private RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerview_hotel);
    }

    /** The special-price list keeps high scores within the standard; 全部 widens it. */
    @Test
    public void specialPriceListHighScoresThenAll() {
        Activity tejia = banner(R.id.img_shuoxuan);
        assertTrue(tejia instanceof TeJiaHotelActivity);
        // The special list's standard field starts at 300.
        assertEquals("300", text(tejia, R.id.edt_chai));
        // Before 全部 is pressed, the list keeps two hotels.
        assertEquals(Arrays.asList("北京王府井精品酒店", "北京金融街美居酒店"), titles(list(tejia)));
        // txt_all_hotel widens the list to the six hotels below, in this order.
        click(tejia, R.id.txt_all_hotel);
        assertEquals(Arrays.asList("北京王府井精品酒店", "北京望京智选酒店", "北京西单汉庭酒店", "北京前门7天酒店",
                "北京金融街美居酒店", "北京东直门全季酒店"), titles(list(tejia)));
    }

    /** A new standard typed on the special list reloads it. */
    @Test
    public void specialPriceListFollowsTheTypedStandard() {
        Activity tejia = banner(R.id.img_shuoxuan);
        // Typing a new standard saves it under seach_biaozhun and reloads the list, which now
        // holds three hotels.
        type(tejia.findViewById(R.id.edt_chai), "450");
        assertEquals("450", config("seach_biaozhun"));
        assertEquals(Arrays.asList("北京王府井精品酒店", "北京中关村假日酒店", "北京金融街美居酒店"), titles(list(tejia)));
    }

    /** The curated list with its own star filter. */
    @Test
    public void curatedListFiltersByStar() {
        // A standard of 1000 is set before the banner opens, so it is in place when the curated
        // list first loads.
        config("seach_biaozhun", "1000");
        Activity youxuan = banner(R.id.img_koubei);
        assertTrue(youxuan instanceof YouXuanHotelActivity);
        assertEquals(Arrays.asList("北京国贸商务酒店", "北京王府井精品酒店", "北京中关村假日酒店", "北京首都机场希尔顿酒店", "北京金融街美居酒店"), titles(list(youxuan)));
        click(youxuan, R.id.layout_xingji);
        // popup() is the star picker opened by layout_xingji. Picking 豪华型 and confirming narrows
        // the list to two hotels.
        tap(popup(), "豪华型");
        tap(popup(), "确定");
        assertEquals(Arrays.asList("北京国贸商务酒店", "北京首都机场希尔顿酒店"), titles(list(youxuan)));
        // The curated list's own star filter leaves seach_star_rank empty, so the search form's
        // star choice is not changed.
        assertEquals("", config("seach_star_rank"));
    }

    /** The curated list's brand filter offers only the subject's brands of the city. */
    @Test
    public void curatedListBrandFilter() {
        config("seach_biaozhun", "1000");
        Activity youxuan = banner(R.id.img_koubei);
        click(youxuan, R.id.layout_shai);
        // The one 如家 hotel in these tests' lists is in Shanghai, so its absence here shows that
        // the brand options follow the city.
        assertTrue(all(popup(), "如家").isEmpty());
        tap(popup(), "希尔顿");
        tap(popup(), "确定");
        assertEquals(Arrays.asList("北京首都机场希尔顿酒店"), titles(list(youxuan)));
    }

    /** The special lists' dates. */
    @Test
    public void specialDatesSetTheStay() {
        Activity tejia = banner(R.id.img_shuoxuan);
        click(tejia, R.id.txt_date_in);
        Activity dates = next(tejia);
        assertTrue(dates instanceof DateRangeSelectSpecialActivity);
        // Days 1 and 3 from today give two nights. The special screen shows this as 2晚, without
        // the 共 used on the search form.
        day(dates, plusDays(1)).performClick();
        day(dates, plusDays(3)).performClick();
        settle();
        assertTrue(dates.isFinishing());
        assertEquals("2晚", text(tejia, R.id.txt_num_night));
        // The selected check-in day is read from the static Constant.specialSeachData and
        // formatted to compare with plusDays(1).
        assertEquals(plusDays(1), new java.text.SimpleDateFormat("yyyy-MM-dd").format(Constant.specialSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()));
    }
}

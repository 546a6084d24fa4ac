/*
 * Drives the hotel page and each screen it opens, starting every screen through Robolectric with
 * data from the seeded test server. Most tests open hotel 1001 through openDetail, act on a view,
 * then check the rendered text, the latest dialog or the Intent the activity started. Tests that
 * book or keep favourites log in first as PHONE, because the base class signs out before each
 * test. The helpers find rooms and rate plans by child position in the page's layout, so those
 * checks depend on the order the server returns.
 */
package cn.pririlio.app.hotel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelAllPicActivity;
import cn.pririlio.app.activity.hotel.DetailHotelInfoActivity;
import cn.pririlio.app.activity.hotel.DetailHotelMapActivity;
import cn.pririlio.app.activity.hotel.DetailHotelNearHotelActivity;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.activity.hotel.DetailHotelRoomActivity;
import cn.pririlio.app.activity.hotel.DetailPingJiaActivity;
import cn.pririlio.app.dialog.QuanWangXunJiaDialog;
import cn.pririlio.app.dialog.ShangLvFangXian2Dialog;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The hotel page and the screens it opens. */
public class DetailTest extends HotelBase {

    /** The Intent HotelListActivity builds for a row. */
    protected DetailHotelActivity openDetail(String hotelId) {
        // All four flags are set to false or 0, so the page opens with none of the list menu's
        // options applied.
        return launch(DetailHotelActivity.class, intent(DetailHotelActivity.class).putExtra("hotel_id", hotelId)
                .putExtra("hotel_piao", false).putExtra("zhuan_piao", false).putExtra("hanzao", false).putExtra("is_chailvfanxian", 0));
    }

    protected List<String> rooms(Activity d) {
        List<String> out = new ArrayList<>();
        ViewGroup layout = d.findViewById(R.id.layout);
        // Every child of R.id.layout must hold a txt_room_name; a child without one would make the
        // cast yield null and getText throw.
        for (int i = 0; i < layout.getChildCount(); i++) {
            out.add(((TextView) layout.getChildAt(i).findViewById(R.id.txt_room_name)).getText().toString());
        }
        return out;
    }

    /** The row of a rate plan: room and plan by position. */
    protected View plan(Activity d, int room, int plan) {
        // Positions are zero-based: plan(d, 2, 0) is the first plan of the third room, and an
        // index past the end makes getChildAt return null.
        ViewGroup rooms = d.findViewById(R.id.layout);
        ViewGroup plans = rooms.getChildAt(room).findViewById(R.id.layout_types);
        return plans.getChildAt(plan);
    }

    protected Intent started(Activity a, Class<?> type) {
        // getNextStartedActivity takes the Intent off the shadow's queue, so each call checks the
        // next activity started, not the same one again.
        Intent i = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    protected Dialog dialog() {
        // The latest dialog anywhere in the app, so after a second dialog opens this returns the
        // newer one.
        return ShadowDialog.getLatestDialog();
    }

    /** The page shows the hotel, its rooms and nearby hotels; the bed filter narrows the rooms. */
    @Test
    public void pageShowsRoomsAndFiltersThem() {
        DetailHotelActivity d = openDetail("1001");
        assertEquals("北京国贸商务酒店", text(d, R.id.txt_title));
        assertEquals("3条评论", text(d, R.id.txt_to_pinglun));
        assertEquals(Arrays.asList("高级大床房", "行政套房", "豪华双床房"), rooms(d));
        assertEquals("北京国贸亚朵酒店", ((TextView) d.findViewById(R.id.layout_near_hotel).findViewById(R.id.txt_title)).getText().toString());
        // The bed filter is a toggle: the first click leaves only the twin room, the second
        // restores all three before the breakfast filter is tried.
        click(d, R.id.txt_shuangchuang);
        assertEquals(Arrays.asList("豪华双床房"), rooms(d));
        click(d, R.id.txt_shuangchuang);
        click(d, R.id.txt_hanzao);
        assertEquals(3, rooms(d).size());
        // findViewById searches depth first, so this counts the plans of the first room: breakfast
        // keeps all three rooms but only one of that room's plans.
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.layout).findViewById(R.id.layout_types)).getChildCount());
    }

    /** The heart adds the hotel to the user's favourites and removes it again. */
    @Test
    public void heartKeepsTheHotel() {
        // login returns the signed-in user, whose uid is how the server's favourites rows are
        // looked up.
        String uid = login(PHONE).getUid();
        DetailHotelActivity d = openDetail("1002");
        assertFalse(d.findViewById(R.id.img_collect).isSelected());
        click(d, R.id.img_collect);
        assertTrue(d.findViewById(R.id.img_collect).isSelected());
        assertTrue(server.store().where("favorites", "user_id", uid).stream().anyMatch(f -> "1002".equals(f.get("hotel_id").getAsString())));
        click(d, R.id.img_collect);
        assertFalse(d.findViewById(R.id.img_collect).isSelected());
        // The seeded user already keeps 1001 and 2001, so a count of 2 after adding and removing
        // 1002 shows the second click deleted the row.
        assertEquals(2, server.store().where("favorites", "user_id", uid).size());
    }

    /** 订 on a bookable plan opens the order form for it; a sold-out plan is marked. */
    @Test
    public void bookOpensTheOrderFormOrMarksSoldOut() {
        login(PHONE);
        DetailHotelActivity d = openDetail("1001");
        plan(d, 0, 0).findViewById(R.id.img_ding).performClick();
        settle();
        Intent order = started(d, DetailHotelOrderActivity.class);
        assertEquals("100111", order.getStringExtra("hotel_pid"));
        assertEquals("468", order.getStringExtra("price"));
        // The third room's first plan is the sold-out one in the seed data.
        View soldOut = plan(d, 2, 0);
        soldOut.findViewById(R.id.img_ding).performClick();
        settle();
        assertEquals("该房型已售完，请选择其他房型", toast());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.layout_noding).getVisibility());
        // Null here means 订 on the sold-out plan started nothing; the order form started earlier
        // was already taken off the queue.
        assertEquals(null, Shadows.shadowOf(d).getNextStartedActivity());
    }

    /** The price-search offer explains itself and opens the form in price-search mode. */
    @Test
    public void priceSearchOfferOpensTheFormForIt() {
        login(PHONE);
        DetailHotelActivity d = openDetail("1001");
        plan(d, 0, 0).findViewById(R.id.img_qwxj).performClick();
        settle();
        Dialog offer = dialog();
        assertTrue(offer instanceof QuanWangXunJiaDialog);
        assertTrue(texts(offer.getWindow().getDecorView()).toString().contains("全网询价"));
        offer.findViewById(R.id.txt_sure).performClick();
        settle();
        Intent order = started(d, DetailHotelOrderActivity.class);
        // The default is false, so this passes only when the extra is present and true.
        assertTrue(order.getBooleanExtra("is_only_xunjia", false));
    }

    /** A plan's price opens its breakdown: list price, price and cashback. */
    @Test
    public void priceOpensItsBreakdown() {
        DetailHotelActivity d = openDetail("1001");
        // Tapping a plan's price, unlike its room area or 订, opens the breakdown dialog and needs
        // no login.
        plan(d, 0, 0).findViewById(R.id.layout_price).performClick();
        Dialog b = dialog();
        assertTrue(b instanceof ShangLvFangXian2Dialog);
        // The three fields are list price, price paid and cashback, compared in that order.
        assertEquals(Arrays.asList("¥560", "¥468", "¥23.4"), Arrays.asList(text(b, R.id.txt_price), text(b, R.id.txt_price1), text(b, R.id.txt_price_fan)));
    }

    /** The cashback area explains business-travel cashback. */
    @Test
    public void cashbackAreaExplainsCashback() {
        DetailHotelActivity d = openDetail("1001");
        // No login is done here: the cashback explanation is shown to signed-out users too.
        click(d, R.id.layout_fanxian_area);
        assertTrue(dialog() instanceof ShangLvFangXianDialog);
        assertTrue(dialog().isShowing());
    }

    /** The photo screen lists the categories; a category keeps its photos. */
    @Test
    public void photosByCategory() {
        Activity pics = launch(DetailHotelAllPicActivity.class, intent(DetailHotelAllPicActivity.class).putExtra("hotel_id", "1001"));
        List<String> shown = texts(pics.findViewById(R.id.flowlayout));
        // The shown texts are passed as the message so a failed check prints what the flow layout
        // holds.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全部 8", "客房 5")));
        // tap clicks the chip's clickable view, then the screen rebuilds its sections for that
        // category only.
        tap(pics.findViewById(R.id.flowlayout), "客房 5");
        assertEquals(Arrays.asList("客房"), sectionTitles(pics));
    }

    private List<String> sectionTitles(Activity pics) {
        List<String> out = new ArrayList<>();
        ViewGroup layout = pics.findViewById(R.id.layout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Like rooms, but each photo section is expected to carry a txt_title.
            out.add(((TextView) layout.getChildAt(i).findViewById(R.id.txt_title)).getText().toString());
        }
        return out;
    }

    /** The description screen shows the synopsis. */
    @Test
    public void descriptionShowsTheSynopsis() {
        DetailHotelActivity d = openDetail("1001");
        click(d, R.id.txt_to_detail_1);
        Activity info = next(d);
        assertTrue(info instanceof DetailHotelInfoActivity);
        assertEquals("北京市朝阳区建国门外大街1号", text(info, R.id.txt_address));
        assertEquals("距地铁1号线国贸站约200米", text(info, R.id.txt_info3));
    }

    /** The map puts the hotel's marker; without a navigation app the user is told so. */
    @Test
    public void mapMarksTheHotel() throws Exception {
        DetailHotelActivity d = openDetail("1001");
        click(d, R.id.txt_to_map);
        Activity map = next(d);
        assertTrue(map instanceof DetailHotelMapActivity);
        // overlays reads the map's kept overlay list by reflection; exactly one marker means the
        // hotel alone is placed.
        List<Object> marks = overlays((MapView) map.findViewById(R.id.mapview));
        assertEquals(1, marks.size());
        // Latitude is compared with a 1e-6 tolerance because it is a double.
        assertEquals(39.915, ((com.baidu.mapapi.map.Marker) marks.get(0)).getPosition().latitude, 1e-6);
        click(map, R.id.txt_daohang);
        // The test expects the no-navigation-app toast after the navigation tap.
        assertEquals("抱歉，未搜索到导航软件", toast());
    }

    /** "More" lists every nearby hotel, nearest first; a row opens it. */
    @Test
    public void moreNearbyListsAllAndOpensOne() {
        DetailHotelActivity d = openDetail("1001");
        click(d, R.id.txt_more_hotel);
        Activity near = next(d);
        assertTrue(near instanceof DetailHotelNearHotelActivity);
        ViewGroup rows = near.findViewById(R.id.layout);
        // Eleven rows are listed; the second row, index 1, is hotel 1004.
        assertEquals(11, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Intent open = started(near, DetailHotelActivity.class);
        assertEquals("1004", open.getStringExtra("hotel_id"));
    }

    /** A plan's sheet shows the room and its rules; 预订 opens the form. */
    @Test
    public void planSheetShowsTheRoomAndBooks() {
        login(PHONE);
        DetailHotelActivity d = openDetail("1001");
        plan(d, 0, 0).findViewById(R.id.layout_room_type).performClick();
        Activity sheet = next(d);
        assertTrue(sheet instanceof DetailHotelRoomActivity);
        assertEquals("8-15层", text(sheet, R.id.txt_louceng));
        assertEquals("32m²", text(sheet, R.id.txt_mianji));
        assertEquals("入住当天18:00前可免费取消，逾期不可取消", text(sheet, R.id.txt_info));
        // The room sheet books the same plan as 订 on the page, so it carries the same hotel_pid,
        // 100111.
        click(sheet, R.id.txt_yuding);
        assertEquals("100111", started(sheet, DetailHotelOrderActivity.class).getStringExtra("hotel_pid"));
    }

    /** The reviews screen shows the averages and every review with the hotel's reply. */
    @Test
    public void reviewsShowScoresAndReplies() {
        DetailHotelActivity d = openDetail("1001");
        click(d, R.id.txt_to_pinglun);
        Activity reviews = next(d);
        assertTrue(reviews instanceof DetailPingJiaActivity);
        // rowTexts draws header rows too, so the averages and the review count are checked
        // together with the rows; containsAll ignores order.
        List<String> shown = rowTexts(reviews.findViewById(R.id.listview));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("4.7", "3条评价", "上海老王", "小鹿出差记", "差旅达人", "酒店回复：感谢您的入住，期待再次光临！")));
    }

    /**
     * Overload for dialogs beside the base's text for activities; an id missing from the dialog
     * makes the cast yield null and getText throw.
     */
    protected String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}

/*
 * Drives the first home tab, FragmentAA, against the test server's data tables, read through
 * Store, and checks what the screen shows and starts. Private helpers look up the fragment and its
 * feed RecyclerView, read the card titles in adapter order, and rebuild the expected order from
 * the "feed" table, so assertions compare the app's ranking with the server's. Tests call login
 * before openMain when the signed-in state matters, then click views and read which activity,
 * dialog or toast followed. Several tests change rows in server.store() and then reopen or refresh
 * the screen to see the effect.
 */
package cn.pririlio.app.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.find.FindDetailActivity;
import cn.pririlio.app.activity.fragment.FragmentAA;
import cn.pririlio.app.activity.fragment.FragmentB;
import cn.pririlio.app.activity.fragment.FragmentD;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.hotelspecial.TeJiaHotelActivity;
import cn.pririlio.app.activity.hotelspecial.YouXuanHotelActivity;
import cn.pririlio.app.activity.jifengoods.DetailGoodsActivity;
import cn.pririlio.app.activity.main.BankTiXianActivity;
import cn.pririlio.app.activity.me.LevelActivity;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.dialog.ADShowDialog;
import cn.pririlio.app.dialog.ShangLvFangXianDialog;
import cn.pririlio.app.dialog.TiXianTypeDialog;
import cn.pririlio.app.dialog.YHQDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Tab 1 (FragmentAA): feed, header, promotions, shortcuts, withdrawal, rebate explanation. */
public class HomeFeedTest extends HomeBase {

    /**
     * Resolved on every call rather than kept in a field, so tests that call openMain twice read
     * the newest screen.
     */
    private FragmentAA home() {
        return fragment(FragmentAA.class);
    }

    private RecyclerView feed() {
        return (RecyclerView) view(home(), R.id.recyclerview_hotel);
    }

    /**
     * Reads the txt_title text of each adapter position in order. Returns an empty list while the
     * feed has no adapter, and needs a bound view holder at every position, so all cards must be
     * laid out.
     */
    private List<String> cards() {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = feed();
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the card at adapter position i and settles, so the activity it starts can be read
     * right after.
     */
    private void tapCard(int i) {
        feed().findViewHolderForAdapterPosition(i).itemView.performClick();
        settle();
    }

    /** Titles of the stored feed items of a city (and those of no city) matching type, as the server ranks them. */
    private List<String> stored(String type, String city) {
        // A row is kept when type is null or equals its type, and when its ecity_id is empty or
        // equals city. For city "0101", a row with ecity_id "" stays and one with "0201" is
        // dropped.
        List<JsonObject> rows = Store.filter(server.store().table("feed"), o -> (type == null || type.equals(Store.str(o, "type")))
                && (Store.str(o, "ecity_id").isEmpty() || city.equals(Store.str(o, "ecity_id"))));
        // Orders by sort descending, with a missing value counting as 0: rows with sort 5, 99 and
        // none come out as 99, 5, none. Ties keep table order because List.sort is stable.
        rows.sort((x, y) -> Store.num(y, "sort", 0) - Store.num(x, "sort", 0));
        List<String> out = new ArrayList<>();
        rows.forEach(o -> out.add(Store.str(o, "title")));
        return out;
    }

    @Test
    public void feedFiltersByCategoryPagesAndRefreshes() {
        openMain();
        // Expected full feed for the default city 0101. More than ten rows are needed so the first
        // page of ten leaves something for load more.
        List<String> all = stored(null, "0101");
        assertTrue(all.size() > 10);
        assertEquals(all.subList(0, 10), cards());
        SmartRefreshLayout refresh = (SmartRefreshLayout) view(home(), R.id.flayout_hotel);
        // A single load more must bring in every remaining row, in server order.
        refresh.autoLoadMore();
        waitFor(2100);
        assertEquals(all, cards());
        waitFor(1000);

        // Selecting layout_hotel narrows the cards to type "1" rows for the same city.
        view(home(), R.id.layout_hotel).performClick();
        settle();
        assertTrue(view(home(), R.id.layout_hotel).isSelected());
        assertEquals(stored("1", "0101"), cards());

        // Deep-copies row 1 so the original stays untouched and the new item has valid fields.
        // Sort 99 makes it rank first once refreshed, as long as no row sorts higher.
        JsonObject added = server.store().table("feed").get(1).deepCopy();
        added.addProperty("id", "99");
        added.addProperty("title", "新开业的东单酒店");
        added.addProperty("sort", 99);
        server.store().table("feed").add(added);
        refresh.autoRefresh();
        waitFor(1000);
        waitFor(2100);
        assertEquals("新开业的东单酒店", cards().get(0));
    }

    @Test
    public void feedFollowsTheDevicesCity() {
        // Permission and the location property are set before openMain, so the first load already
        // uses the device position. The test expects the city label and feed for city 0201.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("location", "31.2401,121.4901,上海,外滩");
        openMain();
        waitFor(500);
        assertEquals("上海交友", text(home(), R.id.txt_4));
        List<String> shown = cards();
        // Compared as sets so only membership is pinned; the next line fixes just the first card's
        // title.
        assertEquals(new java.util.HashSet<>(stored(null, "0201")), new java.util.HashSet<>(shown));
        assertEquals("上海外滩江景酒店", shown.get(0));
    }

    @Test
    public void headerGreetsTheUserWithLevelTags() {
        openMain();
        // Logged out, the greeting ends with a default name; after login the suffix changes to the
        // signed-in user's.
        assertTrue(text(home(), R.id.txt_username).endsWith("好，差旅人"));
        login(PHONE);
        settle();
        assertTrue(text(home(), R.id.txt_username).endsWith("好，差旅达人"));
        LinearLayout tags = (LinearLayout) view(home(), R.id.layout_tag);
        // PHONE gets two level tags. The first carries a left compound drawable (index 0 of
        // getCompoundDrawables), and clicking the tag row opens LevelActivity.
        assertEquals(2, tags.getChildCount());
        TextView first = (TextView) tags.getChildAt(0);
        assertEquals("V3会员", first.getText().toString());
        assertNotNull(first.getCompoundDrawables()[0]);
        tags.performClick();
        assertStarted(LevelActivity.class);
    }

    @Test
    public void promotionsShowNoticesFeaturesAndTheAd() {
        openMain();
        ViewFlipper flipper = (ViewFlipper) view(home(), R.id.viewFlipper);
        // One flipper child per row of the notices table; the first notice's text must end with
        // its price.
        assertEquals(server.store().table("notices").size(), flipper.getChildCount());
        assertTrue(((TextView) flipper.getChildAt(0)).getText().toString().endsWith("¥46.80"));

        // Each promotion image starts its own screen, read straight after its click. The third
        // passes a url carrying the default city id 0101, plus isClose true.
        click(home(), R.id.img_shuoxuan);
        Intent i = started(main);
        assertEquals(TeJiaHotelActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("31", i.getStringExtra("subject_id"));
        click(home(), R.id.img_koubei);
        assertEquals(YouXuanHotelActivity.class.getName(), started(main).getComponent().getClassName());
        click(home(), R.id.img_fanxian);
        i = started(main);
        assertEquals("https://m.travelapp.example/food/index?app=1&os=android&cid=0101", i.getStringExtra("url"));
        assertTrue(i.getBooleanExtra("isClose", false));
    }

    @Test
    public void popUpAdOpensItsTarget() {
        openMain();
        // The pop-up ad is the dialog shown once main opens. Tapping its image closes it and, with
        // the row's default action, opens WapActivity on the row's url.
        Dialog ad = dialog();
        assertTrue(ad instanceof ADShowDialog && ad.isShowing());
        ad.findViewById(R.id.img_ad).performClick();
        settle();
        assertFalse(ad.isShowing());
        Intent i = started(main);
        assertEquals(WapActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Store.str(server.store().table("dialog_ads").get(0), "url"), i.getStringExtra("url"));

        // With action "time", the row's url field acts as an id: the reopened ad must start
        // FindDetailActivity with time_id "3".
        server.store().table("dialog_ads").get(0).addProperty("action", "time");
        server.store().table("dialog_ads").get(0).addProperty("url", "3");
        openMain();
        dialog().findViewById(R.id.img_ad).performClick();
        i = started(main);
        assertEquals(FindDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("time_id"));
    }

    @Test
    public void newUserClaimsTheWelcomeCoupons() {
        // A phone used nowhere else in these tests, so the user is still due the welcome coupons.
        // Login runs before openMain so the first load sees that user.
        String phone = "13712340000";
        login(phone);
        openMain();
        YHQDialog coupons = null;
        // Keeps the last YHQDialog among all dialogs shown, since the pop-up ad is shown on
        // openMain too.
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof YHQDialog) {
                coupons = (YHQDialog) d;
            }
        }
        assertNotNull(coupons);
        ViewGroup rows = (ViewGroup) coupons.findViewById(R.id.layout);
        // Three coupon rows: the first shows a fixed amount, the third a discount rate.
        assertEquals(3, rows.getChildCount());
        assertEquals("¥20", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_money)).getText().toString());
        assertEquals("9.5折", ((TextView) rows.getChildAt(2).findViewById(R.id.txt_money)).getText().toString());
        coupons.findViewById(R.id.img_get).performClick();
        settle();
        assertFalse(coupons.isShowing());
        assertEquals("红包已放入“我的—优惠券”中", toast());
        // The claim must reach the server: three user_coupons rows for the new uid, and
        // is_new_user_coupon set to 0. The default -1 makes a missing field fail.
        String uid = Store.str(server.store().userByPhone(phone), "uid");
        assertEquals(3, server.store().where("user_coupons", "user_id", uid).size());
        assertEquals(0, Store.num(server.store().userByPhone(phone), "is_new_user_coupon", -1));
    }

    @Test
    public void shortcutsAndCardsOpenTheirScreens() {
        login(PHONE);
        openMain();
        // Clicked in this order, and the expected names line up one to one, so a new shortcut
        // needs its activity at the same position. The header and username both open
        // PersonalPageActivity.
        int[] shortcuts = {R.id.txt_seach, R.id.img_header, R.id.txt_username, R.id.layout_to_hotel, R.id.ibtn_kefu,
                R.id.ibtn_qiandao, R.id.layout_33, R.id.layout_22};
        for (int id : shortcuts) {
            click(home(), id);
        }
        assertEquals(java.util.Arrays.asList("HotelMainSearchActivity", "PersonalPageActivity",
                "PersonalPageActivity", "HotelMainActivity", "KeFuActivity",
                "QiandaoActivity", "JiFenMainActivity", "WapActivity"), openAllStarted());

        // each card type opens its screen: 0 special list, 1 hotel, 2 food page, 3 post, 4 goods with the balance
        Class<?>[] byType = {TeJiaHotelActivity.class, DetailHotelActivity.class, WapActivity.class, FindDetailActivity.class, DetailGoodsActivity.class};
        // Maps each shown title back to its feed row by the first title match, so fixture titles
        // must be unique for the type lookup to hold.
        List<JsonObject> shown = new ArrayList<>();
        for (String title : cards()) {
            shown.add(Store.filter(server.store().table("feed"), o -> title.equals(Store.str(o, "title"))).get(0));
        }
        for (int i = 0; i < shown.size(); i++) {
            tapCard(i);
            Intent started = started(main);
            // The row's type indexes byType. A missing type gives -1 and a type above 4 falls
            // outside the array; both end the test with an exception.
            int type = Store.num(shown.get(i), "type", -1);
            assertEquals(byType[type].getName(), started.getComponent().getClassName());
            if (type == 4) {
                // Type 4 cards pass the user's balance, 268.5 for PHONE, as my_jifen.
                assertEquals(268.5f, started.getFloatExtra("my_jifen", 0), 0.001);
            }
            open(started);
        }

        // layout_44 switches to FragmentB with its txt_tj tab selected. tab(tv_a) returns home
        // before ibtn_message switches to FragmentD.
        click(home(), R.id.layout_44);
        assertTrue(fragment(FragmentB.class).isVisible());
        assertTrue(view(fragment(FragmentB.class), R.id.txt_tj).isSelected());
        tab(R.id.tv_a);
        click(home(), R.id.ibtn_message);
        assertTrue(fragment(FragmentD.class).isVisible());
    }

    @Test
    public void loggedOutShortcutsAskForLogin() {
        openMain();
        // Logged out, each of these opens LoginActivity instead of its own screen.
        for (int id : new int[]{R.id.img_header, R.id.ibtn_qiandao, R.id.layout_33, R.id.layout_11}) {
            click(home(), id);
            assertStarted(LoginActivity.class);
        }
        // The search box works logged out but leads to HotelMainActivity, whereas the signed-in
        // test expects HotelMainSearchActivity.
        click(home(), R.id.txt_seach);
        assertEquals("HotelMainActivity", openAllStarted().get(0));
    }

    @Test
    public void withdrawingToTheBankCarriesTheBalance() {
        login(PHONE);
        openMain();
        // The dialog is opened three times, once per path: the agreement link, the default confirm
        // and the bank route.
        click(home(), R.id.layout_11);
        Dialog d = dialog();
        assertTrue(d instanceof TiXianTypeDialog);
        d.findViewById(R.id.txt_xieyi).performClick();
        assertEquals("WapActivity", openAllStarted().get(0));
        click(home(), R.id.layout_11);
        d = dialog();
        d.findViewById(R.id.txt_sure).performClick();
        // No WeChat package is installed in the Robolectric environment, so the default payout
        // type is refused with a toast.
        assertEquals("请先安装微信后进行操作！", toast());
        click(home(), R.id.layout_11);
        d = dialog();
        d.findViewById(R.id.layout_bank).performClick();
        // img_check toggles the agreement: after one click the confirm is refused with a toast,
        // after a second it goes through.
        d.findViewById(R.id.img_check).performClick();
        d.findViewById(R.id.txt_sure).performClick();
        assertEquals("请阅读并同意《灵活就业合作伙伴协议》后再提现。", toast());
        d.findViewById(R.id.img_check).performClick();
        d.findViewById(R.id.txt_sure).performClick();
        assertFalse(d.isShowing());
        Intent i = started(main);
        assertEquals(BankTiXianActivity.class.getName(), i.getComponent().getClassName());
        // The bank screen gets the balance, 268.5, as money_keti, the same value the goods card
        // passes as my_jifen.
        assertEquals(268.5f, i.getFloatExtra("money_keti", 0), 0.001);
        open(i);
    }

    @Test
    public void rebateRowExplainsBusinessTravelRebates() {
        openMain();
        // layout_hhr opens the rebate explanation, whose text must mention the checked term.
        // txt_gonglue closes it and opens WapActivity.
        click(home(), R.id.layout_hhr);
        Dialog d = dialog();
        assertTrue(d instanceof ShangLvFangXianDialog);
        assertTrue(((TextView) d.findViewById(R.id.txt_info)).getText().toString().contains("差标"));
        d.findViewById(R.id.txt_gonglue).performClick();
        assertFalse(d.isShowing());
        assertEquals("WapActivity", openAllStarted().get(0));
    }
}

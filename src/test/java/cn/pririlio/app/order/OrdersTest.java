/*
 * Covers the order screens reached from the orders tab of MainActivity: the status lists, the
 * order detail with cancel, the enquiry order, hotel-map navigation and the stay review. Each test
 * books orders through the base-class book(), then moves them straight to the wanted state in the
 * store with OrderRoutes or by setting fields, then drives the screens. The private helpers find
 * the FragmentC view, wait until its LoadStateView is done and reach rows by skipping the
 * ListView's header count. As a result, list positions in the tests start at 0 for the first
 * order.
 */
package cn.pririlio.app.order;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.OrderRoutes;
import backend.Store;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.fragment.FragmentC;
import cn.pririlio.app.activity.me.MyDianPingActivity;
import cn.pririlio.app.activity.order.DianPingActivity;
import cn.pririlio.app.activity.order.OrderBanDanDetailActivity;
import cn.pririlio.app.activity.order.OrderDetailActivity;
import cn.pririlio.app.activity.order.OrderHotelMapActivity;
import cn.pririlio.app.dialog.XunJiaSucDialog;
import cn.pririlio.app.widget.LoadStateView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My orders, one order, the enquiry order, the map and the review. */
public class OrdersTest extends OrderTestBase {

    /** The orders tab of MainActivity, opened with its button. */
    private View ordersTab(Activity main) {
        // Opening the tab attaches FragmentC. The loop then takes the view of the first FragmentC
        // found and fails the test if none is attached.
        click(main, R.id.tv_c);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentC) {
                View tab = f.getView();
                waitUntil(() -> loadDone(tab));
                return tab;
            }
        }
        throw new AssertionError("no orders tab");
    }

    private ListView list(View tab) {
        return tab.findViewById(R.id.listview);
    }

    /** The tab's list has loaded: rows shown, or the empty view. */
    private boolean loadDone(View tab) {
        LoadStateView state = tab.findViewById(R.id.load_state_view);
        // Counts as loaded once the state view is hidden (rows shown) or shows its empty view, so
        // a status with no orders does not block until the 20 s limit.
        return state.getVisibility() != View.VISIBLE || state.isShowNullView();
    }

    /** Picks a status tab and waits for its list. */
    private void show(View tab, int id) {
        tab.findViewById(id).performClick();
        waitUntil(() -> loadDone(tab));
    }

    private int rows(View tab) {
        // Counts only the wrapped adapter's items, so header rows do not change the order count.
        return ((android.widget.HeaderViewListAdapter) list(tab).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i of the list (after its header rows) as the adapter builds it. */
    private View row(View tab, int i) {
        ListView lv = list(tab);
        ListAdapter a = lv.getAdapter();
        // Asks the adapter for a fresh view at the position offset by the headers; with one header
        // row, i = 0 asks for position 1.
        return a.getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    private Activity openOrder(View tab, int i) {
        ListView lv = list(tab);
        int p = lv.getHeaderViewsCount() + i;
        // Passes the same header-offset position as position and id, then returns the screen the
        // tab's activity started.
        lv.performItemClick(row(tab, i), p, p);
        return next((Activity) tab.getContext());
    }

    /** The payment deadline rule (the tab's listing and cancel are tested in home.OrdersTabTest). */
    @Test
    public void unpaidOrderPastDeadlineIsListedAsCancelled() {
        login(PHONE);
        book("100111", 1, false);
        // The second order books 2 rooms, so its row text ("| 2间") tells it apart from the first
        // in the cancelled list.
        String gone = book("100111", 2, false);
        // Setting a past payment deadline is the only change made to this order. Loading the lists
        // is what leaves it under the cancelled tab with store status "C", while the other order
        // stays unpaid with a pay button.
        order(gone).addProperty("last_pay_time", "2020-01-01 00:00:00");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View tab = ordersTab(main);
        show(tab, R.id.txt_daizhifu);
        assertEquals(1, rows(tab));
        assertEquals("立即支付", ((TextView) row(tab, 0).findViewById(R.id.txt_btn)).getText().toString());
        show(tab, R.id.txt_yiquxiao);
        assertEquals(1, rows(tab));
        assertEquals("高级大床房 | 2间", ((TextView) row(tab, 0).findViewById(R.id.txt_info)).getText().toString());
        assertEquals("C", Store.str(order(gone), "status"));
    }

    @Test
    public void paidOrderCanBeCancelledFromItsPage() {
        login(PHONE);
        String id = book("100111", 1, false);
        // The order is marked paid in the store before the list loads, so the detail screen offers
        // cancelling.
        OrderRoutes.markPaid(server.store(), id, "5");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View tab = ordersTab(main);
        Activity detail = loaded(openOrder(tab, 0), R.id.txt_hotel_name);
        assertTrue(detail instanceof OrderDetailActivity);
        assertEquals("北京国贸商务酒店", text(detail, R.id.txt_hotel_name));
        assertEquals("高级大床房 | 1间 | 含早", text(detail, R.id.txt_room_info));
        assertEquals("取消订单", text(detail, R.id.txt_dosome));
        click(detail, R.id.txt_dosome);
        // The cancel button sits in the dialog opened by txt_dosome. The result message comes back
        // through a later alert, hence the wait.
        clickDialog(R.id.txt_cancle);
        waitUntil(() -> "已成功取消该订单".equals(dialogText(R.id.my_alert_msg)));
        assertEquals("C", Store.str(order(id), "status"));
        assertEquals("已成功取消该订单", dialogText(R.id.my_alert_msg));
    }

    /** The paid enquiry order opens from the list, polls while the enquiry runs and offers the result (confirming it: hotel.MineTest). */
    @Test
    public void enquiryOrderShowsResultWhenEnquiryEnds() {
        login(PHONE);
        // Passing true sends "1" as the enquiry argument of doHotelOrder, so the order opens as an
        // enquiry order rather than the normal detail.
        String id = book("100111", 1, true);
        OrderRoutes.markPaid(server.store(), id, "5");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View tab = ordersTab(main);
        Activity enquiry = loaded(openOrder(tab, 0), R.id.txt_tittle);
        assertTrue(enquiry instanceof OrderBanDanDetailActivity);
        assertEquals("全网询价中...", text(enquiry, R.id.txt_tittle));
        // The store is changed behind the screen's back. The new title can only appear after the
        // screen fetches again, so 10500 ms are let pass before waitUntil starts its own 400
        // rounds of 50 ms.
        OrderRoutes.finishEnquiry(server.store(), order(id));
        waitFor(10500);
        waitUntil(() -> "询价成功".equals(text(enquiry, R.id.txt_tittle)));
        assertEquals("询价成功", text(enquiry, R.id.txt_tittle));
        assertTrue(ShadowDialog.getLatestDialog() instanceof XunJiaSucDialog);
        assertEquals("10", dialogText(R.id.txt_money));
    }

    @Test
    public void hotelMapNavigatesWithBaiduMap() {
        login(PHONE);
        String id = book("100111", 1, false);
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // Registers the package with the shadow package manager so the app finds it installed. The
        // navigation intent below is then aimed at that package.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        intent.putExtra("order_id", id);
        intent.putExtra("city_id", "0101");
        Activity detail = loaded(launch(OrderDetailActivity.class, intent), R.id.txt_hotel_name);
        click(detail, R.id.layout_map_tohotel);
        Activity map = next(detail);
        assertTrue(map instanceof OrderHotelMapActivity);
        click(map, R.id.txt_daohang);
        // Confirms the navigation prompt that the map screen shows before leaving the app.
        clickDialog(R.id.my_alert_positive);
        Intent nav = Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        // The data URI must carry the hotel's coordinates and name in the latlng:…|name:… form.
        assertTrue(nav.getDataString().contains("latlng:39.9150,116.4670|name:北京国贸商务酒店"));
    }

    @Test
    public void stayIsReviewedWithStarsTextAndPhoto() throws Exception {
        login(PHONE);
        String id = book("100111", 1, false);
        OrderRoutes.markPaid(server.store(), id, "5");
        // Marking the order both paid and stayed puts it under the stayed tab, where its row
        // button opens the review screen.
        OrderRoutes.markStayed(server.store(), id);
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        View tab = ordersTab(main);
        show(tab, R.id.txt_yiruzhu);
        row(tab, 0).findViewById(R.id.txt_btn).performClick();
        DianPingActivity review = (DianPingActivity) next(main);
        // The fourth star image is tapped, and the stored comment later must have score 4.
        click(review, R.id.img_4);
        ((TextView) review.findViewById(R.id.edt_tousu)).setText("早餐丰富，位置方便");
        // Storage permission is granted before the photo cell is tapped, so the tap starts the
        // picker for a result rather than stopping at a permission request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.GridView grid = review.findViewById(R.id.gridView);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
        settle();
        // The picker's request intent is kept so the reply below can be delivered to that exact
        // request.
        Intent gallery = Shadows.shadowOf(review).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("room", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a few bytes so that the chosen path names a real, non-empty file when the
            // review uploads it.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/png");
        List<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Builds the reply with PictureSelector's own result packing, so the review screen reads
        // it as one picked PNG.
        Shadows.shadowOf(review).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));
        click(review, R.id.txt_commit);
        waitUntil(() -> dialogText(R.id.my_alert_msg) != null && dialogText(R.id.my_alert_msg).startsWith("提交成功"));
        com.google.gson.JsonObject c = server.store().find("hotel_comments", "order_id", id);
        assertEquals(4, Store.num(c, "score", 0));
        assertEquals("早餐丰富，位置方便", Store.str(c, "content"));
        assertEquals(1, c.getAsJsonArray("pictures").size());
        // After the comment is saved, the order's is_comment field must read 0.
        assertEquals(0, Store.num(order(id), "is_comment", 1));
        assertEquals("提交成功，您的积分将在离店后返现至个人账户中", dialogText(R.id.my_alert_msg));
        // the review is read back as a post from 我的点评
        Activity mine = launch(MyDianPingActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyDianPingActivity.class));
        ListView reviews = mine.findViewById(R.id.listview);
        // Clicks the first entry after the headers with a null view, and the post it opens must
        // show the review text.
        reviews.performItemClick(null, reviews.getHeaderViewsCount(), 0);
        assertEquals("早餐丰富，位置方便", ((TextView) next(mine).findViewById(R.id.txt_content_dongtai)).getText().toString());
    }
}

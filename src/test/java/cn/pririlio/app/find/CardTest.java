/*
 * Covers the business card, its editor, the hotel likes list and the price-mode dialog, using
 * FindTestBase helpers against the server store. Tests reach screens either from the Me tab
 * through fromMeTab or by launching them directly. They then check the visible text and, where the
 * action writes data, the matching store row. Each test logs in first because these screens load
 * the logged-in user's data.
 */
package cn.pririlio.app.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.CommonTabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.fragment.FragmentE;
import cn.pririlio.app.activity.hotel.DetailHotelActivity;
import cn.pririlio.app.activity.me.ListMyLikeActivity;
import cn.pririlio.app.activity.me.MingPianActivity;
import cn.pririlio.app.activity.me.MingPianEditActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.ZhiDingDialog;
import cn.pririlio.app.widget.InfoItemView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The business card, its editing, my hotel lists, the price-mode dialog. */
public class CardTest extends FindTestBase {

    /**
     * Starts on the community tab, switches to the Me tab, clicks the given view inside the
     * FragmentE's view, and settles so the click's work runs. It then returns the screen that
     * click started.
     */
    private Activity fromMeTab(int id) {
        MainActivity main = findTab();
        click(main, R.id.tv_e);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentE) {
                f.getView().findViewById(id).performClick();
            }
        }
        settle();
        return next(main);
    }

    /**
     * InfoItemView keeps its input in getValueView, which these screens make an EditText, so the
     * value is set there rather than on the item itself.
     */
    private void type(Activity a, int infoItem, String value) {
        ((EditText) ((InfoItemView) a.findViewById(infoItem)).getValueView()).setText(value);
    }

    @Test
    public void businessCardAndShare() {
        login(PHONE);
        Activity card = fromMeTab(R.id.txt_mingpian);
        assertTrue(card instanceof MingPianActivity);
        assertEquals("张三", text(card, R.id.txt_name));
        assertEquals("北京差旅科技有限公司", text(card, R.id.txt_company));
        assertEquals("3", text(card, R.id.txt_num_fangwen));
        assertEquals("3", text(card, R.id.txt_num_mingpian));
        // Sharing with no chat app installed is refused with a toast.
        click(card, R.id.layout_share);
        assertEquals("请先安装微信后进行操作!", toast());
        // Registers the chat app package with a one-byte dummy signature in the shadow package
        // manager. The second share then goes through, and the stored public_times for user 10001
        // reads 4.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        click(card, R.id.layout_share);
        assertEquals(4, store().find("business_cards", "user_id", "10001").get("public_times").getAsInt());
    }

    @Test
    public void editBusinessCard() {
        login(PHONE);
        Activity card = launch(MingPianActivity.class, new Intent());
        click(card, R.id.ibtn_edit);
        Activity edit = next(card);
        assertTrue(edit instanceof MingPianEditActivity);
        // A seven-digit number fails the phone check, and the save is refused with a toast.
        type(edit, R.id.info_phone, "1380000");
        click(edit, R.id.txt_save);
        assertEquals("请输入正确的手机号", toast());
        type(edit, R.id.info_phone, "13912345678");
        type(edit, R.id.info_company, "上海差旅服务有限公司");
        type(edit, R.id.info_job, "区域经理");
        click(edit, R.id.txt_save);
        // A valid save finishes the editor. returnResult then hands its result code and intent to
        // the card, which shows the new company, job and phone.
        assertTrue(edit.isFinishing());
        returnResult(card, edit);
        assertEquals("上海差旅服务有限公司", text(card, R.id.txt_company));
        assertEquals("区域经理", text(card, R.id.txt_job));
        assertEquals("13912345678", text(card, R.id.txt_phone));
    }

    @Test
    public void viewedStayedCollectedHotels() {
        login(PHONE);
        Activity likes = fromMeTab(R.id.layout_colloct);
        assertTrue(likes instanceof ListMyLikeActivity);
        // The tab strip is child 0 of R.id.layout. Opening from layout_colloct selects tab 2,
        // whose list holds two hotels.
        CommonTabLayout tabs = (CommonTabLayout) ((android.view.ViewGroup) likes.findViewById(R.id.layout)).getChildAt(0);
        assertEquals(2, tabs.getCurrentTab());
        ListView list = likes.findViewById(R.id.listview);
        assertEquals(2, rows(list));
        ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        settle();
        assertEquals(2, rows(list));
        assertEquals("北京国贸商务酒店", text(row(list, 0), R.id.txt_title));
        // Tapping the first row starts DetailHotelActivity with its hotel_id extra, here "1001".
        clickRow(list, 0);
        Intent detail = Shadows.shadowOf(likes).getNextStartedActivity();
        assertEquals(DetailHotelActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("hotel_id"));
    }

    /** A new standard typed into the price-mode dialog is priced again when the keyboard closes. */
    @Test
    public void priceModeRepricesNewStandard() {
        login("13900000056");
        // The stored standard of 500 is what the dialog shows as its third price before any edit.
        MyApplication.getInstance().getConfig().setString("seach_biaozhun", "500");
        DetailHotelActivity d = launch(DetailHotelActivity.class, new Intent().putExtra("hotel_id", "1001"));
        // Takes the first room row in layout_types, whose img_ding opens the ZhiDingDialog.
        View row = ((android.view.ViewGroup) d.findViewById(R.id.layout).findViewById(R.id.layout_types)).getChildAt(0);
        row.findViewById(R.id.img_ding).performClick();
        settle();
        Dialog mode = ShadowDialog.getLatestDialog();
        assertTrue(mode instanceof ZhiDingDialog);
        assertEquals("¥500", ((TextView) mode.findViewById(R.id.txt_price3)).getText().toString());
        ((EditText) mode.findViewById(R.id.edt_standard)).setText("600");
        // Typing 600 alone does not reprice. The layout pass a closing keyboard would cause does,
        // after which the third price reads ¥600 and the fourth ¥155.
        d.findViewById(android.R.id.content).requestLayout();
        settle();
        assertEquals("¥600", ((TextView) mode.findViewById(R.id.txt_price3)).getText().toString());
        assertEquals("¥155", ((TextView) mode.findViewById(R.id.txt_price4)).getText().toString());
    }
}

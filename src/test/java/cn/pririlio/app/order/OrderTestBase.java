package cn.pririlio.app.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Store;
import cn.pririlio.app.AppTest;
import cn.pririlio.app.R;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.entity.hotel.HotelOrderResult;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;

/** Helpers of the booking and order tests. */
public abstract class OrderTestBase extends AppTest {

    protected static final String PHONE = "13900000077";

    /** The Intent DetailHotelActivity.toHotelOrderAct builds for a rate plan. */
    protected Intent bookingIntent(String hotel, String room, String plan, String price) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHotelOrderActivity.class);
        intent.putExtra("hotel_eid", hotel);
        intent.putExtra("hotel_rid", room);
        intent.putExtra("hotel_pid", plan);
        intent.putExtra("hotel_sid", "3");
        intent.putExtra("rp_only_code", "");
        intent.putExtra("price", price);
        intent.putExtra("is_only_xunjia", false);
        intent.putExtra("is_show_xunjia", true);
        intent.putExtra("is_standard", 1);
        return intent;
    }

    /** Lets the looper and the server run until ok holds (at most 20 s; the asserts then tell). */
    protected void waitUntil(BooleanSupplier ok) {
        for (int i = 0; i < 400 && !ok.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        settle();
    }

    /** Waits until the screen's view with this id shows some text (its data has loaded). */
    protected <T extends Activity> T loaded(T activity, int id) {
        waitUntil(() -> text(activity, id).length() > 0);
        return activity;
    }

    /** Runs a step and waits until it shows a toast or a dialog, or closes the screen. */
    protected void answered(Activity activity, Runnable step) {
        int toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        step.run();
        waitUntil(() -> activity.isFinishing() || ShadowToast.shownToastCount() != toasts
                || ShadowDialog.getLatestDialog() != dialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    /** Opens the order form of plan 100111 (468 a night, 1001 北京国贸商务酒店). */
    protected DetailHotelOrderActivity openForm() {
        return loaded(launch(DetailHotelOrderActivity.class, bookingIntent("1001", "10011", "100111", "468")), R.id.txt_tittle);
    }

    protected void guest(Activity form, int row, String name) {
        LinearLayout rows = form.findViewById(R.id.layout_info);
        ((EditText) rows.getChildAt(row).findViewById(R.id.edt_person_name)).setText(name);
    }

    /** Sets the invoice choice to "暂不开票" through FaPiaoTypeDialog. */
    protected void noInvoice(Activity form) {
        click(form, R.id.txt_kaipiao_type);
        clickDialog(R.id.layout_2);
        clickDialog(R.id.txt_sure);
    }

    /** Taps submit; between 0:00 and 6:00 the form first asks to confirm the check-in time. */
    protected void submit(Activity form) {
        answered(form, () -> click(form, R.id.txt_tijiao));
        if ("入住提醒".equals(dialogText(R.id.my_alert_title)) && ShadowDialog.getLatestDialog().isShowing()) {
            answered(form, () -> clickDialog(R.id.my_alert_positive));
        }
    }

    /** Turns the first wheel of the open wheel dialog (WheelHelper) to index. */
    protected void wheel(int index) {
        ((cn.pririlio.app.widget.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel1)).setCurrentItem(index);
    }

    /** A coupon held by the user, valid from yesterday for a month; status 0 unused. */
    protected String coupon(String uid, int type, String money, int minPrice, int status) {
        Store s = server.store();
        JsonObject c = new JsonObject();
        String id = s.nextId("user_coupons");
        c.addProperty("id", id);
        c.addProperty("user_id", uid);
        c.addProperty("title", "测试券" + id);
        c.addProperty("money", money);
        c.addProperty("discount_type", type);
        c.addProperty("min_price_limit", String.valueOf(minPrice));
        c.addProperty("start_date", LocalDate.now().minusDays(1).toString());
        c.addProperty("end_date", LocalDate.now().plusDays(30).toString());
        c.addProperty("status", status);
        s.table("user_coupons").add(c);
        return id;
    }

    /** Books a plan of hotel 1001 from today as the order form sends it; answers the order id. */
    protected String book(String plan, int rooms, boolean enquiry) {
        String in = LocalDate.now().toString();
        String out = LocalDate.now().plusDays(1).toString();
        String room = plan.substring(0, 5);
        StringBuilder names = new StringBuilder("张三");
        for (int i = 1; i < rooms; i++) {
            names.append(",李").append(i);
        }
        final String[] id = new String[1];
        new HotelService(RuntimeEnvironment.getApplication()).doHotelOrder("1001_" + room + "_" + plan + "_" + in + "_" + out,
                "", names.toString(), "", "" + rooms, PHONE, "18:00", "", "2", "", "", "", "0,0,0,0", "", "", "", "", "", "", "1",
                enquiry ? "1" : "", new HttpCallback<HotelOrderResult>() {
                    @Override
                    public void success(HotelOrderResult result) {
                        id[0] = result.getOrder_id();
                    }

                    @Override
                    public void error(Exception e) {
                        throw new AssertionError(e.getMessage());
                    }
                });
        settle();
        return id[0];
    }

    protected JsonObject order(String id) {
        return server.store().find("orders", "id", id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the latest dialog's view with this id (MyAlertDialog: my_alert_msg). */
    protected String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView view = d == null ? null : (TextView) d.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Delivers the result the started screen set back to the screen that started it. */
    protected void returnResult(Activity from, Activity to) {
        Shadows.shadowOf(from).receiveResult(to.getIntent(), Shadows.shadowOf(to).getResultCode(), Shadows.shadowOf(to).getResultIntent());
        settle();
    }

    /** The title of tab i of a flyco CommonTabLayout. */
    protected String tabTitle(View tabLayout, int i) {
        View tab = ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i);
        return ((TextView) tab.findViewById(com.flyco.tablayout.R.id.tv_tab_title)).getText().toString();
    }

    /** Clicks tab i of a flyco CommonTabLayout. */
    protected void tab(View tabLayout, int i) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(i).performClick();
        settle();
    }

    protected List<JsonObject> orders(String uid) {
        return server.store().where("orders", "user_id", uid);
    }

    protected JsonObject lastOrder(String uid) {
        List<JsonObject> all = orders(uid);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }
}

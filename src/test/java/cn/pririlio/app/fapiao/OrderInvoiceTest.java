/*
 * Covers invoice screens outside the merge flow: the booking form's invoice choice and remark
 * picker, FaPiaoBuActivity's single-order request, and the title assistant with its card detail.
 * Screens are launched directly with their extras after signIn, and pickers return through
 * handBack. Submitted requests are checked in the server store's invoices and orders tables. The
 * card's QR code is decoded with ZXing and compared with a URL on the test server.
 */
package cn.pririlio.app.fapiao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.fapiao.FaPiaoAddActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoBeizhuActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoBuActivity;
import cn.pririlio.app.activity.fapiao.FaPiaoZhuShouActivity;
import cn.pririlio.app.activity.hotel.DetailHotelOrderActivity;
import cn.pririlio.app.utils.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Invoices at booking (choice, remark), the later request for one order, and the title cards with QR code. */
public class OrderInvoiceTest extends FaPiaoBase {

    /** The order form of plan 100111 of hotel 1001, as DetailHotelActivity opens it. */
    private Activity bookingForm() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailHotelOrderActivity.class)
                .putExtra("hotel_eid", "1001").putExtra("hotel_rid", "10011").putExtra("hotel_pid", "100111")
                .putExtra("hotel_sid", "3").putExtra("rp_only_code", "").putExtra("price", "468")
                .putExtra("is_only_xunjia", false).putExtra("is_show_xunjia", true).putExtra("is_standard", 1);
        return launch(DetailHotelOrderActivity.class, intent);
    }

    /**
     * Opens the invoice-type dialog, taps the option with the given layout id, and confirms.
     * bookingInvoiceChoice shows that layout_2 declines an invoice and layout_1 chooses automatic
     * issuing.
     */
    private void chooseKaiPiao(Activity form, int layoutId) {
        click(form, R.id.txt_kaipiao_type);
        Dialog d = dialog();
        clickIn(d, layoutId);
        clickIn(d, R.id.txt_sure);
    }

    /** The booking's invoice choice shows or hides the invoice fields. */
    @Test
    public void bookingInvoiceChoice() {
        Activity form = bookingForm();
        chooseKaiPiao(form, R.id.layout_2);
        assertEquals("暂不开票", text(form, R.id.txt_kaipiao_type));
        // Declining an invoice hides the whole invoice block; choosing automatic issuing shows it
        // again.
        assertEquals(View.GONE, form.findViewById(R.id.layout_fapiao).getVisibility());
        chooseKaiPiao(form, R.id.layout_1);
        assertEquals("自动开具发票", text(form, R.id.txt_kaipiao_type));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layout_fapiao).getVisibility());
    }

    /** The remark picker (booking) takes the searched dates; reopened, it shows the choice again. */
    @Test
    public void bookingRemarkPicker() {
        Activity form = bookingForm();
        chooseKaiPiao(form, R.id.layout_1);
        click(form, R.id.txt_fapiao_beizhu);
        Activity pick = next(form);
        assertTrue(pick instanceof FaPiaoBeizhuActivity);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // The expected dates come from the shared search state in Constant, the same days the
        // picker reads, so the test does not hard-code a date.
        String dates = f.format(Constant.allSeachData.getCalendarSelectDay().getFirstSelectDay().toDate()) + "入住,"
                + f.format(Constant.allSeachData.getCalendarSelectDay().getLastSelectDay().toDate()) + "离店";
        assertEquals(dates, text(pick, R.id.txt_time));
        click(pick, R.id.txt_time);
        click(pick, R.id.txt_nozhuanpiao);
        // Tapping the dates and the no-special-invoice option appends both to the content, joined
        // by commas.
        assertEquals(dates + ",无专票", text(pick, R.id.txt_content));
        click(pick, R.id.txt_complete);
        handBack(form, pick);
        assertEquals("日期,无专票", text(form, R.id.txt_fapiao_beizhu));
        click(form, R.id.txt_fapiao_beizhu);
        Activity again = next(form);
        // On reopening, the earlier choice is restored: the dates option is selected and the
        // content text is unchanged.
        assertTrue(again.findViewById(R.id.txt_time).isSelected());
        assertEquals(dates + ",无专票", text(again, R.id.txt_content));
    }

    /** The later request for one order (its button is hidden in the order list): title required, then sent. */
    @Test
    public void laterRequestForOneOrder() {
        signIn();
        Activity bu = launch(FaPiaoBuActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaPiaoBuActivity.class)
                .putExtra("order_id", "900006"));
        assertEquals("北京差旅通酒店管理有限公司", text(bu, R.id.txt_fapiao_from));
        // The amount shows 1872.0 with its basis of 2 nights by 2 rooms.
        assertEquals("1872.0元（2晚*2间）", text(bu, R.id.txt_fapiao_jine));
        click(bu, R.id.txt_submit);
        // A submit before any title is picked is refused with a toast, before anything is sent.
        assertEquals("开发票需要有发票信息哦", toast());
        click(bu, R.id.txt_fapiao_xinxi);
        chooseTitle(bu, 0);
        click(bu, R.id.txt_fapiao_type);
        // Wheel row 2 of the type dialog is the electronic special invoice, stored below as
        // invoice_type 6.
        wheel(2);
        assertEquals("增值税电子专票", text(bu, R.id.txt_fapiao_type));
        click(bu, R.id.txt_submit);
        // Confirming the dialog finishes the screen. The new request is the last row of invoices,
        // with kind bukai, and the order becomes invoiced.
        clickIn(dialog(), R.id.my_alert_positive);
        assertTrue(bu.isFinishing());
        List<JsonObject> reqs = server.store().table("invoices");
        JsonObject req = reqs.get(reqs.size() - 1);
        assertEquals("bukai", req.get("kind").getAsString());
        assertEquals("6", req.get("invoice_type").getAsString());
        assertEquals(1, find("orders", "id", "900006").get("is_invoiced").getAsInt());
    }

    /** The invoice assistant (its host tab is never created) shows the titles as cards. */
    @Test
    public void assistantShowsTitleCards() {
        signIn();
        Activity cards = launch(FaPiaoZhuShouActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaPiaoZhuShouActivity.class));
        assertEquals(2, rows(cards, R.id.layout));
        // The tax number is shown in groups of five characters separated by two spaces.
        assertEquals("91110  108MA  00STA  R1A", ((TextView) row(cards, R.id.layout, 0).findViewById(R.id.txt_shuihao)).getText().toString());
        click(cards, R.id.img_add);
        assertEquals(FaPiaoAddActivity.class.getName(), Shadows.shadowOf(cards).getNextStartedActivity().getComponent().getClassName());
    }

    /** One card with its bank details and a QR code of the title's page. */
    @Test
    public void cardDetailShowsQrCodeOfTheTitle() throws Exception {
        signIn();
        Activity cards = launch(FaPiaoZhuShouActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaPiaoZhuShouActivity.class));
        clickRow(cards, R.id.layout, 0, R.id.layout_base);
        Activity card = next(cards);
        assertEquals("北京星辰科技有限公司", text(card, R.id.txt_title));
        // The bank account uses the same grouping, and here the last group is followed by trailing
        // spaces.
        assertEquals("11090  00000  00001  ", text(card, R.id.txt_bank_num));
        assertEquals("招商银行北京分行", text(card, R.id.txt_kaihu));
        // The drawable's pixels are copied into an int array for ZXing. The PURE_BARCODE hint
        // suits an image that holds only the generated code.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_ma)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The code holds the title's page on the test server, with id 1 for the first card.
        assertEquals(server.baseUrl() + "/static/invoice_title.html?id=1", url);
    }
}

/*
 * Covers the withdrawal channel dialog opened from the home screen and the bank withdrawal screen.
 * openChannelDialog keeps the MainActivity in the main field so that later checks can read the
 * intents it starts. openWithdrawal launches the withdrawal screen directly with a balance, and
 * chooseCard picks the seeded card through the card list in choose mode. The tests check
 * screen-side amount validation, the server check against the stored balance, and the stored
 * result after a successful withdrawal.
 */
package cn.pririlio.app.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.MainActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.activity.fragment.FragmentAA;
import cn.pririlio.app.activity.main.BankMainActivity;
import cn.pririlio.app.activity.main.BankTiXianActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The withdrawal channel dialog and the withdrawal to a bank card. */
public class WithdrawTest extends MiscBase {

    /**
     * Set by every openChannelDialog call; nextIntent(main) reads the started intents of the most
     * recent home screen.
     */
    private MainActivity main;

    private Dialog openChannelDialog() {
        // Opens a new home screen each time, so calling this twice in one test leaves main
        // pointing at the second one.
        main = openMain();
        click(fragment(main, FragmentAA.class), R.id.layout_11);
        return dialog();
    }

    /** The withdrawal screen as the channel dialog starts it, for a balance of money. */
    private BankTiXianActivity openWithdrawal(float money) {
        // The balance goes in under the key money_keti as a float; this value is what the
        // withdraw-all button later fills in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BankTiXianActivity.class).putExtra("money_keti", money);
        return launch(BankTiXianActivity.class, intent);
    }

    /** Picks the first card through the card list in choose mode. */
    private void chooseCard(BankTiXianActivity screen) {
        click(screen, R.id.txt_bank_daozhang);
        Activity list = next(screen);
        assertTrue(list instanceof BankMainActivity);
        ((LinearLayout) list.findViewById(R.id.layout)).getChildAt(0).findViewById(R.id.layout_base).performClick();
        settle();
        assertTrue(list.isFinishing());
        deliverResult(screen, list);
    }

    @Test
    public void theBankChannelOpensTheWithdrawalWithTheServerBalance() {
        login(PHONE);
        Dialog d = openChannelDialog();
        assertTrue(d.isShowing());
        // Selects the bank channel before confirming; the dialog closes and starts the withdrawal
        // screen.
        click(d.getWindow().getDecorView(), R.id.layout_bank);
        click(d.getWindow().getDecorView(), R.id.txt_sure);

        assertFalse(d.isShowing());
        Intent next = nextIntent(main);
        assertEquals(BankTiXianActivity.class.getName(), next.getComponent().getClassName());
        // The amount passed on comes from the server balance of the seeded user, 268.50, compared
        // as a float with a small tolerance.
        assertEquals(268.5f, next.getFloatExtra(BankTiXianActivity.PARAMS_MONEY_SHOW, 0), 0.001f);
    }

    @Test
    public void theChannelDialogNeedsTheAgreementAndWeChatAndLinksTheAgreement() {
        login(PHONE);
        Dialog d = openChannelDialog();
        android.view.View root = d.getWindow().getDecorView();
        // The agreement box starts checked, so the first tap clears it and confirming is refused
        // with a toast while the dialog stays open.
        click(root, R.id.img_check);
        click(root, R.id.txt_sure);
        assertEquals("请阅读并同意《灵活就业合作伙伴协议》后再提现。", toast());
        assertTrue(d.isShowing());

        // Checking it again gets past the agreement, and the confirm then stops at the next
        // requirement with a different toast.
        click(root, R.id.img_check);
        click(root, R.id.txt_sure);
        assertEquals("请先安装微信后进行操作！", toast());

        // A new dialog on a new home screen, so the link's intent is read from the new main.
        Dialog again = openChannelDialog();
        click(again.getWindow().getDecorView(), R.id.txt_xieyi);
        Intent page = nextIntent(main);
        assertEquals(WapActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.travel-app.example/app/yunAgreement.html", page.getStringExtra("url"));
    }

    @Test
    public void aWithdrawalToTheChosenCardLowersTheBalance() {
        login(PHONE);
        BankTiXianActivity screen = openWithdrawal(268.5f);
        chooseCard(screen);
        // After the card is chosen, the label shows the bank name followed by the last four
        // digits.
        assertEquals("招商银行(尾号6789)", text(screen, R.id.txt_bank_daozhang));

        type(screen, R.id.edt_tixian_money, "100");
        click(screen, R.id.txt_submit);
        assertEquals("提现申请已提交，具体到账时间以银行时间为主。", text(dialog().getWindow().getDecorView(), R.id.my_alert_msg));
        clickDialog(R.id.my_alert_positive);
        assertTrue(screen.isFinishing());
        // The balance drops by the amount: 268.50 - 100 = 168.50, stored with two decimals.
        assertEquals("168.50", str(user(PHONE), "money"));
        // Row 1 is the new withdrawal, after the one already in the store, and its amount is
        // stored as 100.00.
        assertEquals("100.00", str(rows("withdrawals", "10001").get(1), "money"));
    }

    @Test
    public void amountsAreCheckedOnTheScreenAndAgainstTheServerBalance() {
        login(PHONE);
        BankTiXianActivity screen = openWithdrawal(268.5f);
        type(screen, R.id.edt_tixian_money, "50");
        click(screen, R.id.txt_submit);
        // With no card chosen, the card check comes first, even for a valid amount.
        assertEquals("请选择到账银行卡", toast());

        chooseCard(screen);
        // A lone decimal point counts as no amount at all.
        type(screen, R.id.edt_tixian_money, ".");
        click(screen, R.id.txt_submit);
        assertEquals("请输入提现金额", toast());
        // 9.99 is below the 10 minimum per withdrawal.
        type(screen, R.id.edt_tixian_money, "9.99");
        click(screen, R.id.txt_submit);
        assertEquals("单笔提现金额需要大于10元", toast());
        // 268.51 exceeds the 268.5 the screen was given by 0.01.
        type(screen, R.id.edt_tixian_money, "268.51");
        click(screen, R.id.txt_submit);
        assertEquals("输入金额超过可提现金额", toast());

        // the balance shown is stale: another withdrawal took money meanwhile
        user(PHONE).addProperty("money", "200.00");
        // Withdraw-all fills in the balance from the intent, 268.5, not the new server value.
        click(screen, R.id.txt_tixian_all);
        assertEquals("268.5", text(screen, R.id.edt_tixian_money));
        click(screen, R.id.txt_submit);
        // The server refuses with its own balance in the message, and the stored balance stays
        // untouched.
        assertEquals("提现金额超过可提现余额200.00元", toast());
        assertFalse(screen.isFinishing());
        assertEquals("200.00", str(user(PHONE), "money"));

        // Withdrawing exactly the remaining 200 is accepted and leaves 0.00.
        type(screen, R.id.edt_tixian_money, "200");
        click(screen, R.id.txt_submit);
        clickDialog(R.id.my_alert_positive);
        assertEquals("0.00", str(user(PHONE), "money"));
    }
}

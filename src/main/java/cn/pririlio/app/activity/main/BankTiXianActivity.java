/*
 * Withdrawal form. It shows the available amount passed in, lets the user pick a destination card
 * through BankMainActivity in choose mode, and submits a withdrawal request after local checks.
 * The card id arrives through onActivityResult. The amount is typed in or filled with the full
 * available amount.
 */
package cn.pririlio.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.bank.BankItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.ZUtil;

public class BankTiXianActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key for a float; when it is missing the amount is 0, and then every amount of 10 or
     * more fails the upper-limit check in doSubmit.
     */
    public static final String PARAMS_MONEY_SHOW = "money_keti";

    private HotelService mService;


    /**
     * Empty until a card is chosen; doSubmit refuses to send while it is empty.
     */
    private String bankcard_id = "";
    private float money_keti = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_tixian);
        mService = new HotelService(this);
        money_keti = fromIntent.getFloatExtra(PARAMS_MONEY_SHOW, 0);
        initView();
    }

    private void initView() {
        ZUtil.setTextOfTextView(findViewById(R.id.txt_ketixian), "可提现" + money_keti + "积分，");
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_bank_daozhang).setOnClickListener(this);
        findViewById(R.id.txt_tixian_all).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
    }


    /**
     * Checks run in order: card chosen, amount entered, amount numeric, at least 10, not above the
     * available amount. With 50 available, "5" fails the minimum, "60" fails the upper limit and
     * "20" is sent. The raw string, not the parsed float, goes to the service.
     */
    private void doSubmit() {
        String money = ((EditText)findViewById(R.id.edt_tixian_money)).getText().toString();

        if (ZUtil.isNullOrEmpty(bankcard_id)) {
            showToast("请选择到账银行卡");
            return;
        }
        if (ZUtil.isNullOrEmpty(money)) {
            showToast("请输入提现金额");
            return;
        }
        float amount;
        try {
            amount = Float.parseFloat(money);
        } catch (NumberFormatException e) {
            showToast("请输入提现金额");
            return;
        }
        // Only amounts below 10 are rejected, so 10 itself passes.
        if (amount < 10) {
            showToast("单笔提现金额需要大于10元");
            return;
        }
        if (amount > money_keti) {
            showToast("输入金额超过可提现金额");
            return;
        }

        mService.doTiXianShenQing(bankcard_id, money, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString entityString) {
                // Reports that the request was submitted; arrival time depends on the bank.
                showMessageGobackDialog("温馨提示", "提现申请已提交，具体到账时间以银行时间为主。");
            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ibtn_reback://---------------------------------------------------------------返回
                goback();
                break;

            case R.id.txt_submit:
                doSubmit();
                break;

            case R.id.txt_tixian_all:
                // Fills in the float's string form, so 50.0 gives "50.0", which parses back to the
                // same value and passes the upper-limit check.
                ZUtil.setTextOfEditText(findViewById(R.id.edt_tixian_money), money_keti + "");
                break;

            case R.id.txt_bank_daozhang:
                Intent intent = new Intent(this, BankMainActivity.class);
                intent.putExtra(BankMainActivity.PARAMS_FAPIAO_IS_CHOOSE, true);
                // In choose mode BankMainActivity returns the tapped card under the "BankItem"
                // extra.
                startActivityForResult(intent, 10001);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is read only on RESULT_OK for this request; the card's my_bank_name is shown on the
        // picker field and its id kept for submission.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            BankItem bankItem = (BankItem) data.getSerializableExtra("BankItem");
            ((TextView) findViewById(R.id.txt_bank_daozhang)).setText(bankItem.getMy_bank_name());
            bankcard_id = bankItem.getId();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Form for adding or editing a bank card. When the launching intent carries an existing card, its
 * fields fill the form and its id is kept; otherwise the id stays empty. The list of banks is
 * fetched on start so the bank field can open a wheel picker, and a pick sets both the shown name
 * and the matching code. Saving sends the form text plus the picked name and code through the
 * hotel service, and on success returns RESULT_OK with the launching intent so the caller reloads.
 */
package cn.pririlio.app.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.bank.BankChooseItem;
import cn.pririlio.app.entity.bank.BankItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.WheelHelper;
import cn.pririlio.app.utils.ZUtil;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddBankActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the serializable BankItem to edit; BankMainActivity puts it when a card
     * is tapped outside choose mode.
     */
    public static final String PARAMS_BANK_ITEM = "bank_item";
    private HotelService mService;

    private BankItem item;

    private EditText edt_name, edt_shenfenzheng, edt_kaihuhang, edt_kahao;

    /**
     * Empty for a new card and set from the passed item when editing; the same addBank call is
     * made in both cases with whatever value this holds.
     */
    private String id = "";
    /**
     * bank_code and bank_name are kept apart from the text view and change only through the
     * prefill or the wheel picker, not by typing.
     */
    private String bank_code = "";
    private String bank_name = "";
    private TextView txt_yinhang;

    /**
     * Null until getAllBankList succeeds; the bank field click checks for null or empty and
     * fetches again.
     */
    private List<BankChooseItem> mBankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        mService = new HotelService(this);
        // Null when opened from the new-card button, which puts no extra, so the form starts
        // empty.
        item = (BankItem) fromIntent.getSerializableExtra(PARAMS_BANK_ITEM);
        initView();
    }

    private void initView() {
        edt_name = findViewById(R.id.edt_name);
        edt_shenfenzheng = findViewById(R.id.edt_shenfenzheng);
        edt_kaihuhang = findViewById(R.id.edt_zhihang);
        edt_kahao = findViewById(R.id.edt_kahao);
        txt_yinhang = findViewById(R.id.txt_yinhang);

        if (item != null) {
            id = item.getId();
            edt_name.setText(item.getName());
            edt_shenfenzheng.setText(item.getId_card());
            txt_yinhang.setText(item.getBank_name());
            edt_kaihuhang.setText(item.getBranch_name());
            edt_kahao.setText(item.getBank_no_all());
            bank_code = item.getBank_code();
            bank_name = item.getBank_name();
        }
        // Fetched in both modes, since the picker needs the list even when a bank is already
        // filled in.
        getAllBankList();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        txt_yinhang.setOnClickListener(this);
    }

    private void getAllBankList() {
        mService.getAllBankList(new HttpCallback<List<BankChooseItem>>() {
            @Override
            public void success(List<BankChooseItem> list) {
                // index1 from the wheel is used to index this list, so the strings given to the
                // wheel must keep this order.
                mBankList = list;
            }

            @Override
            public void error(Exception e) {

            }
        });
    }


    private void doSave() {
        String name = edt_name.getText().toString();
        String shenfenzheng = edt_shenfenzheng.getText().toString();
        String kaihuhang = edt_kaihuhang.getText().toString();
        String kahao = edt_kahao.getText().toString();

        // addBank is called right after this, whatever the dialog shows.
        showMessageTitleDialog(
                getResources().getString(R.string.tip_title),
                "name--" + name + "\n" +
                        "sfz--"  + shenfenzheng + "\n" +
                        "kaihuhang--" + kaihuhang + "\n" +
                        "kahao--" + kahao + "\n" +
                        " yinhang--" + bank_name + "\n" +
                        "bank_code--" + bank_code);

        // Argument order differs from the form: id, name, ID number, bank name, bank code, card
        // number, then branch.
        mService.addBank(id, name, shenfenzheng, bank_name, bank_code, kahao, kaihuhang, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString entityString) {
                // Hands back the intent it was started with; the caller looks only at RESULT_OK
                // and its request code.
                gobackWithResult(RESULT_OK, fromIntent);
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

            case R.id.txt_save:
                doSave();
                break;

            case R.id.txt_yinhang:
                // The picker opens only with at least one bank loaded.
                if (mBankList != null && mBankList.size() > 0) {
                    WheelHelper.showWheelDialog(this, changeListToStrings3(mBankList), null, null, null, null, getResources().getString(R.string.choose_bank),
                            new WheelHelper.onWheelIndexListener() {
                                @Override
                                public void onOK(String name, int index1, int index2, int index3, int index4, int index5) {
                                    bank_name = name;
                                    // name is the string the wheel shows; index1, its position in
                                    // the first column, finds the same entry's code in mBankList.
                                    bank_code = mBankList.get(index1).getCode();
                                    ZUtil.setTextOfTextView(txt_yinhang, bank_name);
                                }
                            });
                }else {
                    // Starts a new fetch and asks the user to try again, as the list has not
                    // loaded yet.
                    getAllBankList();
                    showToast("抱歉，数据暂未加载出来，请重试！");
                }
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Form for creating or editing one address. When the launching intent carries an AddressItem, the
 * fields are prefilled and that item's id is sent on save. Otherwise the fields start blank and an
 * empty id is sent. Saving requires four non-empty text fields, shows a progress dialog, and calls
 * HotelService.addAddressInfo. On success the screen returns RESULT_OK, and on error it shows the
 * exception message. Tapping the area field opens a city wheel dialog, whose list is parsed from a
 * JSON asset read by getJson.
 */
package cn.pririlio.app.activity.me;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.city.WheelOne;
import cn.pririlio.app.entity.me.AddressItem;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.HotelService;
import cn.pririlio.app.utils.GsonHelper;
import cn.pririlio.app.utils.WheelCityHelper;
import cn.pririlio.app.utils.ZUtil;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 保存或修改地址信息
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the AddressItem to edit; AddressMainActivity uses it when opening a row for
     * editing.
     */
    public static final String PARAMS_ADDRESS_ITEM = "address_item";
    private HotelService mService;
    /**
     * Null in create mode; non-null means the form edits this item.
     */
    private AddressItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        mService = new HotelService(this);
        // An absent extra leaves item null, which selects create mode.
        item = (AddressItem) fromIntent.getSerializableExtra(PARAMS_ADDRESS_ITEM);
        initView();
    }

    private void initView() {
        // In edit mode each field is prefilled from item. An is_default of 1 checks the switch,
        // and any other value leaves it off.
        if (item != null) {
            ((EditText) findViewById(R.id.edt_name)).setText(item.getName());
            ((EditText) findViewById(R.id.edt_phonenum)).setText(item.getPhone());
            ((TextView) findViewById(R.id.txt_quyu)).setText(item.getArea());
            ((EditText) findViewById(R.id.edt_address_detail)).setText(item.getAddress());
            ((Switch) findViewById(R.id.switch_default)).setChecked(item.getIs_default() == 1);
        }
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_save).setOnClickListener(this);
        findViewById(R.id.txt_quyu).setOnClickListener(this);
    }

    private void addAddress() {
        String name = ((EditText) findViewById(R.id.edt_name)).getText().toString();
        String phone = ((EditText) findViewById(R.id.edt_phonenum)).getText().toString();
        String addressDetail = ((EditText) findViewById(R.id.edt_address_detail)).getText().toString();
        String city = ((TextView) findViewById(R.id.txt_quyu)).getText().toString();
        boolean isDefault = ((Switch) findViewById(R.id.switch_default)).isChecked();
        // Name, phone, detail and area must all be non-empty, or the save stops with a toast. The
        // default switch is not checked.
        if (ZUtil.isNullOrEmpty(name)
                || ZUtil.isNullOrEmpty(phone)
                || ZUtil.isNullOrEmpty(addressDetail)
                || ZUtil.isNullOrEmpty(city)) {
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }
        showProgressDialog(this, "正在保存信息");
        // Sends item's id when editing and an empty string when creating. The switch is sent as
        // "1" when on and "0" when off.
        mService.addAddressInfo(item != null ? item.getId() : "", name, phone, city,
                addressDetail, isDefault ? "1" : "0", new HttpCallback<EntityString>() {
                    @Override
                    public void success(EntityString result) {
                        closeProgressDialog();
                        // Returns the launching intent as the result data; AddressMainActivity
                        // reloads its list when it sees RESULT_OK.
                        gobackWithResult(RESULT_OK, fromIntent);
                    }

                    @Override
                    public void error(Exception e) {
                        // The progress dialog is closed in both branches, so a failed request
                        // never leaves it showing.
                        closeProgressDialog();
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.txt_save:
                addAddress();
                break;
            case R.id.txt_quyu:
                // The city list is parsed from the dialog_city.json asset on every tap. The
                // anonymous TypeToken keeps the List<WheelOne> element type for Gson.
                List<WheelOne> list = GsonHelper.getGson().fromJson(getJson("dialog_city.json", this),
                        new TypeToken<List<WheelOne>>() {
                        }.getType());
                WheelCityHelper.showWheelDialog(this, "选择城市", list,
                        new WheelCityHelper.onWheelCityIndexListener() {
                            @Override
                            public void onOK(String txt) {
                                // The chosen text replaces the area field, which addAddress later
                                // reads as the city.
                                ZUtil.setTextOfTextView(findViewById(R.id.txt_quyu),
                                        txt);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads a whole asset as one string, joining lines with no separator; for JSON this is
     * harmless, since newlines are only whitespace. On an IOException it prints the trace and
     * returns whatever was read, which may be an empty string.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // bf stays null if opening the asset failed. Otherwise the reader is closed here,
            // whether or not reading succeeded.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

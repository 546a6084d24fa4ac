/*
 * Collects a name and an 18-character ID number, prefilled from intent extras when present, and
 * checks both on submit before starting the face verification web page with them appended to its
 * URL. Submit trims the name, and trims and upper-cases the ID number, then needs a non-empty name
 * and an ID that passes isValidIdNumber. On success it starts the page, closes the screen
 * registered as "CameraExpActivity" in ExampleApplication, and finishes itself. The back button
 * only finishes.
 */
package cn.pririlio.app.aiface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.AiFaceWapActivity;
import cn.pririlio.app.service.ServiceUrl;
import cn.pririlio.app.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Manual ID entry: the holder's name and 18-digit ID number, checked (format and check digit),
 * then handed on to the face verification page. Optional extras "name" and "id_number" prefill
 * the fields (from the OCR step).
 */
public class IdCardInputActivity extends BaseActivity implements View.OnClickListener {

    public static final String PARAMS_NAME = "name";
    public static final String PARAMS_ID_NUMBER = "id_number";

    /**
     * Weight of each of the first 17 digits in the check sum; weight i multiplies character i.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11: remainder 0 maps to '1', 2 maps to 'X' and 10 maps to
     * '2'.
     */
    private static final String ID_CHECK_CODES = "10X98765432";

    private EditText edt_name;
    private EditText edt_id_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_input);
        initView();
    }

    private void initView() {
        edt_name = findViewById(R.id.edt_name);
        edt_id_card = findViewById(R.id.edt_id_card);
        String name = getIntent().getStringExtra(PARAMS_NAME);
        String idNumber = getIntent().getStringExtra(PARAMS_ID_NUMBER);
        if (!TextUtils.isEmpty(name)) {
            edt_name.setText(name);
        }
        if (!TextUtils.isEmpty(idNumber)) {
            edt_id_card.setText(idNumber);
        }
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.txt_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_reback:
                finish();
                break;
            case R.id.txt_submit:
                doSubmit();
                break;
        }
    }

    private void doSubmit() {
        String name = edt_name.getText().toString().trim();
        // Upper-casing lets a typed lowercase "x" check character match 'X' in the pattern and in
        // ID_CHECK_CODES.
        String idNumber = edt_id_card.getText().toString().trim().toUpperCase(Locale.ROOT);
        if (TextUtils.isEmpty(name)) {
            showToast("请输入真实姓名");
            return;
        }
        if (!isValidIdNumber(idNumber)) {
            showToast("请输入正确的身份证号码");
            return;
        }
        Intent intent = new Intent(this, AiFaceWapActivity.class);
        // The name is URL-encoded because it may hold Chinese or other non-ASCII characters; the
        // ID number needs no encoding because validation leaves only digits and 'X'.
        intent.putExtra("url", ServiceUrl.WEB_SHIMING_RENZHENG + Constant.getUserId()
                + "&name=" + encode(name) + "&id_card=" + idNumber);
        intent.putExtra("title", "实名认证");
        startActivity(intent);
        // The capture screens are not needed once the page takes over.
        ExampleApplication.destroyActivity("CameraExpActivity");
        // Finishing after the page starts means going back from the page skips this screen.
        finish();
    }

    /**
     * 18 characters: 17 digits and a check character computed from them (ISO 7064 MOD 11-2).
     */
    static boolean isValidIdNumber(String idNumber) {
        // The pattern accepts only 17 digits followed by a digit or an uppercase X, so every
        // character the loop reads is a digit.
        if (idNumber == null || !idNumber.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the 18th character must be 'X'.
        return ID_CHECK_CODES.charAt(sum % 11) == idNumber.charAt(17);
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java runtime must support, so the fallback that returns the
            // raw value is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}

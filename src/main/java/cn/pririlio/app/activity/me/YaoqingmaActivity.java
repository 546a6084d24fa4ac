/*
 * Lets the user type an invitation code and submit it to the user service to claim a red packet.
 * initView pads the top bar for a transparent status bar, fills in the text on how to get a code,
 * and wires the back and submit buttons. doSubmit rejects empty input, then shows a progress
 * dialog that both the success and error callbacks close before showing a toast with the outcome.
 */
package cn.pririlio.app.activity.me;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.ZUtil;

public class YaoqingmaActivity extends BaseActivity implements View.OnClickListener {
    private UserService mService;
    private EditText edt_yqm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaoqingma);
        this.mService = new UserService(this);
        initView();
    }

    private void initView() {
        // Same status-bar handling as the other activities: on API 21 and later the top bar is
        // padded by the system status_bar_height so its content stays below the transparent bar.
        View layoutTop = findViewById(R.id.layout_top);
        if (Build.VERSION.SDK_INT >= 21) {
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int height = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
            layoutTop.setPadding(0, height, 0, 0);
        }
        edt_yqm=findViewById(R.id.edt_yqm);
        ZUtil.setTextOfTextView(findViewById(R.id.txt_rules),"亲！您可以通过以下途径获得红包口令：\n" +
                "1、在百度、头条、微信公众号等平台搜索趣出差获得红包口令。\n" +
                "2、添加趣出差客服微信获得红包口令！我们的客服人员会主动添加您的微信。\n" +
                "3、向趣出差用户索取红包口令！" );
        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        findViewById(R.id.img_submit).setOnClickListener(this);
    }

    private void doSubmit() {
        // The code is sent exactly as typed; only a null or empty value is stopped locally, with
        // the wrong-information toast.
        String code=edt_yqm.getText().toString();
        if (ZUtil.isNullOrEmpty(code)){
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }
        // The progress dialog is closed in both callbacks, so it never stays up after the request
        // finishes, whatever the outcome.
        showProgressDialog(this,"正在提交邀请码...");
        mService.getHongBaoByYQM(code, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {
                closeProgressDialog();
                showToast("红包已经发放，请在“优惠券”中查看");
            }

            @Override
            public void error(Exception e) {
                closeProgressDialog();
                // Shows the server's error message directly as the toast text.
                showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_reback:
                goback();
                break;
            case R.id.img_submit:
                doSubmit();
                break;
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

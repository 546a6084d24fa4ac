/*
 * Drives a login screen where the user enters a phone number and a code, ticks an agreement box,
 * and logs in through UserService. Tapping the request control checks the phone and starts a
 * 60-step DelayAction: its onStart sends the request, each tick shows the seconds left, and onStop
 * re-enables the control. Submitting checks both fields, then logs in at once or first shows
 * AgreeXieYiDialog if the box is unticked. On success the user info goes to the app's login
 * manager and the screen closes, through a coupon dialog when the result flags one, with the
 * bottom exit animation.
 */
package cn.pririlio.app.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.WapActivity;
import cn.pririlio.app.dialog.AgreeXieYiDialog;
import cn.pririlio.app.dialog.YHQDialog;
import cn.pririlio.app.entity.EntityString;
import cn.pririlio.app.entity.user.UserInfo;
import cn.pririlio.app.http.HttpCallback;
import cn.pririlio.app.service.UserService;
import cn.pririlio.app.utils.DelayAction;
import cn.pririlio.app.utils.SoftKeyboardUtil;
import cn.pririlio.app.utils.ZUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate before initView, since both the code request and the login call go
     * through it.
     */
    private UserService mService;
    private TextView txt_getyzm;
    private EditText edt_yzm;
    private EditText edt_phone;
    /**
     * Its selected state is the agreement flag that doSubmit reads; taps on it toggle the state.
     */
    private ImageView img_check;


    /**
     * Sent with every login call; no method in this class assigns code or channel_code, so login
     * always receives their initial values.
     */
    private String code = "";
    private String channel_code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mService = new UserService(this);

        initView();

    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets the layout draw under the status bar while keeping stable insets; the whole
            // block is limited to Lollipop and up because setStatusBarColor needs API 21.
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        // The view id is txt_getzym while the field is txt_getyzm, so onClick must switch on
        // R.id.txt_getzym to catch taps on this control.
        txt_getyzm = (TextView) findViewById(R.id.txt_getzym);
        edt_yzm = (EditText) findViewById(R.id.edt_yzm);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        img_check = (ImageView) findViewById(R.id.img_check);

        setListener();
    }

    private void setListener() {
        findViewById(R.id.ibtn_reback).setOnClickListener(this);
        txt_getyzm.setOnClickListener(this);
        img_check.setOnClickListener(this);
        findViewById(R.id.txt_login).setOnClickListener(this);
        findViewById(R.id.txt_xieyi).setOnClickListener(this);
        findViewById(R.id.txt_zhengce).setOnClickListener(this);
        edt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The line under the phone field takes the accent colour while focused and the
                // plain line colour otherwise; line_2 does the same for the code field below.
                findViewById(R.id.line_1).setBackgroundResource(hasFocus ? R.color.colorAccent : R.color.line);

            }
        });
        edt_yzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                findViewById(R.id.line_2).setBackgroundResource(hasFocus ? R.color.colorAccent : R.color.line);

            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ibtn_reback:
                goback();
                overridePendingTransition(0, R.anim.bottom_exit);
                break;
            case R.id.img_check:
                // Flips the selection, the same as setting it to !isSelected().
                img_check.setSelected(img_check.isSelected() ? false : true);
                break;
            case R.id.txt_getzym:
                daojishi();

                break;
            case R.id.txt_login:
                // The keyboard is hidden before validation, so it closes even when the form is
                // rejected.
                SoftKeyboardUtil.hideSoftKeyboard(this);
                doSubmit();
                break;
            case R.id.txt_xieyi:
                // Both links open WapActivity with a url and a title extra; the intent variable
                // declared here is reused by the next case because all switch cases share one
                // scope.
                Intent  intent = new Intent(this,WapActivity.class);
                intent.putExtra("url","https://m.app.example/app/protocol.html?app=1");
                intent.putExtra("title","服务协议");
                startActivity(intent);
                break;
            case R.id.txt_zhengce:
                 intent = new Intent(this,WapActivity.class);
                intent.putExtra("url","https://m.app.example/app/policy_and.html?app=1");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads the trimmed phone and code and rejects the form with one generic toast if either is
     * empty. The progress dialog is closed on both success and error, and an error shows the
     * exception message.
     */
    private void doSubmit() {
        final String phone = edt_phone.getText().toString().trim();

        final String yzm = edt_yzm.getText().toString().trim();
        //表单空验证
        if (ZUtil.isNullOrEmpty(phone) || ZUtil.isNullOrEmpty(yzm)) {
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }

        // An unticked box does not block login outright: the dialog's onSure ticks the box and
        // runs the same login call, while onExit only shows a toast and leaves the form as it is.
        if(!img_check.isSelected()){
            new AgreeXieYiDialog(this, R.style.dialog_center, new AgreeXieYiDialog.OnSureListener() {
                @Override
                public void onSure() {
                    // The box is unselected on this path, so the toggle selects it and a later
                    // submit skips the dialog.
                    img_check.setSelected(img_check.isSelected() ? false : true);
                    showProgressDialog(LoginActivity.this, getString(R.string.state_login));
                    mService.login(phone, yzm, code, channel_code, new HttpCallback<UserInfo>() {
                        @Override
                        public void success(final UserInfo result) {
                            closeProgressDialog();
                            doLoginSuccess(result);
                        }

                        @Override
                        public void error(Exception e) {
                            closeProgressDialog();
                            showToast(e.getMessage());

                        }
                    });

                }

                @Override
                public void onExit() {
                    showToast("请同意《服务协议》和《隐私政策》后登录");
                }
            }).show();

            // Stops the direct login below from also running while the dialog is open.
            return;
        }

        showProgressDialog(LoginActivity.this, getString(R.string.state_login));
        mService.login(phone, yzm, code, channel_code, new HttpCallback<UserInfo>() {
            @Override
            public void success(final UserInfo result) {
                closeProgressDialog();
                doLoginSuccess(result);
            }

            @Override
            public void error(Exception e) {
                closeProgressDialog();
                showToast(e.getMessage());

            }
        });

    }


    /**
     * Refuses to start without a phone number; otherwise each tap builds a new DelayAction of 60.
     * Disabling the control in onStart keeps further taps from starting a second countdown until
     * onStop enables it again.
     */
    private void daojishi() {
        final String phone = edt_phone.getText().toString().trim();
        if (ZUtil.isNullOrEmpty(phone)) {
            showToast(getResources().getString(R.string.tip_wrong_infomation));
            return;
        }
        DelayAction mDelayAction = new DelayAction(this, 60);
        mDelayAction.setOnTimeListener(new DelayAction.OnTimeListener() {
            @Override
            public void onStart() {
                txt_getyzm.setEnabled(false);
                getYZM(phone);

            }


            @Override
            public void onTime(int s) {
                // s counts elapsed steps: at s = 15 the label reads "45 s".
                txt_getyzm.setText(String.format("%s s", 60 - s));
                txt_getyzm.setTextColor(getResources().getColor(R.color.txt_gray_dark1));
            }

            @Override
            public void onStop() {
                txt_getyzm.setText(getString(R.string.get_yzm));
                txt_getyzm.setTextColor(getResources().getColor(R.color.colorAccent));
                txt_getyzm.setEnabled(true);

            }

        });

        mDelayAction.start();
    }

    /**
     * Success is ignored and only a failure is reported, as a toast. Nothing here stops the
     * countdown, so it keeps running after a failed request.
     */
    private void getYZM(String phone) {
        mService.getYZM(phone, new HttpCallback<EntityString>() {
            @Override
            public void success(EntityString result) {

            }

            @Override
            public void error(Exception e) {
                showToast(e.getMessage());
            }
        });
    }

    /**
     * Stores the user before any close, so the login state is set either way. When
     * is_new_user_coupon is 1, the main content is hidden, the status bar turns transparent, and
     * the screen closes only when YHQDialog reports its dismissal; any other value closes it at
     * once.
     */
    final void doLoginSuccess(final UserInfo result) {
        mApp.getLoginManager().setUserInfo(result);
        if (result.getIs_new_user_coupon() == 1) {
            findViewById(R.id.main).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                getWindow().getDecorView().setSystemUiVisibility(option);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            YHQDialog dialog = new YHQDialog(this, R.style.dialog_center, new YHQDialog.onDismissListener() {
                @Override
                public void onDismiss() {
                    goback();
                    overridePendingTransition(0, R.anim.bottom_exit);
                }
            });
            dialog.show();
        } else {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
        }
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // The back key is consumed and routed through goback with the exit animation; every other
        // key returns false without calling super.
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            goback();
            overridePendingTransition(0, R.anim.bottom_exit);
            return true;
        } else

            return false;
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

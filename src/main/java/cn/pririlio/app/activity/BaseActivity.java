/*
 * Shared base for the app's activities. onCreate stores the application and the starting Intent in
 * mApp and fromIntent for subclasses. The progress dialog is built on first use, reused after
 * that, and closed by goback and onDestroy. The dialog helpers return early once the screen is
 * finishing. doCheckLoginIntent sends the user to LoginActivity unless Constant reports a
 * signed-in user with a token.
 */
package cn.pririlio.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.user.LoginActivity;
import cn.pririlio.app.application.MyApplication;
import cn.pririlio.app.dialog.MyAlertDialog;
import cn.pririlio.app.entity.NameValue;
import cn.pririlio.app.entity.PublicData;
import cn.pririlio.app.entity.bank.BankChooseItem;
import cn.pririlio.app.utils.Constant;
import cn.pririlio.app.utils.NetworkUtil;

import java.util.List;

/**
 * Base of the app's screens: the application, the starting Intent, toasts, a progress dialog,
 * message dialogs, status-bar icon colour, going back and the login gate.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The running application cast to MyApplication; null until onCreate runs.
     */
    public MyApplication mApp;

    /** The Intent this screen was started with; set in onCreate. */
    protected Intent fromIntent;

    /**
     * Built lazily by showProgressDialog and kept for the life of the activity.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The last toast shown, kept so the next one can cancel it instead of queuing behind it.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so work that super.onCreate starts, such as restoring
        // fragments, already finds mApp and fromIntent.
        mApp = (MyApplication) getApplication();
        fromIntent = getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still up before the window goes away; a dialog left showing
        // on a destroyed activity leaks its window.
        closeProgressDialog();
        super.onDestroy();
    }

    protected void showToast(CharSequence text) {
        // A null text shows nothing and leaves any current toast on screen.
        if (text == null) {
            return;
        }
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Shows a modal progress dialog with the message, or updates the message when one is showing.
     */
    public void showProgressDialog(Context context, String message) {
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            // The context is used only when the dialog is first built, and null means this
            // activity. Later calls with a different context reuse the first dialog.
            mProgressDialog = new ProgressDialog(context == null ? this : context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Neither the back key nor a touch outside closes it; only closeProgressDialog does,
            // which goback and onDestroy call.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        // A second call while the dialog is showing only replaces the message.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A message with a "确定" button.
     */
    protected void showMessageDialog(String msg) {
        showMessageTitleDialog("提示", msg);
    }

    /**
     * A titled message with a "确定" button.
     */
    protected void showMessageTitleDialog(String title, String msg) {
        if (isFinishing()) {
            return;
        }
        new MyAlertDialog(this).builder()
                .setTitle(title)
                .setMsg(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * A titled message whose "确定" button leaves this screen.
     */
    protected void showMessageGobackDialog(String title, String msg) {
        if (isFinishing()) {
            return;
        }
        new MyAlertDialog(this).builder()
                .setTitle(title)
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goback();
                    }
                })
                .show();
    }

    /**
     * true: dark status-bar icons (for a light background); false: light icons.
     */
    protected void applyLightStatusBar(boolean light) {
        // The light-status-bar flag exists from API 23; on older systems the icons are left as
        // they are.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = getWindow().getDecorView();
        // Only this one bit is set or cleared; the decor view's other system UI flags are kept.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * true: dark status-bar font.
     */
    protected void applyDrakStatusBarFont(boolean dark) {
        // The same switch under another name: a dark font means the light-status-bar flag, so
        // dark=true sets it.
        applyLightStatusBar(dark);
    }

    public boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    /**
     * Starts the Intent when signed in, otherwise the login screen.
     */
    public void doCheckLoginIntent(Intent intent) {
        // Both the login flag and a non-empty token are needed. When either is missing, the given
        // Intent is dropped and only the login screen opens.
        if (!Constant.isLogin || Constant.getUserToken().isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            // The login screen slides in with bottom_enter, while this screen stays put with
            // do_nothing.
            overridePendingTransition(R.anim.bottom_enter, R.anim.do_nothing);
        } else {
            startActivity(intent);
        }
    }

    public void goback() {
        // Closes the dialog first so finishing does not leave it on screen.
        closeProgressDialog();
        finish();
    }

    public void gobackWithResult(int resultCode, Intent data) {
        // Without data, the result carries only the code.
        if (data == null) {
            setResult(resultCode);
        } else {
            setResult(resultCode, data);
        }
        goback();
    }

    public String[] changeListToStrings(List<PublicData.NameValue> list) {
        // Names come out in list order, and an empty list gives an empty array. The three
        // changeListToStrings methods differ only in the element type.
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getName();
        }
        return strings;
    }

    public String[] changeListToStrings2(List<NameValue> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getName();
        }
        return strings;
    }

    public String[] changeListToStrings3(List<BankChooseItem> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getName();
        }
        return strings;
    }
}

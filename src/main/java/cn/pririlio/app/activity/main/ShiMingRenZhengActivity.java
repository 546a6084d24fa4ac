/*
 * Screen that offers real-name verification. It is drawn edge to edge under a transparent status
 * bar. The close button leaves with an exit animation; the verify button opens AiFaceWapActivity
 * on a verification page for the current user id, with a title, and finishes this screen.
 */
package cn.pririlio.app.activity.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;
import cn.pririlio.app.activity.me.AiFaceWapActivity;
import cn.pririlio.app.utils.Constant;

public class ShiMingRenZhengActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming_renzheng);
        applyLightStatusBar(false);
        initView();
    }

    private void initView() {
        // The status bar color call needs API 21; the flags, added to those already set, keep the
        // layout stable and let content draw under the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            int option = getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            final View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setListener();
    }


    private void setListener() {
        findViewById(R.id.ibtn_close).setOnClickListener(this);

        findViewById(R.id.txt_renzheng).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_close:
                goback();
                // Applied after goback to replace the default transition: no enter animation for
                // the screen shown next, dialog_center_exit for this one.
                this.overridePendingTransition(0, R.anim.dialog_center_exit);
                break;
            case R.id.txt_renzheng:
                Intent intent = new Intent(this, AiFaceWapActivity.class);
                // The user id from Constant is appended to the query string as it is.
                intent.putExtra("url", "https://m.travel.example/user/faceVerify?user_id=" + Constant.getUserId());
                intent.putExtra("title", "实名认证");
                startActivity(intent);
                overridePendingTransition(R.anim.dialog_center_enter, R.anim.do_nothing);
                // Finished so that leaving the verification page does not return to this screen.
                finish();
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

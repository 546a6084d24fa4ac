/*
 * First-run guide: the start button sets guideActivity_showed in the app config, opens
 * MainActivity, and closes this screen with a fade.
 */
package cn.pririlio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.pririlio.app.R;

/**
 * First-run guide. Its start button records that the guide was shown (config
 * guideActivity_showed) and opens the home screen.
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        applyLightStatusBar(true);
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActivity();
            }
        });
    }

    private void startHomeActivity() {
        mApp.getConfig().setBoolean("guideActivity_showed", true);
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        // Finished so that back from the home screen does not return to the guide.
        finish();
        // Called after finish so the fade applies to this screen closing.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}

// Stand-in for the Baidu face SDK UI module's FaceHomeAgreementActivity: a screen that shows the
// face-recognition privacy agreement text and closes on a tap.
package com.baidu.idl.face.platform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

public class FaceHomeAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView text = new TextView(this);
        text.setPadding(pad, pad, pad, pad);
        text.setText("实名认证用户隐私协议\n\n人脸与证件图像仅用于本次实名认证，不作他用。");
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}

/*
 * Shows the activity_uni_login layout and looks up its logo, text and back views. It wires the
 * back view to close the screen. It then reads an integer "type" extra from the launching intent
 * before calling setViewContent.
 */
package cn.alrinix.ql;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class UniLoginActivity extends AppCompatActivity {

    ImageView iv_logo;
    TextView tv_renzheng;
    TextView tv_login;
    TextView tv_yinsi;
    int type;
    View iv_back;

    private void setViewContent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uni_login);
        iv_logo = findViewById(R.id.iv_logo);
        tv_renzheng = findViewById(R.id.tv_tianyi_renzheng);
        tv_login = findViewById(R.id.tv_login);
        tv_yinsi = findViewById(R.id.tv_yinsi);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Defaults to 0 when the launching intent has no "type" extra. It is read before
        // setViewContent runs.
        type = getIntent().getIntExtra("type", 0);
        setViewContent();

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Hands the parsed URL to whatever app handles ACTION_VIEW for it; Android throws
     * ActivityNotFoundException if no app does.
     */
    private void startBroswer(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }
}

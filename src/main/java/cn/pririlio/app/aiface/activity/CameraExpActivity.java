/*
 * Extends the OCR camera screen to pass a captured ID card front on to recognition. After the
 * parent handles a picture, the front content type launches IdCardRecognizeActivity for a result.
 * A successful result hides the camera view and shows the returned message.
 */
package cn.pririlio.app.aiface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;

public class CameraExpActivity extends CameraActivity {
    public static final int REQUEST_CODE_RECOGNIZE = 1000;

    private static final String TAG = CameraExpActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExampleApplication.addDestroyActivity(this, "CameraExpActivity");
    }

    @Override
    public void handlePicture(final String contentType) {
        super.handlePicture(contentType);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The path handed on is always pic.jpg under the app files directory. An empty or
                // non-front content type starts nothing.
                File file = new File(getFilesDir(), "pic.jpg");
                String filePath = file.getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        Intent intent = new Intent(CameraExpActivity.this, IdCardRecognizeActivity.class);
                        intent.putExtra("idCardSide", "front");
                        intent.putExtra("filePath", filePath);
                        startActivityForResult(intent, REQUEST_CODE_RECOGNIZE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying data counts. Its err_msg is shown as the toast text, and any
        // other result leaves the camera as it is.
        if (requestCode == REQUEST_CODE_RECOGNIZE && resultCode == Activity.RESULT_OK && data != null) {
            hideView();
            String errNo = data.getStringExtra("err_msg");
            showToast(errNo);
        }
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.show();
    }
}

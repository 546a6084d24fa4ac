// Stand-in for the Baidu OCR UI module's CameraActivity, on a device without a camera preview. It
// shows a placeholder with a shutter button; the shutter saves a blank frame to the "outputFilePath"
// extra and calls handlePicture with the "contentType" extra. No recognition happens here.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NATIVE_TOKEN = "nativeToken";
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";

    private FrameLayout cameraView;
    private String outputFilePath;
    private String contentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outputFilePath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        cameraView = new FrameLayout(this);
        TextView preview = new TextView(this);
        preview.setTextColor(Color.WHITE);
        preview.setGravity(Gravity.CENTER);
        preview.setText("No camera preview");
        cameraView.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        Button shutter = new Button(this);
        shutter.setText("拍照");
        shutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        cameraView.addView(shutter, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        root.addView(cameraView, new FrameLayout.LayoutParams(-1, -1));
        setContentView(root);
    }

    private void takePicture() {
        if (outputFilePath != null) {
            Bitmap frame = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.BLACK);
            try (FileOutputStream out = new FileOutputStream(outputFilePath)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } catch (IOException | RuntimeException e) {
                // the frame could not be stored; handlePicture still runs
            }
        }
        handlePicture(contentType);
    }

    /** Called with the content type once a picture has been stored. */
    public void handlePicture(String contentType) {
    }

    /** Hides the camera view. */
    public void hideView() {
        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }
    }
}

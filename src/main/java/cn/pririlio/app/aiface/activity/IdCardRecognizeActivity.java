/*
 * Runs OCR on the saved ID card photo and routes the outcome. A missing file, an unread name or
 * number, or an SDK error each end the screen with a message. A successful read first starts
 * IdCardInputActivity with the name and number, then ends with a success message. Every exit goes
 * through backWithMessage, and the SDK callbacks are moved onto the UI thread before they touch
 * views or start activities.
 */
package cn.pririlio.app.aiface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.pririlio.app.R;
import cn.pririlio.app.activity.BaseActivity;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.File;

/**
 * Reads the ID card photo (extras "filePath" and "idCardSide") with the OCR SDK. When name and ID
 * number are read, the manual entry screen opens with them filled in. It always returns RESULT_OK
 * with "err_msg", the message for the camera screen to show.
 */
public class IdCardRecognizeActivity extends BaseActivity {

    private TextView txt_tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idcard_recognize);
        txt_tip = findViewById(R.id.txt_tip);
        String filePath = getIntent().getStringExtra("filePath");
        String idCardSide = getIntent().getStringExtra("idCardSide");
        // Checking that the file exists before calling the SDK turns a bad path into the retake
        // message instead of an OCR error.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            backWithMessage("未获取到身份证照片，请重新拍摄");
            return;
        }
        recognize(filePath, TextUtils.isEmpty(idCardSide) ? IDCardParams.ID_CARD_SIDE_FRONT : idCardSide);
    }

    private void recognize(String filePath, String idCardSide) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        // Direction detection lets the SDK read a photo that was taken rotated.
        param.setDetectDirection(true);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(final IDCardResult result) {
                // The listener may be called off the main thread, so the view and activity work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = result == null ? null : wordsOf(result.getName());
                        String idNumber = result == null ? null : wordsOf(result.getIdNumber());
                        // Both fields are required. A null result, or a read where either field is
                        // missing or empty, counts as unrecognised.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
                            backWithMessage("未识别到身份证信息，请重新拍摄");
                            return;
                        }
                        Intent intent = new Intent(IdCardRecognizeActivity.this, IdCardInputActivity.class);
                        intent.putExtra(IdCardInputActivity.PARAMS_NAME, name);
                        intent.putExtra(IdCardInputActivity.PARAMS_ID_NUMBER, idNumber);
                        // The input screen starts before this one finishes. It therefore opens on
                        // top of the camera screen that receives the result.
                        startActivity(intent);
                        backWithMessage("识别成功，请核对身份信息");
                    }
                });
            }

            @Override
            public void onError(final OCRError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's own error text is shown after the fixed prefix.
                        backWithMessage("身份证识别失败：" + error.getMessage());
                    }
                });
            }
        });
    }

    private static String wordsOf(Word word) {
        // A field missing from the result becomes null here instead of throwing. The emptiness
        // check above then handles it.
        return word == null ? null : word.getWords();
    }

    /**
     * Every exit ends here. The tip text is set just before finish(), so the message reaches the
     * caller mainly through the "err_msg" extra.
     */
    private void backWithMessage(String msg) {
        txt_tip.setText(msg);
        Intent data = new Intent();
        data.putExtra("err_msg", msg);
        setResult(RESULT_OK, data);
        finish();
    }
}

// Stand-in for the Baidu OCR SDK's OCR entry point. The recognition service is not reachable from
// here, so initAccessToken answers with an error (posted to the main looper) and no licence is held.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new OCRError(-1, "OCR service not available")));
    }

    /** Nothing is recognised here: the request answers with an error on the main looper. */
    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new OCRError(-1, "OCR service not available")));
    }

    /** The licence of the local recogniser: none. */
    public String getLicense() {
        return null;
    }
}

/*
 * Turns the raw result map into three string fields by matching their keys.
 */
package cn.pririlio.app.entity.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of PayTask.payV2: the map carries resultStatus ("9000" = paid, "6001" = cancelled by
 * the user, ...), result (the signed answer to verify) and memo (a message).
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            String key = entry.getKey();
            // TextUtils.equals is null-safe, so a null key is skipped rather than throwing. Keys
            // other than the three are ignored, and a missing key leaves its field null.
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(key, "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(key, "memo")) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Example: status "9000", an empty memo and result x give
        // resultStatus={9000};memo={};result={x}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}

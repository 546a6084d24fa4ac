// Stand-in for the Alipay SDK's PayTask (billing). With no Alipay here the user cannot pay: payV2
// answers resultStatus "6001" (cancelled by the user). Only a test may set the next answer with
// setNextResultForTest, e.g. "9000" for paid; it is used once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocking call, made off the main thread by callers. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> forced = takeNextResult();
        if (forced != null) {
            return forced;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> r = nextResult;
        nextResult = null;
        return r;
    }

    /** Test hook: the answer of the next payV2 call (resultStatus, result, memo). */
    public static synchronized void setNextResultForTest(String resultStatus, String result, String memo) {
        Map<String, String> r = new HashMap<>();
        r.put("resultStatus", resultStatus);
        r.put("result", result == null ? "" : result);
        r.put("memo", memo == null ? "" : memo);
        nextResult = r;
    }
}

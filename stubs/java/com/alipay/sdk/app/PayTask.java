// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): payment always answers unpaid (user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes payV2 answer paid ("9000") until called again with false. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * Shows no payment page and ignores orderInfo, answering 6001 (cancelled by the user) unless
     * the test flag asks for 9000 (paid).
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paidForTest ? "" : "用户取消");
        return result;
    }
}

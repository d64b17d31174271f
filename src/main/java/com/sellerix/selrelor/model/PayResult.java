/*
 * Turns the result map of a payment call into two strings.
 */
package com.sellerix.selrelor.model;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /** 支付宝 payV2 返回的 map: resultStatus, result */
    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null instead of throwing, and a missing key also gives
        // null because Map.get returns null for absent keys.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }
}

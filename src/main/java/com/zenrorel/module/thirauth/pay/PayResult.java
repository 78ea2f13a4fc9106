/*
 * Wraps the raw result map of an Alipay payment call and keeps only its resultStatus entry.
 */
package com.zenrorel.module.thirauth.pay;

import java.util.Map;

/**
 * Result of an Alipay payment; resultStatus "9000" means paid.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            // A null map leaves resultStatus null, and so does a map that has no resultStatus key.
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

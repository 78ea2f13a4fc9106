// Stand-in of the Alipay SDK's PayTask (com.alipay.sdk.app), not the SDK. It contacts nothing and
// answers "not paid": resultStatus 6001 (the user cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    /**
     * Ignores the activity; the Alipay SDK's PayTask uses it to open its payment page.
     */
    public PayTask(Activity activity) {
    }

    // Test switch only (nothing in the app calls it): the next payV2 call answers this map once.
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (nextResult != null) {
                Map<String, String> result = new HashMap<String, String>(nextResult);
                nextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "cancelled");
        return result;
    }
}

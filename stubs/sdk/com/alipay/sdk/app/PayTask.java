// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask), which is a billing service that is not
// served here. It pays nothing: every order answers "unpaid" (resultStatus 6001, the user left the
// cashier) unless a test's own call to answerWith sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";
    private static String memo = "用户中途取消";
    /** The order string of the last payV2 call, for a test to read. */
    public static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer every later payV2 call gives. */
    public static synchronized void answerWith(String status, String message) {
        resultStatus = status;
        memo = message;
    }

    /** For tests only: back to the "unpaid" answer. */
    public static void reset() {
        answerWith("6001", "用户中途取消");
        lastOrderInfo = null;
    }

    /**
     * This returns at once, while the SDK call blocks until the cashier closes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", resultStatus);
            result.put("memo", memo);
        }
        result.put("result", "");
        return result;
    }
}

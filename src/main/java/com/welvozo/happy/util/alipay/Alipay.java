package com.welvozo.happy.util.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order string through Alipay's PayTask off the main thread and reports the outcome on
 * the main thread: resultStatus 9000 is paid, 8000 and 6004 are still being processed, anything
 * else failed. The second argument of waiting and failure is Alipay's memo, the text to show.
 */
public class Alipay {

    public interface AlipayCallBack {
        void success();

        void waiting(String resultStatus, String memo);

        void failure(String resultStatus, String memo);
    }

    private final Activity activity;

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void pay(final String orderInfo, final AlipayCallBack callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // payV2 blocks until the user finishes paying, so it runs off the main thread; true shows
        // Alipay's loading UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // Callbacks always run on the main thread, whatever the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, callBack);
                    }
                });
            }
        }).start();
    }

    private static void deliver(Map<String, String> result, AlipayCallBack callBack) {
        // A null result or missing resultStatus falls through to failure with an empty memo.
        String status = result == null ? null : result.get("resultStatus");
        String memo = result == null || result.get("memo") == null ? "" : result.get("memo");
        if ("9000".equals(status)) {
            callBack.success();
        } else if ("8000".equals(status) || "6004".equals(status)) {
            callBack.waiting(status, memo);
        } else {
            callBack.failure(status, memo);
        }
    }
}

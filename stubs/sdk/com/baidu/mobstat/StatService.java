// Stand-in for Baidu mobile statistics' com.baidu.mobstat.StatService (the Baidu SDK is not served
// here). A plain stand-in: no statistics are sent; it keeps the page (class name) between
// onResume and onPause and the number of page visits.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    private static String currentPage;
    private static int pageVisits;

    public static synchronized void onResume(Context context) {
        if (context == null) return;
        currentPage = context.getClass().getName();
        pageVisits++;
    }

    public static synchronized void onPause(Context context) {
        currentPage = null;
    }

    public static synchronized String getCurrentPage() {
        return currentPage;
    }

    public static synchronized int getPageVisits() {
        return pageVisits;
    }
}

// Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush SDK is not served here).
// A plain stand-in: there is no push service, so it only keeps the state the app sets.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean debugMode;
    private static Context appContext;
    private static String resumedPage;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void init(Context context) {
        // Only keeps the context; unlike JPush, nothing registers with a push service.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** True once init(Context) has run. */
    public static boolean isInited() {
        return appContext != null;
    }

    /** Page statistics: the page (class name) between onResume and onPause, or null. */
    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumedPage = null;
    }

    public static String getResumedPage() {
        return resumedPage;
    }
}

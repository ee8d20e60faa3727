// Stands in for ActiveAndroid's com.activeandroid.util.Log (not served): forwards to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    /**
     * This always forwards, while ActiveAndroid's Log writes only while logging is enabled.
     */
    public static int w(String tag, String msg) {
        return android.util.Log.w(tag, msg);
    }
}

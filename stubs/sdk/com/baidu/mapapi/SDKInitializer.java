// Stand-in for Baidu map SDK's com.baidu.mapapi.SDKInitializer (the Baidu SDK is not served here).
// Keeps the application context the map classes need (e.g. BitmapDescriptorFactory.fromResource).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}

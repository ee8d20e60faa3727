// Stand-in for MobSDK's com.mob.MobSDK (Mob's SDK is not served here). Keeps the application
// context that ShareSDK needs.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}

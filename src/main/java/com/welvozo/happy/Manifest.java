/*
 * Holds the app's custom JPush message permission name.
 */
package com.welvozo.happy;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.welvozo.happy.permission.JPUSH_MESSAGE";
    }
}

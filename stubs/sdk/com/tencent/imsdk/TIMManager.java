// Stand-in for Tencent IM SDK's com.tencent.imsdk.TIMManager (the IM service and its native
// library cannot run here). Logins are kept in memory: login needs init (TUIKit.init does it) and a
// non-empty identifier and userSig (the sig cannot be checked without the service); callbacks run
// at once on the caller's thread. Error codes are the SDK's: 6013 not initialised, 6014 not logged
// in, 6017 invalid parameters.
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager instance = new TIMManager();

    private int sdkAppId;
    private String loginUser = "";

    public static TIMManager getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context, int sdkAppId) {
        if (context == null || sdkAppId <= 0) return false;
        this.sdkAppId = sdkAppId;
        return true;
    }

    public synchronized boolean isInited() {
        return sdkAppId > 0;
    }

    public synchronized int getSdkAppId() {
        return sdkAppId;
    }

    public void login(String identifier, String userSig, TIMCallBack callBack) {
        int error = 0;
        synchronized (this) {
            if (sdkAppId <= 0) {
                error = ERR_SDK_NOT_INITIALIZED;
            } else if (identifier == null || identifier.length() == 0 || userSig == null || userSig.length() == 0) {
                error = ERR_INVALID_PARAMETERS;
            } else {
                loginUser = identifier;
            }
        }
        if (callBack == null) return;
        if (error == ERR_SDK_NOT_INITIALIZED) {
            callBack.onError(error, "sdk not initialized");
        } else if (error == ERR_INVALID_PARAMETERS) {
            callBack.onError(error, "invalid parameters: identifier and userSig are required");
        } else {
            callBack.onSuccess();
        }
    }

    public void logout(TIMCallBack callBack) {
        boolean wasLoggedIn;
        synchronized (this) {
            wasLoggedIn = loginUser.length() > 0;
            loginUser = "";
        }
        if (callBack == null) return;
        if (wasLoggedIn) {
            callBack.onSuccess();
        } else {
            callBack.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in");
        }
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }
}

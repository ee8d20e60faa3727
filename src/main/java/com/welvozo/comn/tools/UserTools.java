/*
 * Keeps the signed-in user's profile for the app and ties the Tencent IM session to it. createUser
 * wipes earlier state, maps a server JSON object into one stored User row, sets the "login" and
 * "userId" preferences and then signs into IM when a signature came back. mUser and mAder are
 * static caches shared by every caller, filled by getUser, refresh and getAder and emptied by
 * clear along with the table and flags. loginIM and logoutIM wrap TIMManager so that the IM
 * session follows the app user.
 */
package com.welvozo.comn.tools;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.json.JSONObject;

public class UserTools {

    public static final String TAG = "UserTools --- > ";

    private static UserTools _instance;

    private static User mUser;

    private static Ader mAder;

    /**
     * Creates the single instance lazily under the class lock, so concurrent first calls get the
     * same object.
     */
    public static UserTools getInstance() {
        synchronized (UserTools.class) {
            if (_instance == null) {
                _instance = new UserTools();
            }
            return _instance;
        }
    }

    /**
     * The flag is true only after createUser and false after clear, and defaults to false when it
     * was never written.
     */
    public boolean getIsLogin() {
        return BaseSP.getInstance().getBoolean("login", false);
    }

    /**
     * While logged in, each call rereads the first User row. When logged out, it returns the
     * cached mUser, which clear nulls, so callers then get a new empty User rather than null.
     */
    public User getUser() {
        synchronized (User.class) {
            if (getIsLogin()) {
                mUser = new Select().from(User.class).executeSingle();
            }
            return mUser == null ? new User() : mUser;
        }
    }

    /**
     * Returns null until mUser has been set by getUser or refresh. Once loaded, the row is cached
     * and only dropped by clear.
     */
    public Ader getAder() {
        synchronized (Ader.class) {
            if (mAder == null && mUser != null) {
                mAder = new Select().from(Ader.class).where("userid=?", mUser.getUserid()).executeSingle();
            }
            return mAder;
        }
    }

    /**
     * Clearing first leaves the table holding only this user. Missing keys do not fail: optString
     * gives "", optBoolean false, optInt 0 and optDouble NaN.
     */
    public User createUser(JSONObject object) {
        clear();
        User user = new User();
        user.setPhone(object.optString("PHONE"));
        user.setPassword(object.optString("password"));
        user.setHead(object.optString("photoUrl"));
        user.setUsername(object.optString("userName"));
        user.setUserid(object.optString("id"));
        user.setAlipayAcount(object.optString("alipay"));
        user.setAlipayName(object.optString("alipayName"));
        user.setVip(object.optBoolean("VIP"));
        user.setAder(object.optBoolean("ADER"));
        user.setRealname(object.optBoolean("trueName"));
        user.setNewtask(object.optBoolean("NEWTASK"));
        user.setInviter(object.optString("INVITER"));
        user.setService(object.optString("service_user"));
        user.setSvip(object.optInt("SVIP"));
        // The boolean is stored as an int, for example true becomes 1.
        user.setSvipShow(object.optBoolean("svipShow") ? 1 : 0);
        user.setSvipMoney(object.optString("svipMoney"));
        user.setBankAccount(object.optString("back_card"));
        user.setBankAddress(object.optString("opening_bank_address"));
        user.setBankMasterName(object.optString("back_card_name"));
        user.setBankName(object.optString("opening_bank"));
        user.setUserLevel(object.optInt("level"));
        user.setCorporate(object.optDouble("corporate"));
        user.setTencentIMSign(object.optString("tencent_sign"));
        // An absent or false "regional" key is stored as 0.
        if (object.optBoolean("regional", false)) {
            user.setRegional(1);
        } else {
            user.setRegional(0);
        }
        // The row is saved before the login flag is set, so a getUser that sees the flag can find
        // it.
        user.save();
        BaseSP.getInstance().put("login", true);
        BaseSP.getInstance().put("userId", user.getUserid());
        // An empty signature skips the IM login and only logs a warning.
        if (Util.isEmpty(user.getTencentIMSign())) {
            Log.w(TAG, "获取腾讯IM签名失败");
        } else {
            loginIM(user.getUsername(), user.getTencentIMSign());
        }
        return user;
    }

    /**
     * Rereads the row without checking the login flag; an empty table sets mUser to null.
     */
    public void refresh() {
        mUser = new Select().from(User.class).executeSingle();
    }

    /**
     * Deletes every User row and resets the flags. The IM session is left as it is.
     */
    public void clear() {
        new Delete().from(User.class).execute();
        BaseSP.getInstance().put("login", false);
        BaseSP.getInstance().put("userId", "");
        mUser = null;
        mAder = null;
    }

    /**
     * If no IM user is signed in, it logs in. If another user is signed in, it logs out and then
     * logs in. If it is the same user, it does nothing. userName must be non-null when an IM user
     * exists, because equals is called on it.
     */
    public void loginIM(final String userName ,final String userSig){
        final String loginUser=TIMManager.getInstance().getLoginUser();
        if(Util.isEmpty(loginUser)){//未登录
            TIMManager.getInstance().login(userName, userSig, new TIMCallBack() {
                @Override
                public void onSuccess() {
                    Log.w(TAG, "腾讯云IM登录成功");
                }

                @Override
                public void onError(int i, String s) {
                    Log.w(TAG, "腾讯云IM登录失败 | code:" + i + " | " + s);
                }
            });
        }else if(!userName.equals(loginUser)){//不是同用户
            //先退出再登录
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onSuccess() {
                    // Login runs only from logout's success callback, so it is never tried when
                    // logout fails.
                    TIMManager.getInstance().login(userName, userSig, new TIMCallBack() {
                        @Override
                        public void onSuccess() {
                            Log.w(TAG, "腾讯云IM登录成功");
                        }

                        @Override
                        public void onError(int i, String s) {
                            Log.w(TAG, "腾讯云IM登录失败 | code:" + i + " | " + s);
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    Log.w(TAG, "腾讯云IM登'出'失败 | code:" + i + " | " + s);
                }
            });
        }
    }

    /**
     * Default variant that only logs the outcome.
     */
    public void logoutIM(){
        logoutIM(new TIMCallBack() {
            @Override
            public void onSuccess() {
                Log.w(TAG, "腾讯云IM登'出'成功");
            }

            @Override
            public void onError(int i, String s) {
                Log.w(TAG, "腾讯云IM登'出'失败 | code:" + i + " | " + s);
            }
        });
    }

    /**
     * When IM reports no signed-in user, logout is skipped and cb is never invoked.
     */
    public void logoutIM(TIMCallBack cb){
        if(!Util.isEmpty(TIMManager.getInstance().getLoginUser())){
            TIMManager.getInstance().logout(cb);
        }
    }

}

/*
 * Application entry point that starts the push, map, Mob and Tencent IM SDKs when the process
 * starts and installs MultiDex beforehand.
 */
package com.welvozo.happy;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.mob.MobSDK;
import com.welvozo.comn.ComnApplication;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.TUIKit;

public class AppApplication extends ComnApplication {

    private static AppApplication appApplication;

    public static synchronized AppApplication getInstance()
    {
        return appApplication;
    }


    @Override
    public void onCreate() {
        // Set first so getInstance is non-null during super.onCreate and SDK setup.
        appApplication = this;
        JPushInterface.setDebugMode(false); 	// 关闭调试日志
        JPushInterface.init(this);
        super.onCreate();
        SDKInitializer.initialize(this);
        MobSDK.init(this);
        // TUIKit is initialised only in the main process; other processes skip it.
        if(SessionWrapper.isMainProcess(getApplicationContext())){
            TUIKit.init(this, 1400193180, BaseUIKitConfigs.getDefaultConfigs());
        }


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load during startup.
        MultiDex.install(base);
    }
}

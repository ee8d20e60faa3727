package com.welvozo.comn;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.telnevan.frame.BaseInitData;

/**
 * Prepares what every screen uses from the start: the application context, the database,
 * the image pipeline and the router.
 */
public class ComnApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the code initialised after it can already reach the application context.
        BaseInitData.applicationContext = getApplicationContext();
        // The database is ready before any screen reads or writes the models.
        ActiveAndroid.initialize(this);
        Fresco.initialize(this);
        ARouter.init(this);
    }
}

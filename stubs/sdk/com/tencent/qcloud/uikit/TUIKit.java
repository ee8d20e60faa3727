// Stand-in for TUIKit's com.tencent.qcloud.uikit.TUIKit (TUIKit and the IM service are not served
// here). init keeps the context and settings and initialises the in-memory TIMManager; unInit ends
// the open chats (the login and the kept messages stay, as in the kit).
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.business.chat.c2c.model.C2CChatManager;
import com.tencent.qcloud.uikit.business.chat.group.model.GroupChatManager;

public class TUIKit {
    private static Context appContext;
    private static BaseUIKitConfigs baseConfigs;

    public static void init(Context context, int sdkAppId, BaseUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        baseConfigs = configs;
        TIMManager.getInstance().init(appContext, sdkAppId);
    }

    public static void unInit() {
        C2CChatManager.getInstance().destroyC2CChat();
        GroupChatManager.getInstance().destroyGroupChat();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseUIKitConfigs getBaseConfigs() {
        return baseConfigs;
    }
}

// Stand-in for TUIKit's com.tencent.qcloud.uikit.BaseUIKitConfigs (TUIKit is not served here).
// The kit's settings; the app only uses the defaults.
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs {
    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }
}

// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (ShareSDK is not served here; nothing
// reaches WeChat). It hands out the platforms and keeps the last share made (platform name and
// its ShareParams; a null platform name is the OnekeyShare grid, where the user would pick one).
// setOutcome lets a test decide how the user's share ends: complete (default), error or cancel.
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {
    public static final int OUTCOME_COMPLETE = 0;
    public static final int OUTCOME_ERROR = 1;
    public static final int OUTCOME_CANCEL = 2;

    private static int outcome = OUTCOME_COMPLETE;
    private static String lastPlatform;
    private static Platform.ShareParams lastShare;
    private static int shareCount;

    /** The platform of that name, or null when there is no such platform. */
    public static Platform getPlatform(String name) {
        // Only the two WeChat names resolve here; any other platform name gives null, unlike
        // ShareSDK.
        if (Wechat.NAME.equals(name)) return new Wechat();
        if (WechatMoments.NAME.equals(name)) return new WechatMoments();
        return null;
    }

    public static synchronized void setOutcome(int value) {
        outcome = value;
    }

    public static synchronized Platform.ShareParams getLastShare() {
        return lastShare;
    }

    public static synchronized String getLastPlatform() {
        return lastPlatform;
    }

    public static synchronized int getShareCount() {
        return shareCount;
    }

    public static synchronized void clearShares() {
        lastPlatform = null;
        lastShare = null;
        shareCount = 0;
    }

    /** Records a share and reports it to listener (which may be null). */
    public static void report(Platform platform, Platform.ShareParams params, PlatformActionListener listener) {
        int result;
        synchronized (ShareSDK.class) {
            result = outcome;
            if (result == OUTCOME_COMPLETE) {
                lastPlatform = platform == null ? null : platform.getName();
                lastShare = params;
                shareCount++;
            }
        }
        if (listener == null) return;
        if (result == OUTCOME_ERROR) {
            listener.onError(platform, Platform.ACTION_SHARE, new RuntimeException("share failed"));
        } else if (result == OUTCOME_CANCEL) {
            listener.onCancel(platform, Platform.ACTION_SHARE);
        } else {
            listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}

// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (ShareSDK is not served here).
// The share grid cannot be shown here: show() shares to the platform set with setPlatform, or
// otherwise records the content as a grid share (platform null) in ShareSDK's last-share holder.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private PlatformActionListener callback;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImagePath(String imagePath) {
        params.setImagePath(imagePath);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        if (params.getShareType() == 0) {
            params.setShareType(params.getImagePath() != null ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
        }
        Platform target = platform == null ? null : ShareSDK.getPlatform(platform);
        if (target != null) {
            target.setPlatformActionListener(callback);
            target.share(params);
        } else {
            // No grid appears, unlike OnekeyShare: the content is shared at once, also for an
            // unknown platform name.
            ShareSDK.report(null, params, callback);
        }
    }
}

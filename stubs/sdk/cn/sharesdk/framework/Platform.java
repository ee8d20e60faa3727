// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served here).
// share() records the share in ShareSDK (the last-share holder) and reports to the listener with
// the outcome ShareSDK is set to give (complete unless a test sets otherwise). An image share whose
// image file does not exist reports onError, as the SDK does.
package cn.sharesdk.framework;

import java.io.File;

public abstract class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private String title;
        private String text;
        private String imagePath;
        private String url;
        private String site;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String imagePath) { this.imagePath = imagePath; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void share(ShareParams params) {
        if (params.getShareType() == SHARE_IMAGE
                && (params.getImagePath() == null || !new File(params.getImagePath()).isFile())) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new IllegalArgumentException("image not found: " + params.getImagePath()));
            }
            return;
        }
        // The listener is called before share returns, on the caller's thread; ShareSDK itself
        // calls back later from its own thread.
        ShareSDK.report(this, params, listener);
    }
}

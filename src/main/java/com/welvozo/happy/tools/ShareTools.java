/*
 * Opens share flows through ShareSDK. showShare shows the one-key share panel filled with title,
 * text, image path, link and site name. showWechatFriends and showWechatMoments share an image
 * straight to a WeChat chat or to Moments, and attach a ShareCallBack that reports the outcome as
 * a toast.
 */
package com.welvozo.happy.tools;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.telnevan.frame.widget.toast.BaseToast;

import java.util.HashMap;

public class ShareTools {
    /**
     * 集成分享SDK ---- 这个是一个分享平台的九宫格
     *
     * @param title
     * @param text
     * @param imagePath
     * @param url
     */
    public static void showShare(Context context, String title, String text, String imagePath,
                                 String url) {
        // A new OnekeyShare is built on each call, so settings from one share do not carry into
        // the next. The title is also passed as the site name.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // 分享内容
        oks.setText(text);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(imagePath);
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(title);
        // 启动分享GUI
        oks.show(context);

    }

    public static void showWechatFriends(String title, String imgUrl) {
        // SHARE_IMAGE makes this an image share, so the path set here carries the content and the
        // text is sent with it.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(title);
        sp.setImagePath(imgUrl);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform weibo = ShareSDK.getPlatform(Wechat.NAME);
        // The listener is attached before share is called, so the outcome of this share reaches a
        // fresh ShareCallBack.
        weibo.setPlatformActionListener(new ShareCallBack());
        weibo.share(sp);
    }

    /**
     * Same steps as showWechatFriends, except that the target platform is WechatMoments.
     */
    public static void showWechatMoments(String title, String imgUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(title);
        sp.setImagePath(imgUrl);
        sp.setShareType(Platform.SHARE_IMAGE);
        Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
        weibo.setPlatformActionListener(new ShareCallBack());
        weibo.share(sp);
    }

    /**
     * 分享回调
     */
    public static class ShareCallBack implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            // Each callback only shows a toast. The platform, the action code, the result map and
            // the throwable are all ignored.
            BaseToast.getInstance().setMsg("分享成功").show();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            BaseToast.getInstance().setMsg("分享错误").show();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            BaseToast.getInstance().setMsg("分享取消").show();
        }
    }
}

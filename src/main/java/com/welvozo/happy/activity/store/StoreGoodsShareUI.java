/*
 * Opens a web page for a goods item, taken from the intent's "url" extra or a built-in default,
 * inside an embedded web view. A loading overlay stays up until the page ends or fails. Each of
 * the two share buttons captures the shareView area as a bitmap, saves it under "GoodsInfo" and
 * passes the saved image to ShareTools. Before that it records this route as the "ShareSource"
 * preference.
 */
package com.welvozo.happy.activity.store;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.ViewUtil;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.happy.R;
import com.welvozo.happy.tools.ShareTools;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.Util;

@Route(path = "/store/StoreGoodsShareUI")
public class StoreGoodsShareUI extends BaseUI {
    /**
     * Default page address, used only when the intent's "url" extra is empty.
     */
    String url = "http://shop.example";
    private XEmbedWebView content;

    @Override
    protected void onCreateBase() {
        url = Util.isEmpty(getIntent().getStringExtra("url")) ? url : getIntent().getStringExtra("url");
        setContentView(R.layout.ui_store_goods_share);
        showLoding();
        getTitleView().setContent("分享商品");
        content = (XEmbedWebView) findViewById(R.id.content);
        content.init();
        content.loadUrl(url);
        // A load error and a finished load both only remove the overlay; no error message is
        // shown.
        content.setUrlLoadStateListener(new XEmbedWebView.LoadStateCallback() {
            @Override
            public void loadError() {
                dismissLoding();
            }

            @Override
            public void loadEnd() {
                dismissLoding();
            }
        });
        initShareButton();
    }

    public void initShareButton() {
        findViewById(R.id.share_wechat_moment).setOnClickListener(new ShareOnClick());
        findViewById(R.id.share_wechat_friends).setOnClickListener(new ShareOnClick());
    }

    class ShareOnClick implements View.OnClickListener {
        public void onClick(View v) {
            // The bitmap is taken when the button is tapped, so it shows whatever the share area
            // displays at that moment.
            Bitmap bitmapShare = ViewUtil.getViewBitmap(findViewById(R.id.shareView));
            if (bitmapShare != null) {
                switch (v.getId()) {
                    case R.id.share_wechat_moment:
                        // The share source is stored before the share sheet opens, so it is in
                        // place when the share flow runs.
                        BaseSP.getInstance().put("ShareSource", "/store/StoreGoodsShareUI");
                        ShareTools.showWechatMoments("", ImageUtil.saveBitmap("GoodsInfo", bitmapShare));
                        break;
                    case R.id.share_wechat_friends:
                        BaseSP.getInstance().put("ShareSource", "/store/StoreGoodsShareUI");
                        ShareTools.showWechatFriends("", ImageUtil.saveBitmap("GoodsInfo", bitmapShare));
                        break;
                }
            } else {
                alert("分享资源加载失败");
            }
        }
    }
}

/*
 * Shows an ad image after a sign-in succeeds and, when the image is tapped, opens a screen chosen
 * by an integer click type. SigninRUI launches this screen with three intent extras: "url" for the
 * image, plus "clickValue" and "clickType". onCreateBase reads the extras into fields, loads the
 * image at window width and attaches the click listener. The listener uses the two fields
 * together: clickType picks the destination, and clickValue is passed to it as an id, URL or area
 * value.
 */
package com.welvozo.happy.activity.store.signin;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.happy.util.Util;

/**
 * 签到成功后显示广告页面
 */
@Route(path = "/singin/SigninAdUI")
@ContentView(R.layout.ui_store_signin_ad)
public class SigninAdUI extends BaseUI {
    /**
     * Read as an id, a URL or an area value depending on clickType; when it is empty, taps do
     * nothing at all.
     */
    private String clickValue;
    /**
     * Defaults to -1 when the extra is absent, which matches no case, so a tap does nothing.
     */
    private int clickType;

    @ViewInject(R.id.pic)
    SimpleDraweeView pic;

    @Override
    protected void onCreateBase() {

        clickValue = getIntent().getStringExtra("clickValue");
        clickType = getIntent().getIntExtra("clickType", -1);
        getTitleView().setContent("广告");
        // The window width is passed as the target width, so the ad spans the screen regardless of
        // the image's own size.
        BaseImage.getInstance().loadAutoHeight(pic, getIntent().getStringExtra("url"), AndroidUtil.getWindowWith());

        pic.setOnClickListener(new picOnClick());
    }

    /**
     * Reads both fields at tap time, so it relies on onCreateBase having filled them first.
     */
    class picOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // The empty check runs before the switch, so even types 5, 10 and 11, which never read
            // clickValue, do nothing when it is empty.
            if (!Util.isEmpty(clickValue)) {
                switch (clickType) {

                    // Types 1 and 2 open the same list screen but under different extra keys,
                    // "goodActivity" and "id"; changing one key does not affect the other.
                    case 1:
                        Intent intentS = new Intent(SigninAdUI.this, StoreListRUI.class);
                        intentS.putExtra("goodActivity", clickValue);
                        SigninAdUI.this.startActivity(intentS);
                        break;
                    case 2:
                        Intent intentActivity = new Intent(SigninAdUI.this, StoreListRUI.class);
                        intentActivity.putExtra("id", clickValue);
                        SigninAdUI.this.startActivity(intentActivity);
                        break;
                    case 3:
                        // Type 3 treats clickValue as a page address for the web view.
                        Intent intentWeb = new Intent(SigninAdUI.this, XWebViewActivity.class);
                        intentWeb.putExtra("url", clickValue);
                        SigninAdUI.this.startActivity(intentWeb);
                        break;
                    case 4:
                        Intent intentLSupermarket = new Intent(SigninAdUI.this, SKStoreListLUI.class);
                        intentLSupermarket.putExtra("id", clickValue);
                        SigninAdUI.this.startActivity(intentLSupermarket);
                        break;
                    case 5:
                        //跳转VIP套餐
                        ARouter.getInstance().build("/user/VipIndexLUI").navigation();
                        break;

                    case 6:
                        //跳转商品详情
                        Intent intentSignInfo = new Intent(SigninAdUI.this, StoreGoodsInfoUI.class);
                        intentSignInfo.putExtra("id", clickValue);
                        SigninAdUI.this.startActivity(intentSignInfo);
                        break;
                    case 7:
                        //跳转积分商城
                        if ("3".equals(clickValue)) {//兑换
                            ARouter.getInstance().build("/score/StoreExchangeLUI").navigation();
                        } else {
                            Intent intentZero = new Intent(SigninAdUI.this, StoreListRUI.class);
                            intentZero.putExtra("goodArea", clickValue);
                            SigninAdUI.this.startActivity(intentZero);
                        }
                        break;
                    case 8:
                        //首页分类跳转
                        Intent intentSort = new Intent(SigninAdUI.this, StoreListRUI.class);
                        intentSort.putExtra("storeId", clickValue);
                        // Only this launch adds an httpPort extra, 3005, alongside storeId; the
                        // other list launches here send none.
                        intentSort.putExtra("httpPort", 3005);
                        SigninAdUI.this.startActivity(intentSort);
                        break;
                    case 9:
                        //超市商品详情
                        Intent intentZAOS = new Intent(SigninAdUI.this, SKStoreInfoUI.class);
                        intentZAOS.putExtra("id", clickValue);
                        SigninAdUI.this.startActivity(intentZAOS);
                        break;
                    case 10:
                        //跳转新手任务
                        ARouter.getInstance().build("/user/UserNewtaskLUI").navigation();
                        break;
                    case 11:
                        // Type 11 opens the route declared by SigninShareUI; any type not listed
                        // in this switch is ignored.
                        ARouter.getInstance().build("/singin/SigninShareUI").navigation();
                        break;
                }

            }
        }
    }


}

/*
 * Shows a custom dialog with a money text and an image scaled to three fifths of the window width.
 * Tapping the image starts a screen chosen by clickType, using clickValue as an id, filter, URL or
 * area code. Nothing happens when clickValue is empty or the type has no case. show stores the
 * activity and click values before building the view, so the listener always uses those of the
 * latest call.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.happy.util.Util;

/**
 * 签到弹窗：显示金额与图片，点击图片按类型跳转
 *
 */
public class XSigninDialog {
    // 对话框主类
    private Dialog alertDialog;
    private Activity mActivity;

    /**
     * Meaning depends on clickType: a category, store, goods or supermarket id, an activity
     * filter, a web URL or a goods area.
     */
    private String clickValue;
    private int clickType;

    /**
     * 显示自定义UI
     */
    public void show(Activity activity,String money,String url,String clickValue,int clickType) {
        this.mActivity=activity;
        this.clickValue=clickValue;
        this.clickType=clickType;
        // Closes a dialog from an earlier show before replacing the reference.
        dismiss();
        alertDialog = new Dialog(activity, R.style.XDialog_RemoveAllStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_xdialog_signin, null);
        ((TextView)view.findViewById(R.id.money)).setText(money);

        SimpleDraweeView simpleDraweeView=(SimpleDraweeView)view.findViewById(R.id.pic);
        // Integer division runs first: width 1080 gives 1080/5 = 216, times 3 = 648 pixels.
        BaseImage.getInstance().loadAutoHeight(simpleDraweeView,url, AndroidUtil.getWindowWith()/5*3);

        view.findViewById(R.id.pic).setOnClickListener(new picOnClick());
        alertDialog.setContentView(view);
        // Touching outside the dialog closes it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    class picOnClick implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // An empty clickValue blocks every type, including 5, 10 and 11, which do not use the
            // value. The dialog stays open after navigating.
            if(!Util.isEmpty(clickValue)){
                // Types 1, 2 and 8 all open StoreListRUI and differ only in the extra key set:
                // goodActivity, id, or storeId with httpPort.
                switch (clickType){
                    case 1://活动商品列表
                        Intent intent1=new Intent(mActivity, StoreListRUI.class);
                        intent1.putExtra("goodActivity",clickValue);
                        mActivity.startActivity(intent1);
                        break;
                    case 2://商品分类
                        Intent intent2=new Intent(mActivity, StoreListRUI.class);
                        intent2.putExtra("id",clickValue);
                        mActivity.startActivity(intent2);
                        break;
                    case 3://网页
                        Intent intent3=new Intent(mActivity, XWebViewActivity.class);
                        intent3.putExtra("url",clickValue);
                        mActivity.startActivity(intent3);
                        break;
                    case 4://超市品类
                        Intent intent4=new Intent(mActivity, SKStoreListLUI.class);
                        intent4.putExtra("id",clickValue);
                        mActivity.startActivity(intent4);
                        break;
                    case 5:
                        // Opens a route path through the router instead of an explicit activity
                        // class.
                        ARouter.getInstance()
                                .build("/user/VipIndexLUI")
                                .navigation();
                        break;
                    case 6://商品详情
                        Intent intent6=new Intent(mActivity, StoreGoodsInfoUI.class);
                        intent6.putExtra("id",clickValue);
                        mActivity.startActivity(intent6);
                        break;
                    case 7:
                        // The value "3" opens the exchange route; any other value opens the goods
                        // list filtered by goodArea.
                        if("3".equals(clickValue)){
                            ARouter.getInstance()
                            .build("/score/StoreExchangeLUI")
                            .navigation();
                        }else{
                            Intent intent7=new Intent(mActivity, StoreListRUI.class);
                            intent7.putExtra("goodArea",clickValue);
                            mActivity.startActivity(intent7);
                        }
                        break;
                    case 8://店铺商品列表
                        Intent intent8=new Intent(mActivity, StoreListRUI.class);
                        intent8.putExtra("storeId",clickValue);
                        // The port number is passed as it stands and read by StoreListRUI.
                        intent8.putExtra("httpPort",3005);
                        mActivity.startActivity(intent8);
                        break;
                    case 9://超市商家详情
                        Intent intent9=new Intent(mActivity, SKStoreInfoUI.class);
                        intent9.putExtra("id",clickValue);
                        mActivity.startActivity(intent9);
                        break;
                    case 10:
                        //新人专享
                        ARouter.getInstance()
                                .build("/user/UserNewtaskLUI")
                                .navigation();
                        break;
                    case 11:
                        //邀请海报
                        ARouter.getInstance()
                                .build("/singin/SigninShareUI")
                                .navigation();
                        break;
                }
            }
        }
    }
    // 接口回调
    public interface XUserYqCodeDialogCallBack {
        void confirm();
    }

}

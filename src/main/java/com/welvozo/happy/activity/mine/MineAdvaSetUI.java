/*
 * Offers a settings screen of help pages plus one shortcut to an external security app. Each page
 * handler opens the in-app web view with the same title and its own fixed page URL. set launches
 * an external security-center activity and, half a second later, a dialog activity listing the
 * steps to follow there.
 */
package com.welvozo.happy.activity.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;
import com.welvozo.happy.widget.xdialog.XDaialogPopu;

public class MineAdvaSetUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_adva_set);
        getTitleView().setContent("高级设置");
    }

    /**
     * The handlers are public and take a single View, the form android:onClick handlers need.
     */
    public void xiaomi(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/xiaomi.html");
        startActivity(intent2);
    }

    public void meizhu(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/meizhu.html");
        startActivity(intent2);
    }

    public void oppo(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/oppo.html");
        startActivity(intent2);
    }

    public void huawei(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/huawei.html");
        startActivity(intent2);
    }

    public void bbg(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/vivo.html");
        startActivity(intent2);
    }

    public void lianxiang(View view) {
        Intent intent2 = new Intent(this, XWebViewActivity.class);
        intent2.putExtra("title", "锁屏设置");
        intent2.putExtra("url", "http://mallapp.vendor.example/static/phoneweb/web/lianxiang.html");
        startActivity(intent2);
    }

    /**
     * The dialog is posted only after startActivity returns; if the component is absent,
     * startActivity throws, the catch ignores it and no dialog appears.
     */
    public void set(View view) {
        try {
            ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            startActivity(intent);

            // The 500 ms delay starts the hint dialog after the external screen has begun opening.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent2 = new Intent(MineAdvaSetUI.this, XDaialogPopu.class);
                    intent2.putExtra("msg", "第一步:进入“授权管理”\n第二步:进入“自启管理”\n第三步:开启“7锁屏”开关");
                    startActivity(intent2);
                }
            }, 500);

        } catch (Exception e4) {

        }
    }
}

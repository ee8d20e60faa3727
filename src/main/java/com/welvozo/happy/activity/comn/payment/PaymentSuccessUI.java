/*
 * Success screen whose exits all lead to the main screen. The title bar's left button, both
 * buttons and the back key each call goHome, which navigates with ARouter to "/main/MainUI" with
 * "first" set to false.
 */
package com.welvozo.happy.activity.comn.payment;

import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class PaymentSuccessUI extends BaseUI implements View.OnClickListener {


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_success);
        getTitleView().setContent("交易成功");
        getTitleView().setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goHome();
            }
        });
        findViewById(R.id.showOrder).setOnClickListener(this);
        findViewById(R.id.continueShop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons do the same thing, so showOrder opens the main screen rather than a
        // separate order page.
        switch (v.getId()) {
            case R.id.showOrder:
                goHome();
                break;
            case R.id.continueShop:
                goHome();
                break;
            default:
                break;
        }
    }

    public void goHome() {
        ARouter.getInstance().build("/main/MainUI").withBoolean("first", false).navigation();
    }

    /**
     * Consumes the back key's down event so the default back handling never runs; every other key
     * goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goHome();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

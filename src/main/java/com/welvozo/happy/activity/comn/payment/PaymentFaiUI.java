/*
 * Failure screen that shows a failure title and the intent's "msg" extra, or a blank message when
 * that extra is empty. The msg field is filled through the @ViewInject annotation.
 */
package com.welvozo.happy.activity.comn.payment;

import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

public class PaymentFaiUI extends BaseUI {
    @ViewInject(R.id.msg)
    TextView msg;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_fail);
        getTitleView().setContent("交易失败");
        msg.setText(Util.isEmpty(getIntent().getStringExtra("msg")) ? "" : getIntent().getStringExtra("msg"));
    }
}

/*
 * Lets an advertiser enter a recharge amount, checks it, and hands it to PaymentBalanceInfoUI
 * along with the current balance and the advertiser id; the payment itself is carried out there.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentBalanceInfoUI;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.util.Util;

import java.math.BigDecimal;

/**
 * 广告商余额充值：填金额，用账户余额支付（PaymentBalanceInfoUI type 2：2018 建单，2054 结算）
 */
public class ClientRechargeUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    private EditText money;
    /**
     * Balance text from the User record, or "0" when empty; it is shown with a 元 suffix and
     * forwarded unchanged as the balnace extra.
     */
    private String balance;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_recharge);
        getTitleView().setContent("充值");
        money = (EditText) findViewById(R.id.money);
        balance = Util.isEmpty(user.getBalnace()) ? "0" : user.getBalnace();
        ((TextView) findViewById(R.id.balance)).setText(balance + "元");
    }

    public void next(View v) {
        String value = money.getText().toString().trim();
        if ("".equals(value)) {
            alert("请输入充值金额");
            return;
        }
        BigDecimal amount;
        try {
            // Text that is not a number, such as "abc", falls back to zero so that the check below
            // rejects it like any other bad amount.
            amount = new BigDecimal(value);
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        // Accepts positive amounts with at most two decimals: "10.5" passes, while "0", "-3" and
        // "1.234" fail.
        if (amount.signum() <= 0 || amount.scale() > 2) {
            alert("请输入正确的充值金额");
            return;
        }
        Ader ader = new AderMgr().get(user.getUserid());
        Intent intent = new Intent(this, PaymentBalanceInfoUI.class);
        intent.putExtra("name", "广告商充值");
        // The scale is at most 2 here, so setScale(2) never has to round: "10.5" becomes "10.50".
        intent.putExtra("price", amount.setScale(2).toPlainString());
        intent.putExtra("balnace", balance);
        intent.putExtra("ADVEID", ader.getAderid());
        intent.putExtra("type", 2);
        startActivity(intent);
    }
}

/*
 * Shows the price passed in and offers Alipay, WeChat and balance payment. A choice writes "type"
 * (1, 2 or 3) and a "title" into this activity's own intent. It then copies all of that intent's
 * extras, including "price" and "code", into the intent that starts UserYqCodePaymentInfoUI.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class UserYqCodePaymentUI extends BaseUI implements View.OnClickListener{

    private TextView money;
    private LinearLayout zhifubao;
    private LinearLayout weixin;
    private LinearLayout yue;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_yq_code_payment);
        getTitleView().setContent("支付");

        money = (TextView) findViewById(R.id.money);
        // The "price" extra is a double, so 20 shows as "20.0元".
        money.setText((getIntent().getExtras().getDouble("price")+"元"));

        zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
        weixin = (LinearLayout) findViewById(R.id.weixin);
        yue = (LinearLayout) findViewById(R.id.yue);

        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);
        yue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, UserYqCodePaymentInfoUI.class);
        switch (v.getId()){
            case R.id.zhifubao:
                // The extras are written into this activity's own intent, so a later choice
                // overwrites the type and title left by an earlier one before they are copied.
                getIntent().putExtra("type",1);
                getIntent().putExtra("title","支付宝支付");
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
            case R.id.weixin:
                getIntent().putExtra("type",2);
                getIntent().putExtra("title","微信支付");
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
            case R.id.yue:
                getIntent().putExtra("type",3);
                getIntent().putExtra("title","余额支付");
                intent.putExtras(getIntent());
                startActivity(intent);
                break;
        }
    }


}

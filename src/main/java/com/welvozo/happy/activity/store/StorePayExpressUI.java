/*
 * Lets the user see the payment type and pick one of up to three shipping options, then hands the
 * pick back to the caller. onCreateBase reads the fee array and any earlier choice from the
 * launching Intent, shows only options whose fee is above zero, and highlights the one that
 * matches the incoming key. onClick resets all three option views, highlights the tapped one and
 * updates the four selection fields. The submit handler returns those fields with result code 2
 * and closes the screen, so the caller gets whatever onClick last stored.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class StorePayExpressUI extends BaseUI implements View.OnClickListener {

    /**
     * 配送信息: [0] 是否需要运费(yes/no), [1] EMS, [2] 快递, [3] 平邮
     */
    private String[] expressInfo;

    /**
     * Display text for the chosen fee, built in onClick as "+¥" plus the raw fee text, e.g. fee
     * "8" gives "+¥8"; until a tap it holds the value received in the Intent.
     */
    private String expressMoney = "";

    private String expressName = "";

    /**
     * Holds mail_trans_fee, express_trans_fee or ems_trans_fee once a choice is made; on create it
     * decides which option starts highlighted.
     */
    private String expressKey = "";

    /**
     * Numeric fee of the chosen option, parsed from expressInfo; stays 0 when the fee flag is "no"
     * or the incoming key matches none of the three known keys.
     */
    private Double expressValue = 0d;

    private SimpleDraweeView payIcon;

    private TextView payType;

    private SimpleDraweeView expressIcon;

    private LinearLayout express;

    private TextView expressNoMoney;

    private TextView express1;

    private TextView express2;

    private TextView express3;

    @Override
    protected void onCreateBase()
    {
        // getStringExtra returns null for a missing extra, so these replace the empty-string
        // defaults even when the caller omits them.
        expressInfo = this.getIntent().getStringArrayExtra("expressInfo");
        expressMoney = this.getIntent().getStringExtra("expressMoney");
        expressName = this.getIntent().getStringExtra("expressName");
        expressKey = this.getIntent().getStringExtra("expressKey");

        this.setContentView(R.layout.ui_store_pay_express);
        this.getTitleView().setContent("选择支付配送方式");

        payIcon = (SimpleDraweeView) this.findViewById(R.id.payIcon);
        expressIcon = (SimpleDraweeView) this.findViewById(R.id.expressIcon);

        express = (LinearLayout) this.findViewById(R.id.express);
        expressNoMoney = (TextView) this.findViewById(R.id.expressNoMoney);

        // The option views map to expressInfo in reverse order: express1 is surface mail at index
        // 3, express2 is courier at index 2 and express3 is EMS at index 1.
        express1 = (TextView) this.findViewById(R.id.express1);
        express2 = (TextView) this.findViewById(R.id.express2);
        express3 = (TextView) this.findViewById(R.id.express3);
        payType = (TextView) this.findViewById(R.id.payType);

        BaseImage.getInstance().load(this.getIntent().getStringExtra("icon"), payIcon);
        BaseImage.getInstance().load(this.getIntent().getStringExtra("icon"), expressIcon);

        express1.setOnClickListener(this);
        express2.setOnClickListener(this);
        express3.setOnClickListener(this);

        // Returns whatever the fields hold at tap time; if the user never tapped an option, the
        // received strings and the fee parsed for the incoming key go back unchanged.
        this.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.putExtra("expressMoney", expressMoney);
                intent.putExtra("expressName", expressName);
                intent.putExtra("expressKey", expressKey);
                intent.putExtra("expressValue", expressValue);

                setResult(2, intent);
                finish();
            }
        });

        // A missing outline extra defaults to 0, so the online label is shown unless the caller
        // passes exactly 1.
        if (1 == this.getIntent().getIntExtra("outline", 0)) {
            payType.setText("线下支付");
        }
        else {
            payType.setText("在线支付");
        }

        // Only the exact strings "yes" and "no" are handled; any other flag leaves the option list
        // and the no-fee notice at their layout visibility.
        if ("yes".equals(expressInfo[0])) {
            express.setVisibility(View.VISIBLE);
            expressNoMoney.setVisibility(View.GONE);

            // An option is offered only when its fee parses above zero, so "0" or "0.00" hides it;
            // text that is not a number makes parseDouble throw NumberFormatException.
            if (Double.parseDouble(expressInfo[3]) > 0) {
                express1.setVisibility(View.VISIBLE);
                express1.setText("平邮[" + expressInfo[3] + "元]");
            }
            else {
                express1.setVisibility(View.GONE);
            }

            if (Double.parseDouble(expressInfo[2]) > 0) {
                express2.setVisibility(View.VISIBLE);
                express2.setText("快递[" + expressInfo[2] + "元]");
            }
            else {
                express2.setVisibility(View.GONE);
            }

            if (Double.parseDouble(expressInfo[1]) > 0) {
                express3.setVisibility(View.VISIBLE);
                express3.setText("EMS[" + expressInfo[1] + "元]");
            }
            else {
                express3.setVisibility(View.GONE);
            }

            // Restores the earlier choice with the same background, red text and hook icon that
            // onClick uses, and takes its fee from this screen's array.
            if ("mail_trans_fee".equals(expressKey)) {
                expressValue = Double.parseDouble(expressInfo[3]);

                express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express1.setTextColor(Color.parseColor("#e74c3c"));
                express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
            }
            else if ("express_trans_fee".equals(expressKey)) {
                expressValue = Double.parseDouble(expressInfo[2]);

                express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express2.setTextColor(Color.parseColor("#e74c3c"));
                express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
            }
            else if ("ems_trans_fee".equals(expressKey)) {
                expressValue = Double.parseDouble(expressInfo[1]);

                express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express3.setTextColor(Color.parseColor("#e74c3c"));
                express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
            }
        }
        else if ("no".equals(expressInfo[0])) {
            // No shipping fee: the value is forced to 0, and only the no-fee notice is shown.
            expressValue = 0d;
            express.setVisibility(View.GONE);
            expressNoMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works as a single-choice group: every option first gets the unselected look, then only the
     * tapped one is highlighted, so at most one appears selected.
     */
    @Override
    public void onClick(View v)
    {
        express1.setBackgroundResource(R.drawable.ui_client_payment_money_up);
        express2.setBackgroundResource(R.drawable.ui_client_payment_money_up);
        express3.setBackgroundResource(R.drawable.ui_client_payment_money_up);

        express1.setTextColor(Color.parseColor("#999999"));
        express2.setTextColor(Color.parseColor("#999999"));
        express3.setTextColor(Color.parseColor("#999999"));

        express1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        express2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        express3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Each case stores the parsed fee and the display strings together; e.g. tapping express2
        // with expressInfo[2] = "10" sets expressValue 10.0, expressMoney "+¥10" and the key
        // express_trans_fee.
        switch (v.getId()) {
            case R.id.express1:
                expressValue = Double.parseDouble(expressInfo[3]);
                express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express1.setTextColor(Color.parseColor("#e74c3c"));
                express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);

                expressMoney = "+¥" + expressInfo[3];
                expressName = "商家配送(平邮)";
                expressKey = "mail_trans_fee";
                break;

            case R.id.express2:
                expressValue = Double.parseDouble(expressInfo[2]);
                express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express2.setTextColor(Color.parseColor("#e74c3c"));
                express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);

                expressMoney = "+¥" + expressInfo[2];
                expressName = "商家配送(快递)";
                expressKey = "express_trans_fee";
                break;

            case R.id.express3:
                expressValue = Double.parseDouble(expressInfo[1]);
                express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                express3.setTextColor(Color.parseColor("#e74c3c"));
                express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);

                expressMoney = "+¥" + expressInfo[1];
                expressName = "商家配送(EMS)";
                expressKey = "ems_trans_fee";
                break;
        }
    }

}

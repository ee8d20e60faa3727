/*
 * Screen for paying from an account balance. onCreateBase shows the name, price and balance from
 * the launching intent's extras, and turns the button off when the price exceeds the balance. next
 * picks a two-request chain by the "type" extra: type 1 sends request 2053, then 2055 with the
 * returned orderNumber, and type 2 sends 2018, then 2054 with the returned ordeid. Each chain
 * shows the submit dialog and locks the tapped view. A failed response dismisses the dialog and
 * opens PaymentFaiUI, while full success broadcasts a page-change intent and opens
 * PaymentSuccessUI.
 */
package com.welvozo.happy.activity.comn.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialogSubmit;
import com.welvozo.happy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentBalanceInfoUI extends BaseUI {
    /**
     * Extras from the launching intent. next and all four request methods read them, so they are
     * set here in onCreateBase before any click can happen.
     */
    private Bundle bu;
    private TextView name;
    private TextView money;
    private TextView balance;
    private TextView button;
    private XDialogSubmit submitDialog;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_comn_payment_balance_info);
        getTitleView().setContent("余额支付");
        submitDialog = new XDialogSubmit(this);
        name = (TextView) findViewById(R.id.name);
        money = (TextView) findViewById(R.id.money);
        balance = (TextView) findViewById(R.id.balance);
        button = (TextView) findViewById(R.id.button);

        bu = this.getIntent().getExtras();
        name.setText(bu.getString("name"));
        money.setText(bu.getString("price") + "元");
        // The extra key is spelled "balnace" here, and the launcher must use the same key.
        balance.setText(bu.getString("balnace") + "元");
        // Both extras must parse as numbers, or a NumberFormatException is thrown during creation.
        // For example, a price of "30" with a balance of "25.5" turns the button off.
        if (Double.parseDouble(bu.getString("price")) > Double.parseDouble(bu.getString("balnace"))) {
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        }
    }

    /**
     * Dispatches on the int extra "type". Any other value does nothing, and a missing extra reads
     * as 0 through Bundle.getInt.
     */
    public void next(View v) {
        switch (bu.getInt("type")) {
            case 1:
                yue11(v);
                break;
            case 2:
                yue21(v);
                break;
            default:
                break;
        }
    }

    private void yue11(final View view) {
        submitDialog.show();
        // The view stays unclickable until the second step finishes, or until this first step is
        // refused.
        view.setClickable(false);
        // The body carries price, price_id and userid. A JSONException here is only printed, and
        // the request is still sent.
        JSONObject obj = new JSONObject();
        try {
            obj.put("price", bu.getString("price"));
            obj.put("price_id", bu.getString("price_id"));
            obj.put("userid", bu.getString("userid"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Continues to yue12 with data.orderNumber only when both result and data.code are "1". If
        // data is absent, getJSONObject throws; the exception is only printed, so the dialog stays
        // up and the view stays unclickable.
        BaseHttp.getInstance().write(this, 2053, obj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println(data.toString());
                try {
                    if ("1".equals(data.optString("result"))) {
                        if ("1".equals(data.getJSONObject("data").optString("code"))) {
                            yue12(data.getJSONObject("data").optString("orderNumber"), view);
                        } else {
                            submitDialog.dismiss();
                            Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(intent);
                            view.setClickable(true);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                        view.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Resends price and price_id, with the first step's number as orderNo. On success it sends two
     * broadcasts of the same action with pageName "client", flag 1 and then flag 2, before opening
     * PaymentSuccessUI.
     */
    private void yue12(String orderNumber, final View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("price", bu.getString("price"));
            object.put("price_id", bu.getString("price_id"));
            object.put("orderNo", orderNumber);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2055, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    // code is read with optInt, which also accepts the string "1", unlike the
                    // string comparison in the first step.
                    if (1 == data.optJSONObject("data").optInt("code")) {
                        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 2);
                        sendBroadcast(intent);
                        submitDialog.dismiss();
                        intent = new Intent(PaymentBalanceInfoUI.this, PaymentSuccessUI.class);
                        startActivity(intent);
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                    startActivity(intent);
                }
                // Runs on every outcome of the second step, ending the lock taken in yue11.
                view.setClickable(true);
            }
        });

    }

    /**
     * Type 2 chain: sends MONEY, ADVEID and the fixed PAY_WAY "PAY_03" as request 2018. On success
     * it passes data.ordeid to yue22, and its failure handling matches yue11.
     */
    public void yue21(final View view) {
        submitDialog.show();
        view.setClickable(false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("MONEY", bu.getString("price"));
            obj.put("ADVEID", bu.getString("ADVEID"));
            obj.put("PAY_WAY", "PAY_03");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        view.setClickable(false);
        BaseHttp.getInstance().write(this, 2018, obj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                System.out.println(data.toString());
                try {
                    if ("1".equals(data.optString("result"))) {
                        if ("1".equals(data.getJSONObject("data").optString("code"))) {
                            yue22(data.getJSONObject("data").optString("ordeid"), view);
                        } else {
                            submitDialog.dismiss();
                            Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                            startActivity(intent);
                            view.setClickable(true);
                        }
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                        view.setClickable(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the first step's id as RECHARGE_ID in request 2054. On success it sends only the flag
     * 1 broadcast, then opens PaymentSuccessUI, and the view is re-enabled on every outcome.
     */
    private void yue22(String ordeid, final View view) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("RECHARGE_ID", ordeid);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2054, obj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    if (1 == data.optJSONObject("data").optInt("code")) {
                        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        intent.putExtra("pageName", "client");
                        intent.putExtra("flag", 1);
                        sendBroadcast(intent);
                        submitDialog.dismiss();
                        intent = new Intent(PaymentBalanceInfoUI.this, PaymentSuccessUI.class);
                        startActivity(intent);
                    } else {
                        submitDialog.dismiss();
                        Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }
                } else {
                    submitDialog.dismiss();
                    Intent intent = new Intent(PaymentBalanceInfoUI.this, PaymentFaiUI.class);
                    startActivity(intent);
                }
                view.setClickable(true);
            }
        });
    }
}

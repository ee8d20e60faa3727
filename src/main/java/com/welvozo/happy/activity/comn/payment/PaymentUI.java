/*
 * Runs a checkout screen for one order: it asks the server which payment methods apply, reveals a
 * row for each one the reply lists, and preselects any the server marks as recommended. Tapping a
 * row stores its mark in payType and updates the amount label. Confirming asks the user to approve
 * the shown amount, then submits the order id, payType and user id. Depending on payType, a
 * successful reply hands off to the WeChat SDK or the Alipay helper, or goes straight to
 * PaymentSuccessUI. Any error reply opens PaymentFaiUI with the server's message.
 */
package com.welvozo.happy.activity.comn.payment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.alipay.Alipay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUI extends BaseUI implements View.OnClickListener {

    /**
     * Supplies the user id sent by both requests, httpPayMode and httpPay.
     */
    @SelectTable(table=User.class)
    private User user;

    /**
     * Each payment option is a row with a name label, a recommend badge and a radio image; the
     * radio images, switched between base_radio_down and base_radio_up, are the only on-screen
     * sign of which option is chosen.
     */
    @ViewInject(R.id.balance)
    private FrameLayout balance;
    @ViewInject(R.id.balanceIcon)
    private ImageView balanceIcon;
    @ViewInject(R.id.balanceName)
    private TextView balanceName;
    @ViewInject(R.id.balanceRecommend)
    private ImageView balanceRecommend;
    @ViewInject(R.id.balanceRadio)
    private ImageView balanceRadio;

    @ViewInject(R.id.noBalance)
    private FrameLayout noBalance;
    @ViewInject(R.id.noBalanceIcon)
    private ImageView noBalanceIcon;
    @ViewInject(R.id.noBalanceName)
    private TextView noBalanceName;
    @ViewInject(R.id.noBalanceRecommend)
    private ImageView noBalanceRecommend;
    @ViewInject(R.id.noBalanceRadio)
    private ImageView noBalanceRadio;

    @ViewInject(R.id.alipay)
    private FrameLayout alipay;
    @ViewInject(R.id.alipayName)
    private TextView alipayName;
    @ViewInject(R.id.alipayRecommend)
    private ImageView alipayRecommend;
    @ViewInject(R.id.alipayRadio)
    private ImageView alipayRadio;

    @ViewInject(R.id.weChat)
    private FrameLayout weChat;
    @ViewInject(R.id.weChatName)
    private TextView weChatName;
    @ViewInject(R.id.weChatRecommend)
    private ImageView weChatRecommend;
    @ViewInject(R.id.weChatRadio)
    private ImageView weChatRadio;

    @ViewInject(R.id.cod)
    private FrameLayout cod;
    @ViewInject(R.id.codName)
    private TextView codName;
    @ViewInject(R.id.codRecommend)
    private ImageView codRecommend;
    @ViewInject(R.id.codRadio)
    private ImageView codRadio;

    /**
     * Holds text of the form "支付:¥" plus an amount; the confirm dialog strips that prefix to
     * recover the amount, so both places must use the same prefix.
     */
    @ViewInject(R.id.sumMoney)
    private TextView sumMoney;

    @ViewInject(R.id.confirm)
    private Button confirm;

    /**
     * Holds the server mark of the chosen method ("balance", "not_cash_balance", "alipay", "wxpay"
     * or "outline"); the empty start value means nothing is chosen, and confirm refuses to
     * continue in that state.
     */
    private String payType = "";

    /**
     * WeChat SDK handle used only by the wxpay branch of httpPay.
     */
    private IWXAPI api;

    @Override
    protected void onCreateBase() {
        // Created before the layout and any request, so it already exists when a wxpay reply
        // arrives.
        api = WXAPIFactory.createWXAPI(this, BaseInitData.WX_KEY);

        setContentView(R.layout.ui_comn_payment);
        // The loading state stays up until httpPayMode's callback calls dismissLoding or
        // showLodingFail.
        showLoding();
        getTitleView().setContent("收银台");

        balance.setOnClickListener(this);
        noBalance.setOnClickListener(this);
        alipay.setOnClickListener(this);
        weChat.setOnClickListener(this);
        cod.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // The default total comes from the "money" extra; only the not_cash_balance choice can
        // replace it.
        sumMoney.setText("支付:¥"+Util.doubleFormat(getIntent().getStringExtra("money")));

        httpPayMode();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // Every case follows the same order: clear all radios, check this one, store its mark,
            // then refresh the total.
            case R.id.balance:// 用户余额
                resetAlipayType();
                balanceRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "balance";
                sumMoney.setText("支付:¥"+Util.doubleFormat(getIntent().getStringExtra("money")));
                break;
            case R.id.noBalance:// 余额
                resetAlipayType();
                noBalanceRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "not_cash_balance";
                // Uses "notCashTotal" when the caller supplied it; for example, with money "100"
                // and notCashTotal "80" the label shows the formatted 80, and with notCashTotal
                // missing or empty it falls back to 100.
                if(Util.isEmpty(getIntent().getStringExtra("notCashTotal"))) {
                    sumMoney.setText("支付:¥" + Util.doubleFormat(getIntent().getStringExtra("money")));
                }else{
                    sumMoney.setText("支付:¥" + Util.doubleFormat(getIntent().getStringExtra("notCashTotal")));
                }
                break;
            case R.id.alipay:// 支付宝
                resetAlipayType();
                alipayRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "alipay";
                sumMoney.setText("支付:¥"+Util.doubleFormat(getIntent().getStringExtra("money")));
                break;
            case R.id.weChat:// 微信
                resetAlipayType();
                weChatRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "wxpay";
                sumMoney.setText("支付:¥"+Util.doubleFormat(getIntent().getStringExtra("money")));
                break;
            case R.id.cod:// 货到付款
                resetAlipayType();
                codRadio.setImageResource(R.mipmap.base_radio_down);
                payType = "outline";
                sumMoney.setText("支付:¥"+Util.doubleFormat(getIntent().getStringExtra("money")));
                break;
            case R.id.confirm:// 支付
                // payType is set by a tap or by a recommended entry in the mode reply; until then
                // only the prompt is shown.
                if(!Util.isEmpty(payType)) {
                    // The dialog quotes the total the label shows.
                    new XDialog2Button(this).setMsg("确认支付" + sumMoney.getText().toString().replace("支付:¥", "") + "元").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                        @Override
                        public void confirm() {
                            // The payment request is sent only from the dialog's confirm button;
                            // cancel simply closes the dialog.
                            httpPay();
                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
                }else{
                    alert("请选择支付方式");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 查询支付方式
     */
    public void httpPayMode() {

        JSONObject json = new JSONObject();
        try {
            // 请求参数
            json.put("userId", user.getUserid());
            // Asks for methods available to the app channel.
            json.put("pay_way", "app");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Asynchronous query; the rows become visible inside the callback, so they stay hidden
        // until the reply arrives.
        BaseHttp.getInstance().query(3061, json, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject json) {
                // optInt also parses a string value, so a result of either 1 or "1" passes; there
                // are two levels, an outer result and an inner data.code.
                if(1 == json.optInt("result")) {
                    JSONObject data = json.optJSONObject("data");
                    if(1 == data.optInt("code")) {
                        JSONArray array = data.optJSONArray("data");
                        // Entries are matched by their "mark" field, and marks outside the five
                        // known ones are skipped. When several entries are recommended, the last
                        // one in array order decides payType.
                        for (int i = 0; i < array.length(); i++) {
                            json = array.optJSONObject(i);
                            // 用户余额
                            if ("balance".equals(json.optString("mark"))) {
                                balance.setVisibility(View.VISIBLE);
                                balanceName.setText(json.optString("name"));
                                balanceIcon.setImageResource(R.mipmap.comn_pay_payment_balance_down);
                                balance.setClickable(true);
                                if(json.optBoolean("recommend")){
                                    payType = "balance";
                                    balanceRecommend.setVisibility(View.VISIBLE);
                                    balanceRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                            // 余额
                            else if ("not_cash_balance".equals(json.optString("mark"))) {
                                noBalance.setVisibility(View.VISIBLE);
                                noBalanceName.setText(json.optString("name"));
                                noBalanceIcon.setImageResource(R.mipmap.comn_pay_payment_balance_down);
                                noBalance.setClickable(true);
                                if(json.optBoolean("recommend")){
                                    payType = "not_cash_balance";
                                    // The total is replaced only when "notCashTotal" is present
                                    // and non-empty; otherwise the "money" total set in
                                    // onCreateBase stays.
                                    if(!Util.isEmpty(getIntent().getStringExtra("notCashTotal"))) {
                                        sumMoney.setText("支付:¥" + Util.doubleFormat(getIntent().getStringExtra("notCashTotal")));
                                    }
                                    noBalanceRecommend.setVisibility(View.VISIBLE);
                                    noBalanceRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                            // 支付宝支付
                            else if ("alipay".equals(json.optString("mark"))) {
                                alipay.setVisibility(View.VISIBLE);
                                alipayName.setText(json.optString("name"));
                                if(json.optBoolean("recommend")){
                                    payType = "alipay";
                                    alipayRecommend.setVisibility(View.VISIBLE);
                                    alipayRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                            // 微信支付
                            else if ("wxpay".equals(json.optString("mark"))) {
                                weChat.setVisibility(View.VISIBLE);
                                weChatName.setText(json.optString("name"));
                                if(json.optBoolean("recommend")){
                                    payType = "wxpay";
                                    weChatRecommend.setVisibility(View.VISIBLE);
                                    weChatRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                            // 货到付款
                            else if ("outline".equals(json.optString("mark"))) {
                                cod.setVisibility(View.VISIBLE);
                                codName.setText(json.optString("name"));
                                if(json.optBoolean("recommend")){
                                    payType = "outline";
                                    codRecommend.setVisibility(View.VISIBLE);
                                    codRadio.setImageResource(R.mipmap.base_radio_down);
                                }
                            }
                        }
                        // The loading state closes only after the whole list has been applied.
                        dismissLoding();
                    }else{
                        // The inner code failed, so the message comes from the nested data object,
                        // not the outer reply.
                        showLodingFail();
                        alert(data.optString("msg"));
                    }
                }else{
                    showLodingFail();
                    alert(json.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                // A transport failure shows only the failed loading state, with no alert.
                showLodingFail();
            }
        });
    }

    /**
     * Clears the radio image of all five options, so the caller can then check exactly one.
     */
    public void resetAlipayType(){
        balanceRadio.setImageResource(R.mipmap.base_radio_up);
        noBalanceRadio.setImageResource(R.mipmap.base_radio_up);
        alipayRadio.setImageResource(R.mipmap.base_radio_up);
        weChatRadio.setImageResource(R.mipmap.base_radio_up);
        codRadio.setImageResource(R.mipmap.base_radio_up);
    }

    /**
     * 提交支付
     */
    public void httpPay() {
        JSONObject json = new JSONObject();
        try {
            // 请求参数
            json.put("order_id", getIntent().getStringExtra("orderId"));
            // Sends the same mark the server returned in the mode list, so the server can match
            // the chosen method.
            json.put("payment", payType);
            json.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Submission goes through write with this activity as context, unlike the plain query used
        // for the mode list.
        BaseHttp.getInstance().write(this, 4025, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Compares as strings; optString turns a numeric 1 into "1", so both forms pass.
                if("1".equals(json.optString("result"))) {
                    JSONObject data = json.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        // 微信支付
                        if ("wxpay".equals(payType)) {
                            JSONObject info = data.optJSONObject("data");
                            PayReq request = new PayReq();
                            request.appId = info.optString("appid");
                            request.partnerId = info.optString("partnerid");
                            request.prepayId = info.optString("prepayid");
                            request.nonceStr = info.optString("noncestr");
                            request.timeStamp = info.optString("timestamp");
                            request.packageValue = info.optString("package");
                            request.sign = info.optString("sign");
                            // Fixed string attached to the request and returned with the SDK
                            // response.
                            request.extData = "app data";
                            api.sendReq(request);
                        }
                        // 支付宝支付
                        else if ("alipay".equals(payType)) {
                            // For alipay the nested "data" value is read as one string and passed
                            // unchanged to the Alipay helper, whose callbacks pick the next
                            // screen.
                            new Alipay(PaymentUI.this).pay(data.optString("data"), new Alipay.AlipayCallBack() {
                                @Override
                                public void waiting(String memo, String result) {
                                    // A pending result shows its text in an alert and leaves the
                                    // user on this screen.
                                    alert(result);
                                }

                                @Override
                                public void success() {
                                    Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void failure(String memo, String result) {
                                    // The helper's result text becomes the failure screen's "msg"
                                    // extra.
                                    Intent intent = new Intent(PaymentUI.this, PaymentFaiUI.class);
                                    intent.putExtra("msg", result);
                                    startActivity(intent);
                                }
                            });
                        }
                        // 用户余额支付
                        else if ("balance".equals(payType)) {
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        }
                        // 余额支付
                        else if ("not_cash_balance".equals(payType)) {
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        }
                        // 货到付款
                        else if ("outline".equals(payType)) {
                            Intent intent = new Intent(PaymentUI.this, PaymentSuccessUI.class);
                            startActivity(intent);
                        }
                    } else {
                        // The inner code was not "1", so the failure screen gets the inner
                        // message.
                        Intent intent = new Intent(PaymentUI.this, PaymentFaiUI.class);
                        intent.putExtra("msg", data.optString("msg"));
                        startActivity(intent);
                    }
                }else{
                    // The outer result was not "1", so the failure screen gets the outer message.
                    Intent intent = new Intent(PaymentUI.this, PaymentFaiUI.class);
                    intent.putExtra("msg", json.optString("msg"));
                    startActivity(intent);
                }
            }
        });
    }

}

/*
 * Pays the advertiser service fee. Request 1062 loads up to six price plans into six month
 * buttons, initData preselects the first plan, and money(View) switches the selection. The money
 * field holds the chosen price text and priceId holds its plan id; every payment path reads both.
 * The balance case opens the balance payment screen directly, while the Alipay and WeChat cases
 * ask for confirmation first. Alipay gets an order number from request 2053 and hands it to the
 * Alipay helper; WeChat sends the price in cents to request 1064 and forwards the returned signed
 * fields to the WeChat SDK.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentBalanceInfoUI;
import com.welvozo.happy.activity.comn.payment.PaymentFaiUI;
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.alipay.Alipay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientPaymentUI extends BaseUI implements View.OnClickListener {

    /**
     * Both users are read when the activity is constructed; the next initializer calls
     * user.getUserid(), so a stored user must exist first.
     */
    private User user = new UserMgr().get();
    private Ader ader = new AderMgr().get(user.getUserid());
    //控件
    private LinearLayout zhifubao, weixin, yue;

    /**
     * One plan per filled month button, in server order, so index i here matches index i of
     * monthItems.
     */
    private List<JSONObject> listModel = new ArrayList<>();

    //私有属性
    private List<TextView> monthItems = new ArrayList<>(6);
    private TextView moneyValue;
    /**
     * The default "10.00" holds only until initData copies in the first plan's price; priceId
     * stays null until then.
     */
    private String money = "10.00";
    private String priceId;
    private IWXAPI api;

    @Override
    protected void onCreateBase() {
        // api is built here with the app key and is used later by weixin() to send the pay
        // request.
        api = WXAPIFactory.createWXAPI(this, BaseInitData.WX_KEY);
        setContentView(R.layout.ui_client_payment);

        getTitleView().setContent("支付");
        // The loading overlay stays up until loadData's callbacks call dismissLoding or
        // showLodingFail.
        showLoding();

        zhifubao = (LinearLayout) findViewById(R.id.zhifubao);
        weixin = (LinearLayout) findViewById(R.id.weixin);
        yue = (LinearLayout) findViewById(R.id.yue);
        zhifubao.setOnClickListener(this);
        weixin.setOnClickListener(this);

        monthItems.add((TextView) findViewById(R.id.month1));
        monthItems.add((TextView) findViewById(R.id.month2));
        monthItems.add((TextView) findViewById(R.id.month3));
        monthItems.add((TextView) findViewById(R.id.month4));
        monthItems.add((TextView) findViewById(R.id.month5));
        monthItems.add((TextView) findViewById(R.id.month6));

        moneyValue = (TextView) findViewById(R.id.moneyValue);

        loadData();

    }

    @Override
    public void onClick(final View view) {
        // The balance case skips the confirm dialog. Every other id goes through the dialog and is
        // then dispatched again on the same view id, so an id other than weixin or zhifubao does
        // nothing after confirming.
        switch (view.getId()) {
            case R.id.yue:
                Intent intent = new Intent(ClientPaymentUI.this, PaymentBalanceInfoUI.class);
                intent.putExtra("name", "广告商服务费");    //商品名称
                // Sends the current selection, so before loadData finishes this is the default
                // "10.00" with a null price_id.
                intent.putExtra("price", money);            //金额
                intent.putExtra("price_id", priceId);                //金额编号
                intent.putExtra("userid", user.getUserid());            //客户编号
                intent.putExtra("balnace", user.getBalnace());            //余额
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                new XDialog2Button(this)
                        .setMsg("确认支付")
                        .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {

                            @Override
                            public void confirm() {
                                switch (view.getId()) {

                                    case R.id.weixin:
                                        weixin(view);
                                        break;
                                    case R.id.zhifubao:
                                        zhifubao(view);
                                        break;

                                }
                            }

                            @Override
                            public void cancel() {

                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 选择金额
     */
    public void money(View view) {
        // Resets every button to the up background, then marks the clicked one. The price comes
        // from its tag and the plan id from listModel at the same index. Example: clicking month3
        // (index 2) whose tag is "30" shows "30元" and takes the aid of listModel.get(2).
        for (int i = 0; i < monthItems.size(); i++) {
            final TextView m = monthItems.get(i);
            m.setBackgroundResource(R.drawable.ui_client_payment_money_up);
            if (m.getId() == view.getId()) {
                m.setBackgroundResource(R.drawable.ui_client_payment_money_down);
                moneyValue.setText(m.getTag() + "元");
                money = m.getTag() + "";
                priceId = listModel.get(i).optString("aid");
            }
        }

    }

    public void initData() {


        // Fills one button per plan and makes it visible; buttons beyond the plan count keep their
        // layout visibility. Index 0 is preselected as if money() had been clicked on it. With
        // zero plans, money stays "10.00" and priceId stays null.
        for (int i = 0; i < listModel.size(); i++) {
            monthItems.get(i).setText(listModel.get(i).optString("months"));
            monthItems.get(i).setTag(listModel.get(i).optString("prices")); //金额
            if (i == 0) {
                money = listModel.get(i).optString("prices");
                moneyValue.setText(listModel.get(i).optString("prices") + "元");
                monthItems.get(i).setBackgroundResource(R.drawable.ui_client_payment_money_down);
                priceId = listModel.get(i).optString("aid");
            }
            monthItems.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从服务器上加载数据
     */
    public void loadData() {

        BaseHttp.getInstance().query(1062, null, new HttpCallBack() {

            public void onSuccess(JSONObject response) {
                try {
                    if ("1".equals(response.optString("result"))) {        //请求成功
                        JSONArray data = response.optJSONArray("data");

                        // A fresh list replaces any earlier one, so plans from an earlier load are
                        // not kept.
                        listModel = new ArrayList<>();

                        for (int i = 0; i < data.length(); i++) {
                            // Plans beyond the six buttons are dropped; for example, eight entries
                            // from the server keep only the first six.
                            if (i < monthItems.size()) {
                                listModel.add((JSONObject) data.get(i));
                            }
                        }

                        initData();
                        dismissLoding();

                    } else {
                        showLodingFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    showLodingFail();
                }


            }

            @Override
            public void onFail() {
                super.onFail();

                showLodingFail();
            }
        });
    }

    /**
     * The tapped tile is disabled while the order request is pending to block repeat submissions;
     * onSuccess re-enables it whatever the result.
     */
    public void zhifubao(final View view) {


        JSONObject object = new JSONObject();
        try {
            object.put("price_id", priceId);
            object.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        view.setClickable(false);

        BaseHttp.getInstance().write(this, 2053, object, new HttpCallBack() {

            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {        //请求成功
                    JSONObject data = response.optJSONObject("data");

                    // Code 1 means an order number was issued; any other code shows the server's
                    // msg text.
                    if (1 == data.optInt("code")) {                    //生成订单成功，可进行支付


                        alipay(data.optString("orderNumber"));

                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("生成订单失败");
                }

                view.setClickable(true);
            }
        });

    }

    /**
     * 使用支付宝支付
     */
    public void alipay(String info) {


        // info is the order number returned by request 2053.
        new Alipay(ClientPaymentUI.this).pay(
                info,
                new Alipay.AlipayCallBack() {

                    @Override
                    public void success() {
                        // Both broadcasts use the same action and pageName "client" and differ
                        // only in the flag extra, sent first as 1 and then as 2.
                        Intent changeAccount = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        changeAccount.putExtra("pageName", "client");
                        changeAccount.putExtra("flag", 1);
                        sendBroadcast(changeAccount);

                        //跳转到广告页
                        Intent jumpBill = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                        jumpBill.putExtra("pageName", "client");
                        jumpBill.putExtra("flag", 2);
                        sendBroadcast(jumpBill);
                        Intent intent = new Intent(ClientPaymentUI.this, PaymentSuccessUI.class);
                        startActivity(intent);
                    }

                    @Override
                    public void failure(String resultStatus, String memo) {
                        Intent intent = new Intent(ClientPaymentUI.this, PaymentFaiUI.class);
                        startActivity(intent);
                    }

                    // A pending result does nothing, so neither the success page nor the failure
                    // page opens.
                    @Override
                    public void waiting(String resultStatus, String memo) {

                    }

                });
    }

    public void weixin(final View view) {


        // The tile stays disabled until the 1064 response arrives, then onSuccess re-enables it.
        view.setClickable(false);

        JSONObject object = new JSONObject();
        try {
            // The price is sent in cents: the selected text "10.00" becomes 1000.0, a double
            // rather than an int.
            object.put("price", Double.parseDouble(money) * 100);
            object.put("price_id", priceId);
            object.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(1064, object, new HttpCallBack() {

            public void onSuccess(JSONObject response) {
                if ("1".equals(response.optString("result"))) {        //请求成功
                    JSONObject data = response.optJSONObject("data");

                    // A code other than 1 shows nothing here, unlike the Alipay path, which alerts
                    // the msg.
                    if (1 == data.optInt("code")) {                    //生成订单成功，可进行支付
                        JSONObject orders = data.optJSONObject("orders");
                        System.out.println(orders.toString());

                        // The fields are copied unchanged because sign was computed over them;
                        // altering any of them would break the SDK's check.
                        PayReq request = new PayReq();
                        request.appId = orders.optString("appid");
                        request.partnerId = orders.optString("partnerid");
                        request.prepayId = orders.optString("prepayid");
                        request.nonceStr = orders.optString("noncestr");
                        request.timeStamp = orders.optString("timestamp");
                        request.packageValue = orders.optString("package");
                        request.sign = orders.optString("sign");
                        request.extData = "app data"; // optional

                        // This only hands the request to the WeChat app; no result handling
                        // follows in this method.
                        api.sendReq(request);
                    }

                } else {
                    alert("生成订单失败");
                }

                view.setClickable(true);

            }
        });

    }


}

/*
 * Shows an invite-code payment order and pays it by the method picked on the previous screen,
 * given as the extra "type" (1 Alipay, 2 WeChat, 3 balance). onCreateBase reads the extras,
 * creates the WeChat API, sets up the balance views and calls loadData. loadData asks the server
 * for the order (port 1072 for types 1 and 3, port 2970 for type 2) and stores orderNo, price and
 * the response's data object in fields. next() uses those fields to start the payment, and each
 * finished payment opens PaymentSuccessUI or PaymentFaiUI.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentFaiUI;
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.alipay.Alipay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class UserYqCodePaymentInfoUI extends BaseUI {

    private TextView name;
    private TextView type;
    private TextView money;
    private TextView balance;

    private TextView button;

    /**
     * Order number from the last successful load; null until then, and sent as-is by the Alipay
     * and balance branches of next().
     */
    private String orderNo;
    /**
     * Price from the server response, shown in the money view; the balance check in onCreateBase
     * uses the intent's "price" extra instead.
     */
    private double price;
    private String orderInfo;
    private String payType;

    /**
     * WeChat API handle, created in onCreateBase before anything can call next(); only the WeChat
     * branch uses it.
     */
    private IWXAPI api;
    /**
     * Intent extras holding "type", "price" and "code"; onCreateBase, loadData and next() all read
     * it.
     */
    private Bundle bundle;

    /**
     * The "data" object of the last successful order response; the WeChat branch of next() reads
     * its "orders" object.
     */
    private JSONObject data;

    /**
     * Fetched once from UserMgr when the activity object is built; it supplies the userid for the
     * order request and the balance shown for type 3.
     */
    private User user = new UserMgr().get();

    @Override
    protected void onCreateBase() {

        api = WXAPIFactory.createWXAPI(this, BaseInitData.WX_KEY);

        bundle = getIntent().getExtras();
        setContentView(R.layout.ui_user_yq_code_payment_info);

        getTitleView().setContent(getIntent().getStringExtra("title"));

        // Loading stays up until a load callback clears it with dismissLoding or replaces it with
        // showLodingFail.
        showLoding();

        name = (TextView) findViewById(R.id.name);
        type = (TextView) findViewById(R.id.type);
        money = (TextView) findViewById(R.id.money);
        balance = (TextView) findViewById(R.id.balance);

        button = (TextView) findViewById(R.id.button);

        // Types 1 and 2 hide the msg and balnace views; any other value leaves them as the layout
        // has them.
        switch (bundle.getInt("type")){
            case 1: // 支付宝
                findViewById(R.id.msg).setVisibility(View.GONE);
                findViewById(R.id.balnace).setVisibility(View.GONE);
                break;
            case 2: // 微信
                findViewById(R.id.msg).setVisibility(View.GONE);
                findViewById(R.id.balnace).setVisibility(View.GONE);
                break;
            case 3: // 余额
                balance.setText(user.getBalnace()+"元");
                // Example: price extra 50 and balance "30.5" gives 50 > 30.5, so the button is
                // greyed and made unclickable. A balance string that is not a number makes
                // Double.parseDouble throw NumberFormatException.
                if(bundle.getDouble("price")>Double.parseDouble(user.getBalnace())){
                    button.setClickable(false);
                    button.setBackgroundResource(R.drawable.button_disabled);
                }
                findViewById(R.id.balnace).setVisibility(View.VISIBLE);
                findViewById(R.id.msg).setVisibility(View.VISIBLE);
                break;
        }

        loadData();
    }

    public void loadData(){

        // A JSONException from put is only logged, and the request is still sent with whatever
        // keys were added.
        JSONObject params = new JSONObject();

        try {
            params.put("userid",user.getUserid());
            params.put("type",bundle.getInt("type"));
            params.put("invite_code",bundle.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // WeChat orders go through write, with this activity passed in, to port 2970; the other
        // types use query on port 1072. Both callbacks handle the response the same way.
        if(bundle.getInt("type")!=2){
            BaseHttp.getInstance().query(1072, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // "result" is compared as a string, and anything other than "1" only shows
                        // the load-failure state.
                        if ("1".equals(jsonObject.optString("result"))) {
                            // getJSONObject throws if "data" is missing or not an object, and the
                            // catch below then shows the failure state.
                            data = jsonObject.getJSONObject("data");
                            // A code of 1 means the order is ready; any other code alerts the
                            // server's msg and shows the failure state.
                            if (1 == data.optInt("code")) {
                                price = data.optDouble("price");
                                orderNo = data.optString("orderNo");
                                orderInfo = data.optString("orderInfo");
                                payType = data.optString("payType");
                                name.setText(orderInfo);
                                type.setText(payType);
                                // Double concatenation gives text such as "20.0元" for a price of
                                // 20.
                                money.setText(price+"元");
                                dismissLoding();
                            } else {
                                alert(data.optString("msg"));
                                showLodingFail();
                            }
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
                    showLodingFail();
                }
            });
        }else {
            BaseHttp.getInstance().write(this, 2970, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        if ("1".equals(jsonObject.optString("result"))) {
                            // Same handling as the query branch, so the WeChat order data ends up
                            // in the same fields.
                            data = jsonObject.getJSONObject("data");
                            if (1 == data.optInt("code")) {
                                price = data.optDouble("price");
                                orderNo = data.optString("orderNo");
                                orderInfo = data.optString("orderInfo");
                                payType = data.optString("payType");
                                name.setText(orderInfo);
                                type.setText(payType);
                                money.setText(price+"元");
                                dismissLoding();
                            } else {
                                alert(data.optString("msg"));
                                showLodingFail();
                            }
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
                    showLodingFail();
                }
            });
        }
    }

    public void next(View view){
        // Blocks repeat taps while a payment starts; each branch makes the button clickable again
        // in its own place.
        button.setClickable(false);
        switch (bundle.getInt("type")){
            case 1: // 支付宝支付
                Alipay alipay = new Alipay(this);
                // The order number alone is passed to Alipay. success opens the success screen,
                // failure opens the failure screen, and waiting does nothing.
                alipay.pay(orderNo, new Alipay.AlipayCallBack() {
                    @Override
                    public void success() {
                        Intent intent = new Intent(UserYqCodePaymentInfoUI.this,PaymentSuccessUI.class);
                        startActivity(intent);
                    }

                    @Override
                    public void waiting(String result, String resultStatus) {

                    }

                    @Override
                    public void failure(String result, String resultStatus) {
                            Intent intent = new Intent(UserYqCodePaymentInfoUI.this,PaymentFaiUI.class);
                            startActivity(intent);
                    }
                });
                // Re-enabled as soon as pay() returns, not from the Alipay callbacks.
                button.setClickable(true);
                break;
            case 2: //微信支付
                // data is only set by a successful load, and the response may have no "orders"
                // object; in either case the tap only re-enables the button.
                JSONObject orders = data == null ? null : data.optJSONObject("orders");
                if (orders == null) {
                    button.setClickable(true);
                    break;
                }
                System.out.println(data.toString());
                // Each PayReq field is copied from the matching key of "orders"; optString gives
                // an empty string for a missing key.
                PayReq request = new PayReq();
                request.appId = orders.optString("appid");
                request.partnerId = orders.optString("partnerid");
                request.prepayId = orders.optString("prepayid");
                request.nonceStr = orders.optString("noncestr");
                request.timeStamp = orders.optString("timestamp");
                request.packageValue = orders.optString("package");
                request.sign = orders.optString("sign");
                request.extData = "app data";
                // Only hands the request to WeChat; no result is handled in this class.
                api.sendReq(request);
                button.setClickable(true);
                break;
            case 3: // 余额支付
                // Balance payment posts only the order number to port 2069.
                JSONObject params = new JSONObject();
                try {
                    params.put("orderNo",orderNo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write(this, 2069, params, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // Success needs both result "1" and code 1; any other outcome opens the
                        // failure screen. The button is re-enabled after either screen is started.
                        if ("1".equals(jsonObject.optString("result"))) {
                            // This local data shadows the field and only holds this payment's
                            // response.
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (1 == data.optInt("code")) {
                                Intent intent = new Intent(UserYqCodePaymentInfoUI.this,PaymentSuccessUI.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(UserYqCodePaymentInfoUI.this,PaymentFaiUI.class);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(UserYqCodePaymentInfoUI.this,PaymentFaiUI.class);
                            startActivity(intent);
                        }
                        button.setClickable(true);
                    }
                });
                break;
        }
    }
}

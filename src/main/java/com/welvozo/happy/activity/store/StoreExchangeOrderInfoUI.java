/*
 * Confirms a points-exchange order for one product whose name, image, quantity, prices, shipping
 * fee and goods id arrive as intent extras. onCreateBase fills the summary from those extras and
 * asks request 3031 for the user's default address. Picking another address through
 * StoreAddressManageLUI overrides it via onActivityResult. Both paths set addressId, which payment
 * requires before it asks for confirmation in a dialog and submits request 4007. The reply leads
 * to PaymentSuccessUI when it reports isFinish, and otherwise to PaymentUI with the order id and
 * amounts.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/store/StoreExchangeOrderInfoUI")
public class StoreExchangeOrderInfoUI extends BaseUI implements View.OnClickListener {

    /**
     * Receiving-address id from the default-address reply or from the address picker, whichever
     * arrives last; payment refuses to proceed while it is empty.
     */
    private String addressId;

    /**
     * Current user; only its user id is read, for both requests.
     */
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.icon)
    SimpleDraweeView icon;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.attrs)
    TextView attrs;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.price1)
    TextView price1;
    @ViewInject(R.id.priceSum)
    TextView priceSum;
    @ViewInject(R.id.expressMoneyHJ)
    TextView expressMoneyHJ;
    @ViewInject(R.id.expressMoney)
    TextView expressMoney;
    @ViewInject(R.id.msg)
    EditText msg;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_exchange_order_info);

        getTitleView().setContent("确认订单");

        name.setText(getIntent().getStringExtra("name"));
        // getIntExtra falls back to 0 when an extra is missing, so an absent quantity displays x0
        // and then fails the check in payment.
        attrs.setText("数量:x" + getIntent().getIntExtra("number", 0));
        price.setText("原价:¥" + getIntent().getIntExtra("priceAlone", 0));
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The total from priceSum appears twice: bare in price1 and with the 合计 label in priceSum.
        price1.setText("" + getIntent().getIntExtra("priceSum", 0));
        priceSum.setText("合计:" + getIntent().getIntExtra("priceSum", 0));

        // The shipping fee string is formatted by Util.doubleFormat and shown twice, once as an
        // extra charge and once as part of the total line.
        expressMoney.setText("+¥" + Util.doubleFormat(getIntent().getStringExtra("transfee")));
        expressMoneyHJ.setText(" + ¥" + Util.doubleFormat(getIntent().getStringExtra("transfee")) + "(含运费)");

        BaseImage.getInstance().load(getIntent().getStringExtra("icon"), icon);

        findViewById(R.id.address).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        // Runs after the click listeners are set, so the screen responds to taps while the default
        // address loads.
        httpDefaultAddress();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                // onActivityResult acts on a result code of 1 from the picker.
                startActivityForResult(new Intent(this, StoreAddressManageLUI.class), 1);
                break;
            case R.id.confirm:
                payment();
                break;
        }
    }

    /**
     * 获取默认收货地址
     */
    public void httpDefaultAddress() {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a reply with result 1 and code 1 swaps the no-address view for the filled one; any
        // other reply leaves the no-address view in place.
        BaseHttp.getInstance().query(3031, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonO) {
                if (1 == jsonO.optInt("result")) {
                    JSONObject dataJO = jsonO.optJSONObject("data");
                    if (1 == dataJO.optInt("code")) {
                        JSONObject modelJO = dataJO.optJSONObject("model");
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.addressInfo)).setText(modelJO.optString("area") + " " + modelJO.optString("area_info"));
                        ((TextView) findViewById(R.id.addressName)).setText(modelJO.optString("trueName"));
                        ((TextView) findViewById(R.id.addressPhone)).setText(modelJO.optString("mobile"));
                        // Stored so that payment can send it as the order's address.
                        addressId = modelJO.optString("id");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 carries the address, name, phone and id extras, which replace
        // whatever the default-address request filled in.
        if (1 == resultCode) {
            findViewById(R.id.noAddress).setVisibility(View.GONE);
            findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
            ((TextView) findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
            ((TextView) findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
            addressId = data.getStringExtra("id");
        }
    }

    /**
     * 付款
     */
    public void payment() {
        // The checks run in order, address first and then quantity, and each stops with an alert
        // before any dialog opens; for example, a quantity extra of 0 shows 商品数量不能小于1.
        if (Util.isEmpty(addressId)) {
            alert("请选择收货地址");
            return;
        }
        if (getIntent().getIntExtra("number", 0) < 1) {
            alert("商品数量不能小于1");
            return;
        }
        // The order is sent only from the dialog's confirm callback; cancel leaves the screen as
        // it is.
        new XDialog2Button(this).setMsg("确认兑换").setConfirmName("兑换", "取消").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                JSONObject json = new JSONObject();
                try {
                    json.put("goods_id", getIntent().getStringExtra("goodsId"));
                    json.put("address", addressId);
                    // The quantity is read again from the intent, the same value validated above;
                    // the buyer's message is trimmed.
                    json.put("goodsCont", getIntent().getIntExtra("number", 0));
                    json.put("igo_msg", msg.getText().toString().trim());
                    json.put("user_id", user.getUserid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Result 1 with code 1 moves on to a new screen, any other code shows the server's
                // msg, and any result other than 1 shows a failure message.
                BaseHttp.getInstance().write(StoreExchangeOrderInfoUI.this, 4007, json, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonO) {
                        if (1 == jsonO.optInt("result")) {
                            JSONObject dataJO = jsonO.optJSONObject("data");
                            if (1 == dataJO.optInt("code")) {
                                JSONObject d = dataJO.optJSONObject("data");
                                // isFinish true goes straight to PaymentSuccessUI; otherwise
                                // PaymentUI receives order_id, total and not_cash_total.
                                if (d.optBoolean("isFinish")) {
                                    startActivity(new Intent(StoreExchangeOrderInfoUI.this, PaymentSuccessUI.class));
                                } else {
                                    Intent i = new Intent(StoreExchangeOrderInfoUI.this, PaymentUI.class);
                                    i.putExtra("orderId", d.optString("order_id"));
                                    i.putExtra("money", d.optString("total"));
                                    i.putExtra("notCashTotal", d.optString("not_cash_total"));
                                    startActivity(i);
                                }
                            } else {
                                alert(dataJO.optString("msg"));
                            }
                        } else {
                            alert("订单生成失败");
                            // Restores the confirm button to clickable with its normal background
                            // so the user can retry; onFail runs the same reset.
                            findViewById(R.id.confirm).setClickable(true);
                            findViewById(R.id.confirm).setBackgroundResource(R.drawable.base_button_select);
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed request takes the same path as a reply whose result is not 1.
                        alert("订单生成失败");
                        findViewById(R.id.confirm).setClickable(true);
                        findViewById(R.id.confirm).setBackgroundResource(R.drawable.base_button_select);
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show();

    }

}

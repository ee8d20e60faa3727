/*
 * Lets the user enter the total paid at a store, then creates an order and opens the payment
 * screen. The store name, bonus rate and store id come from Intent extras. While the user types, a
 * watcher updates the preview and the button's look. buy() sends request 4022 with the buyer id,
 * seller id and amount. On success it starts PaymentUI with the returned order id, the typed
 * amount and port 3040.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 超市线下消费
 */
@Route(path = "/sk/SKBuyUI")
public class SKBuyUI extends BaseUI {


    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.scale)
    private TextView scale;
    @ViewInject(R.id.money)
    private EditText money;
    @ViewInject(R.id.showMoney)
    private TextView showMoney;
    @ViewInject(R.id.button)
    private Button button;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_sk_buy);
        // The title comes from the storeName extra, and the scale extra is shown in the bonus
        // line.
        getTitleView().setContent(getIntent().getStringExtra("storeName"));
        scale.setText("线下买单送"+getIntent().getStringExtra("scale")+"积分");
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty or blank field previews as ¥0.00.
                if (Util.isEmpty(money.getText().toString().trim())){
                    showMoney.setText("¥0.00");
                }else{
                    // A lone "." is rewritten to "0." with the cursor at the end. setText fires
                    // this method again with "0.", and that pass updates the preview and button,
                    // so this pass returns early.
                    if (".".equals(money.getText().toString().trim())){
                        money.setText("0.");
                        money.setSelection(money.getText().toString().trim().length());
                        return;
                    }
                    // The preview shows the raw text without formatting, so "12.5" shows as ¥12.5.
                    showMoney.setText("¥"+money.getText().toString().trim());
                }
                // The button state is recomputed after each edit except the "." rewrite, which is
                // handled by the nested call.
                ifButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy();
            }
        });
    }

    public void ifButton(){
        // The check counts characters, not value: "0." (2 characters) enables the button, while an
        // 11-character entry such as "12345678.90" disables it.
        if (money.getText().toString().trim().length()>0 && money.getText().toString().trim().length()<=10){
            button.setClickable(true);
            button.setBackgroundResource(R.drawable.base_button_select);
            button.setTextColor(0xFFFFFFFF);
        }else{
            button.setClickable(false);
            button.setBackgroundResource(R.drawable.base_bg_eeeeee_corners_5dp_up);
            button.setTextColor(Color.parseColor("#8a8a8a"));
        }
    }

    /**
     * 去支付
     */
    public void buy(){
        // Needed because setOnClickListener in onCreateBase makes the button clickable before any
        // text change runs ifButton.
        if (money.getText().toString().trim().length() == 0){
            alert("请输入消费总额");
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // Requires the user field to be set; a null user throws NullPointerException, which
            // the catch does not cover.
            object.put("buy_user_id",user.getUserid());
           // 商家id
            object.put("seller_user_id",getIntent().getStringExtra("storeId"));
           // 用户下单金额
            object.put("buy_money",money.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback handles only onSuccess and reads the JSON reply.
        BaseHttp.getInstance().write(this, 4022, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Here result is compared as an int, while the list screens compare it as the
                // string "1".
                if (1 == json.optInt("result")){
                    if (json.optJSONObject("data").optInt("code")==1){
                        Intent intent = new Intent(SKBuyUI.this,PaymentUI.class);
                        intent.putExtra("orderId",json.optJSONObject("data").optString("order_id"));
                        // The amount is read again from the field when the reply arrives, not
                        // taken from the sent object.
                        intent.putExtra("money",money.getText().toString().trim());
                        // Request number the payment screen receives for its own call.
                        intent.putExtra("httpPort",3040);
                        startActivity(intent);
                    }else {
                        // The server accepted the request but refused the order; its message is
                        // shown.
                        alert(json.optJSONObject("data").optString("msg"));
                    }
                }else{
                    alert(json.optString("msg"));
                }
            }
        });
    }
}

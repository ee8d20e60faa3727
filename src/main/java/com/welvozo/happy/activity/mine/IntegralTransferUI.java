/*
 * Screen for transferring points from the stored user to another user id. On creation it requests
 * and displays the user's current points balance. The confirm button checks that both fields are
 * non-empty, then asks for confirmation in a two-button dialog, and only confirm sends the
 * transfer. After a transfer reply, the screen finishes and starts a new copy of itself, which
 * reloads the balance and starts with empty fields.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分转账
 */
public class IntegralTransferUI extends BaseUI {

    private EditText etzMoney; //转账积分
    private EditText etzId; //转账人id
    private TextView tvUserMoney; //用户积分

    @SelectTable(table = User.class)
    private User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.activity_integral_transfer_ui);
        getTitleView().setContent("积分转账");
        etzMoney = (EditText) findViewById(R.id.etzMoney);
        etzId = (EditText) findViewById(R.id.etzId);
        tvUserMoney = (TextView) findViewById(R.id.tvUserMoney);

        getJfUserAbleData();

        findViewById(R.id.btSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are trimmed and made final so the dialog callback can use them. Only
                // emptiness is checked, and the amount is sent as typed text.
                final String userId = etzId.getText().toString().trim();
                final String money = etzMoney.getText().toString().trim();
                if(TextUtils.isEmpty(userId)) {
                    alert("转账id不能为空！");
                }else if(TextUtils.isEmpty(money)) {
                    alert("转账积分不能为空！");
                }else {
                    new XDialog2Button(IntegralTransferUI.this)
                            .setMsg("你确定要积分转账吗?")
                            .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                                @Override
                                public void confirm() {
                                    // The argument order matches the signature: the amount first,
                                    // then the receiving user id.
                                    getIntegralTransferData(money,userId);
                                }

                                @Override
                                public void cancel() {

                                }
                            }).show();
                }

            }
        });

    }

    //积分转让
    private void getIntegralTransferData(String integral, String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The payload carries the sender id, the amount, the receiver id and a fixed money
            // type of "integral".
            jsonObject.put("user_id",user.getUserid());
            jsonObject.put("integral",integral);
            jsonObject.put("to_user_id",userId);
            jsonObject.put("moneyType","integral");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().writeGreen(4035,jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
               // The server message is shown on both branches, so the outcome text comes entirely
               // from data.msg.
               if(jo.optInt("result") == 1) {
                    JSONObject data=jo.optJSONObject("data");
                    if(data.optInt("data") == 1) {
                       alert(data.optString("msg"));
                    }else {
                        alert(data.optString("msg"));
                    }
                }
                // This runs after every successful reply, whatever its result. The activity is
                // replaced by a new instance, which refetches the balance.
                finish();
                Intent intent = new Intent(IntegralTransferUI.this,IntegralTransferUI.class);
                startActivity(intent);

            }
        });
    }

    //获取用户积分数据
    private void getJfUserAbleData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id",user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3063,jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jo) {
               // The balance is read from a nested path: result 1, then data.code 1, then
               // data.data.integral, shown as a string.
               if(jo.optInt("result") == 1) {
                   JSONObject data = jo.optJSONObject("data");
                   if(data.optInt("code") == 1) {
                       JSONObject data2 = data.optJSONObject("data");
                       String integral = data2.optString("integral");
                       tvUserMoney.setText(integral);
                   }else {
                       alert(data.optString("msg"));
                   }
               }
            }
        });
    }
}

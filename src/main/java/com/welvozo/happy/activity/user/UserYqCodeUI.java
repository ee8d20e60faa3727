/*
 * Takes an invite code and turns it into a paid order in two taps of the same button. The first
 * tap checks that the text is numeric and 5 to 10 characters long, then queries port 1071. A
 * successful query stores the price and locks the field. Once price is nonzero, the next tap opens
 * UserYqCodePaymentUI with the price and code.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XUserYqCode1Dialog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserYqCodeUI extends BaseUI {

    private EditText code;

    private Button button;

    /**
     * The code text as checked before the query; it is sent onward as the "code" extra.
     */
    private String msg;
    /**
     * Zero until a query succeeds; a nonzero value switches selectCode to its second step.
     */
    private double price;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_yq_code);
        getTitleView().setContent("邀请码");

        code = (EditText) findViewById(R.id.code);

        button = (Button) findViewById(R.id.button);
    }

    public void selectCode(View view){
        // Second step: the field is locked by now, so msg still holds the code the price was
        // fetched for.
        if(!Util.isEmpty(price)&&price!=0){
            button.setClickable(true);
            Intent intent = new Intent(this,UserYqCodePaymentUI.class);
            intent.putExtra("price",price);
            intent.putExtra("code",msg);
            startActivity(intent);
        }else {
            msg = code.getText().toString().trim();
            // A rejected code only alerts and returns, and no request is sent.
            if(!Util.isNumber(msg)){
                alert("邀请码必须是数字");
                return;
            }
            // Length must be 5 to 10 inclusive: "1234" is rejected and "12345" passes.
            if(!(msg.length()>=5&&msg.length()<=10)){
                alert("邀请码长度须在5-10位之间");
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("inviteCode",msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Disabled for the request; both callbacks make it clickable again.
            button.setClickable(false);
            BaseHttp.getInstance().query(1071, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    button.setClickable(true);
                    // Here "result" is compared as an int, unlike the string checks in the payment
                    // screens.
                    if(1==jsonObject.optInt("result")){
                        final JSONObject data = jsonObject.optJSONObject("data");
                        if(1==data.optInt("code")){
                            price = data.optDouble("price");
                            // Removing the key listener stops editing, so the code that was
                            // checked cannot change before it is used.
                            code.setKeyListener(null);
                            button.setText("确认使用(支付"+price+"元)");
                            alert(data.optString("msg"));
                        }else {
                            // Any code other than 1 shows the already-used dialog; confirming
                            // clears the field, and price stays 0 so the next tap checks again.
                            final XUserYqCode1Dialog dialog = new XUserYqCode1Dialog();
                            dialog.show(UserYqCodeUI.this, "邀请码已被使用", new XUserYqCode1Dialog.XUserYqCodeDialog1CallBack() {
                                @Override
                                public void confirm() {
                                    code.setText("");
                                    dialog.dismiss();
                                }
                            });
                        }
                    }else {
                        alert("查询失败");
                    }
                }

                @Override
                public void onFail() {
                    button.setClickable(true);
                }
            });
        }
    }
}

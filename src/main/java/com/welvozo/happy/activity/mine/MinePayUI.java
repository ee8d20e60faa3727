/*
 * Lets the user edit the Alipay payout account and name. Both fields are prefilled from the local
 * User row. submit checks that both fields are non-empty, then sends write 2012 with USERID,
 * ALIPAY_ACCOUNT and ALIPAY_NAME. The local row is changed and the screen closed only after the
 * server answers with result "1" and data.code "1". Any other answer shows the server's msg or a
 * generic failure and leaves both the row and the screen as they were.
 */
package com.welvozo.happy.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payout Alipay account (MineCoreUI "pay", UserChangeMoney2 Alipay row): account and name, saved
 * on the server by write 2012 as UserAlipayUI does, then in the local User row.
 */
public class MinePayUI extends BaseUI {

    /**
     * Loaded once when the screen is created; the same object is updated and saved after a
     * confirmed submit.
     */
    private User user = new UserMgr().get();
    private EditText acount, name;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_pay);
        getTitleView().setContent("支付宝");
        acount = (EditText) findViewById(R.id.acount);
        name = (EditText) findViewById(R.id.name);
        acount.setText(user.getAlipayAcount());
        name.setText(user.getAlipayName());
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Validation stops at the first empty field, checking the account before the name, so only one
     * alert is shown per click.
     */
    public void submit() {
        final String a = acount.getText().toString().trim();
        final String n = name.getText().toString().trim();
        if (Util.isEmpty(a)) {
            alert("请输入帐号！");
            return;
        }
        if (Util.isEmpty(n)) {
            alert("请输入姓名！");
            return;
        }
        // A JSONException from put is only printed, and the request still goes out with whatever
        // keys were added.
        JSONObject object = new JSONObject();
        try {
            object.put("USERID", user.getUserid());
            object.put("ALIPAY_ACCOUNT", a);
            object.put("ALIPAY_NAME", n);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2012, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // The answer is checked on two levels: the outer result must be "1", and then
                // data.code must be "1"; a rejection with result "1" shows data.msg.
                if ("1".equals(response.optString("result"))) {
                    JSONObject data = response.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        // The local row is written only after server confirmation, so it never
                        // holds an account the server refused.
                        user.setAlipayAcount(a);
                        user.setAlipayName(n);
                        user.save();
                        alert("保存成功");
                        finish();
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("保存失败");
                }
            }

            @Override
            public void onFail() {
                alert("保存失败");
            }
        });
    }
}

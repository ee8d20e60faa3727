/*
 * Collects an Alipay account and name for the logged-in user. The button checks that both fields
 * are non-empty and then asks for confirmation in a dialog. Only the dialog's positive button
 * calls submit, which sends USERID and both fields with request 2012 through BaseHttp.write. When
 * both result and data.code are "1", the same User object from UserMgr is updated, saved and the
 * screen finishes. Any other reply only shows a toast.
 */
package com.welvozo.happy.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 支付宝填写
 */

@Route(path = "/user/UserAlipayUI")
public class UserAlipayUI extends BaseUI {
    /**
     * login is the submit button bound to R.id.button.
     */
    private Button login;
    /**
     * Loaded in submit and kept so the success callback updates and saves that same object.
     */
    private User user;
    private UserMgr um = new UserMgr();
    private EditText acount, name;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_alipay);
        getTitleView().setContent("支付宝");

        initView();
    }

    public void initView() {
        login = (Button) findViewById(R.id.button);
        acount = (EditText) findViewById(R.id.acount);
        name = (EditText) findViewById(R.id.name);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, account first. Only length is checked, so whitespace
                // counts as input.
                if (acount.getText().length() == 0) {
                    Toast.makeText(UserAlipayUI.this.getApplicationContext(), "请输入帐号！", Toast.LENGTH_SHORT).show();
                } else if (name.getText().length() == 0) {
                    Toast.makeText(UserAlipayUI.this.getApplicationContext(), "请输入姓名！", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "确定" calls submit; "取消" has a null listener and just closes the dialog.
                    new AlertDialog.Builder(UserAlipayUI.this)
                            .setIcon(R.mipmap.ad_info)
                            .setTitle("确认")
                            .setMessage("请确认填写无误？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submit();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });
    }

    public void submit() {
        // A logged-in user is required here, because getUserid is called on the result without a
        // null check.
        user = um.get();
        JSONObject object = new JSONObject();
        try {
            object.put("USERID", user.getUserid());
            object.put("ALIPAY_ACCOUNT", acount.getText());
            object.put("ALIPAY_NAME", name.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // write takes this activity as its first argument, unlike the query calls used elsewhere.
        BaseHttp.getInstance().write(this, 2012, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if ("1".equals(response.optString("result"))) {
                        // When result is "1" but code is not, the server's own data.msg is shown
                        // instead of the generic failure text.
                        if ("1".equals(response.getJSONObject("data").optString("code"))) {
                            Toast.makeText(UserAlipayUI.this.getApplicationContext(), "支付宝填写成功，你太棒了！", Toast.LENGTH_SHORT).show();
                            // The saved user is updated with the submitted text only after the
                            // server accepts it.
                            user.setAlipayAcount(acount.getText().toString());
                            user.setAlipayName(name.getText().toString());
                            um.save(user);
                            // The screen closes only on success, so after a failure the user can
                            // correct the fields and retry.
                            finish();
                        } else {
                            Toast.makeText(UserAlipayUI.this.getApplicationContext(),
                                    response.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserAlipayUI.this.getApplicationContext(), "支付宝填写失败！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

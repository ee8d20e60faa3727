/*
 * Password reset in two user actions. send() checks the phone number, locks the send button behind
 * a 60-tick timer and requests a "forget" verification code (query 3047). commit() validates
 * phone, code and two matching passwords, then builds one body that goes first through checkCode
 * (query 3048) and, only if that passes, to submit (write 4018). The screen closes only after
 * submit succeeds.
 */
package com.welvozo.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.MD5;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/login/ResetPassword")
public class ResetPasswordUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_forget_password);
        // The title comes from the launching intent's "common_title" extra rather than a fixed
        // string.
        getTitleView().setContent(getIntent().getStringExtra("common_title"));
        send = (Button) findViewById(R.id.send);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        passwordOne = (EditText) findViewById(R.id.passwordOne);
        passwordTwo = (EditText) findViewById(R.id.passwordTwo);
    }

    Button send;
    EditText phone;
    EditText code;
    EditText passwordOne;
    EditText passwordTwo;

    public void send(View view) {
        if (0 == phone.getText().toString().trim().length()) {
            alert("手机号不能为空");
        } else if (11 != phone.getText().toString().trim().length()) {
            alert("手机号不正确");
        } else {
            send.setEnabled(false);
            send.setBackgroundResource(R.drawable.base_button_disabled);
            // 60-second countdown before the button can be used again
            disposable = Observable
                    .interval(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long time) throws Exception {
                            // The interval emits 0 one second after subscribing, so the label
                            // shows elapsed time counting up from "1s" to "60s" (time 59). At time
                            // 60 the subscription disposes itself and the button is restored.
                            if (time < 60) {
                                send.setText(time + 1 + "s");
                            } else {
                                // The `disposable` field is assigned before the first tick can
                                // arrive, since that tick comes a second later, so it is set by
                                // the time it is used here.
                                disposable.dispose();
                                send.setEnabled(true);
                                send.setText(getResources().getString(R.string.user_reg_codeinput));
                                send.setBackgroundResource(R.drawable.base_button_select);
                            }
                        }
                    });
            JSONObject params = new JSONObject();
            try {
                params.put("PHONE", phone.getText().toString().trim());
                params.put("type", "forget");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The code request is sent at the same moment the timer starts, so the button stays
            // locked even if this request fails.
            BaseHttp.getInstance().query(3047, params, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject resultJson) {
                    // This reply's result is read with optInt, while the other replies compare
                    // strings. The values 1 and "1" pass either way.
                    if (1 == resultJson.optInt("result")) {
                        alert(resultJson.optJSONObject("data").optString("sendType"));
                    } else {
                        alert(resultJson.optString("msg"));
                    }
                }
            });
        }
    }

    Disposable disposable;

    public void commit(View view) {
        if (0 == phone.getText().toString().trim().length()) {
            alert("请输入手机号");
        } else if (11 != phone.getText().toString().trim().length()) {
            alert("请输入正确的手机号");
        } else if (0 == code.getText().toString().trim().length()) {
            alert("请输入验证码");
        } else if (6 > passwordOne.getText().toString().trim().length() || 16 < passwordOne.getText().toString().trim().length()) {
            alert("请输入6-16位密码");
        } else if (!passwordOne.getText().toString().trim().equals(passwordTwo.getText().toString().trim())) {
            alert("输入密码不一致");
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("PHONE", phone.getText().toString().trim());
                params.put("password_new", MD5.md5(passwordOne.getText().toString().trim()));
                params.put("CODE", code.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same body, holding PHONE, password_new and CODE, is first checked and then
            // reused unchanged by submit.
            checkCode(params);
        }
    }

    private void checkCode(final JSONObject params) {
        BaseHttp.getInstance().query(3048, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                if ("1".equals(resultJson.optString("result"))) {
                    try {
                        // As in submit, success needs both result "1" and data.code 1. A missing
                        // "data" throws, and the catch prints the trace without alerting.
                        if (resultJson.getJSONObject("data").optInt("code") == 1) {
                            submit(params);
                        } else {
                            alert(resultJson.getJSONObject("data").optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert(resultJson.optString("msg"));
                }
            }
        });
    }

    private void submit(JSONObject params) {
        BaseHttp.getInstance().write(ResetPasswordUI.this, 4018, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                if ("1".equals(resultJson.optString("result"))) {
                    try {
                        if (resultJson.getJSONObject("data").optInt("code") == 1) {
                            alert("修改成功");
                            // The screen closes only on full success. Any failure alerts and
                            // leaves the form filled in so the user can retry.
                            finish();
                        } else {
                            alert(resultJson.getJSONObject("data").optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert("修改失败");
                }
            }
        });
    }
}

/*
 * Collects a phone number and an SMS code, then moves to the second registration step. send checks
 * the number, starts a 60-second countdown on the send button and asks request 3047 for a register
 * code. The countdown runs no matter what the request returns. next makes no network call; it only
 * checks the fields and passes them on as extras. The countdown Disposable is shared between send,
 * its own tick handler and onDestroy.
 */
package com.welvozo.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第一步：手机号 + 短信验证码，交给 /login/RegisterSecond（PHONE、CODE）
 */
@Route(path = "/login/RegisterFirst")
public class RegisterFirstUI extends BaseUI {

    EditText phone;
    EditText code;
    Button send;
    Button next;
    /**
     * Subscription of the running countdown; the tick handler and onDestroy dispose it.
     */
    Disposable disposable;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_reg_step1);
        getTitleView().setContent("注册");
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        send = (Button) findViewById(R.id.send);
        next = (Button) findViewById(R.id.next);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    public void send() {
        final String p = phone.getText().toString().trim();
        if (0 == p.length()) {
            alert("手机号不能为空");
            return;
        } else if (11 != p.length()) {
            alert("手机号不正确");
            return;
        }
        // The button stays disabled for the whole countdown, so send cannot start a second
        // interval while one is running.
        send.setEnabled(false);
        send.setBackgroundResource(R.drawable.base_button_disabled);
        // 60 秒后才能再发
        disposable = Observable
                .interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long time) throws Exception {
                        // Ticks 0 to 59 show 60s down to 1s. Tick 60, about 61 seconds after the
                        // tap, disposes the timer and restores the button.
                        if (time < 60) {
                            // 60 - time is worked out first as a long and then joined to "s"; for
                            // example, tick 5 shows "55s".
                            send.setText(60 - time + "s");
                        } else {
                            disposable.dispose();
                            send.setEnabled(true);
                            send.setText(getResources().getString(R.string.user_reg_codeinput));
                            send.setBackgroundResource(R.drawable.base_button_select);
                        }
                    }
                });
        JSONObject params = new JSONObject();
        try {
            params.put("PHONE", p);
            params.put("type", "register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3047, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject resultJson) {
                // On result 1 the server's data.sendType text is shown; otherwise its msg is
                // shown.
                if (1 == resultJson.optInt("result")) {
                    alert(resultJson.optJSONObject("data").optString("sendType"));
                } else {
                    alert(resultJson.optString("msg"));
                }
            }
        });
    }

    public void next() {
        String p = phone.getText().toString().trim();
        String c = code.getText().toString().trim();
        if (0 == p.length()) {
            alert("请输入手机号");
        } else if (11 != p.length()) {
            alert("请输入正确的手机号");
        } else if (0 == c.length()) {
            alert("请输入验证码");
        } else {
            // PHONE and CODE go to the next step as String extras.
            ARouter.getInstance().build("/login/RegisterSecond")
                    .withString("PHONE", p)
                    .withString("CODE", c)
                    .navigation(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops the ticks from touching the button after the activity is gone. The
        // field is null until send first passes its checks.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}

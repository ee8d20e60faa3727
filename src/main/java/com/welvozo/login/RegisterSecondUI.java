/*
 * Second step of sign-up: takes the phone number and verification code passed in by the previous
 * screen, collects nickname, password and an optional inviter code, and sends them as one
 * registration write (4008). The JSON body `params` is started in onCreateBase with CODE and
 * userName and finished on each button tap, so onCreateBase must run before any click. On a
 * successful registration a two-button dialog offers login(), which queries 3028 with the same
 * phone and password hash. A successful login stores the user, broadcasts a page change and routes
 * to the main screen.
 */
package com.welvozo.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.MD5;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.tools.UserTools;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/login/RegisterSecond")
public class RegisterSecondUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_user_reg_step2);
        getTitleView().setContent("注册");
        nickname = (EditText) findViewById(R.id.nickname);
        password = (EditText) findViewById(R.id.password);
        inviter = (EditText) findViewById(R.id.inviterCode);
        button = (Button) findViewById(R.id.button);
        initView();
        // The phone is kept in its own field because login() builds a fresh body and cannot read
        // it back from `params`.
        phone = getIntent().getExtras().getString("PHONE");
        try {
            // Only CODE and userName are set here; the click handler adds the other keys to this
            // same object before sending.
            params.put("CODE", getIntent().getExtras().getString("CODE"));
            params.put("userName", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    EditText nickname;
    EditText password;
    EditText inviter;
    Button button;
    private String phone;

    /**
     * The registration body is shared across onCreateBase and every click. JSONObject.put replaces
     * an existing key, so repeated taps overwrite the earlier values rather than adding
     * duplicates.
     */
    JSONObject params = new JSONObject();

    public void initView() {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure. For example, an empty
                // nickname alerts first whatever the password is. A password of "abcde" (length 5)
                // passes the empty check and fails the length check, while "abcdef" goes on to the
                // request.
                if (0 == nickname.getText().length()) {
                    alert("取个昵称吧！");
                } else if (0 == password.getText().length()) {
                    alert("请输入密码！");
                } else if (6 > password.getText().length()) {
                    alert("密码需要6位以上才安全!");
                } else {
                    try {
                        params.put("NICKNAME", nickname.getText().toString().trim());
                        // Only the MD5 of the trimmed password is sent. login() recomputes the
                        // same hash from the field, so both requests carry matching values as long
                        // as the field is not edited in between.
                        params.put("password", MD5.md5(password.getText().toString().trim()));
                        params.put("DEVICE", "暂无");
                        params.put("inviter", inviter.getText().toString().trim());
                        params.put("CITYID", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If "data" is missing from the reply, getJSONObject throws. The catch only
                    // prints the stack trace, so the user sees no alert in that case.
                    BaseHttp.getInstance().write(RegisterSecondUI.this, 4008, params, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject e) {
                            try {
                                // Success needs both the outer result and the inner data.code to
                                // be "1". An inner failure shows the server's data.msg, and an
                                // outer failure shows a fixed message.
                                if ("1".equals(e.optString("result"))) {
                                    if ("1".equals(e.getJSONObject("data").optString("code"))) {
                                        new XDialog2Button(RegisterSecondUI.this).setMsg("恭喜您注册成功，点击可以直接登录！").setConfirmName("登录", "取消").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                                            @Override
                                            public void confirm() {
                                                login();
                                            }

                                            // Cancelling only closes the dialog and leaves the
                                            // user on this screen with the form still filled.
                                            @Override
                                            public void cancel() {
                                            }
                                        }).show();
                                    } else {
                                        alert(e.getJSONObject("data").optString("msg"));
                                    }
                                } else {
                                    alert("注册失败");
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The password is read from the field again at the moment the login dialog is confirmed, not
     * taken from the registration body.
     */
    public void login() {
        JSONObject param = new JSONObject();
        try {
            param.put("userName", phone);
            param.put("password", MD5.md5(password.getText().toString().trim()));
            param.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3028, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject e) {
                try {
                    if ("1".equals(e.optString("result"))) {
                        if ("1".equals(e.getJSONObject("data").optString("code"))) {
                            // The user record sits two levels deep, under data.data, and is handed
                            // whole to createUser.
                            JSONObject jsonObject = e.optJSONObject("data").optJSONObject("data");
                            String openPassword = password.getText().toString().trim();
                            BaseSP.getInstance().put("openPassword", openPassword);
                            UserTools.getInstance().createUser(jsonObject);
                            // This must follow createUser, because the id is read from the user
                            // object that call has just created.
                            loginJPush(UserTools.getInstance().getUser().getUserid());
                            Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                            intent.putExtra("pageName", "user");
                            intent.putExtra("flag", 1);
                            sendBroadcast(intent);
                            // Passing this screen's extras forwards PHONE and CODE to the main
                            // route along with the navigation.
                            ARouter.getInstance().build("/main/MainUI").with(getIntent().getExtras()).navigation();
                        } else {
                            alert(e.getJSONObject("data").optString("msg"));
                        }
                    } else {
                        alert("登录失败！");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    public void loginJPush(String id) {
        // The stored value defaults to the text "null", so this block runs only when a
        // registration id has actually been saved.
        if (!"null".equals(BaseSP.getInstance().getString("JPushRegistrationId", "null"))) {
            JSONObject params = new JSONObject();
            try {
                params.put("userid", id);
                params.put("registrationId", BaseSP.getInstance().getString("JPushRegistrationId", "null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}

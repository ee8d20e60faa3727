/*
 * Reads the phone and password, checks them, and posts them to request 3028 with the password
 * hashed by MD5. The login button is disabled until the request answers. A successful reply saves
 * the password in BaseSP and builds the user through UserTools, then goTarget routes by the
 * targetPath extra read in onCreateBase. The register and forgot-password buttons open login-group
 * routes, which LoginInterceptor lets through without a login.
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
import com.telnevan.frame.util.Util;
import com.welvozo.comn.tools.UserTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录。targetPath：登录后打开的路径；"this" 为回到原页面；没有时回首页。
 */
@Route(path = "/login/login")
public class LoginUI extends BaseUI {

    EditText phone;
    EditText password;
    Button login;

    /**
     * Route to open after login, read once from the launching Intent; "this" and empty values are
     * handled separately in goTarget.
     */
    String targetPath;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.login_ui_login);
        getTitleView().setContent("登录");
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        targetPath = getIntent().getStringExtra("targetPath");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/login/RegisterFirst").navigation(LoginUI.this);
            }
        });
        findViewById(R.id.forgetPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "忘记密码").navigation(LoginUI.this);
            }
        });
    }

    public void login() {
        final String userName = phone.getText().toString().trim();
        final String openPassword = password.getText().toString().trim();
        // Checks run on trimmed text, so input made only of spaces counts as empty.
        if (0 == userName.length()) {
            alert("请输入手机号");
            return;
        } else if (0 == openPassword.length()) {
            alert("请输入密码");
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("userName", userName);
            param.put("password", MD5.md5(openPassword));
            param.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Disabled while the request is out so a second tap cannot start another login; both
        // callbacks enable it again.
        login.setEnabled(false);
        BaseHttp.getInstance().query(3028, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject e) {
                login.setEnabled(true);
                // The reply is checked at two levels: the outer result must be "1", and data.code
                // must be "1". If data.code fails, data.msg is shown instead.
                if (!"1".equals(e.optString("result"))) {
                    alert("登录失败！");
                } else if (!"1".equals(e.optJSONObject("data").optString("code"))) {
                    alert(e.optJSONObject("data").optString("msg"));
                } else {
                    // The unhashed password is stored under "openPassword" before the user object
                    // is created.
                    BaseSP.getInstance().put("openPassword", openPassword);
                    UserTools.getInstance().createUser(e.optJSONObject("data").optJSONObject("data"));
                    goTarget();
                }
            }

            @Override
            public void onFail() {
                login.setEnabled(true);
                alert("登录失败！");
            }
        });
    }

    /**
     * 登录成功后去 targetPath
     */
    private void goTarget() {
        // "this" means the caller wants to return to where it was, so the activity only closes.
        if ("this".equals(targetPath)) {
            finish();
            return;
        }
        if (Util.isEmpty(targetPath)) {
            // CLEAR_TOP with SINGLE_TOP brings back an existing MainUI in the task instead of
            // stacking a new one.
            ARouter.getInstance().build("/main/MainUI")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(this);
        } else {
            // Passes on every extra of this Intent, including the ones LoginInterceptor copied
            // from the blocked route, so the target opens with its original arguments plus
            // targetPath.
            ARouter.getInstance().build(targetPath).with(getIntent().getExtras()).navigation(this);
        }
        // Closes the login screen after either navigation.
        finish();
    }
}

/*
 * Screen that logs the current app user into Tencent IM. It shows the username, and the button
 * calls TIMManager login with that username and the user's stored IM signature. On failure it
 * alerts the error code and message. The user is read once in onCreateBase and captured by the
 * click handler.
 */
package com.tencent.qcloud.uikit.ui.login.view;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.R;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;

/**
 * 消息登录：用当前用户的账号和腾讯 IM 签名登录 IM，成功后进消息中心
 */
@Route(path = "/im/ImLoginUI")
public class ImLoginUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.im_ui_login);
        getTitleView().setContent("登录消息");
        final User user = UserTools.getInstance().getUser();
        ((TextView) findViewById(R.id.account)).setText(user.getUsername());
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TIMManager.getInstance().login(user.getUsername(), user.getTencentIMSign(), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        alert("登录失败: " + i + "=" + s);
                    }

                    @Override
                    public void onSuccess() {
                        ARouter.getInstance().build("/im/ImSessionUI").navigation(ImLoginUI.this);
                        // Finishing after opening the session screen removes login from the back
                        // stack, so back does not return here.
                        finish();
                    }
                });
            }
        });
    }
}

/*
 * Shows why real-name verification was rejected, taking the reason from the "msg" extra, and lets
 * the user start over on the fill-in form.
 */
package com.welvozo.happy.activity.client;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class ClientRealnameFailUI extends BaseUI {
    private TextView why;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_realname_fail);

        getTitleView().setContent("实名认证");
        why = (TextView) findViewById(R.id.why);

        why.setText(getIntent().getStringExtra("msg"));
    }

    /**
     * Opens the form through its ARouter path and finishes this screen, so Back does not return to
     * it.
     */
    public void pass(View v) {
        ARouter.getInstance().build("/ad/ClientRealnameUI").navigation();//跳到实名认证填写界面
        this.finish();
    }
}

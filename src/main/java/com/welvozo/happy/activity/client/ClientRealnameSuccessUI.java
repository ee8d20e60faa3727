/*
 * Confirms that real-name verification was submitted and is waiting for review; pass(View) just
 * closes the screen.
 */
package com.welvozo.happy.activity.client;

import android.view.View;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class ClientRealnameSuccessUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_realname_success);
        getTitleView().setContent("实名认证");
    }

    public void pass(View v) {
        this.finish();
    }
}

/*
 * Shows a failed scan by placing the intent's "msg" extra in the msg view; ClientFloorUI supplies
 * either the server message or a fixed text.
 */
package com.welvozo.happy.activity.client;

import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

/**
 * Describe: 扫码失败
 */

public class ClientFloorScanInfoFalseUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor_scaninfo_false);
        getTitleView().setContent("详情");
        TextView msg = (TextView) findViewById(R.id.msg);
        msg.setText(getIntent().getExtras().getString("msg"));
    }
}

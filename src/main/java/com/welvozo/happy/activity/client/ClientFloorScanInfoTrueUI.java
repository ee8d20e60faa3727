/*
 * Shows the details of a successful scan. The money, name and oid come from the intent extras set
 * by ClientFloorUI, and the money gets a ¥ prefix. The time shown is the device's current time in
 * yyyy-MM-dd HH:mm:ss, taken when the screen opens. submit closes the screen.
 */
package com.welvozo.happy.activity.client;

import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

/**
 * Describe: 扫码成功
 */

public class ClientFloorScanInfoTrueUI extends BaseUI {
    private TextView money;
    private TextView name;
    private TextView oid;
    private TextView state;
    private TextView time;
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor_scaninfo_true);
        getTitleView().setContent("详情");

        money=(TextView)findViewById(R.id.money);
        name=(TextView)findViewById(R.id.name);
        oid=(TextView)findViewById(R.id.oid);
        time=(TextView)findViewById(R.id.time);
        state=(TextView)findViewById(R.id.state);

        money.setText("¥"+getIntent().getExtras().getString("money"));
        name.setText(getIntent().getExtras().getString("name"));
        oid.setText(getIntent().getExtras().getString("oid"));
        time.setText(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
    }

    public void submit(View v){
        finish();
    }
}

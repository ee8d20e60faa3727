package com.welvozo.happy.widget.xdialog;

import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

/**
 * Hint popup opened over a system settings screen (MineSetUI, MineAdvaSetUI): shows the "msg"
 * extra; a tap anywhere closes it.
 */
public class XDaialogPopu extends BaseUI {

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.view_xdaialog_popu);
        ((TextView) findViewById(R.id.msg)).setText(getIntent().getStringExtra("msg"));
        // A tap anywhere on the popu view finishes this screen and returns to the one below.
        findViewById(R.id.popu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

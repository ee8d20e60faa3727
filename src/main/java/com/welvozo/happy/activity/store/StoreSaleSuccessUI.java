/*
 * Shows the result page after a store application is sent, filling the title, heading and message
 * from the titleText, titleContext and msg extras that StoreSaleUI sets.
 */
package com.welvozo.happy.activity.store;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

@Route(path="/store/StoreSaleSuccessUI")
public class StoreSaleSuccessUI extends BaseUI {

    @ViewInject(R.id.titleContext)
    TextView titleContext;

    @ViewInject(R.id.msg)
    TextView msg;

    @Override
    protected void onCreateBase()
    {
        this.setContentView(R.layout.ui_store_sale_success);
        this.getTitleView().setContent(this.getIntent().getStringExtra("titleText"));
        this.titleContext.setText(this.getIntent().getStringExtra("titleContext"));
        this.msg.setText(this.getIntent().getStringExtra("msg"));

        // Confirm only finishes this page; StoreSaleUI has already finished before opening it, so
        // the user returns to the screen below that.
        this.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

}

/*
 * Shows a failure page whose title, heading and message all come from Intent extras, and lets the
 * user open the store application form again. The retry button opens StoreSaleUI and finishes this
 * page, so the failure page does not stay on the back stack.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

@Route(path="/store/StoreSaleFailUI")
public class StoreSaleFailUI extends BaseUI {

    @ViewInject(R.id.titleContext)
    TextView titleContext;

    @ViewInject(R.id.msg)
    TextView msg;

    @Override
    protected void onCreateBase()
    {
        this.setContentView(R.layout.ui_store_sale_fail);
        this.getTitleView().setContent(this.getIntent().getStringExtra("titleText"));
        this.titleContext.setText(this.getIntent().getStringExtra("titleContext"));
        this.msg.setText(this.getIntent().getStringExtra("msg"));

        this.findViewById(R.id.reSubmit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // A new StoreSaleUI instance is created, so the form opens in its layout state and
                // does not keep the earlier input.
                startActivity(new Intent(StoreSaleFailUI.this, StoreSaleUI.class));
                finish();
            }
        });

    }
}

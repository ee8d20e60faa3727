/*
 * Lets the user pick one of two after-sale types and opens MineOrderReturnMoneyUI, forwarding
 * order_id from its own Intent and adding type "notover" or "over" depending on which button was
 * tapped.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.view.View;

import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

@ContentView(R.layout.ui_mine_order_return_money_select)
public class MineOrderReturnMoneySelectUI extends BaseUI implements View.OnClickListener{




    @Override
    protected void onCreateBase() {
        getTitleView().setContent("申请售后");
    }

    /**
     * Both ids land here; a click from any other view would start the next screen without a type
     * extra.
     */
    @Override
    @OnClick({R.id.onlyReturn,R.id.otherReturn})
    public void onClick(View view) {
        Intent intent = new Intent(this,MineOrderReturnMoneyUI.class);
        intent.putExtra("order_id",getIntent().getStringExtra("order_id"));
        switch (view.getId()){
            //仅退货
            case R.id.onlyReturn:
                intent.putExtra("type","notover");
                break;
            //退货退款
            case R.id.otherReturn:
                intent.putExtra("type","over");
                break;
        }

        startActivity(intent);
    }
}

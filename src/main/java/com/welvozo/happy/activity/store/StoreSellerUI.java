/*
 * Shows the allied-merchants layout under the title "联盟商家".
 */
package com.welvozo.happy.activity.store;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

/**
 * 商家联盟
 */
public class StoreSellerUI extends BaseUI {

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_seller);
        getTitleView().setContent("联盟商家");
    }
}

/*
 * Shows a static screen from the ui_store_indiana layout, with its own title text set.
 */
package com.welvozo.happy.activity.store;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class StoreIndianaUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_indiana);
        getTitleView().setContent("一元夺宝");
    }
}

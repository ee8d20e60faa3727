package com.welvozo.happy.activity.mine;

import com.telnevan.frame.ui.activity.BaseUI;

/**
 * Route-only screen (/mine/MineSlipUI): nothing in the tree navigates to it or describes it, so
 * it shows only its title, like MineCommentUI.
 */
public class MineSlipUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        // No layout is set here, so the title is the only content.
        getTitleView().setContent("明细");
    }
}

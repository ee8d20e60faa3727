/*
 * Sets the screen title for the comment-posting page and nothing else.
 */
package com.welvozo.happy.activity.mine;

import com.telnevan.frame.ui.activity.BaseUI;

public class MineCommentUI extends BaseUI {
    @Override
    protected void onCreateBase() {
        getTitleView().setContent("发表评论");
    }
}

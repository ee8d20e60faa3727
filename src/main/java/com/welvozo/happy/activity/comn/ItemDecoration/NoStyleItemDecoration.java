/*
 * Sets every item's offsets to zero, so items sit flush against each other and nothing is drawn
 * between them.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 无样式分割：列表项之间不留空隙、不画分割线（行自身的布局负责间隔）
 */
public class NoStyleItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}

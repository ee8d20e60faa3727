/*
 * Gives each grid cell a gap of a fixed dp size on all four sides and full-width rows none,
 * deciding which is which through ShopListItemDecoration.isCell.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvozo.happy.util.Util;

/**
 * 首页类（网格 + 头部）列表的间隔：格子四周留 dp 宽的空隙，头部和脚部（占满整行）不留
 */
public class MainIndexItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MainIndexItemDecoration(Context context, int dp) {
        // Converted to pixels once here, because getItemOffsets runs for every child that is laid
        // out.
        space = Util.dip2px(context, dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (ShopListItemDecoration.isCell(view, parent)) {
            outRect.set(space, space, space, space);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}

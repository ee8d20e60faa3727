/*
 * Uses the same cell test as ShopListItemDecoration: grid items narrower than a full row get space
 * pixels on every side and full-row items get none. Here space is taken as already in pixels.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 商城首页（4 列网格）的间隔：楼层占满整行不留空隙，半行的商品格子四周留 space 像素
 */
public class ShopMainItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ShopMainItemDecoration(int space) {
        this.space = space;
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

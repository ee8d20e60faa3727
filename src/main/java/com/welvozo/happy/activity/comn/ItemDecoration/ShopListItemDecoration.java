/*
 * Puts space pixels around every grid cell and none around rows that fill the whole width.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 商品列表（网格）的间隔：每个不占满整行的格子四周留 space 像素；占满整行的（头、脚）不留
 */
public class ShopListItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public ShopListItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isCell(view, parent)) {
            // Both neighbours add their own space, so the gap between two cells is 2 × space while
            // the list edges get 1 × space.
            outRect.set(space, space, space, space);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * 网格中跨度小于列数的项才是格子
     */
    static boolean isCell(View view, RecyclerView parent) {
        // In a 2-column GridLayoutManager, span 1 is a cell and span 2 (such as a header) is not.
        // Any other layout manager gives false, so there are no gaps at all.
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager && view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            int spanSize = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanSize();
            return spanSize < ((GridLayoutManager) manager).getSpanCount();
        }
        return false;
    }
}

/*
 * Reserves a strip of the given dp height under each non-header item and paints it in the comn_bg
 * color. getItemOffsets makes the room and onDraw fills it; both decide through hasLine, so space
 * and drawing always agree.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

/**
 * 便利店首页列表（头部 + 竖直列表）的分割线：头部之后的每一行下方画一条 dp 高的分割线
 */
public class SKMainIndexItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 框架列表适配器的头部类型
     */
    private static final int TYPE_HEADER = 65304;

    private int height;
    private Paint paint = new Paint();

    public SKMainIndexItemDecoration(Context context, int dp) {
        height = Util.dip2px(context, dp);
        paint.setColor(ContextCompat.getColor(context, R.color.comn_bg));
    }

    /**
     * Views without an adapter position, such as ones being removed, get no line, and neither do
     * header rows.
     */
    boolean hasLine(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION
                && parent.getAdapter().getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasLine(view, parent) ? height : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasLine(child, parent)) {
                // The bar starts below the child's bottom margin: with bottom 200 and margin 10 it
                // spans 210 to 210 + height, across the padded width of the list.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }
}

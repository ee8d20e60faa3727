/*
 * Overrides only measurement: every height spec from the parent is replaced with a very large
 * AT_MOST bound, so the GridView sizes itself to fit all its rows.
 */
package com.welvozo.happy.widget.xgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 全部展开的 GridView：放在 ListView / ScrollView 中时按全部行的高度测量，自身不滚动
 */
public class XGridView extends GridView {

    public XGridView(Context context) {
        super(context);
    }

    public XGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by 2 keeps the value inside the size bits of a MeasureSpec, whose top two bits
        // hold the mode. AT_MOST lets the GridView report its real total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Makes a ListView measure all of its rows at once, so it can sit inside a scrolling parent that
 * does the scrolling.
 */
package com.telnevan.frame.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 里的 ListView：高度展开到显示全部行，由外面的 ScrollView 滚动
 */
public class XListViewScrollview extends ListView {

    public XListViewScrollview(Context context) {
        super(context);
    }

    public XListViewScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the list take the height of every row; the shift by two
        // keeps the value within the size bits, since a MeasureSpec keeps its mode in the top two
        // bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

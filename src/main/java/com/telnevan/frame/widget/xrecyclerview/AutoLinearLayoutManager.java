/*
 * Vertical layout manager with auto measure turned on, so a RecyclerView using it with
 * wrap_content sizes itself from its measured rows.
 */
package com.telnevan.frame.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 高度随内容（wrap_content）的竖直 LinearLayoutManager，用于嵌在 ScrollView 或列表 item 里的 RecyclerView
 */
public class AutoLinearLayoutManager extends LinearLayoutManager {

    public AutoLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
        setAutoMeasureEnabled(true);
    }
}

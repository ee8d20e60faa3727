/*
 * Only supplies a default title, writing it into the launching Intent before the parent
 * onCreateBase reads the extras.
 */
package com.welvozo.happy.widget.xwebview;

import com.telnevan.frame.widget.xwebview.XWebViewActivity;

/**
 * 添加收益（推广收益说明）网页：打开 extra "url"，没有给 "title" 时标题为“添加收益”
 */
public class XWebViewUserProfitActivity extends XWebViewActivity {

    @Override
    protected void onCreateBase() {
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", "添加收益");
        }
        super.onCreateBase();
    }
}

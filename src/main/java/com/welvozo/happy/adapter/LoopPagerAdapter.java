/*
 * Supplies a fixed list of prebuilt views as pager pages, using each view object itself as the
 * page key, so isViewFromObject is a plain identity check.
 */
package com.welvozo.happy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 轮播图（LoopViewPager）的页面适配器：每页是给定列表中的一个视图；
 * 循环由 LoopViewPager 负责，这里 getCount 是真实页数
 */
public class LoopPagerAdapter extends PagerAdapter {

    private List<View> views;

    public LoopPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Views are reused rather than inflated per page, so the list needs one distinct view for
        // each page.
        View view = views.get(position);
        // LoopViewPager 会在首尾各多放一页，同一视图可能仍挂在别处
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal only detaches the view; it stays in the list for later reuse.
        container.removeView((View) object);
    }
}

package com.welvozo.happy.widget.verticalViewPager;

/**
 * VerticalViewPager 的页面适配器，用法同 support 包的 PagerAdapter（POSITION_NONE 等）
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}

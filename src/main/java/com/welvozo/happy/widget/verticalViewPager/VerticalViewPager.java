/*
 * Keeps ViewPager's horizontal paging logic and makes it vertical by swapping touch axes and
 * moving the pages. Both touch hooks pass each event through swapXY before the superclass sees it.
 * The page transformer cancels the horizontal slide and replaces it with a vertical one.
 */
package com.welvozo.happy.widget.verticalViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的 ViewPager：页面按竖直方向排列，上下滑动翻页。
 * 页面监听用 VerticalViewPager.OnPageChangeListener（即 ViewPager.OnPageChangeListener）
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // 横向位移抵消掉，再按页序竖向摆放
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // ViewPager lays pages side by side. A page at position 1 is shifted back one
                // width and down one height, so the pages stack from top to bottom.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /**
     * 把竖向手势换成横向的，交给 ViewPager 处理
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Y is scaled into the width range and X into the height range. In a 1080x1920 view, a
            // touch at (0, 1920) becomes (1080, 0).
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps the event back, because setLocation changes it in place and the same event is
        // still dispatched after interception. Two swaps restore the original coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

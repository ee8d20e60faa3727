/*
 * Banner that wraps a ViewPager it creates itself. setData inflates one page per model, lets
 * Adapter fill each page and hooks each page's click to Delegate. It then hands the prebuilt pages
 * to a PagerAdapter and starts auto-play. Auto-play reposts mAutoPlayTask every 3 seconds while
 * there is more than one page. It is restarted on attach and on each setData, and stopped on
 * detach.
 */
package com.welvozo.happy.activity.store.index.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告条：setData 给出每页的布局和数据，Adapter 把数据填进每页，
 * Delegate 收到页面点击；多于一页时每 3 秒翻到下一页（最后一页之后回到第一页）
 */
public class BGABanner extends FrameLayout {

    /**
     * Receives the clicked page view, its model and its index; it is looked up at click time, so
     * it can be set after setData.
     */
    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, M model, int position);
    }

    /**
     * Called once per page inside setData, so it must be set before setData to have any effect.
     */
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private static final long AUTO_PLAY_INTERVAL = 3000;

    private ViewPager mViewPager;
    private Delegate mDelegate;
    private Adapter mAdapter;
    private List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();

    /**
     * Advances one page and wraps: with 3 pages on index 2, (2 + 1) % 3 = 0 returns to the first;
     * it reposts itself only while there are at least two pages.
     */
    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (mViews.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViews.size());
                postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * @param layoutResId 每页的布局
     * @param models      每页的数据
     * @param tips        每页的提示文字（不显示，可为 null）
     */
    @SuppressWarnings("unchecked")
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        // A null model list becomes empty, giving no pages and no auto-play.
        mModels = models == null ? new ArrayList<>() : models;
        mViews = new ArrayList<>();
        for (int i = 0; i < mModels.size(); i++) {
            final int position = i;
            // Inflated against the pager for its layout params but not attached, because
            // instantiateItem adds the view itself.
            final View itemView = LayoutInflater.from(getContext()).inflate(layoutResId, mViewPager, false);
            if (mAdapter != null) {
                mAdapter.fillBannerItem(this, itemView, mModels.get(i), i);
            }
            // position is captured per page, so each click reports its own index and model.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onBannerItemClick(BGABanner.this, itemView, mModels.get(position), position);
                    }
                }
            });
            mViews.add(itemView);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once in setData; the pager adds the stored view and destroyItem
                // removes it, so the same view can be added again later.
                container.addView(mViews.get(position));
                return mViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        startAutoPlay();
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps repeated calls from queuing two tasks and doubling
        // the speed.
        stopAutoPlay();
        if (mViews.size() > 1) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts auto-play when the banner is shown again after being detached.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posted task so it does not keep running while the banner is off screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}

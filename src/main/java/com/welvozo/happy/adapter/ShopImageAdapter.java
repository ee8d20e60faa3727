/*
 * Serves a fixed list of ImageViews as pager pages. Each page is added to and removed from the
 * pager's container when the pager asks, and the ImageView itself is the page key.
 */
package com.welvozo.happy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 商品图片翻页适配器：每页是给定列表中的一张图片
 */
public class ShopImageAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    public ShopImageAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

/*
 * A fragment that shows an image carousel. newInstance stores the URL array in the arguments, and
 * onCreateView reads it back and calls loadtopImage. That method builds one image view and one
 * indicator dot per URL, sizes the pager area to a third of the screen height, and attaches the
 * adapter and the page listener. The adapter pages over the prebuilt image views. The listener
 * moves the highlight between dots and records the page in currentItem.
 */
package com.welvozo.happy.widget.xscrollimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class XScrollImageFM extends Fragment {

    private ViewPager viewPager;
    private FrameLayout frameLayout;
    private LinearLayout viewid;
    private List<ImageView> mImageViews;
    /**
     * Set from the arguments in onCreateView. The page count and dot count both come from its
     * length.
     */
    private String[] mImageUrls;
    private List<View> dots;
    private int currentItem = 0;
    private int defaultImage = R.drawable.base_image_default;

    /**
     * Passing the URLs through the arguments Bundle means they come back when the framework
     * recreates the fragment. Construct through this method, because onCreateView reads the
     * arguments without a null check.
     */
    public static XScrollImageFM newInstance(String[] mImageUrls) {
        XScrollImageFM fm = new XScrollImageFM();
        Bundle bundle = new Bundle();
        bundle.putStringArray("mImageUrls", mImageUrls);
        fm.setArguments(bundle);
        return fm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mImageUrls = getArguments().getStringArray("mImageUrls");

        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.fm_xscrollimage, null);
        viewPager = (ViewPager) frameLayout.findViewById(R.id.public_vp);
        // The field refers to the inner pager container that loadtopImage resizes, not the
        // inflated root held by the local variable of the same name.
        this.frameLayout = (FrameLayout) frameLayout.findViewById(R.id.public_vp_f);
        viewid = (LinearLayout) frameLayout.findViewById(R.id.public_viewid);
        loadtopImage();
        return frameLayout;

    }

    /** 定义viewpager类 */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImageUrls.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        /**
         * Each page is the prebuilt view for that position, and it is returned as the key object,
         * so isViewFromObject can match by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mImageViews.get(position));
            return mImageViews.get(position);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /** 为viewpager定义页面切换监听 */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Unhighlights the previous dot and highlights the new one. oldPosition starts at 0 to
         * match the first dot highlighted in loadtopImage.
         */
        @Override
        public void onPageSelected(int position) {
            currentItem = position;
            dots.get(oldPosition).setBackgroundResource(R.drawable.view_xscrollimage_point_up);
            dots.get(position).setBackgroundResource(R.drawable.view_xscrollimage_point_down);
            oldPosition = position;
        }
    }

    /** 加载顶部滚动图 */
    public void loadtopImage() {

        mImageViews = new ArrayList<>();

        for (int i = 0; i < mImageUrls.length; i++) {
            SimpleDraweeView iv = new SimpleDraweeView(getActivity());
            // Empty or null URLs show the bundled default image, so the number of pages stays
            // equal to the number of URLs.
            if (!TextUtils.isEmpty(mImageUrls[i])) {
                // 加载网络图片
                BaseImage.getInstance().load(mImageUrls[i], iv);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // 加载默认图片
                iv.setImageResource(defaultImage);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            mImageViews.add(iv);
        }

        dots = new ArrayList<>();

        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The pager area is a third of the screen height. For example, 1920 px gives 640 px, at
        // full width.
        this.frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, dm.heightPixels / 3));

        if (mImageUrls != null && mImageUrls.length > 0) {
            for (int i = 0; i < mImageUrls.length; i++) {
                View v = new View(getActivity());
                // Each dot is 10×10 px with 3 px side margins, added in URL order so that dot i
                // matches page i.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(10, 10);
                params.leftMargin = 3;
                params.rightMargin = 3;
                v.setLayoutParams(params);
                v.setBackgroundResource(R.drawable.view_xscrollimage_point_up);
                dots.add(v);
                viewid.addView(v);
            }
        }
        viewPager.setAdapter(new MyAdapter());// 设置填充view适配器
        viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置监听事件改变viewpager
        getResources();
        // Highlights the first dot to match the pager's initial page. The guard skips this when
        // there are no URLs.
        if (!dots.isEmpty()) {
            dots.get(0).setBackgroundResource(R.drawable.view_xscrollimage_point_down);
        }
    }

}

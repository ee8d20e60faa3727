/*
 * Shows steal records as two swipeable pages, the first built with an empty id and the second with
 * the caller's "userId" extra. Tapping either tab label moves the pager, and each page change
 * recolours the labels so that only the selected one is highlighted. While the user drags,
 * onPageScrolled turns the page index and pixel offset into a width for mTitleScrollLeft, and the
 * indicator bar is sized to one tab. mFragmentList must be filled before the indicator width and
 * the adapter are set up, because both depend on its size.
 */
package com.welvozo.happy.activity.user.steal;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

public class UserStealRedListUI extends BaseUI implements View.OnClickListener {

    /**
     * Page fragments in page order; its size is the tab count that divides the window width in
     * every indicator calculation.
     */
    private List<Fragment> mFragmentList = new ArrayList();
    /**
     * Tab labels, index-matched to mFragmentList so that onPageSelected can colour label j for
     * page j.
     */
    private List<TextView> mBanners = new ArrayList();

    public ViewPager mViewPager;
    private TextView mTitleScrollLeft;
    private TextView mTitleScrollRight;
    private LinearLayout mTitleScrollRightLin;
    /**
     * mTitleTextColorUp colours unselected labels; mTitleTextColorDown colours the selected label
     * and the indicator bar.
     */
    private String mTitleTextColorUp = "#131313";
    private String mTitleTextColorDown = "#3B89f5";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_stealred_list);
        getTitleView().setContent("偷取记录");

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mBanners.add((TextView) findViewById(R.id.all));
        mBanners.add((TextView) findViewById(R.id.my));
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.my).setOnClickListener(this);

        // Both pages must be added before the indicator width below is computed, since it divides
        // by the list size.
        mFragmentList.add(UserStealRedListLFM.newInstance(""));
        mFragmentList.add(UserStealRedListLFM.newInstance(getIntent().getStringExtra("userId")));

        mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
        mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
        mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
        // The indicator is one tab wide: a window 1081 px wide with two pages gives (1081 - 1) / 2
        // = 540 px.
        mTitleScrollRightLin.setLayoutParams(new LinearLayout.LayoutParams((AndroidUtil.getWindowWith() - 1) / mFragmentList.size(), LinearLayout.LayoutParams.MATCH_PARENT));
        mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));

        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.my:
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

            int px;
            if (i == 0) {
                px = 0;
            } else {
                // Left edge of page i: the integer division happens before multiplying by i, then
                // size - 1 is added; with a 1081 px window, two pages and i = 1 this gives 540 * 1
                // + 1 = 541.
                px = (AndroidUtil.getWindowWith() - 1) / mFragmentList.size() * i;
                px += mFragmentList.size() - 1;
            }

            // i2 is the drag offset in pixels, and at zero no update is made, so the last width
            // set is kept. Otherwise the offset is scaled by (W - 1) / W and divided by the page
            // count: W = 1081, i = 0 and i2 = 300 give 300 * 1080 / 1081 = 299, then / 2 = 149 px.
            if (i2 != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px + (i2 * (AndroidUtil.getWindowWith() - 1) / AndroidUtil.getWindowWith()) / mFragmentList.size(), LinearLayout.LayoutParams.MATCH_PARENT);
                mTitleScrollLeft.setLayoutParams(params);
            }
        }

        @Override
        public void onPageSelected(int i) {

            // Only the label text is recoloured here; the indicator's position comes entirely from
            // onPageScrolled.
            for (int j = 0; j < mBanners.size(); j++) {
                if (j == i) {
                    mBanners.get(j).setTextColor(Color.parseColor(mTitleTextColorDown));
                } else {
                    mBanners.get(j).setTextColor(Color.parseColor(mTitleTextColorUp));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    /**
     * Serves the fragments already built in mFragmentList instead of creating one per position.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragmentList.get(arg0);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}

/*
 * Hosts three ranking pages in a ViewPager under a row of three tab labels. The launching intent
 * supplies the title, a three-entry "banners" array for the labels, a "type" string and a
 * three-entry "usage" array. Each page is a UserRankingSonLFM built from the shared type and one
 * usage value. Tapping a label pages to it, selecting a page recolours the labels, and scrolling
 * sets the width of mTitleScrollLeft in step with the swipe offset.
 */
package com.welvozo.happy.activity.user;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

public class UserRankingSonUI extends BaseUI implements View.OnClickListener {
    private TextView mTitleScrollLeft; //左侧滑动
    private TextView mTitleScrollRight;
    private LinearLayout mTitleScrollRightLin;
    public ViewPager mViewPager;

    /**
     * Page order is fixed in onCreateBase; index i must match mBanners index i and the indexes
     * used in onClick (all, month, week).
     */
    private List<Fragment> mFragmentList = new ArrayList<Fragment>();
    //banner
    private List<TextView> mBanners = new ArrayList<TextView>();
    //字体颜色
    private String mTitleTextColorUp = "#131313";
    /**
     * Colour of the selected label and of the mTitleScrollRight bar; unselected labels use
     * mTitleTextColorUp.
     */
    private String mTitleTextColorDown = "#3B89f5";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_ranking_son);
        getTitleView().setContent(getIntent().getStringExtra("title"));

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        //banner
        mBanners.add((TextView) findViewById(R.id.all));
        mBanners.add((TextView) findViewById(R.id.month));
        mBanners.add((TextView) findViewById(R.id.week));

        //监听
        findViewById(R.id.all).setOnClickListener(this);
        findViewById(R.id.month).setOnClickListener(this);
        findViewById(R.id.week).setOnClickListener(this);

        ((TextView) findViewById(R.id.all)).setText(getIntent().getStringArrayExtra("banners")[0]);
        ((TextView) findViewById(R.id.month)).setText(getIntent().getStringArrayExtra("banners")[1]);
        ((TextView) findViewById(R.id.week)).setText(getIntent().getStringArrayExtra("banners")[2]);

        // With UserRankingUI's usage {1, 3, 2}, the pages receive usage 1, 3 and 2 in label order.
        // Both extras must hold at least three entries.
        mFragmentList.add(UserRankingSonLFM.newInstance(getIntent().getStringExtra("type"), getIntent().getIntArrayExtra("usage")[0]));
        mFragmentList.add(UserRankingSonLFM.newInstance(getIntent().getStringExtra("type"), getIntent().getIntArrayExtra("usage")[1]));
        mFragmentList.add(UserRankingSonLFM.newInstance(getIntent().getStringExtra("type"), getIntent().getIntArrayExtra("usage")[2]));

        //滑动界面
        //1,动态设置title_scroll_right_lin的宽度
        mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
        mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
        mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);

        // Each tab slot is (window width - 1) / page count wide; a 1081-pixel window with three
        // pages gives 360.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (AndroidUtil.getWindowWith() - 1) / mFragmentList.size(), ViewGroup.LayoutParams.MATCH_PARENT);

        mTitleScrollRightLin.setLayoutParams(params);

        mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));


        // The adapter returns the pre-built fragments from mFragmentList rather than creating new
        // ones.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * viewpager 适配器
     */
    private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    /**
     * viewpager 监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Colours only the label at the selected index with the blue tone and resets the others,
         * so exactly one label is highlighted.
         */
        @Override
        public void onPageSelected(int position) {
            //设置字体颜色
            for (int i = 0; i < mBanners.size(); i++) {
                if (i == position) {
                    mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorDown));
                } else {
                    mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorUp));
                }
            }
        }

        /**
         * The width of mTitleScrollLeft is the slot width times the page index, plus page count
         * minus one, plus the swipe offset scaled to one slot. With a 1081-pixel window, three
         * pages, position 1 and an offset of 540 pixels: slot 360, base 360 + 2 = 362, offset part
         * 540*1080/1081/3 = 179 in integer division, width 541.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int leftMargin = 0;
            //1,动态设置title_scroll_left的宽度
            if (position == 0) {
                leftMargin = 0;
            } else {
                int width = (AndroidUtil.getWindowWith() - 1) / mFragmentList.size();
                int awidth = width * position;
                leftMargin = awidth + (mFragmentList.size() - 1);
            }
            // A zero offset leaves the width untouched, so a settled page keeps the width from the
            // last scroll callback.
            if (positionOffsetPixels == 0) {
            } else {
                int rigthWidth = positionOffsetPixels * (AndroidUtil.getWindowWith() - 1) / AndroidUtil.getWindowWith()
                        / mFragmentList.size();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(leftMargin + rigthWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleScrollLeft.setLayoutParams(params);
            }
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.month:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.week:
                mViewPager.setCurrentItem(2);
                break;
        }
    }
}

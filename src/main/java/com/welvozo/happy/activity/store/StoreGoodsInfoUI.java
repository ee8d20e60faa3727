/*
 * Hosts a goods detail screen as a three-page ViewPager (goods, info, comments) under a custom tab
 * strip. Tapping a tab title selects the matching page. Page events recolor the titles and resize
 * a left spacer so the indicator follows the swipe. The title bar's back button and the hardware
 * back key both finish the screen, opening MainUI first when the intent asks for it. The share
 * button opens the share screen only after setShareUrl has supplied an address; a cart result from
 * a child activity is forwarded to the first page.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/store/StoreGoodsInfoUI")
public class StoreGoodsInfoUI extends BaseUI implements View.OnClickListener {
    public ViewPager mViewPager;

    private LinearLayout mTitleScrollRightLin;
    private TextView mTitleScrollLeft, mTitleScrollRight;
    /**
     * Fragment order must match the tab titles and the indices used in onClick and
     * onActivityResult: 0 goods, 1 info, 2 comments.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<TextView> mTitles = new ArrayList<>();
    /**
     * onPageSelected gives the selected title the Down color and the others the Up color.
     */
    private String mTitleTextColorUp = "#ffffff", mTitleTextColorDown = "#ffffff";
    /**
     * Stays null until setShareUrl is called; the share button reports a load failure while it is
     * empty.
     */
    private String shareUrl;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_store_goods_info);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTitles.add((TextView) findViewById(R.id.goods));
        mTitles.add((TextView) findViewById(R.id.info));
        mTitles.add((TextView) findViewById(R.id.comment));
        findViewById(R.id.goods).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        findViewById(R.id.comment).setOnClickListener(this);

        mFragmentList.add(new StoreGoodsInfo1FM());
        mFragmentList.add(new StoreGoodsInfo2FM());
        mFragmentList.add(new StoreGoodsInfo3FM());

        mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
        mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
        mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
        // The indicator is one tab wide: the window width minus 106dp, divided by the page count.
        // For example, 1080px with 106dp at 318px gives (1080 - 318) / 3 = 254px.
        mTitleScrollRightLin.setLayoutParams(new LinearLayout.LayoutParams((AndroidUtil.getWindowWith() - Util.dip2px(this, 106)) / mFragmentList.size(), ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());

        findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the "isToMain" extra set, MainUI is started before this screen finishes, so
                // going back lands on the main screen.
                if (getIntent().getBooleanExtra("isToMain", false)) {
                    startActivity(new Intent(StoreGoodsInfoUI.this, MainUI.class));
                }
                finish();
            }
        });
        findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Util.isEmpty(shareUrl)) {
                    ARouter.getInstance().build("/store/StoreGoodsShareUI").withString("url", shareUrl).navigation();
                } else {
                    alert("分享资源加载失败");
                }
            }
        });
    }

    /**
     * Supplies the address the title bar's share button passes on as the "url" extra to the share
     * screen.
     */
    public void setShareUrl(String url) {
        this.shareUrl = url;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.goods:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.info:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.comment:
                mViewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is handed to the goods page, which relies on index 0 holding a
        // StoreGoodsInfo1FM.
        if (resultCode == 1) {
            ((StoreGoodsInfo1FM) mFragmentList.get(0)).addCartSuccess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key's down event and repeats the title bar back button's
        // behavior; all other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getIntent().getBooleanExtra("isToMain", false)) {
                startActivity(new Intent(StoreGoodsInfoUI.this, MainUI.class));
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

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

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Recolors every title on each page change, so exactly one title carries the selected
         * color.
         */
        public void onPageSelected(int arg0) {
            for (int i = 0; i < mTitles.size(); i++) {
                if (i == arg0) {
                    mTitles.get(i).setTextColor(Color.parseColor(mTitleTextColorDown));
                } else {
                    mTitles.get(i).setTextColor(Color.parseColor(mTitleTextColorUp));
                }
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            int offset = 0;
            if (arg0 != 0) {
                // Left spacer width for a whole page: the tab width times the page index, plus
                // count - 1. With integer math, 1080px, 318px for 106dp and page 1, the result is
                // 761 / 3 = 253, then 253 * 1 + 2 = 255.
                offset = (AndroidUtil.getWindowWith() - Util.dip2px(StoreGoodsInfoUI.this, 106) - 1) / mFragmentList.size() * arg0 + mFragmentList.size() - 1;
            }
            // At zero pixel offset the spacer is left as it is. Otherwise the swipe's pixel share
            // is added, e.g. 540 * 761 / 1080 / 3 = 126, giving 381 on page 1.
            if (arg2 != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(offset + arg2 * (AndroidUtil.getWindowWith() - Util.dip2px(StoreGoodsInfoUI.this, 106) - 1) / AndroidUtil.getWindowWith() / mFragmentList.size(), ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleScrollLeft.setLayoutParams(params);
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}

/*
 * Two-tab screen where tabs and fragments are parallel lists, so a tab's index in tabs is also its
 * page index. Tapping a tab moves the ViewPager. Any page change, whether by tap or swipe,
 * recolours the tabs, so the highlight follows the visible page.
 */
package com.welvozo.happy.activity.mine;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换记录：全部 / 已发货 两个标签页
 */
@Route(path = "/mine/MineExchangeUI")
public class MineExchangeUI extends BaseUI implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Built once in onCreateBase and handed out by getItem; its order must match the order of
     * tabs.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> tabs = new ArrayList<>();

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_exchange);
        getTitleView().setContent("兑换记录");

        // Tab order matches the page order: "all" is page 0, "shipped" page 1.
        tabs.add((TextView) findViewById(R.id.all));
        tabs.add((TextView) findViewById(R.id.shipped));
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        fragments.add(new MineExchangeAllLFM());
        fragments.add(new MineExchangeShippedLFM());

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // ViewPager does not call onPageSelected for the starting page, so page 0 is highlighted
        // here by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            // The selected tab gets the highlight color and the rest the plain one; on page 1,
            // shipped is highlighted and all is plain.
            tabs.get(i).setTextColor(Color.parseColor(i == position ? "#3B89f5" : "#131313"));
        }
    }

    @Override
    public void onClick(View v) {
        // indexOf maps the tapped tab view to its page index.
        viewPager.setCurrentItem(tabs.indexOf(v));
    }
}

/*
 * Shows the user's orders as six tabs, one MineOrderRFM fragment per status value, paged by a
 * ViewPager that the TabLayout follows. stateName and stateValue are parallel arrays: index i
 * gives the tab its title and its fragment its status. The order_status extra from the launching
 * Intent picks the tab to open on, defaulting to the first, which lists all orders.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

@Route(path ="/mine/MineOrderUI")
public class MineOrderUI extends BaseUI {

    @ViewInject(R.id.tablayout)
    TabLayout  mTabLayout;

    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;


    MyPagerAdapter myPagerAdapter;

    /**
     * Parallel to stateValue; both must keep the same length and order, because titles are
     * assigned to tabs by index after the pager is attached.
     */
    String[] stateName = {"全部","待付款","待发货","待收货","待评论","退款售后"};

    /**
     * Status codes handed to each fragment in order; the switch in initViewPager maps each of
     * these back to its tab index.
     */
    int[] stateValue = {0,10,20,30,40,100};


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_order);
        getTitleView().setContent("我的订单");
        initViewPager();
    }

    private void initViewPager() {
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        for(int i=0;i<stateValue.length;i++){
            mFragmentList.add(MineOrderRFM.newInstance(stateValue[i]));
        }
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        myPagerAdapter.setFragments(mFragmentList);
        mViewPager.setAdapter(myPagerAdapter);
        for(int i =0;i<stateValue.length;i++){
            mTabLayout.addTab(mTabLayout.newTab());
        }
        // setupWithViewPager repopulates the tabs from the adapter's count and page titles; this
        // adapter supplies no titles, so the loop below sets each text by index.
        mTabLayout.setupWithViewPager(mViewPager);
        for(int i =0;i<stateName.length;i++){
            mTabLayout.getTabAt(i).setText(stateName[i]);
        }
        //设置文本的颜色
        mTabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.text_c_666666), ContextCompat.getColor(this, R.color.application_color));
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.application_color));

        //判断从什么进来
        int order_status = getIntent().getIntExtra("order_status",0);
        // Turns a status value into its tab index, e.g. 30 opens index 3; a value not in
        // stateValue leaves the pager on its first page.
        switch (order_status){
            //全部
            case 0:
                mViewPager.setCurrentItem(0);
                break;
            //待付款
            case 10:
                mViewPager.setCurrentItem(1);
                break;
            //待发货
            case 20:
                mViewPager.setCurrentItem(2);
                break;
            //待收货
            case 30:
                mViewPager.setCurrentItem(3);
                break;
            //待评论
            case 40:
                mViewPager.setCurrentItem(4);
                break;
            //退款售后
            case 100:
                mViewPager.setCurrentItem(5);
                break;
        }
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Serves a caller-supplied fragment list; setFragments must run before the adapter is set on
     * the pager, since getCount and getItem read the list directly.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private MineOrderRFM currentFragment;
        private List<Fragment> mFragmentList;

        /**
         * Records the page currently shown; the cast requires every page to be a MineOrderRFM.
         */
        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            currentFragment = (MineOrderRFM) object;
            super.setPrimaryItem(container, position, object);
        }

        public void setFragments(ArrayList<Fragment> mFragmentList) {
            this.mFragmentList = mFragmentList;
        }

        public MyPagerAdapter(FragmentManager fm) {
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
}

/*
 * Shows red-envelope winning records in two tabs backed by UserRedAwardRecordLFM pages. Page 0 is
 * created with an empty user id and page 1 with the "userId" extra from the starting intent.
 * Tapping a tab label selects its page, selecting a page recolors the labels, and dragging resizes
 * a spacer view so its width follows the finger. The label list and the page list share indices,
 * so label i must match page i.
 */
package com.welvozo.happy.activity.user.red;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录
 *
 */
@Route(path = "/user/UserRedAwardRecordUI")
public class UserRedAwardRecordUI extends BaseUI implements View.OnClickListener {

	public ViewPager mViewPager;
	private TextView mTitleScrollLeft, mTitleScrollRight;
	private LinearLayout mTitleScrollRightLin;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private List<TextView> mBanners = new ArrayList<TextView>();

	private String mTitleTextColorUp = "#131313";
	private String mTitleTextColorDown = "#3B89f5";

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_red_award_record);
		getTitleView().setContent("中奖记录");

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		mBanners.add((TextView) findViewById(R.id.all));
		mBanners.add((TextView) findViewById(R.id.my));

		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.my).setOnClickListener(this);

		// This order fixes the page indices that onClick and the label coloring rely on.
		mFragmentList.add(UserRedAwardRecordLFM.newInstance(""));
		// If the intent has no "userId" extra, this page receives null.
		mFragmentList.add(UserRedAwardRecordLFM.newInstance(getIntent().getStringExtra("userId")));
		mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
		mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
		mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
		// With two pages and a getWindowWith() value of 1081, the indicator is (1081 - 1) / 2 =
		// 540 pixels wide.
		mTitleScrollRightLin.setLayoutParams(
				new LinearLayout.LayoutParams((AndroidUtil.getWindowWith() - 1) / mFragmentList.size(), LinearLayout.LayoutParams.MATCH_PARENT));
		mTitleScrollRight.setBackgroundColor(Color.parseColor(mTitleTextColorDown));

		mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.my:
			mViewPager.setCurrentItem(1);
			break;
		}
	}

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

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Highlights only the label at the selected index and resets the other label to the
			// normal color.
			for (int i = 0; i < mBanners.size(); i++) {
				if (i == position) {
					mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorDown));
				} else {
					mBanners.get(i).setTextColor(Color.parseColor(mTitleTextColorUp));
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int leftMar;
			if (position == 0)
				leftMar = 0;
			else
				leftMar = (AndroidUtil.getWindowWith() - 1) / mFragmentList.size() * position + (mFragmentList.size() - 1);

			// Skipped when the offset is zero, so a settled pager keeps the last width.
			if (positionOffsetPixels != 0) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						leftMar + positionOffsetPixels * (AndroidUtil.getWindowWith() - 1) / AndroidUtil.getWindowWith() / mFragmentList.size(),
						LinearLayout.LayoutParams.MATCH_PARENT);
				mTitleScrollLeft.setLayoutParams(layoutParams);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}

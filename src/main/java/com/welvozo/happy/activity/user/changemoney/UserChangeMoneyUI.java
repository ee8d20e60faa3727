/*
 * Shows the withdrawal screen: a title bar whose right-hand action opens UserChangeMoneyLUI, two
 * tab labels, and a ViewPager holding one UserChangeMoney2 page. Tapping a label selects a page.
 * Selecting a page stores its index in the static position field, asks the page to reload and
 * recolors the labels. Dragging resizes mTitleScrollLeft so its width follows the swipe. The
 * layout arithmetic divides by the page count, so mFragmentList must be filled before the layout
 * params are computed.
 */
package com.welvozo.happy.activity.user.changemoney;

import android.content.Intent;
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

@Route(path = "/user/UserChangeMoneyUI")
public class UserChangeMoneyUI extends BaseUI implements View.OnClickListener {

	public ViewPager mViewPager;
	private TextView mTitleScrollLeft, mTitleScrollRight;
	private LinearLayout mTitleScrollRightLin;

	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private List<TextView> mBanners = new ArrayList<TextView>();

	private String mTitleTextColorUp = "#131313";
	private String mTitleTextColorDown = "#3B89f5";
	private UserChangeMoney2 tx2;
	/**
	 * Static, so the last selected page index is shared by every instance of this screen; it
	 * starts at 0 and only onPageSelected changes it.
	 */
	public static int position;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_changemoney);
		getTitleView().setContent("提现");
		getTitleView().setRightContent("提现记录");
		getTitleView().getRightContent().setTextSize(9f);
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserChangeMoneyUI.this, UserChangeMoneyLUI.class);
				UserChangeMoneyUI.this.startActivity(intent);
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.viewPager);

		mBanners.add((TextView) findViewById(R.id.all));
		mBanners.add((TextView) findViewById(R.id.my));

		findViewById(R.id.all).setOnClickListener(this);
		findViewById(R.id.my).setOnClickListener(this);

		tx2 = new UserChangeMoney2();

		mFragmentList.add(tx2);
		mTitleScrollLeft = (TextView) findViewById(R.id.title_scroll_left);
		mTitleScrollRight = (TextView) findViewById(R.id.title_scroll_right);
		mTitleScrollRightLin = (LinearLayout) findViewById(R.id.title_scroll_right_lin);
		// Gives the indicator container one page's share of the getWindowWith() value minus one
		// pixel; with the single page added above that is the whole value minus one. It must run
		// after mFragmentList is filled, or the division is by zero.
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

	@Override
	protected void onRestart() {
		// Reloads the page whenever the user comes back to this screen, for example from the
		// withdrawal-record screen that the title button opens.
		reflash();
		super.onRestart();
	}

	/**
	 * Both handled indices reload the same single page; any other index does nothing.
	 */
	public void reflash() {
		switch (position) {
		case 0:
			tx2.reflash();
			break;
		case 1:
			tx2.reflash();
			break;
		default:
			break;
		}
	}

	private class MyAdapter extends FragmentPagerAdapter

	{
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
			// Stored before reflash() because reflash() picks its branch from this static field.
			UserChangeMoneyUI.position = position;
			reflash();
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

			// A zero offset means the pager has settled, so the last width is kept rather than
			// reset.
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

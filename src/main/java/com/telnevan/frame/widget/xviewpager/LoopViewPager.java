/*
 * Wraps any PagerAdapter so that paging wraps around. LoopAdapterWrapper adds two boundary copies,
 * and this view translates between the wrapper's inner positions and the real adapter's positions.
 * setAdapter builds the wrapper and parks on inner position 1. getCurrentItem, setCurrentItem and
 * the forwarded listener callbacks all use real positions. innerListener, registered once in init,
 * is the only listener on the base ViewPager: it converts positions, jumps from a boundary copy to
 * its real twin without animation, and fans events out to the listeners list. previousPosition and
 * previousOffset are shared with setAdapter, which resets them.
 */
package com.telnevan.frame.widget.xviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 无限循环的 ViewPager<br/>
 * 内部页数为 真实页数+2：第 0 页是最后一页的副本，最后一页是第一页的副本，滑到副本后无动画跳回真实页。<br/>
 * 对外的 getAdapter()、getCurrentItem()、setCurrentItem() 和页面监听都使用真实位置；
 * setCurrentItem(真实页数) 会平滑滑到第一页的副本，再回到第 0 页。
 */
public class LoopViewPager extends ViewPager {
	private LoopAdapterWrapper wrapper;
	/**
	 * Caller listeners; innerListener hands them real positions, never inner ones.
	 */
	private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
	/**
	 * Last real position delivered through onPageSelected; -1 before any, so the first real
	 * position always differs from it.
	 */
	private int previousPosition = -1;
	/**
	 * Offset from the previous onPageScrolled; two zero offsets in a row on a boundary page
	 * trigger the jump back.
	 */
	private float previousOffset = -1;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Registered through super so it stays attached: the overridden add, remove, clear and set
	 * methods only touch the listeners list.
	 */
	private void init() {
		super.addOnPageChangeListener(innerListener);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// A null adapter leaves wrapper null, after which every override falls back to plain
		// ViewPager behaviour.
		wrapper = adapter == null ? null : new LoopAdapterWrapper(adapter);
		// Reset so the new adapter's first selection and scroll are not compared with the old
		// adapter's.
		previousPosition = -1;
		previousOffset = -1;
		super.setAdapter(wrapper);
		if (wrapper != null) {
			// Starts on inner 1, the real first page, rather than on the copy of the last page at
			// inner 0.
			super.setCurrentItem(wrapper.toInnerPosition(0), false);
		}
	}

	/**
	 * 真实的 adapter（getCount() 为真实页数）
	 */
	@Override
	public PagerAdapter getAdapter() {
		return wrapper == null ? null : wrapper.real;
	}

	@Override
	public int getCurrentItem() {
		// Example with 3 real pages: inner 4 (the copy of page 0) reads as 0, and inner 0 reads as
		// 2.
		return wrapper == null ? super.getCurrentItem() : wrapper.toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		// Shifts by one with no wrapping, so item must lie in 0..count; item == count lands on the
		// trailing copy.
		super.setCurrentItem(wrapper == null ? item : wrapper.toInnerPosition(item), smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		// Compares real positions, so asking for the page already shown does nothing; any other
		// page scrolls with animation.
		if (getCurrentItem() != item) {
			setCurrentItem(item, true);
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Replaces every caller listener with the given one, or with none for null.
		listeners.clear();
		if (listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void clearOnPageChangeListeners() {
		listeners.clear();
	}

	private final OnPageChangeListener innerListener = new OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			if (wrapper == null) {
				return;
			}
			int realPosition = wrapper.toRealPosition(position);
			// Drops repeat reports of the same real page. With 3 pages, scrolling onto inner 4
			// reports 0, and the jump to inner 1 is 0 again, so it is not reported twice.
			if (previousPosition != realPosition) {
				previousPosition = realPosition;
				// Loops over a copy so a listener can add or remove listeners inside its callback
				// without a ConcurrentModificationException.
				for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
					l.onPageSelected(realPosition);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (wrapper == null) {
				return;
			}
			int realPosition = wrapper.toRealPosition(position);
			// A boundary page scrolled to with offset 0 twice in a row has settled, so the view
			// jumps to its real twin without animation. With 3 pages, settling on inner 4 jumps to
			// inner 1.
			if (positionOffset == 0 && previousOffset == 0 && wrapper.isBoundary(position)) {
				LoopViewPager.super.setCurrentItem(wrapper.toInnerPosition(realPosition), false);
			}
			previousOffset = positionOffset;
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
				l.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (wrapper != null && state == SCROLL_STATE_IDLE) {
				// Raw inner position, read through super to skip the conversion to a real
				// position.
				int position = LoopViewPager.super.getCurrentItem();
				// Also jumps when scrolling goes idle on a copy, even if the scroll callbacks
				// never gave two zero offsets in a row.
				if (wrapper.isBoundary(position)) {
					LoopViewPager.super.setCurrentItem(wrapper.toInnerPosition(wrapper.toRealPosition(position)), false);
				}
			}
			for (OnPageChangeListener l : new ArrayList<OnPageChangeListener>(listeners)) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	/**
	 * 在真实 adapter 外加两个副本页。一个真实页可能同时被两个内部位置使用（副本与原页），
	 * 同一个页面对象只有在使用它的所有内部位置都销毁后才交给真实 adapter 销毁。
	 */
	private static class LoopAdapterWrapper extends PagerAdapter {
		final PagerAdapter real;
		/**
		 * Counts how many inner positions hold each page object, keyed by identity so that equal()
		 * objects are still counted apart.
		 */
		private final Map<Object, Integer> liveObjects = new IdentityHashMap<Object, Integer>();

		LoopAdapterWrapper(PagerAdapter real) {
			this.real = real;
			// Passes the real adapter's change notices on, so the pager reads getCount (real count
			// + 2) again when the real data changes.
			real.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}

		int realCount() {
			return real.getCount();
		}

		int toRealPosition(int innerPosition) {
			int count = realCount();
			// With no real pages there is no valid position; returning 0 also avoids taking a
			// modulo by zero.
			if (count == 0) {
				return 0;
			}
			// With count 3: inner 0 gives -1 % 3 = -1, which becomes 2; inner 4 gives 3 % 3 = 0.
			int position = (innerPosition - 1) % count;
			return position < 0 ? position + count : position;
		}

		int toInnerPosition(int realPosition) {
			return realPosition + 1;
		}

		boolean isBoundary(int innerPosition) {
			// Only inner 0 and count + 1 are copies; with an empty real adapter, nothing is a
			// boundary.
			return realCount() > 0 && (innerPosition == 0 || innerPosition == realCount() + 1);
		}

		@Override
		public int getCount() {
			int count = realCount();
			// An empty adapter stays empty and gets no copies; otherwise 3 real pages give 5 inner
			// ones.
			return count == 0 ? 0 : count + 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int realPosition = toRealPosition(position);
			// The real adapter may return one object for a copy and its twin, such as inner 1 and
			// inner 4 with 3 pages, or for all three inner pages with 1 page.
			Object object = real.instantiateItem(container, realPosition);
			Integer live = liveObjects.get(object);
			// Adds one holder for this inner position.
			liveObjects.put(object, live == null ? 1 : live + 1);
			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int realPosition = toRealPosition(position);
			Integer live = liveObjects.get(object);
			// Only the last holder passes the object to the real adapter. An object never counted
			// is destroyed straight away.
			if (live == null || live <= 1) {
				liveObjects.remove(object);
				real.destroyItem(container, realPosition, object);
			} else {
				liveObjects.put(object, live - 1);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return real.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			real.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			real.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			real.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Any answer other than POSITION_NONE becomes UNCHANGED, since real indexes do not
			// match inner ones; NONE still lets the pager drop the page.
			return real.getItemPosition(object) == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return real.getPageTitle(toRealPosition(position));
		}

		@Override
		public Parcelable saveState() {
			return real.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			real.restoreState(state, loader);
		}
	}
}

/*
 * Keeps a scrollable parent from taking over gestures while a finger is on this pager. Each touch
 * entry point (dispatch, intercept and onTouchEvent) first calls holdParent and then the normal
 * ViewPager handling. The parent is told to stop intercepting on every event of a gesture, and is
 * allowed again on UP or CANCEL. Until setNestedpParent is called with a non-null parent, nothing
 * changes.
 */
package com.telnevan.frame.widget.xviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * 嵌在可滚动父布局（列表、ScrollView）里的 ViewPager<br/>
 * 设置 setNestedpParent 后，手指在本控件上时父布局不再拦截触摸，左右滑动不会被父布局抢走。
 */
public class DecoratorViewPager extends ViewPager {
	private ViewGroup nestedpParent;

	public DecoratorViewPager(Context context) {
		super(context);
	}

	public DecoratorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNestedpParent(ViewGroup nestedpParent) {
		this.nestedpParent = nestedpParent;
	}

	private void holdParent(MotionEvent ev) {
		if (nestedpParent != null) {
			int action = ev.getActionMasked();
			// True for every action except UP and CANCEL, so the block is set again on each event
			// of the gesture, and the final UP or CANCEL hands interception back to the parent.
			nestedpParent.requestDisallowInterceptTouchEvent(
					action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		holdParent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		holdParent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		holdParent(ev);
		return super.onTouchEvent(ev);
	}
}

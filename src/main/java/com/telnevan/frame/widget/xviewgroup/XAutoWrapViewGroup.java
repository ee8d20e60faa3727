/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would pass the right padding edge, with the same spacing between children and between rows.
 * onMeasure applies the wrapping rule to total the row heights and find the widest row, and
 * onLayout repeats it with the measured sizes, so both must change together. Gone children take no
 * space and add no spacing.
 */
package com.telnevan.frame.widget.xviewgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局：子 View 从左到右排列，一行放不下时换到下一行，子 View 之间留 10dp 间距。
 */
public class XAutoWrapViewGroup extends ViewGroup {
	private final int spacing;

	public XAutoWrapViewGroup(Context context) {
		this(context, null);
	}

	public XAutoWrapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp rounded to whole pixels, e.g. 15 at density 1.5, where 15.5 is truncated.
		spacing = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit nothing wraps, and every child goes on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
		boolean lineHasChild = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child that starts a row never wraps, so a child wider than the row sits alone.
			// E.g. width 300, spacing 10, three 100px children: the third would need
			// 210+10+100=320, so it starts row two.
			if (lineHasChild && lineWidth + spacing + w > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// E.g. two rows of 40px give 40+10+40=90.
				height += lineHeight + spacing;
				lineWidth = w;
				lineHeight = h;
			} else {
				lineWidth += (lineHasChild ? spacing : 0) + w;
				lineHeight = Math.max(lineHeight, h);
			}
			lineHasChild = true;
		}
		// The last row is closed after the loop; with no visible children the height is just the
		// padding.
		usedWidth = Math.max(usedWidth, lineWidth);
		height += lineHeight;
		// EXACTLY uses the given width; otherwise the widest row plus padding, capped by an
		// AT_MOST limit.
		int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
				: usedWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Right content edge in this view's own coordinates.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Same rule as onMeasure: x past the left padding means the row already has a child,
			// since each placed child moves x forward by at least the spacing.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}

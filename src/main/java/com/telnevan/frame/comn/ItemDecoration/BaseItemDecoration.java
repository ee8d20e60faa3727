package com.telnevan.frame.comn.ItemDecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线，颜色为 colorRes，宽 1dp<br/>
 * 竖向列表画在每项下方，横向列表画在每项右侧；网格在每项下方和右侧都画。
 */
public class BaseItemDecoration extends RecyclerView.ItemDecoration {
	private final Paint paint = new Paint();
	private final int size;

	public BaseItemDecoration(Context context, int colorRes) {
		paint.setColor(ContextCompat.getColor(context, colorRes));
		paint.setStyle(Paint.Style.FILL);
		size = Math.max(1, (int) (context.getResources().getDisplayMetrics().density + 0.5f));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		RecyclerView.LayoutManager manager = parent.getLayoutManager();
		if (manager instanceof GridLayoutManager) {
			outRect.set(0, 0, size, size);
		} else if (manager instanceof LinearLayoutManager
				&& ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, size, 0);
		} else {
			outRect.set(0, 0, 0, size);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		Rect offsets = new Rect();
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			getItemOffsets(offsets, child, parent, state);
			int left = child.getLeft() - lp.leftMargin;
			int top = child.getTop() - lp.topMargin;
			int right = child.getRight() + lp.rightMargin;
			int bottom = child.getBottom() + lp.bottomMargin;
			if (offsets.bottom > 0) {
				c.drawRect(left, bottom, right + offsets.right, bottom + offsets.bottom, paint);
			}
			if (offsets.right > 0) {
				c.drawRect(right, top, right + offsets.right, bottom, paint);
			}
		}
	}
}

/*
 * Renders a laid-out view into a new bitmap of its current size by calling draw on a canvas backed
 * by that bitmap.
 */
package com.telnevan.frame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 工具
 */
public class ViewUtil {

	/**
	 * 把 View 当前的样子画成位图；View 还没有尺寸时返回 null
	 */
	public static Bitmap getViewBitmap(View view) {
		// A view has zero width and height until its first layout pass, so calling this too early
		// returns null.
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}

/*
 * Status bar helpers. The two window methods return without doing anything below Lollipop (API
 * 21), where Window.setStatusBarColor does not exist. createStatusBarView builds a spacer whose
 * height is the status bar height.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telnevan.frame.R;

/**
 * 状态栏工具：透明状态栏、状态栏着色、状态栏占位 View。
 */
public class StatusBarUtil {

	/**
	 * 全透明状态栏，内容延伸到状态栏下面<br/>
	 * needOffsetView 不为空时给它加上状态栏高度的上边距（只加一次）。
	 */
	public static void setTransparentForImageView(Activity activity, View needOffsetView) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because
		// setStatusBarColor only takes effect under that combination.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// The new flags are ORed into the existing visibility, so other flags are kept.
		// LAYOUT_FULLSCREEN lets the content draw under the status bar.
		window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		window.setStatusBarColor(Color.TRANSPARENT);
		// The tag marks the view as already offset, so repeated calls do not add the height twice.
		// The tag is set even when the params are not margin params, so that case is not retried
		// either.
		if (needOffsetView != null && needOffsetView.getTag(R.id.base_status_bar_offset) == null) {
			ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				((ViewGroup.MarginLayoutParams) lp).topMargin += AndroidUtil.getStatusBarHeight(activity);
				needOffsetView.setLayoutParams(lp);
			}
			needOffsetView.setTag(R.id.base_status_bar_offset, true);
		}
	}

	/**
	 * 状态栏高度的占位 View，背景为 color
	 */
	public static View createStatusBarView(Activity activity, int color) {
		View statusBarView = new View(activity);
		// Uses LinearLayout params, so the spacer is meant for a LinearLayout parent. Its height
		// is 0 when the status bar dimen is not found.
		statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getStatusBarHeight(activity)));
		statusBarView.setBackgroundColor(color);
		return statusBarView;
	}

	/**
	 * 状态栏设为不透明的 color，内容不延伸到状态栏下面
	 */
	public static void setColorNoTranslucent(Activity activity, int color) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
	}
}

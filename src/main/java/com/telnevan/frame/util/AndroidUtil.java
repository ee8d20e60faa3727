/*
 * Reads the screen size and status bar height from the display resources, and the package name and
 * version from the package manager. The overloads without a Context use
 * BaseInitData.applicationContext, which must be set before they are called.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telnevan.frame.BaseInitData;

/**
 * 设备与应用信息<br/>
 * 不带 Context 的方法使用 BaseInitData.applicationContext。
 */
public class AndroidUtil {

	/**
	 * 屏幕宽度（px）
	 */
	public static int getWindowWith() {
		return getWindowWith(BaseInitData.applicationContext);
	}

	public static int getWindowWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度（px）
	 */
	public static int getWindowHeight() {
		return BaseInitData.applicationContext.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 状态栏高度（px），取不到时为 0
	 */
	public static int getStatusBarHeight() {
		return getStatusBarHeight(BaseInitData.applicationContext);
	}

	static int getStatusBarHeight(Context context) {
		// The status bar height is looked up by name among the framework's "android" resources.
		// getIdentifier returns 0 when no such dimen exists, and the method then returns 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static String getPackageName() {
		return BaseInitData.applicationContext.getPackageName();
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Shared by getVersionCode and getVersionName. A NameNotFoundException is turned into null,
	 * which they report as 0 and "" respectively.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Checks and requests runtime permissions through the support library's compat helpers.
 */
package com.telnevan.frame.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PowerUtil {

	/**
	 * 所有权限都已授予时返回 true
	 */
	public static boolean selectApply(Activity activity, String... permissions) {
		// Returns false at the first permission that is not granted. An empty permissions array
		// never enters the loop and returns true.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 申请权限，结果回到 activity 的 onRequestPermissionsResult(requestCode, ...)
	 */
	public static void apply(Activity activity, int requestCode, String[] permissions) {
		// Returns at once; the outcome arrives later through the activity callback.
		ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}
}

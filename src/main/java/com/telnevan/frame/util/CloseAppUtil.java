package com.telnevan.frame.util;

import android.app.Activity;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;

/**
 * 退出登录/重新登录
 */
public class CloseAppUtil {

	/**
	 * 清空 table（通常是用户表），打开 arouterPath 页面，并关闭所有已打开的页面。
	 */
	public static void restartLogin(Activity activity, String arouterPath, Class<? extends Model> table) {
		// Deletes every row of the table, not only the signed-in user's.
		new Delete().from(table).execute();
		// Started before the stack is finished, so the new screen is not among those closed.
		ARouter.getInstance().build(arouterPath).navigation(activity);
		BaseUI.finishAll();
	}
}

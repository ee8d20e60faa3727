/*
 * A process-wide toast singleton. The builder calls store a pending view and message; show() takes
 * and clears them, then displays them on the main thread. The previous toast is cancelled there,
 * so only the newest one stays visible. The pending state is shared by every caller between the
 * setter calls and show().
 */
package com.telnevan.frame.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.BaseInitData;

/**
 * 全局短提示<br/>
 * <code>BaseToast.getInstance().setMsg("...").show()</code> 用系统默认样式；<br/>
 * <code>BaseToast.getInstance().setView(layout).setMsg(textId, "...").show()</code> 用自定义布局。<br/>
 * 可在任意线程调用 show()，提示总在主线程显示。
 */
public class BaseToast {
	private static BaseToast instance;

	/**
	 * Bound to the main looper, so show() can be called from any thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Toast lastToast;
	private View view;
	private String msg;

	public static synchronized BaseToast getInstance() {
		if (instance == null) {
			instance = new BaseToast();
		}
		return instance;
	}

	private BaseToast() {
	}

	private Context context() {
		return BaseInitData.applicationContext;
	}

	/**
	 * 使用自定义布局
	 */
	public BaseToast setView(int layoutId) {
		view = LayoutInflater.from(context()).inflate(layoutId, null);
		// Clears text left over from an earlier chain.
		msg = null;
		return this;
	}

	/**
	 * 设置自定义布局中 textId 的文字
	 */
	public BaseToast setMsg(int textId, String text) {
		if (view != null) {
			((TextView) view.findViewById(textId)).setText(text);
		}
		msg = text;
		return this;
	}

	/**
	 * 默认样式的文字提示
	 */
	public BaseToast setMsg(String text) {
		view = null;
		msg = text;
		return this;
	}

	public void show() {
		// The pending state is copied into finals and cleared before posting, so the next chain
		// starts empty even while this toast waits for the main thread.
		final View showView = view;
		final String showMsg = msg;
		view = null;
		msg = null;
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showNow(showView, showMsg);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					showNow(showView, showMsg);
				}
			});
		}
	}

	private void showNow(View showView, String showMsg) {
		// lastToast is only read and written in showNow, which always runs on the main thread.
		if (lastToast != null) {
			lastToast.cancel();
		}
		if (showView != null) {
			lastToast = new Toast(context());
			lastToast.setView(showView);
			lastToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			// A null message is shown as empty text.
			lastToast = Toast.makeText(context(), showMsg == null ? "" : showMsg, Toast.LENGTH_SHORT);
		}
		lastToast.show();
	}
}

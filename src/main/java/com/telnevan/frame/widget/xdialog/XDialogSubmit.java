/*
 * A waiting dialog that neither the back key nor an outside touch can close.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Dialog;
import android.content.Context;

import com.telnevan.frame.R;

/**
 * 提交中的等待框，不能被返回键或点外部关闭，由调用方 dismiss()
 */
public class XDialogSubmit extends Dialog {

	public XDialogSubmit(Context context) {
		super(context, R.style.XDialogSubmit);
		setContentView(R.layout.base_xdialog_submit);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// Calls to show() while the dialog is already visible are ignored, so one dismiss() closes
		// it.
		if (!isShowing()) {
			super.show();
		}
	}
}

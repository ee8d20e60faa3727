/*
 * A message dialog with one confirm button, using the XDialogSubmit style. Touches outside it are
 * ignored.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 单按钮提示框：点确定关闭并回调 confirm()
 */
public class XDialog1Button extends Dialog {

	public XDialog1Button(Context context, String msg, final XDialog1ButtonCallBack callBack) {
		super(context, R.style.XDialogSubmit);
		View view = LayoutInflater.from(context).inflate(R.layout.base_xdialog_1button, null);
		((TextView) view.findViewById(R.id.content)).setText(msg);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs. The callback may be null, in
				// which case the button only closes the dialog.
				dismiss();
				if (callBack != null) {
					callBack.confirm();
				}
			}
		});
		setContentView(view);
		// Only outside touches are blocked; the back key can still cancel the dialog, and then
		// confirm() is not called.
		setCanceledOnTouchOutside(false);
	}

	public interface XDialog1ButtonCallBack {
		void confirm();
	}
}

/*
 * A two-button dialog. The views are looked up once in the constructor, so the setters can change
 * them before or after show(). The click listeners read callBack when clicked, so setCallback can
 * be called at any time before a click. Each button dismisses the dialog first and then calls its
 * callback.
 */
package com.telnevan.frame.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.R;

/**
 * 确定/取消两按钮提示框<br/>
 * <code>new XDialog2Button(ctx).setMsg("...").setCallback(cb).show()</code>，
 * 点任一按钮先关闭再回调。
 */
public class XDialog2Button extends Dialog {
	private TextView content;
	private TextView confirm;
	private TextView cancel;
	/**
	 * When null, both buttons only close the dialog.
	 */
	private XDialog2ButtonCallBack callBack;

	public XDialog2Button(Context context) {
		super(context, R.style.XDialogSubmit);
		View view = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
		content = (TextView) view.findViewById(R.id.content);
		confirm = (TextView) view.findViewById(R.id.confirm);
		cancel = (TextView) view.findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.confirm();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (callBack != null) {
					callBack.cancel();
				}
			}
		});
		setContentView(view);
		// The back key can still cancel the dialog, which skips both callbacks.
		setCanceledOnTouchOutside(false);
	}

	public XDialog2Button setMsg(String msg) {
		content.setText(msg);
		return this;
	}

	/**
	 * 按钮文字，依次为确定、取消
	 */
	public XDialog2Button setConfirmName(String confirmName, String cancelName) {
		// Both labels are replaced together.
		confirm.setText(confirmName);
		cancel.setText(cancelName);
		return this;
	}

	public XDialog2Button setCallback(XDialog2ButtonCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public interface XDialog2ButtonCallBack {
		void confirm();

		void cancel();
	}
}

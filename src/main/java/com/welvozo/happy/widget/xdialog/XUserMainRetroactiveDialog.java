/*
 * Wraps a full-screen confirm/cancel dialog in a reusable holder. show closes any dialog this
 * holder still has open and builds a fresh one. Each button first closes the dialog, then reports
 * the choice to the callback given to show. Touching outside does not close it.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;

public class XUserMainRetroactiveDialog {

	/**
	 * The most recent dialog built by show; null until show is first called, and kept after
	 * dismiss.
	 */
	private Dialog alertDialog;

	public void show(Context context, final XUserMainRetroactiveDialogCallBack callback) {

		// Closing the previous dialog first keeps two copies from staying on screen when show is
		// called again.
		dismiss();

		this.alertDialog = new Dialog(context, R.style.XDialog_RemoveAllStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.view_xdialog_user_main_retroactive, null);
		view.setMinimumHeight(AndroidUtil.getWindowHeight());
		view.setMinimumWidth(AndroidUtil.getWindowWith());

		Button confirm = (Button)view.findViewById(R.id.confirm);
		Button cancel = (Button)view.findViewById(R.id.cancel);

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissing before the callback lets the callback open a new dialog, even from
				// this holder, without this line closing it afterwards.
				dismiss();
				callback.confirm();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dismiss();
				callback.cancel();
			}
		});

		this.alertDialog.setContentView(view);
		this.alertDialog.setCanceledOnTouchOutside(false);
		this.alertDialog.show();
	}

	public void dismiss(){

		if(this.alertDialog != null && this.alertDialog.isShowing()) {
			this.alertDialog.dismiss();
		}
	}

	public interface XUserMainRetroactiveDialogCallBack {
		void confirm();
		void cancel();
	}
}

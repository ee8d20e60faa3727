/*
 * Shows a message dialog with confirm and cancel buttons through a reusable holder. show puts the
 * given text in the msg view and replaces any dialog this holder still shows. Each button closes
 * the dialog before reporting to the callback, and touching outside does not close it.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvozo.happy.R;

public class XUserMainSignRewardDialog {

	private Dialog alertDialog;

	public void show(Context context, String data, final XUserMainSignRewardDialogCallBack callback) {

		// Each call builds a new Dialog; the old one is closed first so only the latest stays
		// visible.
		dismiss();
		
		this.alertDialog = new Dialog(context, R.style.XDialog_RemoveAllStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.view_xdialog_user_main_sign_reward, null);

		TextView date = (TextView)view.findViewById(R.id.msg);
		TextView confirm = (TextView)view.findViewById(R.id.confirm);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		
		date.setText(data);
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Closing first means a callback that calls show again is not undone by a later
				// dismiss.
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

		// Does nothing before the first show or when the dialog is already closed.
		if(this.alertDialog != null && this.alertDialog.isShowing()){
			this.alertDialog.dismiss();
		}
	}

	public interface XUserMainSignRewardDialogCallBack {
		void confirm();
		void cancel();
	}
}

/*
 * Shows a message in a dialog with one button that calls the callback's confirm. Unlike its
 * siblings, the button does not close the dialog, so the caller must call dismiss; touching
 * outside does not close it either. show replaces any dialog this holder still has open.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvozo.happy.R;

public class XUserYqCode1Dialog {

	private Dialog alertDialog;

	public void show(Context context, String content, final XUserYqCodeDialog1CallBack callback) {

		dismiss();

		this.alertDialog = new Dialog(context, R.style.XDialog_RemoveAllStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.view_xdialog_user_yq_code1, null);

		TextView msg = (TextView)view.findViewById(R.id.msg);
		msg.setText(content);

		TextView icon = (TextView)view.findViewById(R.id.button);

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// No dismiss here: the dialog stays up until dismiss is called or the back key
				// cancels it.
				callback.confirm();
			}
		});

		this.alertDialog.setContentView(view);
		this.alertDialog.setCanceledOnTouchOutside(false);//点击外面不消失
		this.alertDialog.show();
	}

	public void dismiss(){

		if(this.alertDialog != null && this.alertDialog.isShowing()){
			this.alertDialog.dismiss();
		}
	}

	public interface XUserYqCodeDialog1CallBack {
		void confirm();
	}
}

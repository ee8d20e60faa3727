/*
 * Shows a code in a dialog with its characters spaced out. A long press on the code copies it to
 * the clipboard, and the button tap goes to the callback without closing the dialog. Unlike its
 * siblings, touching outside closes it. show replaces any dialog this holder still has open.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

public class XUserYqCodeDialog {

	private Dialog alertDialog;

	public void show(final Context context, final String code, final XUserYqCodeDialogCallBack callback) {

		dismiss();

		this.alertDialog = new Dialog(context, R.style.XDialog_RemoveAllStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.view_xdialog_user_yq_code, null);

		TextView codeTv = (TextView)view.findViewById(R.id.code);

		codeTv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The raw code, not the spaced display text, goes on the clipboard, and returning
				// true consumes the long press.
				ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("UserYqCode", code);

				manager.setPrimaryClip(clipData);

				Toast.makeText(context, "成功复制:" + code, Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		// Appends each character plus a space to whatever text the layout gave codeTv; starting
		// from empty, "AB" becomes "A B ".
		for(int i = 0; i < code.length(); i ++){
			codeTv.setText(codeTv.getText() + code.substring(i, i + 1) + " ");
		}

		// With an empty code and empty starting text the placeholder is shown; otherwise padding
		// is added, giving "  A B  " for the example above.
		if(Util.isEmpty(codeTv.getText().toString())){
			codeTv.setText("  暂无邀请码  ");
		}else{
			codeTv.setText("  " + codeTv.getText() + " ");
		}

		TextView icon = (TextView)view.findViewById(R.id.button);

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button does not close the dialog; the caller decides when to call dismiss.
				callback.confirm();
			}
		});

		this.alertDialog.setContentView(view);
		this.alertDialog.setCanceledOnTouchOutside(true);//点击外面消失
		this.alertDialog.show();
	}

	public void dismiss(){

		if(this.alertDialog != null && this.alertDialog.isShowing()){
			this.alertDialog.dismiss();
		}
	}

	public interface XUserYqCodeDialogCallBack {
		void confirm();
	}
}

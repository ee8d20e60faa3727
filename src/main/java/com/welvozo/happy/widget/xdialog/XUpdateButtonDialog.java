/*
 * Shows a two-button prompt that touching outside cannot close. It forwards the confirm and cancel
 * taps to a callback without dismissing itself, so the callback owner decides when it closes. Both
 * constructors inflate the same layout and wire the buttons; only the first sets the button texts,
 * and only when they are non-empty. The back key is intercepted: a first press shows a toast and
 * starts a two-second window, and a second press inside it calls cancel.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

public class XUpdateButtonDialog extends Dialog {
	private TextView content;
	private TextView cancel;
	private TextView confirm;
	private XUpdateButtonDialogCallBack callbackThis;
	private Context context;
	
	public XUpdateButtonDialog(Context context, String content, String confirm, String cancel, XUpdateButtonDialogCallBack call) {
		super(context, R.style.XDialogSubmit);
		
		this.context = context;
		this.callbackThis = call;
		
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
		this.content = (TextView)mMenuView.findViewById(R.id.content);
		this.confirm = (TextView)mMenuView.findViewById(R.id.confirm);
		this.cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		
		// Texts that Util.isEmpty accepts leave the layout's default labels in place.
		if(!Util.isEmpty(confirm)){
			this.confirm.setText(confirm);
		}
		
		if(!Util.isEmpty(cancel)){
			this.cancel.setText(cancel);
		}
		
		this.confirm.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				callbackThis.confirm();
			}
		});
		
		this.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callbackThis.cancel();
			}
		});
		
		this.content.setText(content);
		
		this.setContentView(mMenuView);
		this.setCanceledOnTouchOutside(false);
	}
	
	public XUpdateButtonDialog(Context context, String content, XUpdateButtonDialogCallBack call) {
		super(context, R.style.XDialogSubmit);
		
		this.context = context;
		this.callbackThis = call;
		
		View mMenuView = LayoutInflater.from(context).inflate(R.layout.base_xdialog_2button, null);
		
		this.content = (TextView)mMenuView.findViewById(R.id.content);
		this.confirm = (TextView)mMenuView.findViewById(R.id.confirm);
		this.cancel = (TextView) mMenuView.findViewById(R.id.cancel);
		
		this.confirm.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				callbackThis.confirm();
			}
		});
		
		this.cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callbackThis.cancel();
			}
		});
		
		this.content.setText(content);
		
		this.setContentView(mMenuView);
		this.setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// Ignores repeated calls while the dialog is already visible.
		if(!this.isShowing()){
			super.show();
		}
	}

	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	         // For example, presses at t and t+1500 ms call cancel, while presses at t and t+2500
	         // ms show the toast again and restart the window.
	         if((System.currentTimeMillis()-exitTime) > 2000)  //如果两次按键时间间隔大于2000毫秒，则不退出  
	         {  
	        	 Toast toast = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT);
	        	 toast.setGravity(Gravity.CENTER, 0, 0);
	        	 toast.show();
	             exitTime = System.currentTimeMillis();   //更新exitTime
	         } else {
	        	 this.callbackThis.cancel();
	         }  
	         
	         // Consuming the back press here keeps the Dialog's default back handling from
	         // cancelling it.
	         return true;
	     }
		return super.onKeyDown(keyCode, event);
	}

	public interface XUpdateButtonDialogCallBack {
		void confirm();
		void cancel();
	}
}

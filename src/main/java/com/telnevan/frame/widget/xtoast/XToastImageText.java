/*
 * Builds a short toast, centred on screen, that shows an icon and text from a custom layout, and
 * leaves showing it to the caller.
 */
package com.telnevan.frame.widget.xtoast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnevan.frame.R;

/**
 * 居中显示的图标+文字提示
 */
public class XToastImageText {

	/**
	 * 返回未显示的 Toast，调用 show() 显示
	 */
	public static Toast makeContent(Context context, int iconRes, String text) {
		// Inflated with no parent, since the toast takes the view as its whole content.
		View view = LayoutInflater.from(context).inflate(R.layout.base_xtoast_image_text, null);
		((ImageView) view.findViewById(R.id.base_xtoast_icon)).setImageResource(iconRes);
		((TextView) view.findViewById(R.id.base_xtoast_text)).setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		// Offsets of 0 keep it exactly centred.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		return toast;
	}
}

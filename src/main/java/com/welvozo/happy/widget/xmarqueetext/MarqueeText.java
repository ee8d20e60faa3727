/*
 * A TextView that always reports itself as focused. TextView's marquee scrolling only runs while
 * the view is focused, so this lets the text scroll without really holding focus.
 */
package com.welvozo.happy.widget.xmarqueetext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

/** 文字横向滚动的TextView */
public class MarqueeText extends TextView {
	public MarqueeText(Context context) {
		super(context);
	}

	public MarqueeText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Always true whatever the real focus state is, so the marquee keeps running after focus moves
	 * to another view.
	 */
	@ViewDebug.ExportedProperty(category = "focus")
	@Override
	public boolean isFocused() {
		return true;
	}
}

/*
 * A DialogFragment whose content view comes from the subclass's getLayout, called from
 * onCreateView with the framework's inflater and container.
 */
package com.telnevan.frame.widget.xdialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框 Fragment：子类在 getLayout 中返回内容 View（此时 getDialog() 已可用）
 */
public abstract class XDialogFragment extends DialogFragment {

	protected abstract View getLayout(LayoutInflater inflater, ViewGroup container);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getLayout(inflater, container);
	}
}

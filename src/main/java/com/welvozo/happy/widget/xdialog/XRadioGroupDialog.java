/*
 * Shows a single-choice AlertDialog built from maps holding "name" and an optional Boolean
 * "isSelected". Tapping a row stores that map in item, Confirm passes it to confirm, and Cancel
 * calls cancel. show first dismisses any dialog this object still has open.
 */
package com.welvozo.happy.widget.xdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.List;

/**
 * 单选框选择对话框
 *
 */
public class XRadioGroupDialog {
	private Dialog alertDialog;
	// 业务数据集合,单选数据配置[name:'',isSelected:true/false]
	private List<HashMap<String, Object>> items;
	// 单选数据名称集合
	private String[] itemNames ;
	// 接口回调
	public  interface IRadioGroupDialogCallBack{
		/**
		 * Receives the map of the row checked when Confirm is pressed, or the preselected one if
		 * no row was tapped.
		 */
		void confirm(HashMap<String, Object> selected);
		void cancel();
	}
	// 选中的item信息
	private HashMap<String, Object> item=new HashMap<>();

	/**
	 * 显示业务场景
	 * @param items   单选数据配置[name:'',isSelected:true/false]
	 * @param callBack  回调接口
	 */
    public void show(Context context,List<HashMap<String, Object>> items,final IRadioGroupDialogCallBack callBack){
        dismiss();
        this.items=items;
		itemNames=new String[this.items.size()];
		int selected=0;
		for(int i=0;i<this.items.size();i++){
			itemNames[i]=(String) this.items.get(i).get("name");
			// A later true flag overrides an earlier one, so with two flagged rows the second is
			// checked; with none, row 0 is.
			if(this.items.get(i).get("isSelected")!=null&&(Boolean)this.items.get(i).get("isSelected")) selected=i;
		}
		// items must not be empty, since get(0) on an empty list throws IndexOutOfBoundsException.
		item=this.items.get(selected);
		alertDialog= (new AlertDialog.Builder(context).setSingleChoiceItems(itemNames, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				item = XRadioGroupDialog.this.items.get(which);
			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callBack.confirm(item);
				}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callBack.cancel();
				}
		})).create();
		alertDialog.show();


	}


    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}

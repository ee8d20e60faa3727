/*
 * Collects four profile choices (the GENDER, AGE, ZY and HOBBY codes) and submits them as a VIP
 * application. Tapping one of the four read-only fields calls alter with that field's id from
 * typelist. alter asks port 1008 for the options under that id and shows them in a single-choice
 * dialog. On confirmation, the dialog's ButtonOnClick listener writes the chosen NAME into the
 * field and its BIANMA code into the shared result object. The submit button checks that all four
 * fields are filled, adds USERID to result and writes it on port 2010.
 */
package com.welvozo.happy.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请成为VIP
 *
 */
public class UserTaskVipUI extends BaseUI {

		/**
		 * Read-only fields showing the chosen option names; the only text set on them is set by
		 * ButtonOnClick after a confirmation, and submit checks them for emptiness.
		 */
		private EditText xb,lnd,zy,xq;
		private Button sumbit;
		/**
		 * Options from the latest 1008 reply; each alter call replaces them, and the dialog
		 * listener reads them when the choice is confirmed.
		 */
		private JSONArray list;
		/**
		 * Id passed to the latest alter call; the dialog listener compares it with typelist to
		 * decide which field and result key to fill.
		 */
		private String seltype;
		/**
		 * Sent as PARENT_ID; indexes 0 to 3 map to the GENDER, AGE, ZY and HOBBY keys in
		 * ButtonOnClick, so this order must match the four click listeners below.
		 */
		private String[] typelist ={"35d9c71426a641eeaf2d0c5dac40e138","8cef58499c464c35abba6d337a5e65d3","999921a120194a6cad59c665080acdc9","d967dd015ec849359c574f5b77299734"};
		/**
		 * Request body for port 2010, built up across dialog confirmations; confirming the same
		 * field again overwrites its key, so the last choice is what gets sent.
		 */
		private JSONObject result = new JSONObject();
		@Override
		protected void onCreateBase() {
			setContentView(R.layout.ui_task_vip);
			getTitleView().setContent("申请成为VIP");
			initView();
		}
		
		public void initView(){
			xb = (EditText) this.findViewById(R.id.task_xb);
			lnd = (EditText) this.findViewById(R.id.task_nld);
			zy = (EditText) this.findViewById(R.id.task_zy);
			xq = (EditText) this.findViewById(R.id.task_xq);
			sumbit = (Button) this.findViewById(R.id.button);
			
			initEditText(xb);
			initEditText(lnd);
			initEditText(zy);
			initEditText(xq);
			
			xb.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Util.isFastClick()){
						alter(typelist[0]);
					}
				}
				
			});
			
			lnd.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Util.isFastClick()){
						alter(typelist[1]);
					}
				}

				
			});
			
			zy.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Util.isFastClick()){
						alter(typelist[2]);
					}
				}
				
			});
			
			xq.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					if(!Util.isFastClick()){
						alter(typelist[3]);
					}
				}
				
			});
			sumbit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!Util.isFastClick()){
					// The checks run in field order and stop at the first empty field, so one tap
					// shows at most one prompt.
					if(xb.getText().length()==0){
						Toast.makeText(getApplicationContext(), "请选择您的性别！", Toast.LENGTH_SHORT).show();
					}else if(lnd.getText().length()==0){
						Toast.makeText(getApplicationContext(), "请选择您的年龄！", Toast.LENGTH_SHORT).show();
					}else if(zy.getText().length()==0){
						Toast.makeText(getApplicationContext(), "请选择您的职业！", Toast.LENGTH_SHORT).show();
					}else if(xq.getText().length()==0){
						Toast.makeText(getApplicationContext(), "请选择您的兴趣！", Toast.LENGTH_SHORT).show();
					}else{
						try {
							result.put("USERID", new UserMgr().get().getUserid());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A close needs result "1" and data.code "1"; a different code shows the
						// server's data.msg, and a different result shows a fixed failure toast.
						BaseHttp.getInstance().write(UserTaskVipUI.this,2010,result,new HttpCallBack(){

							@Override
							public void onSuccess(JSONObject json) {
								try {
									if("1".equals(json.optString("result"))){
										if("1".equals(json.getJSONObject("data").optString("code"))){
											Toast.makeText(getApplicationContext(), "恭喜您成为VIP！", Toast.LENGTH_SHORT).show();
											finish();
										}else{
											Toast.makeText(getApplicationContext(), json.getJSONObject("data").optString("msg"), Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(getApplicationContext(), "失败！", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						});
					}
					}
				}
				
			});
		}
		
		/**
		 * Makes the field unfocusable with no cursor, so it cannot be typed into and its text
		 * comes only from the dialog.
		 */
		public void initEditText(EditText e){
			e.setCursorVisible(false);
			e.setFocusable(false);
			e.setFocusableInTouchMode(false);
		}
		
		/**
		 * Stores s in seltype, then asks port 1008 for the options under PARENT_ID s. When the
		 * reply's result is 1, it shows their NAME values in a single-choice dialog with the first
		 * item preselected.
		 */
		public void alter(String  s){
			seltype = s;
			JSONObject send = new JSONObject();
			try {
				send.put("PARENT_ID", s);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseHttp.getInstance().query(1008,send , new HttpCallBack(){

				@Override
				public void onSuccess(JSONObject json) {

					try {
						System.out.println(json.toString());
						if(json.getInt("result") ==1){
							list = json.getJSONObject("data").getJSONArray("list");
							AlertDialog.Builder b = new AlertDialog.Builder(UserTaskVipUI.this);
							b.setIcon(R.mipmap.ad_info);
							b.setTitle("请选择");
							String[] ss = new String[list.length()]; 
							for(int i=0; i<list.length(); i++){
								ss[i] =list.getJSONObject(i).optString("NAME");
							}
							// Starting index 0 matches the preselected item, so pressing the
							// confirm button without tapping an item picks the first option.
							ButtonOnClick bc = new ButtonOnClick(0);
							b.setSingleChoiceItems(ss,0,bc);
							b.setPositiveButton("确定" , bc);
							b.show();
							}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
										
				}
				
			});
			
			
		}
		
		private class ButtonOnClick  implements DialogInterface.OnClickListener {
	        //记录用户选择的索引
	        private int index=0;
	        
	        public ButtonOnClick(int index){
	            this.index=index;
	        }
	        /**
	         * Item taps arrive with their index, 0 or more, and only record it. The positive
	         * button arrives as -1 (DialogInterface.BUTTON_POSITIVE) and then copies the indexed
	         * list entry into the field and into result.
	         */
	        @Override
			public void onClick(DialogInterface dialog, int whichButton){
	            if(whichButton>=0){
	                //如果单击事件不来自按钮则将选项的索引保存下来，供选中按钮后使用
	                this.index=whichButton;
	            }else if(whichButton==-1){
	            	System.out.println(whichButton);
	            	
	            	
					try {
						// Example: with seltype equal to typelist[1] and index 2, lnd shows the
						// third option's NAME and result's AGE key gets that option's BIANMA.
						if(seltype.equals(typelist[0])){
							xb.setText(list.getJSONObject(index).optString("NAME"));
							result.put("GENDER", list.getJSONObject(index).optString("BIANMA"));
						}else if(seltype.equals(typelist[1])){
							lnd.setText(list.getJSONObject(index).optString("NAME"));
							result.put("AGE", list.getJSONObject(index).optString("BIANMA"));
						}else if(seltype.equals(typelist[2])){
							zy.setText(list.getJSONObject(index).optString("NAME"));
							result.put("ZY", list.getJSONObject(index).optString("BIANMA"));
						}else if(seltype.equals(typelist[3])){
							xq.setText(list.getJSONObject(index).optString("NAME"));
							result.put("HOBBY", list.getJSONObject(index).optString("BIANMA"));
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
		            dialog.dismiss();
	            }
	        }
	    }


		
}

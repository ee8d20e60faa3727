/*
 * Submits an invitation code for the current user. When Util.getChannel returns a non-empty value,
 * the field is prefilled with it and locked. The button posts USERID and INVITER on port 2009 and
 * closes the screen only when result and data.code are both "1".
 */
package com.welvozo.happy.activity.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此页面为填写邀请码页面
 *
 */
public class UserTaskYqmUI extends BaseUI {

	private EditText username;
	private Button button;
	
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_task_yqm);
		getTitleView().setContent("填写邀请码");
		initView();
	}
	public void initView(){
		username = (EditText) this.findViewById(R.id.yqm);
		String channel=Util.getChannel(this);
		// When a channel value exists it becomes the code and editing is disabled, so that value
		// is what gets submitted.
		if(!Util.isEmpty(channel)){
			username.setText(channel);
			username.setEnabled(false);
			username.setFocusable(false);
		}
		button=(Button)this.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty field only shows a prompt; no request is sent.
				if(username.getText().length()==0){
					alert("请输入邀请码！");
				}else{
					JSONObject json=new JSONObject();
					try {
						json.put("USERID", new UserMgr().get().getUserid());
						json.put("INVITER", username.getText());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					BaseHttp.getInstance().write(UserTaskYqmUI.this,2009,json, new HttpCallBack(){
						@Override
						public void onSuccess(JSONObject json) {
							try {
								// A data.code other than "1" shows the server's data.msg; a result
								// other than "1" shows a fixed failure message.
								if("1".equals(json.optString("result"))){
									if("1".equals(json.getJSONObject("data").optString("code"))){
										alert("成功了，你太棒了！");
										finish();
									}else{
										alert(json.getJSONObject("data").optString("msg"));
									}
								}else{
									alert("邀请码填写失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
		
	}
	

}

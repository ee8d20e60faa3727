/*
 * Edits the nickname. The title bar's right button trims the text, rejects lengths outside 1 to 10
 * and posts it with request code 2068. Only when result and code both read "1" does it store the
 * name in the User, save it and broadcast the same refresh action the avatar screen uses. The
 * field starts with the stored username.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCoreNickUI extends BaseUI {
	private User user = new UserMgr().get();
	private EditText userName;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_core_nick);
		getTitleView().setContent("昵称");
		getTitleView().setRightContent("保存");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Final so the response callback stores exactly the value that was sent.
				final String nc = userName.getText().toString().trim();
				// Length is counted after trim, so "  ab " passes as 2 characters and input of
				// only spaces fails as 0.
				if(nc.length()<=0||nc.length()>10){
					alert("昵称长度在1-10个字符之内");
					return;
				}
				JSONObject object = new JSONObject();
				try {
					object.put("userid", user.getUserid());
					object.put("nickname", nc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				BaseHttp.getInstance().write(UserCoreNickUI.this, 2068, object, new HttpCallBack() {
					@Override
					public void onSuccess(JSONObject response) {
						if ("1".equals(response.optString("result"))) {
							JSONObject jdata = response.optJSONObject("data");
							if ("1".equals(jdata.optString("code"))) {
								user.setUsername(nc);
								user.save();
								userName.setText(nc);
								alert(jdata.optString("msg"));
								// 发送广播，更新界面
								Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
								intent.putExtra("pageName", "user");
								intent.putExtra("flag", 1);
								sendBroadcast(intent);
							} else {
								alert(jdata.optString("msg"));
							}
						} else {
							alert("修改失败");
						}
					}
					@Override
					public void onFail() {
						alert("修改失败");
					}
				});
			}
		});
		// Looked up after the listener is attached, which works because the listener reads the
		// field only when clicked.
		userName = (EditText) findViewById(R.id.userName);
		userName.setText(user.getUsername());
	}
}

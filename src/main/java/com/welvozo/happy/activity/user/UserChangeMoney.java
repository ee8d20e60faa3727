/*
 * Lets the user request a payout from their balance. onResume reloads the stored User, shows the
 * available balance and checks whether both account fields (getAlipayName and getAlipayAcount) are
 * filled in. submit sends the entered amount to the server only when they are, and the flag field
 * carries that check from onResume to submit. The amount field has a clear button that is visible
 * only while the field has text, and a button that copies the whole balance into it.
 */
package com.welvozo.happy.activity.user;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMoney extends BaseUI {
	LinearLayout ll_alipay;
	TextView alipayName;
	TextView money;
	TextView all;
	TextView version;
	TextView close;
	TextView msg;
	EditText et_money;
	/**
	 * True while the account name or account number is missing. It starts true and is recomputed
	 * on every onResume, so submit stays blocked until both fields are present.
	 */
	private boolean flag = true;
	private User user = new UserMgr().get();

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_chagemoney);
		getTitleView().setContent("报销");
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		alipayName = (TextView) findViewById(R.id.alipayName);
		money = (TextView) findViewById(R.id.money);
		all = (TextView) findViewById(R.id.all);
		close = (TextView) findViewById(R.id.close);
		msg = (TextView) findViewById(R.id.msg);
		et_money = (EditText) findViewById(R.id.et_money);
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the user loaded at construction or at the last onResume, so the filled-in
				// value is the balance last read from UserMgr.
				et_money.setText(user.getBalnace());
			}
		});
		et_money.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard right after the amount field takes focus.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the setText calls from the two buttons, so the
				// clear button always matches whether the field is empty.
				if (!Util.isEmpty(et_money.getText())) {
					close.setVisibility(View.VISIBLE);
				} else {
					close.setVisibility(View.GONE);
				}
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				et_money.setText("");
			}
		});
	}

	/**
	 * 提交
	 * @param view
	 */
	public void submit(View view) {
		if (flag) {
			msg.setText("请先填写支付宝信息！");
			return;
		}
		if (Util.isEmpty(et_money.getText())) {
			msg.setText("请输入返现金额！");
			return;
		}
		// Sends userid and the typed amount as price with request code 4006. A JSONException is
		// only printed, so the request still goes out with whatever fields were set.
		JSONObject body = new JSONObject();
		try {
			body.put("userid", user.getUserid());
			body.put("price", et_money.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(this, 4006, body, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				// Success needs result 1 and data.code 1. A non-1 code shows the server's msg, and
				// a non-1 result shows the generic failure text.
				if (1 == object.optInt("result")) {
					JSONObject jdata = object.optJSONObject("data");
					if (1 == jdata.optInt("code")) {
						alert("报销成功");
					} else {
						alert(jdata.optString("msg"));
					}
				} else {
					alert("报销失败");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume so that returning from UserAlipayUI picks up newly saved
		// account details and the current balance.
		user = new UserMgr().get();
		if (user != null) {
			money.setText("可报销金额"+user.getBalnace());
		}
		if(user == null || Util.isEmpty(user.getAlipayName())||Util.isEmpty(user.getAlipayAcount())){
			flag=true;
		}else{
			flag = false;
		}
		// With details missing, the row opens UserAlipayUI. Otherwise it is made non-clickable and
		// shows the account and name separated by a blank line.
		if(flag){
			ll_alipay.setClickable(true);
			ll_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserChangeMoney.this,UserAlipayUI.class);
					startActivity(intent);
				}
			});
		}else{
			ll_alipay.setClickable(false);
			alipayName.setText(user.getAlipayAcount()+"\n\n"+user.getAlipayName());
		}
		super.onResume();
	}
}

/*
 * Shows the profile summary: phone, nickname, inviter, account name and avatar from the stored
 * User. Any empty value is replaced with the fallback text "暂无". Click handlers open the avatar,
 * nickname and pay screens, or route to the reset-password page with a custom title. onRestart
 * reloads the User and redraws the nickname, account name and avatar so edits made on the
 * sub-screens show up on return.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

public class UserCoreUI extends BaseUI {
	private User user = new UserMgr().get();

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_core);
		getTitleView().setContent("个人资料");
		TextView phone = (TextView)findViewById(R.id.phone);
		phone.setText((!Util.isEmpty(user.getPhone())?user.getPhone():"暂无"));
		TextView nc = (TextView)findViewById(R.id.nc);
		nc.setText((!Util.isEmpty(user.getUsername())?user.getUsername():"暂无"));
		TextView inviter = (TextView)findViewById(R.id.inviter);
		inviter.setText((!Util.isEmpty(user.getInviter())?user.getInviter():"暂无"));
		TextView alipayName = (TextView)findViewById(R.id.alipayName);
		alipayName.setText((!Util.isEmpty(user.getAlipayName())?user.getAlipayName():"暂无"));
		BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView)findViewById(R.id.head));
	}

	public void head(View view){
		startActivity(new Intent(this,UserCoreHeadUI.class));
	}

	public void nick(View view){
		startActivity(new Intent(this,UserCoreNickUI.class));
	}

	public void forgetPassword(View view){
		// Passes the title text for the routed page under the extra key common_title.
		ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
	}

	public void pay(View view){
		startActivity(new Intent(this, UserCorePayUI.class));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Only nickname, account name and avatar are redrawn here; phone and inviter keep the
		// values set in onCreateBase.
		user = new UserMgr().get();
		TextView nc = (TextView)findViewById(R.id.nc);
		nc.setText((!Util.isEmpty(user.getUsername())?user.getUsername():"暂无"));
		TextView alipayName = (TextView)findViewById(R.id.alipayName);
		alipayName.setText((!Util.isEmpty(user.getAlipayName())?user.getAlipayName():"暂无"));
		BaseImage.getInstance().load(user.getHead(), (SimpleDraweeView)findViewById(R.id.head));
	}
}

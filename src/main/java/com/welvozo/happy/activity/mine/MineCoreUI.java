/*
 * Shows the signed-in profile from the single stored User row: phone, nickname, inviter, service,
 * Alipay name, bank name and head image. Each text falls back to the placeholder "暂无" when its
 * value is empty. Click handlers open the screens that edit the head, nickname, payment account
 * and bank card, or route to password reset. onRestart rereads the row when the user comes back,
 * so edits made on those screens show up, and then sends a change broadcast.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

@Route(path = "/mine/MineCoreUI")
public class MineCoreUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_core);
        getTitleView().setContent("个人资料");
        ((TextView) findViewById(R.id.phone)).setText(!Util.isEmpty(user.getPhone()) ? user.getPhone() : "暂无");
        ((TextView) findViewById(R.id.nc)).setText(!Util.isEmpty(user.getUsername()) ? user.getUsername() : "暂无");
        ((TextView) findViewById(R.id.inviter)).setText(!Util.isEmpty(user.getInviter()) ? user.getInviter() : "暂无");
        ((TextView) findViewById(R.id.service)).setText(!Util.isEmpty(user.getService()) ? user.getService() : "暂无");
        ((TextView) findViewById(R.id.alipayName)).setText(!Util.isEmpty(user.getAlipayName()) ? user.getAlipayName() : "暂无");
        ((TextView) findViewById(R.id.bankName)).setText(!Util.isEmpty(user.getBankName()) ? user.getBankName() : "暂无");
        // The third argument is the fallback image handed to loadSetErrorImage for the head view.
        BaseImage.getInstance().loadSetErrorImage(user.getHead(), (SimpleDraweeView) findViewById(R.id.head), R.mipmap.base_image_face);
    }

    /***头像***/
    public void head(View view) {
        startActivity(new Intent(this, MineHeadUI.class));
    }

    /***昵称***/
    public void nick(View view) {
        startActivity(new Intent(this, MineNickUI.class));
    }

    /***修改密码***/
    public void forgetPassword(View view) {
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
    }

    /***支付账户***/
    public void pay(View view) {
        startActivity(new Intent(this, MinePayUI.class));
    }

    /***银行卡***/
    public void bank(View view) {
        startActivity(new Intent(this, MinePayBankInfoUI.class));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the one stored User row because the screens opened from here may have changed
        // it. Only the fields those screens edit are refreshed below, so phone, inviter and
        // service keep the values shown at creation.
        user = new Select().from(User.class).executeSingle();
        ((TextView) findViewById(R.id.nc)).setText(!Util.isEmpty(user.getUsername()) ? user.getUsername() : "暂无");
        ((TextView) findViewById(R.id.alipayName)).setText(!Util.isEmpty(user.getAlipayName()) ? user.getAlipayName() : "暂无");
        ((TextView) findViewById(R.id.bankName)).setText(!Util.isEmpty(user.getBankName()) ? user.getBankName() : "暂无");
        BaseImage.getInstance().loadSetErrorImage(user.getHead(), (SimpleDraweeView) findViewById(R.id.head), R.mipmap.base_image_face);
        // Sent with pageName "user" and flag 2 so a receiver registered for this action can update
        // its own page. It goes out on every restart, whether or not anything was edited.
        Intent intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
        intent.putExtra("pageName", "user");
        intent.putExtra("flag", 2);
        sendBroadcast(intent);
    }
}

/*
 * Settings screen that sets its own layout and title, shows a fixed patch label, and shows the
 * logout button only when a stored User exists. Each handler taking a View opens another screen or
 * flow: advanced settings, password reset through the router, the about screen, or the system
 * developer-options page followed by an instruction popup. The last handler confirms logout,
 * restarts to the login route and clears stored preferences and user state.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.CloseAppUtil;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;
import com.welvozo.happy.widget.xdialog.XDaialogPopu;

/**
 * 功能：设置
 */
@Route(path = "/mine/MineSetUI")
public class MineSetUI extends BaseUI {
    @ViewInject(R.id.patch)
    TextView patch;
    @ViewInject(R.id.button)
    Button button;
    @SelectTable(table = User.class)
    User user ;

    @Override
    protected void onCreateBase() {
        // Layout is set here rather than by annotation, before the injected patch and button are
        // used below.
        setContentView(R.layout.ui_mine_set);
        getTitleView().setContent("设置");

        patch.setText("补丁版本:V0");

        // No stored user means nobody is logged in; GONE hides the logout button and frees its
        // space.
        if(user!=null){
            button.setVisibility(View.VISIBLE);
        }else{
            button.setVisibility(View.GONE);
        }

    }

    public void advset(View view) {
        Intent intent=new Intent(this,MineAdvaSetUI.class);
        startActivity(intent);
    }

    //修改密码
    public void forgetPassword(View view) {
        // common_title tells the shared reset screen to show a change-password title.
        ARouter.getInstance()
                .build("/login/ResetPassword")
                .withString("common_title", "修改密码")
                .navigation();
    }


    public void set(View view){
        try {
             // If no activity handles this intent, startActivity throws; the catch below swallows
             // it and the popup is never scheduled.
             startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
            // The no-argument Handler posts to the calling thread's looper. The 500 ms delay
            // starts the instruction popup after the developer-options page has been launched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent=new Intent(MineSetUI.this,XDaialogPopu.class);
                    intent.putExtra("msg","第一步：开启开发者选项\n第二步:打开直接进入系统\n如果直接进入系统打不开?\n手机设置-安全隐私-屏幕安全-屏幕密码-关闭密码");
                    startActivity(intent);
                }
            },500);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pay(View view) {
        Intent intent=new Intent(MineSetUI.this,MineAboutUsUI.class);
        startActivity(intent);
    }

    public void exit(View view) {
        new XDialog2Button(MineSetUI.this)
                .setMsg("你确定要退出登录吗?")
                .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                    @Override
                    public void confirm() {
                        // The login restart is requested first. The preference clear, user clear
                        // and IM logout then run in this same callback.
                        CloseAppUtil.restartLogin(MineSetUI.this,"/login/login",User.class);
                        BaseSP.getInstance().clear();
                        UserTools.getInstance().clear();
                        UserTools.getInstance().logoutIM();
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();
    }
}

/*
 * The advertiser main screen, which holds five fragments in R.id.fl_content and shows one at a
 * time, chosen by index. It opens on the user home at index 0. The Ader record, read from the
 * local table and then fetched from port 1006, decides which advertiser page (index 1 to 4)
 * updateMainClientPage shows. The receiver handles two kinds of broadcast. A "client" broadcast
 * fetches the record again, and with flag 1 it switches to the advertiser page. A "user" broadcast
 * with flag 1 opens the SVIP renew popup when the user's svipShow is 1. fromFragment tracks the
 * visible fragment so that each switch hides it.
 */
package com.welvozo.happy.activity.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.popup.PopupSVIPRenewUI;
import com.welvozo.happy.activity.user.UserMainUI;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:广告主主界面
 */
@Route(path = "/ad/ClientIndexUI")
public class ClientIndexUI extends BaseUI {
    /**
     * Chooses the fragment that updateMainPage shows; 0 shows the user home, which onCreateBase
     * opens.
     */
    private int index = 1;
    /**
     * Advertiser record; it stays null until a local row exists or a response arrives with code of
     * 1 or more.
     */
    private Ader ader;
    @SelectTable(table = User.class)
    User user;

    private UserMainUI mainUser = new UserMainUI();//(index=0)
    private ClientMainUI mainClient = new ClientMainUI();//(index=1)
    private ClientNameIdent2FM clientNameIdent =new ClientNameIdent2FM();//(index=2)填写身份信息
    private ClientRenewUI clientRenew =new ClientRenewUI();//(index=3)
    private ClientAdProve1UI clientAddAD =new ClientAdProve1UI();//(index=4)广告认证
    /**
     * The fragment hidden by the next switch; each switch updates it, and it starts as mainClient.
     */
    private BaseFM fromFragment=mainClient;

    /**
     * 主要接收广告主的当前阶段
     */
    private BroadcastReceiver mainChangeBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            UserMgr userMgr = new UserMgr();
            // Reloads the user through UserMgr so the svipShow check uses the current data.
            user=userMgr.get();
            if ("client".equals(bundle.getString("pageName"))) {
                // A flag of 1 makes getAder switch to the advertiser page once the record is
                // fetched; any other flag only refreshes the record.
                getAder(bundle.getInt("flag"));
            } else if ("user".equals(bundle.getString("pageName"))) {
                if(bundle.getInt("flag")==1) {
                    if (user!=null&&user.getSvipShow()==1) {
                        startActivity(new Intent(ClientIndexUI.this, PopupSVIPRenewUI.class));
                    }
                }
            }
        }
    };

    @Override
    public boolean setTitleIsShow(){
        return false;
    }

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_index);
        // Drop the tab fragments the fragment manager restored, so no second copy is added.
        for (BaseFM fm : new BaseFM[]{mainUser, mainClient, clientNameIdent, clientRenew, clientAddAD}) {
            // The lookup matches the class-name tags that switchFragment uses. commitNow applies
            // the removal before updateMainUserPage adds the fragment again.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(fm.getClass().getName());
            if (restored != null) getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
        }
        // Needs the injected user to be non-null; opens on the user home, and the Ader row (local,
        // then fetched) picks the page the 广告商 button opens.
        ader = new Select().from(Ader.class).where("userid=?", user.getUserid()).executeSingle();
        updateMainUserPage();
        // Flag 0 refreshes and saves the record but leaves the page on the user home.
        getAder(0);
        // Registered once and unregistered in onDestroy, so the broadcasts that the screens
        // opened from here send while this one is stopped still arrive.
        startMainChangeBR();
    }

    /**
     * 通知刷新首页
     */
    public void updateMainPage() {
        // Index values 0 to 4 each map to one fragment; any other value changes nothing.
        switch (index) {
            case 0:
                //广告主身份没完成
                switchFragment(mainUser);
                break;
            case 1:
                //广告主
                switchFragment(mainClient);
                break;
            case 2:
                //填写身份信息
                switchFragment(clientNameIdent);
                break;
            case 3:
                switchFragment(clientRenew);
                break;
            case 4:
                //广告主广告认证
                switchFragment(clientAddAD);
                break;
        }
    }

    /**
     * hide and show do not rerun a fragment's lifecycle. So when the fragment is already added,
     * initTitleBar and onStart are called directly to refresh it.
     */
    public void switchFragment(BaseFM showFragment) {
        if (!showFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fromFragment)
                    .add(R.id.fl_content, showFragment, showFragment.getClass().getName()).show(showFragment)
                    .commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(fromFragment).show(showFragment).commitAllowingStateLoss();
            showFragment.initTitleBar();
            showFragment.onStart();
        }
        fromFragment=showFragment;
    }

    /**
     * 主要对启动页面index赋值
     */
    public void updateMainUserPage() {
        index = 0;
        updateMainPage();
    }

    /**
     * 主要对启动页面index赋值
     */
    public void updateMainClientPage() {
        // Codes 1, 2 and 3 map to the same index. Any other code, and a null record, map to 4. For
        // example, code 0 shows clientAddAD.
        if (ader!=null) {
            switch (ader.getCode()) {
                case 1:
                    index = 1;
                    break;
                case 2:
                    index = 2;
                    break;
                case 3:
                    index = 3;
                    break;
                default:
                    index = 4;
                    break;
            }
        } else {
            index = 4;
        }
        updateMainPage();
    }

    //获取广告主信息
    private void getAder(final int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends USERID to port 1006. On result "1" with data.code of 1 or more, the record is
        // filled and saved; otherwise the existing ader is left unchanged. A missing "data" object
        // throws JSONException, which is caught and logged.
        BaseHttp.getInstance().query(1006, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if ("1".equals(jsonObject.optString("result"))) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        if (json.optInt("code") >= 1) {
                            if (ader == null)
                                ader = new Ader();
                            ader.setGrade(json.optString("level"));
                            ader.setGradeShen(json.optInt("distance"));
                            ader.setGradeSum(json.optInt("num"));
                            ader.setCode(json.optInt("code"));
                            ader.setServiceMoney(json.optBoolean("isServiceMoney"));
                            if (ader.getCode() > 0)
                                ader.setAderid(json.optString("aderid"));
                            // Storing the userid lets the next onCreateBase find this row with its
                            // userid query.
                            ader.setUserid(user.getUserid());
                            ader.setSvip(json.optInt("svip"));
                            ader.setSvipAdd(json.optInt("svipadd"));
                            // Writes the record to the local table that onCreateBase reads.
                            ader.save();
                            if (1 == flag) {
                                updateMainClientPage();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 变换主页
     */
    public void startMainChangeBR() {
        IntentFilter intentFilter = new IntentFilter();
        // Only broadcasts sent with exactly this action string reach mainChangeBR.
        intentFilter.addAction("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
        registerReceiver(mainChangeBR, intentFilter);
    }

    /**
     * 停止变换主页
     */
    public void stopMainChangeBR() {
        unregisterReceiver(mainChangeBR);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreateBase.
        stopMainChangeBR();
    }
}

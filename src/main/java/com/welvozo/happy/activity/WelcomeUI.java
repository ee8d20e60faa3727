/*
 * Runs the splash screen. On creation it clears cached request records, starts a request for the
 * splash ad, lays out the ad overlays, and switches to a maintenance message when a config value
 * is "1.0". If a stored user exists it logs that user in again, then schedules the move to MainUI.
 * The loadWelcomeAd callback stores the first ad's metadata in the WelcomeAd table and has downPic
 * save the image locally. init reads whatever WelcomeAd row is stored at that moment and does not
 * wait for that callback. The shared flag field gates every delayed jump to MainUI, so skipping
 * the ad or a failed login stops the pending timer from opening MainUI a second time.
 */
package com.welvozo.happy.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpRequest;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.CloseAppUtil;
import com.telnevan.frame.util.FileUtil;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.comn.model.User;
import com.welvozo.comn.model.WelcomeAd;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
@ContentView(R.layout.ui_welcome)
public class WelcomeUI extends BaseUI {


    /**
     * The visibility of this view decides in init whether any navigation is scheduled, and
     * findView sets it to GONE in maintenance mode.
     */
    @ViewInject(R.id.iv_welcome)
    ImageView mImageView;
    @ViewInject(R.id.maintian)
    TextView mMaintian;

    /**
     * Filled from the User table through the annotation; it is null when no user is stored, and
     * then the auto-login is skipped.
     */
    @SelectTable(table = User.class)
    User user;

    /**
     * findView must run before init, because init only schedules the move to MainUI while
     * mImageView is still visible, so in maintenance mode the screen stays put.
     */
    @Override
    protected void onCreateBase() {

        //初始化删除缓存的数据
        new Delete().from(BaseHttpRequest.class).execute();

        //默认可以抽奖
        BaseSP.getInstance().put("firstAward", true);

        loadWelcomeAd();

        findView();

        if (user != null) {
            loginJPush(user.getUserid());
            login();
        }

        init();

    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    private void findView() {
        // The ad label sits 10dp from the top-left corner and stays hidden until init finds a
        // downloaded ad.
        FrameLayout.LayoutParams adTextParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        adTextParams.topMargin = Util.dip2px(this, 10);
        adTextParams.leftMargin = Util.dip2px(this, 10);
        adText.setLayoutParams(adTextParams);
        adText.setGravity(Gravity.CENTER);
        adText.setVisibility(View.GONE);

        // The skip area is a 45dp square 10dp from the top-right corner; while it is not
        // clickable, adClick cannot fire before an ad is actually shown.
        FrameLayout.LayoutParams adTimeParams = new FrameLayout.LayoutParams(Util.dip2px(this, 45), Util.dip2px(this, 45), Gravity.RIGHT);
        adTimeParams.topMargin = Util.dip2px(this, 10);
        adTimeParams.rightMargin = Util.dip2px(this, 10);
        adTime.setLayoutParams(adTimeParams);
        adTime.setGravity(Gravity.CENTER);
        adTime.setVisibility(View.GONE);
        adTime.setClickable(false);

        // Looks up a config entry by key; only the value "1.0" turns on the maintenance display,
        // and a null entry or any other value keeps the normal splash.
        final MapUtil util = new MapUtilMgr().get("e7488ab2501f4cc69759ca79b5cd04be");

        if (util != null && "1.0".equals(util.getVal())) {

            mImageView.setVisibility(View.GONE);
            mMaintian.setVisibility(View.VISIBLE);
            mMaintian.setText("系统维护中...");

        }


        // Fades the splash image in from transparent to opaque over 1500 ms.
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(1500);
        aa.setRepeatMode(Animation.REVERSE);
        mImageView.startAnimation(aa);


    }

    /**
     * Stays true while automatic navigation is allowed; adClick and both login failure branches
     * set it to false, so the delayed runnables return without starting MainUI.
     */
    private boolean flag = true;

    private void init() {
        // When maintenance mode has hidden the image, nothing is posted and the user stays on the
        // maintenance message.
        if (mImageView.getVisibility() == View.VISIBLE) {
            // Posting defers the database read and the timers until the current main-thread
            // message, the creation pass, has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    WelcomeAd model = new Select().from(WelcomeAd.class).executeSingle();

                    // isDown is 1 only after downPic has saved the image and its local path; in
                    // any other case the plain two-second splash is used.
                    if (model != null && model.getIsDown() == 1) {

                        BaseImage.getInstance().load("file://" + model.getLocalUrl(), welcomeAd);

                        // The listener consumes taps on the ad image without doing anything.
                        welcomeAd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //不做处理
                            }
                        });

                        adText.setVisibility(View.VISIBLE);

                        adTime.setVisibility(View.VISIBLE);
                        adTime.setClickable(true);

                        // With an ad the splash lasts 5 × 1000 = 5000 ms, unless the skip area
                        // clears flag first.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (flag) {
                                    Intent intent = new Intent(WelcomeUI.this, MainUI.class);
                                    startActivity(intent);
                                    WelcomeUI.this.finish();
                                }
                            }
                        }, 5 * 1000);

                    } else {

                        // Without a downloaded ad the splash lasts 2000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!flag) return;
                                Intent intent = new Intent(WelcomeUI.this, MainUI.class);
                                startActivity(intent);
                                WelcomeUI.this.finish();
                            }
                        }, 2000);

                    }

                }
            });
        }
    }

    /**
     * Clears flag before starting MainUI, so the 5-second timer that is still pending cannot open
     * MainUI a second time.
     */
    @OnClick(R.id.adTime)
    public void adClick(View v) {
        flag = false;
        startActivity(new Intent(WelcomeUI.this, MainUI.class));
        finish();
    }

    /**
     * 用户自动登录
     */
    private void login() {

        // The payload is built from the stored username and password.
        JSONObject data = new JSONObject();

        try {
            data.put("userName", user.getUsername());
            data.put("password", user.getPassword());
            data.put("DEVICE", "暂无");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Request 3028 counts as success only when result is "1" and data.code is "1"; then
        // UserTools recreates the stored user from data.data.
        BaseHttp.getInstance().query(3028, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    if ("1".equals(jsonObject.optJSONObject("data").optString("code"))) {
                        JSONObject dataObject = jsonObject.optJSONObject("data").optJSONObject("data");
                        //注册一个新的user
                        UserTools.getInstance().createUser(dataObject);
                    } else {
                        // The server rejected the login: its message is shown, pending navigation
                        // is cancelled, the app returns to login, and the stored user is cleared.
                        alert(jsonObject.optJSONObject("data").optString("msg"));
                        flag = false;
                        CloseAppUtil.restartLogin(WelcomeUI.this, "/main/MainUI", User.class);
                        UserTools.getInstance().clear();
                    }
                } else {
                    // A failed top-level result takes the same path, but shows the top-level msg.
                    alert(jsonObject.optString("msg"));
                    flag = false;
                    CloseAppUtil.restartLogin(WelcomeUI.this, "/main/MainUI", User.class);
                    UserTools.getInstance().clear();
                }
            }
        });
    }


    /**
     * Only the first entry of the returned ad array is used. With no stored row a new model is
     * downloaded. A changed photo_url clears the table and downloads again. The same URL that is
     * not yet downloaded is retried. An empty or missing array clears the table.
     */
    public void loadWelcomeAd() {
        BaseHttp.getInstance().query(3027, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (1 == dataObject.optInt("code")) {
                        JSONArray adArray = dataObject.optJSONArray("ad");
                        if (adArray != null && adArray.length() > 0) {

                            WelcomeAd model = new Select().from(WelcomeAd.class).executeSingle();

                            if (model == null) {
                                model = new WelcomeAd();
                                model.setOnClickUrl(adArray.optJSONObject(0).optString("ad_url"));
                                model.setUrl(adArray.optJSONObject(0).optString("photo_url"));
                                model.setIsDown(0);
                                downPic(model);
                            } else {
                                if (!model.getUrl().equals(adArray.optJSONObject(0).optString("photo_url"))) {
                                    // The stored row is deleted, but the existing object is reused
                                    // with the new URLs; downPic's save writes it back once the
                                    // new image has arrived.
                                    new Delete().from(WelcomeAd.class).execute();
                                    model.setOnClickUrl(adArray.optJSONObject(0).optString("ad_url"));
                                    model.setUrl(adArray.optJSONObject(0).optString("photo_url"));
                                    model.setIsDown(0);
                                    downPic(model);
                                } else {
                                    if (model.getIsDown() != 1) {
                                        downPic(model);
                                    }
                                }
                            }

                        } else {
                            // With no ad from the server the table is emptied, so init falls back
                            // to the plain splash on the next launch.
                            new Delete().from(WelcomeAd.class).execute();
                        }
                    }
                }
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * The row is saved only when FileUtil returns a non-empty local path, so a failed download
     * leaves isDown at 0 and loadWelcomeAd tries again on a later launch.
     */
    public void downPic(final WelcomeAd model) {
        BaseHttp.getInstance().get(model.getUrl(), new HttpCallBack(1) {
            @Override
            public void onSuccess(byte[] bytes) {
                String localUrl = FileUtil.saveLocal2ByteArray(bytes, "WelcomeAd");
                if (!Util.isEmpty(localUrl)) {
                    Log.e("下载首页广告", "-----下载成功------" + localUrl + "-----");
                    model.setIsDown(1);
                    model.setLocalUrl(localUrl);
                    model.save();
                } else {
                    Log.e("下载首页广告", "-----下载失败-----" + localUrl + "-----");
                }
            }
        });
    }



    public void loadMaintian() {
    }

    /**
     * The string "null" is the default meaning that no JPush registration id is stored; the
     * payload is built only when a real id is present.
     */
    public void loginJPush(String userID) {

        String registId = BaseSP.getInstance().getString("JPushRegistrationId", "null");
        if (!"null".equals(registId)) {
            JSONObject data = new JSONObject();
            try {
                data.put("userid", userID);
                data.put("registrationId", BaseSP.getInstance().getString("JPushRegistrationId", "null"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        // JPushInterface.onResume is called after super.onResume, paired with the pause call
        // below.
        super.onResume();
        //JPush
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //JPush
        JPushInterface.onPause(this);
    }

    /**
     * Target view for the locally stored ad image loaded in init.
     */
    @ViewInject(R.id.welcomeAd)//欢迎界面广告
            SimpleDraweeView welcomeAd;

    @ViewInject(R.id.adText)
    TextView adText;

    /**
     * Skip area; the OnClick annotation binds it to adClick once init makes it clickable.
     */
    @ViewInject(R.id.adTime)
    LinearLayout adTime;

}

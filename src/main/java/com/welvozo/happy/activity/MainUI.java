/*
 * Runs the app's main screen: a four-page ViewPager kept in step with a BottomNavigationView, plus
 * a floating shake button, an app update dialog and a cart count badge. onCreateBase wires the
 * pager and menu listeners, runs init and the upgrade query, and registers a receiver for the
 * "com.welvozo.happy.updmoney" broadcast. Two seconds later it asks for storage and location
 * permissions. The User row held in user is shared by the balance refresh, badge query, guide and
 * ad check, and each of them checks it for null or reloads it first. Permissions granted later
 * through onRequestPermissionsResult repeat the location start and database seeding that init
 * performs when they are already held.
 */
package com.welvozo.happy.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.location.BDLocation;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.DbUtil;
import com.telnevan.frame.util.PowerUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xdialog.XDialogUpdateAPP;
import com.welvozo.comn.model.AdLocal;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.cart.CartRFM;
import com.welvozo.happy.activity.comn.popup.PopupSVIPRenewUI;
import com.welvozo.happy.activity.mine.MineIndexFM;
import com.welvozo.happy.activity.store.index.shophomepager.ShopMainPager;
import com.welvozo.happy.activity.type.TypeIndexFM;
import com.welvozo.happy.activity.user.UserNewtaskLUI;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.baidu.BaiduLocation;
import com.welvozo.happy.util.baidu.BaiduLocationCallBack;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.QBadgeView;

@Route(path = "/main/MainUI")
@ContentView(R.layout.ui_main)
public class MainUI extends BaseUI {


    @SelectTable(table = User.class)
    private User user;
    @ViewInject(R.id.bottomNavigationView)
    BottomNavigationView mBottomNavigationView;
    @ViewInject(R.id.viewPager)
    ViewPager mViewPager;

    @ViewInject(R.id.shake)
    FrameLayout shake;

    /**
     * The four page fragments are built once with the activity and returned by
     * MyFragmentPagerAdapter.getItem for positions 0 to 3, so the pager and the bottom menu both
     * index them in this order.
     */
    private ShopMainPager mMainFM = ShopMainPager.newInstance(0);
    private TypeIndexFM mTypeFM = new TypeIndexFM();
    private CartRFM mCartRFM = new CartRFM();
    private MineIndexFM mMineFM = new MineIndexFM();

    /**
     * Index of the selected page. Both the page listener and the menu listener write it, so it
     * follows whichever one changed the page.
     */
    private int curFragmentId = 0;

    /**
     * One badge instance, built on the application context, that is rebound to a menu item view
     * each time it is shown or hidden.
     */
    private QBadgeView mQBadgeView = new QBadgeView(BaseInitData.applicationContext);

    @Override
    protected void onCreateBase() {

        StatusBarUtil.setTransparentForImageView(this, null);

        // With four pages, any page has at most three neighbours, so a limit of 4 keeps every page
        // attached once created and keeps its state across tab switches.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        mBottomNavigationView.setOnNavigationItemSelectedListener(new MyOnNavigationItemSelectedListener());

        shake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ARouter.getInstance().build("/user/UserRedAwardUI").navigation();
            }
        });

        init();
        getUpgrade();

        // Resets the stored flag to false when it is true; when it is already false nothing is
        // written.
        if (BaseSP.getInstance().getBoolean("UserProfitAddMoney",false) ){
            BaseSP.getInstance().put("UserProfitAddMoney",false);
        }
        
        // The receiver is kept in a field so onDestroy can unregister the same instance; each
        // matching broadcast leads to a balance refresh through ReflashMoney.
        receiver = new ReflashMoney();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welvozo.happy.updmoney");
        intentFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(receiver, intentFilter);

        // The permission request is delayed by 2000 ms and delivered on the main thread, because
        // powerApply may bring up system permission dialogs.
        Flowable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        powerApply();
                        Log.w("timer","timer");
                    }
                });
    }

    /**
     * Sends the user id to query 1004. On result "1" it copies BALANCE, SUM and TODAY from data
     * into the User row and saves it, so screens that read the table see the new values; any other
     * result leaves the row untouched.
     */
    private void getBalance() {
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1004, mJSONObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if ("1".equals(obj.optString("result"))) {
                        JSONObject object = obj.getJSONObject("data");

                        user.setBalnace((object.optString("BALANCE")));
                        user.setSum((object.optString("SUM")));
                        user.setToday((object.optString("TODAY")));
                        user.save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes the MapUtil store and opens the SVIP renewal popup when svipShow is 1. For each
     * permission already granted it starts location or seeds the database; permissions that are
     * still missing are handled in onRequestPermissionsResult once granted.
     */
    private void init(){
        new MapUtilMgr().updData();
        //是否显示续费界面
        if (user != null && user.getSvipShow() == 1) {
            Intent i = new Intent(this, PopupSVIPRenewUI.class);
            startActivity(i);
        }

        //开启定位
        if (PowerUtil.selectApply(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Both callbacks are empty, so this only starts the location client and ignores its
            // result here.
            new BaiduLocation(this, new BaiduLocationCallBack() {
                @Override
                public void success(BDLocation bdLocation) {
                }

                @Override
                public void failure(int i) {
                }
            });
        }

        //权限处理
        if (PowerUtil.selectApply(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //数据库初始化
            if (!DbUtil.haveTable(getApplicationContext(), "shop7.db", "city"))
                DbUtil.executeAssetsSQL(getApplicationContext(), "shop7.db", "city.sql");

            //商圈库初始化
            if (!DbUtil.haveTable(getApplicationContext(), "shop7.db", "shopping_area"))
                DbUtil.executeAssetsSQL(getApplicationContext(), "shop7.db", "shopping_area.sql");
        }
    }

    /**
     * Reloads the user from the table before deciding, so a row saved after onCreate is seen. The
     * guide overlay appears only when a user exists, its new-task flag is false and "firstAward"
     * is still true (it defaults to true). A click on either the overlay or its image sets
     * firstAward to false, so later calls skip the overlay.
     */
    public void showGuide(){
        user = new Select().from(User.class).executeSingle();
        if (user != null && !user.isNewtask() && BaseSP.getInstance().getBoolean("firstAward", true)) {
            findViewById(R.id.guide).setVisibility(View.VISIBLE);
            findViewById(R.id.guide).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    BaseSP.getInstance().put("firstAward", false);
                }
            });
            // The overlay is stored as the image's tag so the image's click handler can hide it
            // through view.getTag().
            findViewById(R.id.guideImage).setTag(findViewById(R.id.guide));
            findViewById(R.id.guideImage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainUI.this, UserNewtaskLUI.class));
                    ((View) view.getTag()).setVisibility(View.GONE);
                    BaseSP.getInstance().put("firstAward", false);
                }
            });
        }
    }

    /**
     * add money
     */
    public void addMoneyApk() {
        // Reads the ad id stored under "taskadid", then the entry keyed by that id. If that entry
        // is missing or is not "leftdoen", getPackageInfo checks that the package named under
        // "taskapk" is installed. Only when it is installed is the id saved with "leftdoen", so
        // later calls skip the check. A missing package throws NameNotFoundException into the
        // empty catch, nothing is saved, and the check runs again on the next resume.
        PackageManager packageManager = getPackageManager();
        try {
            MapUtilMgr mMapUtilMgr = new MapUtilMgr();
            MapUtil mMapUtil = mMapUtilMgr.get(mMapUtilMgr.get("taskadid").getVal());
            if (mMapUtil== null || !"leftdoen".equals(mMapUtil.getVal())) {
                packageManager.getPackageInfo(mMapUtilMgr.get("taskapk").getVal(), PackageManager.GET_ACTIVITIES);

                AdLocal adLocal = new AdLocal();
                adLocal.setAdid(mMapUtilMgr.get("taskadid").getVal());
                adLocal.setOperation("LT_3");

                MapUtil mapUtil = new MapUtil();
                mapUtil.setItem(adLocal.getAdid());
                mapUtil.setVal("leftdoen");
                mMapUtilMgr.save(mapUtil);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Kept as a field so onActivityResult can call openApk after the install screen returns.
     */
    public XDialogUpdateAPP updateAPPDialog;

    /**
     * Sends query 1021 with no body. When the result is "1" and the server's VERSION is above the
     * installed version code, it shows the update dialog with the server message and download URL.
     * For example, VERSION 12 against installed 11 shows the dialog, while 11 against 11 does
     * nothing.
     */
    private void getUpgrade() {
        BaseHttp.getInstance().query(1021, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                if ("1".equals(obj.optString("result"))) {
                    JSONObject data = obj.optJSONObject("data");
                    if (data.optInt("VERSION") > AndroidUtil.getVersionCode(MainUI.this)) {
                        updateAPPDialog = new XDialogUpdateAPP(MainUI.this)
                                .setFileName("Shop7.apk")
                                .setMsg(data.optString("MSG"))
                                .setAppDownUrl(data.optString("URL"))
                                .setUpdataVersionCode("V1.0.2");
                        updateAPPDialog.show();
                    }
                }
            }
        });
    }

    /**
     * 更新摇一摇
     */
    private Timer timer = new Timer();
    /**
     * Remaining wait for the shake button, set from STARTTIME; the task treats it as milliseconds
     * and subtracts 1000 on each one-second tick.
     */
    private long recLen = 0;
    /**
     * Sends query 3024 and reads shake.state. State 0 hides the button, 1 shows it with the shake
     * animation, and 2 starts the countdown after which task shows it. A non-1 result or code, a
     * JSON error or a failed request hides the button. A state other than 0 to 2 leaves its
     * visibility as it was.
     */
    public void updateShake() {
        BaseHttp.getInstance().query(3024, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    if (obj.getInt("result") == 1) {
                        JSONObject data = obj.optJSONObject("data");
                        if (1 == data.optInt("code")) {
                            JSONObject shakeData = data.optJSONObject("shake");
                            switch (shakeData.optInt("state")) {
                                case 0:
                                    shake.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    shake.setVisibility(View.VISIBLE);
                                    //加载动画
                                    Animation shake = AnimationUtils.loadAnimation(MainUI.this, R.anim.t_comn_shake);
                                    // The local Animation named shake hides the field of the same
                                    // name, so the field is reached through MainUI.this.shake.
                                    MainUI.this.shake.startAnimation(shake);
                                    break;
                                case 2:

                                    recLen = shakeData.optLong("STARTTIME");
                                    // The first tick comes after 1 s, then one every second. With
                                    // STARTTIME 3000 the ticks leave 2000, 1000, 0 and -1000, so
                                    // the button appears on the fourth tick, about 4 s later.
                                    timer.schedule(task, 1000, 1000);// 1s后启动任务，每1s执行一次。

                                    break;
                            }
                        } else {
                            shake.setVisibility(View.GONE);
                        }
                    } else {
                        shake.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shake.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                shake.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Runs on the Timer's own thread, so it posts to the UI thread before changing recLen or the
     * view. Once recLen drops below zero it cancels the timer, which stops further ticks, then
     * shows and animates the button.
     */
    TimerTask task=new TimerTask(){
        public void run() {
            MainUI.this.runOnUiThread(new Runnable() {
                public void run() {
                    recLen = recLen - 1000;
                    if (recLen < 0) {
                        timer.cancel();
                        shake.setVisibility(View.VISIBLE);
                        //加载动画
                        Animation shake = AnimationUtils.loadAnimation(MainUI.this, R.anim.t_comn_shake);
                        MainUI.this.shake.startAnimation(shake);
                    }
                }
            });
        }
    };

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // A back press more than 2000 ms after the last recorded one shows the "press again to
        // exit" hint and records the time. A second press within 2000 ms moves the task to the
        // back instead of finishing the activity. exitTime starts at 0, so the first press always
        // shows the hint, and true consumes the key in both cases.
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                alert("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Runs on every resume, so the installed-package check in addMoneyApk repeats when the user
     * returns from another app.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (user != null)
            addMoneyApk();
    }

    /**
     * If PowerUtil reports the three permissions as not granted, it requests them with code 100,
     * which onRequestPermissionsResult matches. Otherwise it records "powerApply" as true.
     */
    public void powerApply(){
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        if (!PowerUtil.selectApply(this, permissions))
            PowerUtil.apply(this, 100, permissions);
        else
            BaseSP.getInstance().put("powerApply",true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and results whose two arrays differ in length, because the
        // loop indexes both arrays with the same i.
        if (100 != requestCode || permissions.length != grantResults.length)
            return;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                Log.i(AndroidUtil.getPackageName() + "--->权限申请:", "授权成功 | " + permissions[i]);
                // Each permission name is stored as its own boolean key: true when granted, false
                // when denied.
                BaseSP.getInstance().put(permissions[i],true);
                //定位权限申请到了
                if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
                    // Repeats what init does when the permission was already held: it starts
                    // location here, or seeds the city and shopping area tables in the branch
                    // below.
                    new BaiduLocation(this, new BaiduLocationCallBack() {
                        @Override
                        public void success(BDLocation bdLocation) {
                        }

                        @Override
                        public void failure(int i) {
                        }
                    });
                }
                //数据库初始化
                else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        //数据库初始化
                        if (!DbUtil.haveTable(getApplicationContext(), "shop7.db", "city"))
                            DbUtil.executeAssetsSQL(getApplicationContext(), "shop7.db", "city.sql");

                        //商圈库初始化
                        if (!DbUtil.haveTable(getApplicationContext(), "shop7.db", "shopping_area"))
                            DbUtil.executeAssetsSQL(getApplicationContext(), "shop7.db", "shopping_area.sql");
                }
            } else {
                Log.i(AndroidUtil.getPackageName() + "--->权限申请:", "授权失败 | " + permissions[i]);
                BaseSP.getInstance().put(permissions[i],false);
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);
        // Only a RESULT_OK return for request code 65281 resumes the install, and only if an
        // update dialog was created.
        if (RESULT_OK == i1 && 65281 == i) {
            if (updateAPPDialog != null)
                updateAPPDialog.openApk();
        }
    }

    /**
     * Sends query 3030 for page 1 with a limit of 9999 and adds up count over every goods entry of
     * every store. Stores with counts [2, 1] and [3] give 6, shown on menu item 2, the cart page.
     * A result or code other than 1 leaves c at 0, which hides the badge.
     */
    public void updBadges() {
        if (user != null) {
            JSONObject mJSONObject = new JSONObject();
            try {
                mJSONObject.put("user_id", user.getUserid());
                mJSONObject.put("page", 1);
                mJSONObject.put("limit", 9999);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(3030, mJSONObject, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject obj) {
                    int c = 0;
                    if (1 == obj.optInt("result")) {
                        JSONObject data = obj.optJSONObject("data");
                        if (1 == data.optInt("code")) {

                            JSONArray lists = data.optJSONArray("goodsCart");
                            c = 0;
                            if (lists != null && lists.length() > 0) {
                                for (int i = 0; i < lists.length(); i++) {
                                    JSONObject store = lists.optJSONObject(i);
                                    if (store.optJSONArray("goods").length() > 0) {
                                        for (int s = 0; s < store.optJSONArray("goods").length(); s++) {
                                            c += store.optJSONArray("goods").optJSONObject(s).optInt("count");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (c > 0)
                        showBadgeView(2, c);
                    else
                        hideBadgeView(2);
                }
            });
        }
    }

    /**
     * Child 0 of the navigation view holds the item views in menu order. A position at or beyond
     * the number of items is ignored.
     */
    private void hideBadgeView(int position) {
        BottomNavigationMenuView menuView = ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0));
        if (position < menuView.getChildCount()) {
            View view = menuView.getChildAt(position);
            mQBadgeView.
                    bindTarget(view).
                    hide(false);
        }
    }

    private void showBadgeView(int position, int bedageNum) {
        BottomNavigationMenuView menuView = ((BottomNavigationMenuView) mBottomNavigationView.getChildAt(0));
        if (position < menuView.getChildCount()) {
            View view = menuView.getChildAt(position);
            // The badge is rebound to the item view each time. The offsets 10 and 3 are read as
            // pixels because the dp flag is false.
            mQBadgeView.
                    bindTarget(view).
                    setGravityOffset(10,3, false).
                    setBadgeNumber(bedageNum);
        }
    }

    public void dayOnClick(View view) {

    }

    /**
     * Time of the last back press that showed the exit hint; it stays 0 until the first press.
     */
    private long exitTime;

    /**
     * Returns the fragments built with the activity. getCount of 4 must match cases 0 to 3 and the
     * four menu items.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mMainFM;
                case 1:
                    return mTypeFM;
                case 2:
                    return mCartRFM;
                case 3:
                    return mMineFM;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            curFragmentId = position;
            // Checks the matching menu item so a swipe keeps the bottom bar in step. This relies
            // on the menu order matching the pager order.
            mBottomNavigationView.getMenu().getItem(position).setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class MyOnNavigationItemSelectedListener implements BottomNavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            // Maps the menu ids to pages 0 to 3. setCurrentItem then fires onPageSelected, which
            // checks the same item again. Any other id changes nothing, and the method still
            // returns true.
            switch (item.getItemId()) {
                case R.id.main:
                    curFragmentId = 0;
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.type:
                    curFragmentId = 1;
                    mViewPager.setCurrentItem(1);
                    break;
                case R.id.car:
                    curFragmentId = 2;
                    mViewPager.setCurrentItem(2);
                    break;
                case R.id.mine:
                    curFragmentId = 3;
                    mViewPager.setCurrentItem(3);
                    break;
            }
            return true;
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the cart badge each time the activity becomes visible, so changes made on
        // other screens show up.
        updBadges();
    }

    private BroadcastReceiver receiver;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreateBase.
        unregisterReceiver(receiver);

        // The timer is cancelled only while recLen is at least 1.
        if (recLen >= 1) {
            timer.cancel();
        }
    }

    class ReflashMoney extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Requires a loaded user with a non-empty id, because getBalance sends
            // user.getUserid() in its request.
            if (user != null && !Util.isEmpty(user.getUserid())) {
                getBalance();
            }
        }
    }

}

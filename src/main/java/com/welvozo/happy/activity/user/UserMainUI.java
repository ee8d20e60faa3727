/*
 * Runs the user home tab as a fragment hosted by ClientIndexUI. It shows the stored user's
 * balance, today's and total earnings, an animated message icon, the first notice title, and two
 * panels that slide in and out inside userContent: a seven-day sign-in strip and an add-profit
 * bar. onCreateBase wires everything in a fixed order, and loadSign must see locauser already set
 * by initData. The `handler` messages 1 to 4 drive the panel animations, and hiding the sign strip
 * chains into showing the add-profit bar. A balance-update broadcast refreshes the server balance
 * into the saved user and redraws the figures.
 */
package com.welvozo.happy.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xdialog.XDialog1Button;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.client.ClientIndexUI;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XUserMainRetroactiveDialog;
import com.welvozo.happy.widget.xdialog.XUserMainSignRewardDialog;
import com.welvozo.happy.widget.xmarqueetext.MarqueeText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment built on BaseFM; every view reference below is filled during onCreateBase and its init
 * methods, so none can be used before that call.
 */
public class UserMainUI extends BaseFM {

    /**
     * Root view returned by setContentView; every lookup outside the two panels searches it.
     */
    private View mBaseView;
    private TextView titleRight;
    private TextView balance;
    private TextView today;
    private TextView sum;
    /**
     * Source of the locally stored user; initData reads it again on every refresh.
     */
    private UserMgr um = new UserMgr();
    private LinearLayout sign;
    private LinearLayout addProfit;
    private LinearLayout profit;
    /**
     * days, dayIcons and dayText are filled in day order by initSign, so index i always means day
     * i+1; loadSign relies on this when it maps server entries by position.
     */
    private List<LinearLayout> days = new ArrayList<>();
    private List<ImageView> dayIcons = new ArrayList<>();
    private List<TextView> dayText = new ArrayList<>();
    private FrameLayout userContent;
    /**
     * Null when no user is stored. It is replaced on each initData call, so it always reflects the
     * last saved copy.
     */
    private User locauser;
    private ImageView thb;
    private ImageView messageIcon;
    private MarqueeText messageContent;
    /**
     * Registered in onCreateBase and unregistered in onDestroy; the two calls must stay paired.
     */
    private BroadcastReceiver receiver;

    /**
     * Gate for the icon loop in handlerMessage. onPause clears it so the next tick stops
     * rescheduling, and onResume sets it and starts a new loop.
     */
    boolean messageFlag = true;
    /**
     * Animates messageIcon through frames 0,1,2 as a ping-pong every 500 ms. arg1 carries the
     * frame just shown, and arg2 records the direction when frame 1 is shown. Trace: onResume
     * sends arg1 0, which matches no resource id, so the default shows frame 2. Next, frame 2
     * shows 1 with arg2=2. Then 1 with arg2=2 shows 0. Then 0 shows 1 with arg2=1. Then 1 with
     * arg2=1 shows 2, and the cycle repeats.
     */
    Handler handlerMessage = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if(what == 1) {
                if(messageFlag){
                    // A fresh Message is needed each tick because the incoming one is recycled
                    // once handleMessage returns.
                    Message message = new Message();
                    switch (msg.arg1){
                        case R.mipmap.main_user_message0:
                            messageIcon.setImageResource(R.mipmap.main_user_message1);
                            message.arg1 = R.mipmap.main_user_message1;
                            message.arg2 = 1;
                            break;
                        case R.mipmap.main_user_message1:
                            if(msg.arg2==1) {
                                messageIcon.setImageResource(R.mipmap.main_user_message2);
                                message.arg1 = R.mipmap.main_user_message2;
                            }else{
                                messageIcon.setImageResource(R.mipmap.main_user_message0);
                                message.arg1 = R.mipmap.main_user_message0;
                            }
                            break;
                        case R.mipmap.main_user_message2:
                            messageIcon.setImageResource(R.mipmap.main_user_message1);
                            message.arg1 = R.mipmap.main_user_message1;
                            message.arg2 = 2;
                            break;
                        default:
                            messageIcon.setImageResource(R.mipmap.main_user_message2);
                            message.arg1 = R.mipmap.main_user_message2;
                            break;
                    }
                    message.what = 1;
                    // Schedules the next frame; the chain ends only when a tick finds messageFlag
                    // false.
                    handlerMessage.sendMessageDelayed(message,500);
                }
            }
        }
    };

    @Override
    public void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_main_user);
        // The empty listener makes the root clickable, so touches on blank areas are consumed here
        // instead of reaching views beneath the fragment.
        mBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Both tab buttons cast the host activity to ClientIndexUI; hosting this fragment in any
        // other activity throws ClassCastException on click.
        mBaseView.findViewById(R.id.mainClientBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientIndexUI fm = (ClientIndexUI)getActivity();
                fm.updateMainClientPage();
            }
        });
        mBaseView.findViewById(R.id.mainUserBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClientIndexUI fm = (ClientIndexUI)getActivity();
                fm.updateMainUserPage();
            }
        });

        //核心模块
        userContent = (FrameLayout)mBaseView.findViewById(R.id.userContent);

        //签到模块
        sign = (LinearLayout)inflater.inflate(R.layout.view_main_sign,null);
        //添加收益模块
        addProfit = (LinearLayout)inflater.inflate(R.layout.view_main_add_profit,null);
        // addProfit is added to userContent before sign, so in the FrameLayout the sign strip
        // draws on top of it. The calls below keep a required order: initView binds the views that
        // initData writes, and initData sets locauser before initSign's loadSign checks it.
        initAddProfit();


        //初始化界面
        initView();

        //用户数据
        initData();

        //签到
        initSign();

        //通知消息
        initNotice();

        // Any broadcast with this action triggers a silent balance refresh through ReflashMoney.
        // The maximum priority only affects ordered broadcasts.
        receiver = new ReflashMoney();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welvozo.happy.updmoney");
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(receiver,filter);

    }

    /**
     * Fetches notices with no parameters. Only when result is "1" and data.translate is a
     * non-empty array does it put the first entry's TITLE into the marquee. Otherwise the text
     * stays as laid out, and failures are ignored because onFail is not overridden.
     */
    public void initNotice(){
        //通知消息
        BaseHttp.getInstance().query(1083, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("1".equals(object.optString("result"))) {
                    JSONObject data = object.optJSONObject("data");
                    if(data!=null) {
                        JSONArray translate = data.optJSONArray("translate");
                        if(translate!=null&&translate.length()>0){
                            messageContent.setText(translate.optJSONObject(0).optString("TITLE"));
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化界面
     */
    public void initView(){

        // Binds the views used by the click handlers below and by initData, getBalance and
        // initStealRed.
        messageIcon = (ImageView)mBaseView.findViewById(R.id.messageIcon);
        thb = (ImageView)mBaseView.findViewById(R.id.thb);
        messageContent = (MarqueeText)mBaseView.findViewById(R.id.messageContent);
        profit = (LinearLayout)mBaseView.findViewById(R.id.main_user_now);
        LinearLayout invitationLayout = (LinearLayout)mBaseView.findViewById(R.id.main_user_invitation);
        LinearLayout yqLayout = (LinearLayout)mBaseView.findViewById(R.id.user_yq);
        //右键
        titleRight = (TextView)mBaseView.findViewById(R.id.comn_title_right);

        //余额显示
        balance = (TextView)mBaseView.findViewById(R.id.main_user_money);
        //今天
        today = (TextView)mBaseView.findViewById(R.id.main_user_today);
        //累计
        sum = (TextView)mBaseView.findViewById(R.id.main_user_sum);


        // The profit, invitation, yq and thb areas each just open a page. The ARouter paths must
        // match routes registered elsewhere in the app.
        profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/user/UserProfitUI").navigation();
            }
        });
        invitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //邀请数据
                Intent intent = new Intent(getActivity(),UserRankingUI.class);
                startActivity(intent);
            }
        });
        yqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/user/UserYqUI").navigation();
            }
        });

        thb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/user/UserStealRedMainUI").navigation();
            }
        });
        // The notice area opens the shared web view activity with a fixed notice page passed in
        // the "url" extra.
        mBaseView.findViewById(R.id.messageCore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url","http://mallapp.example/notice/index.do");
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化签到界面
     */
    public void initSign(){
        // The add order defines the day index: day1 goes to index 0 and day7 to index 6. The three
        // lists must keep the same order.
        days.add((LinearLayout)sign.findViewById(R.id.day1));
        days.add((LinearLayout)sign.findViewById(R.id.day2));
        days.add((LinearLayout)sign.findViewById(R.id.day3));
        days.add((LinearLayout)sign.findViewById(R.id.day4));
        days.add((LinearLayout)sign.findViewById(R.id.day5));
        days.add((LinearLayout)sign.findViewById(R.id.day6));
        days.add((LinearLayout)sign.findViewById(R.id.day7));
        dayText.add((TextView)sign.findViewById(R.id.dayText1));
        dayText.add((TextView)sign.findViewById(R.id.dayText2));
        dayText.add((TextView)sign.findViewById(R.id.dayText3));
        dayText.add((TextView)sign.findViewById(R.id.dayText4));
        dayText.add((TextView)sign.findViewById(R.id.dayText5));
        dayText.add((TextView)sign.findViewById(R.id.dayText6));
        dayText.add((TextView)sign.findViewById(R.id.dayText7));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon1));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon2));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon3));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon4));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon5));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon6));
        dayIcons.add((ImageView)sign.findViewById(R.id.dayIcon7));
        for(int i = 0;i<days.size();i++){
            // Sizes are computed with integer division from the window width. Example for width
            // 1080: 1080/36=30, times 4 gives 120 px per day cell. The icon inside is 120/5=24,
            // times 3 gives 72 px. For width 720, the cell is 80 px and the icon 48 px.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/36*4, AndroidUtil.getWindowWith()/36*4);
            days.get(i).setLayoutParams(linearParams);
            // Day cells are tagged 1 to 7 and icons -1 to -7, so the two kinds of view never share
            // a tag value.
            days.get(i).setTag(i+1);
        }
        for(int i = 0;i<dayIcons.size();i++){
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/36*4/5*3, AndroidUtil.getWindowWith()/36*4/5*3);
            dayIcons.get(i).setLayoutParams(linearParams);
            dayIcons.get(i).setTag(-(i+1));
        }


        //签到界面
        sign.setVisibility(View.GONE);
        // The strip is 17% of the window height, taking the integer percent first. For height
        // 1920: 1920/100=19, times 17 gives 323 px. It starts GONE, and handler messages 1 and 2
        // slide it by the same amount.
        userContent.addView(sign,AndroidUtil.getWindowWith()
                ,AndroidUtil.getWindowHeight()/100*17);

        View signButton = (View) sign.findViewById(R.id.signButton);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without a stored user id, the button opens login and sends no request.
                if(locauser==null || locauser.getId()==null){
                    ARouter.getInstance().build("/login/login").navigation();
                    return;
                }
                // The button stays disabled while the request runs, which blocks double submits.
                // It is re-enabled on failure, on a non-"1" result, or when the server reports no
                // new sign-in. After a successful sign-in it stays disabled and the strip slides
                // away.
                view.setClickable(false);
                JSONObject param = new JSONObject();
                try {
                    param.put("USER_ID", locauser.getUserid());
                }catch (JSONException e) {
                    e.printStackTrace();
                }
                BaseHttp.getInstance().write(getActivity(), 2975, param, new HttpCallBack() {
                    @Override
                    public void onSuccess(final JSONObject object) {
                        if ("1".equals(object.optString("result"))) {
                            final JSONObject data = object.optJSONObject("data");
                            // A sign value of 1 means this request signed the user in. If
                            // signSeven is true the reward dialog shows the server's msg;
                            // otherwise a plain success dialog appears. Both branches first post
                            // message 2, and when that hide animation ends, signAnim may show the
                            // add-profit bar.
                            if(1==data.optInt("sign")) {
                                //已签
                                if(data.optBoolean("signSeven")){
                                    handler.sendEmptyMessageDelayed(2, 0);
                                    new XUserMainSignRewardDialog().show(getActivity(),data.optString("msg"),
                                            new XUserMainSignRewardDialog.XUserMainSignRewardDialogCallBack() {
                                                @Override
                                                public void confirm() {

                                                }

                                                @Override
                                                public void cancel() {

                                                }
                                            }
                                    );
                                }else{
                                    handler.sendEmptyMessageDelayed(2, 0);
                                    XDialog1Button xDialog = new XDialog1Button(getActivity(), "签到成功", new XDialog1Button.XDialog1ButtonCallBack() {
                                        @Override
                                        public void confirm() {

                                        }
                                    });
                                    xDialog.show();
                                }
                            }else{
                                //今天已签到
                                view.setClickable(true);
                                // Any other sign value shows the server's own msg, such as a
                                // notice that the user already signed in today.
                                XDialog1Button xDialog = new XDialog1Button(getActivity(),  data.optString("msg"), new XDialog1Button.XDialog1ButtonCallBack() {
                                    @Override
                                    public void confirm() {

                                    }
                                });
                                xDialog.show();

                            }

                        } else {
                            view.setClickable(true);
                            XDialog1Button xDialog = new XDialog1Button(getActivity(),  "签到失败", new XDialog1Button.XDialog1ButtonCallBack() {
                                @Override
                                public void confirm() {

                                }
                            });
                            xDialog.show();
                        }
                    }

                    @Override
                    public void onFail() {
                        view.setClickable(true);
                    }
                });
            }
        });

        //初始化签到状态
        loadSign();
    }

    /**
     * 初始化签到
     */
    public void loadSign(){
        // With no logged-in user, no request is made and the sign strip never slides in.
        if(locauser==null || locauser.getId()==null){
            return;
        }
        JSONObject param = new JSONObject();
        try {
            param.put("USER_ID", locauser.getUserid());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply must have result "1" and code 1. Each entry of the data array then gives a
        // sign state and a day label for the day at the same index, so data may hold at most seven
        // entries.
        BaseHttp.getInstance().query(1082, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("1".equals(object.optString("result"))) {
                    if (1 == object.optInt("code")) {
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.optJSONObject(i);
                            // Unknown sign values fall back to the signed icon.
                            int resourceId = R.mipmap.comn_main_sign_icon_1;
                            // The loop index is copied to a final so the make-up listeners below
                            // can capture it.
                            final int index = i;
                            // States: 0 uses icon_2, 1 uses icon_1, and 2 (make-up allowed) uses
                            // icon_4 and attaches a click listener that opens the make-up dialog
                            // for that day.
                            switch (o.optInt("sign")) {
                                case 0:
                                    resourceId = R.mipmap.comn_main_sign_icon_2;
                                    break;
                                case 1:
                                    resourceId = R.mipmap.comn_main_sign_icon_1;
                                    break;
                                //可补签
                                case 2:
                                    resourceId = R.mipmap.comn_main_sign_icon_4;
                                    dayIcons.get(index).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View view) {
                                            // The icon is disabled while the dialog is open. Both
                                            // confirm and cancel re-enable it, so a dismissed
                                            // dialog can be reopened.
                                            view.setClickable(false);
                                            new XUserMainRetroactiveDialog().show(getActivity(),
                                                    new XUserMainRetroactiveDialog.XUserMainRetroactiveDialogCallBack() {
                                                        @Override
                                                        public void confirm() {
                                                            view.setClickable(true);
                                                            JSONObject param = new JSONObject();
                                                            try {
                                                                // week_id is the day number 1 to 7, matching the day
                                                                // cell tags. For example, index 2 sends week_id 3.
                                                                param.put("week_id", index + 1);
                                                                param.put("USER_ID", locauser.getUserid());
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            BaseHttp.getInstance().write(getActivity(), 2974, param, new HttpCallBack() {
                                                                @Override
                                                                public void onSuccess(JSONObject object) {
                                                                    if ("1".equals(object.optString("result"))) {
                                                                        try {
                                                                            // Success requires data.code "1". The icon then
                                                                            // switches to the signed image and stays
                                                                            // unclickable, so the same day cannot be made up
                                                                            // twice.
                                                                            if("1".equals(object.getJSONObject("data").optString("code"))){
                                                                                view.setClickable(false);
                                                                                dayIcons.get(index).setImageResource(R.mipmap.comn_main_sign_icon_1);
                                                                                object.optJSONObject("data");
                                                                                XDialog1Button xDialog = new XDialog1Button(getActivity(), "补签成功", new XDialog1Button.XDialog1ButtonCallBack() {
                                                                                    @Override
                                                                                    public void confirm() {

                                                                                    }
                                                                                });
                                                                                xDialog.show();
                                                                            }else{
                                                                                view.setClickable(true);
                                                                                XDialog1Button xDialog = new XDialog1Button(getActivity(), object.getJSONObject("data").optString("msg"), new XDialog1Button.XDialog1ButtonCallBack() {
                                                                                    @Override
                                                                                    public void confirm() {

                                                                                    }
                                                                                });
                                                                                xDialog.show();
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    } else {
                                                                        view.setClickable(true);
                                                                        XDialog1Button xDialog = new XDialog1Button(getActivity(), "补签失败", new XDialog1Button.XDialog1ButtonCallBack() {
                                                                            @Override
                                                                            public void confirm() {

                                                                            }
                                                                        });
                                                                        xDialog.show();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail() {
                                                                    view.setClickable(true);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                            view.setClickable(true);
                                                        }
                                                    });
                                        }
                                    });
                                    break;
                            }
                            // The label comes from the server for every day, including day seven.
                            dayText.get(i).setText(o.optString("day"));
                            //第七天的图标不随状态更新
                            if(i<6){
                                // Because of the guard, day seven keeps the icon from the layout
                                // whatever its state.
                                dayIcons.get(i).setImageResource(resourceId);
                            }
                        }
                        // The strip slides in one second after the states are drawn.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }else{
                        // When code is not 1 the strip is never shown, and users for whom isAder()
                        // is false get the add-profit bar at once. When the strip is shown, the
                        // bar waits until the strip slides away.
                        if(!locauser.isAder()) {
                            handler.sendEmptyMessageDelayed(3, 0);
                        }

                    }
                }
            }
        });

    }

    /**
     * 创建邀请
     */
    public void initAddProfit(){
        // The bar is 7% of the window height, but messages 3 and 4 move it by 8%, so it starts
        // fully above its slot. Example for height 1920: the height is 19*7=133 px and the offset
        // is 19*8=152 px.
        addProfit.setVisibility(View.GONE);
        userContent.addView(addProfit,AndroidUtil.getWindowWith()
                ,AndroidUtil.getWindowHeight()/100*7);
        View addProfitButton = (View) addProfit.findViewById(R.id.addProfitButton);
        addProfitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // After opening the invitation page, the button is disabled and message 4 slides
                // the bar away, so the bar is offered only once per fragment instance.
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url","http://promo.example/invitation/tgsy.html");
                startActivity(intent);
                view.setClickable(false);
                handler.sendEmptyMessageDelayed(4, 0);
            }
        });
    }

    /**
     * Builds a one-second vertical slide of the sign strip from start to end in pixels. fillAfter
     * keeps the strip at the end position after the slide. The handler passes either (-h, 0) to
     * show or (0, -h) to hide, so only one end branch runs per animation.
     */
    public  Animation signAnim(final int start, final int end){
        // Clearing first cancels a running slide so the new one replaces it instead of overlapping
        // it.
        sign.clearAnimation();
        Animation trans = new TranslateAnimation(0, 0, start, end);
        trans.setDuration(1000);
        trans.setFillAfter(true);  //动画后滞留
        trans.setFillBefore(false);
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //开始
                sign.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束
                if(end == 0){
                    sign.setClickable(true);
                    sign.setVisibility(View.VISIBLE);
                }
                if(start==0){
                    sign.setClickable(false);
                    sign.setVisibility(View.GONE);
                    // locauser is non-null here: hiding is posted only from the sign button and
                    // after loadSign, and both return early without a user.
                    if(!locauser.isAder()) {
                        handler.sendEmptyMessageDelayed(3, 0);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return trans;
    }

    /**
     * Same slide as signAnim, applied to the add-profit bar, but hiding the bar triggers nothing
     * further.
     */
    public  Animation addProfitAnim(final int startAdd, final int endAdd){
        addProfit.clearAnimation();
        Animation transAdd = new TranslateAnimation(0, 0, startAdd, endAdd);
        transAdd.setDuration(1000);
        transAdd.setFillAfter(true);  //动画后滞留
        transAdd.setFillBefore(false);
        transAdd.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //开始
                addProfit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //结束
                if(endAdd==0){
                    addProfit.setClickable(true);
                    addProfit.setVisibility(View.VISIBLE);
                }

                if(startAdd==0){
                    addProfit.setClickable(false);
                    addProfit.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return transAdd;
    }

    /**
     * 初始化账户或未登录按钮
     */
    public void initData(){
        // Reloads the stored user each call. With no user, the title button becomes a login link.
        // When isNewtask() is false, the button is made visible and opens UserNewtaskLUI. When it
        // is true, the button text and listener change to a help page, but its visibility is left
        // as it was.
        locauser = um.get();
        if (locauser != null) {
            if(!locauser.isNewtask()){
                titleRight.setVisibility(View.VISIBLE);
                titleRight.setText("领奖");
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),UserNewtaskLUI.class);
                        startActivity(intent);
                    }
                });
            }else{
                titleRight.setText("帮助");
                titleRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/comn/XWebViewActivity")
                                .withString("url","http://mallapp.example/help").navigation();
                    }
                });
            }
            // Fills the three figures from the stored user; getBalnace is used as named. This part
            // runs only for a logged-in user, so logged-out screens keep the layout's text.
            balance.setText(locauser.getBalnace());
            sum.setText(locauser.getSum());
            today.setText(locauser.getToday());
        } else {
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText("登录");
            titleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build("/login/login").navigation();
                }
            });
        }
    }

    //静默更新余额信息
    private void getBalance(){
        // Sends the user id under the key "USERID", unlike the "USER_ID" key used by the sign
        // requests.
        JSONObject param = new JSONObject();
        try {
            param.put("USERID", locauser.getUserid());
        }catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1004, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if ("1".equals(object.optString("result"))) {
                        JSONObject data = object.getJSONObject("data");
                        // Copies BALANCE, SUM and TODAY into the user, then saves before calling
                        // initData. initData re-reads the user from storage, so skipping save
                        // would lose the new values. A reply without a data object throws
                        // JSONException, which is caught, and nothing updates.
                        locauser.setBalnace(data.optString("BALANCE"));
                        locauser.setSum(data.optString("SUM"));
                        locauser.setToday(data.optString("TODAY"));
                        locauser.save();
                        initData();

                    } else {
                        Log.w("xysh","用户更新余额出错");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 抢红包
     */
    public void initStealRed(){
        // thb is shown and clickable only when result is 1, data.code is 1 and redState is 1.
        // Every other outcome hides it and turns off clicks, including a missing result (getInt
        // throws) and request failure.
        BaseHttp.getInstance().query(3024, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try{
                    if(1==object.getInt("result")){
                        JSONObject data = object.optJSONObject("data");
                        if(1 == data.optInt("code")){
                            if(1 == data.optInt("redState")){
                                thb.setVisibility(View.VISIBLE);
                                thb.setClickable(true);
                            }else{
                                thb.setVisibility(View.GONE);
                                thb.setClickable(false);
                            }
                        }else{
                            thb.setVisibility(View.GONE);
                            thb.setClickable(false);
                        }
                    }else{
                        thb.setVisibility(View.GONE);
                        thb.setClickable(false);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    thb.setVisibility(View.GONE);
                    thb.setClickable(false);
                }
            }

            @Override
            public void onFail() {
                thb.setVisibility(View.GONE);
                thb.setClickable(false);
            }
        });
    }
    /**
     * Message codes: 1 shows and 2 hides the sign strip, each moving by 17% of the window height;
     * 3 shows and 4 hides the add-profit bar, each moving by 8%. A negative offset places the
     * panel above its slot. Example for height 1920: the sign strip starts at -323 px and the bar
     * at -152 px.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                //签到显示
                case 1:
                    sign.clearAnimation();
                    sign.startAnimation(signAnim(-AndroidUtil.getWindowHeight() / 100 * 17, 0));
                    break;
                //签到消失
                case 2:
                    sign.clearAnimation();
                    sign.startAnimation(signAnim(0, -AndroidUtil.getWindowHeight() / 100 * 17));
                    break;
                //添加收益显示
                case 3:
                    addProfit.clearAnimation();
                    addProfit.startAnimation(addProfitAnim(-AndroidUtil.getWindowHeight() / 100 * 8, 0));
                    break;
                //添加收益消失
                case 4:
                    addProfit.clearAnimation();
                    addProfit.startAnimation(addProfitAnim(0, -AndroidUtil.getWindowHeight() / 100 * 8));
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Reports the resume to the analytics library, paired with the call in onPause.
        StatService.onResume(getActivity());// 统计切换后台事件
        messageFlag = true;
        // An empty message has arg1 0, so the loop starts in the default case with frame 2.
        handlerMessage.sendEmptyMessage(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());// 统计切换后台事件
        // The icon loop ends at its next tick, at most 500 ms later.
        messageFlag = false;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy uses the activity while the fragment is still
        // attached.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Refreshes the balance only when a user with a non-empty user id is loaded; otherwise the
     * broadcast is ignored.
     */
    class ReflashMoney extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (locauser != null && !Util.isEmpty(locauser.getUserid())) {
                getBalance();
            }
        }
    }

    @Override
    public boolean setTitleIsShow() {
        // Returns false to BaseFM's title-visibility hook for this screen.
        return false;
    }
}

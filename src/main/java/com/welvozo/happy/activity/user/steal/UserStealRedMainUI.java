/*
 * Runs the "steal energy" screen: it loads the player's stats and stamina, then on each tap of the
 * centre button fetches a list of other players and places their heads on two circles around the
 * centre. Request 3026 fills the stats panel and decides whether the rule screen must be shown
 * first. A tap starts the radar view and request 4012, whose reply is parked in `data`.
 * `UserShowRun` waits at least four seconds, then keeps polling each second until `data` or the
 * failure text in `httpMsg` appears, and only then `drawUserList` renders the round. Results from
 * the rule and steal screens come back through `onActivityResult`, which updates `agreeFlag` or
 * the tapped head's icon and click handler.
 */
package com.welvozo.happy.activity.user.steal;

import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xtitleview.TitleView;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.view.StealRedView;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 主页
 */
@ContentView(R.layout.ui_user_stealred_main)
@Route(path = "/user/UserStealRedMainUI")
public class UserStealRedMainUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.title) //标题
    TitleView title;
    @ViewInject(R.id.startIcon) //按钮
    ImageView startIcon;
    @ViewInject(R.id.centerMain) //头像容器
    FrameLayout centerMain;
    @ViewInject(R.id.ruleLin)
    LinearLayout ruleLin;
    @ViewInject(R.id.ruleTitle)
    TextView ruleTitle;
    @ViewInject(R.id.myNumber)
    TextView myNumber;
    @ViewInject(R.id.myMoney)
    TextView myMoney;
    @ViewInject(R.id.userTili)
    ProgressBar userTili;
    @ViewInject(R.id.userTiliNumber)
    TextView userTiliNumber;
    @ViewInject(R.id.userTiliJian)
    TextView userTiliJian;
    @ViewInject(R.id.stealRedView)
    StealRedView stealRedView;
    @ViewInject(R.id.message)
    TextView message;
    @ViewInject(R.id.userTiliBottom)
    TextView userTiliBottom;
    @ViewInject(R.id.userTiliAll)
    FrameLayout userTiliAll;

    /**
     * True once the server reports the rules as accepted (IS_RED_ENVELOPE == 1) or after
     * `updateAgree` flips it; while false, the start button opens the rule screen instead of
     * starting a round.
     */
    boolean agreeFlag = false;

    /**
     * Reply of request 4012, written by `loadUserList` and read by `UserShowRun`; `drawUserList`
     * sets it back to null so the next round waits for a fresh reply.
     */
    JSONObject data = null;
    /**
     * Player entries for the current round; `drawUserList` sets it, `initHeads` reads it and then
     * sets it to null.
     */
    JSONArray userDateList = null; //初始化好友
    /**
     * Head views of the last drawn round, kept so the next tap can animate them away and so steal
     * results can find a head by its tag.
     */
    List<FrameLayout> userViewList = null;
    @SelectTable(table = User.class)
    User user;

    /**
     * Stamina is stored in tenths (server value × 10), so the progress bar can step ten times per
     * unit; e.g. a maximum of 10 becomes 100.
     */
    int userTiliMax = 100;
    int userTiliIndex = 0;

    /**
     * Empty after a round that got a server reply with code 1; holds the server's message or the
     * fixed failure text otherwise, which picks between `start` and `reStart` on the next tap and
     * ends the polling in `UserShowRun`.
     */
    String httpMsg = "";

    /**
     * Rule page address from request 3026, handed to the rule screen as "url".
     */
    private String ruleUrl = "";

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this, R.color.stealred_color));
        title.findViewById(R.id.comn_title_left).setOnClickListener(this);
        title.findViewById(R.id.title_button_icon1).setOnClickListener(this);
        title.findViewById(R.id.title_button_icon2).setOnClickListener(this);
        startIcon.setOnClickListener(this);
        ruleLin.setOnClickListener(this);
        // Makes the start button as wide as the inner circle of `stealRedView` (twice its minimum
        // radius), centred, so it covers the radar centre while idle.
        FrameLayout.LayoutParams startIconParams = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, WRAP_CONTENT);
        startIconParams.gravity = Gravity.CENTER;
        startIcon.setLayoutParams(startIconParams);
        initLoadNetworkData();
    }

    /**
     * 初始化用户信息
     */
    public void initLoadNetworkData() {
        // Loads the player's stats with request 3026; nothing changes on screen unless both
        // "result" and the nested "code" equal 1.
        JSONObject params = new JSONObject();
        try {
            params.put("userid", user.getUserid());//用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(
                3026, params,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (1 == response.optInt("result")) {
                            JSONObject data = response.optJSONObject("data");
                            if (1 == data.optInt("code")) {
                                JSONObject myself = data.optJSONObject("myself");
                                ruleTitle.setText(myself.optString("roleTitle"));
                                myNumber.setText(myself.optString("cont"));
                                myMoney.setText(myself.optString("money"));
                                // Both values are scaled by 10 to match the tenths-based progress
                                // bar; e.g. sumValues 10 and PHYSICAL_VALUES 6 give max 100 and
                                // progress 60, shown as "6/10".
                                userTiliMax = myself.optInt("sumValues") * 10;
                                userTiliIndex = myself.optInt("PHYSICAL_VALUES") * 10;
                                ruleUrl = myself.optString("roleUrl");

                                userTili.setMax(userTiliMax);
                                userTili.setProgress(userTiliIndex);
                                userTiliNumber.setText((userTiliIndex / 10) + "/" + (userTiliMax / 10));
                                userTiliBottom.setText("每隔" + myself.optString("MINUTES") + "分钟加" + myself.optString("PHYSICAL_STRENGTH") + "个体力值");

                                userTiliAll.setVisibility(View.VISIBLE);
                                userTiliBottom.setVisibility(View.VISIBLE);

                                // A player who has not accepted the rules is sent straight to the
                                // rule screen with request code 1; its answer comes back through
                                // `onActivityResult`.
                                if (1 == myself.optInt("IS_RED_ENVELOPE")) {
                                    agreeFlag = true;
                                } else {
                                    agreeFlag = false;
                                    Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedRuleUI.class);
                                    intent.putExtra("agreeFlag", agreeFlag);
                                    intent.putExtra("url", ruleUrl);
                                    startActivityForResult(intent, 1);
                                    overridePendingTransition(0, 0);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Requests this round's players (4012). It only stores the reply; the drawing is left to
     * `UserShowRun`, so the round lasts at least as long as the countdown even when the reply is
     * fast.
     */
    public void loadUserList() {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", user.getUserid());//用户ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(
                null, 4012, params,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (1 == response.optInt("result")) {
                            // Parked for `UserShowRun`, which calls `drawUserList` once the
                            // countdown has run out.
                            data = response.optJSONObject("data");

                        } else {
                            // Both failure paths set the exact text that `UserShowRun` compares
                            // against, which is how the waiting loop learns to stop.
                            userDateList = new JSONArray();
                            httpMsg = "休息一下,服务器快扛不住啦";
                        }
                    }

                    @Override
                    public void onFail() {
                        userDateList = new JSONArray();
                        httpMsg = "休息一下,服务器快扛不住啦";
                    }
                });
    }

    /**
     * Applies a stored 4012 reply: it updates stamina, draws heads or shows the server message,
     * then puts the start button back into its idle state.
     */
    public void drawUserList() {
        if (1 == data.optInt("code")) {
            httpMsg = "";

            // Shows the change in stamina as a floating label before the bar moves; e.g. old index
            // 80 (8 units) and tili 5 give "-3", and old 50 with tili 7 gives "+2".
            if (userTiliIndex > (data.optInt("tili") * 10)) {
                userTiliJian.setVisibility(View.VISIBLE);
                userTiliJian.setText("-" + ((userTiliIndex / 10) - data.optInt("tili")));
                userTiliJian.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_1500));
            } else if (userTiliIndex < (data.optInt("tili") * 10)) {
                userTiliJian.setVisibility(View.VISIBLE);
                userTiliJian.setText("+" + (data.optInt("tili") - (userTiliIndex / 10)));
                userTiliJian.startAnimation(AnimationUtils.loadAnimation(this, R.anim.t_comn_bottom_to_origin_1500));
            }

            // The new stamina is stored in tenths and `userTiliRun` walks the bar toward it one
            // step every 10 ms, so a change from 80 to 50 takes 30 steps, about 300 ms.
            userDateList = data.optJSONArray("user");
            userTiliIndex = data.optInt("tili") * 10;
            handler.post(userTiliRun);
            // With players, the heads are drawn and the far-to-near animation later hides the
            // stamina label; with none, the radar is hidden and the prompt text returns.
            if (userDateList.length() > 0) {
                initHeads();
                message.setText("");
            } else {
                stealRedView.setVisibility(View.INVISIBLE);
                message.setText("点击按钮偷别人的能量");
                BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
            }
        } else {
            // Any code other than 1 ends the round with no heads; code 2 also carries the player's
            // current stamina in "userOfValues".
            userDateList = new JSONArray();
            if (2 == data.optInt("code")) {
                userTiliIndex = data.optInt("userOfValues") * 10;
            }
            stealRedView.setVisibility(View.INVISIBLE);
            message.setText("点击按钮偷别人的能量");

            // Keeping the server message in `httpMsg` makes the next tap call `reStart` instead of
            // `start` on the radar.
            httpMsg = data.optString("msg");
            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
        }
        // From here on every path restores the idle look: radar stopped, wide clickable button,
        // and `data` cleared for the next round.
        stealRedView.stop();

        FrameLayout.LayoutParams startIconParams = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, WRAP_CONTENT);
        startIconParams.gravity = Gravity.CENTER;
        startIcon.setLayoutParams(startIconParams);
        startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon_button);
        startIcon.setAdjustViewBounds(true);
        startIcon.setClickable(true);
        data = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startIcon:
                if (agreeFlag) {
                    // While searching, the button switches to the wrap-content searching icon and
                    // is made unclickable, so a second round cannot start until `drawUserList` or
                    // the failure path turns it back on.
                    FrameLayout.LayoutParams startIconParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    startIconParams.gravity = Gravity.CENTER;
                    startIcon.setLayoutParams(startIconParams);
                    startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon);
                    startIcon.setAdjustViewBounds(true);
                    startIcon.setClickable(false);
                    message.setText("正在寻找可偷能量的人");
                    stealRedView.setVisibility(View.VISIBLE);

                    // An empty `httpMsg` means the last round got a code-1 reply, so the radar
                    // starts and the old heads fly outward; after a failed round the radar is
                    // restarted instead.
                    if (Util.isEmpty(httpMsg)) {
                        stealRedView.start();
                        if (null != userViewList) {
                            for (FrameLayout item : userViewList) {
                                Animation anima = AnimationUtils.loadAnimation(this, R.anim.a_comn_near_to_far);
                                anima.setFillAfter(true);
                                anima.setFillBefore(false);
                                item.startAnimation(anima);
                            }
                        }
                    } else {
                        stealRedView.reStart();
                    }
                    // Resets the countdown: `userShowRun` then runs at 1 s, 2 s and 3 s to bring
                    // `timeLin` to 0, and checks for data at the earliest at 4 s.
                    timeLin = 3L;
                    httpMsg = "";
                    handler.postDelayed(userShowRun, 1000);
                    loadUserList();
                } else {
                    // Without accepted rules the tap opens the rule screen (request 1) instead of
                    // searching.
                    Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedRuleUI.class);
                    intent.putExtra("agreeFlag", agreeFlag);
                    intent.putExtra("url", ruleUrl);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(0, 0);
                }
                break;
            case R.id.ruleLin:
                Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedRuleUI.class);
                intent.putExtra("agreeFlag", agreeFlag);
                intent.putExtra("url", ruleUrl);
                startActivityForResult(intent, 1);
                overridePendingTransition(0, 0);
                break;
            //标题栏点击事件 返回
            case R.id.comn_title_left:
                finish();
                break;
            case R.id.title_button_icon1:
                Intent intent1 = new Intent(UserStealRedMainUI.this, UserStealRedListUI.class);
                intent1.putExtra("userId", user.getUserid());
                startActivity(intent1);
                break;
            case R.id.title_button_icon2:
                Intent intent2 = new Intent(UserStealRedMainUI.this, UserStealRedShareUI.class);
                intent2.putExtra("userId", user.getUserid());
                intent2.putExtra("content", "分分钟偷到好友" + myNumber.getText().toString() + "个能量,共计" + myMoney.getText().toString() + "元");
                startActivity(intent2);
                break;
        }
    }


    /**
     * Branches on `resultCode`, not `requestCode`: 1 and 2 carry the rule screen's agree state, 3
     * carries the outcome of a steal attempt.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 1:
                // The server is asked to change the stored state only when the rule screen's
                // answer differs from the current flag, because `updateAgree` toggles rather than
                // sets.
                if (agreeFlag != data.getBooleanExtra("agreeFlag", false)) {
                    updateAgree();
                }
                break;
            case 2:
                if (agreeFlag != data.getBooleanExtra("agreeFlag", false)) {
                    updateAgree();
                }
                break;
            case 3:
                // Re-enables head taps, which the head click handler switched off before opening
                // the steal screen.
                flag = true;
                switch (data.getIntExtra("code", 0)) {
                    case 1:
                        // The head is found by its tag, which `initHeads` set to the target's
                        // userid; code 1 marks it as already stolen, and code 2 below marks it as
                        // emptied by someone else.
                        for (final FrameLayout item : userViewList) {
                            if (item.getTag().toString().equals(data.getStringExtra("peopleId"))) {
                                ((ImageView) item.findViewById(R.id.headRed)).setImageResource(R.mipmap.view_user_stealred_main_head_2);
                                // Replaces the head's handler so later taps only show a toast and
                                // never reopen the steal screen.
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int code = getIntent().getIntExtra("code", 0);
                                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "已经偷取过啦~不能再偷啦~").show();
                                    }
                                });
                            }
                        }
                        break;
                    case 2:
                        for (final FrameLayout item : userViewList) {
                            if (item.getTag().toString().equals(data.getStringExtra("peopleId"))) {
                                ((ImageView) item.findViewById(R.id.headRed)).setImageResource(R.mipmap.view_user_stealred_main_head_1);
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        int code = getIntent().getIntExtra("code", 0);
                                        BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "来晚了,TA的能量被偷走了").show();
                                    }
                                });
                            }
                        }
                        break;
                }
                break;
        }
    }

    /**
     * 更新用户状态
     */
    public void updateAgree() {
        // Request 4010 carries only the user id; on a reply with code 1 the local flag is
        // inverted, and any reply with result 1 shows the server message.
        JSONObject params = new JSONObject();
        try {
            params.put("userid", user.getUserid());//用户id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(
                UserStealRedMainUI.this, 4010, params,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (1 == response.optInt("result")) {
                            JSONObject data = response.optJSONObject("data");
                            if (1 == data.optInt("code")) {
                                agreeFlag = !agreeFlag;
                            }
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, data.optString("msg")).show();
                        }
                    }
                });
    }

    /**
     * Rebuilds the ring of heads from `userDateList`: positions come from `getDoubleRound`, and
     * each head gets a tag, an avatar, a name, a status icon, an entry animation and a click
     * handler.
     */
    public void initHeads() {
        List<Point> points = getHeadsPosition(userDateList.length());
        userViewList = new ArrayList<FrameLayout>(userDateList.length());
        // Old heads are removed first so only the current round's players stay in the container.
        centerMain.removeAllViews();
        for (int i = 0; i < userDateList.length(); i++) {
            FrameLayout item = (FrameLayout) getLayoutInflater().inflate(R.layout.view_user_stealred_main_head, null);
            // Each head is 65×60 dp, and the margins subtract half of each size so the head's
            // centre sits on the computed point.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Util.dip2px(this, 65), Util.dip2px(this, 60));
            params.leftMargin = points.get(i).x - Util.dip2px(this, 65) / 2;
            params.topMargin = points.get(i).y - Util.dip2px(this, 60) / 2;
            item.setLayoutParams(params);

            final JSONObject model = userDateList.optJSONObject(i);
            // The userid tag is what `onActivityResult` matches against the returned "peopleId".
            item.setTag(model.optString("userid"));
            //初始化头像
            BaseImage.getInstance().load(
                    model.optString("HEAD"), ((SimpleDraweeView) item.findViewById(R.id.headIcon))
            );
            //初始化昵称
            if (Util.isEmpty(model.optString("NICKNAME"))) {
                ((TextView) item.findViewById(R.id.headName)).setText("暂无");
            } else {
                ((TextView) item.findViewById(R.id.headName)).setText(model.optString("NICKNAME"));
            }
            // Status icon: balance 0 or below gives head_1 (nothing left), steaState 0 gives
            // head_3 (can be stolen), anything else gives head_2 (already stolen).
            ImageView status = ((ImageView) item.findViewById(R.id.headRed));
            if (model.optInt("balance") <= 0) {
                status.setImageResource(R.mipmap.view_user_stealred_main_head_1);
            } else {
                //0为没有偷取过别人的能量,可进行偷取,1为偷取过别人的能量
                if (model.optInt("steaState") == 0) {
                    status.setImageResource(R.mipmap.view_user_stealred_main_head_3);
                } else {
                    status.setImageResource(R.mipmap.view_user_stealred_main_head_2);
                }
            }

            Animation anima = AnimationUtils.loadAnimation(this, R.anim.a_comn_far_to_near);
            anima.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The stamina change label set in `drawUserList` is hidden when a head
                    // finishes flying in.
                    userTiliJian.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            item.startAnimation(anima);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `flag` lets only one head at a time open the steal screen; it is set back to
                    // true on every path that shows a toast, and by result 3 when the steal screen
                    // returns.
                    if (flag) {
                        flag = false;
                        if (model.optInt("balance") <= 0) {
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "来晚了,TA的能量被偷走了").show();
                            flag = true;
                        } else {
                            //0为没有偷取过别人的能量,可进行偷取,1为偷取过别人的能量
                            if (model.optInt("steaState") == 0) {
                                Intent intent = new Intent(UserStealRedMainUI.this, UserStealRedStealInUI.class);
                                intent.putExtra("headIcon", model.optString("HEAD"));
                                intent.putExtra("headName", model.optString("NICKNAME"));
                                intent.putExtra("userid", user.getUserid());
                                intent.putExtra("peopleId", model.optString("userid"));
                                // Request code 3; the steal screen's result code 3 with "code" and
                                // "peopleId" updates this head in `onActivityResult`.
                                startActivityForResult(intent, 3);
                                overridePendingTransition(0, 0);
                            } else {
                                BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, "已经偷取过啦~不能再偷啦~").show();
                                flag = true;
                            }
                        }
                    }
                }
            });
            userViewList.add(item);

            centerMain.addView(item);
        }
        // Clears the list once drawn, so it is only read after `drawUserList` sets it again.
        userDateList = null;
    }

    /**
     * Every layout currently uses the two-circle arrangement.
     */
    public List<Point> getHeadsPosition(int number) {

        return getDoubleRound(number);
    }


    /**
     * 获取二重圆的坐标点
     *
     * @param number
     * @return
     */
    public List<Point> getDoubleRound(int number) {
        List<Point> rs = new ArrayList<Point>(number);
        // Centre of the radar view; the computed points are relative to it, and the same
        // coordinates are used as margins inside `centerMain`.
        Point p = new Point(stealRedView.getWidth() / 2, stealRedView.getHeight() / 2);

        // Inner circle sits at 40% of the gap between the radar's minimum and maximum radius, and
        // the outer one at the maximum radius.
        double offset = stealRedView.getMaxRadius() - stealRedView.getMinRadius();
        double r1 = stealRedView.getMinRadius() + ((offset / 10d) * 4);
        // Half the heads (at least one) go on the inner circle and the rest on the outer; e.g. 5
        // gives 2 and 3, and 1 gives 1 and 0.
        int n1 = number / 2;

        if (n1 == 0) {
            n1 = 1;
        }
        rs.addAll(getRandomPoint(p, r1, n1, Util.dip2px(this, 60) / 2));

        double r2 = stealRedView.getMinRadius() + ((offset / 10d) * 10);
        int n2 = number - n1;
        rs.addAll(getRandomPoint(p, r2, n2, Util.dip2px(this, 60) / 2));

        return rs;
    }

    /**
     * 获取圆周上随机的点
     *
     * @param p      圆心
     * @param radius 半径
     * @param number 总个数
     * @param other  误差值
     * @return
     */
    public List<Point> getRandomPoint(Point p, double radius, int number, int other) {
        // Spreads points across the circle's diameter: one random x per equal slice, y taken from
        // the circle equation, with alternate points mirrored above the centre so heads fall on
        // both halves.
        List<Point> rs = new ArrayList<Point>(number);
        // Slice width along the diameter; e.g. radius 100 and 4 points give 50.
        int distance = (int) (radius * 2 / number);
        Random ran = new Random();
        // Picks at random whether even or odd indices are flipped to the upper half, so the
        // pattern changes between rounds.
        int isInverse = ran.nextInt(2);
        for (int i = 0; i < number; i++) {
            Point point = new Point();
            // x ends up 1 to `distance` pixels into slice i, measured from the circle's left edge;
            // e.g. i = 1, a random 20 and distance 50 give p.x - 30.
            point.x = ran.nextInt(distance) + 1;
            point.x = i * distance + point.x;
            point.x = (int) (p.x - radius + point.x);
            // Lower half of the circle: with radius 100 and x 30 left of the centre, y = p.y +
            // sqrt(10000 - 900), about p.y + 95.
            point.y = (int) ((Math.sqrt(radius * radius - Math.pow(point.x - p.x, 2))) + p.y);

            // Mirroring uses y - 2(y - p.y) = 2·p.y - y, which moves a point to the same height
            // above the centre.
            if (isInverse == 0) {
                if (i % 2 == 0) {
                    point.y = point.y - ((point.y - p.y) * 2);
                }
            } else {
                if (i % 2 == 1) {
                    point.y = point.y - ((point.y - p.y) * 2);
                }
            }

            rs.add(point);
        }

        return rs;
    }

    /**
     * Drives both the search countdown and the stamina bar animation by posting runnables back
     * onto the looper of the thread that built the activity.
     */
    Handler handler = new Handler() {
    };

    UserShowRun userShowRun = new UserShowRun();

    boolean timerFlag = true;

    @Override
    protected void onDestroy() {
        // Stops `UserShowRun` from scheduling itself again once the screen is gone.
        timerFlag = false;
        super.onDestroy();
    }

    /**
     * Remaining one-second ticks before the search result may be shown; reset to 3 by each start
     * tap.
     */
    long timeLin = 3;

    /**
     * Counts `timeLin` down once per second, then draws the round if `data` has arrived, resets
     * the screen if `loadUserList` set the failure text, or otherwise checks again a second later.
     */
    class UserShowRun implements Runnable {
        @Override
        public void run() {
            if (timerFlag) {
                if (timeLin > 0) {
                    timeLin--;
                    handler.postDelayed(userShowRun, 1000);
                } else {
                    if (null != data) {
                        drawUserList();
                    } else {
                        // Only the exact failure text from `loadUserList` ends the wait without
                        // data; this path puts the button and radar back into their idle state
                        // like `drawUserList` does.
                        if (httpMsg.equals("休息一下,服务器快扛不住啦")) {
                            stealRedView.stop();
                            FrameLayout.LayoutParams startIconParams = new FrameLayout.LayoutParams(stealRedView.getMinRadius() * 2, WRAP_CONTENT);
                            startIconParams.gravity = Gravity.CENTER;
                            startIcon.setLayoutParams(startIconParams);
                            startIcon.setImageResource(R.mipmap.ui_user_stealred_main_center_icon_button);
                            startIcon.setAdjustViewBounds(true);
                            startIcon.setClickable(true);
                            stealRedView.setVisibility(View.INVISIBLE);
                            message.setText("点击按钮偷别人的能量");
                            BaseToast.getInstance().setView(R.layout.base_view_toast_yllow).setMsg(R.id.content, httpMsg).show();
                        } else {
                            // The reply has not arrived yet, so the check repeats every second.
                            handler.postDelayed(userShowRun, 1000);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the stamina bar one tenth per 10 ms toward `userTiliIndex`, in either direction, and
     * updates the "current/max" text only once the bar has reached it.
     */
    class UserTiliRun implements Runnable {
        @Override
        public void run() {
            if (userTili.getProgress() < userTiliIndex) {
                userTili.setProgress(userTili.getProgress() + 1);
                handler.postDelayed(userTiliRun, 10);
            } else if (userTili.getProgress() > userTiliIndex) {
                userTili.setProgress(userTili.getProgress() - 1);
                handler.postDelayed(userTiliRun, 10);
            } else {
                // Dividing by 10 turns the tenths back into whole units; e.g. 70 and 100 display
                // as "7/10".
                userTiliNumber.setText((userTiliIndex / 10) + "/" + (userTiliMax / 10));
            }
        }
    }

    UserTiliRun userTiliRun = new UserTiliRun();

    /**
     * Head-tap guard; see the head click handler in `initHeads`.
     */
    boolean flag = true;
}

/*
 * Shows cumulative earnings for either the "online" or the "outline" mode. onCreateBase shows the
 * loading state, sets the title and calls loadData. loadData posts the user id and the current
 * mode to endpoint 3070, then fills the monthly, today and yesterday figures from the response.
 * The two mode tabs change the shared type field, swap their colours and reload, while the other
 * taps route to detail, transfer and withdrawal screens.
 */
package com.welvozo.happy.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import org.json.JSONException;
import org.json.JSONObject;

//我的收益
@ContentView(R.layout.ui_mine_ljsy)
@Route(path = "/mine/MineLjsyUI")
public class MineLjsyUI extends BaseUI {

    /**
     * loadData reads this user without a null check, so it must be set before onCreateBase calls
     * loadData.
     */
    @SelectTable(table = User.class)
    User user;
    /**
     * Sent as "way" in every request. It starts as "online" and only the two tab handlers change
     * it.
     */
    String type = "online";

    @Override
    protected void onCreateBase() {
        showLoding();
        getTitleView().setContent("累计收益");
        loadData();
    }

    @OnClick(R.id.online)
    public void onlineClick(View v) {
        type = "online";
        // The tapped tab turns blue and the other turns yellow. A tap on the tab already selected
        // still reloads.
        v.setBackgroundColor(Color.parseColor("#3B89f5"));
        findViewById(R.id.outline).setBackgroundColor(Color.parseColor("#ffc600"));
        loadData();
    }

    @OnClick(R.id.outline)
    public void outlineClick(View v) {
        type = "outline";
        v.setBackgroundColor(Color.parseColor("#3B89f5"));
        findViewById(R.id.online).setBackgroundColor(Color.parseColor("#ffc600"));
        loadData();
    }

    @OnClick(R.id.itemInfo)
    public void itemInfoClick(View v) {

        Bundle bundle = new Bundle();
        bundle.putString("title", "消费佣金明细");
        bundle.putInt("port", 3066);
        bundle.putString("type", "balance");
        bundle.putInt("icon", R.mipmap.ui_mine_ljxf);
        // "money" is passed on from this activity's own launch intent, and is null if the launcher
        // gave none.
        bundle.putString("money", getIntent().getStringExtra("money"));
        ARouter.getInstance().build("/mine/MineBalanceRUI").with(bundle).navigation();

    }

    @OnClick(R.id.itemSqrzsc)
    public void itemSqrzscClick(View v) {
        ARouter.getInstance().build("/user/UserChangeMoneyLUI").navigation();

    }

    @OnClick(R.id.button)
    public void buttonClick(View v) {
        ARouter.getInstance().build("/user/UserChangeMoneyUI").navigation();

    }

    /**
     * A positive inner "code" counts as success here. Otherwise the inner or outer "msg" is shown
     * in an alert.
     */
    public void loadData() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", user.getUserid());
            object.put("way", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3070, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if ("1".equals(object.optString("result"))) {
                    JSONObject object1 = object.optJSONObject("data");
                    if (object1.optInt("code") > 0) {
                        JSONObject object2 = object1.optJSONObject("data");

                        JSONObject object3 = object2.optJSONObject("monthCensus");
                        ((TextView) findViewById(R.id.sum_money)).setText((Util.doubleFormat(object3.optString("totalCommon", "0.00"))));//总佣金.
                        ((TextView) findViewById(R.id.end_money)).setText(("¥" + Util.doubleFormat(object3.optString("lastMonthMent", "0.00"))));//上月结算
                        ((TextView) findViewById(R.id.budget_money)).setText(("¥" + Util.doubleFormat(object3.optString("thisMonth", "0.00"))));//预计结算
                        ((TextView) findViewById(R.id.what_money)).setText(("¥" + Util.doubleFormat(object3.optString("lastMonth", "0.00"))));//而且月佣金

                        JSONObject object4 = object2.optJSONObject("today");
                        ((TextView) findViewById(R.id.today_num)).setText(object4.optString("count", "0"));//今日物品
                        ((TextView) findViewById(R.id.today_budget)).setText(("¥" + Util.doubleFormat(object4.optString("total", "0.00"))));//今日预计,
                        ((TextView) findViewById(R.id.today_share)).setText(("¥" + Util.doubleFormat(object4.optString("share_money", "0.00"))));//今日分享

                        JSONObject object5 = object2.optJSONObject("yestDay");
                        ((TextView) findViewById(R.id.yestoday_num)).setText(object5.optString("count", "0"));//昨日.
                        ((TextView) findViewById(R.id.yestoday_budget)).setText(("¥" + Util.doubleFormat(object5.optString("total", "0.00"))));//昨日预估
                        ((TextView) findViewById(R.id.yestoday_share)).setText(("¥" + Util.doubleFormat(object5.optString("share_money", "0.00"))));//昨日分享
                    } else {
                        alert(object1.optString("msg"));
                    }
                } else {
                    alert(object.optString("msg"));
                }
                // Reached for every parsed response, success or alert, so the loading state always
                // ends.
                dismissLoding();
            }

            @Override
            public void onFail() {
                // When the request fails, the failure state replaces the loading state and no
                // figures change.
                showLodingFail();
            }
        });
    }
}

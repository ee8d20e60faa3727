/*
 * Shows the signed-in user's earnings: per-source amounts, today and yesterday, and a line chart
 * of daily figures. initView first draws whatever ProfitMgr has cached, but only when both the
 * Profit and the seven-day list are present. It then calls updData, which asks the server for
 * fresh numbers. A successful reply rebuilds both objects, stores them back through ProfitMgr and
 * redraws through initData. A rejected or failed reply switches the loading state to its failure
 * view.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.Profit;
import com.welvozo.comn.model.Profit7Day;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.ProfitMgr;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.widget.xwebview.XWebViewUserProfitActivity;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收益
 */
@Route(path = "/user/UserProfitUI")
public class UserProfitUI extends BaseUI {

    /**
     * lv1, lv2, lv3 and sumMoney are written only from a live server reply and are not rebuilt
     * from the cache, so they stay as laid out until updData succeeds.
     */
    private TextView today, yeaterday, sumMoney, lv1, lv2, lv3;
    private TextView EARN_1, EARN_2, EARN_3, EARN_4, EARN_5, EARN_6, EARN_8, EARN_9, INVITE_MONEY;

    /**
     * Read once in onCreateBase before initView; updData sends no request when it is null.
     */
    private User user;

    private ProfitMgr pm = new ProfitMgr();

    /**
     * Filled from the ProfitMgr cache in initView, then replaced by updData; initData reads it
     * without a null check.
     */
    private Profit profit = null;

    /**
     * Chart points in list order; updData replaces the whole list, never appends to it.
     */
    private List<Profit7Day> list = null;

    private ScrollView scrollView;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_profit);

        getTitleView().setContent("当前收益");
        getTitleView().setRightContent("明细");

        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserProfitUI.this, UserProfitInfoLUI.class);
                startActivity(i);
            }
        });

        // The loading state started here is ended by dismissLoding or showLodingFail inside
        // updData's callback.
        showLoding();
        user = new UserMgr().get();
        initView();
    }

    public void initView() {
        today = (TextView) findViewById(R.id.main_user_today);
        yeaterday = (TextView) findViewById(R.id.main_user_yesterday);
        sumMoney = (TextView) findViewById(R.id.main_user_summoney);
        lv1 = (TextView) findViewById(R.id.lv1);
        lv2 = (TextView) findViewById(R.id.lv2);
        lv3 = (TextView) findViewById(R.id.lv3);
        EARN_1 = (TextView) findViewById(R.id.EARN_1);
        EARN_2 = (TextView) findViewById(R.id.EARN_2);
        EARN_3 = (TextView) findViewById(R.id.EARN_3);
        EARN_4 = (TextView) findViewById(R.id.EARN_4);
        EARN_5 = (TextView) findViewById(R.id.EARN_5);
        EARN_6 = (TextView) findViewById(R.id.EARN_6);
        EARN_8 = (TextView) findViewById(R.id.EARN_8);
        EARN_9 = (TextView) findViewById(R.id.EARN_9);
        INVITE_MONEY = (TextView) findViewById(R.id.INVITE_MONEY);

        profit = pm.get();
        list = pm.get7Day();
        // initData dereferences both objects, so an empty cache skips drawing and leaves the
        // screen to the network reply.
        if (profit != null && list != null) {
            initData();
        }
        // Runs even after drawing the cache, so cached figures show at once and are then
        // overwritten.
        updData();
    }

    //对uI赋值
    public void initData() {
        today.setText(profit.getToday() + "");
        yeaterday.setText(profit.getYesterday() + "");

        // The EARN values are stored as strings built from doubles, so an amount of 12.5 shows as
        // "+12.5" and a missing one as "+0.0".
        EARN_1.setText("+" + profit.getEARN_1());
        EARN_2.setText("+" + profit.getEARN_2());
        EARN_3.setText("+" + profit.getEARN_3());
        EARN_4.setText("+" + profit.getEARN_4());
        EARN_5.setText("+" + profit.getEARN_5());
        EARN_6.setText("+" + profit.getEARN_6());
        EARN_8.setText("+" + profit.getEARN_8());
        EARN_9.setText("+" + profit.getEARN_9());
        INVITE_MONEY.setText("+" + profit.getINVITE_MONEY());

        // Every call builds a new LineChartData and sets it on the same view, so a refresh
        // replaces the cached chart rather than adding a second line.
        LineChartView chartTop = (LineChartView) findViewById(R.id.chart);
        List<PointValue> mPointValues = new ArrayList<PointValue>();   //折线的点
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>();    //X轴的标注

        for (int i = 0; i < list.size(); i++) {   //添加点
            // The x value is the list index, so seven entries land on x = 0..6; Ynum is turned
            // into a float through its string form.
            mPointValues.add(new PointValue(i, Float.parseFloat(list.get(i).getYnum() + "")));
        }
        for (int i = 0; i < list.size(); i++) {
            // Labels share the point indexes, so label i sits under point i; setMaxLabelChars
            // below sizes the axis for labels up to 7 characters.
            mAxisXValues.add(new AxisValue(i).setLabel(list.get(i).getXtime()));  //标注X轴数据
        }

        Line line = new Line(mPointValues).setColor(Color.RED).setCubic(false);//折线的颜色 是否平滑曲线
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        LineChartData data = new LineChartData();//用线设置数据
        data.setLines(lines);

        Axis x = new Axis(); //设置x轴
        x.setHasTiltedLabels(true);
        x.setName("近7天收益");  //设置轴的名字
        x.setMaxLabelChars(7);  //标签最大字符数
        x.setValues(mAxisXValues);
        data.setAxisXBottom(x); // data x轴

        Axis y = new Axis(); //设置y轴
        y.setMaxLabelChars(7);
        data.setAxisYLeft(y); //data y轴

        // Zoom and container scrolling are horizontal only, so dragging sideways moves the chart
        // while vertical drags still reach the enclosing scroll view.
        chartTop.setInteractive(true);
        chartTop.setZoomType(ZoomType.HORIZONTAL);
        chartTop.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        chartTop.setLineChartData(data);
        chartTop.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the USERID with request 1005, and only "1" in result counts as success. Building the
     * JSON can throw only on a bad value, so the request is sent even then.
     */
    public void updData() {
        if (user != null) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("USERID", user.getUserid());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(1005, obj, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        if ("1".equals(obj.optString("result"))) {
                            JSONObject jso = obj.getJSONObject("data");
                            profit = new Profit();
                            profit.setUserid("1");
                            // optDouble with no fallback gives NaN when TODAY or YESTERDAY is
                            // absent; the EARN fields below fall back to 0 instead.
                            profit.setToday(jso.optDouble("TODAY"));
                            profit.setYesterday(jso.optDouble("YESTERDAY"));

                            profit.setEARN_1(jso.optDouble("EARN_1", 0) + "");
                            profit.setEARN_2(jso.optDouble("EARN_2", 0) + "");
                            profit.setEARN_3(jso.optDouble("EARN_3", 0) + "");
                            profit.setEARN_4(jso.optDouble("EARN_4", 0) + "");
                            profit.setEARN_5(jso.optDouble("EARN_5", 0) + "");
                            profit.setEARN_6(jso.optDouble("EARN_6", 0) + "");
                            profit.setEARN_8(jso.optDouble("EARN_8", 0) + "");
                            profit.setEARN_9(jso.optDouble("EARN_9", 0) + "");
                            profit.setINVITE_MONEY(jso.optDouble("INVITE_MONEY", 0) + "");

                            // These four totals go straight to the views and are not part of the
                            // saved Profit.
                            lv1.setText("+" + jso.optDouble("EARN_F1", 0));
                            lv2.setText("+" + jso.optDouble("EARN_F2", 0));
                            lv3.setText("+" + jso.optDouble("EARN_F3", 0));
                            sumMoney.setText(jso.optDouble("EARN_0", 0) + "");
                            list = new ArrayList<Profit7Day>();
                            // getJSONArray throws when sevenDays is missing, and the catch below
                            // turns that into the failure view.
                            JSONArray arr = jso.getJSONArray("sevenDays");
                            // Saved seven-day rows are wiped before the loop so the new set is not
                            // mixed with the old one.
                            pm.clean7Day();

                            for (int i = 0; i < arr.length(); i++) {
                                Profit7Day p = new Profit7Day();
                                p.setXtime(arr.optJSONObject(i).optString("time"));
                                p.setYnum(arr.optJSONObject(i).optDouble("num"));
                                // Each row is saved as it is built, and also kept in list for the
                                // chart.
                                p.save();
                                list.add(p);
                            }
                            // Redraw first, then save profit and clear the loading state, so the
                            // cache matches what is on screen.
                            initData();
                            pm.save(profit);
                            dismissLoding();
                        } else {
                            showLodingFail();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showLodingFail();
                    }
                }

                @Override
                public void onFail() {
                    showLodingFail();
                }
            });
        }
    }

    /**
     * Opens the web page activity with a fixed page address passed in the url extra.
     */
    public void addProfit(View v) {
        Intent i = new Intent(UserProfitUI.this, XWebViewUserProfitActivity.class);
        i.putExtra("url", "http://mall.example/static/phoneweb/tssy/tgsy.html");
        startActivity(i);
    }
}

/*
 * Shows an ad's spending totals, swipe and click counts, and a line chart of daily clicks for the
 * ad id stored under "AnalysisAdid". onCreate reads that id, then initView draws whatever
 * ProfitMgrAd returns at once and calls updData. updData requests query 1052 and, when the result
 * is "1", rebuilds profit and list from the response, redraws through initData and hands the new
 * values back to ProfitMgrAd. profit and list are the state that the network callback and initData
 * share.
 */
package com.welvozo.happy.activity.client;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.comn.model.Profit7DayAd;
import com.welvozo.comn.model.ProfitAd;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.manager.ProfitMgrAd;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 广告分析1
 * 
 * */
public class ClientAdAnalysis1UI extends Activity {

	private TextView EARN_1;
	private TextView EARN_2;
	private TextView EARN_3;
	private TextView EARN_4;
	private TextView next;
	private TextView sumclick;
	private ProfitMgrAd pm = new ProfitMgrAd();
	private String adid;
	/**
	 * Stays null until ProfitMgrAd or the 1052 response fills it; initData needs both this and
	 * list to be non-null.
	 */
	private ProfitAd profit = null;
	private List<Profit7DayAd> list = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_client_analysis1);
		MapUtil m = new MapUtilMgr().get("AnalysisAdid");
		adid = m.getVal();
		initView();
	}

	public void initView() {
		EARN_1 = (TextView) findViewById(R.id.EARN_1);
		EARN_2 = (TextView) findViewById(R.id.EARN_2);
		EARN_3 = (TextView) findViewById(R.id.EARN_3);
		EARN_4 = (TextView) findViewById(R.id.EARN_4);
		next = (TextView) findViewById(R.id.next);
		sumclick = (TextView) findViewById(R.id.sumclick);
		profit = pm.get();
		list = pm.get7Day();
		// This guard is needed because initData dereferences both; when either is null the screen
		// stays blank until the network reply redraws it.
		if(profit!=null&&list!=null){
			initData();
		}
		updData();
		// Fades the next hint from invisible to opaque over 1.5 s and then back, endlessly, so one
		// full pulse takes 3 s.
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(1500);
		aa.setRepeatMode(Animation.REVERSE);
		aa.setRepeatCount(Animation.INFINITE);
		next.startAnimation(aa);
	}
	
	public void initData(){
		EARN_1.setText("预投放金额:" + profit.getPredictmoney());
		EARN_2.setText("已投放金额:" + profit.getAleradynumey());
		EARN_3.setText("左滑总数:" + profit.getLeftnum());
		EARN_4.setText("右滑总数:" + profit.getRightnum());
		sumclick.setText(profit.getClicknum() + "次");
		LineChartView lineChart = (LineChartView) findViewById(R.id.chart);
        List<PointValue> mPointValues = new ArrayList<PointValue>();
        List<AxisValue> mAxisXValues = new ArrayList<AxisValue>(); 
        for (int i = 0; i < this.list.size(); i++) {
            // x is the list position, so seven entries give points at x = 0 to 6 with each day's
            // label on the matching axis value; the y count goes through a string to become a
            // float.
            mPointValues.add(new PointValue(i, Float.parseFloat(this.list.get(i).getYnum()+"")));
            mAxisXValues.add(new AxisValue(i).setLabel(this.list.get(i).getXtime()));
        }
        Line line = new Line(mPointValues).setColor(Color.RED).setCubic(true);
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        LineChartData data = new LineChartData();
        data.setLines(lines);
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setName("近7天点击率");
        axisX.setMaxLabelChars(7);
        axisX.setValues(mAxisXValues);
        axisX.setTextSize(12);
        data.setAxisXBottom(axisX);
        Axis axisY = new Axis();
        axisY.setMaxLabelChars(4);  
        data.setAxisYLeft(axisY);  
        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);
	}
	
	public void updData()	{
		JSONObject json = new JSONObject();
		try {
			json.put("ADID",adid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1052, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					// Any other result only logs a warning and leaves the current chart as drawn.
					if ("1".equals(json.optString("result"))) {
						json = json.getJSONObject("data");
						profit = new ProfitAd();
						profit.setAdid(adid);
						// optDouble gives NaN and optInt gives 0 for a missing key, so absent
						// fields show as NaN or 0 rather than aborting the update.
						profit.setPredictmoney(json.optDouble("PREDICTMONEY"));
						profit.setAleradynumey(json.optDouble("ALERADYNUMEY"));
						profit.setLeftnum(json.optInt("LEFTNUM"));
						profit.setRightnum(json.optInt("RIGHTNUM"));
						profit.setClicknum(json.optInt("COUNT"));
						list = new ArrayList<Profit7DayAd>();
						// A missing nested array throws JSONException, which is caught below;
						// profit and list are already replaced by then, but nothing is redrawn or
						// saved.
						JSONArray jArray = json.getJSONArray("data");
						// clean7Day runs once, before the loop saves each new row with its own
						// save call.
						pm.clean7Day();
						for (int i = 0; i < jArray.length(); i++) {
							Profit7DayAd l = new Profit7DayAd();
							l.setXtime(jArray.optJSONObject(i).optString("CLICK_DAY"));
							l.setYnum(jArray.optJSONObject(i).optInt("CLICK_NUMBER"));
							l.save();
							list.add(l);
						}
						initData();
						pm.save(profit);
					} else {
						Log.w("xysh", "从服务器下载任务出错");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}

/*
 * Shows a pie chart of one audience breakdown for the ad id stored under "AnalysisAdid", one month
 * at a time. calendar holds the selected month, and name and val hold the breakdown's display name
 * and type code. The left and right labels step calendar back or forward by a month. The Reflash
 * receiver swaps name and val when a matching broadcast arrives. Each change ends in updData,
 * which posts query 1053 with the ad id, type and month and, when the result is "1", rebuilds list
 * and redraws through initData.
 */
package com.welvozo.happy.activity.client;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.comn.model.Profit7DayAd;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.MapUtilMgr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 広告分析2
 * 
 * */
public class ClientAdAnalysis2UI extends Activity {

	private Calendar calendar = Calendar.getInstance();
	private PieChartView chart;
	/**
	 * Defaults to the sex breakdown; Reflash replaces both this and val with the broadcast extras.
	 */
	private String name = "性别";
	private String val = "SEX";
	private String adid;
	TextView tv_left;
	TextView tv_right;
	private List<Profit7DayAd> list = new ArrayList<Profit7DayAd>();
	private PieChartData data;
	private BroadcastReceiver receiver;
	private String initmoth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_client_analysis2);
		MapUtil m = new MapUtilMgr().get("AnalysisAdid");
		adid = m.getVal();
		initView();
		// Listens for the action that ClientAdAnalysisGUI broadcasts from its type picker;
		// onDestroy unregisters it.
		receiver = new Reflash();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.adbao.adanalysis");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(receiver, filter);
	}

	public void initView() {
		chart = (PieChartView) findViewById(R.id.chart);
		tv_left = (TextView) findViewById(R.id.left);
		tv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calendar rolls the year as well, so stepping back from January lands on December
				// of the previous year, and the request month follows.
				calendar.add(Calendar.MONTH, -1);
				setTime();
				updData();
			}
		});
		tv_right = (TextView) findViewById(R.id.right);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.add(Calendar.MONTH, +1);
				setTime();
				updData();
			}
		});
		setTime();
	}

	public void setTime() {
		// Calendar months are 0-based, hence the +1. The labels name the neighbouring months with
		// wrap-around: for m = 1 the left reads 12月 and the right 2月; for m = 12 the left reads
		// 11月 and the right 1月.
		int m = calendar.get(Calendar.MONTH) + 1;
		if (m == 1) {
			tv_left.setText("12月");
			tv_right.setText(m + 1 + "月");
		} else if (m == 12) {
			tv_right.setText("1月");
			tv_left.setText(m - 1 + "月");
		} else {
			tv_right.setText(m + 1 + "月");
			tv_left.setText(m - 1 + "月");
		}
		updData();
	}

	public void initData() {
		List<SliceValue> chartData = new ArrayList<SliceValue>();
		for (int i = 0; i < list.size(); i++) {
			// Each row becomes one slice sized by its count and labelled "label,count", with a
			// colour from ChartUtils.pickColor.
			SliceValue sliceValue = new SliceValue(list.get(i).getYnum(), ChartUtils.pickColor());
			sliceValue.setLabel(list.get(i).getXtime() + "," + list.get(i).getYnum());
			chartData.add(sliceValue);
		}
		data = new PieChartData(chartData);
		data.setHasLabels(true);
		data.setHasLabelsOnlyForSelected(false);
		data.setHasLabelsOutside(true);
		data.setHasCenterCircle(true);
		// With no rows, the centre shows a no-data message instead of the breakdown name.
		if (list.size() == 0) {
			SliceValue sliceValue = new SliceValue(0, ChartUtils.pickColor());
			sliceValue.setLabel("");
			chartData.add(sliceValue);
			data.setCenterText1("暂无数据");
		} else {
			data.setCenterText1(name);
		}

		// 设置中间文字的字号
		data.setCenterText1FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
				(int) getResources().getDimension(R.dimen.sp_24)));
		// The second centre line shows the selected month as two digits followed by 月.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月");
		data.setCenterText2(sdf.format(calendar.getTime()));
		data.setCenterText2FontSize(ChartUtils.px2sp(getResources().getDisplayMetrics().scaledDensity,
				(int) getResources().getDimension(R.dimen.pie_chart_text2_size)));

		chart.setPieChartData(data);
	}

	public void updData() {
		JSONObject json = new JSONObject();
		// MONTH is sent as the year and the two-digit month of calendar, joined by a hyphen.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String month = sdf.format(calendar.getTime());
		try {
			json.put("ADID", adid);
			json.put("DICTIONARY_TYPE", val);
			json.put("MONTH", month);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(1053, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {
				try {

					if ("1".equals(json.optString("result"))) {
						// A failed result, or a missing data object or array, skips initData, so
						// the chart already on screen stays.
						list = new ArrayList<Profit7DayAd>();
						json = json.getJSONObject("data");
						JSONArray jArray = json.getJSONArray("data");
						for (int i = 0; i < jArray.length(); i++) {
							Profit7DayAd l = new Profit7DayAd();
							l.setXtime(jArray.optJSONObject(i).optString("LABEL"));
							l.setYnum(jArray.optJSONObject(i).optInt("NUM"));
							list.add(l);
						}
						initData();
					} else {
						Log.w("xysh", "从服务器下载任务出错");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class Reflash extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects both extras, which the picker in ClientAdAnalysisGUI puts on its broadcast;
			// the refresh then uses the current month.
			name = intent.getExtras().getString("name");
			val = intent.getExtras().getString("val");
			updData();
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}

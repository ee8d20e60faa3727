/*
 * Pie chart page inside ClientFloorBillsUI that shows the advertiser's redemption totals.
 * onCreateView finds the host activity and calls loadData, which queries interface 1056 with the
 * user id and the host's current time. The reply becomes one slice per list entry plus a center
 * label that holds the total, and initChart draws them. initChart then shows either the chart or
 * the empty-state background.
 */
package com.welvozo.happy.activity.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientFloorBillsChartFM extends Fragment {

	private PieChartView chartView;
	private PieChartData chartData;
	private ClientFloorBillsUI parentActivity;
	/**
	 * Read from the local User table when the fragment is built; loadData uses its user id.
	 */
	private User user = new Select().from(User.class).executeSingle();

	private LinearLayout bg;

	/**
	 * Takes no arguments, so everything the page needs comes from the host activity and the local
	 * user.
	 */
	public static ClientFloorBillsChartFM newInstance() {
		ClientFloorBillsChartFM clientFloorBillsChartFM = new ClientFloorBillsChartFM();
		return clientFloorBillsChartFM;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host must be ClientFloorBillsUI or this cast throws; loadData needs the host for
		// getNowTime.
		parentActivity = (ClientFloorBillsUI) getActivity();
		LinearLayout view = (LinearLayout) inflater.inflate(
				R.layout.fm_client_floor_bills_chart, null);
		chartView = (PieChartView) view.findViewById(R.id.chart);
		bg = (LinearLayout) view.findViewById(R.id.bg);
		// Runs after both views are found, because the reply handler draws into them.
		loadData();

		return view;
	}

	public void initChart(List<SliceValue> list, JSONObject json) {
		chartData = new PieChartData(list);

		// 设置标签是否来自Slice文本和颜色。false-只有选中Slice能显示标签,它将改变颜色	图表。
		chartData.setHasLabelsOnlyForSelected(false);

		// 设置是否在外面显示标签
		chartData.setHasLabelsOutside(true);

		// 设置为true，图表有中心环，你可以用setCircleFillRatio设置
		// 该尺寸圆。圆填充部分的半径不应该大于半径。
		chartData.setHasCenterCircle(true);

		// A null json gives an empty first line, with the "no data" text as the second line.
		if (json != null) {
			chartData.setCenterText1(json.optString("name"));
			chartData.setCenterText2(json.optString("value"));
		} else {
			chartData.setCenterText1("");
			chartData.setCenterText2("暂无数据");
		}
		// The dimension values are in pixels and are converted with the screen's scaled density,
		// because the chart takes its font sizes in sp.
		chartData.setCenterText1FontSize(ChartUtils.px2sp(getResources()
				.getDisplayMetrics().scaledDensity, (int) getResources()
				.getDimension(R.dimen.client_floor_bills_chart_fm_chart_center1)));
		chartData.setCenterText2FontSize(ChartUtils.px2sp(getResources()
				.getDisplayMetrics().scaledDensity, (int) getResources()
				.getDimension(R.dimen.client_floor_bills_chart_fm_chart_center2)));

		chartView.setPieChartData(chartData);

		// The chart shows when there is at least one slice or the total is non-zero. For example,
		// no slices with a total of 5 still shows the chart with only the center label, while no
		// slices and a total of 0 shows the background instead.
		if (list.size() > 0 || json.optInt("value") != 0) {
			bg.setVisibility(View.GONE);
			chartView.setVisibility(View.VISIBLE);
		} else {
			bg.setVisibility(View.VISIBLE);
			chartView.setVisibility(View.GONE);
		}
	}

	public void loadData() {
		JSONObject json = new JSONObject();
		try {
			json.put("ADVEID", user.getUserid());
			json.put("nowTime", parentActivity.getNowTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		BaseHttp.getInstance().query(1056, json, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject object) {
				if ("1".equals(object.optString("result"))) {
					JSONObject json = object.optJSONObject("data");
					if ("1".equals(json.optString("code"))) {
						JSONObject js = new JSONObject();
						try {
							js.put("name", "总兑换数(个)");
							// The total goes into the center label; its "value" key is the one the
							// visibility check in initChart reads.
							js.put("value", json.optLong("numbers"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						JSONArray array = json.optJSONArray("list");
						List<SliceValue> values = new ArrayList<SliceValue>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj;
							try {
								obj = (JSONObject) array.get(i);
								// Each slice takes its size from the entry's value and its label
								// from the entry's name, with a color picked by the chart library.
								SliceValue sliceValue = new SliceValue(
										obj.optInt("value"),
										ChartUtils.pickColor());
								sliceValue.setLabel(obj.optString("name"));
								values.add(sliceValue);
							} catch (JSONException e) {
								// An entry that is not an object is logged and skipped.
								e.printStackTrace();
							}
						}
						initChart(values, js);
					}
				}
			}
		});
	}
}

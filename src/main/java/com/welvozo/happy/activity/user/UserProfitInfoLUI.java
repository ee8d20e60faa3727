/*
 * Lists the user's income and spending records with request 1070. handleHttpData maps each element
 * of data into a ProfitInfo, keeping CREATETIME as a long. getView formats that time three ways,
 * as the weekday, HH:mm, and yyyy.MM.dd before the ad name. The amount gets a sign and an icon
 * from the record's INOROUT and ITEM codes, and the ITEM code takes priority for the icon.
 */
package com.welvozo.happy.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.ProfitInfo;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 收益信息
 * 
 */
public class UserProfitInfoLUI extends AbsListViewUI<ProfitInfo> {

	//================================================================
	//	变量
	//================================================================
	
	private User user = new UserMgr().get();
	
	//================================================================
	//	父类
	//================================================================

	@Override
	protected void bindView() {
		getTitleView().setContent("收益明细");
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// This request sends the id under userId in camel case, while the other list screens
			// send USERID.
			params.put("userId", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	@Override
	protected List<ProfitInfo> handleHttpData(JSONObject data) {
		List<ProfitInfo> betproductRecords = new ArrayList<ProfitInfo>();
		// A result other than "1" gives an empty list, not null.
		if("1".equals(data.optString("result"))) {
			JSONArray array = data.optJSONArray("data");
			for(int i=0; i<array.length(); i++) {
				try {
					JSONObject j = (JSONObject) array.get(i);
					ProfitInfo b = new ProfitInfo();
					b.setMoneyType(j.optString("INOROUT"));
					b.setMoney(j.optString("MONEY"));
					// optLong returns 0 when CREATETIME is missing or not a number, so such a row
					// shows the epoch time.
					b.setDate(j.optLong("CREATETIME"));
					b.setName(j.optString("adname"));
					b.setType(j.optString("ITEM"));
					betproductRecords.add(b);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return betproductRecords;
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<ProfitInfo> datas) {
		ViewCache viewCache = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_user_profit_info, null);
			viewCache.week = (TextView) convertView.findViewById(R.id.week);
			viewCache.time = (TextView) convertView.findViewById(R.id.time);
			viewCache.money = (TextView) convertView.findViewById(R.id.money);
			viewCache.name = (TextView) convertView.findViewById(R.id.name);
			viewCache.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		ProfitInfo b = datas.get(position);
		// getWeek gets a Date, while long2DateString gets the same millisecond value written as a
		// decimal string.
		viewCache.week.setText(Util.getWeek(new Date(b.getDate())));
		viewCache.time.setText(Util.long2DateString("" + b.getDate(), "HH:mm"));
		// The date and the ad name are joined with no separator, e.g. "2020.01.02" followed
		// straight by the name.
		viewCache.name.setText(Util.long2DateString(""+b.getDate(), "yyyy.MM.dd")+b.getName());
		// INCO_1 adds a "+" and INCO_2 adds a "-"; any other code leaves the amount text and icon
		// unchanged for this bind.
		if("INCO_1".equals(b.getMoneyType())) {
			viewCache.money.setText("+"+b.getMoney());
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_inco_1);
		} else if("INCO_2".equals(b.getMoneyType())) {
			viewCache.money.setText("-"+b.getMoney());
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_inco_2);
		}
		// The ITEM icon is set after the money-type icon and replaces it, so INCO_1 with EARN_3
		// ends with the earn_3 icon.
		if("EARN_1".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_1);
		} else if("EARN_2".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_2);
		} else if("EARN_3".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_3);
		} else if("EARN_4".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_4);
		} else if("EARN_5".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_5);
		} else if("EARN_6".equals(b.getType())) {
			viewCache.icon.setImageResource(R.mipmap.list_item_user_profit_info_earn_6);
		}
		return convertView;
	}
	
	//================================================================
	//	参数
	//================================================================
	
	private final class ViewCache {
		TextView week;
		TextView time;
		TextView money;
		TextView name;
		ImageView icon;
	}
	
	@Override
	protected int setHttpPort() {
		// Request number the framework uses to load this list.
		return 1070;
	}
	
	@Override
	protected int setLayoutView() {
		return R.layout.ui_user_profit_info_list;
	}
}

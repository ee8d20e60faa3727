/*
 * Shows the current user's team as a list, with a header for the user's own figures. The base list
 * screen drives the request: setHttpPort gives the port (the httpPort extra, or 3029), and
 * setHttpParams sends the user id. handleHttpData then fills the header from data.oneself and
 * turns data.varList into UserTeamMoney items, which getView binds to rows. Every money figure is
 * shown with a "k" suffix, and the header is hidden when the reply fails or lacks oneself.
 */
package com.welvozo.happy.activity.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.User;
import com.welvozo.comn.model.UserTeamMoney;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户团队列表
 *
 */
public class UserTeamLUI extends AbsListViewUI<UserTeamMoney> {
	/**
	 * Annotated with SelectTable on User; setHttpParams reads its user id, so it must be set
	 * before the request is built.
	 */
	@SelectTable(table=User.class)
	User user;
	
	@Override
	protected int setHttpPort() {
		return getIntent().getIntExtra("httpPort", 3029);
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params=new JSONObject();
		try {
			params.put("USERID", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void bindView() {
		// The title comes from the caller's title extra; the loading view shown here is cleared in
		// handleHttpData or replaced by the failure view.
		getTitleView().setContent(getIntent().getStringExtra("title"));
		showLoding();
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_lv_user_team;
	}
	
	@Override
	protected List<UserTeamMoney> handleHttpData(JSONObject httpJson) {
		List<UserTeamMoney> list=new ArrayList<UserTeamMoney>();
		if("1".equals(httpJson.optString("result"))){
			JSONObject httpData=httpJson.optJSONObject("data");
			if(1==httpData.optInt("code")){
				JSONObject oneself=httpData.optJSONObject("oneself");
				if(oneself!=null){
					// GROUP_0 to GROUP_3 go to the sum, day, week and month labels in that order,
					// the same mapping the list items use below.
					findViewById(R.id.head).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.name)).setText(oneself.optString("NICKNAME"));
					((TextView)findViewById(R.id.phone)).setText(oneself.optString("PHONE"));
					BaseImage.getInstance().load(oneself.optString("HEAD"), (SimpleDraweeView)findViewById(R.id.headIcon));
					((TextView)findViewById(R.id.sumMoney)).setText(oneself.optString("GROUP_0")+"k");
					((TextView)findViewById(R.id.dayMoney)).setText(oneself.optString("GROUP_1")+"k");
					((TextView)findViewById(R.id.weekMoney)).setText(oneself.optString("GROUP_2")+"k");
					((TextView)findViewById(R.id.monthMoney)).setText(oneself.optString("GROUP_3")+"k");
				}else{
					this.findViewById(R.id.head).setVisibility(View.GONE);
				}
				JSONArray varList = httpData.optJSONArray("varList");
				// A missing varList leaves the list empty. A JSONException on one entry is printed
				// and that entry skipped, while the rest are still added.
				if (varList != null) {
					for (int i = 0; i < varList.length(); i++) {
						try {
							JSONObject object = (JSONObject) varList.get(i);
							UserTeamMoney userrichlist=new UserTeamMoney();
							userrichlist.setName(object.optString("NICKNAME"));
							userrichlist.setPhone(object.optString("PHONE"));
							userrichlist.setHeadUrl(object.optString("HEAD"));
							userrichlist.setSumMoney(object.optString("GROUP_0"));
							userrichlist.setDayMoney(object.optString("GROUP_1"));
							userrichlist.setWeekMoney(object.optString("GROUP_2"));
							userrichlist.setMonthMoney(object.optString("GROUP_3"));
							list.add(userrichlist);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				this.findViewById(R.id.head).setVisibility(View.GONE);
			}
		}else{
			this.findViewById(R.id.head).setVisibility(View.GONE);
		}
		dismissLoding();
		return list;
	}
	
	@Override
	protected void handleHttpDataFailure() {
		super.handleHttpDataFailure();
		showLodingFail();
		this.findViewById(R.id.head).setVisibility(View.GONE);
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, List<UserTeamMoney> listData) {
		// Rows are recycled. Only a null convertView inflates a new row and caches its views in
		// the tag; otherwise the cached ViewCache is reused and only the texts and the image are
		// rebound.
		ViewCache holder = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_user_team, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.sumMoney = (TextView) convertView.findViewById(R.id.sumMoney);
			holder.dayMoney = (TextView) convertView.findViewById(R.id.dayMoney);
			holder.weekMoney = (TextView) convertView.findViewById(R.id.weekMoney);
			holder.monthMoney = (TextView) convertView.findViewById(R.id.monthMoney);
			holder.headIcon = (SimpleDraweeView) convertView.findViewById(R.id.headIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewCache) convertView.getTag();
		}
		UserTeamMoney userrichlist = listData.get(position);
		holder.name.setText(userrichlist.getName());
		holder.phone.setText(userrichlist.getPhone());
		BaseImage.getInstance().load(userrichlist.getHeadUrl(), holder.headIcon);;
		holder.sumMoney.setText(userrichlist.getSumMoney()+"k");
		holder.dayMoney.setText(userrichlist.getDayMoney()+"k");
		holder.weekMoney.setText(userrichlist.getWeekMoney()+"k");
		holder.monthMoney.setText(userrichlist.getMonthMoney()+"k");
		return convertView;
	}

	/**
	 * Holds one row's views so a recycled row skips the findViewById lookups.
	 */
	private final class ViewCache {
		TextView name,phone,sumMoney,dayMoney,weekMoney,monthMoney;
		SimpleDraweeView headIcon;
	}

}

/*
 * Shows the current user's system messages as a list. The framework sends the parameters from
 * setHttpParams with request 1080, handleHttpData turns the reply's dataList into Message objects,
 * and getView draws each row. Rows keep their TextViews in a ViewCache stored in the view tag. A
 * date header appears on the first row and wherever the day-of-month changes from the row above.
 */
package com.welvozo.happy.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.Message;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 系统消息
 * 
 */
public class UserMessageCoreLUI extends AbsListViewUI<Message> {

	//================================================================
	//	变量
	//================================================================
	
	private User user = new UserMgr().get();
	
	//================================================================
	//	父类
	//================================================================

	@Override
	protected void bindView() {
		getTitleView().setContent("消息中心");
	}

	@Override
	protected JSONObject setHttpParams() {
		// The user id comes from the user loaded once when the activity is created; if put throws,
		// the error is only printed and the object is sent without USERID.
		JSONObject params = new JSONObject();
		try {
			params.put("USERID", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	@Override
	protected List<Message> handleHttpData(JSONObject data) {
		List<Message> objs = new ArrayList<Message>();
		// Success is checked as the number 1; any other result gives an empty list, not null, so
		// the list simply shows nothing.
		if(1 == data.optInt("result")) {
			JSONArray array = data.optJSONObject("data").optJSONArray("dataList");
			for(int i=0; i<array.length(); i++) {
				try {
					JSONObject j = (JSONObject) array.get(i);
					Message obj = new Message();
					// DISPLAYTIME goes to addTime, which each row shows as it is, while ADDTIME
					// goes to showTime, which getView formats for the date header.
					obj.setAddTime(j.optString("DISPLAYTIME"));
					obj.setContent(j.optString("CONTENT"));
					obj.setShowTime(j.optString("ADDTIME"));
					obj.setTitle(j.optString("TITLE"));
					objs.add(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return objs;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<Message> datas) {
		ViewCache viewCache = new ViewCache();
		// Rows are inflated only when no recycled view is offered; otherwise the cached TextViews
		// are read back from the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_user_message_core, null);
			viewCache.showTime = (TextView) convertView.findViewById(R.id.showTime);
			viewCache.title = (TextView) convertView.findViewById(R.id.title);
			viewCache.addTime = (TextView) convertView.findViewById(R.id.addTime);
			viewCache.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		Message m = datas.get(position);
		
		if(0 == position) {
			viewCache.showTime.setText(Util.long2DateString(m.getShowTime(), "MM月dd日 HH:mm"));
			viewCache.showTime.setVisibility(View.VISIBLE);
		} else {
			// Only the day-of-month of the two items is compared: previous "05" and current "05"
			// hide the header, "05" then "06" shows it as "MM月dd日 HH:mm".
			if(Integer.parseInt(Util.long2DateString(datas.get(position-1).getShowTime(), "dd")) != Integer.parseInt(Util.long2DateString(datas.get(position).getShowTime(), "dd"))) {
				viewCache.showTime.setText(Util.long2DateString(m.getShowTime(), "MM月dd日 HH:mm"));
				viewCache.showTime.setVisibility(View.VISIBLE);
			} else {
				// Visibility must be set on both branches, because a recycled row keeps the header
				// state of the item it last showed.
				viewCache.showTime.setVisibility(View.GONE);
			}
		}
			
		viewCache.title.setText(m.getTitle());
		viewCache.addTime.setText(m.getAddTime());
		viewCache.content.setText(m.getContent());
		return convertView;
	}
	
	//================================================================
	//	参数
	//================================================================
	
	private final class ViewCache {
		TextView showTime;
		TextView title;
		TextView addTime;
		TextView content;
	}
	
	@Override
	protected int setHttpPort() {
		// Request number the framework uses to load this list.
		return 1080;
	}
	
	@Override
	protected int setLayoutView() {
		return R.layout.ui_user_message_core_list;
	}
}

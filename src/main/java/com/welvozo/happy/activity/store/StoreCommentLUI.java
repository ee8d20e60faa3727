/*
 * Lists the comments for one product, or for a whole store when a "store_id" extra is present, and
 * filters them by rating. setHttpPort and setHttpParams both switch on "store_id", picking the
 * port value and sending either store_id or goods_id together with the current state.
 * handleHttpData fills in the per-rating counts and builds the StoreComment rows. Tapping a rating
 * tab sets state, recolours the tabs and restarts the list refresh.
 */
package com.welvozo.happy.activity.store;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.StoreComment;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论列表
 */
public class StoreCommentLUI extends AbsListViewUI<StoreComment> implements View.OnClickListener {

	private TextView all;
	private TextView allName;
	private TextView good;
	private TextView goodName;
	private TextView general;
	private TextView generalName;
	private TextView poor;
	private TextView poorName;
	
	private String state = "";//评论级别（1为好，0为中，-1为差）

	@Override
	protected int setHttpPort() {
		// A non-empty "store_id" extra selects 3052. Otherwise 3016 is used, to match the goods_id
		// request built in setHttpParams.
		if(!Util.isEmpty(getIntent().getStringExtra("store_id"))){
			return 3052;
		}else{
			return 3016;
		}
	}
	
	@Override
	protected void bindView() {
		getTitleView().setContent("商品评论");
		
		allName = (TextView)this.findViewById(R.id.allName);
		all = (TextView)this.findViewById(R.id.all);
		goodName = (TextView)this.findViewById(R.id.goodName);
		good = (TextView)this.findViewById(R.id.good);
		generalName = (TextView)this.findViewById(R.id.generalName);
		general = (TextView)this.findViewById(R.id.general);
		poorName = (TextView)this.findViewById(R.id.poorName);
		poor = (TextView)this.findViewById(R.id.poor);
		
		this.findViewById(R.id.allLin).setOnClickListener(this);
		this.findViewById(R.id.goodLin).setOnClickListener(this);
		this.findViewById(R.id.generalLin).setOnClickListener(this);
		this.findViewById(R.id.poorLin).setOnClickListener(this);
	}
	
	@Override
	protected JSONObject setHttpParams() {
		JSONObject json = new JSONObject();
		try {
			// Exactly one of store_id or goods_id is sent, chosen by the same test as in
			// setHttpPort, so the port and the body stay consistent.
			if(!Util.isEmpty(getIntent().getStringExtra("store_id"))){
				json.put("store_id", getIntent().getStringExtra("store_id"));
			}else{
				json.put("goods_id", getIntent().getStringExtra("id"));
			}
			// An empty state means all ratings. It is the value at start-up, before any tab is
			// tapped.
			json.put("state", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	protected List<StoreComment> handleHttpData(JSONObject json) {
		List<StoreComment> list = new ArrayList<StoreComment>();
		// Only a result of exactly 1 with code 1 yields rows. Any other reply returns an empty
		// list and leaves the counts unchanged.
		if(1 == json.optInt("result")){
			JSONObject jobj = json.optJSONObject("data");
			if(1 == jobj.optInt("code")){
				// The four counts are refreshed on each successful load, whichever filter is
				// active.
				all.setText(jobj.optString("all"));
				good.setText(jobj.optString("good"));
				general.setText(jobj.optString("general"));
				poor.setText(jobj.optString("poor"));
				JSONArray array = jobj.optJSONArray("evaluate");
				for(int j = 0;j < array.length();j++){
					JSONObject object = array.optJSONObject(j);
					StoreComment storeComment = new StoreComment();
					storeComment.setName(object.optString("userName"));
					storeComment.setContent(object.optString("evaluate_info"));
					// The "addTime" value is converted by Util.long2Date into a string with the
					// pattern yyyy.MM.dd.
					storeComment.setAddTime(Util.long2Date(object.optString("addTime"), "yyyy.MM.dd"));
					list.add(storeComment);
				}
			}
		}
		return list;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,LayoutInflater inflater, List<StoreComment> list) {
		// The holder is read back from the tag when a row is recycled. Otherwise the new views'
		// children are stored on it.
		ViewCache cache = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_store_comment, null);
			cache.name = (TextView) convertView.findViewById(R.id.name);
			cache.content = (TextView) convertView.findViewById(R.id.content);
			cache.addTime = (TextView) convertView.findViewById(R.id.addTime);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		
		StoreComment storeComment = list.get(position);
		cache.name.setText(storeComment.getName());
		cache.content.setText(storeComment.getContent());
		cache.addTime.setText(storeComment.getAddTime());
		return convertView;
	}
	
	private final class ViewCache {
		TextView name;
		TextView content;
		TextView addTime;
	}

	@Override
	public void onClick(View v) {
		// All eight labels return to grey first, so only the tapped tab's number and name end up
		// blue.
		all.setTextColor(Color.parseColor("#666666"));
		allName.setTextColor(Color.parseColor("#666666"));
		good.setTextColor(Color.parseColor("#666666"));
		goodName.setTextColor(Color.parseColor("#666666"));
		general.setTextColor(Color.parseColor("#666666"));
		generalName.setTextColor(Color.parseColor("#666666"));
		poor.setTextColor(Color.parseColor("#666666"));
		poorName.setTextColor(Color.parseColor("#666666"));
		
		switch (v.getId()) {
		case R.id.allLin:
			state = "";
			all.setTextColor(Color.parseColor("#3B89f5"));
			allName.setTextColor(Color.parseColor("#3B89f5"));
			break;
		case R.id.goodLin:
			state = "1";
			good.setTextColor(Color.parseColor("#3B89f5"));
			goodName.setTextColor(Color.parseColor("#3B89f5"));
			break;
		case R.id.generalLin:
			state = "0";
			general.setTextColor(Color.parseColor("#3B89f5"));
			generalName.setTextColor(Color.parseColor("#3B89f5"));
			break;
		case R.id.poorLin:
			state = "-1";
			poor.setTextColor(Color.parseColor("#3B89f5"));
			poorName.setTextColor(Color.parseColor("#3B89f5"));
			break;
		}
		// state is set before the refresh starts, so the next request sent through setHttpParams
		// carries the newly chosen filter.
		this.getListView().startRefresh();
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_store_comment_list;
	}
}

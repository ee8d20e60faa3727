/*
 * Shows the signed-in advertiser's ads as a list, with a header of four state filters that each
 * carry a count. bindView finds the advertiser record from the stored user, sends item taps to the
 * detail screen and adds the header. Tapping a filter stores its state code and refreshes the
 * list. On each refresh the base list class sends the body from setHttpParams, turns the reply
 * into models through handleHttpData and draws rows with getView, while setSqlParams narrows its
 * local query by the same state. The state field is the one value that the filter taps, the
 * request and the local query all share.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.AdModel;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/ad/ClientAdBillLUI")
public class ClientAdBillLUI extends AbsListViewUI<AdModel> implements
		View.OnClickListener {

	private View headView;
	/**
	 * 状态：AD_USE：投放中 AD_INIT:审核中 AD_STOP：停用 AD_NOT:未通过
	 */
	private String state = "";
	/**
	 * Filled from the local User table by the framework annotation; bindView reads it, so it must
	 * be present by then.
	 */
	@SelectTable(table = User.class)
	User user;
	private Ader ader;

	@Override
	protected void bindView() {
		getTitleView().setContent("广告清单");

		// Finds the advertiser record for the user; setHttpParams sends its id, so a refresh needs
		// this to have run first.
		ader = new AderMgr().get(user.getUserid());

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The code treats the first two list positions as rows ahead of the data, one of
				// them the header added below. So position 2 maps to adapter item 0, and taps on
				// positions 0 and 1 are ignored.
				if (position > 1) {
					AdModel model = (AdModel) getAdapter().getItem(
							position - 2);
					Intent intent = new Intent(ClientAdBillLUI.this,
							ClientAdBillInfoUI.class);
					intent.putExtra("adid", model.getAdid());
					startActivity(intent);
				}

			}
		});

		headView = getLayoutInflater().inflate(R.layout.head_lv_client_adbill,
				null);

		// All four state buttons share onClick, which tells them apart by view id.
		headView.findViewById(R.id.state1).setOnClickListener(this);
		headView.findViewById(R.id.state2).setOnClickListener(this);
		headView.findViewById(R.id.state3).setOnClickListener(this);
		headView.findViewById(R.id.state4).setOnClickListener(this);

		// The counts inside this header are rewritten by handleHttpData on every reply.
		getListView().addHeaderView(headView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.state1:
			state = "AD_USE";
			break;
		case R.id.state2:
			state = "AD_INIT";
			break;
		case R.id.state3:
			state = "AD_STOP";
			break;
		case R.id.state4:
			state = "AD_NOT";
			break;
		}
		// Refreshing runs the request again with the new state, so both the list and the counts
		// reload for that filter.
		getListView().startRefresh();
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("ADVERTISERS_ID", ader.getAderid());
			param.put("STATIC", state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	protected From setSqlParams(From from) {
		// With no filter set, the local query returns every stored ad.
		if (!Util.isEmpty(state)) {
			from.where("state='" + state + "'");
		}
		return from;
	}

	@Override
	protected List<AdModel> handleHttpData(JSONObject object) {
		// Only a reply with result "1" and data.code "1" yields a list; any other reply returns
		// null to the base class.
		if ("1".equals(object.optString("result"))) {
			JSONObject json = object.optJSONObject("data");
			if ("1".equals(json.optString("code"))) {
				((TextView) headView.findViewById(R.id.state1num))
						.setText(json.optInt("AD_USE") + "");
				((TextView) headView.findViewById(R.id.state2num))
						.setText(json.optInt("AD_INIT") + "");
				((TextView) headView.findViewById(R.id.state3num))
						.setText(json.optInt("AD_STOP") + "");
				((TextView) headView.findViewById(R.id.state4num))
						.setText(json.optInt("AD_NOT") + "");

				// The four counts set above come from the same reply as this list, and optInt
				// shows a missing count as 0.
				JSONArray array = json.optJSONArray("list");
				List<AdModel> lst = new ArrayList<AdModel>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj;
					try {
						// An element that is not an object throws here and is logged and skipped,
						// so the returned list can be shorter than the array.
						obj = (JSONObject) array.get(i);
						AdModel model = new AdModel();
						model.setAdid(obj.optString("AD_ID"));
						model.setCreateTime(obj.optString("CREATETIME"));
						model.setDescrite(obj.optString("AD_DESCRITE"));
						model.setEndTime(obj.optString("ENDTIME"));
						model.setLeftAction(obj.optString("LEFT_ACTION"));
						model.setLeftValue(obj.optString("LEFT_VALUE"));
						model.setLeftName(obj.optString("LEFT_NAME"));
						model.setMoney(obj.optString("MONEY"));
						model.setPicture(obj.optString("ADPICTURE"));
						model.setStartTime(obj.optString("STARTTIME"));
						model.setState(obj.optString("STATIC"));
						model.setStaticName(obj.optString("STATICNAME"));
						
						// Replaces the MONEY value set above so that an empty amount reads "0.0";
						// for example "" becomes "0.0", while "12.5" is kept.
						model.setMoney("".equals(obj.optString("MONEY"))?"0.0":obj.optString("MONEY"));
						
						lst.add(model);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				return lst;
			}
		}
		return null;
	}

	@Override
	protected void handleHttpDataFailure() {
		super.handleHttpDataFailure();
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,
			LayoutInflater inflater, List<AdModel> datas) {
		// Rows are recycled: a new row inflates its layout and stores its child views in a
		// ViewCache tag, and a reused row reads them back from that tag.
		ViewCache viewCache = null;
		if (convertView == null) {
			viewCache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_lv_client_adbill, null);
			viewCache.name = (TextView) convertView.findViewById(R.id.ad_name);
			viewCache.state = (TextView) convertView
					.findViewById(R.id.ad_state);
			viewCache.image = (SimpleDraweeView) convertView
					.findViewById(R.id.ad_image);
			viewCache.leftAction = (TextView) convertView
					.findViewById(R.id.left_action);
			viewCache.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		AdModel model = datas.get(position);
		viewCache.name.setText(model.getDescrite());
		// Each of the four known state codes picks its own background and label, and the labels
		// match the header filters.
		if ("AD_USE".equals(model.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state1);
			viewCache.state.setText("投放中");
		} else if ("AD_INIT".equals(model.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state2);
			viewCache.state.setText("审核中");
		} else if ("AD_STOP".equals(model.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state3);
			viewCache.state.setText("已停用");
		} else if ("AD_NOT".equals(model.getState())) {
			convertView
					.setBackgroundResource(R.drawable.list_item_client_adbill_state4);
			viewCache.state.setText("未通过");
		}
		viewCache.leftAction.setText(model.getLeftName());
		viewCache.money.setText(model.getMoney());

		// Loads the picture into the recycled image view through the framework's shared image
		// loader.
		BaseImage.getInstance().load(model.getPicture(), viewCache.image);

		return convertView;
	}

	/**
	 * Holds a row's child views so that getView does not look them up again when the row is
	 * reused.
	 */
	private final class ViewCache {
		public SimpleDraweeView image;
		public TextView name;
		public TextView state;
		public TextView leftAction;
		public TextView money;
	}

	@Override
	protected int setHttpPort() {
		// Names the interface that the base list class queries with the body from setHttpParams.
		return 1007;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_client_adbill;
	}

}

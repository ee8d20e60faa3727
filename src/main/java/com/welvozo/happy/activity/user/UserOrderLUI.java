/*
 * Lists the user's supermarket orders. setHttpParams sends the user id with request 1061, and
 * handleHttpData maps each element of data into an OrderShop. getView shows each order's image,
 * name and buy time. Tapping a row opens OrderDetailUI with the record id and supermarket id. The
 * loading view shown in bindView is cleared after every reply that is handled, and a failure shows
 * the failure view instead.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.OrderShop;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderLUI extends AbsListViewUI<OrderShop> {

	//================================================================
	//	变量
	//================================================================
	
	private User user = new UserMgr().get();
	
	//================================================================
	//	父类
	//================================================================

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// The key is USERID in upper case; if put throws, the error is only printed and the
			// request goes without it.
			params.put("USERID", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	@Override
	protected void bindView() {
		getTitleView().setContent("超市订单");
		showLoding();
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted down by one to find the adapter item, so list
				// position 1 opens order 0.
				OrderShop o = (OrderShop) getAdapter().getItem(position - 1);
				Intent intent = new Intent(UserOrderLUI.this, OrderDetailUI.class);
				// EXCHANGERECORD_ID is stored as shopid and sent as order_id, and supermarket_id
				// is stored as clientid.
				intent.putExtra("order_id", o.getShopid());
				intent.putExtra("supermarket_id", o.getClientid());
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected List<OrderShop> handleHttpData(JSONObject data) {
		List<OrderShop> shops = new ArrayList<OrderShop>();
		// A result other than "1" gives an empty list, and the loading view is still dismissed
		// below.
		if("1".equals(data.optString("result"))) {
			JSONArray array = data.optJSONArray("data");
			for(int i=0; i<array.length(); i++) {
				try {
					JSONObject j = (JSONObject) array.get(i);
					OrderShop shop = new OrderShop();
					// Each element is read with opt getters, so a missing field becomes an empty
					// string and the element is still added.
					shop.setClientid(j.optString("supermarket_id"));
					shop.setImage(j.optString("IMAGES"));
					shop.setName(j.optString("PROD_NAME"));
					shop.setShopid(j.optString("EXCHANGERECORD_ID"));
					shop.setState(j.optString("STATE"));
					shop.setTime(j.optString("BUY_TIME"));
					shops.add(shop);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// The loading view is dismissed on both branches, including an empty or failed reply.
		dismissLoding();
		return shops;
	}
	
	@Override
	protected void handleHttpDataFailure() {
		super.handleHttpDataFailure();
		showLodingFail();
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<OrderShop> datas) {
		ViewCache viewCache = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_user_order, null);
			viewCache.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
			viewCache.tv_name = (TextView) convertView.findViewById(R.id.name);
			viewCache.tv_buytime = (TextView) convertView.findViewById(R.id.buytime);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		OrderShop s = datas.get(position);
		// The image is loaded on every bind, so a recycled row shows the new order's picture.
		BaseImage.getInstance().load(s.getImage(), viewCache.iv);
		viewCache.tv_name.setText(s.getName());
		viewCache.tv_buytime.setText(s.getTime());
		
		return convertView;
	}	
	
	//================================================================
	//	参数
	//================================================================
	
	private final class ViewCache {
		SimpleDraweeView iv;
		TextView tv_name;
		TextView tv_buytime;
	}
	
	@Override
	protected int setHttpPort() {
		// Request number the framework uses to load this list.
		return 1061;
	}
	
	@Override
	protected int setLayoutView() {
		return R.layout.ui_user_order;
	}
}

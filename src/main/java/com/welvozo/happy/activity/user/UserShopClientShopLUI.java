/*
 * Supplies the hooks AbsListViewUI calls to list the products of one store. The store id from the
 * "pid" extra filters the local query and is sent as a request parameter. handleHttpData turns a
 * reply into ClientShop rows, and getView binds each row. The title's right button opens
 * UserShopClientShopInfoUI with the same pid and distance, and tapping a row opens
 * UserShopDetailUI for that product.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.ClientShop;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopClientShopLUI extends AbsListViewUI<ClientShop> {
	/**
	 * Set in bindView from the "pid" extra; setSqlParams and setHttpParams read it.
	 */
	private String SUPERMARKET_ID;

	@Override
	protected void bindView() {
		getTitleView().setContent("兑换");

		getTitleView().setRightContent("超市详情");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(UserShopClientShopLUI.this, UserShopClientShopInfoUI.class);
				// Both extras from the map screen are forwarded unchanged.
				intent.putExtra("pid", getIntent().getExtras().getString("pid"));
				intent.putExtra("distance", getIntent().getStringExtra("distance"));
				startActivity(intent);
			}
		});

		SUPERMARKET_ID = getIntent().getExtras().getString("pid");
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The adapter is read at position - 1, so list position 1 maps to the first
				// ClientShop.
				ClientShop clientShop = (ClientShop) getAdapter().getItem(position - 1);
				Intent intent = new Intent(UserShopClientShopLUI.this, UserShopDetailUI.class);
				intent.putExtra("pid", clientShop.getPid());
				startActivity(intent);
			}

		});
	}

	@Override
	protected From setSqlParams(From from) {
		// Cached rows are filtered by cid, which handleHttpData fills from supermarket_id.
		from.where("cid=?", String.valueOf(SUPERMARKET_ID));
		return from;
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("SUPERMARKET_ID", SUPERMARKET_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected List<ClientShop> handleHttpData(JSONObject jo) {
		// Any result other than "1" yields null rather than an empty list.
		if ("1".equals(jo.optString("result"))) {
			JSONArray ja = jo.optJSONArray("data");
			List<ClientShop> list = new ArrayList<ClientShop>();
			for (int i = 0; i < ja.length(); i++) {
				// A row whose get fails is skipped and the remaining rows are still added.
				try {
					JSONObject job = (JSONObject) ja.get(i);
					ClientShop clientShop = new ClientShop();
					clientShop.setCid(job.optString("supermarket_id"));
					// Here pid holds the product id, which is what the row click passes to
					// UserShopDetailUI; the store id goes in cid.
					clientShop.setPid(job.optString("PRODUCT_ID"));
					clientShop.setPic(job.optString("IMAGES"));
					clientShop.setName(job.optString("PROD_NAME"));
					clientShop.setDes(job.optString("INFO"));
					clientShop.setSales(job.optString("BUYNUM"));
					clientShop.setPrice(job.optString("PRICE"));
					list.add(clientShop);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else {
			return null;
		}
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<ClientShop> mList) {
		ViewCache cache;
		// Rows are inflated once and their child views cached in the tag, so recycled rows only
		// rebind data.
		if (convertView == null) {
			cache = new ViewCache();
			convertView = inflater.inflate(R.layout.item_lv_user_shop_client_shop, null);
			cache.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
			cache.tv_name = (TextView) convertView.findViewById(R.id.name);
			cache.tv_ps = (TextView) convertView.findViewById(R.id.ps);
			cache.tv_price = (TextView) convertView.findViewById(R.id.price);
			cache.tv_sales = (TextView) convertView.findViewById(R.id.sales);
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		ClientShop clientShop = mList.get(position);
		BaseImage.getInstance().load(clientShop.getPic(), cache.iv);
		cache.tv_name.setText(clientShop.getName());
		cache.tv_ps.setText(clientShop.getDes());
		cache.tv_price.setText(clientShop.getPrice());
		cache.tv_sales.setText("已兑换" + clientShop.getSales() + "件");
		return convertView;
	}

	/**
	 * Holds the child views of one row so they are looked up only when the row is inflated.
	 */
	private final class ViewCache {
		SimpleDraweeView iv;
		TextView tv_name, tv_ps, tv_price, tv_sales;
	}

	@Override
	protected int setHttpPort() {
		return 1059;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_user_shop_client_shop;
	}

}

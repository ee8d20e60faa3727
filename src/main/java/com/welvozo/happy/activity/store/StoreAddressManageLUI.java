/*
 * Lists the delivery addresses of the user held in the user field, and lets the user pick one, add
 * one, edit, delete or mark one as default. It plugs into the generic list screen through
 * overrides: a local query filter and request params scoped to the user's id, request port 3006, a
 * parser that turns the reply into Address objects, and a row view. Each row action sends its own
 * request and refreshes the list when it completes. Returning from the add or edit screen with
 * RESULT_OK also refreshes the list.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.Address;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/store/StoreAddressManageLUI")
public class StoreAddressManageLUI extends AbsListViewUI<Address> {
	
	/**
	 * Its user id scopes the local query and every request made here.
	 */
	@SelectTable(table = User.class)
	User user;

	@Override
	protected void bindView() {

		getTitleView().setContent("收货地址管理");
		
		// Picking mode is on unless the caller passes false. In that mode a tapped row is returned
		// to the caller and the screen closes.
		if(getIntent().getBooleanExtra("onClickListItemIsReturn", true)){

			getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position is reduced by one before it indexes the adapter.
					Address address = (Address) getAdapter().getItem(position - 1);

					Intent intent = new Intent();
					intent.putExtra("id", address.getNid());
					// The returned address is the area text followed directly by the detail text,
					// with no separator.
					intent.putExtra("address", address.getArea() + address.getAddressInfo());
					intent.putExtra("phone", address.getPhone());
					intent.putExtra("name", address.getName());
					// Result code 1 is RESULT_FIRST_USER, not RESULT_OK, so callers must check for
					// 1.
					setResult(1, intent);
					finish();
				}
			});
		}
		
		this.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreAddressManageLUI.this,StoreAddressAddUI.class);
				// Request code 1. onActivityResult refreshes on RESULT_OK whatever the request
				// code.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected From setSqlParams(From from) {
		// The user id is concatenated into the where clause as a quoted string literal.
		return from.where("userID='"+user.getUserid()+"'");
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject param = new JSONObject();
		try {
			param.put("userId", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return param;
	}

	@Override
	protected List<Address> handleHttpData(JSONObject obj) {

		List<Address> addresses = new ArrayList<Address>();

		// Any failing level yields an empty list: a result that is not positive, a data.code other
		// than 1, or a missing or empty addrList.
		if(obj.optInt("result")>0){
			obj = obj.optJSONObject("data");
			if(1 == obj.optInt("code")){
				JSONArray array = obj.optJSONArray("addrList");
				if(array != null && array.length()>0){
					for(int i =0; i<array.length(); i++){
						// obj is reused for each array item, since the outer object is not needed
						// once addrList has been read.
						obj = array.optJSONObject(i);
						Address address = new Address();
						address.setNid(obj.optString("id"));
						address.setArea(obj.optString("area"));
						address.setAddressInfo(obj.optString("area_info"));
						address.setPhone(obj.optString("mobile"));
						address.setName(obj.optString("trueName"));
						address.setAreaID(obj.optString("area_id"));
						address.setUserID(obj.optString("user_id"));
						address.setDefault(obj.optBoolean("defaultAddr"));

						addresses.add(address);
					}
				}
			}
		}

		return addresses;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,LayoutInflater inflate, List<Address> addreses) {
		ViewCache viewCache = null;
		// View-holder reuse: the child views are looked up once per inflated row and kept in the
		// row's tag.
		if(convertView == null){
			convertView = inflate.inflate(R.layout.item_lv_store_address_manage, null);
			viewCache = new ViewCache();
			viewCache.name = (TextView)convertView.findViewById(R.id.name);
			viewCache.phone = (TextView)convertView.findViewById(R.id.phone);
			viewCache.addressInfo = (TextView)convertView.findViewById(R.id.addressInfo);
			viewCache.defaultAddress = (LinearLayout)convertView.findViewById(R.id.defaultAddress);
			viewCache.editAddress = (LinearLayout)convertView.findViewById(R.id.editAddress);
			viewCache.removeAddress = (LinearLayout)convertView.findViewById(R.id.removeAddress);
			viewCache.defaultAddressImage = (ImageView)convertView.findViewById(R.id.defaultAddressImage);
			convertView.setTag(viewCache);
		}else{
			viewCache = (ViewCache)convertView.getTag();
		}
		
		// model is final so each listener below acts on this row's address. The listeners are
		// reassigned on every bind because a recycled row shows a different address.
		final Address model = addreses.get(position);

		viewCache.name.setText(model.getName());
		viewCache.phone.setText(model.getPhone());
		viewCache.addressInfo.setText(model.getArea() + model.getAddressInfo());
		// The radio image marks which address is the default.
		if(model.isDefault()){
			viewCache.defaultAddressImage.setImageResource(R.mipmap.base_radio_down);
		}else{
			viewCache.defaultAddressImage.setImageResource(R.mipmap.base_radio_up);
		}
		
		viewCache.defaultAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Port 4009 with userId and id marks this address as default. Success with code 1
				// refreshes the list, and any other reply shows the server's msg.
				JSONObject param = new JSONObject();
				try {
					param.put("userId", user.getUserid());
					param.put("id", model.getNid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				BaseHttp.getInstance().write(StoreAddressManageLUI.this,
						4009, param, new HttpCallBack() {
							@Override
							public void onSuccess(JSONObject obj) {
								if (1 == obj.optInt("result")) {
									obj = obj.optJSONObject("data");
									if (1 == obj.optInt("code")) {
										getListView().startRefresh();
									} else {
										alert(obj.optString("msg"));
									}
								} else {
									alert(obj.optString("msg"));
								}
							}

							@Override
							public void onFail() {
								// On failure the list is still refreshed, so the radio images are
								// redrawn from fresh data.
								super.onFail();
								alert("设置失败");
								getListView().startRefresh();
							}
						});
			}
		});
		
		viewCache.editAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit passes the address fields and addOrUpd false to the add screen; the plain
				// add button sends no extras.
				Intent intent = new Intent(StoreAddressManageLUI.this,StoreAddressAddUI.class);

				intent.putExtra("name", model.getName());
				intent.putExtra("phone", model.getPhone());
				intent.putExtra("areaName", model.getArea());
				intent.putExtra("areaId", model.getAreaID());
				intent.putExtra("address", model.getAddressInfo());
				intent.putExtra("userId", model.getUserID());
				intent.putExtra("id", model.getNid());
				intent.putExtra("addOrUpd", false);
				startActivityForResult(intent, 1);
			}
		});
		
		viewCache.removeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new XDialog2Button(StoreAddressManageLUI.this).setMsg("是否删除该地址").setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
					@Override
					public void confirm() {

						// Runs only after the dialog is confirmed. Delete uses port 4001 with the
						// key user_id, unlike the userId key of the other requests, plus delete
						// "1".
						JSONObject param = new JSONObject();
						try {
							param.put("user_id", user.getUserid());
							param.put("id", model.getNid());
							param.put("delete", "1");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						BaseHttp.getInstance().write(StoreAddressManageLUI.this, 4001, param, new HttpCallBack() {
							@Override
							public void onSuccess(JSONObject obj) {
								if(1 == obj.optInt("result")){
									obj = obj.optJSONObject("data");
									if(1 == obj.optInt("code")){
										getListView().startRefresh();
									}else{
										alert(obj.optString("msg"));
									}
								}else{
									alert(obj.optString("msg"));
								}
							}
							@Override
							public void onFail() {
								super.onFail();
								alert("删除失败");
								getListView().startRefresh();
							}
						});
					}
					@Override
					public void cancel() {

					}
				}).show();
			}
		});
		
		return convertView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			getListView().startRefresh();
		}
	}
	
	/**
	 * Holds a row's child views so getView skips repeated findViewById calls.
	 */
	private final class ViewCache{
		public TextView name;
		public TextView phone;
		public TextView addressInfo;
		public LinearLayout defaultAddress;
		public LinearLayout editAddress;
		public LinearLayout removeAddress;
		public ImageView defaultAddressImage;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_store_address_manage_list;
	}

	@Override
	protected int setHttpPort() {
		// Request port for the address list. Its parameters are built by setHttpParams, and
		// handleHttpData parses the reply.
		return 3006;
	}

}

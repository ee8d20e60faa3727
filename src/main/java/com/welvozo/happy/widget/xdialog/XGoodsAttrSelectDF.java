/*
 * Shows a bottom-anchored dialog where the user picks one value in each spec group of a product
 * and a quantity bounded by stock, then either adds the item to the cart by a server write or
 * opens the order screen. setIntent must run before the view is built, because getLayout and
 * onClick read the fields and extras it stores. The adapter builds one row of value labels per
 * group, and tapping a label records the choice in dataListMap and calls loadStock. loadStock then
 * refreshes stock, price and the clamped quantity for the selected combination, and submit reads
 * the same map to build the request or the order extras.
 */
package com.welvozo.happy.widget.xdialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.toast.BaseToast;
import com.telnevan.frame.widget.xdialog.XDialogFragment;
import com.telnevan.frame.widget.xtoast.XToastImageText;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreOrderInfoUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息选择器
 *
 */
public class XGoodsAttrSelectDF extends XDialogFragment implements View.OnClickListener{
    public static final String TAG = "GoodsAttrSelect";
    // 管理数据
    private List<HashMap<String, Object>> dataListMap = new ArrayList<>();
	/**
	 * Groups parsed from the "dataList" extra; if parsing throws, it keeps its previous value
	 * (null at first) and getLayout builds no list.
	 */
	private JSONArray dataList;
	/**
	 * Kept so onClick can read extras later: gotoDirection, storeId, goodArea, outline and
	 * dbMoney.
	 */
	private Intent intent;
	// 控件申明
	TextView numbers, stockTv, price, goodsSerialTv;
	SimpleDraweeView icon;
	ListView listView;

	// 变量申明
	private int number = 1;
	/**
	 * Upper bound for number; starts as goodsInventory and is replaced by each loadStock response.
	 */
	private int stock = 1;
	private String goodsSerial;
	private String storePrice;
	private String goodsIcon;
	private String goodsId;
	private String goodsName;
	private String giftName;
	private String[] expressInfo;

	/**
	 * Stock passed in by the caller and shown once in getLayout; later updates show stock instead.
	 */
	private int goodsInventory = 0;

	@Override
	public void onStart() {
		super.onStart();
		// Stretches the dialog to the full window width and keeps its current height.
		getDialog().getWindow().setLayout(
				AndroidUtil.getWindowWith(),
				getDialog().getWindow().getAttributes().height);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.TranslucentNoTitle);
	}

	/**
	 * Returns this so it can be chained. The stored intent is later dereferenced in onClick, so
	 * this must be called before the dialog is shown.
	 */
	public XGoodsAttrSelectDF setIntent(Intent intent) {
		this.intent = intent;

		try {
			dataList = new JSONArray(intent.getStringExtra("dataList"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		goodsId = intent.getStringExtra("goodsId");
		goodsSerial=intent.getStringExtra("goodsSerial");
		storePrice = intent.getStringExtra("storePrice");
		goodsIcon = intent.getStringExtra("goodsIcon");
		goodsInventory = intent.getIntExtra("goodsInventory", 0);
		goodsName=intent.getStringExtra("name");
		giftName=intent.getStringExtra("giftName");
		expressInfo=intent.getStringArrayExtra("expressInfo");
        // The quantity limit starts at the passed inventory until a spec combination is queried.
        stock=goodsInventory;
		return XGoodsAttrSelectDF.this;
	}


	public void setWindowAttr() {
		Window w = getDialog().getWindow();
		WindowManager.LayoutParams wlp = w.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		w.setAttributes(wlp);
		getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogAnimation;
	}

	@Override
	protected View getLayout(LayoutInflater mInflater, ViewGroup vContainer) {
		// Needs getDialog() to exist, which is why it runs from getLayout and not earlier.
		setWindowAttr();
		View view = mInflater.inflate(R.layout.dialog__store_goods_info_attrselect, vContainer);
		numbers=(TextView)view.findViewById(R.id.numbers);
		stockTv = (TextView)view.findViewById(R.id.stock);
		price = (TextView)view.findViewById(R.id.price);
		goodsSerialTv=(TextView)view.findViewById(R.id.goodsSerial);
		icon=(SimpleDraweeView)view.findViewById(R.id.icon);
		listView = (ListView) view.findViewById(R.id.listView);
		// 事件注册
		view.findViewById(R.id.img_close).setOnClickListener(this);
		view.findViewById(R.id.submit).setOnClickListener(this);
		view.findViewById(R.id.numberPlus).setOnClickListener(this);
		view.findViewById(R.id.numberReduce).setOnClickListener(this);

		price.setText("¥" + Util.doubleFormat(storePrice));
		stockTv.setText("库存"+goodsInventory);
		// An empty serial shows a placeholder text instead of the value.
		if(Util.isEmpty(goodsSerial)){
			goodsSerialTv.setText("商品编号:暂无");
		}else{
			goodsSerialTv.setText("商品编号:"+goodsSerial);
		}
		BaseImage.getInstance().load(goodsIcon,icon);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 数据配置
		if (dataList != null && dataList.length() > 0) {
			// Each JSON group becomes a map; items stays a JSONArray that getView reads to build
			// the value labels.
			dataListMap = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < dataList.length(); i++) {
				JSONObject jsonObject = dataList.optJSONObject(i);
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("name", jsonObject.optString("name"));
				item.put("id", jsonObject.optString("id"));
				item.put("items", jsonObject.optJSONArray("items"));

				dataListMap.add(item);
			}

			// SimpleAdapter binds only the group name; the value labels are added in
			// listViewAdapter.getView.
			listView.setAdapter(new listViewAdapter(getActivity(),
					dataListMap,
					R.layout.item_lv_xstore_attrselect_dialog,
					new String[] { "name" }, 
					new int[] {R.id.name }));
		}

		// With zero stock the quantity starts at 0 and the reduce button cannot raise it, so
		// submit shows the out-of-stock toast.
		if (stock == 0) {
			numbers.setText("0");
			number = 0;
		}
		return view;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
			XGoodsAttrSelectDF.this.dismiss();
			break;

		case R.id.numberReduce:
			// Floor of 1: at number 1 a tap does nothing.
			if (number > 1) {
				number = number - 1;
				numbers.setText(number + "");
			}
			break;

		case R.id.numberPlus:
			// Capped at stock: with stock 3 and number 3, a tap does nothing.
			if (number < stock) {
				number = number + 1;
				numbers.setText(number + "");
			}
			break;

		case R.id.submit:
			// Every group must have a chosen value; the first group without childName names itself
			// in a "please select" toast and stops the submit.
			for(int i=0;i<dataListMap.size();i++){
				if(Util.isEmpty(dataListMap.get(i).get("childName")))
				{
					BaseToast.getInstance().setMsg("请选择"+dataListMap.get(i).get("name").toString()).show();
					return;
				}
			}
			if (number <= 0) {
				BaseToast.getInstance().setMsg("库存不足").show();
				return;
			}
			// Each childId already ends in "_", so groups with value ids 12 and 34 give ids
			// "12_34_", and attrNames reads "Color:Red Size:L " with a trailing space.
			String ids = "";
			String attrNames = "";

			for (int i = 0; i < dataListMap.size(); i++) {
				if (dataListMap.get(i).get("name") != null
						&& dataListMap.get(i).get("childName") != null) {
					attrNames = attrNames + dataListMap.get(i).get("name").toString() + ":"
							+ dataListMap.get(i).get("childName").toString() + " ";
					
					ids = ids + dataListMap.get(i).get("childId").toString();
				}
			}

			// A missing gotoDirection extra defaults to 1, the add-to-cart path.
			if (1 == intent.getIntExtra("gotoDirection", 1)) {
				// 1:添加至购物车
				JSONObject json = new JSONObject();
				try {
					json.put("property", ids);
					json.put("spec_info", attrNames);
					json.put("count", number);
					json.put("user_id", UserTools.getInstance().getUser().getUserid());
					json.put("goods_id", goodsId);
					json.put("store_id", intent.getStringExtra("storeId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Success is checked at two levels: outer result must be 1 and inner data.code
				// must be 1; otherwise the msg of the failing level is shown. The dialog closes
				// only on full success.
				BaseHttp.getInstance().write(getActivity(), 4010, json, new HttpCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						if(1==result.optInt("result")){
							JSONObject data=result.optJSONObject("data");
							if(1==data.optInt("code")){
								XToastImageText.makeContent(getActivity(),R.mipmap.base_open_white,"加入购物车成功").show();
								dismiss();
							}else BaseToast.getInstance().setMsg(data.optString("msg")).show();
						}else BaseToast.getInstance().setMsg(result.optString("msg")).show();
					}


					@Override
					public void onFail() {
						BaseToast.getInstance().setMsg("提交失败").show();
					}
				});
				
			} else {
				// 立即提交订单
                Intent intent1=new Intent(getActivity(), StoreOrderInfoUI.class);
                intent1.putExtra("name",goodsName);
				intent1.putExtra("number",number);
				intent1.putExtra("attrIds",ids);
				intent1.putExtra("attrs",attrNames);
				// Passed as displayed, so it carries the "¥" prefix.
				intent1.putExtra("price",price.getText().toString());
				intent1.putExtra("useIntegralValue","");
				intent1.putExtra("useIntegralSet","");
				// An empty or missing goodArea is sent as "0".
				intent1.putExtra("goodArea", Util.isEmpty(intent.getStringExtra("goodArea")) ? "0" : intent.getStringExtra("goodArea"));
				intent1.putExtra("icon",goodsIcon);
				intent1.putExtra("outline",intent.getIntExtra("outline",0));
				intent1.putExtra("giftName",giftName);
                // Unit price times quantity, passed through Util.doubleFormat and parsed back to a
                // double; storePrice may already be the price returned by loadStock for the chosen
                // combination.
                intent1.putExtra("priceSum",Double.parseDouble(Util.doubleFormat(Double.parseDouble(storePrice)*number)));
				intent1.putExtra("expressInfo",expressInfo);
				intent1.putExtra("goodsId",goodsId);
				intent1.putExtra("dbMoney",intent.getDoubleExtra("dbMoney",0));
				// The per-unit dbMoney extra multiplied by the quantity, e.g. 2.5 × 3 = 7.5.
				intent1.putExtra("sumDbMoney",intent.getDoubleExtra("dbMoney",0)*number);
				startActivity(intent1);
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * Unlike submit, this joins only the groups that already have a choice, so it can run after
	 * any single tap. On a code-1 response it replaces stock and storePrice and clamps number to
	 * between 1 and stock, or sets it to 0 when stock is 0. For example, number 5 with new stock 3
	 * becomes 3, and number 0 with new stock 4 becomes 1. Any other response leaves stock, price
	 * and quantity as they were.
	 */
	private void loadStock() {
		JSONObject object = new JSONObject();
		String ids = "";
		for (int i = 0; i < dataListMap.size(); i++) {
			if (dataListMap.get(i).get("childId") != null) {
				ids = ids + dataListMap.get(i).get("childId").toString();
			}
		}
		try {
			object.put("goodsspecpropertyId", ids);
			object.put("goods_id", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(3010, object, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				if(1==result.optInt("result")){
					JSONObject data=result.optJSONObject("data");
					if(1==data.optInt("code")) {
                        stock = data.optInt("goods_inventory", 0);
                        storePrice=data.optString("store_price","0");
                        if (stock > 0) {
                            if (number > stock) {
                                number = stock;
                                numbers.setText(number + "");
                            }
                            if (number <= 0) {
                                number = 1;
                                numbers.setText(number + "");
                            }
                        } else {
                            stock = 0;
                            number = stock;
                            numbers.setText(number + "");
                        }
                        stockTv.setText("库存" + stock);
                        // The refreshed price is what submit later uses for priceSum.
                        price.setText("¥" + Util.doubleFormat(storePrice));
                    }
				}
			}
		});
	}



    /**
     * 属性改变时,点击效果
     */
    class itemsClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 获取同组标签
            TextView[] items = (TextView[]) v.getTag(R.id.tag_three);
            TextView textView = (TextView) v;
            // 同组标签清除选择状态
            for (int i = 0; i < items.length; i++) {
                items[i]
                        .setBackgroundResource(R.drawable.ui_client_payment_money_up);
                items[i].setTextColor(Color.parseColor("#131313"));
            }
            // 选中标签状态改变
            textView.setBackgroundResource(R.drawable.ui_client_payment_money_down);
            textView.setTextColor(Color.parseColor("#e74c3c"));
            // 记录所选属性
            for (int i = 0; i < dataListMap.size(); i++) {
                if (textView.getTag(R.id.tag_first).toString().equals(dataListMap.get(i).get("id").toString())) {
                    dataListMap.get(i).put("childId", textView.getTag(R.id.tag_second).toString() + "_");
                    dataListMap.get(i).put("childName", textView.getText().toString());
                }
            }
            //子商品详情，加载库存数据
			loadStock();
		}
	}
    /**
     * Adds one clickable label per value of a group into the row's XAutoWrapViewGroup, on top of
     * the group name filled by SimpleAdapter.
     */
    private class listViewAdapter extends SimpleAdapter {

		
		public listViewAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup) view.findViewById(R.id.viewGroup);
			JSONArray items = (JSONArray) dataListMap.get(position).get("items");
			// Labels are built only when the row has no children yet, so a row is not filled twice.
			// A recycled row that was filled for another group has its old labels removed first.
			if (viewGroup.getTag(R.id.tag_three) != items) {
				viewGroup.removeAllViews();
				viewGroup.setTag(R.id.tag_three, items);
			}
			// Lets labels rebuilt for a recycled row show the value already chosen for this group.
			Object selectedId = dataListMap.get(position).get("childId");
			if (items != null && items.length() > 0 && viewGroup.getChildCount() == 0) {
				// Each label carries its group id in tag_first and its value id in tag_second, and
				// after the loop it also gets the whole array in tag_three, which is what
				// itemsClickListener reads.
				TextView[] textViews = new TextView[items.length()];
				for (int i = 0; i < items.length(); i++) {
	                JSONObject jsonObject = items.optJSONObject(i);
	            	TextView textView = new TextView(getActivity());

	            	textView.setPadding(30, 10, 30, 10);
					textView.setTextSize(13);
	            	textView.setTextColor(Color.parseColor("#131313"));
					textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
	            	textView.setTag(R.id.tag_first, jsonObject.optString("goodsspecificationId"));
	            	textView.setTag(R.id.tag_second, jsonObject.optString("goodsspecpropertyId"));
	            	textViews[i] = textView;
	            	textViews[i].setText(jsonObject.optString("value"));
					textViews[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
					// The match adds "_" because childId is stored with that suffix.
					if (selectedId != null && selectedId.toString().equals(jsonObject.optString("goodsspecpropertyId") + "_")) {
						textViews[i].setBackgroundResource(R.drawable.ui_client_payment_money_down);
						textViews[i].setTextColor(Color.parseColor("#e74c3c"));
					}
					viewGroup.addView(textViews[i]);  //默认状态
				}
			
				for (int i = 0; i < textViews.length; i++) {
					textViews[i].setTag(R.id.tag_three, textViews);
	        		textViews[i].setOnClickListener(new itemsClickListener());
	            }
				
			}
			
			return view;
		}
	}
    

}

/*
 * Shows the brand area as a list grouped by letter flag, with an optional grid header of
 * recommended brands above it and a letter bar on the side for jumping between groups.
 * handleHttpData turns the server reply into the header grid and the StoreBrand list, and sets
 * listViewSelection and the letter bar's visibility. getView then draws each row and adds a group
 * title where a new flag starts. A letter touch scrolls the list and shows a floating overlay with
 * that letter. A delayed Handler message hides the overlay, but only if no newer letter has been
 * touched since.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.comn.model.StoreBrand;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.baidu.BaiduAreaSelectLetterListView;
import com.welvozo.happy.widget.xgridview.XGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreBrandLUI extends AbsListViewUI<StoreBrand> {

	private BaiduAreaSelectLetterListView letterListView;
	private TextView overlay;
	private LinearLayout head;//head
	private XGridView headGridView;//head
	
	/**
	 * Holds the most recently touched letter. The delayed hide message compares against it, so
	 * only the timer from the latest touch clears the overlay.
	 */
	private String indexAZ="";
	private int listViewSelection = 1;//Listview中选项距离首项的距离,存在head为2,不存在head为1
	
	@SuppressLint("NewApi")
	@Override
	protected void bindView() {
		showLoding();
		getTitleView().setContent("品牌专区");
		
		letterListView = (BaiduAreaSelectLetterListView)findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// The bar stays hidden until handleHttpData finds at least one brand in brandList.
		letterListView.setVisibility(View.GONE);
		
		//head
		head = (LinearLayout)((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.head_lv_store_brand, null);
		// The header is inflated once with no parent and reused by every load. It joins the list
		// only inside handleHttpData.
		headGridView = (XGridView)head.findViewById(R.id.gview);
		
		// The overlay window must exist before any letter is touched, because the listener writes
		// to it straight away.
		initOverlay();
		
		getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);//禁止过度滚动
	}
	
	//定义字母触摸事件
	private class LetterListViewListener implements BaiduAreaSelectLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			// The overlay text and visibility change at once on each touch. Hiding waits for the
			// delayed message sent below.
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			indexAZ=s;

			// The touched letter travels in the message. For example, touching A and then B within
			// 1.5 s leaves indexAZ at B, so the message from A does nothing and the message from B
			// hides the overlay.
			Message message=new Message();
			message.obj=s;
			handler.sendMessageDelayed(message, 1500);
			/****************************/
			if("#".equals(s)){
				// "#" jumps to position 0, the very top of the list, including any header.
				getListView().setSelection(0);
			}else{
				// A linear search finds the first brand with this flag. For example, with a header
				// present (offset 2), a first match at i = 3 selects position 5. A letter with no
				// brands leaves the list where it is.
				List<StoreBrand> list = getAdapter().getList();
				for (int i = 0; i < list.size(); i++) {
					if(s.equals(list.get(i).getFlag())){
						getListView().setSelection(listViewSelection+i );//跳到该字母分组的第一项
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected List<StoreBrand> handleHttpData(JSONObject json) {
		List<StoreBrand> list=new ArrayList<StoreBrand>();
		// Any result that is not positive, or a code other than 1, falls through and returns an
		// empty list.
		if (json.optInt("result") > 0) {
			JSONObject object = json.optJSONObject("data");
			if (1 == object.optInt("code")) {
				
				//head
				JSONArray headArray = object.optJSONArray("brandRecommendList");
				if(null != headArray && headArray.length()>0){
					// Inside this loop the local map named head hides the field. After the loop,
					// head again means the inflated header layout.
					List<HashMap<String, String>> headlist = new ArrayList<HashMap<String, String>>();
					for(int i = 0;i < headArray.length();i++){
						JSONObject brandRecommend = headArray.optJSONObject(i);
						HashMap<String, String> head = new HashMap<String, String>();
						head.put("name", brandRecommend.optString("name"));
						head.put("icon", brandRecommend.optString("icon"));
						head.put("id", brandRecommend.optString("id"));
						headlist.add(head);
					}
					
					//head
					getListView().removeHeaderView(head);
					// The removal just above keeps a repeated load from registering the header
					// with the list a second time.
					getListView().addHeaderView(head);
					// SimpleAdapter binds only the name text. The icon, the image size and the
					// click are handled in HeadGridViewAdapter.getView.
					HeadGridViewAdapter gridViewAdapter = new HeadGridViewAdapter(this,headlist,R.layout.item_gv_store_brand,new String[]{"name"},new int[]{R.id.name});
					headGridView.setAdapter(gridViewAdapter);
					
					listViewSelection = 2;//存在head为2
				}else{
					//head
					getListView().removeHeaderView(head);
					listViewSelection = 1;//不存在head为1
				}
				
				JSONArray array = object.optJSONArray("brandList");
				if(null != array && array.length()>0){
					// The letter bar is shown only when brandList has entries. Otherwise the bar
					// is hidden and the returned list stays empty.
					letterListView.setVisibility(View.VISIBLE);
					for(int i = 0;i < array.length();i++){
						JSONObject brandList = array.optJSONObject(i);
						StoreBrand brand = new StoreBrand();
						//分组用
						brand.setFlag(brandList.optString("flag"));
						//展示用
						brand.setIcon(brandList.optString("icon"));
						brand.setName(brandList.optString("name"));
						brand.setNid(brandList.optString("id"));
						list.add(brand);
					}
				}else{
					letterListView.setVisibility(View.GONE);
				}
			}
		}
		// The loading indicator is dismissed on every normal return, including error replies that
		// return an empty list.
		dismissLoding();
		return list;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent,LayoutInflater inflater, List<StoreBrand> list) {
		ViewCache cache = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_store_brand, null);
			
			cache.title = (TextView) convertView.findViewById(R.id.title);
			
			cache.name = (TextView) convertView.findViewById(R.id.name);
			cache.icon = (SimpleDraweeView) convertView.findViewById(R.id.icon);
			cache.content = (LinearLayout) convertView.findViewById(R.id.content);
			
			convertView.setTag(cache);
		} else {
			cache = (ViewCache) convertView.getTag();
		}
		// A title shows at position 0 and wherever the flag differs from the previous item. Flags
		// A, A, B give titles at 0 and 2 only, so one title per letter needs same-flag items to be
		// next to each other. The explicit GONE clears any title left on a recycled row.
		final StoreBrand model = list.get(position);
		
		/*****************************************/
		if(position==0){
			cache.title.setText(model.getFlag());
			cache.title.setVisibility(View.VISIBLE);
		}else if(!list.get(position-1).getFlag().equals(list.get(position).getFlag())){
			cache.title.setText(model.getFlag());
			cache.title.setVisibility(View.VISIBLE);
		}else{
			cache.title.setVisibility(View.GONE);
		}
		
		/*****************************************/
		
		cache.name.setText(model.getName());
		BaseImage.getInstance().load(model.getIcon(),cache.icon);
		
		// Opens the store list filtered by this brand's id under "goods_brand_id", the same key
		// the header grid uses.
		cache.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StoreBrandLUI.this,StoreListRUI.class);
				intent.putExtra("goods_brand_id", model.getNid());
				startActivity(intent);
			}
		});
		return convertView;
	}

	//品牌字母悬浮框
	private void initOverlay() {
		overlay = (TextView)LayoutInflater.from(this).
				inflate(R.layout.item_lv_util_baidu_area_select_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The window is not touchable and not focusable, so touches pass through to the list and
		// the letter bar underneath. TRANSLUCENT allows a see-through background.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, 
				WindowManager.LayoutParams.TYPE_APPLICATION,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, 
				PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The overlay floats in its own application window above the activity instead of sitting
		// in the layout.
		wm.addView(overlay, lp);
	}
	
	/**
	 * The row's child views are stored as the convertView tag, so a recycled row skips
	 * findViewById.
	 */
	private final class ViewCache {
		//字母分组
		TextView title;
		
		LinearLayout content;
		TextView name;
		SimpleDraweeView icon;
	}
	
	@Override
	protected int setHttpPort() {
		return 3007;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.ui_store_brand;
	}
	
	//品牌字母悬浮框隐藏消息
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The overlay is hidden only when this message's letter is still the latest one
			// touched.
			if(indexAZ.equals(msg.obj.toString())){
				overlay.setText("");
				overlay.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * The adapter keeps the same list it was built from, so getView can read each entry's "icon"
	 * and "id".
	 */
	private class HeadGridViewAdapter extends SimpleAdapter{
		private List<HashMap<String,String>> resourceList;
		
		public HeadGridViewAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.resourceList = (List<HashMap<String, String>>)data;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Each image is a square one third of the screen width less 20 dp, using integer
			// division. For example, a 1080 px width and a dip2px result of 60 give (1080 − 60) /
			// 3 = 340 px per side.
			LinearLayout.LayoutParams imageParems = new LinearLayout.LayoutParams((AndroidUtil.getWindowWith(StoreBrandLUI.this)-Util.dip2px(StoreBrandLUI.this, 20))/3*1, (AndroidUtil.getWindowWith(StoreBrandLUI.this)-Util.dip2px(StoreBrandLUI.this, 20))/3*1);
			view.findViewById(R.id.image).setLayoutParams(imageParems);
			BaseImage.getInstance().load(resourceList.get(position).get("icon"), (SimpleDraweeView) view.findViewById(R.id.image));
			
			view.findViewById(R.id.item).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreBrandLUI.this,StoreListRUI.class);
					// The id comes from the recommendation entry, not from a StoreBrand, but it
					// opens the same screen with the same extra key.
					intent.putExtra("goods_brand_id", resourceList.get(position).get("id"));
					startActivity(intent);
				}
			});
			
			return view;
		}
	}
}

/*
 * Lets the user drill down a province, city and district tree stored in the local shopping_area
 * table, and returns the chosen names and codes to the caller. flag tracks the depth (1 is the
 * top-level list), fatherId and fatherName hold the parent whose children are listed, and the
 * three header TextViews with their value views remember the chosen ancestors. Item taps descend,
 * while the back key and header taps ascend. Each move reloads the list through loadLocalDate,
 * which rebuilds the adapter and redraws the headers in refreshAdapter. The title's right button
 * fetches the current level's areas from the server, merges them into the table and then reloads.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.DbUtil;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.ShopArea;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddressAreaSelectUI extends BaseUI {

	private ListView listView;
	
	private TextView sheng,shi,qu,shengValue,shiValue,quValue;
	
	private SimpleAdapter adapter;
	
	/**
	 * A fatherId of "1" is the parent_id of top-level rows, so it selects the province list. The
	 * leaf strings are "1" when the chosen row is level 2 and "0" otherwise. shengLeaf, shiLeaf
	 * and quLeaf keep the fatherLeaf in effect when each depth was drawn, so back navigation can
	 * restore it.
	 */
	private String fatherId = "1",fatherName = "",shengLeaf = "0",shiLeaf = "0",quLeaf = "0",fatherLeaf = "0",areaCode;
	
	/**
	 * Depth of the list shown: 1 lists provinces, 2 the children of the province header, 3 those
	 * of the city header and 4 those of the district header. refreshAdapter and onKeyDown branch
	 * on it.
	 */
	private int flag = 1;
	
	/**
	 * Rows of the current list, each with "id", "name" and "leaf". The click listener indexes this
	 * list by position, so it must match what the adapter shows.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	
	/**************************** 数据库使用 ****************************/

	public SQLiteDatabase db = DbUtil.openDatabase(BaseInitData.applicationContext, "/data/data/"+ AndroidUtil.getPackageName() +"/databases/shop7.db");
	
	/**
	 * Filled from the caller's extras. areaValue uses the "a,b,c|" form that save writes.
	 */
	private String areaName[],areaValue;
    
    @Override
    @SuppressLint("NewApi")
    protected void onCreateBase() {
    	// Without extras, areaCode and areaValue stay null and loadArea seeds nothing, so the list
    	// starts at provinces.
    	if(getIntent().getExtras() != null){
    		areaCode = getIntent().getExtras().getString("areaCode");
    		areaValue = getIntent().getExtras().getString("areaValue");
    	}
    	setContentView(R.layout.ui_store_address_area_select);
    	getTitleView().setContent("区域选择");
    	getTitleView().setRightContent("更新");
    	getTitleView().setRightOnclickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String msg = "更新";
				// An empty fatherName means the top-level list is shown, so the prompt names all
				// provinces instead of a parent.
				if(!"".equals(fatherName)){
					msg = msg + fatherName + "下所有区域";
				}else{
					msg = msg + "全国省级区域";
				}
				new XDialog2Button(StoreAddressAreaSelectUI.this).setMsg(msg)
				.setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
					@Override
					public void confirm() {
						synchronousArea();
					}
					@Override
					public void cancel() {
					}
				}).show();
			}
		});
    	listView = (ListView)this.findViewById(R.id.list);
    	listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    sheng = (TextView)this.findViewById(R.id.sheng);
	    shengValue = (TextView)this.findViewById(R.id.shengValue);
	    shi = (TextView)this.findViewById(R.id.shi);
	    shiValue = (TextView)this.findViewById(R.id.shiValue);
	    qu = (TextView)this.findViewById(R.id.qu);
	    quValue = (TextView)this.findViewById(R.id.quValue);
		// loadArea must run first, because it sets the fatherId and flag that the query and the
		// header drawing in loadLocalDate depend on.
		loadArea();
    	loadLocalDate();
    }
 
    private void loadArea() {
		// Seeds the header and parent from a previous choice; prefix i is
		// areaCode.substring(0, (i+1)*3), so seeding stops at the first name areaCode is too short for.
		if(!"".equals(areaValue) && areaValue != null){
			areaValue = areaValue.replace("|", "");
			areaName = areaValue.split(",");
			// Example: areaCode "110105" with areaValue "x,y,z|" gives the names x, y, z. i=0 uses
			// prefix "110" (flag 2) and i=1 uses "110105" (flag 3). i=2 would need 9 characters,
			// so the loop stops with fatherId "110105".
			for(int i=0;i<areaName.length && (i+1)*3 <= areaCode.length();i++){
				switch (i) {
				case 0:
					sheng.setText(areaName[i]);
					sheng.setVisibility(View.VISIBLE);
					shengValue.setText(areaCode.substring(0, (i+1)*3));
					fatherId = areaCode.substring(0, (i+1)*3);
					fatherName = areaName[i];
					flag = 2;
					break;
				case 1:
					shi.setText(areaName[i]);
					shi.setVisibility(View.VISIBLE);
					shiValue.setText(areaCode.substring(0, (i+1)*3));
					fatherId = areaCode.substring(0, (i+1)*3);
					fatherName = areaName[i];
					flag = 3;
					break;
				case 2:
					qu.setText(areaName[i]);
					qu.setVisibility(View.VISIBLE);
					quValue.setText(areaCode.substring(0, (i+1)*3));
					fatherId = areaCode.substring(0, (i+1)*3);
					fatherName = areaName[i];
					flag = 4;
					break;
				default:
					break;
				}
			}
		}
	}

    // 从本地数据库中加载区域列表
    private void loadLocalDate(){
        // 查询语法
        Cursor cursor = db.rawQuery("select  * from shopping_area t where t.parent_id=? and t.deleteStatus='0'", new String[]{fatherId}); 
        // Cleared first so the query result replaces the previous level instead of extending it.
        list.clear();
        while (cursor.moveToNext()){
			HashMap<String,Object>	map = new HashMap<String,Object>();
			map.put("id", cursor.getString(cursor.getColumnIndex("id")));
			map.put("name", cursor.getString(cursor.getColumnIndex("areaName")));
			// Only level "2" rows count as leaves, and save refuses to finish until the last
			// tapped row was one.
			if("2".equals(cursor.getString(cursor.getColumnIndex("level")))){
				map.put("leaf", "1");
			}else{
				map.put("leaf", "0");
			}
			list.add(map);
        }
        // The adapter is rebuilt on every load, and the click listener is attached again with it.
        refreshAdapter();
        cursor.close();
    }

    // 刷新适配器
    public void refreshAdapter() {
		adapter = new SimpleAdapter(this, list, R.layout.item_lv_store_address_area_select,
				new String[] {"name"}, new int[] {R.id.area});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new myOnItemClickListener());
		// Each case shows the header for the parent just entered and hides the deeper headers. It
		// also stores fatherLeaf into the slot for that depth so the back key can restore it. Case
		// 4 only shows the district header, and depths above 4 change nothing.
		switch (flag) {
		case 1:
			sheng.setText("");
			sheng.setVisibility(View.GONE);
			shengValue.setText("");
			shi.setText("");
			shi.setVisibility(View.GONE);
			shiValue.setText("");
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			shengLeaf = fatherLeaf;
			break;
		case 2:
			sheng.setText(fatherName);
			sheng.setVisibility(View.VISIBLE);
			shengValue.setText(fatherId);
			shi.setText("");
			shi.setVisibility(View.GONE);
			shiValue.setText("");
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			shiLeaf = fatherLeaf;
			break;
		case 3:
			shi.setText(fatherName);
			shi.setVisibility(View.VISIBLE);
			shiValue.setText(fatherId);
			qu.setText("");
			qu.setVisibility(View.GONE);
			quValue.setText("");
			quLeaf = fatherLeaf;
			break;
		case 4:
			qu.setText(fatherName);
			qu.setVisibility(View.VISIBLE);
			quValue.setText(fatherId);
			break;
		default:
			break;
		}
	}

    public class myOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {		
			// Descends one level: the tapped row becomes the parent, and its leaf flag is the one
			// save later checks.
			flag++;
			fatherName = list.get(position).get("name").toString();
			fatherId = list.get(position).get("id").toString();
			fatherLeaf = list.get(position).get("leaf").toString();
	    	loadLocalDate();
		}
	}
    
    // 按键返回上一级区域，省级时关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the back key is intercepted. Each press steps up one level instead of leaving.
    	if(keyCode != KeyEvent.KEYCODE_BACK){
    		return super.onKeyDown(keyCode, event);
    	}
    	// Each case rebuilds the parent of the level above from the headers. Depth 2 returns to
    	// the root "1", depth 3 uses shengValue and depth 4 uses shiValue.
    	switch (flag) {
    	case 1:
    		finish();
    		break;
		case 2:
			fatherLeaf = shengLeaf;
			fatherName = "";
			fatherId = "1";
			flag--;
			list.clear();
	    	loadLocalDate();
			break;
		case 3:
			fatherLeaf = shiLeaf;
			fatherName = sheng.getText().toString();
			fatherId = shengValue.getText().toString();
			flag--;
			list.clear();
	    	loadLocalDate();
			break;
		case 4:
			fatherLeaf = quLeaf;
			fatherName = shi.getText().toString();
			fatherId = shiValue.getText().toString();
			flag--;
			list.clear();
	    	loadLocalDate();
			break;
		default:
			break;
		}
        return false;
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// db is closed here, which is why the sync callback checks db.isOpen() before it writes.
    	db.close();
    }

	/**
	 * Header taps jump straight to a depth and reset the same fields the back key does. The
	 * province header returns to the top-level list with leaf "0", so save is refused until a new
	 * choice is made.
	 */
	public void shengClick(View v) {
		fatherLeaf = "0";
		fatherName = "";
		fatherId = "1";
		flag = 1;
		list.clear();
    	loadLocalDate();
	}

	public void shiClick(View v) {
		fatherLeaf = shengLeaf;
		fatherName = sheng.getText().toString();
		fatherId = shengValue.getText().toString();
		flag = 2;
		list.clear();
    	loadLocalDate();
	}

	public void quClick(View v) {
		fatherLeaf = shiLeaf;
		fatherName = shi.getText().toString();
		fatherId = shiValue.getText().toString();
		flag = 3;
		list.clear();
    	loadLocalDate();
	}

	public void save(View v){
		// fatherLeaf reflects the last tapped row, so saving is allowed only when that row was
		// level 2.
		if("0".equals(fatherLeaf)){
			alert("区域未选择完整,请继续选择");
		}else{
			Intent intent =new Intent();
	    	intent.putExtra("area", sheng.getText().toString() + shi.getText().toString() + qu.getText().toString());
	    	// loadArea splits this "province,city,district|" string when the screen is opened
	    	// again.
	    	intent.putExtra("areaValue", sheng.getText().toString() + "," + shi.getText().toString() + "," + qu.getText().toString() + "|");
	    	intent.putExtra("areaCode", quValue.getText().toString());
	    	// With a district shown, the three levels map directly. Otherwise the province also
	    	// fills the city fields and the city header fills the area fields, so a two-level
	    	// choice still yields three ids. The header codes must be digits, since
	    	// Integer.parseInt throws NumberFormatException on empty or non-numeric text.
	    	if(!Util.isEmpty(qu.getText().toString()) && !Util.isEmpty(qu.getText().toString())){
	    		intent.putExtra("provinceName", sheng.getText().toString());
	    		intent.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
	    		intent.putExtra("cityName", shi.getText().toString());
	    		intent.putExtra("cityId", Integer.parseInt(shiValue.getText().toString()));
	    		intent.putExtra("areaName", qu.getText().toString());
	    		intent.putExtra("areaId", Integer.parseInt(quValue.getText().toString()));
	    	}else{
	    		intent.putExtra("provinceName", sheng.getText().toString());
	    		intent.putExtra("provinceId", Integer.parseInt(shengValue.getText().toString()));
	    		intent.putExtra("cityName", sheng.getText().toString());
	    		intent.putExtra("cityId", Integer.parseInt(shengValue.getText().toString()));
	    		intent.putExtra("areaName", shi.getText().toString());
	    		intent.putExtra("areaId", Integer.parseInt(shiValue.getText().toString()));
	    	}
			setResult(RESULT_OK, intent);
			finish(); 
		}
	}
	
	private void synchronousArea(){
		JSONObject param = new JSONObject();
		try {
			// The root parent "1" requests level-0 areas, and any other parent requests its
			// children by id.
			if("1".equals(fatherId)){
				param.put("level", "0");
			}else{
				param.put("id", fatherId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The request goes to port 3011. Only onSuccess is overridden here, so a failed request
		// leaves the table and the list as they were.
		BaseHttp.getInstance().query(3011, param, new HttpCallBack() {

			@Override
			public void onSuccess(JSONObject obj) {

				// Both result and data.code must be 1; any other response is ignored.
				if(1 == obj.optInt("result")){
					obj = obj.optJSONObject("data");
					if(1 == obj.optInt("code")){
						List<ShopArea> areas = new ArrayList<ShopArea>();
						JSONArray array = obj.optJSONArray("area");
						for(int i = 0; i < array.length(); i++){
							JSONObject object = array.optJSONObject(i);
							ShopArea area = new ShopArea();
							area.id = object.optString("id");
							area.areaName = object.optString("areaName");
							area.level = object.optString("level");
							// The boolean deleteStatus is stored as "1" or "0", matching the
							// deleteStatus='0' filter in loadLocalDate.
							if(object.optBoolean("deleteStatus")){
								area.delete = "1";
							}else{
								area.delete = "0";
							}
							// An empty parent_id is stored as "1", the root id, so such rows
							// appear in the top-level list.
							if(Util.isEmpty(object.optString("parent_id"))){
								area.parentId = "1";
							}else{
								area.parentId = object.optString("parent_id");
							}
							areas.add(area);
						}
						// The response can arrive after onDestroy has closed db, and in that case
						// nothing is written.
						if(db.isOpen()){
							saveOrUpdArea(areas);
						}
					}
				}
			}
		});
	}
	
	public void saveOrUpdArea(List<ShopArea> areas){
		// An empty list writes nothing and skips the reload.
		if(areas.size()>0){
			for(ShopArea area:areas){
				// Upsert by id: an existing row is updated only if its level, name, delete flag or
				// parent differs, and an unknown id is inserted.
				Cursor cursor = db.rawQuery("select  * from shopping_area t where t.id=?", new String[]{area.id}); // 查询语法
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					HashMap<String,Object>	map = new HashMap<String,Object>();
					map.put("id", cursor.getString(cursor.getColumnIndex("id")));
					map.put("delete", cursor.getString(cursor.getColumnIndex("deleteStatus")));
					map.put("name", cursor.getString(cursor.getColumnIndex("areaName")));
					map.put("level", cursor.getString(cursor.getColumnIndex("level")));
					map.put("parentId", cursor.getString(cursor.getColumnIndex("parent_id")));
					if(!(map.get("level").toString().equals(area.level) && map.get("name").toString().equals(area.areaName) && map.get("delete").toString().equals(area.delete) && map.get("parentId").toString().equals(area.parentId))){
						db.execSQL("update shopping_area set level=?,deleteStatus=?,areaName=?,parent_id=? where id=?", new Object[]{area.level, area.delete, area.areaName, area.parentId, area.id});
					}
				}else{
					// New rows get fixed values for addTime, sequence and common.
					db.execSQL("insert into shopping_area (id, addTime, deleteStatus, areaName, level, sequence, parent_id, common) values (?, 'insert', ?, ?, ?, '0', ?, 0)", new Object[]{area.id, area.delete, area.areaName, area.level, area.parentId});
				}
				cursor.close();
			}
			// Reloads once after all rows are merged, so the current level shows the new data.
			loadLocalDate();
		}
	}
}

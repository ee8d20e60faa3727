/*
 * Shows a city picker and returns the tapped city's name and code to the caller through setResult,
 * then finishes. The list is a located-city row, four fixed hot cities, and then cities read from
 * the local SQLite city table and grouped by the first letter of their pinyin. onCreate builds
 * this list through hotCityInit, getCityList and setAdapter, then starts a location lookup that
 * rewrites the first row in place. ListAdapter fills alphaIndexer and sections, which the letter
 * bar reads to jump to a letter and flash an overlay letter that a delayed Runnable hides. query
 * swaps in a name search, and onDestroy removes the overlay window and closes the database.
 */
package com.welvozo.happy.util.baidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.DbUtil;
import com.welvozo.comn.model.BaiduCity;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class BaiduAreaSelectActivity extends Activity {
	private BaseAdapter adapter;
	private BaiduAreaSelectLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;
	private ListView personList;
	private TextView overlay;
	private OverlayThread overlayThread;
	private ArrayList<BaiduCity> allCity_lists;
	private ArrayList<BaiduCity> city_lists;
	private EditText serchxu;
	public String citycode = "";
	private String[] sections;
	private Handler handler;
	public WindowManager windowManager;
	/**
	 * Opened when the field is initialised, before onCreate runs, using the application context;
	 * it stays open for the activity's lifetime and is closed in onDestroy.
	 */
	public SQLiteDatabase db = DbUtil.openDatabase(BaseInitData.applicationContext,"/data/data/"+AndroidUtil.getPackageName()+"/databases/shop7.db");


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lv_util_baidu_area_select);
		serchxu = (EditText) findViewById(R.id.serchxu);
		personList = (ListView) findViewById(R.id.list_view);
		allCity_lists = new ArrayList<BaiduCity>();
		letterListView = (BaiduAreaSelectLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position,long id) {
				try {
					ListView listView = (ListView) arg0;
					BaiduCity city = (BaiduCity) listView.getItemAtPosition(position);
					citycode = "" + city.citycode;
					// The placeholder row holds citycode 0 until location succeeds, so tapping it
					// early only shows a toast with the same text as the placeholder.
					if (citycode.trim().equals("") || citycode.equals("0")) {
						Toast.makeText(getApplicationContext(), "定位中...",
								Toast.LENGTH_SHORT).show();
					} else {
						// A pinyi of "-" marks the located-city row, whose cityId is then read
						// from the emapid column of the matching city row.
						if ("-".equals(city.pinyi)) {
							Cursor cursor = db.rawQuery("select t.emapid"+
									" from city t where t.citycode="+city.citycode,null);
							// A code with no matching row makes getInt throw; the empty catch
							// swallows it, so the tap simply does nothing.
							cursor.moveToNext();
							city.cityId = cursor.getInt(0);
							cursor.close();
						}
						Intent intent = new Intent();
						intent.putExtra("selectCityName", city.name);
						intent.putExtra("selectCityId", city.citycode+"");
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
				}
			}
		});
		personList.setOnScrollListener(new ListScrollListener());
		initOverlay();
		hotCityInit();
		setAdapter(allCity_lists, 0);
		// Index 0 is the placeholder added first by hotCityInit; the callback keeps this object
		// even if query later replaces the list.
		final BaiduCity locationCity = allCity_lists.get(0);
		
		new BaiduLocation(this, new BaiduLocationCallBack() {
			public void success(BDLocation location) {
				if (location.getCity() != null && !"".equals(location.getCity())) {
					// locationCity is the placeholder added first by hotCityInit, so
					// the located city overwrites it in place.
					locationCity.name = location.getCity();
					// Integer.parseInt throws on a null or non-numeric city code, and nothing in
					// this callback catches it.
					locationCity.citycode = Integer.parseInt(location.getCityCode());
					adapter.notifyDataSetChanged() ;
				}
			}
			public void failure(int errorCode) {
				
			}
		});
	}	
	public void hotCityInit() {
		// 添加热门城市。
		BaiduCity city = new BaiduCity("定位中...", "-", 0, 2750);
		allCity_lists.add(city);
		city = new BaiduCity("重庆", "", 132, 2750);
		allCity_lists.add(city);
		city = new BaiduCity("北京", "", 131, 2811);
		allCity_lists.add(city);
		city = new BaiduCity("上海", "", 289, 3275);
		allCity_lists.add(city);
		city = new BaiduCity("天津", "", 332, 3180);
		allCity_lists.add(city);

		city_lists = getCityList();
		allCity_lists.addAll(city_lists);
	}

	//从数据库读取城市列表并按拼音首字母排序
	private ArrayList<BaiduCity> getCityList() {
		ArrayList<BaiduCity> plist = new ArrayList<BaiduCity>();
		BaiduCity baiduCity = null;
		try {
			Cursor cursor = db.rawQuery("select * from city order by pinyin asc",null);// 从当前数据库取出数据
			while(cursor.moveToNext()){
				// Columns 1 to 4 are passed in the same order as the constructor arguments in
				// hotCityInit.
				baiduCity = new BaiduCity(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
				plist.add(baiduCity);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The comparator looks only at the first character, and Collections.sort is stable, so the
		// SQL pinyin order is kept within each letter.
		Collections.sort(plist, comparator);
		return plist;
	}

	//设置adapter
	private void setAdapter(List<BaiduCity> list, int flag) { 
		// Building the adapter rebuilds alphaIndexer and sections for this list, so they always
		// describe the list currently shown. A flag of 0 means the full list, and 1 means search
		// results.
		adapter = new ListAdapter(this, list, flag);
		personList.setAdapter(adapter);
	}


	//显示拼音首字母
	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.item_lv_util_baidu_area_select_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The overlay is a separate window that can't be touched or focused, so it floats over the
		// list without taking input; onDestroy must remove it.
		windowManager.addView(overlay, lp);
	}

	//监听
	private class LetterListViewListener implements BaiduAreaSelectLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no group in the current list have no entry and are ignored.
			// sections[position] holds the letter of the group's first row.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				personList.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the callback before posting restarts the 1.5 s timer, so the overlay
				// stays up until 1.5 s after the last letter change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	//监听
	private class ListScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScroll(AbsListView arg0, int firstVisibleItem,
				int arg2, int arg3) {
			try {
				if(alphaIndexer.get(firstVisibleItem) != null){
					int position = alphaIndexer.get(firstVisibleItem);
					personList.setSelection(position);
					overlay.setText(sections[position]);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1500);
				}
			} catch (Exception e) {
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			// Runs through the Handler created in onCreate, so it runs on the main thread even
			// though its name says thread.
			overlay.setVisibility(View.GONE);
		}
	}

	public class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<BaiduCity> list;
		/**
		 * getItemViewType returns only 0 and 1, both within this count.
		 */
		final int VIEW_TYPE = 3;
		private int flag = 0;

		public ListAdapter(Context context, List<BaiduCity> list, int f) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.flag = f;
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];
			// Records the first index of each letter group. For example, pinyi values "-", "", "",
			// "beijing", "baoding", "chengdu" give letters &, #, #, B, B, C, so alphaIndexer is
			// {&:0, #:1, B:3, C:5}. sections gets those letters at indexes 0, 1, 3 and 5, and the
			// other slots stay null.
			for (int index = 0; index < list.size(); index++) {
				String currentStr = getAlpha(list.get(index).pinyi);
				String previewStr = (index - 1) >= 0 ? getAlpha(list.get(index - 1).pinyi) : " ";
				if (!previewStr.equals(currentStr)) {
					String name = getAlpha(list.get(index).pinyi);
					alphaIndexer.put(name, index);
					sections[index] = name;
				}
			}
		}
		public int getCount() {
			return this.list.size();
		}
		public Object getItem(int position) { 
			return list.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		@Override
		public int getItemViewType(int position) {
			// Position 0 is the located city when flag is 0, and the first search result when flag
			// is 1.
			if (position == 0) {
				return 1;
			}
			return 0;
		}
		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			TopViewHolder topViewHolder = null;

			if (getItemViewType(position) == 1) { // 显示地址
				if (convertView == null) {
					topViewHolder = new TopViewHolder();
					convertView = inflater.inflate(R.layout.item_lv_util_baidu_area_select, null);
					topViewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					topViewHolder.name = (TextView) convertView.findViewById(R.id.lng_city);
					topViewHolder.imageview = (ImageView) convertView.findViewById(R.id.dwimage);
					// These flag-dependent settings run only on first inflation; a recycled view
					// keeps them.
					if (this.flag != 0) {
						topViewHolder.imageview.setVisibility(View.GONE);
						topViewHolder.name.setTextSize(18);
						topViewHolder.alpha.setVisibility(View.GONE);
					} else {
						topViewHolder.imageview.setVisibility(View.VISIBLE);
					}

					convertView.setTag(topViewHolder);
				} else {
					topViewHolder = (TopViewHolder) convertView.getTag();
				}
				topViewHolder.name.setText(list.get(position).name);
				topViewHolder.alpha.setVisibility(View.VISIBLE);
				if (this.flag != 0) {
					topViewHolder.alpha.setText("搜索结果");
				} else {
					topViewHolder.alpha.setText("定位城市");
				}

			} else {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_lv_util_baidu_area_select_context, null);
					holder = new ViewHolder();
					holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.citycode = (TextView) convertView.findViewById(R.id.citycode);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// Always true here, because position 0 takes the top-row branch.
				if (position >= 1) {
					holder.name.setText(list.get(position).name);
					String currentStr = getAlpha(list.get(position).pinyi);
					String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).pinyi) : " ";
					// A header is shown only on the first row of each letter group, using the same
					// rule as the constructor. The "#" letter is shown as the hot-cities label.
					if (!previewStr.equals(currentStr)) {
						holder.alpha.setVisibility(View.VISIBLE);
						if (currentStr.equals("#")) {
							currentStr = "热门城市";
						}
						holder.alpha.setText(currentStr);
					} else {
						holder.alpha.setVisibility(View.GONE);
					}
				}
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha; // 标题
			TextView name; // 城市
			TextView citycode;
		}

		private class TopViewHolder {
			TextView alpha; // 标题
			TextView name; // 城市
			ImageView imageview;
		}

		private class ShViewHolder {
			EditText editText;
		}
	}

	//获取拼音的首字母
	private String getAlpha(String str) {
		String sortStr = "";
		// "-" gives "&", and null or blank gives "#". A leading ASCII letter gives that letter in
		// upper case, so "chongqing" gives "C". Any other first character gives "#".
		if("-".equals(str)){
			sortStr = "&";
		} else if (str == null) {
			sortStr = "#";
		} else {
			if (str.trim().length() == 0) {
				sortStr = "#";
			} else {
				sortStr = str.trim().substring(0, 1);
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					sortStr = (c + "").toUpperCase();
				} else {
					sortStr = "#";
				}
			}
		}
		return sortStr;
	}

	/**
	 * Orders cities by the char value of the first character of pinyi only, so cities with the
	 * same initial compare equal. Each pinyi must be non-null and non-empty, or substring fails.
	 */
	Comparator comparator = new Comparator<BaiduCity>() {
		@Override
		public int compare(BaiduCity city1, BaiduCity city2) {
			String pinyi1 = city1.pinyi.substring(0, 1);
			String pinyi2 = city2.pinyi.substring(0, 1);

			int ret = pinyi1.compareTo(pinyi2);
			if (ret == 0) {
				return pinyi1.compareTo(pinyi2);
			} else {
				return ret;
			}
		}
	};

	//返回
	public void back(View v) {
		finish();
	}

	//查询指定城市
	public void query(View v) {
		String str = serchxu.getText().toString();
		// Empty input leaves the list unchanged. The bound LIKE parameter, with % on both sides,
		// matches names that contain the text anywhere.
		if (!str.equals("")) {
			ArrayList<BaiduCity> ls = new ArrayList<BaiduCity>();
			BaiduCity baiduCity = null;
			try {
				Cursor cursor = db.rawQuery("select * from city where name like ? order by pinyin asc  ",new String[]{"%" + str + "%"});
				while(cursor.moveToNext()){
					baiduCity = new BaiduCity(cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4));
					ls.add(baiduCity);
				}
				cursor.close();
				// Replaces the list; the location callback keeps its own reference to the
				// placeholder, so search results are not changed by it.
				allCity_lists = ls;
				// Flag 1 turns row 0 into the "search results" header row. No matches give an
				// empty list.
				setAdapter(allCity_lists, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The overlay window is removed before the activity is torn down, and the database is
		// closed last.
		windowManager.removeView(overlay);
		super.onDestroy();
		db.close();
	}

}

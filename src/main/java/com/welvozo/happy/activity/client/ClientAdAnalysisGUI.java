/*
 * Hosts the two analysis screens as pages of a vertical pager and lets the user choose which
 * audience breakdown the second one shows. onCreateBase stores the ad id from the launching intent
 * under "AnalysisAdid" before calling initView. It must come first because MainAdapter's
 * constructor starts both child activities, and each reads that id in its own onCreate. Picking a
 * type in the title dialog broadcasts its name and code to ClientAdAnalysis2UI. PageListener shows
 * the title's right-hand picker only on that page.
 */
package com.welvozo.happy.activity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseGroupUI;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.widget.verticalViewPager.PagerAdapter;
import com.welvozo.happy.widget.verticalViewPager.VerticalViewPager;

import java.util.ArrayList;

/***
 * 广告分析
 * 
 * */
public class ClientAdAnalysisGUI extends BaseGroupUI {
	
	VerticalViewPager pager;
	MapUtilMgr mum = new MapUtilMgr();
	/**
	 * These are parallel arrays: typeval[i] is the code sent for the display name typename[i], and
	 * index 0 matches the default in ClientAdAnalysis2UI.
	 */
	private String[] typeval ={"SEX","NLD","ZY","AH"};
	private String[] typename ={"性别","年龄","职业","爱好"};
	private String adid;
	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_client_analysis);
		getTitleView().setContent("广告分析");
		getTitleView().setRightContent(typename[0]);
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ClientAdAnalysisGUI.this);
				builder.setIcon(R.mipmap.ad_info);
				builder.setTitle("请选择");
				// Each dialog gets a fresh listener starting at index 0, matching the item checked
				// when it opens, so the last choice is not carried over.
				ButtonOnClick click = new ButtonOnClick(0);
				builder.setSingleChoiceItems(typename,0,click);
                builder.setPositiveButton("确定", click);
                builder.show();
			}
		});
		// The launching intent must carry an "adid" extra.
		adid = getIntent().getExtras().getString("adid");
		// Reuses the stored entry when one exists and otherwise starts a new one, then sets its
		// key and value.
		MapUtil m = mum.get("AnalysisAdid") == null ? new MapUtil() : mum.get("AnalysisAdid");
		m.setItem("AnalysisAdid");
		m.setVal(adid);
		mum.save(m);
	    initView();
	}


	@SuppressWarnings("deprecation")
	public void initView() {
		pager = (VerticalViewPager) findViewById(R.id.pager);
		pager.setAdapter(new MainAdapter(this));
		pager.setOnPageChangeListener(new PageListener());
	}
	
	
	private class ButtonOnClick implements android.content.DialogInterface.OnClickListener {
	    private int index=0;
	    public ButtonOnClick(int index){this.index=index;}
	    public void onClick(DialogInterface dialog, int which) {
	            // List taps give which >= 0 and only record the choice; the positive button
	            // arrives as -1 (DialogInterface.BUTTON_POSITIVE), which applies the recorded
	            // index.
	            if (which >= 0) {
	            	index = which;
	            } else if(which==-1){
	            	getTitleView().setRightContent(typename[index]);
	            	// This action string must match the filter registered in ClientAdAnalysis2UI,
	            	// or the pie chart never hears the change.
	            	Intent intent = new Intent("android.adbao.adanalysis");
	            	intent.putExtra("name", typename[index]);
	            	intent.putExtra("val", typeval[index]);
	            	ClientAdAnalysisGUI.this.sendBroadcast(intent);
	            	dialog.dismiss();
	            }
	        }
	    }

	
	private  class PageListener implements VerticalViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}
		@Override
		public void onPageSelected(int position) {
			// Page 1 is ClientAdAnalysis2UI, the second entry of cs, and the only page the type
			// picker affects.
			if(position==1){
				TextView v = (TextView) titleView.findViewById(R.id.comn_title_right_text);
				if(v.getText().toString().trim()!=null){
						LinearLayout lv = (LinearLayout) titleView.findViewById(R.id.comn_title_right);
						lv.setVisibility(View.VISIBLE);
				}
			}else{
				TextView v = (TextView) titleView.findViewById(R.id.comn_title_right_text);
				if(v.getText().toString().trim()!=null){
						LinearLayout lv = (LinearLayout) titleView.findViewById(R.id.comn_title_right);
						lv.setVisibility(View.INVISIBLE);
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}


	private class MainAdapter extends PagerAdapter {
		ArrayList<View> activityView;
		@SuppressWarnings("rawtypes")
		Class[] cs = { ClientAdAnalysis1UI.class, ClientAdAnalysis2UI.class};
		@SuppressWarnings("rawtypes")
		public MainAdapter(Context ctx) {
			activityView = new ArrayList<View>();
			int size = cs.length;
			for (int i = 0; i < size; i++) {
				@SuppressWarnings("unchecked")
				Class<Activity> c = cs[i];
				Intent intent = new Intent(ctx, c);
				// Each child starts once, keyed by its index as a string, and its decor view is
				// kept for the life of the adapter, so instantiateItem re-adds these same views
				// rather than building new ones.
				Window w = getLocalActivityManager().startActivity(i + "", intent);
				View view = w.getDecorView();
				activityView.add(view);
			}
		}

		public View getViewAt(int index) {
			return activityView.get(index);
		}

		@Override
		public int getCount() {
			return cs.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = activityView.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
}

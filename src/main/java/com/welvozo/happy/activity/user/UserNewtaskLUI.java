/*
 * Loads the user's starter tasks with request 1011 and marks each one done or not done. The reward
 * button is enabled only when every task is done. Tapping an unfinished task opens the dialer or
 * another task screen. submit claims the reward with request 2016, and submitFlag lets only one
 * claim run at a time. onRestart refreshes the list so that tasks finished on other screens show
 * as done when the user comes back.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.AdLocal;
import com.welvozo.comn.model.NewTask;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 新手任务
 * 
 */
@Route(path="/user/UserNewtaskLUI")
public class UserNewtaskLUI extends AbsListViewUI<NewTask> {

	//================================================================
	//	变量
	//================================================================
	
	private User user = new UserMgr().get();
	/**
	 * True while no claim request is running; submit sets it to false and both callbacks set it
	 * back to true.
	 */
	boolean submitFlag = true;
	
	//================================================================
	//	父类
	//================================================================

	@Override
	protected void bindView() {
		getTitleView().setContent("新手任务");
		// The loading view shown here is dismissed on both branches of handleHttpData and replaced
		// by the failure view in handleHttpDataFailure.
		showLoding();
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is shifted down by one to find the adapter item, so list
				// position 1 maps to task 0; finished tasks fall through every branch and do
				// nothing.
				NewTask n = (NewTask) getAdapter().getItem(position-1);
				if("T_1".equals(n.getNid()) && !n.isIsdone()) {
					// T_1 opens the dialer with an empty tel: number, started as a new task.
					Intent intent =new Intent("android.intent.action.DIAL", Uri.parse("tel:"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 		
                    startActivity(intent);    
				} else if("T_3".equals(n.getNid()) && !n.isIsdone()) {
					Intent intent = new Intent(UserNewtaskLUI.this, UserTaskYqmUI.class);
					startActivity(intent);
				} else if("T_2".equals(n.getNid()) && !n.isIsdone()) {
					Intent intent = new Intent(UserNewtaskLUI.this, UserTaskVipUI.class);
					startActivity(intent);
				}
			}
		});
		// The prompt footer is added as not selectable, so tapping it triggers no item click.
		getListView().addFooterView(getLayoutInflater().inflate(R.layout.item_lv_newtask_prompt, null), null, false);
	}

	@Override
	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("USERID", user.getUserid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
	
	@Override
	protected List<NewTask> handleHttpData(JSONObject data) {
		if("1".equals(data.optString("result"))) {
			JSONArray array = data.optJSONArray("data");
			List<NewTask> ns = new ArrayList<NewTask>();
			boolean isAllDone = true;
			for(int i=0; i<array.length(); i++) {
				NewTask n = new NewTask();
				n.setNid(array.optJSONObject(i).optString("NID"));
				n.setDes(array.optJSONObject(i).optString("DES"));
				// T_1 counts as done if the server says so or if the local AdLocal table has any
				// row: ISDONE false with 3 AdLocal rows still marks it done.
				if("T_1".equals(n.getNid()) && !array.optJSONObject(i).optBoolean("ISDONE")) {
					if(new Select().from(AdLocal.class).count() > 0) {
						n.setIsdone(true);
					} else {
						n.setIsdone(false);
					}
				} else {
					n.setIsdone(array.optJSONObject(i).optBoolean("ISDONE"));
				}
				n.setName(array.optJSONObject(i).optString("NAME"));
				ns.add(n);
				// isAllDone starts true and any unfinished task clears it, so an empty task array
				// leaves the button enabled.
				if(!n.isIsdone()) {
					isAllDone = false;
				}
			}
			// The button's clickable state, background and label are all changed together, so they
			// stay in step.
			if(isAllDone) {
				findViewById(R.id.button).setClickable(true);
				findViewById(R.id.button).setBackgroundResource(R.drawable.base_button_select);
				((Button)findViewById(R.id.button)).setText("领取奖励");
			} else {
				findViewById(R.id.button).setClickable(false);
				findViewById(R.id.button).setBackgroundResource(R.drawable.button_disabled);
				((Button)findViewById(R.id.button)).setText("完成任务(领取10元奖励)");
			}
			dismissLoding();
			return ns;
		} else {
			dismissLoding();
			// On a failed result this returns null rather than an empty list, after closing the
			// loading view.
			return null;
		}
	}
	
	@Override
	protected void handleHttpDataFailure() {
		// The parent handling runs first, then the failure view replaces the loading view.
		super.handleHttpDataFailure();
		showLodingFail();
	}
	
	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<NewTask> datas) {
		ViewCache viewCache = new ViewCache();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_newtask, null);
			viewCache.im_icon = (ImageView) convertView.findViewById(R.id.icon);
			viewCache.tv_name = (TextView) convertView.findViewById(R.id.name);
			viewCache.tv_ps = (TextView) convertView.findViewById(R.id.des);
			viewCache.tv_isdone = (TextView) convertView.findViewById(R.id.isdone);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		
		NewTask n = datas.get(position);
		// The icon is chosen by task id; other ids leave the icon unchanged.
		if("T_1".equals(n.getNid())) {
			viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_phone);
		} else if("T_2".equals(n.getNid())) {
			viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_vip);
		} else if("T_3".equals(n.getNid())) {
			viewCache.im_icon.setImageResource(R.mipmap.list_item_newtask_code);
		}
		viewCache.tv_name.setText(n.getName());
		viewCache.tv_ps.setText(n.getDes());
		
		// The label shows only done or not done; the click handling above decides whether tapping
		// does anything.
		if(n.isIsdone()) {
			viewCache.tv_isdone.setText("完成任务");
		} else {
			viewCache.tv_isdone.setText("开始任务");
		}
		
		return convertView;
	}
	
	public void submit(View v) {
		// Repeated taps while a claim is running are ignored until a callback resets the flag.
		if(submitFlag) {
			submitFlag = false;
			JSONObject params = new JSONObject();
			try {
				params.put("USERID", user.getUserid());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Success needs result "1" and data.code "1", and then the screen alerts and closes.
			// Another code shows the server's msg, and any other result shows a generic failure.
			BaseHttp.getInstance().write(UserNewtaskLUI.this, 2016, params, new HttpCallBack() {
				@Override
				public void onSuccess(JSONObject httpData) {
					// The flag is reset before parsing, so a missing data object, which makes
					// getJSONObject throw, still lets the user try again.
					submitFlag = true;
					try {
						if("1".equals(httpData.optString("result"))) {
							if("1".equals(httpData.getJSONObject("data").optString("code"))) {
								alert("领取成功！");
								finish();
							} else {
								alert(httpData.getJSONObject("data").optString("msg"));
							}
						} else {
							alert("领取失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFail() {
					submitFlag = true;
				}
			});
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the tasks each time the activity comes back to the front.
		getListView().startRefresh();
	}
	
	//================================================================
	//	参数
	//================================================================
	
	private final class ViewCache {
		ImageView im_icon;
		TextView tv_name;
		TextView tv_ps;
		TextView tv_isdone;
	}
	
	@Override
	protected int setHttpPort() {
		return 1011;
	}
	
	@Override
	protected int setLayoutView() {
		return R.layout.ui_user_newtask;
	}
}

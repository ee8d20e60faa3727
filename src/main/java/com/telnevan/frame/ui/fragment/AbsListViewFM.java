/*
 * Abstract list fragment that fills an XListView with ActiveAndroid model rows from the local
 * table, from a paged HTTP query, or both in turn, as loadPattern selects. onCreateBase reads the
 * model class from the subclass's generic superclass, inflates the layout, wires the list and its
 * background view, then starts the chosen load. loadNetworkData adds page and limit to
 * setHttpParams and sends the request. Its callback lets handleHttpData parse the reply, can
 * rewrite the table, and then either rebuilds the adapter on a refresh or appends to it on a
 * load-more. The inner adapter hands each row to the subclass's getView together with the whole
 * list.
 */
package com.telnevan.frame.ui.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.activeandroid.Model;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.telnevan.frame.R;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xlistview.XListView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表页面（Fragment，AbsListViewUI 的 Fragment 版本）<br/>
 * bindView(View) 收到 setContentView(setLayoutView()) 返回的内容布局。<br/>
 * 如果不设置泛型改模式则无效<br/>
 * 在重写方法<code>setSqlParams(From from)</code>中设置SQL查询条件。<br/>
 */
public abstract class AbsListViewFM<T extends Model> extends BaseFM implements XListView.IXListViewListener{
	/*页码信息*/
	private int[] pageInfo;

	/*列表*/
	private XListView mListView;
	/**
	 * A refresh or a local load replaces this with a new adapter. A load-more appends to its list,
	 * so a refresh or local load must have created it first.
	 */
	private XListViewAdapter mAdapter;
	
	/**
	 * Set from the first type argument in onCreateBase. Every Select and Delete here uses it as
	 * the table.
	 */
	private Class<T> modelClass;
	private LinearLayout mListViewBg;
	/*加载模式： 
	 * 1 只从本地加载数据。
	 * 2 不优先从本地加载数据，直接从网络请求数据，页面状态为加载中，请求网络成功显示数据，网络请求失败页面状态为加载失败。
	 * 0 先从本地加载数据，再请求网络数据刷新页面（默认值）*/
	private int loadPattern = 0;
	/*是否将Http请求的数据更新到本地数据库*/
	private boolean updLocalData = true;
	/*Http连接状态，true:连接成功，false:连接失败*/
	private boolean httpState = true;
	
	/**
	 * The layout must contain R.id.xListView and R.id.xlistViewBg, because onCreateBase casts both
	 * of them without checking.
	 */
	protected abstract int setLayoutView();
	protected void bindView(View content) {};
	/**
	 * loadNetworkData adds "page" and "limit" to whatever object this returns, overwriting any
	 * keys with those names.
	 */
	protected JSONObject setHttpParams() {
		return new JSONObject();
	}
	
	/** 设置加载模式第一次，<br/> 
	 * xml必须包含列表背景控件（xlistViewBg ）<br/>
	 * 1 只从本地加载数据。<br/>
	 * 2 不优先从本地加载数据，直接从网络请求数据，页面状态为加载中,请求网络成功显示数据，网络请求失败页面状态为加载失败。<br/>
	 * 0 先从本地加载数据，再请求网络数据刷新页面（默认值）<br/>
	 * 默认不设置则为 0
	 * @param loadPattern
	 */
	protected void setLoadPattern(int loadPattern) {
		// onCreateBase and loadNetworkData read this value, so it must be set before they run to
		// take effect. Values other than 0, 1 and 2 make onCreateBase load nothing.
		this.loadPattern = loadPattern;
	}
	
	/**
	 * 设置是否更新本地数据<br/>
	 * @param updLocalData
	 */
	protected void setUpdLocalData(boolean updLocalData) {
		this.updLocalData = updLocalData;
	}
	
	/**
	 *  设置Http请求端口
	 */
	protected int setHttpPort() {
		return 0;
	}

	/**
	 * Http连接状态指定，true:连接成功，false:连接失败<br/>
	 * @param state
	 */
	protected void setHttpState(boolean state){
		// The success callback sets httpState to true, calls handleHttpData, then checks it.
		// Calling this with false from inside handleHttpData makes that reply count as failed.
		httpState = state;
	}
	
	/**
	 *  列表item界面
	 */
	protected abstract View getView(int position, View convertView,ViewGroup parent, LayoutInflater inflater,List<T> list);

	/**
	 * 自定义处理Http返回数据
	 */
	protected List<T> handleHttpData(JSONObject json){
		// Null here falls into the no-data branch, the same as an empty list.
		return null;
	}
	
	/**
	 * 设置页面初始化参数 页码，行，起始行
	 * @return new int[]{1,1,20} 1，默认第1页，1，第1行开始，20，每页显示20条数据.
	 */
	public int[] setPageInfo() {
		// Index 0 goes only to the list; index 1 is sent as the page number and index 2 as the
		// limit.
		return  new int[]{1,1,20};
	}
	
	/**
	 * 自定义sql参数
	 */
	protected From setSqlParams(From from) {
		return from;
	}
	
	/**
	 * 处理Http连接错误
	 */
	protected void handleHttpDataFailure() {
		// Only mode 2 shows the failure page. Modes 0 and 1 leave whatever the local load already
		// displayed.
		switch(loadPattern) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			showLodingFail();
			break;
		}
	}
	
	/**
	 * 本地没有数据时是刷新显示数据，否则显示空布局
	 * @return
	 */
	protected boolean setNoDateIsRefresh() {
		// If this returns false and the table is empty, loadLocalData leaves the adapter untouched
		// and the background stays visible.
		return true;
	}
	
	
  	@SuppressWarnings("unchecked")
  	@Override
	protected void onCreateBase() {
		pageInfo = setPageInfo(); //设置页面初始化参数
		// The cast needs a subclass that names the model type directly. A raw or intermediate
		// generic subclass makes it throw.
		Type type = getClass().getGenericSuperclass();
		Type[] trueType = ((ParameterizedType) type).getActualTypeArguments();
		modelClass = (Class<T>) trueType[0];
		View content = setContentView(setLayoutView());
		mListView = (XListView) content.findViewById(R.id.xListView);
		mListView.setMListViewListener(this);
		mListView.setPageInfo(pageInfo[0],pageInfo[1],pageInfo[2]);
		mListViewBg = (LinearLayout) content.findViewById(R.id.xlistViewBg);
		// The background stays visible until a load returns rows, which hides it.
		mListViewBg.setVisibility(View.VISIBLE);
		bindView(content);
		switch(loadPattern) {
		case 0: // 两种兼容从本地加载优先显示本地数据，再请求网络数据
			loadLocalData();
			// Mode 0 shows the local rows at once. A non-empty network reply then replaces the
			// adapter.
			loadNetworkData(pageInfo[1], pageInfo[2], true);
			break;
		case 1: // 从本地加载数据，加载完显示数据
			loadLocalData();
			break;
		case 2: // 从网络加载数据 ，加载完显示数据
			loadNetworkData(pageInfo[1], pageInfo[2], true);
			break;
		}
		
	}
	
  	/**
	 * 从网络请求数据
	 * @param page
	 * @param limit
	 * @param  isRefresh true 刷新，false 加载更多。
	 */
	public void loadNetworkData(int page, int limit,final boolean isRefresh) {
		// In mode 1, any network request, including one from pull refresh, becomes a local reload.
		if(loadPattern == 1) { //只从本地加载，不用网络请求数据
			loadLocalData();
			return;
		}
		JSONObject json = setHttpParams();
		try {
			json.put("page", page);
			json.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().query(setHttpPort(),
				json, new HttpCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(JSONObject json) {
						// Reset before parsing so that only a setHttpState(false) call during this
						// reply marks it as failed.
						httpState = true;
						List<T> data = handleHttpData(json); 
						if(httpState == false) {
							mListView.stopRefresh();
							mListView.stopLoadMore();
							if(!isRefresh) {
								// After a rejected load-more, the list's page number is stepped
								// back by one.
								mListView.setPage(mListView.getPage() - 1);
							}
							return;
						}
						if (data != null && data.size()>0) { // 有数据
							if(updLocalData) { // 更新本地数据库
								// The whole table is cleared on every non-empty reply, load-more
								// pages included. After page 2 loads, the table holds only page
								// 2's rows.
								new Delete().from(modelClass).execute(); //清空表
								for(T t : data) {
									t.save(); // add to DB
								}
							}
							// For example, with limit 20, a reply of 13 rows disables pull-load. A
							// reply of exactly 20 keeps pull-load on.
							if(data.size() < limit) { //加载的数据小于每页显示的数据 设置列表不能加载更多
								mListView.setPullLoadEnable(false);
							} else {
								mListView.setPullLoadEnable(true);
							}
							if (isRefresh) { // 刷新
								mAdapter = new XListViewAdapter(mListView.getContext(),data);
								mListView.setAdapter(mAdapter);
								mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
							} else { // 加载更多
								// Appends in place to the list that the current adapter holds.
								mAdapter.getList().addAll(data);
								mAdapter.notifyDataSetChanged();
							}
							
							mListView.stopRefresh();
							mListView.stopLoadMore();
							mListViewBg.setVisibility(View.GONE);
						} else { // 没有数据
							if (isRefresh) {// 刷新
								// A null reply becomes an empty list so that getCount can call
								// size().
								if(data==null) {
									data = new ArrayList<T>();
								}
								mAdapter = new XListViewAdapter(mListView.getContext(),data);
								mListView.setAdapter(mAdapter);
								mListView.setRefreshTime(Util.getNewTime("yyyy-MM-dd HH:mm:ss"));
								mListViewBg.setVisibility(View.VISIBLE);
							}
							// An empty page also ends paging. On a load-more, the shown rows stay
							// as they were.
							mListView.setPullLoadEnable(false);
							mListView.stopRefresh();
							mListView.stopLoadMore();
						}

					}

					@Override
					public void onFail() {
						handleHttpDataFailure();  // 子类处理：加载失败
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if(!isRefresh) {
							mListView.setPage(mListView.getPage() - 1);
						}
					}
				});
	}

  	/**
  	 * 从本地加载数据
  	 */
  	@SuppressWarnings("unchecked")
	private void loadLocalData() {
  		// setSqlParams may add conditions to the Select before it runs.
  		List<T> list = (List<T>) setSqlParams(new Select().from(modelClass)).execute();
  		if(list.size()>0) { // 有数据,显示
  			// Local rows are not paged, so pull-load stays off after a local load.
  			mListView.setPullLoadEnable(false);
  			mAdapter = new XListViewAdapter(mListView.getContext(), list);
			mListView.setAdapter(mAdapter);
			mListView.setPullLoadEnable(false);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListViewBg.setVisibility(View.GONE);
  		} else {
  			if(setNoDateIsRefresh()) { // 设置列表没有数据依然加载显示空数据（即：不显示暂无数据）
  				mListView.setPullLoadEnable(false);
  				mAdapter = new XListViewAdapter(mListView.getContext(), list);
  				mListView.setAdapter(mAdapter);
  				mListView.setPullLoadEnable(false);
  				mListView.stopRefresh();
  				mListView.stopLoadMore();
  			}
  		}
	}
  	
	public int[] getPageInfo() {
		return this.pageInfo;
	}

	public XListView getListView() {
		return mListView;
	}
	
	public XListViewAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * Item ids are positions. getView passes the full list to the fragment's getView so it can
	 * index into it.
	 */
	public class XListViewAdapter extends BaseAdapter {
		private List<T> list; // 列表数据
		private LayoutInflater inflater;

		public XListViewAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 加载Layout布局

			list = new ArrayList<T>();
		}

		public XListViewAdapter(Context context, List<T> list) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE); // 加载Layout布局
			this.list = list;
		}

		public List<T> getList() {
			return list;
		}

		public void setList(List<T> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return AbsListViewFM.this.getView(position, convertView, parent,
					inflater, list);
		}
	}

}

/*
 * Builds a review form for the goods passed in through the intent as three parallel string lists
 * (ids, names, icons) and keeps one CommentBean per good. NativeAdapter draws each bean as a list
 * row. The overall-rating buttons, the three star rows and the text field write their state
 * straight back into the bean at that row's position, which each view carries as its tag. When
 * submit is pressed, every bean must have non-blank text; sendComment then posts the whole list.
 * The activity-level flag blocks a second submission until the request succeeds or fails.
 */
package com.welvozo.happy.activity.store;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreCommentUI extends BaseUI {

	@ViewInject(R.id.xListView)
	ListView xListView;
 
	@ViewInject(R.id.submit)
	Button submit;

	@SelectTable(table = User.class)
	User user;

	private List<CommentBean> mCommentBeanList;

	private ArrayList<String> listName;
	private ArrayList<String> listIcon;
	private ArrayList<String> listID;

	/**
	 * True while no submission is in flight; the submit handler clears it before calling
	 * sendComment, and both HTTP callbacks set it back to true.
	 */
	private boolean flag = true;

	@Override
	protected void onCreateBase() {

		mCommentBeanList = new ArrayList<>();
		listName =  getIntent().getStringArrayListExtra("goodsNames");
		listIcon = getIntent().getStringArrayListExtra("goodsIcons");
		listID = getIntent().getStringArrayListExtra("goodsIds");
 		// Bean i takes element i of each intent list, so the names and icons lists must be at
 		// least as long as the ids list. Every good starts with an overall rating of 1, five stars
 		// in all three categories and empty text, so the user only has to type the text.
 		for (int i=0;i<listID.size();i++){
			CommentBean bean = new CommentBean();
			bean.goodsId = listID.get(i);
			bean.name = listName.get(i);
			bean.icon = listIcon.get(i);
			bean.evaluate_good = 1;
			bean.evaluate_description = 5;
			bean.evaluate_shipments = 5;
			bean.evaluate_service = 5;
			bean.evaluate_info= "";
			mCommentBeanList.add(bean);
		}

		setContentView(R.layout.ui_store_comment_main);

		getTitleView().setContent("发表评论");

		xListView.setAdapter(new NativeAdapter(mCommentBeanList));

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This local flag shadows the field: it only tracks whether validation passed,
				// while StoreCommentUI.this.flag guards against double submission.
				boolean flag = true;
				// Takes the focus off the field being edited, so its text reaches its bean.
				View editing = xListView.findFocus();
				if (editing != null) {
					editing.clearFocus();
				}
				// Stops at the first bean whose text is null or blank and names that good in the
				// alert, so each press reports at most one missing review.
				for (CommentBean commentBean : mCommentBeanList) {
					if (null==commentBean.evaluate_info ||  commentBean.evaluate_info.trim().length()<= 0){
						alert("请填写'"+commentBean. name+"'评论内容");
						flag = false;
						break;
					}
				}

				if (flag){
					if(StoreCommentUI.this.flag){
						StoreCommentUI.this.flag = false;
						sendComment();
					}else{
						alert("正在提交中请等待");
					}
				}
			}
		});
	}

	/**
	 * 初始化星星
	 * */
	public void createStar(LinearLayout linearLayout,int flag){
		// Rebuilds the row from scratch with five 25dp stars and lights the first flag of them, so
		// flag 3 lights stars 0, 1 and 2. Each star's tag is its index, which onClickStar reads.
		linearLayout.removeAllViews();
		for(int i = 0;i < 5;i++){

			LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(Util.dip2px(this, 25),
					Util.dip2px(this, 25));
			layoutParams.leftMargin = Util.dip2px(this,10);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(true);
			if(i < flag){
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
			}else{
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
			}
			imageView.setTag(i);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
			linearLayout.addView(imageView);
		}
	}
	/**
	 * 评论星级点击事件
	 * */
	public void onClickStar(View view) {

		// Rebuilds the clicked star's parent row so every star up to and including the clicked
		// index is lit; tapping tag 2 lights three stars. The old views are removed, so each new
		// star needs its own listener.
		LinearLayout linearLayout = (LinearLayout) view.getParent();
		linearLayout.removeAllViews();
		int flag = (int) view.getTag();
		for(int i = 0;i < 5;i++){
			LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(Util.dip2px(this, 25),
					Util.dip2px(this, 25));
			layoutParams.leftMargin = Util.dip2px(this, 10);

			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(layoutParams);
			imageView.setAdjustViewBounds(true);
			if(i <= flag){
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
			}else{
				imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
			}
			imageView.setTag(i);

			linearLayout.addView(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickStar(v);
				}
			});
		}
		// The row's id picks which rating to change, and the row's tag, set by getView to the list
		// position, picks the bean. The zero-based star index is stored plus one, so ratings run
		// from 1 to 5, matching the count createStar lights.
		switch (linearLayout.getId()){
			case R.id.good1:
				((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)linearLayout.getTag()))).evaluate_description= flag+1;
				break;
			case R.id.good2:
				((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)linearLayout.getTag()))).evaluate_shipments= flag+1;
				break;
			case R.id.good3:
				((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)linearLayout.getTag()))).evaluate_service= flag+1;
				break;
			default:
				break;
		}

	}

	/**
	 * Holds the activity's bean list by reference, so beans changed through getList are the same
	 * objects that sendComment serialises.
	 */
	class NativeAdapter extends BaseAdapter {

		List<CommentBean> list;

		public List<CommentBean> getList() {
			return list;
		}

		public NativeAdapter(List<CommentBean> list) {
			this.list = list;
		}


		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new cache is made on every call but is kept only when a row is inflated; a
			// recycled row reuses the cache stored in its tag.
			ViewCache cache = new ViewCache();

			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.item_lv_store_comment, null);

				cache.name = ((TextView) convertView.findViewById(R.id.name));
				cache.icon = ((SimpleDraweeView) convertView
						.findViewById(R.id.icon));
				cache.spit = ((EditText) convertView
						.findViewById(R.id.spit));

				cache.goodComment = ((LinearLayout) convertView
						.findViewById(R.id.goodComment));
				cache.inComment = ((LinearLayout) convertView
						.findViewById(R.id.inComment));
				cache.poorComment = ((LinearLayout) convertView
						.findViewById(R.id.poorComment));

				cache.good1 =   ((LinearLayout)convertView.findViewById(R.id.good1));
				cache.good2 =   ((LinearLayout)convertView.findViewById(R.id.good2));
				cache.good3=   ((LinearLayout)convertView.findViewById(R.id.good3));



				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}

			CommentBean bean = list.get(position);

			BaseImage.getInstance().load(bean.icon,cache.icon);
			cache.name.setText(bean.name);
			// Text is reloaded from the bean, so a recycled row shows this position's text and not
			// the previous row's.
			cache.spit.setText(list.get(position).evaluate_info);

			// Tagging each button with the position lets the shared click listener find the bean
			// to update.
			cache.goodComment.setTag(position);
			cache.inComment.setTag(position);
			cache.poorComment.setTag(position);

			cache.goodComment
					.setOnClickListener(new commentLevelOnClick());
			cache.inComment
					.setOnClickListener(new commentLevelOnClick());
			cache.poorComment
					.setOnClickListener(new commentLevelOnClick());

			// Replays the stored overall rating by clicking the matching button, which restyles
			// all three buttons and writes the same value back into the bean. A value other than
			// -1, 0 or 1 leaves the recycled row's styling as it was.
			switch (bean.evaluate_good) {
				case -1:
					cache.poorComment.performClick();
					break;
				case 0:
					cache.inComment.performClick();
					break;
				case 1:

					cache.goodComment.performClick();
					break;
			}

			cache.good1.setTag(position);
			cache.good2.setTag(position);
			cache.good3.setTag(position);

			createStar(cache.good1,bean.evaluate_description);
			createStar(cache.good2,bean.evaluate_shipments);
			createStar(cache.good3,bean.evaluate_service);


			cache.spit.setTag(position);
			// Text is copied to the bean only when the field loses focus, which is why the submit
			// handler clears focus first; the stored text is trimmed.
			cache.spit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						((CommentBean)getList().get((int)v.getTag())).evaluate_info = ((EditText) v).getText().toString().trim();
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * 提交评论
	 * */
	public void sendComment() {
 
		// The whole bean list, name and icon included, is serialised by Gson into one JSON string
		// under attribute, next to the user id and the order id from the intent.
		JSONObject data = new JSONObject();


		try {
			data.put("userID", user.getUserid());
			data.put("ofId",getIntent().getStringExtra("orderId"));
			data.put("attribute", new Gson().toJson(mCommentBeanList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Request type 4004. Both callbacks re-enable submission. When the outer result is "1" and
		// the inner code is 1, the user is routed to the main screen with first set to false; the
		// inner message is shown whenever the outer result is "1".
		BaseHttp.getInstance().write(this, 4004, data, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject json) {

				flag = true;

				if ("1".equals(json.optString("result"))) {

					JSONObject data = json.optJSONObject("data");
					if (1 == data.optInt("code")) {
						ARouter.getInstance().build("/main/MainUI").withBoolean("first", false).navigation();
					}
					alert(data.optString("msg"));

				} else {
					alert(json.optString("msg"));
				}
			}

			@Override
			public void onFail() {
				flag = true;
			}
		});
	}

	/**
	 * 一级评论
	 * */
	class commentLevelOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Greys out all three buttons in the clicked view's parent, then highlights only the
			// clicked one and stores 1, 0 or -1 as that bean's overall rating.
			LinearLayout layout = (LinearLayout)v.getParent();

			((ImageView) layout
					.findViewById(R.id.goodCommentIcon))
					.setImageResource(R.mipmap.ui_store_comment_main_1_down);
			((ImageView) layout
					.findViewById(R.id.inCommentIcon))
					.setImageResource(R.mipmap.ui_store_comment_main_1_down);
			((ImageView) layout
					.findViewById(R.id.poorCommentIcon))
					.setImageResource(R.mipmap.ui_store_comment_main_3_down);

			((TextView) layout
					.findViewById(R.id.goodCommentContent))
					.setTextColor(Color.parseColor("#8a8a8a"));
			((TextView) layout
					.findViewById(R.id.inCommentContent))
					.setTextColor(Color.parseColor("#8a8a8a"));
			((TextView) layout
					.findViewById(R.id.poorCommentContent))
					.setTextColor(Color.parseColor("#8a8a8a"));

			switch (v.getId()) {
				case R.id.goodComment:
					((ImageView) v
							.findViewById(R.id.goodCommentIcon))
							.setImageResource(R.mipmap.ui_store_comment_main_1_up);
					((TextView) v
							.findViewById(R.id.goodCommentContent))
							.setTextColor(Color.parseColor("#e74c3c"));
					((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)v.getTag()))).evaluate_good = 1;
					break;
				case R.id.inComment:
					((ImageView) v
							.findViewById(R.id.inCommentIcon))
							.setImageResource(R.mipmap.ui_store_comment_main_2_up);
					((TextView) v
							.findViewById(R.id.inCommentContent))
							.setTextColor(Color.parseColor("#e74c3c"));
					((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)v.getTag()))).evaluate_good = 0;
					break;
				case R.id.poorComment:
					((ImageView) v
							.findViewById(R.id.poorCommentIcon))
							.setImageResource(R.mipmap.ui_store_comment_main_3_up);
					((TextView) v
							.findViewById(R.id.poorCommentContent))
							.setTextColor(Color.parseColor("#e74c3c"));
					((CommentBean)(((NativeAdapter)xListView.getAdapter()).getList().get((int)v.getTag()))).evaluate_good = -1;
					break;
			}

		}

	}

	// 缓存类
	private class ViewCache {

		TextView name;
		SimpleDraweeView icon;
		LinearLayout goodComment;
		LinearLayout inComment;
		LinearLayout poorComment;
		EditText spit;

		/**
		 * The star rows that onClickStar matches by id: good1 sets description, good2 shipments,
		 * good3 service.
		 */
		LinearLayout good1;
		LinearLayout good2;
		LinearLayout good3;

	}

	/**
	 * Gson serialises these fields under their own names, so renaming one changes the JSON the
	 * server receives.
	 */
	public class CommentBean {

		// 商品Id
		String goodsId;
		// 名称
		String name;
		// 图标
		String icon;
		//好中差
		int evaluate_good;
		//货不对板
		int evaluate_description;
		//配送速度
		int evaluate_shipments;
		/**
		 * Service rating from 1 to 5, set from the third star row.
		 */
		int evaluate_service;
		//文本
		String evaluate_info;

	}

}

/*
 * Shows a list of steal records fetched from port 3025 for userId. The records are parsed into
 * UserStealRedComn models and drawn by getView. When Util.isEmpty(userId) holds, rows show the two
 * sides as "偷取" and the recover label only reports a status. Otherwise the sides are swapped, rows
 * are marked "被偷取", and rows in state 0 get a clickable "追回" button. That button calls
 * recoverRequest, which sends request 4009 and updates the model. It also updates the button, but
 * only if that button is still bound to the same model.
 */
package com.welvozo.happy.activity.user.steal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.telnevan.frame.widget.toast.BaseToast;
import com.welvozo.comn.model.UserStealRedComn;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.index.imageview.CircleImageView;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStealRedListLFM extends AbsListViewFM<UserStealRedComn> {

	/**
	 * Kept both in this field and in the arguments Bundle. onCreate reads it back from the
	 * arguments, which survive when the system recreates the fragment, and falls back to "".
	 */
	private String userId = "";

	public static UserStealRedListLFM newInstance(String userId) {
		UserStealRedListLFM fm = new UserStealRedListLFM();
		fm.userId = userId;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		fm.setArguments(args);
		return fm;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			userId = getArguments().getString("userId", "");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int setLayoutView() {
		return R.layout.lv_fm_user_stealred_list_comn;
	}

	@Override
	protected int setHttpPort() {
		return 3025;
	}

	protected JSONObject setHttpParams() {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Shows the loading state when the view is bound. handleHttpData or handleHttpDataFailure
	 * later replaces it.
	 */
	protected void bindView(View view) {
		showLoding();
	}

	@Override
	protected List<UserStealRedComn> handleHttpData(JSONObject object) {
		List<UserStealRedComn> list = new ArrayList<UserStealRedComn>();
		// result is compared as the string "1" here, while recoverRequest uses optInt. optString
		// turns a numeric 1 into "1", so both read the same reply.
		if ("1".equals(object.optString("result"))) {
			JSONObject dataJb = object.optJSONObject("data");
			if (1 == dataJb.optInt("code")) {
				JSONArray array = dataJb.optJSONArray("recordList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = (JSONObject) array.opt(i);
					UserStealRedComn model = new UserStealRedComn();
					model.setNid(jsonObject.optString("ID"));
					model.setMoney(jsonObject.optString("STEAL_AMOUNT"));
					model.setRightHead(jsonObject.optString("people_head"));
					// A blank nickname on either side is shown as "暂无".
					model.setRightNick(Util.isEmpty(jsonObject
							.optString("people_nikeName")) ? "暂无"
							: jsonObject.optString("people_nikeName"));
					model.setLeftHead(jsonObject.optString("steal_head"));
					model.setLeftNick(Util.isEmpty(jsonObject
							.optString("steal_nikeName")) ? "暂无" : jsonObject
							.optString("steal_nikeName"));
					model.setTime(Util.long2Date(
							jsonObject.optString("STEAL_TIME"),
							"yyyy-MM-dd HH:mm:ss"));
					model.setState(jsonObject.optInt("BACK_STATE"));
					model.setBackMoney(jsonObject.optString("BACK_MONEY"));
					list.add(model);
				}
				// The loading view is dismissed only for code 1. Any other code shows the failure
				// view and returns an empty list.
				dismissLoding();
			} else {
				showLodingFail();
			}
		} else {
			showLodingFail();
		}
		return list;
	}

	@Override
	protected void handleHttpDataFailure() {
		super.handleHttpDataFailure();
		showLodingFail();
	}

	@Override
	protected View getView(int position, View view, ViewGroup parent,
			LayoutInflater inflater, List<UserStealRedComn> list) {
		ViewCache cache = new ViewCache();
		if (view == null) {
			view = inflater.inflate(R.layout.item_lv_user_stealred_list_comn,
					null);
			cache.leftNick = (TextView) view.findViewById(R.id.leftNick);
			cache.rightNick = (TextView) view.findViewById(R.id.rightNick);
			cache.money = (TextView) view.findViewById(R.id.money);
			cache.time = (TextView) view.findViewById(R.id.time);
			cache.recover = (TextView) view.findViewById(R.id.recover);
			cache.arrowText = (TextView) view.findViewById(R.id.arrowText);

			cache.leftHead = (CircleImageView) view.findViewById(R.id.leftHead);
			cache.rightHead = (CircleImageView) view.findViewById(R.id.rightHead);
			cache.arrow = (ImageView) view.findViewById(R.id.arrow);

			view.setTag(cache);
		} else {
			cache = (ViewCache) view.getTag();
		}
		final UserStealRedComn model = list.get(position);
		// The tag ties the recover button to the record it is showing now. recoverRequest compares
		// it with its own model so that a reply never repaints a recycled row that shows another
		// record.
		cache.recover.setTag(model);
		cache.money.setText(model.getMoney());
		cache.time.setText(model.getTime());
		// This branch puts the steal_ side on the left and the people_ side on the right; the
		// other branch swaps them.
		if (Util.isEmpty(userId)) {
			cache.arrow
					.setImageResource(R.mipmap.item_lv_user_stealred_list_comn_person_bottom_left);
			cache.arrowText.setText("偷取");

			BaseImage.getInstance().load(model.getLeftHead(), cache.leftHead);
			BaseImage.getInstance().load(model.getRightHead(), cache.rightHead);
			cache.leftNick.setText(model.getLeftNick());
			cache.rightNick.setText(model.getRightNick());
			// Hidden first so that a recycled row keeps no button from its previous record. A
			// state other than 1 or 2 stays hidden.
			cache.recover.setVisibility(View.GONE);
			switch (model.getState()) {
			case 0:// 未追回操作，不显示
				cache.recover.setVisibility(View.GONE);
				break;
			case 1:// 文字显示：已追回xxx
				cache.recover.setVisibility(View.VISIBLE);
				cache.recover.setText("已追回" + model.getBackMoney());
				cache.recover.setTextColor(Color.parseColor("#131313"));
				cache.recover.setBackgroundResource(0);
				cache.recover.setClickable(false);
				break;
			case 2:// 文字显示：未追回
				cache.recover.setVisibility(View.VISIBLE);
				cache.recover.setText("未追回");
				cache.recover.setTextColor(Color.parseColor("#131313"));
				cache.recover.setBackgroundResource(0);
				cache.recover.setClickable(false);
				break;
			}

		} else {
			cache.arrow
					.setImageResource(R.mipmap.item_lv_user_stealred_list_comn_person_bottom_right);
			cache.arrowText.setText("被偷取");

			BaseImage.getInstance().load(model.getRightHead(), cache.leftHead);
			BaseImage.getInstance().load(model.getLeftHead(), cache.rightHead);
			cache.leftNick.setText(model.getRightNick());
			cache.rightNick.setText(model.getLeftNick());

			// This branch has no default hide. A row whose state is not 0, 1 or 2 keeps whatever
			// the recycled view last showed.
			switch (model.getState()) {
			case 0:// 正常显示 文字显示追回，可点击
				cache.recover.setVisibility(View.VISIBLE);
				cache.recover.setText("追回");
				cache.recover.setTextColor(Color.parseColor("#FFFFFF"));
				cache.recover
						.setBackgroundResource(R.drawable.comn_border_corners_red);
				cache.recover.setClickable(true);
				// The listener is set on every bind in state 0. States 1 and 2 set clickable to
				// false, which stops taps on a recycled view that still holds an old listener.
				cache.recover.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						recoverRequest(model, (TextView) v);
					}

				});
				break;
			case 1:// 本地 文字显示-已追回amount ,amount服务端传来
				cache.recover.setVisibility(View.VISIBLE);
				cache.recover.setText("已追回" + model.getBackMoney());
				cache.recover.setTextColor(Color.parseColor("#131313"));
				cache.recover.setBackgroundResource(0);
				cache.recover.setClickable(false);
				break;
			case 2:// 本地 文字显示-未追回
				cache.recover.setVisibility(View.VISIBLE);
				cache.recover.setText("未追回");
				cache.recover.setTextColor(Color.parseColor("#131313"));
				cache.recover.setBackgroundResource(0);
				cache.recover.setClickable(false);
				break;
			}

		}

		return view;
	}

	private final class ViewCache {
		TextView leftNick;
		TextView rightNick;
		TextView money;
		TextView time;
		TextView recover;
		TextView arrowText;

		CircleImageView leftHead;
		CircleImageView rightHead;
		ImageView arrow;
	}

	/**
	 * Shows "追回中" at once in grey and makes the button unclickable, so a second tap cannot send a
	 * second request. It then sends request 4009 with the user id and the record id. Code 1 sets
	 * the model to state 1 with the returned bonus, and any other code sets state 2. A result
	 * other than 1, or onFail, leaves the model at state 0 and makes the button clickable "追回"
	 * again, so the user can retry.
	 */
	public void recoverRequest(final UserStealRedComn model, final TextView view) {
		view.setVisibility(View.VISIBLE);
		view.setText("追回中");
		view.setTextColor(Color.parseColor("#ffffff"));
		view.setBackgroundResource(R.drawable.comn_border_corners_c666666);
		view.setClickable(false);
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userId);
			params.put("id", model.getNid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		BaseHttp.getInstance().write(null, 4009, params, new HttpCallBack() {
			public void onSuccess(JSONObject object) {
				if (1 == object.optInt("result")) {
					JSONObject dataJb = object.optJSONObject("data");
					if (1 == dataJb.optInt("code")) {
						// The model is updated even when the row has been recycled, so the next
						// bind of this record shows the new state.
						model.setState(1);
						model.setBackMoney(dataJb.optString("bonus"));
						// Updates the visible label only if the button still belongs to this
						// record.
						if (view.getTag() == model) {
							view.setVisibility(View.VISIBLE);
							view.setText("已追回" + model.getBackMoney());
							view.setTextColor(Color.parseColor("#131313"));
							view.setBackgroundResource(0);
							view.setClickable(false);
						}
						BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
								.setMsg(R.id.content, dataJb.optString("msg"))
								.show();
					} else {
						model.setState(2);
						if (view.getTag() == model) {
							view.setVisibility(View.VISIBLE);
							view.setText("未追回");
							view.setTextColor(Color.parseColor("#131313"));
							view.setBackgroundResource(0);
							view.setClickable(false);
						}
						BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
								.setMsg(R.id.content, dataJb.optString("msg"))
								.show();
					}

				} else {
					// The model's state is left unchanged, so a later bind still shows the
					// clickable "追回" button.
					if (view.getTag() == model) {
						view.setVisibility(View.VISIBLE);
						view.setText("追回");
						view.setTextColor(Color.parseColor("#ffffff"));
						view.setBackgroundResource(R.drawable.comn_border_corners_red);
						view.setClickable(true);
					}
					BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
							.setMsg(R.id.content, "休息一下,服务器快扛不住啦").show();
				}
			}

			public void onFail() {
				if (view.getTag() == model) {
					view.setVisibility(View.VISIBLE);
					view.setText("追回");
					view.setTextColor(Color.parseColor("#ffffff"));
					view.setBackgroundResource(R.drawable.comn_border_corners_red);
					view.setClickable(true);
				}
				BaseToast.getInstance().setView(R.layout.base_view_toast_yllow)
						.setMsg(R.id.content, "休息一下,服务器快扛不住啦").show();
			}

		});

	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

}

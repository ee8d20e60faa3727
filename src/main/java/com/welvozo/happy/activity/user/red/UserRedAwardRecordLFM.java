/*
 * Lists red-envelope winners for one user id as ranked rows. newInstance stores the id in the
 * fragment arguments, setHttpParams sends it as "userid", and handleHttpData turns the response
 * list into UserRedAwardRecordComn items while switching the loading state to done or failed.
 * getView then draws each row: a medal image for the first three ranks and a number after that,
 * the avatar, a level icon beside the nickname, the formatted win time and the goods text. Blank
 * fields show "暂无".
 */
package com.welvozo.happy.activity.user.red;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.comn.model.UserRedAwardRecordComn;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖记录列表
 */
public class UserRedAwardRecordLFM extends AbsListViewFM<UserRedAwardRecordComn> {

    /**
     * Also kept as a field so that setHttpParams has a fallback when no arguments are set.
     */
    private String userId = "" ;

    public static UserRedAwardRecordLFM newInstance(String userId) {
        UserRedAwardRecordLFM fm = new UserRedAwardRecordLFM() ;
        fm.userId = userId ;
        // The bundle copy is what survives when the system recreates the fragment through its
        // no-argument constructor, which resets the field to "".
        Bundle args = new Bundle() ;
        args.putString("userid", userId) ;
        fm.setArguments(args) ;
        return fm ;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject() ;
        if (getArguments() != null) {
            // Prefers the argument; the field value is used only when the key is absent.
            userId = getArguments().getString("userid", userId) ;
        }
        try {
            object.put("userid", userId) ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object ;
    }

    @Override
	protected void bindView(View view) {
        showLoding() ;
	}

	@Override
	protected List<UserRedAwardRecordComn> handleHttpData(JSONObject response) {
		List<UserRedAwardRecordComn> mList = new ArrayList<>() ;
		// Rows are built only when result is the string "1" and data.code is 1; any other outcome
		// shows the failure state and returns an empty list.
		if("1".equals(response.optString("result"))) {
            JSONObject data = response.optJSONObject("data") ;
            if(1==data.optInt("code")) {
                JSONArray jsonArray = data.optJSONArray("list") ;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each entry maps HEAD, WINNINGTIME, NICKNAME, GOODS and level onto the model,
                    // and optString turns missing keys into empty strings.
                    JSONObject object = (JSONObject) jsonArray.opt(i);
                    UserRedAwardRecordComn chartComn = new UserRedAwardRecordComn();
                    chartComn.setHead(object.optString("HEAD"));
                    chartComn.setTime(object.optString("WINNINGTIME"));
                    chartComn.setNick(object.optString("NICKNAME"));
                    chartComn.setNumber(object.optString("GOODS"));
                    chartComn.setLevel(object.optString("level"));
                    mList.add(chartComn);
                }
                // Called after the loop, so an empty list still ends the loading state as a
                // success.
                dismissLoding() ;
            }else{
                showLodingFail() ;
            }
		}else{
		    showLodingFail() ;
        }
        return mList ;
	}

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail() ;
    }

	/**
	 * Holds one row's views so a recycled row skips findViewById; it is stored as the row view's
	 * tag.
	 */
	private final class ViewCache {
		TextView tv_rank ;
		SimpleDraweeView im_head ;
		TextView tv_nc;
		TextView tv_time ;
		TextView tv_number ;
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<UserRedAwardRecordComn> mList) {
		ViewCache mView = null;
		if (convertView == null) {
			mView = new ViewCache();
			convertView = (View) inflater.inflate(R.layout.item_lv_user_red_award_record_comn, null);
			mView.tv_rank = (TextView) convertView.findViewById(R.id.rank);
			mView.im_head = (SimpleDraweeView) convertView.findViewById(R.id.head);
			mView.tv_nc = (TextView) convertView.findViewById(R.id.nc);
			mView.tv_time = (TextView) convertView.findViewById(R.id.time);
			mView.tv_number = (TextView) convertView.findViewById(R.id.number);
			
			convertView.setTag(mView);
		} else {
			mView = (ViewCache) convertView.getTag();
		}
        UserRedAwardRecordComn comn = mList.get(position);
        // Ranks are one-based: position 0 shows the first medal and position 3 shows the number
        // "4".
        int rank = position+1 ;
        switch (rank) {
            case 1:
                mView.tv_rank.setText("");
                mView.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_1);
                break;
            case 2:
                mView.tv_rank.setText("");
                mView.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_2);
                break;
            case 3:
                mView.tv_rank.setText("");
                mView.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_3);
                break;
            default:
                mView.tv_rank.setText(""+rank);
                // Clears any medal image that a recycled row may still carry from a top-three
                // position; the top-three cases likewise blank any number left from a plain row.
                mView.tv_rank.setBackgroundResource(0);
                break;
        }

		BaseImage.getInstance().load(comn.getHead(),mView.im_head) ;
        // Every branch sets the trailing icon, so a recycled row never keeps the previous row's
        // level. Matching is exact, so "lv1" or an empty level falls through to the no-level icon.
        if("LV1".equals(comn.getLevel())){
            Drawable mDrawable = getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);
            mView.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
        }else if("LV2".equals(comn.getLevel())){
            Drawable mDrawable = getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);
            mView.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
        }else if("LV3".equals(comn.getLevel())){
            Drawable mDrawable = getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);
            mView.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
        }else{
            Drawable mDrawable = getResources().getDrawable(R.mipmap.list_item_client_rank_nolv);
            mView.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
        }

        if(Util.isEmpty(comn.getNick())){
            mView.tv_nc.setText("暂无");
        }else {
            mView.tv_nc.setText(comn.getNick());
        }

        if(!Util.isEmpty(comn.getTime())){
            // WINNINGTIME is passed as text to Util.long2Date and shown down to the second.
            mView.tv_time.setText(Util.long2Date(comn.getTime(), "yyyy-MM-dd HH:mm:ss"));
        }else{
            mView.tv_time.setText("暂无");
        }

        if(Util.isEmpty(comn.getNumber())){
            mView.tv_number.setText("暂无");
        }else{
            mView.tv_number.setText(comn.getNumber());
        }

        return convertView;
	}


	@Override
	protected int setHttpPort() {
		return 3023;
	}

	@Override
	protected int setLayoutView() {
		return R.layout.lv_fm_user_red_award_record_comn;
	}

	@Override
	public boolean setTitleIsShow() {
		return false ;
	}
}

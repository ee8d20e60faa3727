/*
 * Shows nearby stores as a recycler list by supplying the layout, request, parsing and row-binding
 * hooks of AbsRecyclerViewFM. The request sends the "lat" and "lng" strings stored in BaseSP, and
 * each row reads them again to decide how its location line reads. handleHttpData turns the
 * response list into SKNearby models. bindItemData fills the texts, turns the evaluation score
 * into 0–5 icons through createGradeIcon, and makes a row tap open SKStoreInfoUI with the store
 * id.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.SKNearby;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.ItemDecoration.SKNearbyIndexItemDecoration;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近超市
 */
public class SKNearbyIndexRFM extends AbsRecyclerViewFM<SKNearby> {
    @Override
    public boolean setTitleIsShow() {
        return false;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_nearby_index;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKNearbyIndexItemDecoration(getActivity(), 1);
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.item_rv_sk_nearby_index;
    }

    @Override
    protected int setHttpPort() {
        return 3050;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params = new JSONObject();
        try {
            // Coordinates are sent exactly as stored strings; a failing put is only logged, so
            // params is returned with whatever keys were added before it.
            params.put("lat", BaseSP.getInstance().getString("lat"));
            params.put("lng", BaseSP.getInstance().getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected List<SKNearby> handleHttpData(JSONObject json) {
        List<SKNearby> data = new ArrayList<>();
        // A result other than "1" yields an empty list and no message; a code other than 1 inside
        // data yields an empty list and alerts the server's msg.
        if("1".equals(json.optString("result"))){
            json = json.optJSONObject("data");
            if(1==json.optInt("code")){
                JSONArray array = json.optJSONArray("list");
                if(array!=null){
                    for (int i=0;i<array.length();i++){
                        // The outer json variable is reused for each entry; missing keys fall back
                        // to org.json defaults, so optLong gives 0, optDouble gives NaN and
                        // gift_integral is given 0 explicitly.
                        json=array.optJSONObject(i);
                        SKNearby model = new SKNearby();
                        model.setStoreId(json.optString("id"));
                        model.setStoreName(json.optString("store_name"));
                        model.setSaleNum(json.optLong("selNum"));
                        model.setPath(json.optString("path"));
                        model.setStoreEvaluate(json.optDouble("store_evaluate1"));
                        model.setAreaName(json.optString("areaName"));
                        model.setDistance(json.optLong("distance"));
                        model.setScale(json.optInt("gift_integral",0));
                        data.add(model);
                    }
                }
            }else {
                alert(json.optString("msg"));
            }
        }
        return data;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, final SKNearby item) {
        holder.setText(R.id.name, item.getStoreName());
        holder.setText(R.id.selNum, item.getSaleNum()+"");
        holder.setText(R.id.scale, item.getScale()+"%");
        String lat = BaseSP.getInstance().getString("lat");
        String lng = BaseSP.getInstance().getString("lng");
        //如果发现经纬度是错的
        if("0".equals(lat)||"0".equals(lng)|| "4.9E-324".equals(lat)||"4.9E-324".equals(lng)){
            holder.setText(R.id.locationInfo,item.getAreaName()+"<定位失败");
        }else {
            // A distance of 0, including a missing one, shows only the area name; a positive value
            // is formatted by Util.mTokm and appended after "<".
            if(item.getDistance()>0){
                holder.setText(R.id.locationInfo,item.getAreaName()+"<"+ Util.mTokm(item.getDistance()));
            }else {
                holder.setText(R.id.locationInfo,item.getAreaName());
            }
        }
        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) holder.getView(R.id.image));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SKStoreInfoUI.class);
                intent.putExtra("id", item.getStoreId());
                startActivity(intent);
            }
        });

        // Scores fall into bands of 0.2: 0.65 is below 0.8 and gives grade 3; NaN or anything
        // under 0.2 gives 0, and 1.0 or more gives 5.
        int grade=0;
        if(Double.isNaN(item.getStoreEvaluate())||item.getStoreEvaluate()<0.2){
            grade = 0;
        }else if(item.getStoreEvaluate()<0.4){
            grade = 1;
        }else if(item.getStoreEvaluate()<0.6){
            grade = 2;
        }else if(item.getStoreEvaluate()<0.8){
            grade = 3;
        }else if(item.getStoreEvaluate()<1.0){
            grade = 4;
        }else {
            grade = 5;
        }
        LinearLayout grade1 = (LinearLayout) holder.getView(R.id.grade);
        createGradeIcon(grade1,grade,5);
    }



    /**
     * 创建 评价的星级
     * @param level
     */
    public void createGradeIcon(LinearLayout grade,int level,int totalLevel){
        // Clearing first is needed because recycled rows are bound again; without it every bind
        // would append another five icons to the same row.
        grade.removeAllViews();
        // Icons are numbered from 1, so level 3 of 5 gives icons 1–3 the up image and 4–5 the down
        // image; a level of 0 leaves all down and a level above totalLevel fills all.
        for (int i = 1; i <=totalLevel; i++) {
            // Each icon is 15dp square with a 5dp left gap on all but the first, so five icons
            // span 95dp.
            LinearLayout.LayoutParams parmsIm = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 15), Util.dip2px(getActivity(), 15));//公共的参数
            if(i>1){
                parmsIm.leftMargin = Util.dip2px(getActivity(), 5);
            }else {
                parmsIm.leftMargin = Util.dip2px(getActivity(), 0);
            }
            ImageView mIv = new ImageView(getActivity());
            mIv.setLayoutParams(parmsIm);
            mIv.setAdjustViewBounds(true);
            if(i<=level){
                mIv.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            }else {
                mIv.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            mIv.setTag(i);
            grade.addView(mIv);
        }
    }
}

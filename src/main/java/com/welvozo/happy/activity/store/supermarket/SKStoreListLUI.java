/*
 * Lists the stores of one category, given by the "id" intent extra, as rows in a list provided by
 * AbsListViewUI. The overrides supply that base class with hooks. setSqlParams filters cached
 * SKStoreList rows by typeValue, and setHttpParams builds the request body for the port from
 * setHttpPort. handleHttpData turns the response into models, and getView renders each row with a
 * rating strip drawn by createGradeIcon. Tapping a row opens SKStoreInfoUI with that store's id,
 * and tapping the title or its right button opens StoreSearchUI.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.SKStoreList;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKStoreListLUI extends AbsListViewUI<SKStoreList> {

    /**
     * Sets the title text and the "search" label; the title bar and its right button share one
     * listener, so tapping either opens the same search screen.
     */
    @Override
    protected void bindView() {
        getTitleView().setContent("搜寻附近的吃喝玩乐");
        getTitleView().setRightContent("搜索");
        getTitleView().setOnClickListener(titleOnClickListener);
        getTitleView().setRightOnclickListener(titleOnClickListener);
    }

    /**
     * Restricts locally stored rows to the category from the "id" extra, matched against the
     * typeValue column, so the cached list holds the same category the request asks for.
     */
    @Override
    protected From setSqlParams(From from) {
        return from.where("typeValue=?", String.valueOf(getIntent().getStringExtra("id")));
    }

    /**
     * "clas" carries the category id and "key" the search text from the "search" extra; with
     * org.json, putting a null value removes the key, so an extra that was not passed is left out
     * of the body.
     */
    @Override
    protected JSONObject setHttpParams() {
        JSONObject p = new JSONObject();
        try {
            p.put("clas",getIntent().getStringExtra("id"));
            p.put("key",getIntent().getStringExtra("search"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Returns an empty list unless "result" is the string "1"; inside that, a data "code" of 1
     * yields one SKStoreList per entry of data.list, and any other code shows data.msg through
     * alert and still returns the empty list.
     */
    @Override
    protected List<SKStoreList> handleHttpData(JSONObject jsonObject) {
        List<SKStoreList> skStoreLists=new ArrayList<>();
        if("1".equals(jsonObject.optString("result"))){
            JSONObject data  =jsonObject.optJSONObject("data");
            if(1 == data.optInt("code")){
                JSONArray goods = data.optJSONArray("list");
                if(goods!=null){
                    for (int i=0;i<goods.length();i++){
                        JSONObject obj = goods.optJSONObject(i);
                        SKStoreList skStoreList = new SKStoreList();
                        skStoreList.setStoreId(obj.optString("id"));
                        skStoreList.setStoreName(obj.optString("store_name"));
                        // Missing numeric fields fall back to the opt defaults: 0 for selNum and
                        // distance, NaN for store_evaluate1, and an explicit 0 for gift_integral.
                        skStoreList.setSaleNum(obj.optLong("selNum"));
                        skStoreList.setPath(obj.optString("path"));
                        skStoreList.setStoreEvaluate(obj.optDouble("store_evaluate1"));
                        skStoreList.setAreaName(obj.optString("areaName"));
                        skStoreList.setDistance(obj.optLong("distance"));
                        skStoreList.setScale(obj.optInt("gift_integral",0));
                        skStoreLists.add(skStoreList);
                    }
                }
            }else{
                alert(data.optString("msg"));
            }
        }

        return skStoreLists;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<SKStoreList> datas) {
        ViewCache viewCache = null;
        // Rows are reused: child views are looked up once when a row is inflated, kept in a
        // ViewCache set as the row's tag, and read back from the tag when convertView is recycled.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_lv_sk_store_list,null);
            viewCache=new ViewCache();
            viewCache.name=(TextView)convertView.findViewById(R.id.name);
            viewCache.selNum=(TextView)convertView.findViewById(R.id.selNum);
            viewCache.locationInfo=(TextView)convertView.findViewById(R.id.locationInfo);
            viewCache.scale=(TextView)convertView.findViewById(R.id.scale);
            viewCache.image=(SimpleDraweeView)convertView.findViewById(R.id.image);
            viewCache.grade=(LinearLayout) convertView.findViewById(R.id.grade);

            convertView.setTag(viewCache);
        }else{
            viewCache=(ViewCache) convertView.getTag();
        }
        final SKStoreList model = datas.get(position);

        viewCache.name.setText(model.getStoreName());
        viewCache.selNum.setText(model.getSaleNum()+"");
        // Distance is appended only when positive; for example area "A" with distance 1500 shows
        // "A<" followed by Util.mTokm(1500), while a distance of 0 shows only "A".
        if(model.getDistance()>0){
            viewCache.locationInfo.setText(model.getAreaName()+"<"+ Util.mTokm(model.getDistance()));
        }else{
            viewCache.locationInfo.setText(model.getAreaName());
        }
        viewCache.scale.setText(model.getScale()+"%");
        BaseImage.getInstance().loadRounded(model.getPath(),viewCache.image);
        // The listener is set again on every bind because a recycled row may now show another
        // store; the final model captured here is the row's current store.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it= new Intent(SKStoreListLUI.this,SKStoreInfoUI.class);
                it.putExtra("id",model.getStoreId());
                startActivity(it);
            }
        });

        // Maps the rating, read on a 0 to 1 scale, to 0 to 5 lit icons in steps of 0.2. For
        // example 0.65 is not below 0.6 but is below 0.8, so grade is 3. NaN from a missing field
        // and anything under 0.2 give 0, and 1 or more give 5.
        int grade;
        if(Double.isNaN(model.getStoreEvaluate())||model.getStoreEvaluate()<0.2){
            grade=0;
        }else if(model.getStoreEvaluate()<0.4){
            grade=1;
        }else if(model.getStoreEvaluate()<0.6){
            grade=2;
        }else if(model.getStoreEvaluate()<0.8){
            grade=3;
        }else if(model.getStoreEvaluate()<1){
            grade=4;
        }else{
            grade=5;
        }
        createGradeIcon(viewCache.grade,grade,5);
        return convertView;
    }

    public void createGradeIcon(LinearLayout linearLayout,int grade,int total){
        // Clears the strip first because rows are recycled and would otherwise keep the icons of
        // an earlier store.
        linearLayout.removeAllViews();
        // Adds total icons, each 15dp square and 5dp from the previous one, with no margin on the
        // first. The first grade icons use the lit image and the rest the unlit one, and each is
        // tagged with its 1-based position; for grade 3 of 5, icons 1 to 3 are lit.
        for (int i=1;i<=total;i++){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(this,15),Util.dip2px(this,15));
            if(i>1){
                params.leftMargin=Util.dip2px(this,5);
            }else{
                params.leftMargin=Util.dip2px(this,0);
            }
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setAdjustViewBounds(true);
            if(i<=grade){
                imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            }else{
                imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            imageView.setTag(i);
            linearLayout.addView(imageView);
        }
    }

    /*
        标题栏点击事件
     */
    private View.OnClickListener titleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes source 1 and the same hint text as the title to StoreSearchUI.
            Intent it = new Intent(SKStoreListLUI.this,StoreSearchUI.class);
            it.putExtra("source",1);
            it.putExtra("searchHint","搜寻附近的吃喝玩乐");
            startActivity(it);
        }
    };

    /**
     * Holds one row's child views, found once at inflation and then reused through the row's tag.
     */
    private final class ViewCache {
        TextView name;
        TextView selNum;
        TextView locationInfo;
        TextView scale;
        SimpleDraweeView image;
        LinearLayout grade;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_sk_store_list;
    }

    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_store;
    }

    @Override
    protected int setHttpPort() {
        return 3053;
    }
}

/*
 * Lists the package goods of one store, whose id comes from the goods_store_id Intent extra. The
 * base list screen posts request 3005 with that id and realstore_approve=1. handleHttpData parses
 * goodsList into SKGoods rows, each tagged with the same store id. setSqlParams filters locally
 * stored SKGoods by that id so stored rows match the store on screen. Each row shows the price,
 * the market price, the buyer count and an optional bonus. Tapping a row opens SKGoodsInfoUI for
 * that goods id.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.SKGoods;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKGoodsInfoLUI extends AbsListViewUI<SKGoods> {

    @Override
    protected void bindView() {
        getTitleView().setContent("套餐列表");
    }

    @Override
    protected int setHttpPort() {
        return 3005;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("goods_store_id",getIntent().getStringExtra("goods_store_id"));
            // Sent as the fixed value 1 on every request.
            object.put("realstore_approve",1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 处理http返回
     */
    @Override
    protected List<SKGoods> handleHttpData(JSONObject object) {
        List<SKGoods> list = new ArrayList<>();
        if ("1".equals(object.optString("result"))){
            JSONObject data = object.optJSONObject("data");
            // Rows are built only when result reads as "1" and data.code is 1; otherwise an empty
            // list comes back.
            if (1 == data.optInt("code")){
                JSONArray goodsList = data.optJSONArray("goodsList");
                if (goodsList != null){
                    for (int i=0;i<goodsList.length();i++){
                        JSONObject obj = goodsList.optJSONObject(i);
                        SKGoods model = new SKGoods();
                        model.setGoodsId(obj.optString("goods_id"));
                        model.setName(obj.optString("goods_name"));
                        model.setNumber(obj.optLong("goods_salenum"));
                        model.setPath(obj.optString("path"));
                        // price holds store_price, shown in price1, while storePrice holds
                        // goods_price, shown under the market-price label.
                        model.setPrice(obj.optDouble("store_price"));
                        model.setStorePrice(obj.optDouble("goods_price"));
                        // optDouble gives NaN when give_integral is missing, and getView then
                        // treats the row as having no bonus because NaN > 0 is false.
                        model.setSong(obj.optDouble("give_integral"));
                        // Tagging each row with the requested store id lets the storesId filter in
                        // setSqlParams find these rows later.
                        model.setStoresId(getIntent().getStringExtra("goods_store_id"));
                        list.add(model);
                    }
                }
            }else {
                // On a failing code the message is shown and false is passed to setHttpState; a
                // reply whose result is not "1" returns an empty list without either call.
                alert(data.optString("msg"));
                setHttpState(false);
            }
        }
        return list;
    }

    /**
     * 查询历史纪录
     *  select * from SKGoods t where t.storesId=?
     */
    @Override
    protected From setSqlParams(From from) {
        // String.valueOf turns a missing extra into the text "null", so with no extra the filter
        // matches storesId equal to "null".
        return from.where("storesId=?", String.valueOf(getIntent().getStringExtra("goods_store_id")));
    }

    /**
     * 数据适配
     */
    @Override
    protected View getView(int i, View view, ViewGroup viewGroup, LayoutInflater inflater, List<SKGoods> list) {
        // Same holder pattern as the other list screens: the holder is cached in the view tag on
        // first inflation and read back for recycled rows.
        ViewCache viewCache = new ViewCache();
        if (view == null){
            view = this.inflater.inflate(R.layout.item_rv_sk_store_info,null);
            viewCache.name = (TextView)view.findViewById(R.id.name);
            viewCache.price1 = (TextView)view.findViewById(R.id.price1);
            viewCache.price2 = (TextView)view.findViewById(R.id.price2);
            viewCache.number = (TextView)view.findViewById(R.id.number);
            viewCache.song = (TextView)view.findViewById(R.id.song);
            viewCache.image = (SimpleDraweeView) view.findViewById(R.id.image);
            viewCache.songL = (LinearLayout)view.findViewById(R.id.songL);
            viewCache.priceL = (LinearLayout)view.findViewById(R.id.priceL);
            view.setTag(viewCache);
        }else{
            viewCache = (ViewCache)view.getTag();
        }
        final SKGoods model = list.get(i);
        viewCache.name.setText(model.getName());
        // Doubles are concatenated as Java prints them, so 10 shows as ¥10.0 and 12.5 as ¥12.5.
        viewCache.price1.setText("¥" + model.getPrice());
        viewCache.price2.setText("门市价:¥" + model.getStorePrice());
        viewCache.number.setText(model.getNumber() + "人付款");
        // Both branches set gravity, visibility and text, so a recycled row never keeps the
        // previous item's bonus line. With a bonus the price block is centred vertically; without
        // one it sits at the bottom.
        if (model.getSong()>0){
            viewCache.priceL.setGravity(Gravity.CENTER_VERTICAL);
            viewCache.songL.setVisibility(View.VISIBLE);
            viewCache.song.setText("购买后送" + model.getSong());
        }else {
            viewCache.priceL.setGravity(Gravity.BOTTOM);
            viewCache.songL.setVisibility(View.GONE);
            viewCache.song.setText("");
        }
        BaseImage.getInstance().loadRounded(model.getPath(), viewCache.image);

        // The listener is replaced on each bind so a recycled row opens the goods it now shows;
        // model is final so the listener can capture it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SKGoodsInfoLUI.this, SKGoodsInfoUI.class);
                intent.putExtra("id", model.getGoodsId());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_rv_sk_store_info;
    }

    /**
     * Caches one row's eight child views, including the two layouts the bonus branch changes.
     */
    private final class ViewCache{
        SimpleDraweeView image;                                                     //image
        TextView name;                                                              //name
        TextView price1;                                                            //price1
        TextView price2;                                                            //price2
        TextView number;                                                            //number
        TextView song;                                                              //song
        LinearLayout songL;                                                         //songL
        LinearLayout priceL;                                                        //priceL
    }
}

/*
 * Shows the signed-in user's offline purchase records as a list. The base list screen takes the
 * layout from setLayoutView, the request number from setHttpPort and the body from setHttpParams,
 * which sends the id of the user field. handleHttpData turns the reply into SKBuyL rows, and
 * getView draws each row. A row shows the store image, the store name, the amount paid and the
 * order time.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.SKBuyL;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下购买记录
 */
@Route(path = "/sk/SKBuyLUI")
public class SKBuyLUI extends AbsListViewUI<SKBuyL> {
    /**
     * Read by setHttpParams, so it must be set before the request is built, or getUserid throws a
     * NullPointerException that the JSONException catch does not handle.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected int setLayoutView() {
        return R.layout.ui_sk_buy_list;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("线下买单记录");
    }

    @Override
    protected int setHttpPort() {
        // Fixed request number given to the base list screen; it differs from the 4022 that
        // SKBuyUI uses to create an order.
        return 3044;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id",user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected List<SKBuyL> handleHttpData(JSONObject object) {
        List<SKBuyL> list = new ArrayList<>();
        // Rows are built only when result reads as "1" and data.code is 1; any other reply gives
        // an empty list.
        if ("1".equals(object.optString("result"))){
            JSONObject data = object.optJSONObject("data");
            if (1 == data.optInt("code")){
                JSONArray listData = data.optJSONArray("list");
                // A missing list array also yields an empty list rather than an error.
                if (listData != null){
                    for (int i=0;i<listData.length();i++){
                        JSONObject item = listData.optJSONObject(i);
                        SKBuyL model = new SKBuyL();
                        // The record's id field is stored as the store id.
                        model.setStoreId(item.optString("id"));
                        model.setStoreName(item.optString("store_name"));
                        model.setPath(item.optString("path"));
                        // addTime is read as text and formatted with the pattern yyyy-MM-dd
                        // HH:mm:ss before display.
                        model.setAddTime(Util.long2Date(item.optString("addTime"),"yyyy-MM-dd HH:mm:ss"));
                        // optDouble gives NaN when buy_money is absent.
                        model.setMoney(item.optDouble("buy_money"));
                        list.add(model);
                    }
                }
            }else {
                // A failing code shows the server's message, and the screen gets an empty list.
                alert(data.optString("msg"));
            }
        }
        return list;
    }

    @Override
    protected View getView(int i, View view, ViewGroup viewGroup, LayoutInflater inflater, List<SKBuyL> list) {
        // Holder pattern: a fresh view caches its child views in its tag, and a recycled view
        // reuses the holder it already carries.
        ViewCache viewCache = new ViewCache();
        if (view == null){
            // Inflated with no parent, so the list attaches the row itself.
            view = inflater.inflate(R.layout.item_lv_sk_buy,null);
            viewCache.name = (TextView)view.findViewById(R.id.name);
            viewCache.addtime = (TextView)view.findViewById(R.id.addtime);
            viewCache.money = (TextView)view.findViewById(R.id.money);
            viewCache.image = (SimpleDraweeView)view.findViewById(R.id.image);
            view.setTag(viewCache);
        }else{
            viewCache = (ViewCache)view.getTag();
        }
        SKBuyL model = list.get(i);
        viewCache.name.setText(model.getStoreName());
        viewCache.money.setText("付款总额: ¥" + Util.doubleFormat(model.getMoney()));
        viewCache.addtime.setText("下单时间: " + model.getAddTime());
        BaseImage.getInstance().loadRounded(model.getPath(),viewCache.image);
        return view;
    }

    /**
     * Holds one row's child views so binding skips repeated findViewById lookups.
     */
    private final class ViewCache{
        SimpleDraweeView image;
        TextView name;
        TextView addtime;
        TextView money;
    }
}

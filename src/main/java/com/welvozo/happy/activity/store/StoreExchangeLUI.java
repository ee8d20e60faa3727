/*
 * Shows the points-exchange goods list, with the title bar acting as a search entry. bindView sets
 * up the title and starts the loading indicator. setHttpPort and setHttpParams supply request 3017
 * and its body. handleHttpData turns the reply into StoreExchangeList models and clears the
 * indicator. getView draws those models either one per row or two per row, depending on
 * itemShowFlag. Tapping a product opens StoreExchangeInfo with its id, and tapping the title opens
 * StoreSearchUI.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.comn.model.StoreExchangeList;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/score/StoreExchangeLUI")
public class StoreExchangeLUI extends AbsListViewUI<StoreExchangeList> implements View.OnClickListener {

    /**
     * Chooses the row layout in getView: true gives one product per row from the small layout,
     * while false (the starting value) pairs two products in each even row of the big layout.
     */
    private boolean itemShowFlag = false;

    @Override
    protected int setHttpPort() {
        // Request number for loading the goods list; the reply to it is what handleHttpData
        // parses.
        return 3017;
    }

    @SuppressLint("NewApi")
    @Override
    protected void bindView() {
        // The loading indicator started here is dismissed at the end of handleHttpData, including
        // when the reply yields no items.
        showLoding();
        getTitleView().setContent("搜索商品名称");
        getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon2);
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Clicks on the title reach this activity's onClick, which opens StoreSearchUI.
        titleView.findViewById(R.id.comn_title).setOnClickListener(this);
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject json = new JSONObject();
        // JSONObject.put declares a checked JSONException, hence the try; both range keys are sent
        // with blank values.
        try {
            json.put("startJf", "");
            json.put("endJf", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected List<StoreExchangeList> handleHttpData(JSONObject json) {
        List<StoreExchangeList> list = new ArrayList<>();
        // Parsing goes from result > 0 to data.code == 1 to data.data.list; if any step fails, the
        // list stays empty, so an unsuccessful reply shows no rows rather than an error.
        if (json.optInt("result") > 0) {
            JSONObject jsonJO = json.optJSONObject("data");
            if (1 == jsonJO.optInt("code")) {
                JSONObject mDataJO = jsonJO.optJSONObject("data");
                JSONArray mDataJArray = mDataJO.optJSONArray("list");
                if (mDataJArray != null && mDataJArray.length() > 0) {
                    for (int i = 0; i < mDataJArray.length(); i++) {
                        JSONObject pJO = mDataJArray.optJSONObject(i);
                        StoreExchangeList sl = new StoreExchangeList();
                        // price1 holds the points cost and price2 the cash price, which getView
                        // shows struck through with a ¥ prefix; number is the exchange count and
                        // stock the remaining quantity.
                        sl.setName(pJO.optString("ig_goods_name"));
                        sl.setPrice1(pJO.optString("ig_goods_integral"));
                        sl.setPrice2(pJO.optString("ig_goods_price"));
                        sl.setNumber(pJO.optString("ig_exchange_count"));
                        sl.setNid(pJO.optString("id"));
                        sl.setPath(pJO.optString("img"));
                        sl.setStock(pJO.optString("ig_goods_count"));
                        // optInt yields 0 when the key is missing or not numeric, and getView
                        // hides the purchase-limit label for any value not above 0.
                        sl.setLimitBuy(pJO.optInt("ig_limit_count"));
                        list.add(sl);
                    }
                }
            }
        }
        // Reached whether or not any items were parsed, so the indicator from bindView is cleared
        // once the reply is handled.
        dismissLoding();
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<StoreExchangeList> mList) {
        // convertView is not reused: each call inflates a fresh layout, so ViewCache only groups
        // the lookups made during this one call.
        View view = null;
        if (itemShowFlag) {
            // Single-item mode: the row position maps directly to mList[position].
            ViewCache viewCache = new ViewCache();
            view = inflater.inflate(R.layout.item_lv_exchange_small_list, null);
            viewCache.item = (LinearLayout) view.findViewById(R.id.item);
            viewCache.name = (TextView) view.findViewById(R.id.name);
            viewCache.price1 = (TextView) view.findViewById(R.id.price1);
            viewCache.price2 = (TextView) view.findViewById(R.id.price2);
            viewCache.number = (TextView) view.findViewById(R.id.number);
            viewCache.image = (SimpleDraweeView) view.findViewById(R.id.image);

            final StoreExchangeList model = mList.get(position);
            viewCache.name.setText(model.getName());
            viewCache.price1.setText(model.getPrice1());
            viewCache.price2.setText("¥" + model.getPrice2());
            // setFlags replaces the paint's flags with strike-through, so the cash price appears
            // crossed out next to the points price.
            viewCache.price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewCache.number.setText(model.getNumber());
            BaseImage.getInstance().load(model.getPath(), viewCache.image);

            // Tapping the row opens StoreExchangeInfo, passing the product id under the key "id".
            viewCache.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
                    intent.putExtra("id", model.getNid());
                    startActivity(intent);
                }
            });
        } else {
            // Each even row shows two items side by side; odd rows are empty placeholders
            if (0 == position % 2) {
                // The row at even position p shows mList[p] on the left and mList[p+1] on the
                // right; for 5 items, rows 0, 2 and 4 show (0,1), (2,3) and (4, nothing), while
                // rows 1 and 3 are placeholders.
                ViewCache viewCache = new ViewCache();
                view = inflater.inflate(R.layout.item_lv_exchange_big_list, null);
                viewCache.item1 = (LinearLayout) view.findViewById(R.id.item1);
                viewCache.goodsImage1 = (SimpleDraweeView) view.findViewById(R.id.item1Image);
                viewCache.goodsName1 = (TextView) view.findViewById(R.id.item1Name);
                viewCache.goodsPrice1 = (TextView) view.findViewById(R.id.item1Price2);
                viewCache.goodsSalenum1 = (TextView) view.findViewById(R.id.item1Number);
                viewCache.storePrice1 = (TextView) view.findViewById(R.id.item1Price1);
                viewCache.stock1 = (TextView) view.findViewById(R.id.stock1);
                viewCache.limitBuy1 = (TextView) view.findViewById(R.id.limitBuy1);

                viewCache.item2 = (LinearLayout) view.findViewById(R.id.item2);
                viewCache.goodsImage2 = (SimpleDraweeView) view.findViewById(R.id.item2Image);
                viewCache.goodsName2 = (TextView) view.findViewById(R.id.item2Name);
                viewCache.goodsPrice2 = (TextView) view.findViewById(R.id.item2Price2);
                viewCache.goodsSalenum2 = (TextView) view.findViewById(R.id.item2Number);
                viewCache.storePrice2 = (TextView) view.findViewById(R.id.item2Price1);
                viewCache.stock2 = (TextView) view.findViewById(R.id.stock2);
                viewCache.limitBuy2 = (TextView) view.findViewById(R.id.limitBuy2);

                // Each image is a square whose side is half the window width less 22 dp; on a
                // window 1080 px wide where 22 dp comes to 66 px, each side is 540 − 66 = 474 px.
                // The same params object is applied to both images.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this) / 2 - Util.dip2px(this, 22), AndroidUtil.getWindowWith(this) / 2 - Util.dip2px(this, 22));

                final StoreExchangeList model1 = mList.get(position);
                viewCache.goodsImage1.setLayoutParams(params);
                BaseImage.getInstance().loadRounded(model1.getPath(), viewCache.goodsImage1);
                viewCache.goodsName1.setText(model1.getName());
                viewCache.goodsPrice1.setText("¥" + model1.getPrice2());
                viewCache.goodsPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewCache.goodsSalenum1.setText(model1.getNumber());
                // The points price gets the 积分 suffix and the stock gets the 剩余 prefix, while the
                // cash price is the struck-through ¥ value.
                viewCache.storePrice1.setText(model1.getPrice1() + "积分");
                viewCache.stock1.setText("剩余" + model1.getStock());
                // The limit label is shown only for a positive limit, so 3 gives 限购3; a limit of 0
                // or less hides the label and clears its text.
                if (model1.getLimitBuy() > 0) {
                    viewCache.limitBuy1.setVisibility(View.VISIBLE);
                    viewCache.limitBuy1.setText("限购" + model1.getLimitBuy());
                } else {
                    viewCache.limitBuy1.setVisibility(View.GONE);
                    viewCache.limitBuy1.setText("");
                }
                viewCache.item1.setVisibility(View.VISIBLE);
                viewCache.item1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
                        intent.putExtra("id", model1.getNid());
                        startActivity(intent);
                    }
                });
                // Guards the right cell of the last pair: with an odd item count, the final even
                // row has no partner.
                if (position + 1 < mList.size()) {
                    final StoreExchangeList model2 = mList.get(position + 1);
                    viewCache.goodsImage2.setLayoutParams(params);
                    BaseImage.getInstance().loadRounded(model2.getPath(), viewCache.goodsImage2);
                    viewCache.goodsName2.setText(model2.getName());
                    viewCache.goodsPrice2.setText("¥" + model2.getPrice2());
                    viewCache.goodsPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    viewCache.goodsSalenum2.setText(model2.getNumber());
                    viewCache.storePrice2.setText(model2.getPrice1() + "积分");
                    viewCache.stock2.setText("剩余" + model2.getStock());
                    if (model2.getLimitBuy() > 0) {
                        viewCache.limitBuy2.setVisibility(View.VISIBLE);
                        viewCache.limitBuy2.setText("限购" + model2.getLimitBuy());
                    } else {
                        viewCache.limitBuy2.setVisibility(View.GONE);
                        viewCache.limitBuy2.setText("");
                    }
                    viewCache.item2.setVisibility(View.VISIBLE);
                    viewCache.item2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(StoreExchangeLUI.this, StoreExchangeInfo.class);
                            intent.putExtra("id", model2.getNid());
                            startActivity(intent);
                        }
                    });
                } else {
                    // INVISIBLE keeps the empty right cell's space in the layout, unlike GONE.
                    viewCache.item2.setVisibility(View.INVISIBLE);
                }
            } else {
                // Odd positions render this layout because their item was already drawn as the
                // right cell of the even row before them.
                view = inflater.inflate(R.layout.item_lv_store_main_null, null);
            }
        }
        return view;
    }

    /**
     * Holds view references for either layout: the item1/item2 fields serve the paired big layout,
     * and item/name/price/number/image serve the single small layout; only one set is filled per
     * call.
     */
    private final class ViewCache {
        LinearLayout item1;
        SimpleDraweeView goodsImage1;
        TextView goodsName1;
        TextView goodsPrice1;
        TextView storePrice1;
        TextView goodsSalenum1;
        TextView stock1;
        TextView limitBuy1;

        LinearLayout item2;
        SimpleDraweeView goodsImage2;
        TextView goodsName2;
        TextView goodsPrice2;
        TextView storePrice2;
        TextView goodsSalenum2;
        TextView stock2;
        TextView limitBuy2;

        LinearLayout item;
        TextView name;
        TextView price1;
        TextView price2;
        TextView number;
        SimpleDraweeView image;
    }

    @Override
    public void onClick(View v) {
        // Only the title view is registered with this listener, in bindView, so other ids do
        // nothing here.
        if (v.getId() == R.id.comn_title) {
            startActivity(new Intent(StoreExchangeLUI.this, StoreSearchUI.class));
        }
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_store_exchange_list;
    }

    @Override
    public int setTitleLayout() {
        // Title layout containing the comn_title view that bindView makes clickable.
        return R.layout.comn_title_store;
    }
}

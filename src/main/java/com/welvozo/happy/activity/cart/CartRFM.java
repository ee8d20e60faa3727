/*
 * Shows the signed-in user's shopping cart as a flat list of goods rows grouped by store, lets the
 * user select single rows or whole stores, change counts, delete rows, and send the selection to
 * the order screen. The base list fragment requests the cart with the parameters from
 * setHttpParams and passes the response to handleHttpData, which flattens the store and goods JSON
 * into CartGoods rows and drops selections whose cart rows are gone. Selection state lives in two
 * maps that every handler shares: shopBeanMap, keyed by cart id, holds a snapshot of each selected
 * row, and storeBeanMap, keyed by store sc_id, marks stores whose rows are all selected. Click
 * handlers change these maps, then call notifyDataSetChanged so bindItemData redraws the radios,
 * and updBuyInfo, which recomputes the totals from shopBeanMap alone. bindView must run before any
 * total is drawn, because it assigns the TextViews and layout that updBuyInfo and handleHttpData
 * write to.
 */
package com.welvozo.happy.activity.cart;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.CartGoods;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.comn.ItemDecoration.NoStyleItemDecoration;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The overrides at the top hand fixed settings to the base list fragment: the page info, the
 * request port, one item layout for every row and the item decoration.
 */
public class CartRFM extends AbsRecyclerViewFM<CartGoods> implements View.OnClickListener {
    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 1000};
    }

    @Override
    protected int setHttpPort() {
        return 3030;
    }

    @Override
    protected int setItemLayoutId(int i) {
        return R.layout.item_fm_lv_cart_store_main;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new NoStyleItemDecoration();
    }


    //本地用户信息
    private User user = new Select().from(User.class).executeSingle();


    /**
     * 店铺集合 店铺信息
     */
    private HashMap<String, SelectStoreBean> storeBeanMap = new HashMap<>();
    /**
     * Marks a store as fully selected. Only the presence of its key in storeBeanMap is read, so
     * the scid copy inside is informational.
     */
    public class SelectStoreBean {
        String scid = "";
    }

    /**
     * 商品集合 商品信息
     */
    private HashMap<String, SelectShopBean> shopBeanMap = new HashMap<>();
    /**
     * Snapshot of a selected row, taken when the row is selected. updBuyInfo reads only price, db
     * and number, and the count buttons keep number in step with the row's count.
     */
    public class SelectShopBean {
        String scid = "", goodsid = "", cartId = "";
        Double price = 0.00, db = 0.00;
        int number = 0;
    }

    /**
     * Totals recomputed by updBuyInfo on every change, and passed as extras to CartOrderInfoUI on
     * checkout.
     */
    private Double sumMoney = 0.00, sumDbMoney = sumMoney = 0.00;
    /**
     * sumNumber counts units, not rows: two rows with counts 3 and 2 give 5.
     */
    private int sumNumber = 0, sumCount = 0;

    @Override
    protected void bindView(View view) {
        // The loading indicator shown here is dismissed at the end of handleHttpData.
        this.showLoding();
        //不需要更新网络数据到本地
        this.setLoadPattern(2);
        this.setUpdLocalData(false);
        // Total bar that handleHttpData hides when the cart comes back empty.
        sumInfo = view.findViewById(R.id.sumInfo);
        // The status bar view is inserted at index 0 so it sits above the title content and is
        // tinted with the same application color as the title bar.
        getTitleView().addView(StatusBarUtil.createStatusBarView(getActivity(), ContextCompat.getColor(getActivity(), R.color.application_color)), 0);
        getTitleView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.application_color));
        getTitleView().setContentColor(ContextCompat.getColor(getActivity(), R.color.white));
        getTitleView().setLeftIsShow(false);
        getTitleView().setContent("购物车");
        // These three views are written by updBuyInfo, so it must not run before this method has
        // assigned them.
        comitLeftText = view.findViewById(R.id.comitLeftText);
        comitLeftDb = view.findViewById(R.id.comitLeftDb);
        comitRightText = view.findViewById(R.id.comitRightText);

        view.findViewById(R.id.comit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comit:
                // Checkout goes ahead only when at least one row is selected. Otherwise the user
                // is asked to choose a store to settle.
                if (!Util.isEmpty(shopBeanMap) && shopBeanMap.size() > 0) {
                    Intent goInfo = new Intent(getActivity(), CartOrderInfoUI.class);
                    goInfo.putExtra("sumMoney", sumMoney);
                    goInfo.putExtra("sumDbMoney", sumDbMoney);
                    // A map whose keys equal its values, used here only to collect the distinct
                    // store sc_ids of the selected rows.
                    HashMap<String, String> sc_list = new HashMap<>();
                    for (HashMap.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                        sc_list.put(entry.getValue().scid, entry.getValue().scid);
                    }
                    // Builds one JSON object per store. For selected cart ids A and B in store S1
                    // and C in S2, the result is
                    // [{"sc_id":"S1","goodsid":["A","B"]},{"sc_id":"S2","goodsid":["C"]}]. Store
                    // order follows HashMap iteration, so it is not fixed.
                    JSONArray jsonArray = new JSONArray();
                    for (HashMap.Entry<String, String> entry : sc_list.entrySet()) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray goodsArray = new JSONArray();
                        try {
                            jsonObject.put("sc_id", entry.getKey());

                            // The "goodsid" array carries each row's cartId, not its goods id.
                            for (HashMap.Entry<String, SelectShopBean> shopEntry : shopBeanMap.entrySet()) {
                                if (entry.getKey().equals(shopEntry.getValue().scid)) {
                                    goodsArray.put(shopEntry.getValue().cartId);
                                }
                            }

                            jsonObject.put("goodsid", goodsArray);
                            jsonArray.put(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The order screen receives the store list as a JSON string, together with the
                    // two totals set above.
                    goInfo.putExtra("sc_list", jsonArray.toString());
                    startActivity(goInfo);
                } else {
                    alert("请选择结算店铺");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject httpParam = new JSONObject();

        try {
            // With no local user, the params stay empty and the app is routed to the main screen.
            if (user != null) {
                httpParam.put("user_id", user.getUserid());
            } else {
                ARouter.getInstance().build("/main/MainUI").navigation();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return httpParam;
    }

    @Override
    protected List<CartGoods> handleHttpData(JSONObject paramJsonObject) {
        List<CartGoods> cartGoodsList = new ArrayList<>();

        // The rows are built only when both the outer "result" and the inner data "code" equal 1.
        // For any other outer result the list stays empty and the current selections are not
        // pruned.
        if (1 == paramJsonObject.optInt("result")) {
            JSONObject jsonObject = paramJsonObject.optJSONObject("data");

            if (1 == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("goodsCart");

                if (jsonArray.length() > 0) {

                    // Each store's "goods" array is expanded into one row per item, so a store's
                    // rows are always adjacent and in server order. bindItemData relies on that
                    // order to draw store separators.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonStore = jsonArray.optJSONObject(i);
                        if (jsonStore.optJSONArray("goods").length() > 0) {
                            for (int j = 0; j < jsonStore.optJSONArray("goods").length(); j++) {
                                JSONObject goodsJson = jsonStore.optJSONArray("goods").optJSONObject(j);
                                CartGoods goods = new CartGoods();
                                goods.setCartId(goodsJson.optString("id"));
                                goods.setGoodsAttrIds(goodsJson.optString("property"));
                                goods.setGoodsAttrNames(goodsJson.optString("spec_info"));
                                goods.setGoodsIcon(goodsJson.optString("icon"));
                                goods.setGoodsId(goodsJson.optString("goods_id"));
                                goods.setGoodsName(goodsJson.optString("goods_name"));
                                goods.setGoodsNumber(goodsJson.optLong("count"));
                                goods.setGoodsPrice(goodsJson.optDouble("price"));
                                goods.setGoodsState(goodsJson.optInt("goods_status"));
                                // Stock, store price and cart-goods state are not in the response
                                // and are reset to zero for every row.
                                goods.setGoodsStock(0L);
                                goods.setStorePrice(0.00);
                                goods.setCartGoodsState(0);
                                goods.setCreateTime(goodsJson.optLong("addTime"));
                                goods.setUserId(user.getUserid());
                                goods.setGoodsUseIntegralSet(goodsJson.optInt("use_integral_set"));
                                goods.setGoodsUseIntegralValue(goodsJson.optLong("use_integral_value"));
                                goods.setGoodsBuyType(goodsJson.optInt("goodArea"));
                                goods.setdBi(goodsJson.optDouble("gift_d_coins"));
                                // goodArea 2 is labelled as red envelope. Every other value,
                                // including a missing one (optInt gives 0), is labelled as points.
                                if (goods.getGoodsBuyType() != 2) {
                                    goods.setGoodsBuyTypeStr("积分");
                                } else {
                                    goods.setGoodsBuyTypeStr("红包");
                                }
                                // Store-level fields are copied onto every row of that store, so
                                // each row can draw its own store header and selection state.
                                goods.setStoreID(jsonStore.optString("store_id"));
                                goods.setStoreSCID(jsonStore.optString("sc_id"));
                                goods.setStoreName(jsonStore.optString("store_name"));
                                goods.setStoreUpdateTime(jsonStore.optLong("store_updtime"));
                                goods.setStoreTtotalPrice(jsonStore.optDouble("total_price"));
                                goods.setStoreNumber(jsonStore.optLong("count"));

                                cartGoodsList.add(goods);
                            }
                        }

                    }

                    // Each branch where result is 1 calls this, including an empty list or a code
                    // other than 1. In those cases no rows remain, so every selection is dropped
                    // and the totals return to zero.
                    synchronousLocalCacheBuyInfo(cartGoodsList);
                } else {
                    synchronousLocalCacheBuyInfo(cartGoodsList);
                }
            } else {
                synchronousLocalCacheBuyInfo(cartGoodsList);
            }
        }

        // The total bar is shown only when at least one row came back.
        if (cartGoodsList.size() > 0) {
            sumInfo.setVisibility(View.VISIBLE);
        } else {
            sumInfo.setVisibility(View.GONE);
        }

        this.dismissLoding();


        return cartGoodsList;
    }

    private LinearLayout sumInfo;

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, CartGoods model) {
        holder.setText(R.id.storeName, model.getStoreName());
        BaseImage.getInstance().load(model.getGoodsIcon(), (SimpleDraweeView) holder.getView(R.id.icon));
        holder.setText(R.id.name, model.getGoodsName());

        holder.setText(R.id.attrs, model.getGoodsAttrNames());
        holder.setText(R.id.numbers, model.getGoodsNumber() + "");
        // The price text set here is replaced with the Util.doubleFormat version when
        // use_integral_set is 0, 1 or 2. Any other value keeps this unformatted text.
        holder.setText(R.id.price, "¥" + model.getGoodsPrice());

        switch (model.getGoodsUseIntegralSet()) {
            case 0:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
            case 1:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
            case 2:
                holder.setText(R.id.price, "¥" + Util.doubleFormat(model.getGoodsPrice()));
                break;
            default:
                break;
        }

        // The row before this one decides whether the store separator is drawn. For rows [S1a,
        // S1b, S2a] it is visible at positions 0 and 2 and gone at 1. This relies on
        // handleHttpData keeping each store's rows adjacent.
        CartGoods prevModel = null;

        if (position > 0) {
            prevModel = getAdapter().getDatas().get(position - 1);
        }


        if (prevModel != null && model.getStoreID().equals(prevModel.getStoreID())) {
            holder.getView(R.id.interval).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.interval).setVisibility(View.VISIBLE);
        }


        // Both radios are redrawn from the shared maps on every bind, so a recycled holder never
        // keeps a stale checked state. Each tag mirrors the drawn state.
        SelectStoreBean storeBean = storeBeanMap.get(model.getStoreSCID());
        if (storeBean == null) {
            holder.getImageView(R.id.storeRadio).setImageResource(R.mipmap.base_radio_up);
            holder.getView(R.id.storeRadio).setTag(false);
        } else {
            holder.getImageView(R.id.storeRadio).setImageResource(R.mipmap.base_radio_down);
            holder.getView(R.id.storeRadio).setTag(true);
        }
        SelectShopBean shopBean = shopBeanMap.get(model.getCartId());
        if (shopBean == null) {
            holder.getImageView(R.id.shopRadio).setImageResource(R.mipmap.base_radio_up);
            holder.getView(R.id.shopRadio).setTag(false);
        } else {
            holder.getImageView(R.id.shopRadio).setImageResource(R.mipmap.base_radio_down);
            holder.getView(R.id.shopRadio).setTag(true);
        }

        // The reimbursable note is shown only for a positive gift_d_coins value. It is cleared
        // otherwise, because the holder may be reused from a row that showed one.
        if (model.getdBi()>0){
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney,"(可报销"+ Util.doubleFormat(model.getdBi())+")");
        }else{
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney,"");
        }

        // The count buttons carry the row's count TextView in a tag, so their HTTP callbacks can
        // update the number in place without rebinding the row.
        holder.getView(R.id.numberReduce).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));
        holder.getView(R.id.numberPlus).setTag(R.id.tag_goods_numbers, holder.getTextView(R.id.numbers));

        // New listener objects are created on each bind, each capturing this row's model, so a
        // recycled holder always acts on the row it currently shows.
        holder.getView(R.id.storeInfo).setOnClickListener(new StoreInfoClick(model));
        holder.getView(R.id.goodsInfo).setOnClickListener(new ShopInfoClick(model));
        holder.getView(R.id.shopRadio).setOnClickListener(new ShopRadioClick(model, position));
        holder.getView(R.id.numberReduce).setOnClickListener(new ShopNumberReduceClick(model));
        holder.getView(R.id.numberPlus).setOnClickListener(new ShopNumberPlusClick(model));
        holder.getView(R.id.goodsInfo).setOnLongClickListener(new ShopInfoLongClick(model));
        holder.getView(R.id.storeRadio).setOnClickListener(new StoreRadioClick(model));
    }


    /**
     * Long-pressing a row asks for confirmation, then deletes that cart row on the server and
     * reloads the list.
     */
    public class ShopInfoLongClick implements View.OnLongClickListener {
        CartGoods model = null;

        public ShopInfoLongClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public boolean onLongClick(View v) {


            XDialog2Button xDialog2Button = new XDialog2Button(getActivity());

            xDialog2Button.setMsg("确定要删除吗？")
                    .setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
                        @Override
                        public void confirm() {
                            JSONObject httpParam = new JSONObject();
                            try {
                                // deleteType is sent as 2, with both the row's cart id and its
                                // store's sc_id.
                                httpParam.put("userId", user.getUserid());
                                httpParam.put("deleteType", 2);
                                httpParam.put("goodsCartId", model.getCartId());
                                httpParam.put("storeCartId", model.getStoreSCID());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            BaseHttp.getInstance().write(getActivity(), 4013, httpParam, new HttpCallBack() {
                                @Override
                                public void onSuccess(JSONObject paramJsonObject) {
                                    if (paramJsonObject.optInt("result") > 0) {
                                        JSONObject jsonObject = paramJsonObject.optJSONObject("data");

                                        if (1 == jsonObject.optInt("code")) {
                                            ((MainUI) getActivity()).updBadges();
                                            storeBeanMap.remove(model.getStoreSCID());
                                            shopBeanMap.remove(model.getCartId());
                                            onRefresh();
                                        } else {
                                            alert(jsonObject.optString("msg"));
                                        }
                                    } else {
                                        alert(paramJsonObject.optString("msg"));
                                    }
                                }

                            });

                        }

                        @Override
                        public void cancel() {

                        }
                    }).show();
            // Returning true consumes the long press, so the ShopInfoClick on the same view does
            // not also fire.
            return true;
        }
    }

    /**
     * Opens the store page for the row's store id, passing a fixed httpPort extra to that screen.
     */
    public class StoreInfoClick implements View.OnClickListener {
        CartGoods model = null;

        public StoreInfoClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), StoreListRUI.class);
            intent.putExtra("storeId", model.getStoreID());
            intent.putExtra("httpPort", 3005);
            startActivity(intent);
        }
    }

    /**
     * Opens the goods detail screen for the row's goods id, not its cart id.
     */
    public class ShopInfoClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopInfoClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
            intent.putExtra("id", model.getGoodsId());
            startActivity(intent);
        }
    }

    /**
     * Toggles one row's selection and keeps its store mark consistent. The position is stored but
     * the handler works from the model and the adapter data.
     */
    public class ShopRadioClick implements View.OnClickListener {
        CartGoods model = null;
        int position = 0;

        public ShopRadioClick(CartGoods model, int position) {
            this.model = model;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            SelectShopBean selectBean = shopBeanMap.get(model.getCartId());
            // Selecting snapshots count, price and db into a new bean, so the totals come from
            // these values until the row is unselected or a count button updates them.
            if (selectBean == null) {
                selectBean = new SelectShopBean();
                selectBean.number = (int)model.getGoodsNumber();
                selectBean.price = model.getGoodsPrice();
                selectBean.goodsid = model.getGoodsId();
                selectBean.cartId = model.getCartId();
                selectBean.scid = model.getStoreSCID();
                selectBean.db = model.getdBi();
                shopBeanMap.put(model.getCartId(), selectBean);

                // 该店铺下的商品是否已全部选中
                boolean b = true;

                // After adding the row, this scans every row of the same store. The store is
                // marked only if all of them are now in shopBeanMap. With rows a and b in S1 and a
                // already selected, selecting b marks S1, but selecting a alone does not.
                for (CartGoods goods : getAdapter().getDatas()) {
                    if (model.getStoreSCID().equals(goods.getStoreSCID())) {
                        boolean goodsbeanTag = false;
                        for (HashMap.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                            if (goods.getCartId().equals(entry.getKey())) {
                                goodsbeanTag = true;
                                break;
                            }
                        }
                        if (goodsbeanTag == false) {
                            b = false;
                            break;
                        }
                    }
                }
                if (b) {
                    SelectStoreBean storeBean = new SelectStoreBean();
                    storeBean.scid = model.getStoreSCID();
                    storeBeanMap.put(model.getStoreSCID(), storeBean);
                }

            } else {
                // Unselecting any row also clears its store mark, because the store is no longer
                // fully selected.
                shopBeanMap.remove(model.getCartId());
                storeBeanMap.remove(model.getStoreSCID());
            }

            // notifyDataSetChanged redraws every row, since a store radio can change on rows other
            // than the one clicked.
            getAdapter().notifyDataSetChanged();
            updBuyInfo();

        }
    }

    /**
     * Lowers a row's count by one on the server, then mirrors the change locally.
     */
    public class ShopNumberReduceClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopNumberReduceClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {

            // Nothing is sent when the count is 1 or less, so this button never takes a row below
            // 1.
            if (model.getGoodsNumber() > 1) {
                JSONObject httpParam = new JSONObject();
                try {
                    httpParam.put("count", model.getGoodsNumber() - 1);
                    httpParam.put("goodsCartId", model.getCartId());
                    httpParam.put("storeCartId", model.getStoreSCID());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BaseHttp.getInstance().write(getActivity(), 4012, httpParam, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject paramJsonObject) {
                        if (paramJsonObject.optInt("result") > 0) {
                            JSONObject jsonObject = paramJsonObject.optJSONObject("data");

                            if (1 == jsonObject.optInt("code")) {
                                ((MainUI) getActivity()).updBadges();
                                // A selected row's bean and model are both lowered. For a selected
                                // count of 3, the request sends 2, then bean.number and the model
                                // both become 2 and the totals are recomputed.
                                SelectShopBean selectShopBean = shopBeanMap.get(model.getCartId());
                                if (selectShopBean != null) {
                                    selectShopBean.number--;
                                    model.setGoodsNumber(selectShopBean.number);
                                } else {
                                    model.setGoodsNumber(model.getGoodsNumber() - 1);
                                }
                                ((TextView) v.getTag(R.id.tag_goods_numbers)).setText(model.getGoodsNumber() + "");
                                updBuyInfo();
                                // The store total from the response is stored on this row's model
                                // only, after the totals above were already recomputed from
                                // shopBeanMap.
                                model.setStoreTtotalPrice(jsonObject.optDouble("totalPrice"));
                            } else {
                                alert(jsonObject.optString("msg"));
                            }
                        } else {
                            alert(paramJsonObject.optString("msg"));
                        }
                    }

                });

            }
        }
    }


    /**
     * Raises a row's count by one on the server. No limit is checked here; a rejected request
     * shows the server's msg.
     */
    public class ShopNumberPlusClick implements View.OnClickListener {
        CartGoods model = null;

        public ShopNumberPlusClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {

            JSONObject httpParam = new JSONObject();
            try {
                httpParam.put("count", model.getGoodsNumber() + 1);
                httpParam.put("goodsCartId", model.getCartId());
                httpParam.put("storeCartId", model.getStoreSCID());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            BaseHttp.getInstance().write(getActivity(), 4012, httpParam, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject paramJsonObject) {
                    if (paramJsonObject.optInt("result") > 0) {
                        JSONObject jsonObject = paramJsonObject.optJSONObject("data");

                        if (1 == jsonObject.optInt("code")) {
                            ((MainUI) getActivity()).updBadges();
                            // Mirrors the reduce handler. The bean is raised first when the row is
                            // selected, so updBuyInfo sees the new count.
                            SelectShopBean selectShopBean = shopBeanMap.get(model.getCartId());
                            if (selectShopBean != null) {
                                selectShopBean.number++;
                                model.setGoodsNumber(selectShopBean.number);
                            } else {
                                model.setGoodsNumber(model.getGoodsNumber() + 1);
                            }
                            ((TextView) v.getTag(R.id.tag_goods_numbers)).setText(model.getGoodsNumber() + "");
                            updBuyInfo();
                            model.setStoreTtotalPrice(jsonObject.optDouble("totalPrice"));
                        } else {
                            alert(jsonObject.optString("msg"));
                        }
                    } else {
                        alert(paramJsonObject.optString("msg"));
                    }
                }

            });

        }
    }

    /**
     * Toggles a whole store. Marking selects every row with its sc_id, and unmarking drops every
     * selected row of that store.
     */
    public class StoreRadioClick implements View.OnClickListener {
        CartGoods model = null;

        public StoreRadioClick(CartGoods model) {
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            SelectStoreBean selectBean = storeBeanMap.get(model.getStoreSCID());
            if (selectBean == null) {


                selectBean = new SelectStoreBean();
                selectBean.scid = model.getStoreSCID();
                storeBeanMap.put(model.getStoreSCID(), selectBean);


                // Rows of the store that are already selected get a fresh snapshot, which
                // overwrites their earlier bean.
                for (CartGoods goods : getAdapter().getDatas()) {
                    if (goods.getStoreSCID().equals(model.getStoreSCID())) {
                        SelectShopBean selectShopBean = new SelectShopBean();
                        selectShopBean.number = (int)goods.getGoodsNumber();
                        selectShopBean.price = goods.getGoodsPrice();
                        selectShopBean.goodsid = goods.getGoodsId();
                        selectShopBean.cartId = goods.getCartId();
                        selectShopBean.scid = goods.getStoreSCID();
                        selectShopBean.db = goods.getdBi();
                        shopBeanMap.put(goods.getCartId(), selectShopBean);
                    }
                }

            } else {

                storeBeanMap.remove(model.getStoreSCID());

                // Keys are collected first and removed afterwards, because removing from
                // shopBeanMap while iterating its entry set would throw
                // ConcurrentModificationException.
                List<String> keys = new ArrayList<>();

                for (Map.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                    SelectShopBean deleteBean = entry.getValue();

                    if (deleteBean.scid.equals(model.getStoreSCID())) {
                        keys.add(deleteBean.cartId);
                    }
                }

                for (String key : keys) {
                    shopBeanMap.remove(key);
                }
            }

            getAdapter().notifyDataSetChanged();
            updBuyInfo();
        }
    }

    /**
     * Assigned in bindView and written only by updBuyInfo.
     */
    private TextView comitLeftText, comitLeftDb, comitRightText;

    //同步 本地拥有的购物车数据  这些数据都是有编号
    public void synchronousLocalCacheBuyInfo(List<CartGoods> models) {
        //判断本地数据
        List<SelectShopBean> deletes = new ArrayList<>();
        // Drops each selection whose cart id is missing from the freshly loaded rows, and unmarks
        // that row's store. Removals are gathered in a list first, for the same iteration reason
        // as in StoreRadioClick. A selection is kept whenever any loaded row has the same cart id.
        for (HashMap.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
            SelectShopBean selectBean = entry.getValue();
            boolean isTag = false;
            for (CartGoods model : models) {
                if (selectBean.cartId.equals(model.getCartId())) {
                    isTag = true;
                }
            }
            if (isTag == false) {
                deletes.add(selectBean);
            }
        }

        for (SelectShopBean bean : deletes) {
            shopBeanMap.remove(bean.cartId);
            storeBeanMap.remove(bean.scid);
        }

        // Totals are recomputed even when nothing was removed, so counts changed on the server
        // show after a reload.
        updBuyInfo();
    }

    /**
     * Recomputes the three totals from shopBeanMap alone and writes them to the bottom bar. For
     * one selected bean with price 12.5, db 1.0 and number 2, the result is sumMoney 25.0,
     * sumDbMoney 2.0 and sumNumber 2.
     */
    public void updBuyInfo() {


        if (shopBeanMap != null) {
            // The totals are reset before summing, so repeated calls never accumulate.
            sumNumber = 0;
            sumMoney = 0.00;
            sumDbMoney=0.00;
            for (HashMap.Entry<String, SelectShopBean> entry : shopBeanMap.entrySet()) {
                SelectShopBean selectBean = entry.getValue();
                sumNumber += selectBean.number;
                // Both money totals are per unit times count, summed over every selected row.
                sumDbMoney += selectBean.db * selectBean.number;
                sumMoney += selectBean.price * selectBean.number;
            }
        }

        comitLeftText.setText("合计:¥" + Util.doubleFormat(sumMoney));

        // When sumDbMoney is zero or below, the reimbursable text is cleared.
        if (sumDbMoney <= 0) {
            comitLeftDb.setVisibility(View.GONE);
            comitLeftDb.setText("");
        } else {
            comitLeftDb.setVisibility(View.GONE);
            comitLeftDb.setText("合计可报销:¥" + Util.doubleFormat(sumDbMoney));
        }

        // The checkout button shows the selected unit count in parentheses, for example "(5)".
        comitRightText.setText("(" + sumNumber + ")");
    }


    /**
     * Reloads the cart every time the fragment starts, so changes made on other screens show up.
     */
    @Override
    public void onStart() {
        super.onStart();

        //未登录时重新读取本地用户  读取到后再刷新
        if (user == null) {
            // The user read when the fragment was created may be missing if the user was not
            // signed in yet. It is read again here, and the list is refreshed only once a user
            // exists.
            user = new Select().from(User.class).executeSingle();
            if (user != null) {
                onRefresh();
            }
        } else {
            onRefresh();
        }


        ((MainUI) getActivity()).showGuide();

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_lv_cart_main;
    }

}

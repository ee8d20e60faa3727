/*
 * Shows a two-column grid of goods loaded from the server, with a sort row (overall, sales,
 * price), up to four attribute filter tabs, and a full filter screen. The overridden hooks give
 * the port and JSON body of each request, turn the response into StoreList rows, and bind each row
 * into a card. Fields such as orderType, sort, minPrice, maxPrice, ifItems, selectTypeId and
 * goodsName hold the current query. Each click handler or returning activity updates them and then
 * calls onRefresh, so setHttpParams rebuilds the body from them. The filter groups shown in the
 * tabs and both filter dialogs come from dataListJsonArray, which is captured from a response only
 * while isRefreshHead is true.
 */
package com.welvozo.happy.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.StoreList;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.ItemDecoration.ShopListItemDecoration;
import com.welvozo.happy.activity.store.index.imageview.ExpandImageView;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xpopupwindow.XStoreListPW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Query state lives in fields rather than in views, so every path that changes a filter must
 * update the field before calling onRefresh. Otherwise the next request still carries the old
 * value.
 */
public class StoreListRUI extends AbsRecyclerViewUI<StoreList> implements View.OnClickListener {

    /**
     * Filled again by onStart from the local User table. setHttpParams sends userId only when this
     * is non-null.
     */
    @SelectTable(table =  User.class)
    User user;
    @ViewInject(R.id.head1)
    LinearLayout mainHead1;
    @ViewInject(R.id.priceIcon)
    ImageView mainHead1PriceIcon;
    @ViewInject(R.id.saleIcon)
    ImageView mainHead1SaleIcon;
    @ViewInject(R.id.screen)
    LinearLayout mainHead1Screen;
    @ViewInject(R.id.sale)
    LinearLayout mainHead1sale;
    @ViewInject(R.id.price)
    LinearLayout mainHead1price;
    @ViewInject(R.id.synthetical)
    TextView mainHead1Synthetical;


    /**
     * Second header row holding the four filter tabs if1 to if4. Tab n shows group n-1 of
     * dataListJsonArray, and a tab is made visible only when its group exists.
     */
    @ViewInject(R.id.head2)
    LinearLayout mainHead2;
    @ViewInject(R.id.if1)
    LinearLayout mainHeadIf1;
    @ViewInject(R.id.if1Icon)
    ImageView mainHeadIf1Icon;
    @ViewInject(R.id.if1Content)
    TextView mainHeadIf1Content;
    @ViewInject(R.id.if2)
    LinearLayout mainHeadIf2;
    @ViewInject(R.id.if2Icon)
    ImageView mainHeadIf2Icon;
    @ViewInject(R.id.if2Content)
    TextView mainHeadIf2Content;
    @ViewInject(R.id.if3)
    LinearLayout mainHeadIf3;
    @ViewInject(R.id.if3Icon)
    ImageView mainHeadIf3Icon;
    @ViewInject(R.id.if3Content)
    TextView mainHeadIf3Content;
    @ViewInject(R.id.if4)
    LinearLayout mainHeadIf4;
    @ViewInject(R.id.if4Icon)
    ImageView mainHeadIf4Icon;
    @ViewInject(R.id.if4Content)
    TextView mainHeadIf4Content;

    /**
     * Read once from the intent and sent unchanged as goods_brand_id on port 3003.
     */
    private String goodsBrandId;
    private String originalTypeId;//原始分类
    /**
     * Null until a category result arrives. Once set, it replaces originalTypeId as goodsType_id
     * in every later request.
     */
    private String selectTypeId;
    /**
     * Sort field sent as "order": "" for the overall order, "salenum" after a sales tap, "price"
     * after a price tap.
     */
    private String orderType = "";
    /**
     * Sort state shared by the sales and price buttons: 0 after the overall button, otherwise 1
     * (triangle_3 icon) or 2 (triangle_4 icon).
     */
    private int sort = 0;
    /**
     * Price bounds as entered in the filter screen. Both start empty, come back in its result, and
     * are sent as priceStart and priceEnd.
     */
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Filter groups from the server. Each object has a "name" and a comma-joined "value" string,
     * and position i drives tab i.
     */
    private JSONArray dataListJsonArray;
    private XStoreListPW sPw;
    /**
     * Name of the group whose popup was opened last. The popup callbacks use it to restore the tab
     * label when the selection is cleared.
     */
    private String ifName;
    /**
     * True until the first successful response has been parsed, and set again after a category
     * change so the next response rebuilds the tabs.
     */
    private boolean isRefreshHead = true;
    /**
     * Each entry holds "name" (group name) and "values" (comma-joined picked values). It is sent
     * as goodstypeproperty and used to pre-mark the choices in both dialogs.
     */
    private List<HashMap<String, String>> ifItems = new ArrayList<>();//筛选条件
    private String goodsName = "";
    /**
     * Selects the request shape in setHttpParams. 3003 builds the filtered goods query and 3005
     * the store goods query. bindView overwrites it from the "httpPort" extra, falling back to
     * 3003.
     */
    private int port = 3003;

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two columns, vertical, not reversed. bindItemData sizes each image to fit one of these
        // columns.
        return new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        // Spacing between cards, from Util.dip2px(this, 3f).
        return new ShopListItemDecoration(Util.dip2px(this, 3f));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.ui_store_list_rv;
    }


    @Override
    protected void bindView() {
        // Intent extras are read before any request, because setHttpParams reads port,
        // goodsBrandId and originalTypeId when the first request is built.
        port = getIntent().getIntExtra("httpPort", 3003);
        goodsBrandId = getIntent().getStringExtra("goods_brand_id");
        originalTypeId = getIntent().getStringExtra("id");
        showLoding();
        setLoadPattern(2);
        // goodsName keeps its "" default when the extra is absent, so the request never sends null
        // for it.
        if(getIntent().getStringExtra("goodsName") != null){
            goodsName = getIntent().getStringExtra("goodsName");
        }
        // A tap on the title opens the search screen, and a typed query comes back through
        // onActivityResult.
        titleView.findViewById(R.id.comn_title).setOnClickListener(this);
        getTitleView().setRightIcon(R.mipmap.base_title_right_white_icon2);
        mainHead1Synthetical.setOnClickListener(this);
        mainHead1sale.setOnClickListener(this);
        mainHead1price.setOnClickListener(this);
        mainHead1Screen.setOnClickListener(this);
        mainHeadIf1.setOnClickListener(this);
        mainHeadIf2.setOnClickListener(this);
        mainHeadIf3.setOnClickListener(this);
        mainHeadIf4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comn_title:
                // The search screen's answer is matched by result code 65281 in onActivityResult,
                // not by this request code.
                startActivityForResult(new Intent(this, StoreSearchUI.class).putExtra("openActivity", false), 65281);
                break;
            case R.id.synthetical:
                // The overall order clears both orderType and sort and resets both arrow icons
                // before reloading.
                orderType = "";
                sort = 0;
                mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_2);
                mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_2);
                // The spinner is turned on through post, so it runs on the view's queue after this
                // click. onRefresh is still called directly right after.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
                break;
            case R.id.sale:
                // From sort 0 or 1 the sales order goes to 2; from 2 it goes to 1. Because sort is
                // shared, a price tap that left sort at 1 makes the next sales tap start at 2.
                orderType = "salenum";
                switch (sort) {
                    case 0:
                        sort = 2;
                        mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_4);
                        break;
                    case 1:
                        sort = 2;
                        mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_4);
                        break;
                    case 2:
                        sort = 1;
                        mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_3);
                        break;
                }
                // Only one sort column shows an arrow, so the other icon is reset on each tap.
                mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_2);
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
                break;
            case R.id.price:
                // Price cycles 0 to 1, 1 to 2 and 2 to 1. For example, after a sales tap set sort
                // to 2, the first price tap gives 1 with the triangle_3 icon.
                orderType = "price";
                switch (sort) {
                    case 0:
                        sort = 1;
                        mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_3);
                        break;
                    case 1:
                        sort = 2;
                        mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_4);
                        break;
                    case 2:
                        sort = 1;
                        mainHead1PriceIcon.setImageResource(R.mipmap.comn_triangle_3);
                        break;
                }
                mainHead1SaleIcon.setImageResource(R.mipmap.comn_triangle_2);
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
                onRefresh();
                break;
            case R.id.screen:
                initAndShowScreen();
                break;
            case R.id.if1:
                // The last argument picks which group of dataListJsonArray this tab opens, from 0
                // for if1 to 3 for if4.
                initAndShowPopWindow(mainHeadIf1, mainHeadIf1Content, mainHeadIf1Icon, 0);
                break;
            case R.id.if2:
                initAndShowPopWindow(mainHeadIf2, mainHeadIf2Content, mainHeadIf2Icon, 1);
                break;
            case R.id.if3:
                initAndShowPopWindow(mainHeadIf3, mainHeadIf3Content, mainHeadIf3Icon, 2);
                break;
            case R.id.if4:
                initAndShowPopWindow(mainHeadIf4, mainHeadIf4Content, mainHeadIf4Icon, 3);
                break;
        }
    }

    /**
     * Builds popup rows of two values each, marks the values already in ifItems for this group,
     * then shows the popup under the tab row. The callbacks restyle the given tab. For example,
     * value "Red,Blue,Green" with "Blue" picked gives {name1 Red, selected1 0, name2 Blue,
     * selected2 1} and {name1 Green, selected1 0, name2 ""}.
     */
    public void initAndShowPopWindow(final LinearLayout headView, final TextView headContent, final ImageView headIcon, int index) {
        List<HashMap<String, String>> itemsList = new ArrayList<>();
        // When the groups are not loaded or index is past the last group, itemsList stays empty
        // and no popup is shown.
        if (dataListJsonArray != null && dataListJsonArray.length() > index) {
            JSONObject job = dataListJsonArray.optJSONObject(index);
            // Stored in the field as well, because the callbacks below run later and need the
            // label to restore.
            String name = ifName = job.optString("name");
            String[] values = job.optString("value").split(",");
            String[] selectedValues = null;
            // Only the first ifItems entry whose name matches is used. If none matches,
            // selectedValues stays null and every value is marked "0".
            if (ifItems != null && ifItems.size() > 0) {
                for (int i = 0; i < ifItems.size(); i++) {
                    if (name.equals(ifItems.get(i).get("name"))) {
                        selectedValues = ifItems.get(i).get("values").split(",");
                        break;
                    }
                }
            }
            // two values per popup row
            for (int i = 0; i < values.length; i = i + 2) {
                HashMap<String, String> hm = new HashMap<>();
                if (!Util.isEmpty(values[i])) {
                    hm.put("ifName", name);
                    hm.put("name1", values[i]);
                    if (selectedValues != null && selectedValues.length > 0) {
                        hm.put("selected1", "0");
                        for (int k = 0; k < selectedValues.length; k++) {
                            if (values[i].equals(selectedValues[k])) {
                                hm.put("selected1", "1");
                                break;
                            }
                        }
                    } else {
                        hm.put("selected1", "0");
                    }
                    // The second slot is filled only when a non-empty value follows. Otherwise
                    // name2 is "" and no selected2 key is written.
                    if (i + 1 < values.length && !Util.isEmpty(values[i + 1])) {
                        hm.put("name2", values[i + 1]);
                        if (selectedValues != null && selectedValues.length > 0) {
                            hm.put("selected2", "0");
                            for (int k = 0; k < selectedValues.length; k++) {
                                if (values[i + 1].equals(selectedValues[k])) {
                                    hm.put("selected2", "1");
                                    break;
                                }
                            }
                        } else {
                            hm.put("selected2", "0");
                        }
                    } else {
                        hm.put("name2", "");
                    }

                    itemsList.add(hm);
                }
            }
        }
        if (itemsList.size() > 0) {
            // The popup gets the row maps and the shared ifItems list together with callbacks that
            // change this tab only.
            sPw = new XStoreListPW(this, itemsList, ifItems, new XStoreListPW.CallBack() {
                @Override
                public void confirm(List<HashMap<String, String>> hms, String values) {
                    // A non-empty pick shows the values in the highlight colour with the arrow
                    // hidden. Otherwise the tab falls back to the group name and arrow. Either way
                    // the list is reloaded.
                    if (!Util.isEmpty(values)) {
                        headContent.setTextColor(Color.parseColor("#3B89f5"));
                        headIcon.setVisibility(View.GONE);
                        headContent.setText(values);
                        headView.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                    } else {
                        headContent.setTextColor(Color.parseColor("#666666"));
                        headIcon.setVisibility(View.VISIBLE);
                        headIcon.setImageResource(R.mipmap.comn_triangle_1);
                        headContent.setText(ifName);
                        headView.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                    }
                    onRefresh();
                }

                @Override
                public void reset(List<HashMap<String, String>> hms) {
                    headContent.setTextColor(Color.parseColor("#666666"));
                    headIcon.setVisibility(View.VISIBLE);
                    headIcon.setImageResource(R.mipmap.comn_triangle_1);
                    headContent.setText(ifName);
                    headView.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                }
            });
            sPw.setFocusable(true);
            try {
                // The popup is anchored below the tab row and shown only while that row is
                // visible. An exception from showAsDropDown turns into an alert instead of a
                // crash.
                if (mainHead2.getVisibility() == View.VISIBLE) {
                    sPw.showAsDropDown(mainHead2);
                }
            } catch (Exception e) {
                alert("加载失败");
            }
        }
    }

    /**
     * Builds one map per filter group, holding its "name" and an "items" list of {parentIndex,
     * name, selected}, where parentIndex is the group's position. It then opens the filter screen
     * with the current price bounds under request code 1.
     */
    public void initAndShowScreen() {
        List<HashMap<String, Object>> list = new ArrayList<>();
        if (dataListJsonArray != null && dataListJsonArray.length() > 0) {
            for (int i = 0; i < dataListJsonArray.length(); i++) {
                HashMap<String, Object> hm = new HashMap<>();
                JSONObject job = dataListJsonArray.optJSONObject(i);
                String name = job.optString("name");
                String[] values = job.optString("value").split(",");
                String[] selectedValues = null;
                if (ifItems != null && ifItems.size() > 0) {
                    for (int j = 0; j < ifItems.size(); j++) {
                        if (name.equals(ifItems.get(j).get("name"))) {
                            selectedValues = ifItems.get(j).get("values").split(",");
                            break;
                        }
                    }
                }
                List<HashMap<String, String>> itemsList = new ArrayList<>();
                // Empty pieces from split are skipped, so a value string like "A,,B" gives two
                // items.
                for (int j = 0; j < values.length; j++) {
                    HashMap<String, String> hm2 = new HashMap<>();
                    if (!Util.isEmpty(values[j])) {
                        hm2.put("parentIndex", i + "");
                        hm2.put("name", values[j]);
                        if (selectedValues != null && selectedValues.length > 0) {
                            hm2.put("selected", "0");
                            for (int k = 0; k < selectedValues.length; k++) {
                                if (values[j].equals(selectedValues[k])) {
                                    hm2.put("selected", "1");
                                    break;
                                }
                            }
                        } else {
                            hm2.put("selected", "0");
                        }
                        itemsList.add(hm2);
                    }
                }
                hm.put("name", name);
                hm.put("items", itemsList);
                list.add(hm);
            }
        }

        Intent intent = new Intent(this, StoreListScreenUI.class);
        // The filter screen reads the groups as "dataList" and the price bounds as "minPrice" and
        // "maxPrice".
        intent.putParcelableArrayListExtra("dataList", (ArrayList) list);
        intent.putExtra("minPrice", minPrice);
        intent.putExtra("maxPrice", maxPrice);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branches test resultCode alone, so the first one runs for any launched activity that
        // returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            // The price bounds are taken from the result as they are and sent on the next request.
            minPrice = data.getStringExtra("minPrice");
            maxPrice = data.getStringExtra("maxPrice");
            // "names" has one map per group with "name" and "values". Position i restyles tab i,
            // and positions past 3 change nothing.
            ArrayList list = data.getParcelableArrayListExtra("names");
            ArrayList selectedsList = data.getParcelableArrayListExtra("items");
            for (int i = 0; i < list.size(); i++) {
                HashMap<String, Object> hm = (HashMap<String, Object>) list.get(i);
                switch (i) {
                    case 0:
                        // Same styling rule as the popup confirm: picked values shown highlighted,
                        // or the group name with the arrow when nothing was picked.
                        if (!Util.isEmpty(hm.get("values"))) {
                            mainHeadIf1Content.setTextColor(Color.parseColor("#3B89f5"));
                            mainHeadIf1Icon.setVisibility(View.GONE);
                            mainHeadIf1Content.setText((CharSequence) hm.get("values"));
                            mainHeadIf1.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                        } else {
                            mainHeadIf1Content.setTextColor(Color.parseColor("#666666"));
                            mainHeadIf1Icon.setVisibility(View.VISIBLE);
                            mainHeadIf1Icon.setImageResource(R.mipmap.comn_triangle_1);
                            mainHeadIf1Content.setText((CharSequence) hm.get("name"));
                            mainHeadIf1.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                        }
                        break;
                    case 1:
                        if (!Util.isEmpty(hm.get("values"))) {
                            mainHeadIf2Content.setTextColor(Color.parseColor("#3B89f5"));
                            mainHeadIf2Icon.setVisibility(View.GONE);
                            mainHeadIf2Content.setText((CharSequence) hm.get("values"));
                            mainHeadIf2.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                        } else {
                            mainHeadIf2Content.setTextColor(Color.parseColor("#666666"));
                            mainHeadIf2Icon.setVisibility(View.VISIBLE);
                            mainHeadIf2Icon.setImageResource(R.mipmap.comn_triangle_1);
                            mainHeadIf2Content.setText((CharSequence) hm.get("name"));
                            mainHeadIf2.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                        }
                        break;
                    case 2:
                        if (!Util.isEmpty(hm.get("values"))) {
                            mainHeadIf3Content.setTextColor(Color.parseColor("#3B89f5"));
                            mainHeadIf3Icon.setVisibility(View.GONE);
                            mainHeadIf3Content.setText((CharSequence) hm.get("values"));
                            mainHeadIf3.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                        } else {
                            mainHeadIf3Content.setTextColor(Color.parseColor("#666666"));
                            mainHeadIf3Icon.setVisibility(View.VISIBLE);
                            mainHeadIf3Icon.setImageResource(R.mipmap.comn_triangle_1);
                            mainHeadIf3Content.setText((CharSequence) hm.get("name"));
                            mainHeadIf3.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                        }
                        break;
                    case 3:
                        if (!Util.isEmpty(hm.get("values"))) {
                            mainHeadIf4Content.setTextColor(Color.parseColor("#3B89f5"));
                            mainHeadIf4Icon.setVisibility(View.GONE);
                            mainHeadIf4Content.setText((CharSequence) hm.get("values"));
                            mainHeadIf4.setBackgroundResource(R.drawable.public_bg_circle_app_color);
                        } else {
                            mainHeadIf4Content.setTextColor(Color.parseColor("#666666"));
                            mainHeadIf4Icon.setVisibility(View.VISIBLE);
                            mainHeadIf4Icon.setImageResource(R.mipmap.comn_triangle_1);
                            mainHeadIf4Content.setText((CharSequence) hm.get("name"));
                            mainHeadIf4.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                        }
                        break;
                }
            }
            // When "items" is present it replaces ifItems with its entries; when absent the
            // previous picks stay.
            if (selectedsList != null) {
                ifItems = new ArrayList<>();
                for (int i = 0; i < selectedsList.size(); i++) {
                    ifItems.add((HashMap<String, String>) selectedsList.get(i));
                }
            }
            onRefresh();
        } else if(resultCode == 65282){
            // A new category drops all attribute picks, hides the four tabs and sets
            // isRefreshHead, so the next response rebuilds the tabs for that category.
            selectTypeId = data.getStringExtra("selectTypeId");
            isRefreshHead = true;
            ifItems = new ArrayList<>();
            mainHeadIf1.setVisibility(View.GONE);
            mainHeadIf2.setVisibility(View.GONE);
            mainHeadIf3.setVisibility(View.GONE);
            mainHeadIf4.setVisibility(View.GONE);
            onRefresh();
        } else if(resultCode == 65281){
            // The search text replaces goodsName in the title and in the next request.
            goodsName = data.getStringExtra("goodsName");
            getTitleView().setContent(goodsName);
            onRefresh();
        }
    }

    @Override
    protected int setHttpPort() {
        return port;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject job = new JSONObject();
        try {
            // Port 3003 sends the full filtered query. Port 3005 sends only the store id with an
            // empty name and hides both header rows. Any other port sends an empty object.
            switch (port) {
                case 3003:
                    if (user != null) {
                        job.put("userId", user.getUserid());
                    }
                    // A category picked on this screen wins over the one the screen was opened
                    // with.
                    job.put("goodsType_id", selectTypeId != null ? selectTypeId : originalTypeId);
                    job.put("goods_brand_id", goodsBrandId);
                    job.put("goodActivity", getIntent().getStringExtra("goodActivity"));
                    // goodArea is sent as "" when the extra is missing or empty.
                    job.put("good_area", Util.isEmpty(getIntent().getStringExtra("goodArea")) ? "" : getIntent().getStringExtra("goodArea"));
                    job.put("goodsName", goodsName);
                    job.put("order", orderType);
                    job.put("sort", sort);
                    job.put("priceStart", minPrice);
                    job.put("priceEnd", maxPrice);
                    // Each map in ifItems becomes one JSON object with its name and values keys.
                    job.put("goodstypeproperty", new JSONArray(ifItems));
                    break;
                case 3005:
                    mainHead1.setVisibility(View.GONE);
                    mainHead2.setVisibility(View.GONE);
                    job.put("goods_store_id",getIntent().getStringExtra("storeId"));
                    job.put("goodsName", "");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        // On failure the sort row and the tab row are both hidden.
        showLodingFail();
        mainHead1.setVisibility(View.GONE);
        mainHead2.setVisibility(View.GONE);
    }

    @Override
    protected List<StoreList> handleHttpData(JSONObject response) {
        // The loading view is dismissed on entry and again before returning, so every path through
        // the parser clears it.
        dismissLoding();
        List<StoreList> dataList = new ArrayList<>();
        // Rows are read only when result is above 0 and data.code is 1. Any other answer hides
        // both header rows and returns an empty list.
        if (response.optInt("result") > 0) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (1 == jsonObject.optInt("code")) {
                JSONArray array = jsonObject.optJSONArray("goodsList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject job = array.optJSONObject(i);
                        StoreList sl = new StoreList();
                        sl.setName(job.optString("goods_name"));
                        sl.setPrice1(job.optString("store_price"));
                        sl.setPrice2(job.optString("goods_price"));
                        sl.setNumber(job.optString("goods_salenum"));
                        sl.setNid(job.optString("goods_id"));
                        sl.setPath(job.optString("path"));
                        // optDouble gives NaN when the key is missing. NaN > 0 is false, so
                        // bindItemData hides the refund line for such a row.
                        sl.setdBi(job.optDouble("gift_d_coins"));
                        // A missing inventory counts as 0, which shows no stock badge.
                        sl.setStock(job.optInt("goods_inventory",0));
                        dataList.add(sl);
                    }
                }
                // The filter groups are read from the first successful response and again after a
                // category change. Other refreshes and pages keep the header and dataListJsonArray
                // as they are, so the user's tab state survives a reload.
                if (isRefreshHead) {
                    isRefreshHead = false;
                    // Read only on this pass, so later pages and refreshes keep the tabs and the
                    // user's picks.
                    dataListJsonArray = jsonObject.optJSONArray("goodstypeproperty");
                    if (dataListJsonArray != null && dataListJsonArray.length() > 0) {

                        mainHead2.setVisibility(View.VISIBLE);
                        // Only the first four groups get a tab. Any later group still appears in
                        // the filter screen built by initAndShowScreen.
                        for (int i = 0; i < dataListJsonArray.length(); i++) {
                            JSONObject job = dataListJsonArray.optJSONObject(i);
                            switch (i) {
                                case 0:
                                    mainHeadIf1Content.setText(job.optString("name"));
                                    mainHeadIf1Content.setTextColor(Color.parseColor("#666666"));
                                    mainHeadIf1Icon.setVisibility(View.VISIBLE);
                                    mainHeadIf1.setVisibility(View.VISIBLE);
                                    mainHeadIf1.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                                    break;
                                case 1:
                                    mainHeadIf2Content.setText(job.optString("name"));
                                    mainHeadIf2Content.setTextColor(Color.parseColor("#666666"));
                                    mainHeadIf2Icon.setVisibility(View.VISIBLE);
                                    mainHeadIf2.setVisibility(View.VISIBLE);
                                    mainHeadIf2.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                                    break;
                                case 2:
                                    mainHeadIf3Content.setText(job.optString("name"));
                                    mainHeadIf3Content.setTextColor(Color.parseColor("#666666"));
                                    mainHeadIf3Icon.setVisibility(View.VISIBLE);
                                    mainHeadIf3.setVisibility(View.VISIBLE);
                                    mainHeadIf3.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                                    break;
                                case 3:
                                    mainHeadIf4Content.setText(job.optString("name"));
                                    mainHeadIf4Content.setTextColor(Color.parseColor("#666666"));
                                    mainHeadIf4Icon.setVisibility(View.VISIBLE);
                                    mainHeadIf4.setVisibility(View.VISIBLE);
                                    mainHeadIf4.setBackgroundResource(R.drawable.public_bg_solid_comn_bg);
                                    break;
                            }
                        }
                    } else {
                        // No groups for this query means no tab row at all.
                        mainHead2.setVisibility(View.GONE);
                    }
                }
            } else {
                mainHead1.setVisibility(View.GONE);
                mainHead2.setVisibility(View.GONE);
            }
        } else {
            mainHead1.setVisibility(View.GONE);
            mainHead2.setVisibility(View.GONE);
        }
        dismissLoding();
        return dataList;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        // Every row uses this one card layout whatever the view type.
        return R.layout.item_rv_store_main;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, StoreList data) {
        holder.setText(R.id.name, data.getName());
        // priceX shows store_price and priceY shows goods_price, each after Util.doubleFormat.
        holder.setText(R.id.priceX, "¥" + Util.doubleFormat(data.getPrice1()));
        holder.setText(R.id.priceY, "¥" + Util.doubleFormat(data.getPrice2()));
        holder.getTextView(R.id.priceY).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setText(R.id.number, data.getNumber());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((ExpandImageView) holder.getView(R.id.image)).getLayoutParams();
        // Image height is half of AndroidUtil.getWindowWith() minus twice Util.dip2px(this, 10f).
        // For example, 1080 and 30 give 540 - 60 = 480.
        layoutParams.height = AndroidUtil.getWindowWith() / 2 - Util.dip2px(this, 10f) * 2;
        ((ExpandImageView) holder.getView(R.id.image)).setImageURI(data.getPath());
        // The stock badge shows only for a count from 1 to 10. Both branches set visibility
        // because holders are reused, and a reused card would otherwise keep the last row's badge.
        if(data.getStock() <= 10 && data.getStock() >= 1){
            holder.setText(R.id.stock, "仅剩" + data.getStock() + "件");
            holder.getView(R.id.stock).setBackgroundDrawable(getBadgeDrawable(this));
            holder.getView(R.id.stock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.stock).setVisibility(View.GONE);
        }
        // The refund line shows only for a positive amount. The else branch also clears the text
        // so a reused card shows nothing stale.
        if(data.getdBi() > 0){
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney, "(可报销¥" + Util.doubleFormat(data.getdBi()) + ")");
        } else {
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney, "");
        }
        // A new listener per bind carries this row's goods id, so a reused holder opens the right
        // goods.
        holder.setOnItemClickListener(new ItemOnclickListener(data.getNid()));
    }

    /**
     * Rounded rectangle for the stock badge, with the radius from badge_corner_radius, the
     * title_c_7f_black fill and a zero-width stroke.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        float radius = context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius);
        drawable.setCornerRadius(radius);
        drawable.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
        drawable.setStroke(0, ContextCompat.getColor(context, R.color.white));
        return drawable;
    }

    /**
     * Opens the goods detail screen and passes the row's goods id as "id".
     */
    public class ItemOnclickListener implements View.OnClickListener {

        String goodsId = "";

        public ItemOnclickListener(String goodsId) {
            this.goodsId = goodsId;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(StoreListRUI.this, StoreGoodsInfoUI.class);
            intent.putExtra("id", goodsId);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so a user row added or removed while this screen was in the
        // background is seen by the next request. With no row the field is null and userId is left
        // out.
        user = new Select().from(User.class).executeSingle();
    }

    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_store;
    }

}

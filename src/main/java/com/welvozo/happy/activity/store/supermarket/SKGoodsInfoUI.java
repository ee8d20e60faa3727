/*
 * A product detail screen for the supermarket store section: on create it sizes a square photo
 * pager, then sends two requests built from the same JSON body, one for the goods record and one
 * for its reviews. The goods callback fills the photo pager, the attribute chooser and the text
 * fields, and wires the dial, navigation and buy buttons. The attribute chooser keeps each group's
 * chosen option in dataListMap, and the buy button reads that list to check every group has a
 * choice before opening the order screen. The loading indicator is dismissed only when the goods
 * request succeeds with result and code both 1.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.NavigationUtil;
import com.telnevan.frame.widget.xlistview.XListViewScrollview;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreCommentLUI;
import com.welvozo.happy.activity.store.StoreOrderInfoUI;
import com.welvozo.happy.adapter.LoopPagerAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SKGoodsInfoUI extends BaseUI {

    /**
     * Filled by the framework annotation; stays null when no user row exists, which makes loadDate
     * omit userId and makes the buy button open the log-in screen.
     */
    @SelectTable(table = User.class)
    User user;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.storeName)
    TextView storeName;
    @ViewInject(R.id.storeDetails)
    TextView storeDetails;
    @ViewInject(R.id.price1)
    TextView price1;
    @ViewInject(R.id.price2)
    TextView price2;
    @ViewInject(R.id.number)
    TextView number;
    @ViewInject(R.id.scale)
    TextView scale;
    @ViewInject(R.id.score)
    TextView score;
    @ViewInject(R.id.scaleFrame)
    LinearLayout scaleFrame;
    @ViewInject(R.id.buy)
    TextView buy;
    @ViewInject(R.id.phone)
    LinearLayout phone;//电话
    @ViewInject(R.id.navigation)
    LinearLayout navigation;//导航
    /**
     * Raw "property" array from the goods response; initAttrs turns each entry into one row of
     * dataListMap.
     */
    private JSONArray dataList;
    /**
     * Raw "photoUrl" array from the goods response; initBanner reads its "photo_url" field per
     * entry.
     */
    private JSONArray blist;
    private String storePrice = "";
    private String goodsSerial = "";
    private int goodsInventory = 0;
    private String goodsIcon = "";
    private String goodsStoreId = "";
    /**
     * The four express fields are passed together to the order screen, in this order, as the
     * "expressInfo" string array.
     */
    private String isPackageMail = "";
    private String expressEms = "";
    private String expressExpress = "";
    private String expressMail = "";
    @ViewInject(R.id.attrsListView)
    XListViewScrollview attrsListView;
    /**
     * One map per attribute group, with keys "name", "id" and "items" from the response; a chip
     * tap adds "childId" (the option id plus "_") and "childName" (the chip text). The buy button
     * treats a group without "childName" as unchosen.
     */
    private List<HashMap<String, Object>> dataListMap = new ArrayList<HashMap<String, Object>>();
    @ViewInject(R.id.content)
    XEmbedWebView content;
    @ViewInject(R.id.storeDistance)
    TextView storeDistance;
    @ViewInject(R.id.comentListView)
    XListViewScrollview comentListView;
    /**
     * Rows for the review list; refilled with at most three reviews each time the review request
     * succeeds.
     */
    private List<HashMap<String, String>> listViewData = new ArrayList<HashMap<String, String>>();
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    @ViewInject(R.id.pageNumberLeft)
    TextView pageNumberLeft;
    @ViewInject(R.id.pageNumberRight)
    TextView pageNumberRight;
    /**
     * Photo views for the pager, rebuilt on each initBanner call.
     */
    private List<View> imageViews;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_sk_goods_info);
        getTitleView().setContent("商品详情");
        showLoding();
        comentListView.setOverScrollMode(XListViewScrollview.OVER_SCROLL_NEVER);
        attrsListView.setOverScrollMode(XListViewScrollview.OVER_SCROLL_NEVER);
        // Both sides use the window width, so the pager is square; initBanner gives each photo the
        // same size.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this), AndroidUtil.getWindowWith(this)));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // The embedded web view is initialised before loadDate can call loadUrl on it with the
        // goods detail address.
        content.init();
        loadDate();
    }

    /**
     * The same request object, holding the "id" extra from the starting Intent and the user id
     * when one is set, is sent as request 3004 for goods data and 3016 for reviews. The two
     * callbacks update separate views, so the order they return in does not matter.
     */
    private void loadDate() {
        JSONObject object = new JSONObject();
        try {
            object.put("goods_id", getIntent().getStringExtra("id"));
            if (null != user) {
                object.put("userId", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3004, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both the outer "result" and the inner "code" must be 1; any other value, or
                // onFail, shows the failure state.
                if (1 == response.optInt("result")) {
                    JSONObject data = response.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        blist = data.optJSONArray("photoUrl");
                        // Banner and attributes are built from the response before the goods
                        // fields are read, so dataListMap is ready before the buy listener can
                        // read it.
                        initBanner();
                        dataList = data.optJSONArray("property");
                        initAttrs();
                        final JSONObject goods = data.optJSONObject("goods");
                        name.setText(goods.optString("goods_name"));

                        // An empty "give_integral" hides its row and resets the text to "0";
                        // otherwise the value is shown, with "0" when the key is absent.
                        if (!Util.isEmpty(goods.optString("give_integral"))) {
                            scaleFrame.setVisibility(View.VISIBLE);
                            scale.setText(goods.optString("give_integral", "0"));
                        } else {
                            scaleFrame.setVisibility(View.GONE);
                            scale.setText("0");
                        }
                        storeName.setText(goods.optString("store_name"));
                        storeDetails.setText(goods.optString("store_address"));

                        String latStr = BaseSP.getInstance().getString("lat");//当前位置的lat
                        String lngStr = BaseSP.getInstance().getString("lng");//当前位置的lng
                        // A distance is shown only when the stored current lat/lng and the store's
                        // lat/lng are all non-empty. Longitude is passed before latitude for both
                        // points, and the result gets a "<" prefix; otherwise "暂无" is shown.
                        if (latStr != null && !Util.isEmpty(latStr) && lngStr != null && !Util.isEmpty(lngStr) && !Util.isEmpty(goods.optString("store_lng")) && !Util.isEmpty(goods.optString("store_lat"))) {
                            storeDistance.setText("<" + Util.mTokm(Util
                                    .Distance(goods.optString("store_lng"), goods.optString("store_lat"), lngStr, latStr)));//店铺位置的lat& lng

                        } else {
                            storeDistance.setText("暂无");
                        }

                        price1.setText("¥" + goods.optString("store_price"));
                        price2.setText("门市价:¥" + goods.optString("goods_price"));
                        number.setText(goods.optString("goods_salenum") + "人付款");
                        String unitStr;
                        // Only good_area 2 uses "红包" as the unit; any other value, including a
                        // missing key read as 0, uses "积分".
                        if (goods.optInt("good_area") != 2) {
                            unitStr = "积分";
                        } else {
                            unitStr = "红包";
                        }
                        // Values 1 and 2 both show the extra charge, e.g. use_integral_value 50
                        // with good_area 1 gives "+50积分"; 0 hides it. Any other value leaves the
                        // score view as the layout set it, and the buy button later appends
                        // whatever text it holds to the price.
                        switch (goods.optInt("use_integral_set")) {
                            case 0:
                                score.setVisibility(View.GONE);
                                score.setText("");
                                break;
                            case 1:
                                score.setVisibility(View.VISIBLE);
                                score.setText("+" + goods.optLong("use_integral_value") + unitStr);
                                break;
                            case 2:
                                score.setVisibility(View.VISIBLE);
                                score.setText("+" + goods.optLong("use_integral_value") + unitStr);
                                break;
                        }
                        // Kept in fields after the response; goodsIcon is the one the buy button
                        // passes on.
                        goodsStoreId = goods.optString("goods_store_id");
                        goodsSerial = goods.optString("goods_serial");
                        storePrice = goods.optString("store_price");
                        goodsIcon = goods.optString("icon");
                        goodsInventory = goods.optInt("goods_inventory", 0);
                        content.loadUrl(goods.optString("detailURL"));
                        expressEms = goods.optString("ems_trans_fee");
                        expressExpress = goods.optString("express_trans_fee");
                        expressMail = goods.optString("mail_trans_fee");
                        isPackageMail = data.optString("isPackageMail");
                        // 电话
                        if (!Util.isEmpty(goods.optString("store_telephone"))) {
                            // The listener is attached only when a number exists, so without one a
                            // tap on the phone row does nothing. The number is read from the
                            // captured goods object at click time.
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + goods.optString("store_telephone")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }
                        //导航
                        if (!Util.isEmpty(goods.optString("store_lng")) && !Util.isEmpty(goods.optString("store_lat"))) {
                            navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NavigationUtil.play(SKGoodsInfoUI.this, goods.optString("store_lat"), goods.optString("store_lng"));
                                }
                            });
                        }
                        buy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An unset user opens the log-in screen instead and aborts the
                                // purchase.
                                if (!showLoginDialog()) {
                                    return;
                                }
                                // The first group without a chosen option stops the purchase with
                                // an alert naming that group, so every later group is left
                                // unchecked.
                                for (int i = 0; i < dataListMap.size(); i++) {
                                    if (Util.isEmpty(dataListMap.get(i).get("childName"))) {
                                        alert("请选择" + dataListMap.get(i).get("name").toString());
                                        return;
                                    }
                                }
                                String attrIds = "";
                                String attrs = "";

                                // Builds the description and id string from each group's choice.
                                // For groups Color=Red (option 12) and Size=L (option 34), attrs
                                // becomes "Color:Red Size:L " and attrIds "12_34_", since each
                                // stored childId already ends with "_".
                                for (int i = 0; i < dataListMap.size(); i++) {
                                    if (dataListMap.get(i).get("name") != null && dataListMap.get(i).get("childName") != null) {
                                        attrs += dataListMap.get(i).get("name").toString() + ":" + dataListMap.get(i).get("childName").toString() + " ";
                                        attrIds += dataListMap.get(i).get("childId").toString();
                                    }

                                }
                                Intent intent = new Intent(SKGoodsInfoUI.this, StoreOrderInfoUI.class);
                                intent.putExtra("name", goods.optString("goods_name"));
                                intent.putExtra("number", 1);
                                intent.putExtra("attrIds", attrIds);
                                intent.putExtra("attrs", attrs);
                                // The display price joins the formatted store price with the score
                                // text, e.g. "¥" plus the formatted price plus "+50积分", or no
                                // suffix when score was cleared.
                                intent.putExtra("price", "¥" + Util.doubleFormat(goods.optString("store_price")) + score.getText().toString());
                                intent.putExtra("useIntegralValue", "");
                                intent.putExtra("useIntegralSet", "");
                                intent.putExtra("goodArea", "");
                                intent.putExtra("icon", goodsIcon);
                                intent.putExtra("giftName", "");
                                // Double.parseDouble throws NumberFormatException unless
                                // Util.doubleFormat returns a numeric string for store_price.
                                intent.putExtra("priceSum", Double.parseDouble(Util.doubleFormat(goods.optString("store_price"))));
                                intent.putExtra("expressInfo", new String[]{isPackageMail, expressEms, expressExpress, expressMail});
                                intent.putExtra("goodsId", getIntent().getStringExtra("id"));
                                startActivity(intent);
                            }
                        });

                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
        BaseHttp.getInstance().query(3016, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (1 == response.optInt("result")) {
                    JSONObject data = response.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        ((TextView) (findViewById(R.id.commentGood))).setText(data.optString("all") + "人评价");
                        final JSONArray array = data.optJSONArray("evaluate");
                        listViewData = new ArrayList<HashMap<String, String>>();
                        // At most three reviews are shown: the count is capped at 3, and with
                        // fewer reviews it is the array length. An empty array hides the whole
                        // comment section.
                        if (array.length() > 0) {
                            int length = 3;
                            if (array.length() < 3) {
                                length = array.length();
                            }
                            findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            // The title opens the full review list for the same goods id.
                            findViewById(R.id.comentTitle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(SKGoodsInfoUI.this, StoreCommentLUI.class);
                                    intent.putExtra("id", getIntent().getStringExtra("id"));
                                    startActivity(intent);
                                }
                            });
                            for (int i = 0; i < length; i++) {
                                JSONObject commentObj = array.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", commentObj.optString("userName"));
                                map.put("content", commentObj.optString("evaluate_info"));
                                // addTime is converted to a "yyyy.MM.dd" date before display.
                                map.put("addTime", Util.long2Date(commentObj.optString("addTime"), "yyyy.MM.dd"));
                                listViewData.add(map);
                            }
                            // 展示前三条数据
                            comentListView.setAdapter(new SimpleAdapter(SKGoodsInfoUI.this, listViewData, R.layout.item_lv_store_goodsinfo_comment, new String[]{"name", "content", "addTime"}, new int[]{R.id.name, R.id.content, R.id.addTime}));
                        } else {
                            findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

    }


    /**********************************
     * banner
     ****************************************/
    private void initBanner() {
        // A fresh list is made on each call, so pages from an earlier response are not kept.
        imageViews = new ArrayList<>();

        // With photos the pager gets a LoopPagerAdapter and the counter starts at "1/N"; with
        // none, no adapter is set and the counter reads "0/0".
        if (null != blist && blist.length() > 0) {
            for (int i = 0; i < blist.length(); i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(this);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(this), AndroidUtil.getWindowWith(this)));
                JSONObject object = blist.optJSONObject(i);

                BaseImage.getInstance().load(object.optString("photo_url"), imageView);
                imageViews.add(imageView);
            }
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            pageNumberLeft.setText("1");
            pageNumberRight.setText("/" + imageViews.size());
        } else {
            pageNumberLeft.setText("0");
            pageNumberRight.setText("/" + 0);
        }

    }


    /**
     * Keeps the "current/total" counter in step with the pager as pages change.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            oldPosition = position;

            // The adapter check skips the update when initBanner found no photos and set no
            // adapter.
            if (null != pageNumberLeft && null != pageNumberRight && null != viewPager.getAdapter()) {
                // Position is zero-based, so the counter shows position + 1 over the adapter's
                // getCount(), e.g. position 2 of 5 gives "3" and "/5".
                pageNumberLeft.setText("" + (position + 1));
                pageNumberRight.setText("/" + viewPager.getAdapter().getCount());
            }
        }
    }

    /*************************************** 属性部分 **********************************************************/
    public void initAttrs() {
        if (null != dataList && dataList.length() > 0) {
            attrsListView.setVisibility(View.VISIBLE);
            dataListMap = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject object = dataList.optJSONObject(i);
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", object.optString("name"));
                map.put("id", object.optString("id"));
                map.put("items", object.optJSONArray("items"));
                dataListMap.add(map);
            }

            // The adapter reads the items from dataListMap directly, so it must be created after
            // the list is filled.
            attrsListView.setAdapter(new attrsListViewAdapter(this, dataListMap, R.layout.item_lv_xstore_attrselect_dialog, new String[]{"name"}, new int[]{R.id.name}));
        } else {
            attrsListView.setVisibility(View.GONE);
        }
    }

    /**
     * Extends the plain name binding with a wrap group of option chips per attribute group.
     */
    private class attrsListViewAdapter extends SimpleAdapter {
        public attrsListViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The row layout must contain an XAutoWrapViewGroup with id viewGroup, or the cast
            // fails.
            XAutoWrapViewGroup viewGroup = (XAutoWrapViewGroup) view.findViewById(R.id.viewGroup);

            // 属性
            JSONArray array = (JSONArray) dataListMap.get(position).get("items");
            if (null != array && array.length() > 0) {
                // Rows are recycled. Chips are only built when the wrap group is empty, so a
                // reused row with children is never rebuilt. A recycled row that was filled for
                // another group has its old chips removed first.
                if (viewGroup.getTag(R.id.tag_three) != array) {
                    viewGroup.removeAllViews();
                    viewGroup.setTag(R.id.tag_three, array);
                }
                if (viewGroup.getChildCount() == 0) {
                    // The same array holds every chip of this group and is later set on each of
                    // them, so a tap can reset its siblings.
                    TextView views[] = new TextView[array.length()];
                    // 添加
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        TextView textView = new TextView(SKGoodsInfoUI.this);
                        textView.setPadding(30, 10, 30, 10);
                        textView.setTextSize(13);
                        textView.setTextColor(Color.parseColor("#131313"));
                        textView.setGravity(Gravity.CENTER);
                        // tag_first holds the group (specification) id, matched by the click
                        // listener against the group's "id"; tag_second holds the option id that
                        // becomes childId.
                        textView.setTag(R.id.tag_first, object.optString("goodsspecificationId"));
                        textView.setTag(R.id.tag_second, object.optString("goodsspecpropertyId"));
                        views[i] = textView;
                        views[i].setText(object.optString("value"));
                        views[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                        // A chip rebuilt after a choice was made shows as selected when its option
                        // id plus "_" equals the stored childId, e.g. option "34" against "34_".
                        if ((object.optString("goodsspecpropertyId") + "_").equals(dataListMap.get(position).get("childId"))) {
                            views[i].setBackgroundResource(R.drawable.ui_client_payment_money_down);
                            views[i].setTextColor(Color.parseColor("#e74c3c"));
                        }
                        viewGroup.addView(views[i]);
                    }
                    // 设置点击
                    for (int i = 0; i < views.length; i++) {
                        // Listeners are attached only after every chip exists, so each chip can be
                        // given the full sibling array.
                        views[i].setTag(R.id.tag_three, views);
                        views[i].setOnClickListener(new attrsItemsClickListener());
                    }
                }
            }
            return view;
        }
    }

    /**
     * Shows a tap as a single choice inside one group and records it in the model the buy button
     * reads.
     */
    class attrsItemsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView[] views = (TextView[]) v.getTag(R.id.tag_three);
            TextView view = (TextView) v;
            // Every chip in the tapped chip's group is reset to the unselected drawable and
            // colour, then the tapped one is highlighted.
            for (int i = 0; i < views.length; i++) {
                views[i].setBackgroundResource(R.drawable.ui_client_payment_money_up);
                views[i].setTextColor(Color.parseColor("#131313"));
            }
            view.setBackgroundResource(R.drawable.ui_client_payment_money_down);
            view.setTextColor(Color.parseColor("#e74c3c"));
            // Each group whose "id" equals the chip's group id gets the choice; the option id is
            // stored with a "_" suffix, the same form getView compares and the buy button joins.
            for (int i = 0; i < dataListMap.size(); i++) {
                if (view.getTag(R.id.tag_first).toString().equals(dataListMap.get(i).get("id").toString())) {
                    dataListMap.get(i).put("childId", view.getTag(R.id.tag_second).toString() + "_");
                    dataListMap.get(i).put("childName", ((TextView) v).getText().toString());
                }
            }

        }
    }

    /**
     * With no user it opens the "/login/login" route, passing "this" as targetPath, and returns
     * false so the caller stops; with a user it returns true.
     */
    public boolean showLoginDialog() {
        if (null == user) {
            ARouter.getInstance().build("/login/login").withString("targetPath", "this").navigation();
            return false;
        }
        return true;
    }

}

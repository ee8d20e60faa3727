/*
 * Builds a product detail page. On creation it binds its views and then sends two independent
 * backend queries that share one request body: the goods id from the hosting activity's intent,
 * plus the stored user's id when there is one. The first response fills the image pager, name,
 * prices, tags, shipping fees and attribute list, and only then turns on the attribute selector.
 * The second response fills the review count, the good-review percentage and up to three reviews.
 * The click listener reads the fields cached by the first callback to build the intent for the
 * attribute dialog, and the page listener keeps the "n/total" counter in step with the pager.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xlistview.XListViewScrollview;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.index.imageview.ExpandImageView;
import com.welvozo.happy.adapter.ShopImageAdapter;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XGoodsAttrSelectDF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:商品详情1
 *
 */

public class StoreGoodsInfo1FM extends BaseFM {

    /**
     * Root view returned by setContentView; every view lookup in this fragment goes through it.
     */
    private View mBaseView;

    private ViewPager viewPager;
    private TextView pageNumberLeft, pageNumberRight;
    private TextView name;
    private TextView number;
    private XAutoWrapViewGroup viewGroup;
    private TextView msg1;
    private TextView price1;
    private TextView price2;
    private TextView giveIntegral;
    private TextView dbMoney;
    private XEmbedWebView content;
    private XListViewScrollview listView;

    /**
     * Photo array from the first response; initBanner loads each element's photo_url into one
     * pager page.
     */
    private JSONArray blist;
    private List<ImageView> imageViews;

    /**
     * Values cached from the first response and read only by the click listener. That listener
     * does nothing while property is null, and property is assigned in the same callback after
     * these, so these defaults are not sent in practice.
     */
    private String storePrice = "";
    private String goodsSerial = "";
    private int goodsInventory = 0;
    private String goodsIcon = "";
    private String goodsStoreId = "";
    private String stroeTel = "";
    private String isPackageMail = "";
    /**
     * Stays 0 unless the response carries a positive gift_d_coins; it is then forwarded as the
     * dbMoney extra.
     */
    private Double dbMoneyValue = 0d;
    private String expressEms = "";
    private String expressExpress = "";
    private String expressMail = "";
    private int outline = 0;

    /**
     * Rows for the review SimpleAdapter, keyed by name, content and addTime to match the row
     * layout's three text views.
     */
    private List<HashMap<String, String>> listViewData = new ArrayList<>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreateBase() {
        // The loading state shown here is cleared only when the first query succeeds with result
        // and code both equal to 1.
        mBaseView = setContentView(R.layout.item_vp_store_goods_info_1);
        showLoding();
        listView = (XListViewScrollview) mBaseView.findViewById(R.id.listView);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        name = (TextView) mBaseView.findViewById(R.id.name);
        viewGroup = (XAutoWrapViewGroup) mBaseView.findViewById(R.id.viewGroup);
        msg1 = (TextView) mBaseView.findViewById(R.id.msg1);
        price1 = (TextView) mBaseView.findViewById(R.id.price1);
        price2 = (TextView) mBaseView.findViewById(R.id.price2);
        giveIntegral = (TextView) mBaseView.findViewById(R.id.giveIntegral);
        dbMoney = (TextView) mBaseView.findViewById(R.id.dbMoney);
        number = (TextView) mBaseView.findViewById(R.id.number);
        content = (XEmbedWebView) mBaseView.findViewById(R.id.content);
        pageNumberLeft = (TextView) mBaseView.findViewById(R.id.pageNumberLeft);
        pageNumberRight = (TextView) mBaseView.findViewById(R.id.pageNumberRight);

        viewPager = (ViewPager) mBaseView.findViewById(R.id.viewPager);
        // Makes the pager square, using the window width for both width and height; initBanner
        // sizes each image the same way.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(getActivity()), AndroidUtil.getWindowWith(getActivity())));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        mBaseView.findViewById(R.id.storeShop).setOnClickListener(new MyOnClickListener());
        mBaseView.findViewById(R.id.storeTel).setOnClickListener(new MyOnClickListener());
        mBaseView.findViewById(R.id.attrSelect).setOnClickListener(new MyOnClickListener());
        // Kept unclickable until the first query delivers the attribute list, then enabled in that
        // success path.
        mBaseView.findViewById(R.id.attrSelect).setClickable(false);
        mBaseView.findViewById(R.id.addCart).setOnClickListener(new MyOnClickListener());
        // The web view is initialised before loadDate, because the first query's callback calls
        // loadUrl on it.
        content.init();
        loadDate();
    }

    /**
     * 添加购物车成功
     */
    public void addCartSuccess() {
        // Reads the cart badge as an integer and writes back one more, so "4" becomes "5". It then
        // wobbles the cart icon from -20 to 10 degrees around its centre for 100 ms, played four
        // times (three repeats), and does not keep the final rotation.
        int cartNum = Integer.parseInt(((TextView) mBaseView.findViewById(R.id.cartCount)).getText().toString().trim());
        ((TextView) mBaseView.findViewById(R.id.cartCount)).setText((cartNum + 1) + "");
        RotateAnimation animation = new RotateAnimation(-20, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(false);
        animation.setDuration(100);
        animation.setInterpolator(getActivity(), android.R.anim.bounce_interpolator);
        animation.setRepeatCount(3);
        mBaseView.findViewById(R.id.cartF).startAnimation(animation);
    }

    /**
     * Defaults to "0" and is overwritten from good_area. It is forwarded as the goodArea extra to
     * the attribute dialog and is separate from the goodArea extra read from the launching intent.
     */
    private String returnGoodArea = "0";

    /**
     * Builds the request body once and passes it to both queries. A JSONException is only logged,
     * so the queries still go out with whatever fields were set. The two responses may arrive in
     * either order.
     */
    private void loadDate() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goods_id", getActivity().getIntent().getStringExtra("id"));
            // Reads the first locally stored User row; guests or users without an id send no
            // user_id.
            User user = new Select().from(User.class).executeSingle();
            if (null != user && !Util.isEmpty(user.getUserid())) {
                jsonObject.put("user_id", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3004, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success needs result == 1 at the top level and code == 1 inside data; any other
                // value, or a transport failure, shows the failure state.
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        blist = data.optJSONArray("photoUrl");
                        outline = data.optInt("outline");
                        initBanner();
                        JSONObject goodsObject = data.optJSONObject("goods");
                        returnGoodArea = goodsObject.optString("good_area", "0");
                        ((StoreGoodsInfoUI) getActivity()).setShareUrl(goodsObject.optString("screen_url"));
                        // The name prefix is wrapped in an orange-red font tag and placed directly
                        // before the plain goods name.
                        name.setText(Html.fromHtml("<font color='#FF4500'>" + goodsObject.optString("name_prefix") + "</font>" + goodsObject.optString("goods_name")));
                        price1.setText("¥" + Util.doubleFormat(goodsObject.optString("store_price")));
                        price2.setText("¥" + Util.doubleFormat(goodsObject.optString("goods_price")));
                        // Sets the strike-through flag on the list price so it reads as the
                        // pre-discount price.
                        price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // optDouble yields NaN when the key is absent, and NaN > 0 is false, so
                        // the label is blank. A value of 5 gives "送5.0积分", because the double is
                        // concatenated directly.
                        giveIntegral.setText(goodsObject.optDouble("give_integral") > 0 ? "送" + goodsObject.optDouble("give_integral") + "积分" : "");

                        // Reads goodArea from the launching intent, not from the response,
                        // treating a blank value as "0"; "1" hides the sales count.
                        String goodArea = Util.isEmpty(getActivity().getIntent().getStringExtra("goodArea")) ? "0" : getActivity().getIntent().getStringExtra("goodArea");
                        if("1".equals(goodArea)){
                            number.setVisibility(View.GONE);
                            number.setText("已购买" + 0 + "件");
                        }else{
                            number.setVisibility(View.VISIBLE);
                            number.setText("已购买" + goodsObject.optString("goods_salenum") + "件");
                        }


                        goodsStoreId = goodsObject.optString("goods_store_id");
                        stroeTel = goodsObject.optString("store_telephone");

                        goodsSerial = goodsObject.optString("goods_serial");
                        storePrice = goodsObject.optString("store_price");
                        goodsIcon = goodsObject.optString("icon");
                        goodsInventory = goodsObject.optInt("goods_inventory",0);
                        expressEms = goodsObject.optString("ems_trans_fee");
                        expressExpress = goodsObject.optString("express_trans_fee");
                        expressMail = goodsObject.optString("mail_trans_fee");
                        // Loads the goods' detail page URL into the embedded web view.
                        content.loadUrl(goodsObject.optString("detailURL"));

                        // A missing gift_d_coins reads as NaN and fails this test, so the
                        // reimbursable-amount label is hidden and cleared.
                        if (goodsObject.optDouble("gift_d_coins") > 0) {
                            dbMoneyValue = goodsObject.optDouble("gift_d_coins");
                            dbMoney.setVisibility(View.VISIBLE);
                            dbMoney.setText("(可报销:" + "¥" + Util.doubleFormat(dbMoneyValue) + ")");
                        } else {
                            dbMoney.setVisibility(View.GONE);
                            dbMoney.setText("");
                        }

                        //标签
                        JSONObject nameSuffixObject = goodsObject.optJSONObject("name_suffix");
                        // Without name_suffix only msg1 is hidden; the tag group is left in
                        // whatever state it already had.
                        if (nameSuffixObject != null) {
                            msg1.setVisibility(View.VISIBLE);
                            msg1.setText(nameSuffixObject.optString("msg1"));
                            loadViewGroup(nameSuffixObject.optJSONArray("markList"));
                        } else {
                            msg1.setVisibility(View.GONE);
                        }
                        // Assigned after every field the click listener copies. Enabling
                        // attrSelect right after means a tap always finds these values filled.
                        property = data.optJSONArray("property");
                        isPackageMail = data.optString("isPackageMail");
                        mBaseView.findViewById(R.id.attrSelect).setClickable(true);
                        // Reached only on full success; every other branch calls showLodingFail.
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

        // Review query using the same body. Its outcome never changes the loading indicator, which
        // only the first query controls.
        BaseHttp.getInstance().query(3016, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        ((TextView) mBaseView.findViewById(R.id.commentAll)).setText("评价(" + data.optString("all") + ")");
                        // Computes the share of good reviews as good / all * 100 in double
                        // arithmetic and then cuts the text at the decimal point. For example,
                        // good 7 and all 9 give 77.77…, shown as "77%"; all of 0 shows "0%".
                        String percent = "0";
                        if (data.optDouble("all") > 0d) {
                            percent = "" + data.optLong("good") / data.optDouble("all") * 100;
                        }
                        ((TextView) mBaseView.findViewById(R.id.commentGood)).setText((percent.substring(0, percent.indexOf(".") >= 0 ? percent.indexOf(".") : percent.length())) + "%");

                        int commentSize = 0;
                        JSONArray array = data.optJSONArray("evaluate");
                        listViewData = new ArrayList<>();
                        if (array.length() > 0) {
                            // Shows at most three reviews; for example, 5 reviews give 3 rows and
                            // 2 give 2.
                            commentSize = array.length() < 3 ? array.length() : 3;
                            mBaseView.findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            // Tapping the review title switches the hosting activity's pager to
                            // index 3.
                            mBaseView.findViewById(R.id.comentTitle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((StoreGoodsInfoUI) getActivity()).mViewPager.setCurrentItem(3);
                                }
                            });
                            for (int i = 0; i < commentSize; i++) {
                                JSONObject commentObject = array.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("name", commentObject.optString("userName"));
                                map.put("content", commentObject.optString("evaluate_info"));
                                // The raw addTime string is passed to Util.long2Date with the
                                // pattern yyyy.MM.dd.
                                map.put("addTime", Util.long2Date(commentObject.optString("addTime"), "yyyy.MM.dd"));
                                listViewData.add(map);
                            }
                            listView.setAdapter(new SimpleAdapter(getActivity(), listViewData, R.layout.item_lv_store_goodsinfo_comment, new String[]{"name", "content", "addTime"}, new int[]{R.id.name, R.id.content, R.id.addTime}));
                        } else {
                            mBaseView.findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the image list on each call, one square ExpandImageView per photo. With photos, the
     * counter starts at "1/n"; with none, no adapter is set and it shows "0/0".
     */
    private void initBanner() {
        imageViews = new ArrayList<>();
        if (blist != null && blist.length() > 0) {
            for (int i = 0; i < blist.length(); i++) {
                ExpandImageView iv = new ExpandImageView(getActivity());
                iv.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(getActivity()), AndroidUtil.getWindowWith(getActivity())));
                JSONObject object = blist.optJSONObject(i);
                BaseImage.getInstance().load(object.optString("photo_url"), iv);
                imageViews.add(iv);
            }
            viewPager.setAdapter(new ShopImageAdapter(imageViews));
            pageNumberLeft.setText("1");
            pageNumberRight.setText("/" + imageViews.size());
        } else {
            pageNumberLeft.setText("0");
            pageNumberRight.setText("/" + 0);
        }
    }

    /**
     * Adds tag views only while the group is empty, so a second call with data does not duplicate
     * them. A null or empty array hides the group.
     */
    public void loadViewGroup(JSONArray array) {
        if (array != null && array.length() > 0) {
            viewGroup.setVisibility(View.VISIBLE);
            if (viewGroup.getChildCount() == 0) {
                for (int i = 0; i < array.length(); i++) {
                    String title = array.optString(i);
                    TextView textView = new TextView(getActivity());
                    // Padding is in pixels and the text size is in sp, the default unit of
                    // setTextSize; each tag gets the check icon on its left.
                    textView.setPadding(10, 0, 0, 0);
                    textView.setTextSize(13);
                    textView.setTextColor(Color.parseColor("#8a8a8a"));
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_icon_border_ok, 0, 0, 0);
                    textView.setText(title);
                    viewGroup.addView(textView);
                }
            }
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * One listener class handles all four bound views and dispatches on the view id.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.storeShop://进入店铺
                    Intent intent = new Intent(getActivity(), StoreListRUI.class);
                    intent.putExtra("storeId", goodsStoreId);
                    // Opens the store list for this store and passes 3005 as the httpPort extra.
                    intent.putExtra("httpPort", 3005);
                    startActivity(intent);
                    break;
                case R.id.storeTel://拨打电话
                    // An empty phone number shows an alert. Otherwise ACTION_DIAL opens the dialer
                    // prefilled with the number and does not place the call itself.
                    if (Util.isEmpty(stroeTel)) {
                        alert("商家还没有设置电话哟！");
                    } else {
                        Intent intent1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stroeTel));
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                    break;
                // Both views fall through to the same intent-building code; only gotoDirection
                // differs, 1 for addCart and 2 for attrSelect.
                case R.id.attrSelect://属性选择
                case R.id.addCart:
                    // property is null until the first query succeeds, so early taps on addCart,
                    // which is never disabled, are ignored here.
                    if (property == null) {
                        break;
                    }
                    Intent intent2 = new Intent();
                    intent2.putExtra("dataList", property.toString());
                    intent2.putExtra("goodsId",getActivity().getIntent().getStringExtra("id"));
                    intent2.putExtra("goodsSerial", goodsSerial);
                    intent2.putExtra("storeId", goodsStoreId);
                    intent2.putExtra("storePrice", storePrice);
                    intent2.putExtra("goodsIcon", goodsIcon);
                    intent2.putExtra("goodsInventory", goodsInventory);
                    intent2.putExtra("name", name.getText().toString());
                    intent2.putExtra("outline", outline);
                    intent2.putExtra("goodArea",returnGoodArea);
                    // The dialog receives the shipping info as a four-element array in this order:
                    // package-mail flag, EMS fee, express fee, mail fee.
                    intent2.putExtra("expressInfo", new String[]{isPackageMail, expressEms, expressExpress, expressMail});
                    intent2.putExtra("dbMoney", dbMoneyValue);
                    if (view.getId() == R.id.addCart) {
                        intent2.putExtra("gotoDirection", 1);
                    } else {
                        intent2.putExtra("gotoDirection", 2);
                    }
                    // Logged-in users get the attribute dialog with this intent. Others are routed
                    // to the login path with targetPath "this", and no dialog is shown.
                    if (UserTools.getInstance().getIsLogin()) {
                        XGoodsAttrSelectDF dialog = new XGoodsAttrSelectDF();
                        dialog.setIntent(intent2).show(getFragmentManager(), "GoodsAttrSelect");
                    } else {
                        ARouter.getInstance().build("/login/login").withString("targetPath", "this").greenChannel().navigation();
                    }
                    break;
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Shows a 1-based position over the adapter count; for example, position 2 of 5 pages
         * shows "3/5".
         */
        public void onPageSelected(int position) {
            oldPosition = position;
            if (pageNumberLeft != null && pageNumberRight != null) {
                // The adapter is set only when photos exist, so with none the "0/0" text stays.
                if (viewPager.getAdapter() == null) {
                    return;
                }
                pageNumberLeft.setText("" + (position + 1));
                pageNumberRight.setText("/" + viewPager.getAdapter().getCount());
            }
        }
    }


    /**
     * Attribute list from the first response; it is sent to the dialog as its toString JSON text
     * in the dataList extra.
     */
    private JSONArray property;
}

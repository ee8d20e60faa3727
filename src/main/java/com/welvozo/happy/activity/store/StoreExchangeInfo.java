/*
 * Shows the detail page for one exchange item whose id comes from the intent. onCreateBase binds
 * the views, sets up the embedded web view and a square image pager, then calls loadDate to fetch
 * the item. A successful response fills the labels, the HTML description and the banner, and sets
 * the fields that the quantity buttons and the order button read. The order button stays
 * unclickable until such a load; a click then passes the id, name, quantity, unit price, total
 * points, icon and transfee to the order screen. numbern is the chosen quantity: the plus and
 * minus buttons keep it between 1 and stock, and it is forced to 0 when stock is 0.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.happy.R;
import com.welvozo.happy.adapter.ShopImageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreExchangeInfo extends BaseUI implements View.OnClickListener {

    private String[] blist;
    private List<ImageView> imageViews;

    private ViewPager viewPager;

    @ViewInject(R.id.limitBuy)
    TextView limitBuy;

    private TextView name;
    private TextView price1;
    private TextView price2;
    private TextView number;
    private TextView stockTv;
    private TextView numbers;
    private XEmbedWebView content;

    /**
     * Both are read as ints from the response: yuanPrice is the struck-through price and
     * storePrice the points price of one unit.
     */
    private int yuanPrice = 0;
    private int storePrice = 0;
    private String goodsSerial = "";
    private int numbern=1;
    private int stock=1;
    private String  goodsIcon = "";
    private String  transfee = "0.00";

    @SuppressLint("NewApi")
    @Override
    protected void onCreateBase() {

        setContentView(R.layout.ui_store_exchange_info);

        getTitleView().setContent("兑换详情");

        showLoding();

        name = (TextView) findViewById(R.id.name);
        price1 = (TextView) findViewById(R.id.price1);
        price2 = (TextView) findViewById(R.id.price2);
        number = (TextView) findViewById(R.id.number);


        stockTv = (TextView) findViewById(R.id.stock);

        findViewById(R.id.numberPlus).setOnClickListener(this);
        findViewById(R.id.numberReduce).setOnClickListener(this);

        numbers = (TextView) findViewById(R.id.numbers);
        if(stock==0){
            numbers.setText("0");
            numbern=0;
        }
        content = (XEmbedWebView) findViewById(R.id.content);

        content.setScrollContainer(false);
        content.setScrollbarFadingEnabled(false);
        content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        WebSettings settings = content.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager is as tall as the window is wide, so banner pages are square; initBanner sizes
        // each image the same way.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(
                AndroidUtil.getWindowWith(this),
                AndroidUtil.getWindowWith(this)));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

        findViewById(R.id.attrSelect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("goodsId",getIntent().getStringExtra("id"));
                bundle.putString("name",name.getText().toString());
                bundle.putInt("number",numbern);
                bundle.putInt("priceAlone",yuanPrice);
                // The total is quantity times unit points, for example 3 items at 200 send 600.
                bundle.putInt("priceSum",numbern*storePrice);
                bundle.putString("icon",goodsIcon);
                bundle.putString("transfee",transfee);
                ARouter.getInstance().build("/store/StoreExchangeOrderInfoUI").with(bundle).navigation();
            }
        });

        // Ordering stays blocked until loadDate has filled the fields it sends; only the success
        // path turns clicking back on.
        findViewById(R.id.attrSelect).setClickable(false);

        content.init();

        loadDate();
    }

    private void loadDate() {

        JSONObject data = new JSONObject();
        try {
            data.put("goods_id", getIntent().getStringExtra("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Query type 3018. The outer result and the inner code must both be 1; in any other case,
        // or on failure, the failed-load state is shown and the order button stays unclickable.
        BaseHttp.getInstance().query(3018, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if (1 == json.optInt("result")) {
                    JSONObject data = json.optJSONObject("data");
                    if (1 == data.optInt("code")) {

                        JSONObject goodsData = data.optJSONObject("data");

                        // The response carries a single image URL, so the banner has one page, and
                        // that URL is also the icon passed to the order screen.
                        blist = new String[]{goodsData.optString("img")};


                        goodsIcon =  blist.length>=0?blist[0]:"";

                        initBanner();

                        name.setText(goodsData.optString("ig_goods_name"));
                        price1.setText(goodsData.optString("ig_goods_integral"));
                        price2.setText("\u00a5" + goodsData.optString("ig_goods_price"));
                        price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        number.setText(goodsData.optString("ig_exchange_count"));
                        limitBuy.setText(goodsData.optString("ig_limit_count"));
                        goodsSerial = goodsData.optString("ig_goods_sn");
                        yuanPrice = goodsData.optInt("ig_goods_price");
                        storePrice = goodsData.optInt("ig_goods_integral");
                        // A missing count defaults to 0, which forces the chosen quantity to 0
                        // below, so neither button can change it.
                        stock=goodsData.optInt("ig_goods_count",0);

                        // The description is HTML from the response, loaded with an empty base URL
                        // as UTF-8 text.
                        content.loadDataWithBaseURL("", goodsData.optString("ig_content"), "text/html", "UTF-8", "");

                        stockTv.setText(""+stock);
                        if(stock==0){
                            numbers.setText("0");
                            numbern=0;
                        }
                        transfee = goodsData.optString("ig_transfee");
                        findViewById(R.id.attrSelect).setClickable(true);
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

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.numberPlus:
                // Plus stops at stock and minus stops at 1, so the quantity never passes either
                // bound through these buttons.
                if(numbern<stock){
                    numbern++;
                    numbers.setText(""+numbern);
                }
                break;
            case R.id.numberReduce:
                if(numbern>1){
                    numbern--;
                    numbers.setText(""+numbern);
                }
                break;
        }
    }




    /**
     * 初始化轮播图
     * */
    private void initBanner() {
        // Makes one square drawee per URL and gives the list to ShopImageAdapter; with no URLs, no
        // adapter is set.
        imageViews = new ArrayList<>();

        // 为ViewPager提供数据
        if (null != blist && blist.length > 0) {

            for (int i = 0; i < blist.length; i++) {

                SimpleDraweeView imageView = new SimpleDraweeView(this);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        AndroidUtil.getWindowWith(this),
                        AndroidUtil.getWindowWith(this)));
                BaseImage.getInstance()
                        .load(blist[i], imageView);

                imageViews.add(imageView);
            }

            viewPager.setAdapter(new ShopImageAdapter(imageViews));
        }
    }

    /**
     * Only onPageSelected does anything: it records the selected page index, and the other two
     * callbacks are empty.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        private int oldPosition = 0;

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int arg0) {

            oldPosition = arg0;
        }

    }

}

/*
 * Shows one store's details for the id in the launching intent's "id" extra, loading them with
 * three BaseHttp queries that share one params object. The 3051 response fills the banner, name,
 * address, web content, scale and rating and wires the phone and navigation taps. It is the only
 * one that dismisses loading or switches to the failure state, and a retry through
 * showLodingFailCallMethod reruns all three queries. The 3052 response fills up to three comments
 * and the 3005 response fills the goods recycler. Taps open the buy route, goods list, comment
 * list and goods detail, keyed by the store id or a goods id.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.ItemDecoration.BaseItemDecoration;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.NavigationUtil;
import com.telnevan.frame.widget.xlistview.XListViewScrollview;
import com.telnevan.frame.widget.xrecyclerview.AbsRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewgroup.XAutoWrapViewGroup;
import com.telnevan.frame.widget.xwebview.XEmbedWebView;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreCommentLUI;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.adapter.LoopPagerAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户信息
 */
public class SKStoreInfoUI extends BaseUI {
    @ViewInject(R.id.recyclerview)
    RecyclerView recyclerview;
    @ViewInject(R.id.listView)
    XListViewScrollview listView;
    /**
     * Rows for the comment SimpleAdapter; replaced by a fresh list on each 3052 success, so a
     * retry does not repeat earlier comments.
     */
    private List<HashMap<String, String>> listViewData = new ArrayList<>();
    @ViewInject(R.id.storeDetails)
    TextView storeDetails;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.content)
    XEmbedWebView content;
    @ViewInject(R.id.buy)
    TextView buy;
    @ViewInject(R.id.goodsList)
    LinearLayout goodsList;
    @ViewInject(R.id.grade)
    LinearLayout grade;
    @ViewInject(R.id.scale)
    TextView scale;
    @ViewInject(R.id.phone)
    LinearLayout phone;
    @ViewInject(R.id.navigation)
    LinearLayout navigation;
    @ViewInject(R.id.viewGroup)
    XAutoWrapViewGroup viewGroup;
    @ViewInject(R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(R.id.pageNumberLeft)
    TextView pageNumberLeft;
    @ViewInject(R.id.pageNumberRight)
    TextView pageNumberRight;
    private JSONArray blist;//循环图列表
    private List<View> imageViews;//广告页面列表

    /**
     * When this is null the queries are sent without userId.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_sk_store_info);
        getTitleView().setContent("商家详情");

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("storeId",getIntent().getStringExtra("id"));
                // Name and scale are read from the views at tap time, so they carry the 3051
                // values only after that response has been applied; before that they hold whatever
                // the layout shows.
                b.putString("storeName",name.getText().toString());
                b.putString("scale",scale.getText().toString());
                ARouter.getInstance().build("/sk/SKBuyUI").with(b).navigation();
            }
        });
        goodsList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SKStoreInfoUI.this, SKGoodsInfoLUI.class);
                // The goods list screen gets the store id under "goods_store_id", the same key
                // used in the request params.
                intent.putExtra("goods_store_id",getIntent().getStringExtra("id"));
                startActivity(intent);
            }
        });

        // Loading is shown before any request is made; only the 3051 callback later dismisses it
        // or switches to the failure state.
        showLoding();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Banner height is 5/8 of the window width, e.g. 1080 px wide gives 675 px; initBanner
        // sizes every image the same way.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(SKStoreInfoUI.this),AndroidUtil.getWindowWith(SKStoreInfoUI.this) * 5 / 8));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));
        // content is initialised here, before loadDate can reach the loadUrl call in the 3051
        // callback.
        content.init();
        loadDate();
    }

    @Override
    protected void showLodingFailCallMethod() {
        // Retry path after a failure: shows loading again and reissues all three queries with
        // freshly built params.
        showLoding();
        loadDate();
    }

    private void loadDate(){
        JSONObject params = new JSONObject();
        try {
            // One params object serves all three queries, so it carries the store id under both
            // store_id and goods_store_id, together with page 1 and limit 3.
            params.put("store_id",getIntent().getStringExtra("id"));
            params.put("state","");
            params.put("page","1");
            params.put("limit","3");
            params.put("goods_store_id",getIntent().getStringExtra("id"));
            params.put("realstore_approve",1);
            if(user!=null){
                params.put("userId",user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3051, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Here result is compared as an int, unlike the string compare in
                // SKNearbyIndexRFM; a result or code other than 1 switches to the failure state.
                if(1==json.optInt("result")){
                    json = json.optJSONObject("data");
                    if(1==json.optInt("code")){
                        // blist must be set before initBanner reads it; a missing photoUrl leaves
                        // it null and the counter shows 0/0.
                        blist = json.optJSONArray("photoUrl");
                        initBanner();
                        JSONObject store =json.optJSONObject("store");
                        name.setText(store.optString("store_name"));
                        storeDetails.setText(store.optString("store_address"));
                        content.loadUrl(store.optString("detailURL"));
                        // gift_integral defaults to "0", so a missing value shows 0%.
                        scale.setText(store.optString("gift_integral","0")+"%");

                        // Bands match SKNearbyIndexRFM: a missing store_evaluate1 defaults to 0
                        // and gives 0 icons, 0.5 gives 2, and 1 or more gives 5; every branch
                        // overwrites the initial 1.
                        int grade=1;
                        if(store.optDouble("store_evaluate1",0)<0.2){
                            grade = 0;
                        }else if(store.optDouble("store_evaluate1",0)<0.4){
                            grade = 1;
                        }else if(store.optDouble("store_evaluate1",0)<0.6){
                            grade = 2;
                        }else if(store.optDouble("store_evaluate1",0)<0.8){
                            grade = 3;
                        }else if(store.optDouble("store_evaluate1",0)<1){
                            grade = 4;
                        }else {
                            grade = 5;
                        }
                        // SKStoreInfoUI.this.grade names the LinearLayout field, because the local
                        // int grade hides it in this scope.
                        createGradeIcon(SKStoreInfoUI.this.grade,grade,5);

                        // The dial listener is set only when a telephone is present; ACTION_DIAL
                        // opens the dialer with the number filled in and does not place the call
                        // itself.
                        if(!Util.isEmpty(store.optString("store_telephone"))){
                            phone.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.optString("store_telephone")));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                        }
                        // Navigation is wired only when both coordinates are non-empty;
                        // NavigationUtil.play receives latitude before longitude.
                        if(!Util.isEmpty(store.optString("store_lng"))&&!Util.isEmpty(store.optString("store_lat"))){
                            navigation.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NavigationUtil.play(SKStoreInfoUI.this,store.optString("store_lat"),store.optString("store_lng"));
                                }
                            });
                        }
                        dismissLoding();
                    }else {
                        showLodingFailCall();
                    }
                }else {
                    showLodingFailCall();
                }
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });


        // Comments request; this callback never touches the loading state, so its outcome neither
        // ends nor fails the page's loading.
        BaseHttp.getInstance().query(3052, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if(1==json.optInt("result")) {
                    json = json.optJSONObject("data");
                    if(1==json.optInt("code")){
                        ((TextView) findViewById(R.id.commentGood)).setText(json.optString("all")+"人评价");
                        JSONArray elist = json.optJSONArray("evaluate");
                        listViewData = new ArrayList<>();
                        if(elist.length()>0){
                            int num = 0;
                            // Caps the list at three entries: 5 comments give num 3, 2 comments
                            // give 2.
                            if (elist.length() < 3) {
                                num = elist.length();
                            }else {
                                num = 3;
                            }
                            // The comment block and its title link are enabled only when at least
                            // one comment exists; otherwise the block is hidden.
                            findViewById(R.id.comment).setVisibility(View.VISIBLE);
                            findViewById(R.id.comentTitle).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(SKStoreInfoUI.this, StoreCommentLUI.class);
                                    intent.putExtra("store_id", getIntent().getStringExtra("id"));
                                    startActivity(intent);
                                }
                            });

                            for (int i=0;i<num;i++){
                                JSONObject data =elist.optJSONObject(i);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("name",data.optString("userName"));
                                map.put("content",data.optString("evaluate_info"));
                                // Each date text comes from Util.long2Date with the pattern
                                // yyyy.MM.dd.
                                map.put("addTime", Util.long2Date(data.optString("addTime"), "yyyy.MM.dd"));
                                listViewData.add(map);
                            }

                            // The keys name, content and addTime map in order onto the row views
                            // name, content and addTime.
                            listView.setAdapter(new SimpleAdapter(SKStoreInfoUI.this,listViewData, R.layout.item_lv_store_goodsinfo_comment, new String[]{"name", "content","addTime"},new int[]{R.id.name, R.id.content,R.id.addTime}));

                        }else{
                            findViewById(R.id.comment).setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Goods request; like the comments request, it has no effect on the loading state.
        BaseHttp.getInstance().query(3005, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if(1==json.optInt("result")) {
                    json = json.optJSONObject("data");
                    if(1==json.optInt("code")){
                        JSONArray array = json.optJSONArray("goodsList");
                        if (array != null) {
                            // This local goodsList hides the LinearLayout field of the same name
                            // within this block; entries are kept as raw JSONObjects and read by
                            // key at bind time.
                            List<JSONObject> goodsList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                json = array.optJSONObject(i);
                                goodsList.add(json);
                            }
                            recyclerview.addItemDecoration(new BaseItemDecoration(SKStoreInfoUI.this, R.color.base_bg));
                            recyclerview.setAdapter(new BaseRecyclerAdapter(recyclerview.getContext(), goodsList));
                        }
                    }
                }
            }
        });
    }




    /**
     * Binds each goods JSONObject directly instead of mapping it to a model, so missing keys show
     * as empty text through optString.
     */
    class BaseRecyclerAdapter extends AbsRecyclerAdapter<JSONObject> {
        public BaseRecyclerAdapter(Context context, List<JSONObject> lists) {
            super(context, lists);
        }

        @Override
        public void bindData(RecyclerViewHolder holder, int position, final JSONObject item) {
            holder.setText(R.id.name,item.optString("goods_name"));
            holder.setText(R.id.price1,"¥"+item.optString("store_price"));
            holder.setText(R.id.price2,"门市价:¥"+item.optString("goods_price"));
            holder.setText(R.id.number,item.optString("goods_salenum")+"人付款");

            // Both branches set gravity, visibility and text so a recycled row never keeps the
            // gift line of an earlier item; a missing give_integral gives NaN, which fails the > 0
            // test.
            if(item.optDouble("give_integral")>0){
                ((LinearLayout)holder.getView(R.id.priceL)).setGravity(Gravity.CENTER_VERTICAL);
                holder.getView(R.id.songL).setVisibility(View.VISIBLE);
                holder.setText(R.id.song,"购买后送"+item.optString("give_integral"));
            }else {
                ((LinearLayout)holder.getView(R.id.priceL)).setGravity(Gravity.BOTTOM);
                holder.getView(R.id.songL).setVisibility(View.GONE);
                holder.setText(R.id.song,"");
            }

            BaseImage.getInstance().loadRounded(item.optString("path"), (SimpleDraweeView) holder.getView(R.id.image));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SKStoreInfoUI.this, StoreGoodsInfoUI.class);
                    // The goods detail screen receives goods_id under the "id" extra.
                    intent.putExtra("id", item.optString("goods_id"));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_rv_sk_store_info;
        }
    }




    /**
     * 创建 评价的星级
     * @param level
     */
    public void createGradeIcon(LinearLayout grade,int level,int totalLevel){
        // Same icon layout as SKNearbyIndexRFM.createGradeIcon, with this activity as context;
        // clearing first keeps a retry from doubling the five icons.
        grade.removeAllViews();
        for (int i = 1; i <=totalLevel; i++) {
            LinearLayout.LayoutParams parmsIm = new LinearLayout.LayoutParams(Util.dip2px(SKStoreInfoUI.this, 15), Util.dip2px(SKStoreInfoUI.this, 15));//公共的参数
            if(i>1){
                parmsIm.leftMargin = Util.dip2px(SKStoreInfoUI.this, 5);
            }else {
                parmsIm.leftMargin = Util.dip2px(SKStoreInfoUI.this, 0);
            }
            ImageView mIv = new ImageView(SKStoreInfoUI.this);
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




    /**
     * Builds a new page list on each call, so a retry replaces the banner pages instead of adding
     * to them.
     */
    private void initBanner() {
        imageViews = new ArrayList<>();
        if (blist != null && blist.length() > 0) {
            for (int i = 0; i < blist.length(); i++) {
                SimpleDraweeView im = new SimpleDraweeView(this);
                im.setLayoutParams(new FrameLayout.LayoutParams(AndroidUtil.getWindowWith(SKStoreInfoUI.this),AndroidUtil.getWindowWith(SKStoreInfoUI.this) * 5 / 8));
                JSONObject ad = blist.optJSONObject(i);
                BaseImage.getInstance().load(ad.optString("photo_url"), im);
                imageViews.add(im);
            }
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            // The counter starts at 1 of n, e.g. four photos show 1 and /4; MyPageChangeListener
            // updates it as pages change.
            pageNumberLeft.setText("1");
            pageNumberRight.setText("/"+imageViews.size());
        }else {
            pageNumberLeft.setText("0");
            pageNumberRight.setText("/0");
        }
    }

    /**
     * Keeps the page counter in step with the pager: the left text is the 1-based position and the
     * right text is the adapter's count.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            oldPosition = position;
            // The null checks cover a page selection that arrives before a banner adapter has been
            // set.
            if(pageNumberLeft!=null&&pageNumberRight!=null&&viewPager.getAdapter()!=null){
                pageNumberLeft.setText(""+(position+1));
                pageNumberRight.setText("/"+viewPager.getAdapter().getCount());
            }
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    }
}

/*
 * Builds the convenience-store home tab as a recycler list of recommended goods. Above the list
 * sits a header with a looping ad banner, a paged category grid and a second single-image banner.
 * The base class fetches the data and passes the JSON to handleHttpData, which fills the header
 * widgets and maps recommendedGoods into SKMain items that bindItemData renders. A Handler reposts
 * one Runnable to auto-advance the banner; touches pause it and onDestroy removes it. Scrolling
 * the list fades the title bar from transparent to blue as the header moves up by the banner
 * height.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewpager.DecoratorViewPager;
import com.telnevan.frame.widget.xviewpager.LoopViewPager;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.SKMain;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.ItemDecoration.SKMainIndexItemDecoration;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.adapter.LoopPagerAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：便利店首页
 */
public class SKMainIndexRFM extends AbsRecyclerViewFM<SKMain> implements View.OnClickListener{
    /**
     * Ad banner whose height is set in bindView to 300/640 of the window width, the same ratio
     * MyOnScrollListener uses as its fade distance.
     */
    private LoopViewPager viewPager;
    private DecoratorViewPager classifyPager;
    /**
     * Container for the "current/total" page label; initBanner clears it and adds a fresh label on
     * each non-empty load.
     */
    private FrameLayout pageNumber;
    /**
     * Background behind the page label, rotated by onPageScrolled while the banner is dragged.
     */
    private ImageView pageNumberBg;
    /**
     * Page label created in initBanner; it stays null until banner data with at least one entry
     * arrives, which is why onPageSelected checks it.
     */
    private TextView tv;
    private LinearLayout title;
    private View headView;
    private LayoutInflater inflater;
    /**
     * Banner image views, rebuilt on every initBanner call and handed to a new LoopPagerAdapter.
     */
    private List<View> imageViews;
    /**
     * Auto-scroll delay in milliseconds; after a touch is released the delay is doubled to 6000.
     */
    private static final int TIME = 3000;
    @Override
    protected void bindView(View view) {
        title=(LinearLayout)view.findViewById(R.id.title);
        // The status bar view is inserted at index 0 so it sits above the title content inside the
        // same layout, whose background the scroll listener later changes.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(),0),0);
        view.findViewById(R.id.titleText).setOnClickListener(this);




        showLoding();
        inflater = (LayoutInflater)getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated without a parent and is only attached to the adapter at the end
        // of this method, so every lookup below goes through headView.
        headView = inflater.inflate(R.layout.head_rv_sk_main_index, null);
        viewPager = (LoopViewPager)headView.findViewById(R.id.viewPager);
        // Integer arithmetic: a 1080 px wide window gives a banner 1080 * 300 / 640 = 506 px tall.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtil
                .getWindowWith(getActivity()) * 300 / 640));
        pageNumberBg = (ImageView)headView.findViewById(R.id.pageNumberBg);
        pageNumber = (FrameLayout)headView.findViewById(R.id.pageNumber);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());

        // This listener drives the title bar fade as the list scrolls.
        getRecyclerView().setOnScrollListener(new MyOnScrollListener());

        classifyPager = (DecoratorViewPager)headView.findViewById(R.id.AV1);
        // The category pager is half the window width tall, matching the grid height that
        // AV1Adapter sets on each page.
        classifyPager.getLayoutParams().height=AndroidUtil.getWindowWith()/2;
        classifyPager.setNestedpParent((ViewGroup)classifyPager.getParent());

        getAdapter().setHeaderView(headView);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_main_index;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.item_rv_sk_main_index;
    }

    @Override
    protected int setHttpPort() {
        return 3049;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKMainIndexItemDecoration(getActivity(),1);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the title text is registered here; it opens the search screen with source 1 and the
        // same hint text that SKMainUI puts in its title.
        switch (v.getId()){
            case R.id.titleText:
                Intent intent=new Intent(getActivity(),StoreSearchUI.class);
                intent.putExtra("source", 1);
                intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
                startActivity(intent);
                break;
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int arg0) {
            // arg0 is zero-based, so page 0 of 5 shows "1/5"; the total comes from the adapter's
            // getCount.
            if (tv != null && viewPager.getAdapter() != null)
                tv.setText((arg0 + 1) + "/" + viewPager.getAdapter().getCount());
        }

        @Override
        @SuppressLint("NewApi")
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg2 is the drag offset in pixels and the product is computed in int, so with a 1080
            // px window an offset of 540 gives 540 * 360 / 1080 = 180 degrees, and a full-width
            // drag makes one full turn.
            float rotation = arg2 * 360 / AndroidUtil.getWindowWith();
            // The pivot is centred so the background spins in place rather than around a corner.
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);
            pageNumberBg.setRotation(rotation);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * Guards the first post of myRunnable, so that reloading the banner does not start a second
     * auto-scroll chain.
     */
    boolean startScroll = true;
    Handler handler = new Handler();
    /**
     * Advances the banner one page and then reposts itself, so a single post keeps it ticking
     * until removeCallbacks is called.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // The bound is the adapter count plus 2. When the next index reaches it, the pager
            // jumps to 0 without animation; otherwise it scrolls smoothly. Example: a count of 3
            // gives a bound of 5, so from index 4 the next tick goes to 0.
            int length = viewPager.getAdapter().getCount() + 2;
            int currentItem = viewPager.getCurrentItem() + 1;
            if (currentItem >= length) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(currentItem, true);
            }
            handler.postDelayed(myRunnable, TIME);
        }
    };

    /**
     * Called from handleHttpData with the photoUrl array. A null or empty array still replaces
     * imageViews with an empty list, but it leaves the old label, adapter and auto-scroll as they
     * were.
     */
    private void initBanner(JSONArray data) {
        imageViews = new ArrayList<>();
        if(data!= null && data.length()>0) {
            // The old page label is removed before a new one is added, so reloads do not stack
            // labels.
            pageNumber.removeAllViews();
            for (int i = 0; i < data.length(); i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(
                        getActivity());
                imageView.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Each entry is held in a final local, so each image's click listener reads its
                // own ad_url.
                final JSONObject url=data.optJSONObject(i);
                BaseImage.getInstance().load(url.optString("photo_url"), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty ad_url leaves the image inert. A numeric value is treated as a
                        // goods id and opens the goods detail screen; any other value is opened as
                        // a web page URL.
                        if (url.optString("ad_url")!=null&&!"".equals(url.optString("ad_url"))) {
                            if (Util.isNumber(url.optString("ad_url"))) {
                                Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                                intent.putExtra("id", url.optString("ad_url"));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                                intent.putExtra("url", url.optString("ad_url"));
                                startActivity(intent);
                            }
                        }
                    }
                });
                imageViews.add(imageView);
            }
            tv = new TextView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            // The label starts at the first page; later updates come from onPageSelected.
            tv.setText("1/" + data.length());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);

            // A new adapter is set on every load, replacing the previous pages.
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));

            // 开始滚动
            if (startScroll) {
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }


    /**
     * Pauses auto-scroll while the user touches the banner and resumes it after release.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each down or move event removes any pending tick, so no automatic page
                    // change competes with the user's drag.
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resumes only once an adapter exists, because myRunnable reads the adapter
                    // count; the doubled delay leaves the user time on the chosen page.
                    if (viewPager.getAdapter() != null)
                        handler.postDelayed(myRunnable, TIME * 2);
                    break;
            }
            // Returning false passes the event on to the pager, so swiping still works.
            return false;
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last computed title alpha, from 0 to 255.
         */
        private int alpha=0;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int bannerHeight = AndroidUtil.getWindowWith()* 300 / 640;
            // The header's top goes negative as it scrolls off screen, so its negation is the
            // distance scrolled; a negative result leaves the title unchanged.
            int scrollY=-headView.getTop();
            if (scrollY >= 0) {
                if (scrollY <= bannerHeight) {
                    // Alpha rises linearly over the banner height. Example: a 506 px banner and
                    // scrollY 253 give 253 * 255 / 506 = 127, hex 7f, so the color string is
                    // "#7f3B89f5".
                    alpha = scrollY * 255 / bannerHeight;
                } else {
                    alpha =  255;
                }

                // Values below 16 have a single hex digit, so a 0 is prefixed to keep the
                // #AARRGGBB form that parseColor needs; for example, 10 becomes "#0a3B89f5". From
                // 250 up the alpha is capped at 250 (hex fa), so the bar never becomes fully
                // opaque.
                if(alpha<16)
                    title.setBackgroundColor(Color.parseColor("#0" + Integer.toHexString(alpha) + "3B89f5"));
                else if(alpha<250)
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "3B89f5"));
                else
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "3B89f5"));
            }
        }
    }


    /**
     * Returns the goods list for the adapter and, as a side effect, refreshes every header
     * section. When result is not "1", the header is left unchanged and an empty list is returned.
     */
    @Override
    protected List<SKMain> handleHttpData(JSONObject json) {
        List<SKMain> skMains = new ArrayList<>();
        if("1".equals(json.optString("result"))) {
            JSONObject data=json.optJSONObject("data");
            initBanner(data.optJSONArray("photoUrl"));
            // Categories are shown as paged grids of 8 entries; with no categories the whole pager
            // is hidden.
            if (data.optJSONArray("classification") != null && data.optJSONArray("classification").length()>0) {
                classifyPager.setVisibility(View.VISIBLE);
                classifyPager.setAdapter(new AV1Adapter(data.optJSONArray("classification"),8));
            } else {
                classifyPager.setVisibility(View.GONE);
            }
            // Only the first slider entry is used, for the second banner.
            if (data.optJSONArray("photoUrlSlider") != null && data.optJSONArray("photoUrlSlider").length()>0) {
                headView.findViewById(R.id.banner2).setVisibility(View.VISIBLE);
                BaseImage.getInstance().load(data.optJSONArray("photoUrlSlider").optJSONObject(0).optString("photo_url"),(SimpleDraweeView)headView.findViewById(R.id.banner2));
                final String urlORid=data.optJSONArray("photoUrlSlider").optJSONObject(0).optString("ad_url");
                headView.findViewById(R.id.banner2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (urlORid!=null&&!"".equals(urlORid)) {
                            // A numeric value opens SKGoodsInfoUI here, whereas the top banner
                            // opens StoreGoodsInfoUI for the same case.
                            if (Util.isNumber(urlORid)) {
                                Intent intent = new Intent(getActivity(), SKGoodsInfoUI.class);
                                intent.putExtra("id", urlORid);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                                intent.putExtra("url", urlORid);
                                startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                headView.findViewById(R.id.banner2).setVisibility(View.GONE);
            }
            // This inner code gates the goods list. With 1, the items are built and the loading
            // view is dismissed. Any other value shows the server message and the loading-failure
            // view, while the header sections filled above stay as set.
            if (1==data.optInt("code")){
                JSONArray array=data.optJSONArray("recommendedGoods");
                if (array!=null){
                    for (int i=0;i<array.length();i++){
                        JSONObject object=array.optJSONObject(i);
                        SKMain skMain=new SKMain();
                        skMain.setGoodsId(object.optString("goods_id"));
                        skMain.setGoodsName(object.optString("goods_name"));
                        skMain.setGoodsPrice(object.optDouble("goods_price"));
                        skMain.setGoodsSalenum(object.optLong("goods_salenum"));
                        skMain.setPath(object.optString("path"));
                        skMain.setStorePrice(object.optDouble("store_price"));
                        skMain.setGoodsUseIntegralSet(object.optInt("use_integral_set"));
                        skMain.setGoodsUseIntegralValue(object.optLong("use_integral_value"));
                        // good_area becomes the buy type. Any value other than 2, including a
                        // missing field (optInt returns 0), gets the "积分" label; 2 gets "红包".
                        skMain.setGoodsBuyType(object.optInt("good_area"));
                        if(skMain.getGoodsBuyType()!=2){
                            skMain.setGoodsBuyTypeStr("积分");
                        }else{
                            skMain.setGoodsBuyTypeStr("红包");
                        }
                        skMains.add(skMain);
                    }
                }
                dismissLoding();
            }
            else{
                alert(data.optString("msg"));
                showLodingFail();
            }
        }
        return skMains;
    }

    /**
     * Fills one goods row. The describe field repeats the name, and the price shown is the store
     * price converted to text by concatenation, so 12.5 shows as "12.5".
     */
    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, final SKMain item) {
        holder.setText(R.id.name, item.getGoodsName());
        holder.setText(R.id.price, item.getStorePrice() + "");
        holder.setText(R.id.describe, item.getGoodsName());
        BaseImage.getInstance().loadRounded(item.getPath(),(SimpleDraweeView)holder.getView(R.id.image));

        // A new listener is set on every bind, so a recycled row opens the goods it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SKGoodsInfoUI.class);
                intent.putExtra("id",item.getGoodsId());
                startActivity(intent);
            }
        });
    }

    /**
     * Splits the classification array into pages of size entries, each page being a GridView of
     * category cells. All pages are built up front in the constructor; instantiateItem and
     * destroyItem only add them to and remove them from the container.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<View>();
        JSONArray datas = new JSONArray();

        public AV1Adapter(JSONArray datas,int size ) {
            this.datas = datas;
            // b is the number of full pages. With size 8, 16 entries give exactly 2 full pages; 19
            // entries give b = 2 with a remainder of 3, so the else branch builds 3 pages.
            int b = datas.length() / size;
            if (datas.length()  % size == 0) {
                viewList = new ArrayList<View>(b);
                for(int i=0;i<b;i++){
                    List<HashMap<String, String>> dataSourceList = new ArrayList<HashMap<String, String>>();
                    for (int j = i*size; j < i*size + size; j++) {
                        JSONObject obj=this.datas.optJSONObject(j);
                        HashMap<String, String> dataSource = new HashMap<>();
                        dataSource.put("value", obj.optString("type_value"));
                        dataSource.put("type", obj.optString("type"));
                        dataSource.put("path", obj.optString("path"));
                        dataSource.put("name", obj.optString("main_name"));
                        dataSourceList.add(dataSource);
                    }
                    // Every page's grid is set to half the window width tall, the same height as
                    // the pager.
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) view.findViewById(R.id.gridView);
                    gridView.getLayoutParams().height=AndroidUtil.getWindowWith()/2;
                    sGridViewAdapter aAdapter = new sGridViewAdapter(getActivity(), dataSourceList,
                            R.layout.item_gr_vp, new String[] { "name" },
                            new int[] { R.id.name });
                    gridView.setAdapter(aAdapter);
                    viewList.add(view);

                }

            } else {
                // One extra page holds the remaining entries.
                b=b+1;
                viewList = new ArrayList<View>(b);
                for (int i = 0; i < b; i++) {
                    List<HashMap<String, String>> dataSourceList = new ArrayList<HashMap<String, String>>();
                    // 最后一页只放剩余的条目
                    int x=datas.length() -i * size>size?i*size+size:datas.length();
                    for (int j = i * size; j < x; j++) {
                        JSONObject obj=this.datas.optJSONObject(j);
                        HashMap<String, String> dataSource = new HashMap<>();
                        dataSource.put("value", obj.optString("type_value"));
                        dataSource.put("type", obj.optString("type"));
                        dataSource.put("path", obj.optString("path"));
                        dataSource.put("name", obj.optString("main_name"));
                        dataSourceList.add(dataSource);
                    }
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) view.findViewById(R.id.gridView);
                    gridView.getLayoutParams().height=AndroidUtil.getWindowWith()/2;
                    sGridViewAdapter aAdapter = new sGridViewAdapter(getActivity(), dataSourceList,
                            R.layout.item_gr_vp, new String[] { "name" },
                            new int[] { R.id.name });
                    gridView.setAdapter(aAdapter);
                    viewList.add(view);
                }
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, because instantiateItem returns the view it
            // adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }
    }

    /**
     * Binds the category name through SimpleAdapter's from/to mapping, and in getView sizes each
     * cell, loads its image and attaches the click action.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> resourceList;

        public sGridViewAdapter(Context context,
                                List<HashMap<String, String>> resourceList, int layout,
                                String[] from, int[] to) {
            super(context, resourceList, layout, from, to);
            this.resourceList = resourceList;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Sizes are reapplied on every call, including recycled views. Example: a 1080 px
            // window gives 270 by 270 px cells with a 135 px square image; the 540 px grid height
            // leaves room for two rows.
            View view = super.getView(position, convertView, parent);
            view.getLayoutParams().width=AndroidUtil.getWindowWith()/4;
            view.getLayoutParams().height=AndroidUtil.getWindowWith()/2/2;
            view.findViewById(R.id.image).setLayoutParams(new LinearLayout.LayoutParams(AndroidUtil.getWindowWith()/4/2,AndroidUtil.getWindowWith()/4/2));
            SimpleDraweeView imageLoader = (SimpleDraweeView) view
                    .findViewById(R.id.image);
            BaseImage.getInstance().load(resourceList.get(position)
                    .get("path"), imageLoader);
            // type must be an integer string, because Integer.parseInt throws
            // NumberFormatException for anything else.
            typeOnclick(Integer.parseInt(resourceList.get(position).get(
                    "type")),
                    resourceList.get(position).get("value"), view);

            return view;
        }

    }

    /**
     * Types 1 and 2 both open the store list with value as its id, type 3 opens value as a web
     * page, and any other type attaches no listener.
     */
    public void typeOnclick(int type, final String value, View view) {
        switch (type) {
            case 1:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),
                                XWebViewActivity.class);
                        intent.putExtra("url", value);
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops the auto-scroll chain before the fragment is destroyed; otherwise the reposting
        // Runnable would keep running and calling viewPager afterwards.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }

}

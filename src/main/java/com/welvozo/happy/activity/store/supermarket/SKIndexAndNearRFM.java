/*
 * A fragment that shows nearby stores as a paged list under a scrolling header. The header holds
 * an auto-rotating banner with a page counter, a paged grid of category icons and one extra banner
 * image. bindView builds the header and starts loadHeadData. The base class fetches store pages
 * with the lat/lng from setHttpParams, and turns each response into SKNearby rows through
 * handleHttpData and bindItemData. One Handler and Runnable drive the banner's timed paging: touch
 * pauses it, releasing resumes it, and onDestroy cancels it.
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
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewpager.DecoratorViewPager;
import com.telnevan.frame.widget.xviewpager.LoopViewPager;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.SKNearby;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.comn.ItemDecoration.SKMainIndexItemDecoration;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.adapter.LoopPagerAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*隐身主页和附近共用的一个RFM*/
public class SKIndexAndNearRFM extends AbsRecyclerViewFM<SKNearby> implements View.OnClickListener {

    private LoopViewPager viewPager;
    /**
     * Created in initBanner only when banner data exists, so it stays null until then;
     * onPageSelected checks for that before writing the counter.
     */
    private TextView tv;//页码数
    private ImageView pageNumberBg;//翻页的相框
    private FrameLayout pageNumber;

    /**
     * The RecyclerView header; its top offset also drives the title bar's fade in
     * MyOnScrollListener.
     */
    private View headView;
    private LayoutInflater inflater;
    /**
     * Rebuilt on each initBanner call and handed to a new LoopPagerAdapter, so older banner views
     * are not reused.
     */
    private List<View> imageViews;

    //vp定时滚动的延迟时间
    private static final int TIME = 3000;
    //只启动一次滚动
    boolean startScroll = true;

    /**
     * Title bar whose background alpha follows the list scroll; a status-bar-height view is
     * inserted as its first child.
     */
    private LinearLayout title;
    /**
     * Paged category grid; its height is half the window width, matching the height passed to
     * AV1Adapter.
     */
    private DecoratorViewPager av1;


    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_sk_index_near;
    }

    @Override
    protected int setItemLayoutId(int viewType) {

        return R.layout.item_rv_sk_nearby_index;
    }

    @Override
    protected int setHttpPort() {
        return 3050;
    }

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 50};
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new SKMainIndexItemDecoration(getActivity(), 1);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void bindView(View view) {
        showLoding();
        setLoadPattern(2);
        setUpdLocalData(false);
        // The title's background starts at whatever the layout gives it and only changes once
        // MyOnScrollListener sees a scroll.
        title = (LinearLayout) view.findViewById(R.id.title);
        title.addView(StatusBarUtil.createStatusBarView(getActivity(), 0), 0);
        view.findViewById(R.id.titleText).setOnClickListener(this);

        //头布局
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is attached later through the adapter's header slot.
        headView = inflater.inflate(R.layout.head_rv_sk_index_near, null);
        viewPager = (LoopViewPager) headView.findViewById(R.id.viewPager);
        // Banner keeps a 640:300 ratio to the window width, e.g. width 1080 gives 1080 * 300 / 640
        // = 506 px tall; MyOnScrollListener uses the same formula.
        viewPager.setLayoutParams(new FrameLayout.LayoutParams(-1, AndroidUtil.getWindowWith(getActivity()) * 300 / 640));
        pageNumberBg = (ImageView) headView.findViewById(R.id.pageNumberBg);
        pageNumber = (FrameLayout) headView.findViewById(R.id.pageNumber);
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());
        getRecyclerView().setOnScrollListener(new MyOnScrollListener());

        av1 = (DecoratorViewPager) headView.findViewById(R.id.AV1);
        av1.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;

        // The header must be attached and its views found before loadHeadData, since the callback
        // writes into av1, pageNumber and banner2.
        getAdapter().setHeaderView(headView);
        loadHeadData();
    }

    @Override
    public void onRefresh() {
        // Header data is fetched again on each pull-to-refresh, alongside the list reload that the
        // base class performs.
        loadHeadData();
        super.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleText:
                Intent intent = new Intent(getActivity(), StoreSearchUI.class);
                intent.putExtra("source", 1);
                intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
                startActivity(intent);
                break;
        }
    }

    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int alpha = 0;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int bannerHeight = AndroidUtil.getWindowWith() * 300 / 640;
            // Distance the header has moved above the list top; it is zero when the list is at
            // rest and grows as the user scrolls down.
            int scroll2Top = -headView.getTop();
            // A negative value means the header sits below its resting place, and the bar is left
            // unchanged.
            if(scroll2Top < 0) return;
            if(scroll2Top <= bannerHeight) {
                // Alpha rises linearly over the banner height, e.g. with bannerHeight 506 and
                // scroll2Top 253, alpha = 255 * 253 / 506 = 127.
                alpha = 255 * scroll2Top / bannerHeight;
            } else {
                alpha = 255;
            }
            // toHexString gives a single digit below 16, so a leading 0 keeps the string at eight
            // hex digits in the #AARRGGBB form that parseColor reads, e.g. 10 becomes "#0a3B89f5"
            // and 127 becomes "#7f3B89f5".
            if(alpha < 16) {
                title.setBackgroundColor(Color.parseColor("#0"+Integer.toHexString(alpha)+"3B89f5"));
            } else if(alpha < 250 ) {
                title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(alpha)+"3B89f5"));
            } else {
                // Alpha is held at 250 ("fa"), so the bar never becomes fully opaque.
                title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString(250)+"3B89f5"));
            }
        }
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject obj = new JSONObject();
        // Coordinates are read as stored strings; if put throws, the partly filled object is still
        // returned.
        try {
            obj.put("lat", BaseSP.getInstance().getString("lat"));
            obj.put("lng", BaseSP.getInstance().getString("lng"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected List<SKNearby> handleHttpData(JSONObject data) {
        List<SKNearby> rTn = new ArrayList<>();
        // An empty list comes back when result is not "1"; when the inner code is not 1 the server
        // message is shown and the list is also empty.
        if ("1".equals(data.optString("result"))) {
            JSONObject result = data.optJSONObject("data");
            // Reading code assumes "data" is present once result is "1".
            if (1 == result.optInt("code")) {
                JSONArray array = result.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.optJSONObject(i);
                        SKNearby rfm = new SKNearby();
                        rfm.setStoreId(obj.optString("id"));
                        rfm.setStoreName(obj.optString("store_name"));
                        rfm.setSaleNum(obj.optLong("selNum"));
                        rfm.setPath(obj.optString("path"));
                        rfm.setStoreEvaluate(obj.optDouble("store_evaluate1"));
                        rfm.setAreaName(obj.optString("areaName"));
                        rfm.setDistance(obj.optLong("distance"));
                        // A missing gift_integral defaults to 0, which bindItemData shows as "0%".
                        rfm.setScale(obj.optInt("gift_integral",0));
                        rTn.add(rfm);
                    }
                }
            } else {
                alert(result.optString("msg"));
            }
        }
        // The loading indicator shown in bindView is dismissed on every path through this method,
        // including failures.
        dismissLoding();
        return rTn;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, SKNearby item) {
        holder.setText(R.id.name, item.getStoreName());
        holder.setText(R.id.selNum, item.getSaleNum() + "");
        holder.setText(R.id.scale, item.getScale() + "%");
        String lat = BaseSP.getInstance().getString("lat");
        String lng = BaseSP.getInstance().getString("lng");
        // Distance is shown only when both stored coordinates differ from "0" and from "4.9E-324",
        // the string form of Double.MIN_VALUE; otherwise the row reads as a location failure.
        if (!"0".equals(lat) && !"0".equals(lng) && !"4.9E-324".equals(lat) && !"4.9E-324".equals(lng)) {
            // A distance of zero or less shows only the area name; Util.mTokm formats positive
            // distances.
            if (item.getDistance() > 0) {
                holder.setText(R.id.locationInfo, item.getAreaName() + "<" + Util.mTokm(item.getDistance()));
            } else {
                holder.setText(R.id.locationInfo, item.getAreaName());
            }
        } else {
            holder.setText(R.id.locationInfo, item.getAreaName() + "<定位失败");
        }
        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) holder.getView(R.id.image));
        // The listener is set again on every bind, so a recycled row opens the store of the item
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SKStoreInfoUI.class);
                intent.putExtra("id", item.getStoreId());
                startActivity(intent);
            }
        });
        int grade = 0;
        // Maps the rating onto 0 to 5 lit icons in steps of 0.2, e.g. 0.65 falls in [0.6, 0.8) and
        // gives 3; NaN or below 0.2 gives 0, and 1 or above gives 5.
        if (Double.isNaN(item.getStoreEvaluate()) || item.getStoreEvaluate() < 0.2) {
            grade = 0;
        } else if (item.getStoreEvaluate() < 0.4) {
            grade = 1;
        } else if (item.getStoreEvaluate() < 0.6) {
            grade = 2;
        } else if (item.getStoreEvaluate() < 0.8) {
            grade = 3;
        } else if (item.getStoreEvaluate() < 1) {
            grade = 4;
        } else {
            grade = 5;
        }
        createGradeIcon((LinearLayout) holder.getView(R.id.grade), grade, 5);
    }

    /**
     * Builds number icons of 15 dp square, the first grade of them in the "up" image and the rest
     * in "down", with 5 dp gaps after the first.
     */
    public void createGradeIcon(LinearLayout father, int grade, int number) {
        // Recycled rows already hold icons from an earlier bind, so they are cleared before new
        // ones are added.
        father.removeAllViews();
        for (int i = 1; i <= number; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 15), Util.dip2px(getActivity(), 15));
            if (i > 1) {
                lp.leftMargin = Util.dip2px(getActivity(), 5);
            } else {
                lp.leftMargin = Util.dip2px(getActivity(), 0);
            }
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(lp);
            imageView.setAdjustViewBounds(true);
            if (i <= grade) {
                imageView.setImageResource(R.mipmap.ui_store_comment_main_good_up);
            } else {
                imageView.setImageResource(R.mipmap.ui_store_comment_main_good_down);
            }
            // Each icon is tagged with its 1-based position.
            imageView.setTag(i);
            father.addView(imageView);
        }
    }

    //用于滚动轮播图
    Handler handler = new Handler();
    /**
     * Advances the banner one page every TIME ms and then posts itself again, so one posting keeps
     * the loop going until it is removed.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // The limit is the adapter count plus two, and stepping past it jumps back to item 0
            // without animation; other steps scroll smoothly.
            int size = viewPager.getAdapter().getCount() + 2;
            int current = viewPager.getCurrentItem() + 1;
            if (current >= size) {
                viewPager.setCurrentItem(0, false);
            } else {
                viewPager.setCurrentItem(current, true);
            }
            handler.postDelayed(this, TIME);
        }
    };

    /**
     * Spins the page-frame image while swiping and keeps the "n/total" counter in step with the
     * selected page.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        @SuppressLint("NewApi")
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Rotation follows finger travel, one full window width giving 360 degrees, e.g. 540
            // px on a 1080 px screen gives 180.
            int i = positionOffsetPixels * 360 / AndroidUtil.getWindowWith();
            // The pivot is set to the image centre so the frame turns in place rather than about
            // its corner.
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);//支点x坐标
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);//支点y坐标
            pageNumberBg.setRotation(i);
        }

        @Override
        public void onPageSelected(int position) {
            if (tv != null && viewPager.getAdapter() != null) {
                // Shows a 1-based page number over the adapter count, e.g. position 2 of 4 gives
                // "3/4".
                tv.setText((position + 1) + "/" + viewPager.getAdapter().getCount());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Stops automatic paging while the user drags the banner and restarts it 2 * TIME ms after
     * release; returning false lets the pager still handle the touch.
     */
    private class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // removeCallbacks drops every pending run of myRunnable, so only one
                    // resumption is pending after a release.
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resumption is skipped when no banner adapter has been set yet.
                    if (viewPager.getAdapter() != null)
                        handler.postDelayed(myRunnable, 2 * TIME);
                    break;
            }
            return false;
        }
    }

    public void loadHeadData() {
        // Header content comes from a separate request with no parameters; its three parts are
        // each shown or hidden from their own array in the response.
        BaseHttp.getInstance().query(3049, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    JSONObject result = data.optJSONObject("data");
                    // initBanner makes no change to the banner when photoUrl is missing or empty.
                    initBanner(result.optJSONArray("photoUrl"));
                    if (result.optJSONArray("classification") != null && result.optJSONArray("classification").length() > 0) {
                        av1.setVisibility(View.VISIBLE);
                        // Pages hold 2 rows of 5 icons, with grid height equal to av1's height of
                        // half the window width.
                        av1.setAdapter(new AV1Adapter(result.optJSONArray("classification"), AndroidUtil.getWindowWith() / 2, 2, 5));
                    } else {
                        av1.setVisibility(View.GONE);
                    }

                    if (result.optJSONArray("photoUrlSlider") != null && result.optJSONArray("photoUrlSlider").length() > 0) {
                        headView.findViewById(R.id.banner2).setVisibility(View.VISIBLE);
                        // Only the first entry of photoUrlSlider is used; the image is sized to
                        // the window width with height taken from the loaded image.
                        BaseImage.getInstance().loadAutoHeight((SimpleDraweeView) headView.findViewById(R.id.banner2), result.optJSONArray("photoUrlSlider").optJSONObject(0).optString("photo_url"), AndroidUtil.getWindowWith());
                        final String urlORid = result.optJSONArray("photoUrlSlider").optJSONObject(0).optString("ad_url");
                        headView.findViewById(R.id.banner2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty ad_url makes the banner inert; an all-digit value opens
                                // a goods page with it as the id, anything else opens it as a web
                                // URL.
                                if (urlORid == null || "".equals(urlORid)) return;
                                if (Util.isNumber(urlORid)) {
                                    Intent i = new Intent(getActivity(), SKGoodsInfoUI.class);
                                    i.putExtra("id", urlORid);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(getActivity(), XWebViewActivity.class);
                                    i.putExtra("url", urlORid);
                                    startActivity(i);
                                }
                            }
                        });
                    } else {
                        headView.findViewById(R.id.banner2).setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    //加载轮播图及页码
    private void initBanner(JSONArray array) {
        // Reset before the length check, so an empty array leaves this list empty while the pager
        // keeps any adapter it had.
        imageViews = new ArrayList<>();
        if (array != null && array.length() > 0) {
            // Old counter views are removed first so a refresh does not stack a second "n/total"
            // label.
            pageNumber.removeAllViews();
            for (int i = 0; i < array.length(); i++) {
                SimpleDraweeView imageView = new SimpleDraweeView(getActivity());
                imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                final JSONObject obj = array.optJSONObject(i);
                BaseImage.getInstance().load(obj.optString("photo_url"), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule as the single banner: empty ad_url does nothing, digits open
                        // StoreGoodsInfoUI with the id, and other values load as a URL.
                        if (obj.optString("ad_url") == null || "".equals(obj.optString("ad_url"))) return;
                        if (Util.isNumber(obj.optString("ad_url"))) {
                            Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                            intent.putExtra("id", obj.optString("ad_url"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                            intent.putExtra("url", obj.optString("ad_url"));
                            startActivity(intent);
                        }
                    }
                });
                imageViews.add(imageView);
            }
            tv = new TextView(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
            tv.setLayoutParams(lp);
            // Counter starts at the first page; onPageSelected updates it after that.
            tv.setText("1/" + array.length());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            // startScroll lets only the first successful banner load post myRunnable, so later
            // refreshes replace the adapter without adding a second timer.
            if (startScroll) {
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }

    //vp页码以及小图片
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<>();
        JSONArray datas = new JSONArray();

        public AV1Adapter(JSONArray datas, int height, int rows, int columns) {
            this.datas = datas;
            // With 2 rows and 5 columns a page holds 10 entries, e.g. 20 entries fill exactly 2
            // pages here.
            if (datas.length() % (rows * columns) == 0) {
                int sum = (int) datas.length() / (rows * columns);
                viewList = new ArrayList<>(sum);
                for (int i = 0; i < sum; i++) {
                    List<HashMap<String, String>> objects = new ArrayList<>();
                    int foot = i * rows * columns;
                    for (int j = 0 + foot; j < rows * columns + foot; j++) {
                        JSONObject object = datas.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", object.optString("type_value"));
                        map.put("type", object.optString("type"));
                        map.put("path", object.optString("path"));
                        map.put("name", object.optString("main_name"));
                        map.put("titleColor", "#131313");
                        objects.add(map);
                    }
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView av1 = (GridView) view.findViewById(R.id.gridView);
                    av1.setNumColumns(columns);
                    av1.getLayoutParams().height = height;
                    av1.setAdapter(new sGridViewAdapter(getActivity(), objects, R.layout.item_gr_vp,
                            new String[]{"name"}, new int[]{R.id.name}, height, rows, columns));
                    viewList.add(view);
                }
            } else {
                // A remainder adds a final partial page, e.g. 23 entries give 23 / 10 + 1 = 3
                // pages holding 10, 10 and 3.
                int sum = (int) datas.length() / (rows * columns) + 1;
                viewList = new ArrayList<>(sum);
                for (int i = 0; i < sum; i++) {
                    List<HashMap<String, String>> objects = new ArrayList<>();
                    int foot = i * rows * columns;
                    // next stops at the end of the array on the last page, e.g. foot 20 with 23
                    // entries gives next 23.
                    int next = datas.length() - foot > rows * columns ? (foot + rows * columns) : datas.length();
                    for (int j = 0 + foot; j < next; j++) {
                        JSONObject object = datas.optJSONObject(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", object.optString("type_value"));
                        map.put("type", object.optString("type"));
                        map.put("path", object.optString("path"));
                        map.put("name", object.optString("main_name"));
                        map.put("titleColor", "#131313");
                        objects.add(map);
                    }
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView av1 = (GridView) view.findViewById(R.id.gridView);
                    av1.setNumColumns(columns);
                    av1.getLayoutParams().height = height;
                    av1.setAdapter(new sGridViewAdapter(getActivity(), objects, R.layout.item_gr_vp,
                            new String[]{"name"}, new int[]{R.id.name}, height, rows, columns));
                    viewList.add(view);
                }
            }
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views live in viewList for the adapter's lifetime, so leaving a page only detaches
            // its view.
            container.removeView(viewList.get(position));
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The stored page view is itself the key object, which isViewFromObject compares by
            // identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Sizes each grid cell from the window width and the given height, and binds a click action
     * from each entry's type and value.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> list;
        private int lineNumber = 2;//行数
        private int lineHeight = 0;
        private int columnNumber = 5;//列数
        private int columnWidth = 0;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
                                int height, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            this.list = (List<HashMap<String, String>>) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            // Each cell gets an equal share of the height and the width, e.g. height 540, 2 rows,
            // width 1080 and 5 columns give cells 216 px wide by 270 px tall.
            this.lineHeight = height / lineNumber;
            columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            view.getLayoutParams().width = columnWidth;
            view.getLayoutParams().height = lineHeight;
            ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor(list.get(position).get("titleColor")));
            // Icon side is seven tenths of the cell width after integer division, e.g. 216 / 10 *
            // 7 = 147 px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(columnWidth / 10 * 7, columnWidth / 10 * 7);
            ((SimpleDraweeView) view.findViewById(R.id.image)).setLayoutParams(lp);//图片的宽度为item的7/10
            ((SimpleDraweeView) view.findViewById(R.id.image)).setImageURI(list.get(position).get("path"));//加载图片
            // The click listener is set on every getView call because the grid may pass back a
            // recycled view that belonged to another entry.
            typeOnclick(list.get(position).get("type"), list.get(position).get("value"), view);
            return view;
        }
    }

    //根据图片的跳转类型 加载点击逻辑
    public void typeOnclick(String type, final String value, View view) {
        // type must be an integer string or parseInt throws NumberFormatException; types 1 and 2
        // both open the store list with value as its id, 3 opens value as a web URL, and any other
        // type sets no listener here.
        switch (Integer.parseInt(type)) {
            case 1://商圈，点击进入商圈店家列表
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), SKStoreListLUI.class);
                        intent.putExtra("id", value);
                        startActivity(intent);
                    }
                });
                break;
            case 3:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                        intent.putExtra("url", value);
                        startActivity(intent);
                    }
                });
                break;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainUI)getActivity()).showGuide();
    }

    @Override
    public void onDestroy() {
        // Cancels pending banner steps so myRunnable does not run against this fragment's views
        // after it is destroyed.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
}

/*
 * Runs a store home screen as a two-column grid of recommended goods, with a tall scrolling header
 * above it. The list reply goes through handleHttpData into StoreMain items that bindItemData
 * renders. Each list reply also calls loadHeadData (request 4023), which fills the header: a
 * notice line, a banner carousel cached in the ShopMainBanner table, a barrage of messages whose
 * shown flags persist in StoreMainBarrage, a paged category grid (AV1) and two fixed 5- or 6-tile
 * blocks (AV2, AV3). One Handler drives banner autoplay through myRunnable; touch pauses it and
 * onDestroy cancels it. bindView must run before any header method, because they all use the views
 * it looks up.
 */
package com.welvozo.happy.activity.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsRecyclerViewFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewpager.DecoratorViewPager;
import com.telnevan.frame.widget.xviewpager.LoopViewPager;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.ShopMainBanner;
import com.welvozo.comn.model.StoreMain;
import com.welvozo.comn.model.StoreMainBarrage;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.ItemDecoration.MainIndexItemDecoration;
import com.welvozo.happy.adapter.LoopPagerAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 商城首页
 * </pre>
 */
public class StoreMainLFM extends AbsRecyclerViewFM<StoreMain> implements View.OnClickListener {

    /**
     * Read once in the constructor from the local User table. When Util.isEmpty treats it as
     * empty, setHttpParams sends no userId.
     */
    private User user;

    /**
     * Top bar whose background alpha MyOnScrollListener sets from the header's scroll offset.
     */
    private LinearLayout title;
    /**
     * Single line that startBarrage slides in and out, one stored message at a time.
     */
    private TextView barrage;
    private ImageView goTop;
    /**
     * Holds the "current/total" counter TextView (tv) that initBanner creates. It is cleared
     * before each rebuild so counters do not pile up.
     */
    private FrameLayout pageNumber;
    /**
     * Rotated by MyPageChangeListener as the banner is dragged, and made visible once banners
     * exist.
     */
    private ImageView pageNumberBg;
    private LoopViewPager viewPager;
    /**
     * Kept from bindView so the header builders and AV1Adapter can inflate layouts later.
     */
    private LayoutInflater inflater;
    /**
     * Header layout given to the adapter. Its getTop() is the scroll offset that
     * MyOnScrollListener reads.
     */
    private View headView;
    private DecoratorViewPager av1;
    private FrameLayout av2;
    private FrameLayout av3;
    private LinearLayout av3Title;
    private TextView av3TitleLine;
    /**
     * Loads the first stored User row so that setHttpParams can add its id to the list request.
     */
    public StoreMainLFM() {
        user = new Select().from(User.class).executeSingle();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fm_rv_store_main;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.item_rv_store_main;
    }

    @Override
    protected int setHttpPort() {
        // Identifier for the goods-list request. The header request in loadHeadData uses 4023 on
        // its own.
        return 3001;
    }

    @Override
    protected RecyclerView.LayoutManager setRecyclerViewLayoutManager() {
        // Two spans per row, matching the column count given to MainIndexItemDecoration.
        // Horizontal scrolling is turned off so the nested header pagers receive sideways swipes.
        return new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
    }

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 50};
    }

    @Override
    public boolean setTitleIsShow() {
        // The layout has its own title bar (title), coloured by MyOnScrollListener, so the base
        // class title is hidden.
        return false;
    }

    /**
     * Builds a new rounded rectangle on each call for the low-stock badge. The stroke width is 0,
     * so the white stroke colour draws no visible border.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable badgeDrawable = new GradientDrawable();
        badgeDrawable.setShape(GradientDrawable.RECTANGLE);
        badgeDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        badgeDrawable.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
        badgeDrawable.setStroke(0, ContextCompat.getColor(context, R.color.white));
        return badgeDrawable;
    }

    @Override
    protected RecyclerView.ItemDecoration setRecyclerViewItemDecoration() {
        return new MainIndexItemDecoration(getActivity(), 2);
    }


    @Override
    protected void bindView(View v) {
        title = (LinearLayout) v.findViewById(R.id.title);
        // Puts the status-bar view from StatusBarUtil at index 0, ahead of the title's own
        // children.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(),0),0);
        goTop = (ImageView) v.findViewById(R.id.goTop);
        barrage = (TextView) v.findViewById(R.id.barrage);

        goTop.setOnClickListener(this);

        v.findViewById(R.id.titleText).setOnClickListener(this);

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent. The adapter places it once setHeaderView is called.
        headView = inflater.inflate(R.layout.head_lv_store_main, null);

        viewPager = (LoopViewPager) headView.findViewById(R.id.viewPager);
        // Banner height is window width × 300 / 640. For a 1080 px width that is 324000 / 640 =
        // 506 px. MyOnScrollListener uses the same value as its fade distance.
        FrameLayout.LayoutParams layoutParams =new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowWith(getActivity()) * 300 / 640);

        viewPager.setLayoutParams(layoutParams);

        pageNumberBg = (ImageView) headView.findViewById(R.id.pageNumberBg);
        pageNumber = (FrameLayout) headView.findViewById(R.id.pageNumber);

        // The page listener updates the counter and spins pageNumberBg. The touch listener pauses
        // and resumes autoplay.
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewPager.setOnTouchListener(new MyOnTouchListener());

        getRecyclerView().setOnScrollListener(new MyOnScrollListener());

        av1 = (DecoratorViewPager) headView.findViewById(R.id.AV1);
        // Half the window width, e.g. 540 px on a 1080 px screen. This matches the grid height
        // that AV1Adapter gives each page.
        av1.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
        av1.setNestedpParent((ViewGroup) av1.getParent());
        av2 = (FrameLayout) headView.findViewById(R.id.AV2);
        av3 = (FrameLayout) headView.findViewById(R.id.AV3);
        av3Title = (LinearLayout) headView.findViewById(R.id.AV3Title);
        av3TitleLine = (TextView) headView.findViewById(R.id.AV3TitleLine);

        // The header is attached before initBanner, so banners cached from an earlier run show at
        // once, before the 4023 reply arrives.
        getAdapter().setHeaderView(headView);
        // On a first run the banner table is empty and nothing is shown until saveBanner stores
        // the server list.
        initBanner();
    }

    /**
     * Stops autoplay while a finger is on the banner. It resumes after the finger lifts, so the
     * user's swipe is not overridden.
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(myRunnable); //取消
                    break;
                case MotionEvent.ACTION_DOWN:
                    handler.removeCallbacks(myRunnable); //取消
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (viewPager.getAdapter() != null) {
                        // Waits TIME * 2 = 6000 ms before the next automatic page. The adapter
                        // check keeps the runnable off a pager that has no banners yet.
                        handler.postDelayed(myRunnable, TIME * 2); //启动
                    }
                    break;
            }

            // Returning false leaves the event to the pager, so manual swiping still works.
            return false;
        }
    }

    /**
     * Lets only the first initBanner that finds banners start the myRunnable chain. Later rebuilds
     * from saveBanner would otherwise post a second chain and double the page rate.
     */
    boolean startScroll = true;
    /**
     * Bound to the looper of the thread that constructs the fragment. myRunnable and the touch
     * listener post and remove on it.
     */
    Handler handler = new Handler();

    /**
     * 定义一个Runnable，启动自己
     */
    private static final int TIME = 3000;
    /**
     * Moves the banner one page on each run. With getCount() returning 3, count is 5. From item 4
     * the next index 5 reaches count, so it jumps to 0 with no animation. Any other step scrolls
     * smoothly.
     */
    Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            int count = viewPager.getAdapter().getCount() + 2;
            int i = viewPager.getCurrentItem();
            int j = i + 1;
            if (j >= count) {
                j = 0;
                viewPager.setCurrentItem(j, false);
            } else {
                viewPager.setCurrentItem(j, true);
            }
            // Reposting itself every TIME (3000 ms) keeps the loop going. Only removeCallbacks,
            // from touch or onDestroy, stops it.
            handler.postDelayed(myRunnable, TIME);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goTop:
                // Position 0 is the header view, so this scrolls back to the very top.
                getRecyclerView().scrollToPosition(0);
                break;
            case R.id.titleText:
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
                break;
        }
    }

    /**
     * Sends userId only when a stored user exists. Otherwise it returns an empty object.
     */
    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (!Util.isEmpty(user)) {
                jsonObject.put("userId", user.getUserid());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Calls loadHeadData first, so the header refreshes on every list reply, whatever its result.
     * Goods are read only when result is "1" and code is 1. Any other code shows msg and calls
     * setHttpState(false). A result other than "1" returns an empty list with no alert.
     */
    @Override
    protected List<StoreMain> handleHttpData(JSONObject data) {
        loadHeadData();
        List<StoreMain> list = new ArrayList<>();
        if ("1".equals(data.optString("result"))) {
            JSONObject dataJson = data.optJSONObject("data");
            int code = dataJson.optInt("code");
            switch (code) {
                case 1:
                    // A missing recommendedGoods array leaves the list empty.
                    JSONArray jsonArray = dataJson.optJSONArray("recommendedGoods");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            StoreMain storeMain = new StoreMain();
                            storeMain.setGoodsId(jsonObject.optString("goods_id"));
                            storeMain.setGoodsName(jsonObject.optString("goods_name"));
                            // optDouble gives NaN for a missing key. optLong and optInt give 0,
                            // and optString gives an empty string.
                            storeMain.setGoodsPrice(jsonObject.optDouble("goods_price"));
                            storeMain.setGoodsSalenum(jsonObject.optLong("goods_salenum"));
                            storeMain.setPath(jsonObject.optString("path"));
                            storeMain.setStorePrice(jsonObject.optDouble("store_price"));
                            storeMain.setdBi(jsonObject.optDouble("gift_d_coins"));
                            // A missing goods_inventory reads as 0, which bindItemData then shows
                            // as a low-stock badge.
                            storeMain.setStock(jsonObject.optInt("goods_inventory"));
                            list.add(storeMain);
                        }

                    }
                    break;
                default:
                    alert(dataJson.optString("msg"));
                    setHttpState(false);
                    break;
            }
        }
        return list;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, final StoreMain item) {
        holder.setText(R.id.name, item.getGoodsName());
        // priceX shows the store price. priceY below shows goods_price with a strike-through.
        holder.setText(R.id.priceX, "¥" + Util.doubleFormat(item.getStorePrice()));
        holder.setText(R.id.priceY, "¥" + Util.doubleFormat(item.getGoodsPrice()));
        holder.getTextView(R.id.priceY).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.setText(R.id.number, item.getGoodsSalenum() + "");

        BaseImage.getInstance().loadRounded(item.getPath(), (SimpleDraweeView) holder.getView(R.id.image));


        // Stock at or under 10, including 0, shows the badge; e.g. stock 3 gives "仅剩3件". Both
        // branches set visibility because recycled holders keep the state of their last item.
        if (item.getStock() <= 10) {
            holder.setText(R.id.stock, "仅剩" + item.getStock() + "件");
            holder.getView(R.id.stock).setBackgroundDrawable(getBadgeDrawable(getContext()));
            holder.getView(R.id.stock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.stock).setVisibility(View.GONE);
        }


        // The reimbursable note shows only for a positive dBi. NaN fails the comparison and is
        // hidden. The else branch also clears the text left by a recycled holder.
        if (item.getdBi() > 0) {
            holder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            holder.setText(R.id.dbMoney, "(可报销¥" + Util.doubleFormat(item.getdBi()) + ")");
        } else {
            holder.getView(R.id.dbMoney).setVisibility(View.GONE);
            holder.setText(R.id.dbMoney, "");
        }
        // A new listener is set on each bind so that a recycled holder opens the goods id of its
        // current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                intent.putExtra("id", item.getGoodsId());
                startActivity(intent);
            }
        });
    }

    /**
     * Requests header data with no parameters. On result "1" and code 1, each section is rebuilt
     * only when its array is present and non-empty, so absent sections keep their earlier state.
     * Any other code or result hides AV1, AV2, AV3 and the AV3 title and line.
     */
    public void loadHeadData() {
        BaseHttp.getInstance().query(4023, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("1".equals(data.optString("result"))) {
                    JSONObject dataJson = data.optJSONObject("data");
                    int code = dataJson.optInt("code");
                    switch (code) {
                        case 1:
                            if (dataJson.optJSONArray("notice") != null && dataJson.optJSONArray("notice").length() > 0) {
                                initNotice(dataJson.optJSONArray("notice"));
                            }
                            if (dataJson.optJSONArray("photoUrl") != null && dataJson.optJSONArray("photoUrl").length() > 0) {
                                // saveBanner stores the banners and then rebuilds the carousel
                                // from the table.
                                saveBanner(dataJson.optJSONArray("photoUrl"));
                            }
                            if (dataJson.optJSONArray("biaoXiaoList") != null && dataJson.optJSONArray("biaoXiaoList").length() > 0) {
                                initBarrage(dataJson.optJSONArray("biaoXiaoList"));
                            }
                            /*解析 分类AV1*/
                            if (dataJson.optJSONArray("fenlei") != null && dataJson.optJSONArray("fenlei").length() > 0) {
                                initHeadType1(dataJson.optJSONArray("fenlei"));
                            }
                            /*解析 网页AV2*/
                            if (dataJson.optJSONArray("wangye") != null && dataJson.optJSONArray("wangye").length() > 0) {
                                initHeadType2(dataJson.optJSONArray("wangye"));
                            }
                            /*解析 专题AV3*/
                            if (dataJson.optJSONArray("zhuanti") != null && dataJson.optJSONArray("zhuanti").length() > 0) {
                                initHeadType3(dataJson.optJSONArray("zhuanti"));
                            }
                            break;
                        default:
                            av1.setVisibility(View.GONE);
                            av2.setVisibility(View.GONE);
                            av3.setVisibility(View.GONE);
                            av3Title.setVisibility(View.GONE);
                            av3TitleLine.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    av1.setVisibility(View.GONE);
                    av2.setVisibility(View.GONE);
                    av3.setVisibility(View.GONE);
                    av3Title.setVisibility(View.GONE);
                    av3TitleLine.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the whole ShopMainBanner table with the server list, so the cache mirrors the
     * latest reply. Each row keeps type, photo_url as the image, and ad_url as the click value. It
     * calls initBanner at the end so the pager matches the table.
     */
    private void saveBanner(JSONArray banners) {
        if (banners != null && banners.length() > 0) {
            new Delete().from(ShopMainBanner.class).execute();
            for (int i = 0; i < banners.length(); i++) {
                JSONObject banner = banners.optJSONObject(i);
                ShopMainBanner shopMainBanner = new ShopMainBanner();
                shopMainBanner.setType(banner.optInt("type"));
                shopMainBanner.setUrl(banner.optString("photo_url"));
                shopMainBanner.setValue(banner.optString("ad_url"));
                shopMainBanner.save();
            }
        }
        initBanner();
    }

    /**
     * Banner views rebuilt on each initBanner call and passed to a new LoopPagerAdapter.
     */
    private List<View> imageViews;

    /**
     * Builds the carousel from the cached table. With no rows it leaves the pager and counter as
     * they were.
     */
    private void initBanner() {
        List<ShopMainBanner> shopMainBanners = new Select().from(ShopMainBanner.class).execute();
        imageViews = new ArrayList<>();
        if (shopMainBanners != null && shopMainBanners.size() > 0) {
            pageNumber.removeAllViews();
            for (final ShopMainBanner shopMainBanner : shopMainBanners) {
                SimpleDraweeView img = new SimpleDraweeView(getActivity());
                img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                BaseImage.getInstance().load(shopMainBanner.getUrl(), img);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A banner with no value does nothing on click.
                        if (shopMainBanner.getValue() == null || "".equals(shopMainBanner.getValue())) {
                            return;
                        }
                        // A numeric value is taken as a goods id for the detail screen. Any other
                        // text is opened as a URL in the web view.
                        if (Util.isNumber(shopMainBanner.getValue())) {
                            Intent intent = new Intent(getActivity(), StoreGoodsInfoUI.class);
                            intent.putExtra("id", shopMainBanner.getValue());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                            intent.putExtra("url", shopMainBanner.getValue());
                            startActivity(intent);
                        }
                    }
                });
                imageViews.add(img);
            }
            // Counter starts at "1/N", e.g. "1/4" for four banners. onPageSelected rewrites it as
            // pages change.
            tv = new TextView(getActivity());
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(layoutParams1);

            tv.setText("1/" + shopMainBanners.size());
            tv.setTextSize(8);
            tv.setTextColor(Color.WHITE);
            pageNumberBg.setVisibility(View.VISIBLE);
            pageNumber.addView(tv);

            // A new adapter is set on each rebuild, so stale banner views are dropped.
            viewPager.setAdapter(new LoopPagerAdapter(imageViews));
            if (startScroll) {
                startScroll = false;
                handler.postDelayed(myRunnable, TIME);
            }
        }
    }

    /**
     * Merges the server barrage list with the local shown flags, then rewrites the table. For each
     * server entry, the local row whose nid equals orderId gives its isShow, so messages already
     * shown stay hidden after a refresh. New entries default to 0. Passing null just empties the
     * table. startBarrage runs at the end.
     */
    public void initBarrage(JSONArray datas) {
        if (datas != null) {
            List<StoreMainBarrage> localdatas = new Select().from(StoreMainBarrage.class).orderBy("num asc").execute();
            if (localdatas != null && localdatas.size() > 0) {
                for (int i = 0; i < datas.length(); i++) {
                    for (int j = 0; j < localdatas.size(); j++) {

                        if (localdatas.get(j).getNid().equals(datas.optJSONObject(i).optString("orderId"))) {
                            try {
                                datas.optJSONObject(i).put("isShow", localdatas.get(j).getIsShow());
                                // Stops scanning local rows once one has matched and its flag is
                                // copied.
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The old rows are deleted only after their flags have been copied into the JSON,
                // since the reinsert below reads them from there.
                new Delete().from(StoreMainBarrage.class).execute();
            }
        } else {
            new Delete().from(StoreMainBarrage.class).execute();
        }
        if (datas != null) {
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jsonObject = datas.optJSONObject(i);
                // optInt reads a missing isShow as 0, so unmatched entries are saved as not yet
                // shown.
                if (Util.isEmpty(jsonObject.optInt("isShow"))) {
                    try {
                        jsonObject.put("isShow", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // num is stored as the sort key for the "num asc" queries, and orderId as nid for
                // matching on the next refresh.
                new StoreMainBarrage().setMsg(jsonObject.optString("msg")).setNum(jsonObject.optString("num")).setNid(jsonObject.optString("orderId")).setIsShow(jsonObject.optInt("isShow")).save();
            }
        }
        startBarrage();
    }

    /**
     * Shows the lowest-num unshown message, sliding it in from one width to the left over 1 s
     * after a 10 s delay. When the slide-in ends, the exit animation plays and that row is marked
     * shown. When the exit ends, the next unshown row follows after 5 s, until none remain.
     * Nothing happens if no unshown row exists, or if an animation is already set on the view, so
     * a repeated refresh does not start a second cycle.
     */
    public void startBarrage() {
        final StoreMainBarrage storeMainBarrage = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
        if (storeMainBarrage == null) {
            return;
        }
        if (barrage.getAnimation() != null) {
            return;
        }

        final TranslateAnimation startAnim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.ABSOLUTE, 0f);
        startAnim.setDuration(1 * 1000);
        startAnim.setStartOffset(10 * 1000);
        // 出去
        final Animation endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.t_comn_tight_to_left);

        //Animation设置动画监听器
        startAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                barrage.startAnimation(endAnim);
                // Marks as shown the first unshown row by num, the same row the select above
                // picked and displayed. The raw SQL relies on the table and columns being named
                // StoreMainBarrage, nid and isShow.
                new Update(StoreMainBarrage.class).set(
                        "isShow = 1"
                ).where(
                        "nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)"
                ).execute();
            }
        });
        endAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final StoreMainBarrage storeMainBarrage = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
                if (storeMainBarrage == null) {
                    barrage.setVisibility(View.GONE);
                    // Clearing the animation resets getAnimation() to null, so a later
                    // startBarrage after the next refresh can begin a new cycle.
                    barrage.clearAnimation();
                } else {
                    barrage.setText(storeMainBarrage.getMsg());
                    // Changes the shared startAnim, so every message after the first waits 5 s
                    // instead of 10 s.
                    startAnim.setStartOffset(5 * 1000);
                    barrage.startAnimation(startAnim);
                }

            }
        });

        barrage.setText(storeMainBarrage.getMsg());
        barrage.setVisibility(View.VISIBLE);
        barrage.startAnimation(startAnim);
    }

    /**
     * Shows the first notice's TITLE and makes noticeFrame open the notice page in the web view.
     * With null or empty input it shows the built-in opening text and sets no click listener.
     */
    public void initNotice(JSONArray datas) {
        final TextView notice = (TextView) headView.findViewById(R.id.notice);
        if (datas != null && datas.length() > 0) {
            headView.findViewById(R.id.noticeFrame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                    intent.putExtra("url", "http://mall.example/notice/index.do");
                    startActivity(intent);
                }
            });
            notice.setText(datas.optJSONObject(0).optString("TITLE"));
        } else {
            notice.setText("商城开业狂欢!四重大礼等你来抢!");
        }
    }

    /*加载头部主页分类 type1*/
    public void initHeadType1(JSONArray datas) {
        // Pages hold 2 rows × 5 columns, so 10 categories per page.
        av1.setVisibility(View.VISIBLE);
        av1.setAdapter(new AV1Adapter(datas, 2, 5));
    }

    /*加载头部主页分类 type2*/
    public void initHeadType2(JSONArray datas) {
        // Only exactly 5 or 6 entries have a matching layout. Any other count hides AV2. The old
        // content is removed first so repeated refreshes do not stack layouts.
        av2.removeAllViews();

        switch (datas.length()) {
            case 5:
                av2.setVisibility(View.VISIBLE);
                View type5 = inflater.inflate(R.layout.head_lv_store_main_zzxr_type5, null);
                av2.addView(type5);
                // For the 5-tile layout, height is half the window width, e.g. 540 px at 1080.
                av2.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                headViewDataHandle(datas, av2);
                break;
            case 6:
                av2.setVisibility(View.VISIBLE);
                View type6 = inflater.inflate(R.layout.head_lv_store_main_zzxr_type6, null);
                av2.addView(type6);
                // Integer division runs first: 1080 / 100 = 10, then × 70 = 700 px, not 756.
                av2.getLayoutParams().height = AndroidUtil.getWindowWith() / 100 * 70;
                // Called after setVisibility(VISIBLE), because headViewDataHandle returns early on
                // a hidden container.
                headViewDataHandle(datas, av2);
                break;
            default:
                av2.setVisibility(View.GONE);
                break;
        }
    }

    /*加载头部主页分类 type3*/
    public void initHeadType3(JSONArray datas) {
        // Same 5-or-6 rule as AV2. The block, its title and its divider line are shown or hidden
        // together.
        av3.removeAllViews();

        switch (datas.length()) {
            case 5:
                av3.setVisibility(View.VISIBLE);
                av3Title.setVisibility(View.VISIBLE);
                av3TitleLine.setVisibility(View.VISIBLE);
                View type5 = inflater.inflate(R.layout.head_lv_store_main_zzxr_type5, null);
                av3.addView(type5);
                av3.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                headViewDataHandle(datas, av3);
                break;
            case 6:
                av3.setVisibility(View.VISIBLE);
                av3Title.setVisibility(View.VISIBLE);
                av3TitleLine.setVisibility(View.VISIBLE);
                View type6 = inflater.inflate(R.layout.head_lv_store_main_zzxr_type6, null);
                av3.addView(type6);
                av3.getLayoutParams().height = AndroidUtil.getWindowWith() / 100 * 70;
                headViewDataHandle(datas, av3);
                break;
            default:
                av3.setVisibility(View.GONE);
                av3Title.setVisibility(View.GONE);
                av3TitleLine.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The headView parameter here is the AV2 or AV3 container, not the field. Entry i fills slot
     * i+1 (mainName, viceName, icon) of the inflated layout. Entries past index 5 are ignored. The
     * container must be visible or nothing is filled.
     */
    public void headViewDataHandle(JSONArray datas, FrameLayout headView) {
        if (headView == null || headView.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < datas.length(); i++) {
            JSONObject jsonObject = datas.optJSONObject(i);
            // A colour is kept only when its trimmed text is exactly six characters. Anything else
            // is replaced with "000000" before the "#" prefix is added for parseColor.
            if (!Util.isEmpty(jsonObject.optString("color").trim()) && jsonObject.optString("color").trim().length() == 6) {
            } else {
                try {
                    jsonObject.put("color", "000000");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            switch (i) {
                case 0:
                    ((TextView) headView.findViewById(R.id.mainName1)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName1)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName1)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon1));
                    // The click goes on the icon's parent, so the whole tile responds, not only
                    // the image.
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon1).getParent());
                    break;
                case 1:
                    ((TextView) headView.findViewById(R.id.mainName2)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName2)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName2)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon2));
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon2).getParent());
                    break;
                case 2:
                    ((TextView) headView.findViewById(R.id.mainName3)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName3)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName3)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon3));
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon3).getParent());
                    break;
                case 3:
                    ((TextView) headView.findViewById(R.id.mainName4)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName4)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName4)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon4));
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon4).getParent());
                    break;
                case 4:
                    ((TextView) headView.findViewById(R.id.mainName5)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName5)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName5)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon5));
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon5).getParent());
                    break;
                case 5:
                    ((TextView) headView.findViewById(R.id.mainName6)).setTextColor(Color.parseColor("#" + jsonObject.optString("color").trim()));
                    ((TextView) headView.findViewById(R.id.mainName6)).setText(jsonObject.optString("main_name"));
                    ((TextView) headView.findViewById(R.id.viceName6)).setText(jsonObject.optString("vice_name"));
                    BaseImage.getInstance().load(jsonObject.optString("path"), (SimpleDraweeView) headView.findViewById(R.id.icon6));
                    typeOnclick(jsonObject.optInt("type"), jsonObject.optString("type_value"), (View) headView.findViewById(R.id.icon6).getParent());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps a server type code to a click target. Type 1 opens StoreListRUI with "goodActivity",
     * type 2 the same screen with "id", type 3 the web view with the value as URL. Other codes
     * install an empty listener, which replaces any target left from an earlier refresh on a
     * reused view.
     */
    public void typeOnclick(int type, final String value, View view) {
        switch (type) {
            case 1:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StoreListRUI.class);
                        intent.putExtra("goodActivity", value);
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), StoreListRUI.class);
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
            default:
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
        }
    }

    // 轮播图切换监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Turns the drag offset in pixels into degrees over one screen width. A 540 px offset
            // on a 1080 px screen gives 180°. The pivot is set to the centre each time so it spins
            // in place.
            int imageDegree = arg2 * 360 / AndroidUtil.getWindowWith();
            pageNumberBg.setPivotX(pageNumberBg.getWidth() / 2);
            pageNumberBg.setPivotY(pageNumberBg.getHeight() / 2);
            pageNumberBg.setRotation(imageDegree);
        }

        @Override
        public void onPageSelected(int arg0) {
            if (tv != null && viewPager.getAdapter() != null) {
                // Shows position + 1 over the adapter count. tv is null until banners exist, so it
                // is checked first.
                tv.setText((arg0 + 1) + "/" + viewPager.getAdapter().getCount());
            }
        }
    }

    /**
     * Counter created by initBanner. It stays null while no banners have been cached.
     */
    private TextView tv;

    /**
     * Fades the title bar in as the header scrolls away and shows goTop once the list has left its
     * top position.
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {
        private int alpha = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int header = AndroidUtil.getWindowWith() * 300 / 640;
            // How far the header has moved up. Only non-negative offsets are handled.
            int y = -headView.getTop();
            if (y >= 0) {
                if (y == 0) {
                    goTop.setVisibility(View.GONE);
                } else {
                    goTop.setVisibility(View.VISIBLE);
                }
                if (y <= header) {
                    // Alpha grows linearly over the banner height and is capped at 255. With
                    // header 506 and y 253: 253 × 255 / 506 = 127, or hex "7f".
                    alpha = y * 255 / header;
                } else {
                    alpha = 255;
                }
                // toHexString gives one digit below 16, so a 0 is added to keep eight ARGB digits;
                // e.g. alpha 10 gives "#0a3B89f5". Values from 250 up are held at "fa".
                if (alpha < 16) {
                    title.setBackgroundColor(Color.parseColor("#0" + Integer.toHexString(alpha) + "3B89f5"));
                } else if (alpha < 250) {
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "3B89f5"));
                } else {
                    title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "3B89f5"));
                }
            }
        }
    }

    /*为GridView提供条目*/
    @SuppressWarnings({"deprecation", "unchecked"})
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> list; // 存放文字、图片信息
        private int lineNumber = 2;
        private int lineHeight = 0;
        private int columnNumber = 5;
        private int columnWidth = 0;
        public sGridViewAdapter(Context context,
                                List<? extends Map<String, ?>> data, int resource,
                                String[] from, int[] to, int lineHeight, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            // The maps are read back as String maps for the "path", "type" and "value" lookups in
            // getView.
            this.list = (List<HashMap<String, String>>) (List) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;
            // Divides the given total height among the rows, e.g. 540 / 2 = 270 px per row.
            this.lineHeight = lineHeight / lineNumber;
            // Each column gets an equal share of the screen, e.g. 1080 / 5 = 216 px.
            this.columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            View old = super.getView(position, convertView, parent);
            old.getLayoutParams().width = columnWidth;
            old.getLayoutParams().height = lineHeight;
            // The icon is a square about 70% of the column width. Integer division first: 216 / 10
            // = 21, × 7 = 147 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(columnWidth / 10 * 7, columnWidth / 10 * 7);
            old.findViewById(R.id.image).setLayoutParams(layoutParams);
            BaseImage.getInstance().load(list.get(position).get("path"), (SimpleDraweeView) old.findViewById(R.id.image));
            // The "type" string must hold an integer, since Integer.parseInt reads it.
            typeOnclick(Integer.parseInt(list.get(position).get("type")), list.get(position).get("value"), old);
            return old;
        }
    }

    /**
     * Splits the category array into pages of lineNumber × columnNumber entries. Each page is a
     * GridView built up front and kept in viewList for instantiateItem and destroyItem.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<>();
        JSONArray datas = new JSONArray();
        public AV1Adapter(JSONArray datas, int lineNumber, int columnNumber) {
            this.datas = datas;
            // When the count divides evenly, every page is full. An empty array gives zero pages.
            if(datas.length() % (lineNumber * columnNumber) == 0) {
                viewList = new ArrayList<>(datas.length() / (lineNumber * columnNumber));
                for (int h = 0; h < datas.length() / (lineNumber * columnNumber); h++) {
                    List<HashMap<String, String>> list = new ArrayList<>();//数据源
                    for (int i = 0 + h * lineNumber * columnNumber; i < lineNumber * columnNumber + h * lineNumber * columnNumber; i++) {
                        JSONObject jsonObject = datas.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", jsonObject.optString("type_value"));
                        map.put("type", jsonObject.optString("type"));
                        map.put("path", jsonObject.optString("path"));
                        map.put("name", jsonObject.optString("main_name"));
                        list.add(map);
                    }
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) view.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    gridView.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                    gridView.setAdapter(new sGridViewAdapter(getActivity(), list, R.layout.item_gr_vp, new String[]{"name"}, new int[]{R.id.name}, AndroidUtil.getWindowWith() / 2, lineNumber, columnNumber));
                    viewList.add(view);
                }
            } else {
                // Otherwise one extra page takes the remainder. For 23 entries at 10 per page that
                // is 3 pages: 0–9, 10–19 and 20–22.
                viewList = new ArrayList<>(datas.length() / (lineNumber * columnNumber) + 1);
                for (int h = 0; h < datas.length() / (lineNumber * columnNumber) + 1; h++) {
                    List<HashMap<String, String>> list = new ArrayList<>();//数据源
                    // The upper bound is the page's full end while more than one page's worth
                    // remains, else the array length. At h = 2 with 23 entries, 23 − 20 = 3 is not
                    // above 10, so the loop stops at 23.
                    for (int i = 0 + h * lineNumber * columnNumber; i < (datas.length() - h * lineNumber * columnNumber > lineNumber * columnNumber?lineNumber * columnNumber + h * lineNumber * columnNumber: datas.length()); i++) {
                        JSONObject jsonObject = datas.optJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", jsonObject.optString("type_value"));
                        map.put("type", jsonObject.optString("type"));
                        map.put("path", jsonObject.optString("path"));
                        map.put("name", jsonObject.optString("main_name"));
                        list.add(map);
                    }
                    View view = inflater.inflate(R.layout.item_vp_gr, null);
                    GridView gridView = (GridView) view.findViewById(R.id.gridView);
                    gridView.setNumColumns(columnNumber);
                    gridView.getLayoutParams().height = AndroidUtil.getWindowWith() / 2;
                    gridView.setAdapter(new sGridViewAdapter(getActivity(), list, R.layout.item_gr_vp, new String[]{"name"}, new int[]{R.id.name}, AndroidUtil.getWindowWith() / 2, lineNumber, columnNumber));
                    viewList.add(view);
                }
            }
        }
        @Override public int getCount() {
            return viewList.size();
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return arg0 == arg1;
        }

    }

    @Override public void onDestroy() {
        // Removes the pending banner step so myRunnable does not run again after the fragment is
        // destroyed.
        handler.removeCallbacks(myRunnable);
        super.onDestroy();
    }
}

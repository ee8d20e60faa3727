/*
 * Shows the store home page in a four-column RecyclerView. loadData runs on create and on each
 * pull-to-refresh. It resets paging to the first page and fires three queries: 3059 for barrage
 * messages, 3001 for the head floors of the class id given to newInstance, and 3062 for a page of
 * recommended goods. On the first page, installLoadData builds the list only after both the head
 * and item callbacks have set their flags, with head rows placed before item rows; later pages
 * only append goods. A footer loads the next page and is kept only while a full page came back.
 * Scrolling fades in the title bar, and barrage messages are stored in StoreMainBarrage and shown
 * one by one through chained animations.
 */
package com.welvozo.happy.activity.store.index.shophomepager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.comn.model.BaseHttpCache;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xlistview.XListViewFooter;
import com.telnevan.frame.widget.xrefresh.XSwipeRefreshLayout;
import com.welvozo.comn.model.StoreMainBarrage;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.comn.ItemDecoration.ShopMainItemDecoration;
import com.welvozo.happy.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.happy.activity.comn.gsonBean.ShopMainJsonBeanHeadConvert;
import com.welvozo.happy.activity.comn.gsonBean.ShopMainJsonBeanItemConvert;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.activity.store.index.ShopMainAdapter;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城首页
 */
public class ShopMainPager extends BaseFM implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Index 0 is the first page number, index 1 the page being requested, index 2 the page size;
     * each "index 1 equals index 0" check below decides between replacing the list and appending
     * to it.
     */
    private int[] pageInfo = {1, 1, 20}; // 0:首页页码,1:当前页码,2：每页显示数量
    View baseView;
    XSwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    private ShopMainAdapter adapter;
    /**
     * First User row of the local table, read once when the fragment is created; it can be null,
     * and then loadItem sends no userId.
     */
    private User user = new Select().from(User.class).executeSingle();
    public List<ShopMainJsonBean.ItemInfoListBean> listItem, listHead;
    private TextView barrage;
    private LinearLayout title;
    private ImageView goTop;

    /**
     * The value stored here is read back in loadHead and sent as class_id of query 3001.
     */
    public static ShopMainPager newInstance(int orderStatus) {
        ShopMainPager f = new ShopMainPager();
        Bundle args = new Bundle();
        args.putInt("orderStatus", orderStatus);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void onCreateBase() {
        baseView = setContentView(R.layout.fm_rv_shop_index);

        title = (LinearLayout) baseView.findViewById(R.id.title);

        baseView.findViewById(R.id.titleText).setOnClickListener(this);
        baseView.findViewById(R.id.title_left).setOnClickListener(this);
        baseView.findViewById(R.id.title_right).setOnClickListener(this);

        goTop = (ImageView) baseView.findViewById(R.id.goTop);
        goTop.setOnClickListener(this);

        barrage = (TextView) baseView.findViewById(R.id.barrage);

        swipeRefresh = (XSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) baseView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ShopMainItemDecoration(Util.dip2px(getContext(), 3)));
        // This listener drives the title bar's fade, the go-top button and the automatic
        // load-more.
        recyclerView.addOnScrollListener(new MyOnScrollListener());

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) barrage.getLayoutParams();
        // Puts the barrage at four fifths of width/2.25 from the top; for a 1080-pixel-wide window
        // that is 480 - 96 = 384 pixels.
        layoutParams.topMargin = (int) (AndroidUtil.getWindowWith()/2.25-AndroidUtil.getWindowWith()/2.25/5);
        barrage.setLayoutParams(layoutParams);

        // The requests start before the spinner is shown; loadView or closeLoadingAll turns the
        // spinner off when the answers come back.
        loadData(); // 加载数据
        // 自动刷新
        swipeRefresh.setProgressViewOffset(false, 0, 100);
        swipeRefresh.setRefreshing(true);
    }

    /**
     * 读本地缓存数据
     */
    public void loadLocalData() {
        // Reads the cached response row whose port is 1 and renders its item list; without such a
        // row nothing changes.
        BaseHttpCache baseHttpCache = new Select().from(BaseHttpCache.class).where("port = " + 1).executeSingle();
        if (baseHttpCache != null) {
            ShopMainJsonBean shopMainJsonBean = new Gson().fromJson(baseHttpCache.getResponseParams(), ShopMainJsonBean.class);
            loadView(shopMainJsonBean.itemInfoList);
        }
    }

    /**
     * 监听滚动：通过第一个可见项的top算出滑动距离，据此设置标题栏背景透明度；
     * 停止滚动且到达底部时自动加载更多
     */
    private class MyOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Kept between scroll events and recomputed on each event while the first item is visible.
         */
        private int alpha = 0; // 标题栏背景透明度

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();
            // 第一项已滚出时使用固定透明度250的背景色
            if (position > 0) {
                title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "3B89f5"));
            } else {
                View item = layoutManager.findViewByPosition(position); // 获取第一个可见项
                int scrollY = -item.getTop(); // 偏移量正好是滚动距离负数
                int threshold = item.getHeight(); // 滚动阈值
                // 向下拉时偏移量为负数，不处理
                if (scrollY >= 0) {
                    // The go-top button is shown only while the list is scrolled away from the
                    // very top.
                    if (scrollY==0) {
                        goTop.setVisibility(View.GONE);
                    } else {
                        goTop.setVisibility(View.VISIBLE);
                    }
                    // 滚动超过阈值alpha=255;
                    if (scrollY <= threshold) {
                        // Alpha grows linearly with the scroll distance: with a 400-pixel first
                        // item and scrollY 100, alpha = 100 * 255 / 400 = 63, which gives
                        // "#3f3B89f5".
                        alpha = (Math.min(scrollY, threshold) * 255 / threshold);
                    } else {
                        alpha = 255;
                    }
                    // 转换十六进制 字符串补全
                    // 低于0x10时十六进制只有一位，需补一个零
                    if (alpha < 16) {
                        // Color.parseColor needs all eight hex digits, so alpha 10, whose hex is
                        // "a", must become "#0a3B89f5".
                        title.setBackgroundColor(Color.parseColor("#0" + Integer.toHexString(alpha) + "3B89f5"));
                    } else if (alpha < 250) { // 防止突变
                        title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(alpha) + "3B89f5"));
                    } else {
                        title.setBackgroundColor(Color.parseColor("#" + Integer.toHexString(250) + "3B89f5"));
                    }
                }
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Triggers load-more when scrolling stops on the last item while the footer is
            // visible; it reuses the footer's click handler, so both routes share its guard
            // against double requests.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    isVisBottom(recyclerView) && adapter.getFooterView() != null &&
                    adapter.getFooterView().getVisibility() == View.VISIBLE) {
                adapter.getFooterView().performClick(); // 相当于主动点击一次脚布局
            }
        }
    }

    /**
     * True only when some item is laid out, the last visible position is the adapter's last one
     * (44 for 45 items) and the list is idle; the list must use a GridLayoutManager because of the
     * cast.
     */
    public static boolean isVisBottom(RecyclerView recyclerView) {
        // 注意orientation
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition(); // 最后一个可见项的位置
        int visibleItemCount = layoutManager.getChildCount(); // 可见项数量
        int totalItemCount = layoutManager.getItemCount(); // 总项数
        int state = recyclerView.getScrollState(); // 当前滚动状态
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1 && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * 初始化新数据
     *
     */
    public void loadData() {
        // Returns paging to the first page so that the answers replace the list, and clears both
        // flags so that the list is rebuilt only after the new head and item answers arrive.
        pageInfo[1] = pageInfo[0];
        headRequestFlag = false;
        itemRequestFlag = false;
        loadBarrageData();
        loadHead();
        loadItem();
    }

    public void loadBarrageData() {
        // Barrage failures are ignored; messages are stored only when result is "1", code is 1 and
        // the data array is non-empty.
        BaseHttp.getInstance().query(3059, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if ("1".equals(result.optString("result"))) {
                    JSONObject data = result.optJSONObject("data");
                    if (1 == data.optInt("code") && data.optJSONArray("data") != null && data.optJSONArray("data").length() > 0) {
                        initBarrage(data.optJSONArray("data"));
                    }
                }
            }
        });
    }

    /**
     * Set by the 3001 and 3062 callbacks on success and on failure, and cleared by loadData and
     * installLoadData.
     */
    boolean headRequestFlag = false, itemRequestFlag = false;


    public void loadHead() {
        // Reset before the request, so a failed or rejected head request still leaves an empty
        // list for installLoadData to merge.
        listHead = new ArrayList<>();
        JSONObject param = new JSONObject();
        try {
            param.put("class_id", getArguments().getInt("orderStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3001, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Set before any parsing, so an error answer still counts as arrived.
                headRequestFlag = true;
                if (result.optInt("result") > 0) {
                    ShopMainJsonBean shopMainJsonBean = new Gson().fromJson(result.toString(), ShopMainJsonBeanHeadConvert.class).toShopMainJsonBean();
                    if (shopMainJsonBean == null) return;
                    if ("1".equals(shopMainJsonBean.code)) {
                        // installLoadData is called in all three outcomes, so the goods can still
                        // render when the head request is rejected.
                        listHead = shopMainJsonBean.itemInfoList;
                        installLoadData();
                    } else {
                        alert(shopMainJsonBean.msg);
                        installLoadData();
                    }
                } else {
                    alert(result.optString("msg"));
                    installLoadData();
                }
            }

            @Override
            public void onFail() {
                headRequestFlag = true;
                // A failure stops the spinner and drops the footer without building the list; the
                // item answer can still build it, because this flag is now set.
                closeLoadingAll();
            }
        }.cache());
    }

    public void loadItem() {
        // Reset like listHead, so installLoadData never reuses the previous page's goods.
        listItem = new ArrayList<>();
        JSONObject param = new JSONObject();
        try {
            if (!Util.isEmpty(user)) {
                param.put("userId", user.getUserid());
            }
            param.put("page", pageInfo[1]);
            param.put("limit", pageInfo[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3062, param, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                itemRequestFlag = true;
                JSONArray array = null;
                if (1 == result.optInt("result")) {
                    JSONObject data = result.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        // Goods are looked for under data.recommendedGoods only when both result
                        // and code are 1.
                        array = data.optJSONArray("recommendedGoods");
                    }
                }
                // With no goods on a later page, the footer is removed because nothing more can
                // load; on the first page installLoadData still runs so that the head floors
                // appear alone.
                if (array == null) {
                    if (adapter != null && adapter.getFooterView() != null) {
                        if (pageInfo[0] != pageInfo[1]) adapter.removeFooterView();
                    }
                    if (pageInfo[0] == pageInfo[1]) installLoadData();
                    return;
                }
                if (result.optInt("result") > 0) {
                    // The whole response is converted through ShopMainJsonBeanItemConvert, not
                    // just the array found above.
                    ShopMainJsonBean shopMainJsonBean = new Gson().fromJson(result.toString(), ShopMainJsonBeanItemConvert.class).toShopMainJsonBean();
                    if (shopMainJsonBean == null) return;
                    if ("1".equals(shopMainJsonBean.code)) {
                        listItem = shopMainJsonBean.itemInfoList;
                        installLoadData();
                    } else {
                        alert(shopMainJsonBean.msg);
                    }
                } else {
                    alert(result.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                itemRequestFlag = true;
                closeLoadingAll();
            }
        }.cache());
    }

    public void installLoadData() {
        if (pageInfo[0] == pageInfo[1]) { // 当前页为首页
            // Merges head rows followed by item rows, for example 3 head floors and 20 goods into
            // 23 entries, then clears both flags so a late duplicate call does nothing.
            if (headRequestFlag && itemRequestFlag) { //  第一次加载数据
                headRequestFlag = false;
                itemRequestFlag = false;
                List<ShopMainJsonBean.ItemInfoListBean> list = new ArrayList<>();
                list.addAll(listHead);
                list.addAll(listItem);
                loadView(list);
            }
        } else {
            // Later pages depend only on the item request.
            if (itemRequestFlag) {
                itemRequestFlag = false;
                loadView(listItem);
            }
        }
    }

    public void loadView(List<ShopMainJsonBean.ItemInfoListBean> list) {
        // An empty list only stops the spinner and removes the footer, so the rows already shown
        // stay in place.
        if (list == null || list.size() <= 0) {
            closeLoadingAll();
            return;
        }
        if (pageInfo[0] == pageInfo[1]) {
            if (adapter == null) { // 加载数据
                adapter = new ShopMainAdapter(getActivity(), list);
                // A footer is added only for a full page: 20 goods with a page size of 20 keep a
                // footer for the next page, while 12 goods do not.
                if (listItem != null && listItem.size() > 0 && listItem.size() >= pageInfo[2]) {
                    adapter.setFooterView(createFooterView());
                } else {
                    adapter.removeFooterView();
                }
                recyclerView.setAdapter(adapter);
            } else { // 刷新数据
                if (listItem != null && listItem.size() > 0 && listItem.size() >= pageInfo[2]) {
                    adapter.setFooterView(createFooterView());
                } else {
                    adapter.removeFooterView();
                }
                adapter.setDatas(list);
            }
            swipeRefresh.setRefreshing(false);
        } else { // 加载更多
            // Load-more appends to the adapter's own list and re-arms the footer (clickable, state
            // 0) for the next page.
            adapter.getDatas().addAll(list);
            if (adapter.getFooterView() != null) {
                adapter.getFooterView().setClickable(true);
                ((XListViewFooter) adapter.getFooterView()).setState(0);
            }
            // A short page is the last one, so the footer is removed.
            if (list.size() < pageInfo[2]) {
                adapter.removeFooterView();
                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size() + 1, list.size());
            } else {
                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
            }
        }
    }

    /**
     * Used on failed requests and empty results.
     */
    public void closeLoadingAll() {
        swipeRefresh.setRefreshing(false);
        if (adapter != null && adapter.getFooterView() != null) adapter.removeFooterView();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    /**
     * 新建加载更多View
     *
     * @return XListViewFooter
     */
    public XListViewFooter createFooterView() {
        XListViewFooter footer = new XListViewFooter(getActivity());
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        footer.setState(0);
        footer.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        footer.setClickable(true);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click makes the footer unclickable and sets state 2 before requesting
                // the next page (for example page 1 to 2); loadView makes it clickable again when
                // the page arrives.
                if (adapter.getFooterView().isClickable()) { // 防止快速点击
                    v.setClickable(false);
                    ((XListViewFooter) v).setState(2);
                    pageInfo[1]++;
                    loadItem();
                }
            }
        });
        return footer;
    }


    public void initBarrage(JSONArray o) {
        if (o != null) {
            // The stored messages serve only to carry their isShow value over to the new entry
            // with the same orderId, so messages already played stay hidden.
            List<StoreMainBarrage> old = new Select().from(StoreMainBarrage.class).orderBy("num asc").execute();
            if (old != null && old.size() > 0) {

                for (int i = 0; i < o.length(); i++) {
                    for (int j = 0; j < old.size(); j++) {
                        if (old.get(j).getNid().equals(o.optJSONObject(i).optString("orderId"))) {
                            try {
                                o.optJSONObject(i).put("isShow", old.get(j).getIsShow());
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // 删除旧数据
                new Delete().from(StoreMainBarrage.class).execute();
            }
            // 保存 弹幕
            for (int i = 0; i < o.length(); i++) {
                JSONObject obj = o.optJSONObject(i);
                // When Util.isEmpty reports the isShow value as empty, it is stored as 0, which
                // startBarrage treats as not yet shown.
                if (Util.isEmpty(obj.optInt("isShow"))) {
                    try {
                        obj.put("isShow", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                new StoreMainBarrage().setMsg(obj.optString("msg")).setNum(obj.optString("num")).setNid(obj.optString("orderId")).setIsShow(obj.optInt("isShow")).save();
            }

        } else {
            // A null array clears all stored messages.
            new Delete().from(StoreMainBarrage.class).execute();
        }
        startBarrage();
    }

    public void startBarrage() {
        // Picks the unshown message with the lowest num.
        StoreMainBarrage obj = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
        if (obj != null) {
            // A chain starts only when no animation is attached to the barrage view, so calling
            // this during playback does not start a second chain.
            if (barrage.getAnimation() == null) {
                // Slides the view in from one own width to the left, over 1 second, after a
                // 10-second delay.
                TranslateAnimation mHiddenAction = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, -1,
                        Animation.ABSOLUTE, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, 0);
                mHiddenAction.setDuration(1000);
                mHiddenAction.setStartOffset(10000);

                final Animation endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.t_comn_tight_to_left);
                mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // After the slide-in, the exit animation plays and the lowest-num unshown
                        // row, which is the one just displayed, is marked shown.
                        barrage.startAnimation(endAnim);
                        new Update(StoreMainBarrage.class).set("isShow = 1").where("nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)").execute();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                endAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the exit ends, the next unshown message slides in after 5 seconds;
                        // when none remain, the barrage is hidden and its animation cleared, so a
                        // later startBarrage can run again.
                        StoreMainBarrage obj = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
                        if (obj == null) {
                            barrage.setVisibility(View.GONE);
                            barrage.clearAnimation();
                        } else {
                            barrage.setText(obj.getMsg());
                            mHiddenAction.setStartOffset(5000);
                            barrage.startAnimation(mHiddenAction);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                barrage.setText(obj.getMsg());
                barrage.setVisibility(View.VISIBLE);
                barrage.startAnimation(mHiddenAction);
            }
        }
    }

    @Override
    public boolean setTitleIsShow() {
        // The layout's own title bar, with its search text and left and right buttons, takes the
        // place of the base fragment's title.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Opens search, the session list or the sign-in route; goTop jumps to the first row.
        switch (v.getId()) {
            // 点击搜索商品
            case R.id.titleText:
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
                break;
            case R.id.title_left:
                ARouter.getInstance().build("/im/ImSessionUI").navigation();
                break;
            case R.id.title_right:
                ARouter.getInstance().build("/store/SinginRUI").navigation();
                break;
            case R.id.goTop:
                 recyclerView.scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * The host activity must be a MainUI because of the cast below; showGuide is called each time
     * the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainUI) getActivity()).showGuide();
    }
}

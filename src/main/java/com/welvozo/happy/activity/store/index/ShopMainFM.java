/*
 * Shows the shop home screen as a four-column grid fed by three requests: a list of short messages
 * saved to the local database and played one at a time as a sliding strip, a header block, and a
 * page of recommended goods. loadData resets paging to the first page and sends all three; the
 * header and goods callbacks each raise a flag, and installLoadData draws the first page only once
 * both flags are set, with header entries placed before goods. Later pages come from the list
 * footer, tapped or clicked in code when scrolling stops at the bottom, which raises the requested
 * page and appends its goods. A scroll listener fades in the title bar as the first row leaves the
 * screen and shows or hides the back-to-top button.
 */
package com.welvozo.happy.activity.store.index;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.telnevan.frame.util.StatusBarUtil;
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
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商店主页
 *
 */
public class ShopMainFM extends BaseFM implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
    View baseView;
    RecyclerView recyclerView;
    XSwipeRefreshLayout swipeRefresh;
    private LinearLayout title;
    //{首页页码, 当前请求页码, 每页数量}
    private int[] pageInfo = {1 , 1, 20};
    private ShopMainAdapter adapter;
    /**
     * The first stored User row, read once when the fragment object is built; loadItem adds its id
     * to the goods request only when Util.isEmpty(user) is false.
     */
    private User user = new Select().from(User.class).executeSingle();
    private TextView barrage;
    private ImageView goTop;

    @Override
    protected void onCreateBase() {
        // setContentView returns the inflated root, which every later findViewById call in this
        // method searches.
        baseView = setContentView(R.layout.fm_rv_shop_index);
        title = (LinearLayout) baseView.findViewById(R.id.title);
        // Puts a status-bar-sized view at index 0 of the title layout, so the title content sits
        // below the status bar and the scroll listener's tint covers both.
        title.addView(StatusBarUtil.createStatusBarView(getActivity(),0),0);

        //头部搜索
        baseView.findViewById(R.id.titleText).setOnClickListener(this);
        //消息中心
        baseView.findViewById(R.id.title_left).setOnClickListener(this);
        //签到中心
        baseView.findViewById(R.id.title_right).setOnClickListener(this);

        //返回顶部
        goTop = (ImageView) baseView.findViewById(R.id.goTop);
        goTop.setOnClickListener(this);

        //主页弹幕消息初始化
        barrage = (TextView) baseView.findViewById(R.id.barrage);


        //下拉加载
        swipeRefresh = (XSwipeRefreshLayout) baseView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.base_color);
        swipeRefresh.setOnRefreshListener(this);


        //初始化
        recyclerView  = (RecyclerView) baseView.findViewById(R.id.recyclerView);
        //分成4列，垂直方向
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        //分割线
        recyclerView.addItemDecoration(new ShopMainItemDecoration(Util.dip2px(getContext(),3)));
        //激活滑动事件
        recyclerView.addOnScrollListener(new MyOnScrollListener());


        //弹幕自适应banner底部
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)barrage.getLayoutParams();
        // Places the message strip a fifth of a width/2.25 block above that block's bottom; with a
        // 1080-pixel window, 1080 / 2.25 = 480 and 480 / 5 = 96, so the top margin is 384.
        layoutParams.topMargin = (int)(AndroidUtil.getWindowWith() / 2.25 - AndroidUtil.getWindowWith() / 2.25 / 5d);
        barrage.setLayoutParams(layoutParams);

        //加载数据
        loadData();


        //下拉效果
        swipeRefresh.setProgressViewOffset(false, 0, 100);
        // The spinner is turned on after loadData only sends its requests; it is turned off by a
        // first-page loadView or by closeLoadingAll.
        swipeRefresh.setRefreshing(true);
    }

    /**
    * 加载离线数据
    */
    public void loadLocalData(){
        // Reads one cached reply whose port column equals 1 and draws its items; loadView treats
        // them as the first page whenever pageInfo[0] equals pageInfo[1].
        BaseHttpCache baseHttpCache = new Select().from(BaseHttpCache.class).where("port = 1").executeSingle();
        if(baseHttpCache != null){
            Gson gson = new Gson();
            loadView(gson.fromJson(baseHttpCache.getResponseParams(), ShopMainJsonBean.class).itemInfoList);
        }
    }

    /**
    * 点击监听
    * @param v
    */
    @Override
    public void onClick(View v) {
        // Routes each title button and the back-to-top icon registered in onCreateBase; any other
        // id falls through with no action.
        switch (v.getId()){
            //签到中心
            case R.id.title_right:
                // ARouter resolves the screen from this path string, so the path must match the
                // one registered for the target.
                ARouter.getInstance().build("/store/SinginRUI").navigation();
                break;

            //消息中心
            case R.id.title_left:
                ARouter.getInstance().build("/im/ImSessionUI").navigation();
                break;

            //头部搜索
            case R.id.titleText:
                startActivity(new Intent(getActivity(), StoreSearchUI.class));
                break;

            //返回顶部
            case R.id.goTop:
                // Jumps to the top without a smooth scroll.
                recyclerView.scrollToPosition(0);
                break;
        }
    }

    /**
    * 下拉刷新
    */
    @Override
    public void onRefresh() {
        // A pull-to-refresh reload always restarts from the first page and replaces what the grid
        // shows.
        loadData();
    }


    /**
     * Each loadHead and loadItem call resets its list to empty, and a successful reply replaces
     * it; installLoadData joins both lists for the first page.
     */
    public List<ShopMainJsonBean.ItemInfoListBean> listHead;
    public List<ShopMainJsonBean.ItemInfoListBean> listItem;

    /**
     * 加载数据，从首页开始
     */
    public void loadData(){
        // Sets the current page back to the first page; the flags are cleared before the requests
        // go out because the callbacks set them, and installLoadData must wait for both fresh
        // replies.
        pageInfo[1] = pageInfo[0];
        headRequestFlag = false;
        itemRequestFlag = false;
        loadBarrageData();
        loadHead();
        loadItem();
    }

    /**
     * 加载广告弹幕
     */
    public void loadBarrageData(){
        // Only onSuccess is overridden here, and the strip is rebuilt only when the reply has
        // result "1", code 1 and a non-empty data array, so initBarrage's null branch is not
        // reached from this call.
        BaseHttp.getInstance().query(3059,null,new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                if("1".equals(json.optString("result"))){
                    JSONObject jsonObject = json.optJSONObject("data");
                    if (1 == jsonObject.optInt("code") && jsonObject.optJSONArray("data")!= null && jsonObject.optJSONArray("data").length() > 0) {
                        initBarrage(jsonObject.optJSONArray("data"));
                    }
                }
            }
        });
    }

    /**
     * Raised by the header and goods callbacks on any reply or failure; installLoadData clears
     * them again once it has drawn the first page.
     */
    boolean headRequestFlag = false;
    boolean itemRequestFlag = false;
    public void loadHead(){
        // Starting from an empty list means a refused header reply adds nothing when
        // installLoadData joins the lists.
        listHead = new ArrayList<>();

        BaseHttp.getInstance().query(3001, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // The flag is set for every reply, and a refused reply still goes on to
                // installLoadData, so the item half is drawn.
                headRequestFlag = true;
                if(json.optInt("result") > 0) {
                    Gson gson = new Gson();
                    // The header reply is parsed through its own converter into the shared bean
                    // shape that loadView takes.
                    ShopMainJsonBean jsonBean = gson.fromJson(json.toString(), ShopMainJsonBeanHeadConvert.class).toShopMainJsonBean();
                    //是否为空
                    if (jsonBean == null) {
                        return;
                    }
                    //获取成功 or 获取失败
                    if ("1".equals(jsonBean.code)) {
                        listHead = jsonBean.itemInfoList;
                        //加载数据
                        installLoadData();
                    } else {
                        alert(jsonBean.msg);
                        installLoadData();
                    }
                }else{
                    alert(json.optString("msg"));
                    installLoadData();
                }

            }

            @Override
            public void onFail() {
                headRequestFlag = true;
                // A failed header request stops the spinner and removes the footer instead of
                // drawing.
                closeLoadingAll();
            }
        }.cache());
    }

    public void loadItem(){
        listItem = new ArrayList<>();

        JSONObject jsonObject = new JSONObject();
        try {
            // Request body: optional userId, page taken from pageInfo[1] and limit from
            // pageInfo[2], which is 20.
            if(!Util.isEmpty(user)){
                jsonObject.put("userId",user.getUserid());
            }
            jsonObject.put("page",pageInfo[1]);
            jsonObject.put("limit",pageInfo[2]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3062, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Set before any check, so installLoadData counts this reply as returned whatever
                // it holds.
                itemRequestFlag = true;
                JSONArray recommendedGoods = null;
                if( 1 == json.optInt("result")){
                    JSONObject jsonObject =  json.optJSONObject("data");
                    if (1 == jsonObject.optInt("code")) {
                        // recommendedGoods stays null unless both result and code equal 1 and the
                        // array is present.
                        recommendedGoods = jsonObject.optJSONArray("recommendedGoods");
                    }
                }

                //没有数据，没消息了
                if(recommendedGoods == null){
                    //翻页时移除加载更多
                    if(adapter!= null && adapter.getFooterView()!= null && pageInfo[0] != pageInfo[1]){
                        adapter.removeFooterView();
                    }
                    // On the first page installLoadData still runs, so the header can be drawn
                    // with an empty goods list.
                    if(pageInfo[0] == pageInfo[1]){
                        installLoadData();
                    }
                    return;
                }

                if(json.optInt("result") > 0) {
                    Gson gson = new Gson();
                    // The whole reply is parsed through the goods converter into the same bean
                    // shape as the header.
                    ShopMainJsonBean jsonBean = gson.fromJson(json.toString(), ShopMainJsonBeanItemConvert.class).toShopMainJsonBean();
                    //是否为空
                    if (jsonBean == null) {
                        return;
                    }
                    //获取成功 or 获取失败
                    if ("1".equals(jsonBean.code)) {
                        // A successful reply replaces listItem before installLoadData reads it.
                        listItem = jsonBean.itemInfoList;
                        //加载数据
                        installLoadData();
                    } else {
                        alert(jsonBean.msg);
                    }
                }else{
                    alert(json.optString("msg"));
                }
            }

            @Override
            public void onFail() {
                itemRequestFlag = true;
                // A failed goods request stops the spinner and drops the footer.
                closeLoadingAll();
            }
        }.cache());
    }


    //加载数据，首页需等待头部和商品两个请求都返回
    public void installLoadData(){
        // First page: whichever reply arrives first finds only one flag set and draws nothing; for
        // example, the header arrives and sets headRequestFlag, then the goods arrive, both flags
        // are true and head plus goods are drawn together.
        if(pageInfo[0] == pageInfo[1]){
            if(headRequestFlag && itemRequestFlag){
                // Clearing both flags stops any later call from drawing the same page twice.
                headRequestFlag = false;
                itemRequestFlag = false;
                List<ShopMainJsonBean.ItemInfoListBean> list = new ArrayList<>();
                list.addAll(listHead);
                list.addAll(listItem);
                loadView(list);
            }
        }else{
            // Later pages send only the goods request, so its flag alone triggers the append.
            if(itemRequestFlag){
                itemRequestFlag = false;
                loadView(listItem);
            }
        }
    }

    /**
     * 加载当前信息
     * @param list
     */
    public void loadView(List<ShopMainJsonBean.ItemInfoListBean> list){
        // An empty or null list draws nothing, keeps whatever the grid already holds, and stops
        // the loading indicators.
        if(list == null || list.size() <=0){
            closeLoadingAll();
            return;
        }

        //第一页直接覆盖
        if(pageInfo[0] == pageInfo[1]){
            //是否已经加载adapter
            if(adapter == null){
                // The adapter is built once; later first-page loads go through setDatas on the
                // same instance.
                adapter = new ShopMainAdapter(getActivity(), list);

                // The footer is added only when the goods page came back full; with a limit of 20,
                // 20 goods add a footer and 12 remove it.
                if(listItem!=null && listItem.size() > 0 && listItem.size() >= pageInfo[2]){
                    adapter.setFooterView(createFooterView());
                }else{
                    adapter.removeFooterView();
                }

                recyclerView.setAdapter(adapter);
            }else{
                //加载更多按钮
                if(listItem!=null && listItem.size() > 0 && listItem.size() >= pageInfo[2]){
                    adapter.setFooterView(createFooterView());
                }else{
                    adapter.removeFooterView();
                }

                adapter.setDatas(list);
            }
            //下拉刷新关闭
            swipeRefresh.setRefreshing(false);
        }
        //不是第一页 就追加
        else{

            // Appends straight into the adapter's own list, so the insert notifications below must
            // follow it.
            adapter.getDatas().addAll(list);


            if(adapter.getFooterView() != null){
                // Re-enables the footer that its click handler disabled, letting the next page be
                // requested.
                adapter.getFooterView().setClickable(true);
                //0: 普通状态
                ((XListViewFooter)adapter.getFooterView()).setState(0);
            }

            //数量小于默认数量除去footer，否则正常加载
            if(list.size() < pageInfo[2]){
                // A page shorter than pageInfo[2] is taken as the last one, so the footer goes
                // away and no further page is asked for.
                adapter.removeFooterView();
                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size() + 1, list.size());
            }else{
                adapter.notifyItemRangeInserted(adapter.getItemCount() - list.size(), list.size());
            }
        }
    }
    //关闭所有
    public void closeLoadingAll(){
        // Paging goes only through the footer, so removing it here also ends further page loads
        // until a first-page reload adds it back.
        swipeRefresh.setRefreshing(false);
        if(adapter != null && adapter.getFooterView() != null){
            adapter.removeFooterView();
        }
    }



    /**
    * 创建加载更多的footer
    * @return footer
    */
    public XListViewFooter createFooterView(){
        XListViewFooter view =  new XListViewFooter(getActivity());
        // RecyclerView layout params stretch the footer across the full row width.
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        //0: 普通状态
        view.setState(0);
        view.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.white));
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickable flag blocks a second request while one is in flight: a tap
                // disables it here, and a later-page loadView enables it again.
                if(adapter.getFooterView().isClickable()){
                    v.setClickable(false);
                    //2: 加载中
                    ((XListViewFooter)v).setState(2);
                    // The page number is raised before loadItem because loadItem reads pageInfo[1]
                    // into its request body.
                    pageInfo[1] ++;
                    loadItem();
                }
            }
        });

        return view;
    }

    /**
    * 初始化当前主页弹幕简易消息
    * @param msgArray
    */
    public void  initBarrage(JSONArray msgArray){
        if(msgArray != null){
            // Stored messages are read in ascending num order before the table is replaced.
            List<StoreMainBarrage> messages = new Select().from(StoreMainBarrage.class).orderBy("num asc").execute();

            //按orderId保留已有的isShow状态，再整体替换
            if(messages != null && messages.size() > 0){
                // For each incoming message, the first stored row whose nid equals its orderId
                // passes on its isShow value, so messages already played keep that state after a
                // reload.
                for(int i = 0 ; i < msgArray.length() ;i++){
                    for(int j = 0 ; j < messages.size() ; j++){
                        //修改isShow
                        if(messages.get(j).getNid().equals((msgArray.optJSONObject(i)).optString("orderId"))){
                            try {
                                msgArray.optJSONObject(i).put("isShow",messages.get(j).getIsShow());
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // All old rows are deleted only after their isShow values have been copied into
                // the incoming array.
                new Delete().from(StoreMainBarrage.class).execute();
            }

            for(int i = 0 ; i < msgArray.length() ;i++){
                JSONObject jsonObject = msgArray.optJSONObject(i);
                //确定isShow
                if(Util.isEmpty(jsonObject.optInt("isShow"))){
                    try {
                        jsonObject.put("isShow",0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                //保存到本地数据库
                new StoreMainBarrage().setMsg(jsonObject.optString("msg")).setNum(jsonObject.optString("num")).setNid(jsonObject.optString("orderId"))
                        .setIsShow(jsonObject.optInt("isShow")).save();

            }
        }else{
            //清空所有消息
            new Delete().from(StoreMainBarrage.class).execute();
        }
        //开始barrage
        startBarrage();
    }
    /**
     * 开始播放广告弹幕
     */
    public void  startBarrage(){
        // Picks the unplayed message with the lowest num.
        StoreMainBarrage storeMainBarrage = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();

        if(storeMainBarrage != null){
            //已有动画在播放
            if(barrage.getAnimation()!= null){
                return;
            }


            // Slides the strip in from one own-width to the left to its laid-out place.
            final TranslateAnimation startAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,-1.0f,
                    TranslateAnimation.ABSOLUTE,0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF,0.0f,
                    TranslateAnimation.ABSOLUTE,0.0f);
            startAnim.setDuration(1000);
            // The first message waits 10 seconds before sliding in, then slides for 1 second.
            startAnim.setStartOffset(10000);

            final Animation endAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.t_comn_tight_to_left);

            //startAnim
            startAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //startAnim -> endAnim
                    barrage.startAnimation(endAnim);
                    // Marks as played the lowest-num unplayed row, the same query that picked the
                    // shown text, so the next lookup moves on to the following message.
                    new Update(StoreMainBarrage.class).set("isShow = 1").where("nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)").execute();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            //endAnim
            endAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //下一个
                    StoreMainBarrage storeMainBarrage = new Select().from(StoreMainBarrage.class).where("isShow=0").orderBy("num asc").executeSingle();
                    if(storeMainBarrage == null){
                        barrage.setVisibility(View.GONE);
                        // Clearing the animation lets a later startBarrage pass its getAnimation
                        // check and start a new chain.
                        barrage.clearAnimation();
                    }else{
                        barrage.setText(storeMainBarrage.getMsg());
                        // Later messages in the chain wait 5 seconds; a new chain from
                        // startBarrage builds a fresh animation with the 10-second delay again.
                        startAnim.setStartOffset(5000);
                        barrage.startAnimation(startAnim);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            barrage.setText(storeMainBarrage.getMsg());
            barrage.setVisibility(View.VISIBLE);
            barrage.startAnimation(startAnim);
        }
    }

    //激活滑动事件
    private class MyOnScrollListener extends RecyclerView.OnScrollListener{
        /**
         * Last computed title alpha, from 0 to 255, kept between scroll events.
         */
        private int alpha = 0;
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The cast holds because onCreateBase installs a GridLayoutManager.
            GridLayoutManager linearLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();

            //获取第一个可见view的位置
            int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();


            if(firstItemPosition > 0){
                // Once the first row has left the screen, the alpha is fixed at 250, which
                // Integer.toHexString writes as "fa".
                title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString (250)+"3B89f5"));
            }else{
                // offsetY is how far the first row has scrolled above the top edge; zero hides the
                // back-to-top button.
                View firstVisibleChildView = linearLayoutManager.findViewByPosition(firstItemPosition);
                int height = firstVisibleChildView.getHeight();
                //被隐藏的高度
                int offsetY = - firstVisibleChildView.getTop();
                if(offsetY >= 0){
                    if(offsetY==0){
                        goTop.setVisibility(View.GONE);
                    }else{
                        goTop.setVisibility(View.VISIBLE);
                    }
                    if(offsetY <= height){
                        // Integer math scales the offset to 0–255; with a height of 400 and
                        // offsetY 100, 100 * 255 / 400 = 63, written "3f".
                        alpha = offsetY * 255 / height;
                    }else{
                        alpha = 255;
                    }

                    // Below 16 toHexString gives one digit, so a leading 0 keeps the eight digits
                    // parseColor needs; alpha 9 becomes "09".
                    if(alpha < 16){
                        title.setBackgroundColor(Color.parseColor("#0"+Integer.toHexString (alpha)+"3B89f5"));
                    }else if(alpha < 250){
                        title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString (alpha)+"3B89f5"));
                    }else{
                        // Alpha is capped at 250, the same value used once the first row is gone.
                        title.setBackgroundColor(Color.parseColor("#"+Integer.toHexString (250)+"3B89f5"));
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            //不滚动且到达底部时自动加载更多
            if(newState == RecyclerView.SCROLL_STATE_IDLE){
                // Scroll-triggered paging clicks the visible footer, so it passes through the same
                // clickable guard as a tap.
                if(isVisBottom(recyclerView)){
                    if(adapter.getFooterView() != null && adapter.getFooterView().getVisibility() == View.VISIBLE) {
                        adapter.getFooterView().performClick();
                    }
                }

            }
        }
    }

    /**
     *
     * 布局向下运动停止，仅针对最底部item,需要注意header或者footer变化大小，分页设置问题
     *
     */
    public static boolean isVisBottom(RecyclerView recyclerView){
        // True only when some child is laid out, the last visible position is the final adapter
        // position (the footer when present) and scrolling has stopped; with 41 items the last
        // visible position must be 40.
        GridLayoutManager linearLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
        //获取最后一个可见的itemposition
        int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int childCount = linearLayoutManager.getChildCount();
        int itemCount = linearLayoutManager.getItemCount();

        //通过recyclerview触摸状态来判断
        int state = recyclerView.getScrollState();

        return (childCount>0
                && lastItemPosition == (itemCount-1)
                && state == recyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public boolean setTitleIsShow() {
        // Returns false to BaseFM; this fragment lays out its own title bar in R.id.title.
        return false;
    }

    @Override
    public void onStart() {
        // The cast assumes the hosting activity is MainUI and asks it to show its guide each time
        // the fragment starts.
        super.onStart();
        ((MainUI) getActivity()).showGuide();
    }
}

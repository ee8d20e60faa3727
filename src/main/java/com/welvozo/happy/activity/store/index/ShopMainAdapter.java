/*
 * Builds the shop home feed as a RecyclerView with many row types. Each ItemInfoListBean's
 * itemType string picks a view type code in setItemChildViewType, the layouts map turns that code
 * into a layout, and bindData passes the item to the matching bind method. Each bind method fills
 * its views from fixed slots of itemContentList. Every tap listener set up in this file ends in
 * onBindClickContext, which turns a numeric clickType and a clickUrl into a screen launch or a
 * router navigation. The spike header binder keeps the timer, spikeItem and spikeEndTime fields
 * across binds so that only one countdown runs at a time, and the icon list splits its entries
 * into GridView pages through the inner AV1Adapter and sGridViewAdapter.
 */
package com.welvozo.happy.activity.store.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xrecyclerview.BaseRecyclerAdapter;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.telnevan.frame.widget.xviewpager.DecoratorViewPager;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.gsonBean.ShopMainJsonBean;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.index.aspect_ratio_layout.SpikeContentAdapter;
import com.welvozo.happy.activity.store.index.autoscrollviewpager.BGABanner;
import com.welvozo.happy.activity.store.index.imageview.ExpandImageView;
import com.welvozo.happy.activity.store.index.view_switcher.UpDownViewSwitcher;
import com.welvozo.happy.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xwebview.XWebViewAppActivity;
import com.welvozo.login.LoginUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商城首页适配器（RecyclerView实现）
 */
public class ShopMainAdapter extends BaseRecyclerAdapter<ShopMainJsonBean.ItemInfoListBean> {

    /**
     * Maps each view type code to its layout resource. It is filled once in the constructor and
     * read by getItemLayoutId, so every code that setItemChildViewType can return must have an
     * entry here.
     */
    private SparseArray<Integer> layouts;
    /**
     * Activity used to start screens in onBindClickContext, to inflate the icon-list pages and to
     * convert dp to pixels for the shop item image.
     */
    protected Activity mActivity;
    /**
     * The countdown for the spike header. bindJDSpikeHeaderData cancels it before starting a
     * replacement, so this adapter never runs two of these timers at once.
     */
    private CountDownTimer timer;
    /**
     * The header item whose deadline is held in spikeEndTime. It is compared by reference: binding
     * the same object again keeps the deadline, and a different object resets it.
     */
    private ShopMainJsonBean.ItemInfoListBean spikeItem;
    /**
     * Spike deadline in milliseconds on the SystemClock.elapsedRealtime clock, which counts from
     * boot and does not follow wall-clock changes, so changing the device time does not shift the
     * countdown.
     */
    private long spikeEndTime;
    /**
     * The first stored User row, read with ActiveAndroid once when the adapter is created. Case 3
     * of onBindClickContext takes the username from it, so that value reflects the database at
     * construction time.
     */
    private User user = new Select().from(User.class).executeSingle();


    /**
     * Stores the activity and registers a layout for every view type code. The codes are
     * hexadecimal literals, so 0xFF10 (65296) is not one more than 0xFF09 (65289); they only need
     * to be distinct from each other and from the fallback code 2.
     */
    public ShopMainAdapter(Activity activity, List<ShopMainJsonBean.ItemInfoListBean> datas) {
        super(activity, datas);
        mActivity = activity;

        // layouts has no field initializer, so it is created here before the first put.
        if (layouts == null) {
            layouts = new SparseArray<>();
        }

        // Keys are the codes returned by setItemChildViewType, and the trailing comments name the
        // itemType each code stands for. A new module needs an entry here, a branch in
        // setItemChildViewType and a branch in bindData.
        layouts.put(0xFF01, R.layout.homerecycle_item_top_banner);//topBanner
        layouts.put(0xFF02, R.layout.homerecycle_item_icon_list);//iconList
        layouts.put(0xFF03, R.layout.homerecycle_item_new_user);//newUser
        layouts.put(0xFF04, R.layout.homerecycle_item_jd_bulletin);//jdBulletin
        layouts.put(0xFF05, R.layout.homerecycle_item_spike_header);//jdSpikeHeader
        layouts.put(0xFF06, R.layout.homerecycle_item_spike_content);//jdSpikeContent
        layouts.put(0xFF07, R.layout.homerecycle_item_show_event_3);//showEvent
        layouts.put(0xFF08, R.layout.homerecycle_item_find_good_stuff);//findGoodStuff
        layouts.put(0xFF09, R.layout.homerecycle_item_type_211);//type_211
        layouts.put(0xFF10, R.layout.homerecycle_item_type_title);//type_Title
        layouts.put(0xFF11, R.layout.homerecycle_item_type_22);//type_22
        layouts.put(0xFF12, R.layout.homerecycle_item_type_1111);//type_1111
        layouts.put(0xFF13, R.layout.homerecycle_item_middle_banner);//type_middleBanner
        layouts.put(0xFF14, R.layout.homerecycle_item_show_event_1);//showEventFillUp
        layouts.put(0xFF15, R.layout.homerecycle_item_type_find_good_shop);//findGoodShop
        layouts.put(0xFF16, R.layout.homerecycle_item_type_perferred_list);//preferredList
        layouts.put(0xFF17, R.layout.homerecycle_item_type_live);//live
        layouts.put(0xFF18, R.layout.homerecycle_item_type_recommented_ware);//recommended_ware
        layouts.put(0xFF20, R.layout.homerecycle_item_new_user_reduce);//newUserReduce
        layouts.put(0xFF23, R.layout.homerecycle_item_head);//type_head
        // shopItem and the fallback code 2 share item_rv_store_main but get different span sizes
        // in onAttachedToRecyclerView: 2 spans for shopItem and 1 for the fallback.
        layouts.put(0xFF19, R.layout.item_rv_store_main);//shopItem
        layouts.put(0xFF22, R.layout.homerecycle_item_photo);//photo
        layouts.put(2, R.layout.item_rv_store_main);
    }

    /**
     * Turns the item's itemType into a view type code by exact, case-sensitive string comparison.
     * equals is called on the literal, so a null itemType does not throw and falls through to the
     * fallback code.
     */
    @Override
    public int setItemChildViewType(int position) {
        String module = this.getDatas().get(position).itemType;
        if ("topBanner".equals(module)) {//顶部（广告）轮播图
            return 0xFF01;
        } else if ("iconList".equals(module)) {//图标列表
            return 0xFF02;
        } else if ("newUser".equals(module)) {//玩转特权
            return 0xFF03;
        } else if ("newUserReduce".equals(module)) {//新人专享
            return 0xFF20;
        } else if ("jdBulletin".equals(module)) {//news广告轮播
            return 0xFF04;
        } else if ("jdSpikeHeader".equals(module)) {//终极秒杀头部
            return 0xFF05;
        } else if ("jdSpikeContent".equals(module)) {//终极秒杀内容
            return 0xFF06;
        } else if ("showEvent".equals(module)) {//广告展示（三个展示图）
            return 0xFF07;
        } else if ("findGoodStuff".equals(module)) {//入驻或找货源
            return 0xFF08;
        } else if ("type_211".equals(module)) {//登录后模板(2+1+1)
            return 0xFF09;
        } else if ("type_Title".equals(module)) {//模块头部Title
            return 0xFF10;
        } else if ("type_22".equals(module)) {//登录后模板(2+2)
            return 0xFF11;
        } else if ("type_1111".equals(module)) {//登录后模板(1+1+1+1)
            return 0xFF12;
        } else if ("type_middleBanner".equals(module)) {//登录后模板(中部广告轮播)
            return 0xFF13;
        } else if ("showEventFillUp".equals(module)) {//广告展示（单个展示图）
            return 0xFF14;
        } else if ("findGoodShop".equals(module)) {//找好店铺
            return 0xFF15;
        } else if ("preferredList".equals(module)) {//优选推荐
            return 0xFF16;
        } else if ("live".equals(module)) {//热门直播
            return 0xFF17;
        } else if ("recommended_ware".equals(module)) {//周边推荐
            return 0xFF18;
        } else if ("shopItem".equals(module)) {//单个商品展示
            return 0xFF19;
        }else if ("photo".equals(module)) {//图片
            return 0xFF22;
        }else if ("type_head".equals(module)) {//图片+标题
            return 0xFF23;
        }
        // Any unlisted itemType, for example "banner", gets code 2 and so the item_rv_store_main
        // layout. bindData has no branch for such an item, so its view is inflated but not filled
        // here.
        return 2;
    }

    /**
     * Resolves the layout for a code from setItemChildViewType. layouts.get returns null for an
     * unregistered code, and unboxing that to int would throw, so each returned code must be
     * registered in the constructor.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        return layouts.get(viewType);
    }


    /**
     * Dispatches on itemType using the same strings as setItemChildViewType, so each binder
     * receives a view inflated from the layout it expects. The branch order differs from the type
     * chain (newUserReduce, photo and type_head come last), but every test is an exact match, so
     * order does not change which binder runs.
     */
    @Override
    public void bindData(RecyclerViewHolder holder, int position, ShopMainJsonBean.ItemInfoListBean item) {
        if ("topBanner".equals(item.itemType)) {//顶部（广告）轮播图
            bindTopBannerData(holder, item, position);
        } else if ("iconList".equals(item.itemType)) {//图标列表
            bindIconListData(holder, item, position);
        } else if ("newUser".equals(item.itemType)) {//玩转特权
            bindNewUserData(holder, item, position);
        } else if ("jdBulletin".equals(item.itemType)) {//news广告轮播
            bindJDBulletinData(holder, item, position);
        } else if ("jdSpikeHeader".equals(item.itemType)) {//终极秒杀头部
            bindJDSpikeHeaderData(holder, item, position);
        } else if ("jdSpikeContent".equals(item.itemType)) {//终极秒杀内容
            bindJDSpikeContentData(holder, item, position);
        } else if ("showEvent".equals(item.itemType)) {//广告展示（三个展示图）
            bindShowEventData(holder, item, position);
        } else if ("findGoodStuff".equals(item.itemType)) {//入驻或找货源
            bindFindGoodStuffData(holder, item, position);
        } else if ("type_211".equals(item.itemType)) {//登录后模板2+1+1
            bindType211Data(holder, item, position);
        } else if ("type_22".equals(item.itemType)) {//登录后模板(2+2)
            bindType22Data(holder, item, position);
        } else if ("type_Title".equals(item.itemType)) {//模块头部Title
            bindTypeTitleData(holder, item, position);
        } else if ("type_1111".equals(item.itemType)) {//登录后模板(1+1+1+1)
            bindType1111Data(holder, item, position);
        } else if ("type_middleBanner".equals(item.itemType)) {//登录后模板(中部广告轮播)
            bindTypeMiddleBannerData(holder, item, position);
        } else if ("showEventFillUp".equals(item.itemType)) {//广告展示（单个展示图）
            bindShowEventFillUpData(holder, item, position);
        } else if ("findGoodShop".equals(item.itemType)) {//找好店铺
            bindFindGoodShopData(holder, item, position);
        } else if ("preferredList".equals(item.itemType)) {//优选推荐
            bindPreferredListData(holder, item, position);
        } else if ("live".equals(item.itemType)) {//热门直播
            bindLiveData(holder, item, position);
        } else if ("recommended_ware".equals(item.itemType)) {//周边推荐
            bindRecommendedWareData(holder, item, position);
        } else if ("shopItem".equals(item.itemType)) {//单个商品展示
            bindShopItemData(holder, item, position);
        } else if ("newUserReduce".equals(item.itemType)) {
            bindNewUserReduceData(holder, item, position);
        }else if ("photo".equals(item.itemType)) {
            bindPhoto(holder, item, position);
        }else if ("type_head".equals(item.itemType)) {
            bindHead(holder, item, position);
        }
    }



    /**
     * Sets grid item widths once the list is attached. The lookup is installed only if the
     * RecyclerView already has a GridLayoutManager at attach time; with any other manager nothing
     * is changed.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // recommended_ware (0xFF18) and shopItem (0xFF19) take 2 spans, the fallback
                    // code 2 takes 1, and every other type takes the full span count. With a span
                    // count of 4, a shopItem fills half a row, a fallback item a quarter, and a
                    // banner the whole row.
                    return (getItemViewType(position) == 0xFF18 || getItemViewType(position) == 0xFF19) ? 2 :
                            (getItemViewType(position) == 2 ? 1 : gridManager.getSpanCount());
                }
            });
        }
    }

    /**
     * 顶部（广告）轮播图
     */
    private void bindTopBannerData(RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        //广告轮播
        BGABanner topBanner = (BGABanner) holder.getView(R.id.banner);
        // The click delegate and the page filler are set before setData supplies the pages, each
        // page inflated from homerecycle_top_banner_content. A tap at page position is looked up
        // in item.itemContentList, not in the model argument; the two match because that same list
        // is passed to setData below.
        topBanner.setDelegate(new BGABanner.Delegate<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                onBindClickContext(item.itemContentList.get(position).clickType, item.itemContentList.get(position).clickUrl, item.itemContentList.get(position).itemTitle);
            }
        });
        // Fills each page by loading model.imageUrl into the SimpleDraweeView found by id in that
        // page's inflated layout.
        topBanner.setAdapter(new BGABanner.Adapter<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                ((SimpleDraweeView) itemView.findViewById(R.id.sdv_item_fresco_content)).setImageURI(Uri.parse(model.imageUrl));
            }
        });
        //传递数据
        topBanner.setData(R.layout.homerecycle_top_banner_content, item.itemContentList, null);
    }

    /**
     * 周边推荐
     */
    private void bindRecommendedWareData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) holder.getView(R.id.recommended_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        // Uses only the first content entry, so the list needs at least one entry: imageUrl as the
        // picture, itemTitle as the title and itemSubTitle as the price text. This module sets no
        // click listener.
        holder.setText(R.id.recommended_title, item.itemContentList.get(0).itemTitle);
        holder.setText(R.id.recommended_price, item.itemContentList.get(0).itemSubTitle);
    }

    /**
     * 热门直播
     */
    private void bindLiveData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) holder.getView(R.id.type_live_item_one_img1)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type_live_item_two_img1)).setImageURI(item.itemContentList.get(1).imageUrl);
        //角标
        ((ExpandImageView) holder.getView(R.id.live_icon)).setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        ((ExpandImageView) holder.getView(R.id.live_icon1)).setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        //标题
        holder.setText(R.id.type_live_item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs at least two content entries. Entry 0 fills the item_one half and entry 1 the
        // item_two half, and each entry's itemBackgroundImageUrl is loaded as that half's corner
        // icon.
        holder.setText(R.id.type_live_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type_live_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type_live_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        // Each half gets its own listener built from the clickType, clickUrl and title captured at
        // bind time. The new listener replaces any listener a recycled view still carries.
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
    }

    /**
     * 优选推荐
     */
    private void bindPreferredListData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //主图
        ((ExpandImageView) holder.getView(R.id.type_preferred_list_item_two_img1)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type_preferred_list_item_two_img2)).setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        ((ExpandImageView) holder.getView(R.id.type_preferred_list_item_one_img1)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type_preferred_list_item_one_img2)).setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        //标题
        holder.setText(R.id.type_preferred_list_item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs two entries. For each card, imageUrl is the main image and itemBackgroundImageUrl
        // a second image in the same card. Only titles are shown; subtitles are not bound in this
        // module.
        holder.setText(R.id.type_preferred_list_item_two_title, item.itemContentList.get(1).itemTitle);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
    }

    /**
     * 找好店铺
     */
    private void bindFindGoodShopData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //主图
        ((ExpandImageView) holder.getView(R.id.type_find_good_shop_item_two_img1)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type_find_good_shop_item_two_img2)).setImageURI(item.itemContentList.get(1).itemBackgroundImageUrl);
        ((ExpandImageView) holder.getView(R.id.type_find_good_shop_item_one_img1)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type_find_good_shop_item_one_img2)).setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        //标题
        holder.setText(R.id.type_find_good_shop_item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs two entries. itemRecommendedLanguage is shown here as plain text in the shop-name
        // field, while setRecommendedLanguage treats the same field as an image address for the
        // other templates.
        holder.setText(R.id.type_find_good_shop_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type_find_good_shop_item_one_shop_name, item.itemContentList.get(0).itemRecommendedLanguage);
        holder.setText(R.id.type_find_good_shop_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type_find_good_shop_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.type_find_good_shop_item_two_shop_name, item.itemContentList.get(1).itemRecommendedLanguage);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
    }

    /**
     * 广告展示（单个展示图）
     */
    private void bindShowEventFillUpData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) holder.getView(R.id.show_event_fill_up)).setImageURI(item.itemContentList.get(0).imageUrl);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.show_event_fill_up));
    }

    /**
     * 中部广告
     */
    private void bindTypeMiddleBannerData(RecyclerViewHolder holder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Same wiring as the top banner, but on middle_banner with the middle-banner page layout
        // and image view. Taps again index item.itemContentList by page position, which is the
        // list given to setData.
        BGABanner topBanner = (BGABanner) holder.getView(R.id.middle_banner);
        topBanner.setDelegate(new BGABanner.Delegate<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                onBindClickContext(item.itemContentList.get(position).clickType, item.itemContentList.get(position).clickUrl, item.itemContentList.get(position).itemTitle);
            }
        });
        //画布填充
        topBanner.setAdapter(new BGABanner.Adapter<View, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, ShopMainJsonBean.ItemInfoListBean.ItemContentListBean model, int position) {
                ((SimpleDraweeView) itemView.findViewById(R.id.type_item_middle_banner_content)).setImageURI(Uri.parse(model.imageUrl));
            }
        });
        //传递数据
        topBanner.setData(R.layout.homerecycle_middle_banner_content, item.itemContentList, null);
    }

    /**
     * 登录后模板(1+1+1+1)
     */
    private void bindType1111Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //图
        ((ExpandImageView) holder.getView(R.id.type1111_item_one_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type1111_item_two_img)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type1111_item_three_img)).setImageURI(item.itemContentList.get(2).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type1111_item_four_img)).setImageURI(item.itemContentList.get(3).imageUrl);
        //标题
        holder.setText(R.id.type1111_item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs four entries, one per quarter card. Titles, subtitles, their colours, corner
        // images and click targets all come from the entry with the same index, so card one always
        // shows entry 0 and card four shows entry 3.
        holder.setText(R.id.type1111_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type1111_item_three_title, item.itemContentList.get(2).itemTitle);
        holder.setText(R.id.type1111_item_four_title, item.itemContentList.get(3).itemTitle);
        //副标题
        holder.setText(R.id.type1111_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.type1111_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.type1111_item_three_sub_title, item.itemContentList.get(2).itemSubTitle);
        holder.setText(R.id.type1111_item_four_sub_title, item.itemContentList.get(3).itemSubTitle);
        //标题颜色
        holder.setTextColor(R.id.type1111_item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_three_title, item.itemContentList.get(2).itemTitleColor);
        holder.setTextColor(R.id.type1111_item_four_title, item.itemContentList.get(3).itemTitleColor);
        //副标题颜色
        holder.setTextColor(R.id.type1111_item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_three_sub_title, item.itemContentList.get(2).itemSubTitleColor);
        holder.setTextColor(R.id.type1111_item_four_sub_title, item.itemContentList.get(3).itemSubTitleColor);
        //推荐语
        setRecommendedLanguage(holder, item, R.id.type1111_item_one_subscript, 0);
        // Each corner image is hidden when its entry has no itemRecommendedLanguage and shown
        // otherwise. Both cases are handled, so a recycled card never keeps the previous card's
        // badge.
        setRecommendedLanguage(holder, item, R.id.type1111_item_two_subscript, 1);
        setRecommendedLanguage(holder, item, R.id.type1111_item_three_subscript, 2);
        setRecommendedLanguage(holder, item, R.id.type1111_item_four_subscript, 3);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, item.itemContentList.get(2).itemTitle, holder.getView(R.id.item_three));
        onBindClick(item.itemContentList.get(3).clickType, item.itemContentList.get(3).clickUrl, item.itemContentList.get(3).itemTitle, holder.getView(R.id.item_four));
    }

    /**
     * 登录后模板(2+2)
     */
    private void bindType22Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //图
        ((ExpandImageView) holder.getView(R.id.type22_item_one_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.type22_item_two_img)).setImageURI(item.itemContentList.get(1).imageUrl);
        //一标题
        holder.setText(R.id.type22_item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs two entries. The text and colour of both lines in each card come from the entry
        // with the same index, and the corner images and listeners follow the same pattern.
        holder.setText(R.id.type22_item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setTextColor(R.id.type22_item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.type22_item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        //二标题
        holder.setText(R.id.type22_item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.type22_item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setTextColor(R.id.type22_item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.type22_item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        //推荐语图(角标)
        setRecommendedLanguage(holder, item, R.id.type22_item_one_recommendedLanguage, 0);
        setRecommendedLanguage(holder, item, R.id.type22_item_two_recommendedLanguage, 1);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
    }

    /**
     * 模块头部Title
     */
    private void bindTypeTitleData(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) holder.getView(R.id.type_title_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        // Uses entry 0 only. imageUrl is the heading image and itemTitle is the text of the "more"
        // link; an empty or null title hides the whole link row with GONE, so it takes no space.
        if (!TextUtils.isEmpty(item.itemContentList.get(0).itemTitle)) {
            holder.getView(R.id.type_title_more_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.type_title_more_text, item.itemContentList.get(0).itemTitle);
            // The arrow is chosen by item.module, not itemType. The four listed modules get the
            // orange arrow and goShopping gets its own image; for any other module this method
            // does not set an arrow image.
            if ("loveLife".equals(item.module) || "findGoodShop".equals(item.module) || "preferredList".equals(item.module) || "live".equals(item.module)) {
                ((ExpandImageView) holder.getView(R.id.type_title_arrow_img)).setImageResource(R.mipmap.orange_arrow);
            } else if ("goShopping".equals(item.module)) {
                ((ExpandImageView) holder.getView(R.id.type_title_arrow_img)).setImageResource(R.mipmap.go_shopping_rt);
            }
        } else {
            holder.getView(R.id.type_title_more_ll).setVisibility(View.GONE);
        }
    }

    /**
     * 模块(2+1+1)
     */
    private void bindType211Data(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //标题
        holder.setText(R.id.item_one_title, item.itemContentList.get(0).itemTitle);
        // Needs at least three entries. Slots one to three are bound here, each from the entry
        // with the same index, using the same title, colour, image, badge and click pattern as the
        // other templates.
        holder.setText(R.id.item_two_title, item.itemContentList.get(1).itemTitle);
        holder.setText(R.id.item_three_title, item.itemContentList.get(2).itemTitle);
        //副标题
        holder.setText(R.id.item_one_sub_title, item.itemContentList.get(0).itemSubTitle);
        holder.setText(R.id.item_two_sub_title, item.itemContentList.get(1).itemSubTitle);
        holder.setText(R.id.item_three_sub_title, item.itemContentList.get(2).itemSubTitle);
        //标题颜色
        holder.setTextColor(R.id.item_one_title, item.itemContentList.get(0).itemTitleColor);
        holder.setTextColor(R.id.item_two_title, item.itemContentList.get(1).itemTitleColor);
        holder.setTextColor(R.id.item_three_title, item.itemContentList.get(2).itemTitleColor);
        //副标题颜色
        holder.setTextColor(R.id.item_one_sub_title, item.itemContentList.get(0).itemSubTitleColor);
        holder.setTextColor(R.id.item_two_sub_title, item.itemContentList.get(1).itemSubTitleColor);
        holder.setTextColor(R.id.item_three_sub_title, item.itemContentList.get(2).itemSubTitleColor);
        //主图
        ((ExpandImageView) holder.getView(R.id.item_one_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) holder.getView(R.id.item_two_img)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) holder.getView(R.id.item_three_img)).setImageURI(item.itemContentList.get(2).imageUrl);
        //推荐语图(角标)
        setRecommendedLanguage(holder, item, R.id.item_one_subscript, 0);
        setRecommendedLanguage(holder, item, R.id.item_two_subscript, 1);
        setRecommendedLanguage(holder, item, R.id.item_three_subscript, 2);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, holder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, holder.getView(R.id.item_two));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, item.itemContentList.get(2).itemTitle, holder.getView(R.id.item_three));
    }

    /**
     * 入驻或找货源
     */
    private void bindFindGoodStuffData(RecyclerViewHolder viewHolder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Needs two entries. Entry 0 fills the left card's title and subtitle; entry 1 fills the
        // right card's title, and its itemSubTitle goes to title_desc.
        viewHolder.setText(R.id.find_good_stuff_left_title, item.itemContentList.get(0).itemTitle);
        viewHolder.setText(R.id.find_good_stuff_left_sub_title, item.itemContentList.get(0).itemSubTitle);
        viewHolder.setText(R.id.find_good_stuff_right_title, item.itemContentList.get(1).itemTitle);
        viewHolder.setText(R.id.title_desc, item.itemContentList.get(1).itemSubTitle);
        ((ExpandImageView) viewHolder.getView(R.id.find_good_stuff_left_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.find_good_stuff_right_img)).setImageURI(item.itemContentList.get(1).imageUrl);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, viewHolder.getView(R.id.item_one));
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, viewHolder.getView(R.id.item_two));

    }

    /**
     * 新人专享
     */
    private void bindNewUserReduceData(RecyclerViewHolder viewHolder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) viewHolder.getView(R.id.new_user_reduce_left)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_user_reduce_right_top)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_user_reduce_right_bottom)).setImageURI(item.itemContentList.get(2).imageUrl);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_reduce_left));
        // Needs three entries, for the left, right-top and right-bottom images in that order. Each
        // image view is also its own click target, so a tap only routes when it lands on a
        // picture.
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_reduce_right_top));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, item.itemContentList.get(2).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_reduce_right_bottom));
    }

    /**
     * 图标列表
     */
    private void bindIconListData(RecyclerViewHolder viewHolder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        //背景图片设置
        if (!TextUtils.isEmpty(item.itemContentList.get(0).itemBackgroundImageUrl)) {
            ((ExpandImageView) viewHolder.getView(R.id.icon_list_bg)).setImageURI(item.itemContentList.get(0).itemBackgroundImageUrl);
        } else {
            ((ExpandImageView) viewHolder.getView(R.id.icon_list_bg)).setImageResource(0);
        }
        //ViewPager填充
        int columnWidth = (int) (AndroidUtil.getWindowWith() / 2.25f);
        ((DecoratorViewPager) viewHolder.getView(R.id.AV1)).getLayoutParams().height = columnWidth;
        ((DecoratorViewPager) viewHolder.getView(R.id.AV1)).setVisibility(View.VISIBLE);
        ((DecoratorViewPager) viewHolder.getView(R.id.AV1)).setAdapter(new AV1Adapter(item.itemContentList, columnWidth, 2, 5));
    }

    /**
     * 玩转特权
     */
    private void bindNewUserData(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) viewHolder.getView(R.id.new_user_bg_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_user_red_envelopes)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_uer_free_postage)).setImageURI(item.itemContentList.get(2).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_user_basic_necessities_of_life)).setImageURI(item.itemContentList.get(3).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.new_user_packs)).setImageURI(item.itemContentList.get(4).imageUrl);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_bg_img));
        // Needs five entries, matched in order to the background, red-envelope, free-postage,
        // necessities and packs images. Each image is the click target for its own entry.
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_red_envelopes));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, item.itemContentList.get(2).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_uer_free_postage));
        onBindClick(item.itemContentList.get(3).clickType, item.itemContentList.get(3).clickUrl, item.itemContentList.get(3).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_basic_necessities_of_life));
        onBindClick(item.itemContentList.get(4).clickType, item.itemContentList.get(4).clickUrl, item.itemContentList.get(4).itemTitle, (ExpandImageView) viewHolder.getView(R.id.new_user_packs));
    }

    /**
     * news广告轮播
     */
    private void bindJDBulletinData(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Does not fill rows now. It registers a callback that the switcher calls with a view to
        // fill and an index, then passes switch_view to setContentLayout.
        UpDownViewSwitcher switcherView = (UpDownViewSwitcher) viewHolder.getView(R.id.home_view_switcher);
        switcherView.setSwitcheNextViewListener(new UpDownViewSwitcher.SwitchNextViewListener() {
            @Override
            public void switchTONextView(View preViewSwitcher, final int index) {

                // A null view leaves nothing to fill, so the callback returns without doing
                // anything.
                if (preViewSwitcher == null) {
                    return;
                }

                // The index is taken modulo the list size so it wraps around: with three entries,
                // index 4 shows entry 1. The list must not be empty, because a modulo by zero
                // throws ArithmeticException.
                String itemTitle = item.itemContentList.get(index % item.itemContentList.size()).itemTitle;
                String itemTitleColor = item.itemContentList.get(index % item.itemContentList.size()).itemTitleColor;
                String itemSubTitle = item.itemContentList.get(index % item.itemContentList.size()).itemSubTitle;
                // Both colour strings go through Color.parseColor, which accepts forms such as
                // #RRGGBB, #AARRGGBB and a set of colour names, and throws
                // IllegalArgumentException for anything else.
                String itemSubTitleColor = item.itemContentList.get(index % item.itemContentList.size()).itemSubTitleColor;

                ((TextView) preViewSwitcher.findViewById(R.id.textview)).setText(itemSubTitle);
                ((TextView) preViewSwitcher.findViewById(R.id.textview)).setTextColor(Color.parseColor(itemSubTitleColor));
                ((TextView) preViewSwitcher.findViewById(R.id.switch_title_text)).setText(itemTitle);
                ((TextView) preViewSwitcher.findViewById(R.id.switch_title_text)).setTextColor(Color.parseColor(itemTitleColor));
                //绑定点击事件
                preViewSwitcher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener computes index % size again from the captured index, so a
                        // tap opens the same entry the view is showing.
                        onBindClickContext(item.itemContentList.get(index % item.itemContentList.size()).clickType, item.itemContentList.get(index % item.itemContentList.size()).clickUrl, item.itemContentList.get(index % item.itemContentList.size()).itemTitle);
                    }
                });
            }
        });
        switcherView.setContentLayout(R.layout.switch_view);
    }

    /**
     * 终极秒杀头部
     */
    private void bindJDSpikeHeaderData(final RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Shows entry 0's itemTitle and itemSubTitle. When itemRecommendedLanguage is a non-empty
        // run of digits, it is read as the remaining milliseconds and drives a one-second
        // countdown in the hour, minute and second fields. Any other value starts no new timer and
        // leaves any running timer alone.
        viewHolder.setText(R.id.spike_time_field, item.itemContentList.get(0).itemTitle);
        viewHolder.setText(R.id.spike_header_desc, item.itemContentList.get(0).itemSubTitle);
        String itemRecommendedLanguage = item.itemContentList.get(0).itemRecommendedLanguage;
        // The regex also matches an empty string, so the isEmpty test keeps that case away from
        // Long.parseLong.
        if (!TextUtils.isEmpty(itemRecommendedLanguage) && itemRecommendedLanguage.matches("^[0-9]*$")) {
            // Cancels the previous countdown first so that only one timer from this adapter writes
            // to the header.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The deadline is set only when a different item object arrives. Binding the same
            // object again, for example after the header scrolls off screen and back, keeps the
            // original deadline, so the countdown continues from real elapsed time instead of
            // restarting at the full duration.
            if (spikeItem != item) {
                spikeItem = item;
                spikeEndTime = SystemClock.elapsedRealtime() + Long.parseLong(itemRecommendedLanguage);
            }
            // The remaining time is clamped at zero, so a deadline that has already passed gives a
            // zero-length timer that goes straight to onFinish.
            timer = new CountDownTimer(Math.max(0, spikeEndTime - SystemClock.elapsedRealtime()), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Splits whole seconds into hours, minutes and seconds. For 5,399,000 ms: time
                    // is 5399, hour is 1, minute is (5399 − 3600) / 60 = 29, and second is 5399 −
                    // 3600 − 1740 = 59, shown as 01:29:59. Hours are not wrapped at 24, so 100
                    // hours shows as 100.
                    long time = millisUntilFinished / 1000;
                    long hour = time / 3600;
                    long minute = (time - hour * 3600) / 60;
                    long second = time - hour * 3600 - minute * 60;
                    // Values below 10 get a leading zero; values of 10 or more print as they are.
                    viewHolder.setText(R.id.spike_time_hour, hour > 9 ? hour + "" : "0" + hour);
                    viewHolder.setText(R.id.spike_time_minute, minute > 9 ? minute + "" : "0" + minute);
                    viewHolder.setText(R.id.spike_time_seconds, second > 9 ? second + "" : "0" + second);
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, all three fields show 00.
                    viewHolder.setText(R.id.spike_time_hour, "00");
                    viewHolder.setText(R.id.spike_time_minute, "00");
                    viewHolder.setText(R.id.spike_time_seconds, "00");
                }
            }.start();
        }
    }

    /**
     * 终极秒杀内容
     */
    private void bindJDSpikeContentData(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {

        // Returns early for a null or empty list, leaving the nested list as it was last bound.
        // Otherwise, every bind creates a new horizontal LinearLayoutManager and a new
        // SpikeContentAdapter for this item's entries.
        if (item.itemContentList == null || item.itemContentList.size() <= 0) {
            return;
        }

        RecyclerView spikeContentView = (RecyclerView) viewHolder.getView(R.id.spike_content_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        spikeContentView.setLayoutManager(layoutManager);

        SpikeContentAdapter adapter = new SpikeContentAdapter(spikeContentView.getContext(), item.itemContentList);
        spikeContentView.setAdapter(adapter);
    }

    /**
     * 广告展示（三个展示图）
     */
    private void bindShowEventData(RecyclerViewHolder viewHolder, ShopMainJsonBean.ItemInfoListBean item, int position) {
        ((ExpandImageView) viewHolder.getView(R.id.show_event_left_img)).setImageURI(item.itemContentList.get(0).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.show_event_middle_img)).setImageURI(item.itemContentList.get(1).imageUrl);
        ((ExpandImageView) viewHolder.getView(R.id.show_event_right_img)).setImageURI(item.itemContentList.get(2).imageUrl);
        //绑定点击事件
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, (ExpandImageView) viewHolder.getView(R.id.show_event_left_img));
        // Needs three entries, for the left, middle and right images. Each image is the click
        // target for its own entry.
        onBindClick(item.itemContentList.get(1).clickType, item.itemContentList.get(1).clickUrl, item.itemContentList.get(1).itemTitle, (ExpandImageView) viewHolder.getView(R.id.show_event_middle_img));
        onBindClick(item.itemContentList.get(2).clickType, item.itemContentList.get(2).clickUrl, item.itemContentList.get(2).itemTitle, (ExpandImageView) viewHolder.getView(R.id.show_event_right_img));

    }

    /**
     * 推荐语图(角标)，为空时隐藏
     */
    private void setRecommendedLanguage(RecyclerViewHolder holder, ShopMainJsonBean.ItemInfoListBean item, int viewId, int dataIndex) {
        // Treats itemRecommendedLanguage at dataIndex as an image address for a corner badge. A
        // null or empty value hides the view with GONE. Any other value shows the view and loads
        // the image through BaseImage.loadAutoWidth with window width / 30 as the size argument,
        // for example 36 on a window 1080 pixels wide.
        String itemRecommendedLanguage = item.itemContentList.get(dataIndex).itemRecommendedLanguage;
        if (TextUtils.isEmpty(itemRecommendedLanguage)) {
            holder.getView(viewId).setVisibility(View.GONE);
        } else {
            holder.getView(viewId).setVisibility(View.VISIBLE);
            BaseImage.getInstance().loadAutoWidth((ExpandImageView) holder.getView(viewId), itemRecommendedLanguage, AndroidUtil.getWindowWith() / 30);
        }
    }

    /**
     * 单个商品展示
     */
    private void bindShopItemData(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        // Reads one entry whose fields carry product data: itemTitle is the name, itemTitleColor
        // the shown price, itemSubTitle the struck-through price, itemRecommendedLanguage the
        // number text, itemSubPicture the stock count and itemSubscript an extra amount.
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = item.itemContentList.get(0);

        viewHolder.setText(R.id.name, bean.itemTitle);
        // Both prices go through Util.doubleFormat and get a ¥ prefix.
        viewHolder.setText(R.id.priceX, "¥" + Util.doubleFormat(bean.itemTitleColor));
        viewHolder.setText(R.id.priceY, "¥" + Util.doubleFormat(bean.itemSubTitle));
        // Paint.setFlags replaces the paint's whole flag set with STRIKE_THRU_TEXT_FLAG, which
        // draws a line through the second price.
        viewHolder.getTextView(R.id.priceY).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.setText(R.id.number, bean.itemRecommendedLanguage);

        //展示图片设置
        ExpandImageView itemImg = (ExpandImageView) viewHolder.getView(R.id.image);
        FrameLayout.LayoutParams itemImgLp = (FrameLayout.LayoutParams) itemImg.getLayoutParams();
        // The image height is half the window width minus twice the pixel value returned by
        // Util.dip2px(mActivity, 10). For a window 1080 pixels wide and a result of 30, that is
        // 540 − 60 = 480.
        itemImgLp.height = AndroidUtil.getWindowWith() / 2 - Util.dip2px(mActivity, 10) * 2;
        itemImg.setImageURI(bean.imageUrl);

        // The stock badge shows only for counts from 1 to 10 inclusive. "3" shows 仅剩3件 on the
        // rounded badge background, while "0" or "11" hides it. itemSubPicture must parse as an
        // int.
        if (Integer.parseInt(bean.itemSubPicture) <= 10 && Integer.parseInt(bean.itemSubPicture) >= 1) {
            viewHolder.setText(R.id.stock, "仅剩" + Integer.parseInt(bean.itemSubPicture) + "件");
            viewHolder.getView(R.id.stock).setBackgroundDrawable(getBadgeDrawable(mContext));
            viewHolder.getView(R.id.stock).setVisibility(View.VISIBLE);
        } else {
            viewHolder.getView(R.id.stock).setVisibility(View.GONE);
        }
        // A positive itemSubscript shows the formatted amount in brackets. Zero or less hides the
        // view and clears its text, so a recycled row does not keep an old amount.
        if (Double.parseDouble(bean.itemSubscript) > 0) {
            viewHolder.getView(R.id.dbMoney).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.dbMoney, "(可报销¥" + Util.doubleFormat(bean.itemSubscript) + ")");
        } else {
            viewHolder.getView(R.id.dbMoney).setVisibility(View.GONE);
            viewHolder.setText(R.id.dbMoney, "");
        }
        // The whole row is the click target, using entry 0's route.
        onBindClick(bean.clickType, bean.clickUrl, bean.itemTitle, viewHolder.itemView);
    }

    /**
     * Loads entry 0's image through BaseImage.loadAutoHeight with the full window width as the
     * size argument, and makes the image its own click target.
     */
    private void bindPhoto(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        ExpandImageView imageView = (ExpandImageView) viewHolder.getView(R.id.photo);
        BaseImage.getInstance().loadAutoHeight(imageView, item.itemContentList.get(0).imageUrl, AndroidUtil.getWindowWith());
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, (ExpandImageView) viewHolder.getView(R.id.photo));

    }

    /**
     * Shows entry 0's title and subtitle and makes the whole row open entry 0's target.
     */
    private void bindHead(RecyclerViewHolder viewHolder, final ShopMainJsonBean.ItemInfoListBean item, int position) {
        viewHolder.setText(R.id.title, item.itemContentList.get(0).itemTitle);
        viewHolder.setText(R.id.subTitle, item.itemContentList.get(0).itemSubTitle);
        onBindClick(item.itemContentList.get(0).clickType, item.itemContentList.get(0).clickUrl, item.itemContentList.get(0).itemTitle, viewHolder.itemView);
    }


    /**
     * Sets a listener on view that passes the captured type, url and title to onBindClickContext.
     * A view holds only one click listener, so binding again replaces the old one and a recycled
     * view always routes to its current item.
     */
    public void onBindClick(final String type, final String url, final String title, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBindClickContext(type, url, title);

            }
        });
    }


    /**
     * Routes a tap by clickType. Each listed code opens a screen, mostly with url as its key
     * extra; an empty type or an unlisted code does nothing. The meaning of url depends on the
     * code: an activity, store, category, goods, area or brand identifier, or a web address for
     * code 3.
     */
    public void onBindClickContext(String type, String url, String title) {
        if (!Util.isEmpty(type)) {
            // A non-empty type must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException for anything else.
            switch (Integer.parseInt(type)) {
                case 1://单个活动
                    // intent is declared in case 1, but a switch body is one scope, so later cases
                    // reuse the same variable. Each case assigns it before using it.
                    Intent intent = new Intent(mActivity, StoreListRUI.class);
                    intent.putExtra("goodActivity", url);
                    mActivity.startActivity(intent);
                    break;
                case 2://单个商铺
                    intent = new Intent(mActivity, StoreListRUI.class);
                    intent.putExtra("id", url);
                    mActivity.startActivity(intent);
                    break;
                case 3://指定链接
                    // Code 3 needs the stored openPassword. When it is empty or absent, the login
                    // screen opens instead of the link.
                    String openPassword = BaseSP.getInstance().getString("openPassword");
                    if (TextUtils.isEmpty(openPassword)) {
                        Intent in = new Intent(mActivity, LoginUI.class);
                        mActivity.startActivity(in);
                    } else {
                        intent = new Intent(mActivity, XWebViewAppActivity.class);
                        // The web view gets the url with the username and openPassword added as
                        // query parameters. Each value goes through Uri.encode, so characters such
                        // as & or spaces do not break the query string.
                        intent.putExtra("url", url + "?username=" + Uri.encode(user.getUsername()) + "&password=" + Uri.encode(openPassword));
                        // The title extra is added only when a title is present.
                        if (title != null) intent.putExtra("title", title);
                        mActivity.startActivity(intent);
                    }
                    break;
                case 4://超市分类
                    intent = new Intent(mActivity, SKStoreListLUI.class);
                    intent.putExtra("id", url);
                    mActivity.startActivity(intent);
                    break;
                case 5://尊贵会员
                    ARouter.getInstance().build("/user/VipIndexLUI").navigation();
                    break;
                case 6://单个商品
                    intent = new Intent(mActivity, StoreGoodsInfoUI.class);
                    intent.putExtra("id", url);
                    mActivity.startActivity(intent);
                    break;
                case 7://快速购物
                    // For code 7, url "3" goes to the exchange centre through the router; any
                    // other value goes to StoreListRUI as goodArea.
                    if ("3".equals(url)) {
                        //跳转兑换中心
                        ARouter.getInstance().build("/score/StoreExchangeLUI").navigation();
                    } else {
                        intent = new Intent(mActivity, StoreListRUI.class);
                        intent.putExtra("goodArea", url);
                        mActivity.startActivity(intent);
                    }
                    break;
                case 8://店铺商品列表
                    intent = new Intent(mActivity, StoreListRUI.class);
                    intent.putExtra("storeId", url);
                    // Code 8 also passes httpPort 3005 as an int extra alongside the store id.
                    intent.putExtra("httpPort", 3005);
                    mActivity.startActivity(intent);
                    break;
                case 9://超市商品
                    intent = new Intent(mActivity, SKStoreInfoUI.class);
                    intent.putExtra("id", url);
                    mActivity.startActivity(intent);
                    break;
                case 10:
                    ARouter.getInstance().build("/user/UserNewtaskLUI").navigation();
                    break;
                case 11:
                    ARouter.getInstance().build("/singin/SigninShareUI").navigation();
                    break;
                case 17://品牌馆
                    intent = new Intent(mActivity, StoreListRUI.class);
                    intent.putExtra("goods_brand_id", url);
                    mActivity.startActivity(intent);
                    break;
                // Codes below 1, codes 12 to 16 and codes above 17 land here and are ignored.
                default:
                    break;
            }
        }
    }

    /**
     * Pages the icon list. The constructor splits datas into chunks of lineNumber × columnNumber
     * entries, builds one GridView page per chunk and keeps every page in viewList; the pager
     * callbacks then only attach and detach these prebuilt views.
     */
    class AV1Adapter extends PagerAdapter {
        List<View> viewList = new ArrayList<>();
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas;

        public AV1Adapter(List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> datas, int columnWidth, int lineNumber, int columnNumber) {
            this.datas = datas;

            // When the count is an exact multiple of the page size, there are count / pageSize
            // full pages. With 2 × 5 = 10 per page, 20 entries give two pages and 0 entries give
            // none.
            if (((datas.size()) % (lineNumber * columnNumber)) == 0) {
                List<HashMap<String, String>> list;
                int datasCusor;

                viewList = new ArrayList<>(datas.size() / (lineNumber * columnNumber));
                for (int i = 0; i < (this.datas.size() / (lineNumber * columnNumber)); i++) {
                    list = new ArrayList<>();
                    // Page i starts at entry i × pageSize.
                    datasCusor = i * (lineNumber * columnNumber);
                    for (int j = datasCusor; j < datasCusor + (lineNumber * columnNumber); j++) {
                        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = this.datas.get(j);
                        HashMap<String, String> map = new HashMap<>();
                        // Each entry becomes a string map. SimpleAdapter binds "name" to the title
                        // view, and sGridViewAdapter.getView reads the other keys back.
                        map.put("value", bean.clickUrl);
                        map.put("type", bean.clickType);
                        map.put("path", bean.imageUrl);
                        map.put("name", bean.itemTitle);
                        //字体颜色
                        map.put("titleColor", bean.itemTitleColor);
                        list.add(map);
                    }

                    // Each page is a fresh item_vp_gr view. Its GridView gets columnNumber columns
                    // and the full pager height, which the caller passes in as columnWidth.
                    View view = mActivity.getLayoutInflater().inflate(R.layout.item_vp_gr, null);
                    GridView gr = (GridView) view.findViewById(R.id.gridView);
                    gr.setNumColumns(columnNumber);
                    gr.getLayoutParams().height = columnWidth;
                    gr.setAdapter(new sGridViewAdapter(mActivity, list,
                            R.layout.item_gr_vp,
                            new String[]{"name"},
                            new int[]{R.id.name},
                            columnWidth,
                            lineNumber,
                            columnNumber));
                    viewList.add(view);
                }
            } else {

                List<HashMap<String, String>> list;
                int datasCusor;

                // Otherwise, one extra page holds the remainder: 23 entries give 23 / 10 + 1 = 3
                // pages.
                viewList = new ArrayList<>((datas.size() / (lineNumber * columnNumber)) + 1);
                for (int i = 0; i < (this.datas.size() / (lineNumber * columnNumber)) + 1; i++) {
                    list = new ArrayList<>();
                    datasCusor = i * (lineNumber * columnNumber);

                    // The end index is cursor + pageSize while more than a page remains, and
                    // datas.size() otherwise. For 23 entries, page 0 covers 0–9, page 1 covers
                    // 10–19 and page 2 covers 20–22.
                    for (int j = datasCusor; j < ((this.datas.size() - datasCusor) > (columnNumber * lineNumber) ? datasCusor + (columnNumber * lineNumber) : this.datas.size()); j++) {
                        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean bean = this.datas.get(j);
                        HashMap<String, String> map = new HashMap<>();
                        map.put("value", bean.clickUrl);
                        map.put("type", bean.clickType);
                        map.put("path", bean.imageUrl);
                        map.put("name", bean.itemTitle);
                        //字体颜色
                        map.put("titleColor", bean.itemTitleColor);
                        list.add(map);
                    }

                    View view = mActivity.getLayoutInflater().inflate(R.layout.item_vp_gr, null);
                    GridView gr = (GridView) view.findViewById(R.id.gridView);
                    gr.setNumColumns(columnNumber);
                    gr.getLayoutParams().height = columnWidth;
                    gr.setAdapter(new sGridViewAdapter(mActivity, list,
                            R.layout.item_gr_vp,
                            new String[]{"name"},
                            new int[]{R.id.name},
                            columnWidth,
                            lineNumber,
                            columnNumber));
                    viewList.add(view);
                }
            }
        }

        @Override
        public int getCount() {
            // The page count is fixed at construction; bindIconListData creates a new AV1Adapter
            // on each bind.
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the prebuilt view from the container but keeps it in viewList, so
            // instantiateItem can add the same view back later.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the view itself as the page key, which isViewFromObject compares by
            // identity.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * A SimpleAdapter that binds each map's "name" into R.id.name. For each cell it then sets an
     * equal share of the window width and pager height, colours the title, loads the icon and
     * attaches the tap handler.
     */
    private class sGridViewAdapter extends SimpleAdapter {
        private List<HashMap<String, String>> list;
        /**
         * These defaults are overwritten by the constructor.
         */
        private int lineNumber = 2;
        private int lineHeight = 0;
        private int columnNumber = 5;
        private int columnWidth = 0;

        public sGridViewAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, int height, int lineNumber, int columnNumber) {
            super(context, data, resource, from, to);
            // This is an unchecked cast. AV1Adapter always passes a List<HashMap<String, String>>,
            // and getView relies on that.
            this.list = (List<HashMap<String, String>>) data;
            this.lineNumber = lineNumber;
            this.columnNumber = columnNumber;

            // Row height is the pager height divided by the number of rows, and cell width is the
            // window width divided by the number of columns. A window 1080 pixels wide gives a
            // pager height of 480 (1080 / 2.25), so rows are 240 high and cells 216 wide.
            lineHeight = height / lineNumber;
            columnWidth = AndroidUtil.getWindowWith() / columnNumber;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the cell and fills "name" before the changes below.
            View view = super.getView(position, convertView, parent);
            view.getLayoutParams().width = columnWidth;
            view.getLayoutParams().height = lineHeight;
            //设置字体颜色
            ((TextView) view.findViewById(R.id.name)).setTextColor(Color.parseColor(list.get(position).get("titleColor")));
            // The title colour comes from titleColor, which must be a string Color.parseColor
            // accepts. The icon is a square 70% of the cell width, computed with integer division:
            // 216 / 10 × 7 = 147 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((columnWidth / 10) * 7, (columnWidth / 10) * 7);
            ((SimpleDraweeView) view.findViewById(R.id.image)).setLayoutParams(layoutParams);
            ((SimpleDraweeView) view.findViewById(R.id.image)).setImageURI(list.get(position).get("path"));//图标加载
            // Each cell's tap goes through onBindClick with the entry's type, value and name, so
            // it follows the same routing as every other tile.
            onBindClick(list.get(position).get("type"), list.get(position).get("value"), list.get(position).get("name"), view);//设置点击事件
            return view;
        }
    }

    /**
     * Builds a new rounded rectangle on each call, filled with title_c_7f_black, with its corner
     * radius from badge_corner_radius and a stroke set to width 0. shopItem rows use it as the
     * stock badge background.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.title_c_7f_black));
        drawable.setStroke(0, ContextCompat.getColor(context, R.color.white));
        return drawable;
    }
}

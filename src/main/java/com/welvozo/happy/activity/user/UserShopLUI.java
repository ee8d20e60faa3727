/*
 * Lists shop products under a swipeable banner header. bindView inflates the header, a ViewPager
 * plus a row of dots, and adds it to the list. Each time the base class asks setHttpParams for a
 * request, that method also fires updData. updData fetches banners from port 1014, replaces the
 * local banner store and rebuilds the pager through InitBanner. The list request itself goes to
 * port 1015 with stored lat/lng, page and the selected type, and handleHttpData maps its "data"
 * array into Products. getView picks one of two row layouts depending on whether a distance is
 * present. The click handlers and MyPageChangeListener read the shared blist and dots fields,
 * which every banner reply replaces.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.Banner;
import com.welvozo.comn.model.Product;
import com.welvozo.happy.R;
import com.welvozo.happy.adapter.ShopImageAdapter;
import com.welvozo.happy.manager.BannerMgr;
import com.welvozo.happy.manager.ProductMgr;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShopLUI extends AbsListViewUI<Product> {

    private ProductMgr pm = new ProductMgr();
    private ViewPager viewPager;
    private List<ImageView> imageViews; // 滑动的图片集合
    private List<View> dots; // 图片标题正文的那些点
    private LinearLayout viewdots;
    private int currentItem = 0; // 当前type的下标
    private View headerView;
    private List<Banner> blist;
    private BannerMgr bm = new BannerMgr();
    private int page = 1;
    /**
     * Values sent as TYPE, picked by currentItem; with currentItem at 0 the request carries "4".
     */
    private String[] type={"4","PTYPE_2","PTYPE_3","PTYPE_4"};//对应type

    @Override
    public int[] setPageInfo() {
        return new int[]{1, 1, 999};
    }

    @Override
    protected void bindView() {
        showLoding();
        getTitleView().setContent("生活超市");
        headerView = getLayoutInflater().inflate(R.layout.head_lv_user_shop, null);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        // The pager height is 240/600 of the window width. For example, 1080 px gives 1080*240/600
        // = 432 px; multiplying first keeps the integer division exact.
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtil.getWindowWith(this)*240/600));
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewdots = (LinearLayout)headerView.findViewById(R.id.viewdots);
        getListView().addHeaderView(headerView);
    }

    @Override
    protected JSONObject setHttpParams() {
        //刷新轮播图
        updData();
        // The banner request started above is asynchronous and separate from the list request
        // built here, so banners reload on every list request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("lat", BaseSP.getInstance().getString("lat"));
            jsonObject.put("lng", BaseSP.getInstance().getString("lng"));
            jsonObject.put("PAGE", page);
            // Whatever currentItem holds when the request is built decides the product type that
            // is listed.
            jsonObject.put("TYPE", type[currentItem]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected List<Product> handleHttpData(JSONObject jsonObject) {
        // Loading is dismissed on any reply; a result other than 1 returns an empty list.
        dismissLoding();
        List<Product> wbPage = new ArrayList<Product>();
        // optInt also converts a string "1" to 1.
        int result = jsonObject.optInt("result");
        if (1 == result) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                Product product = new Product();
                product.setPid(jsonArray.optJSONObject(i).optString("PRODUCT_ID"));
                product.setName(jsonArray.optJSONObject(i).optString("PROD_NAME"));
                product.setDes(jsonArray.optJSONObject(i).optString("DES"));
                product.setPic(jsonArray.optJSONObject(i).optString("IMAGES"));
                // PRICE is read as a string here, unlike the detail screen's optDouble, so "5"
                // stays "5".
                product.setPrice(""+jsonArray.optJSONObject(i).optString("PRICE"));
                product.setSales(""+jsonArray.optJSONObject(i).optInt("BUYNUM"));
                product.setUse(jsonArray.optJSONObject(i).optString("PROD_USE"));
                product.setInfo(jsonArray.optJSONObject(i).optString("INFO"));
                product.setType(jsonArray.optJSONObject(i).optString("TYPE"));
                product.setStock(jsonArray.optJSONObject(i).optString("INVENTORY"));
                product.setLat(jsonArray.optJSONObject(i).optString("lat"));
                product.setLng(jsonArray.optJSONObject(i).optString("lng"));
                // A non-empty juli value switches this product's row to the distance layout in
                // getView.
                product.setDistance(jsonArray.optJSONObject(i).optString("juli"));
                product.setDetailedAddr(jsonArray.optJSONObject(i).optString("detailedAddr"));


                wbPage.add(product);
            }
        }
        return wbPage;
    }

    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent, android.view.LayoutInflater inflater, List<Product> data) {
        ViewCache cache = null;
        // Rows are recycled; the ViewCache stored as the tag saves repeating findViewById on every
        // bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_user_shop, null);
            cache = new ViewCache();
            cache.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            cache.tv_name = (TextView) convertView.findViewById(R.id.name);
            cache.tv_distance = (TextView) convertView.findViewById(R.id.distance);
            cache.tv_ps = (TextView) convertView.findViewById(R.id.ps);
            cache.tv_price = (TextView) convertView.findViewById(R.id.price);
            cache.tv_sales = (TextView) convertView.findViewById(R.id.sales);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        Product product = data.get(position);

        BaseImage.getInstance().load(product.getPic(),cache.iv);
        cache.tv_name.setText(product.getName());
        cache.tv_ps.setText(product.getDes());
        // Rows with a distance show the price field as an exchanged count in grey, clear the sales
        // text and show the address plus distance. Other rows show a red price and the sales
        // count.
        if(!Util.isEmpty(product.getDistance())){
            cache.tv_price.setText("已兑换"+product.getPrice()+"个");
            cache.tv_price.setTextColor(Color.parseColor("#999999"));
            cache.tv_sales.setText("");
            cache.tv_distance.setVisibility(View.VISIBLE);
            // The distance is scaled by 1000 and truncated, so "1.2345" becomes 1234. A
            // non-numeric value throws NumberFormatException.
            long juli = (long) (Double.parseDouble(product.getDistance())*1000);
            cache.tv_distance.setText(product.getDetailedAddr()+"  "+Util.mTokm(juli));
            cache.tv_distance.setTextColor(Color.parseColor("#999999"));
        }else{
            cache.tv_price.setText("¥"+product.getPrice());
            cache.tv_price.setTextColor(Color.parseColor("#e74c3c"));
            cache.tv_sales.setText("已兑换" + product.getSales());
            // Hiding the distance is needed because a recycled view may come from a distance row;
            // the text and color resets above exist for the same reason.
            cache.tv_distance.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewCache {
        SimpleDraweeView iv;
        TextView tv_name;
        TextView tv_price;
        TextView tv_distance;
        TextView tv_ps;
        TextView tv_sales;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_shop;
    }

    @Override
    protected int setHttpPort() {
        return 1015;
    }

    /**
     * Builds one image and one dot for each blist entry and installs a new adapter. It needs blist
     * to be non-null and the header views to be bound.
     */
    private void InitBanner() {
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        // Old dots are cleared so that repeated banner replies do not pile up dots.
        viewdots.removeAllViews();
        // 加载图片资源
        for (int i = 0; i < blist.size(); i++) {

            // 实例化图片资源
            SimpleDraweeView image = new SimpleDraweeView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // 下载图片资源
            BaseImage.getInstance().load(blist.get(i).getUrl(),image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The handler reads the pager's current item rather than the loop index. That
                    // item matches blist because imageViews are added in blist order.
                    Banner banner = blist.get(viewPager.getCurrentItem());
                    //跳转html
                    if(("OPEN_1").equals(banner.getOpen_way())){
                        Intent intent = new Intent(UserShopLUI.this,XWebViewActivity.class);
                        intent.putExtra("url",banner.getOpen_content());
                        startActivity(intent);
                    }else if(("OPEN_2").equals(banner.getOpen_way())) {
                        //跳转商品详情页面
                        Intent intent = new Intent(UserShopLUI.this,UserShopDetailUI.class);
                        // Sent as the "pid" extra, which UserShopDetailUI reads through
                        // getExtras().getString.
                        intent.putExtra("pid",banner.getOpen_content());
                        startActivity(intent);
                    }

                }
            });

            imageViews.add(image);
            // 显示图片标题正文的那些点
            View dotItem = new View(getApplicationContext());
            // Each dot is 10 by 10 pixels with 3 pixels of margin on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
            params.leftMargin = 3; // 设置两个点之间的距离
            params.rightMargin = 3;
            dotItem.setLayoutParams(params);
            dotItem.setBackgroundResource(R.drawable.public_dot_normal);
            dots.add(dotItem);
            viewdots.addView(dotItem);
        }
        viewPager.setAdapter(new ShopImageAdapter(imageViews));
        // A reply that lands while the list has its header detached leaves the pager unmeasured;
        // asking for a layout makes the list measure it again, so its pages are made.
        viewPager.requestLayout();

        // Focusing the first dot matches page 0 of the new adapter; an empty banner list leaves no
        // dots.
        if (!dots.isEmpty()) {
            dots.get(0).setBackgroundResource(R.drawable.public_dot_focused);
        }
    }

    public void updData() {
        // The banner request carries no parameters.
        BaseHttp.getInstance().query(1014, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if(("1").equals(jsonObject.optString("result"))) {
                        // getJSONArray throws before delAll runs when "data" is missing, so the
                        // local banners stay untouched in that case.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        //先删除所有本地（有可能服务器有更改）
                        bm.delAll();
                        for(int i=0;i < jsonArray.length(); i++){
                            Banner banner = new Banner();
                            banner.setBanner_id(jsonArray.optJSONObject(i).optString("BANNER_ID"));
                            banner.setUrl(jsonArray.optJSONObject(i).optString("PICTURE_URL"));
                            banner.setOpen_way(jsonArray.optJSONObject(i).optString("OPEN_WAY"));
                            banner.setOpen_content(jsonArray.optJSONObject(i).optString("OPEN_CONTENT"));
                            //保存本地
                            bm.save(banner);
                        }
                        //重新获取本地数据
                        blist = bm.getAll();
                        //初始化图片
                        if(blist!=null) {
                            InitBanner();
                        }
                    }
                } catch (JSONException e) {
                    // A failed or unparsable banner reply only logs, and the current pager stays
                    // as it is.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Moves the focused dot with the page; any exception, such as an out-of-range index after the
     * dots are rebuilt, is swallowed.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the first dot, which InitBanner focuses.
         */
        private int oldPosition = 0;

        @Override
        public void onPageSelected(int position) {

            try {
                // The previous dot is reset before the new one is focused; oldPosition advances
                // only when both calls succeed.
                dots.get(oldPosition).setBackgroundResource(R.drawable.public_dot_normal);
                dots.get(position).setBackgroundResource(R.drawable.public_dot_focused);
                oldPosition = position;
            }catch(Exception e) {
            }

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public void clientMap(View view) {
        // Opens the client map screen and passes the current page as the "page" extra.
        Intent intent = new Intent(this, UserShopClientMapUI.class);
        intent.putExtra("page",page);
        startActivity(intent);
    }
}

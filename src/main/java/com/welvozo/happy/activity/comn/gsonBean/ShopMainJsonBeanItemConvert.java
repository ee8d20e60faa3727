/*
 * Converts a recommended-goods response into a ShopMainJsonBean with one "shopItem" section per
 * good, each holding a single content bean. The list is built only when code is "1". Goods data
 * travels in the shared content fields: price, coins, inventory and sales are stored as text in
 * fields named for titles, colors and pictures.
 */
package com.welvozo.happy.activity.comn.gsonBean;

import java.util.ArrayList;
import java.util.List;

public class ShopMainJsonBeanItemConvert {
    public String result = "";
    public Data data;

    public ShopMainJsonBean toShopMainJsonBean() {
        ShopMainJsonBean shopMainJsonBean = new ShopMainJsonBean();
        shopMainJsonBean.code = data.code;
        shopMainJsonBean.msg = data.msg;
        // When code is not "1", itemInfoList stays null. On success, both data and
        // recommendedGoods must be non-null for the loop.
        if ("1".equals(data.code))
            shopMainJsonBean.itemInfoList = convertItemInfoList(data.recommendedGoods);
        return shopMainJsonBean;
    }

    public List<ShopMainJsonBean.ItemInfoListBean> convertItemInfoList(List<Data.Item> recommendedGoods) {
        List<ShopMainJsonBean.ItemInfoListBean> itemInfoList = new ArrayList<>();
        for (Data.Item recommendedGood : recommendedGoods) {
            ShopMainJsonBean.ItemInfoListBean itemInfoListBean = new ShopMainJsonBean.ItemInfoListBean();
            itemInfoListBean.itemType = "shopItem";
            itemInfoListBean.module = "";
            List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = convertItemContentList(recommendedGood);
            itemInfoListBean.itemContentList = itemContentList;
            itemInfoList.add(itemInfoListBean);
        }
        return itemInfoList;
    }

    public List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> convertItemContentList(Data.Item recommendedGood) {
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = new ArrayList<>();
        ShopMainJsonBean.ItemInfoListBean.ItemContentListBean itemContentListBean = new ShopMainJsonBean.ItemInfoListBean.ItemContentListBean();
        itemContentListBean.imageUrl = recommendedGood.path;
        itemContentListBean.clickUrl = recommendedGood.goods_id;
        // clickType is fixed at "6", and clickUrl carries the goods id instead of a link.
        itemContentListBean.clickType = "6";
        itemContentListBean.itemTitle = recommendedGood.goods_name;
        // Numbers become text through string concatenation, so a double price of 12 becomes "12.0"
        // and 12.5 becomes "12.5". A null inventory becomes "null" through String.valueOf.
        itemContentListBean.itemTitleColor = recommendedGood.store_price + "";
        itemContentListBean.itemSubTitle = recommendedGood.goods_price + "";
        itemContentListBean.itemSubscript = recommendedGood.gift_d_coins + "";
        itemContentListBean.itemSubPicture = String.valueOf(recommendedGood.goods_inventory) + "";
        itemContentListBean.itemBackgroundImageUrl = "";
        itemContentListBean.itemRecommendedLanguage = recommendedGood.goods_salenum + "";

        itemContentList.add(itemContentListBean);
        return itemContentList;
    }

    public static class Data {
        public String code = "";
        public String msg = "";
        public List<Item> recommendedGoods;

        /**
         * These fields are private with no accessors, but the enclosing top-level class can still
         * read them, because Java allows access to private members of nested classes.
         */
        public static class Item {
            private String goods_id = "";
            private double goods_price = 0;
            private double store_price = 0;
            private String path = "";
            private String goods_name = "";
            private long goods_salenum = 0;
            private double gift_d_coins = 0;
            private Integer goods_inventory = 0;
        }
    }
}

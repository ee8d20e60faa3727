/*
 * Converts a floor-based home page response into a ShopMainJsonBean. toShopMainJsonBean copies
 * code and msg, and walks floorList only when code is "1". For each floor, convertTypeArray maps
 * its type to one or more sections with fixed card counts. convertItemInfoList then pads or trims
 * the floor's modeList to the total count and slices it into one section per entry, and
 * convertItemContentList maps each card's fields. Floors with an unknown type are dropped, and the
 * floor items' modeList is replaced in place.
 */
package com.welvozo.happy.activity.comn.gsonBean;

import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ShopMainJsonBeanHeadConvert {
    public String result = "";
    public Data data;

    /**
     * data must be set before this call; when code is not "1", itemInfoList is left null rather
     * than empty.
     */
    public ShopMainJsonBean toShopMainJsonBean() {
        ShopMainJsonBean shopMainJsonBean = new ShopMainJsonBean();
        shopMainJsonBean.code = data.code;
        shopMainJsonBean.msg = data.msg;
        if ("1".equals(data.code))
            shopMainJsonBean.itemInfoList = convertItemInfoList(data.floorList);
        return shopMainJsonBean;
    }

    public List<ShopMainJsonBean.ItemInfoListBean> convertItemInfoList(List<Data.Item> floorList) {
        List<ShopMainJsonBean.ItemInfoListBean> itemInfoList = new ArrayList<>();
        // floorList must be non-null for this loop, and a floor whose type convertTypeArray does
        // not recognize adds no sections.
        for (Data.Item item : floorList) {
            TypeInfo typeInfo = convertTypeArray(item.type);
            if (null == typeInfo)

                continue;
            // Sums the fixed card counts of the floor type, so "m5_1" gives 2 + 3 = 5. A zero
            // entry means "all remaining cards", so a type made only of zeros totals 0 and skips
            // the pad or trim step.
            int typeNumber = 0;
            for (int i = 0; i < typeInfo.typeName.length; i++)
                typeNumber += typeInfo.typeNumber[i];
            // A missing list becomes empty so the size checks below work; the new list is stored
            // back on the floor item.
            if (null == item.modeList) item.modeList = new ArrayList<>();
            // Pad with blank beans or trim so the list matches the slot count of the floor type
            if (typeNumber != 0 && typeNumber != item.modeList.size()) {
                // This branch pads a list that is too short. When the list is longer, modeList is
                // instead replaced by a subList view of its first typeNumber cards, so later reads
                // see only those cards.
                if (item.modeList.size() < typeNumber) {
                    // The size is captured first because the loop below adds to modeList. With 3
                    // cards for "m5_1", it adds 5 - 3 = 2 blank beans.
                    int size = item.modeList.size();
                    for (int i = 0; i < typeNumber - size; i++) {
                        Data.Item.Bean bean = new Data.Item.Bean();
                        bean.clickType = "0";
                        bean.clickValue = "";
                        bean.picture = "";
                        bean.subPicture = "";
                        bean.subTitle = "";
                        // These padding values equal the Bean field defaults, so a blank bean
                        // looks the same as one built with no data.
                        bean.subTitleColor = "#666666";
                        bean.title = "";
                        bean.titleColor = "#131313";
                        item.modeList.add(bean);
                    }
                } else if (item.modeList.size() > typeNumber)
                    item.modeList = item.modeList.subList(0, typeNumber);
            }

            // beanOldIndex marks where the next section's slice starts. For "m7_1" with 7 cards,
            // the "type_211" section takes cards 0 to 2 and the "type_1111" section takes cards 3
            // to 6.
            int beanOldIndex = 0;
            for (int i = 0; i < typeInfo.typeName.length; i++) {
                // Once every card is used, the type's remaining entries produce no section, so an
                // empty modeList with a zero-count type yields nothing.
                if (beanOldIndex < item.modeList.size()) {
                    ShopMainJsonBean.ItemInfoListBean itemInfoListBean = new ShopMainJsonBean.ItemInfoListBean();
                    itemInfoListBean.itemType = typeInfo.typeName[i];
                    itemInfoListBean.module = typeInfo.module[i];
                    // A zero count takes all remaining cards: "banner" with 5 cards slices 0 to 5.
                    // The clamp below keeps the end inside the list when a fixed count overshoots.
                    int beanNewIndex = beanOldIndex + (typeInfo.typeNumber[i] == 0 ? item.modeList.size() : typeInfo.typeNumber[i]);
                    if (beanNewIndex > item.modeList.size())
                        beanNewIndex = item.modeList.size();
                    List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = convertItemContentList(item.modeList.subList(beanOldIndex, beanNewIndex), item.background);
                    itemInfoListBean.itemContentList = itemContentList;
                    itemInfoList.add(itemInfoListBean);
                    beanOldIndex = beanNewIndex;
                }
            }
        }
        return itemInfoList;
    }


    /**
     * Copies each card into a content bean. The floor's background is shared by every card,
     * subPicture goes into itemRecommendedLanguage, and subscript and sub-picture are always
     * empty.
     */
    public List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> convertItemContentList(List<Data.Item.Bean> modeList, String background) {
        List<ShopMainJsonBean.ItemInfoListBean.ItemContentListBean> itemContentList = new ArrayList<>();
        for (Data.Item.Bean bean : modeList) {
            ShopMainJsonBean.ItemInfoListBean.ItemContentListBean itemContentListBean = new ShopMainJsonBean.ItemInfoListBean.ItemContentListBean();
            itemContentListBean.imageUrl = bean.picture;
            itemContentListBean.clickUrl = bean.clickValue;
            itemContentListBean.clickType = bean.clickType;
            itemContentListBean.itemTitle = bean.title;
            // A title color is kept only if it is exactly # followed by six hex digits, so "#FFF"
            // or "red" becomes "#131313". The subtitle color below has no format check and falls
            // back to "#666666" only when Util.isEmpty reports it empty.
            itemContentListBean.itemTitleColor = bean.titleColor != null && bean.titleColor.matches("^#([0-9a-fA-F]{6})$") ? bean.titleColor : "#131313";
            itemContentListBean.itemSubTitle = bean.subTitle;
            itemContentListBean.itemSubTitleColor = Util.isEmpty(bean.subTitleColor) ? "#666666" : bean.subTitleColor;
            itemContentListBean.itemSubscript = "";
            itemContentListBean.itemSubPicture = "";
            itemContentListBean.itemBackgroundImageUrl = background;
            itemContentListBean.itemRecommendedLanguage = bean.subPicture;

            itemContentList.add(itemContentListBean);
        }
        return itemContentList;
    }

    /**
     * Parallel arrays in which index i describes one output section: its item type, its module and
     * its card count, where 0 means the rest of the floor's cards. As an inner class it needs an
     * enclosing converter instance.
     */
    public class TypeInfo {
        public String[] typeName;
        public String[] module;
        public int[] typeNumber;

        public TypeInfo(String[] typeName, String[] module, int[] typeNumber) {
            this.typeName = typeName;
            this.module = module;
            this.typeNumber = typeNumber;
        }
    }

    /**
     * Each recognized type returns three arrays of equal length. An unrecognized or null type
     * returns null, and the caller skips that floor.
     */
    public TypeInfo convertTypeArray(String type) {
        if ("banner".equals(type))
            return new TypeInfo(new String[]{"topBanner"}, new String[]{"topBanner"}, new int[]{0});
        else if ("banner1".equals(type))
            return new TypeInfo(new String[]{"type_middleBanner"}, new String[]{"loveLife"}, new int[]{0});
        else if ("type".equals(type))
            return new TypeInfo(new String[]{"iconList"}, new String[]{"loveLife"}, new int[]{0});
        else if ("photo".equals(type))
            return new TypeInfo(new String[]{"photo"}, new String[]{"photo"}, new int[]{1});
        else if ("zixun".equals(type))
            return new TypeInfo(new String[]{"jdBulletin"}, new String[]{"jdBulletin"}, new int[]{0});
        else if ("title".equals(type))
            return new TypeInfo(new String[]{"type_head"}, new String[]{"type_head"}, new int[]{1});
        else if ("m2_1".equals(type))
            return new TypeInfo(new String[]{"type_22"}, new String[]{"enjoyQuality"}, new int[]{2});
        else if ("m3_1".equals(type))
            return new TypeInfo(new String[]{"showEvent"}, new String[]{"showEvent"}, new int[]{3});
        else if ("m3_2".equals(type))
            return new TypeInfo(new String[]{"newUserReduce"}, new String[]{"newUserReduce"}, new int[]{0});
        else if ("m4_1".equals(type))
            return new TypeInfo(new String[]{"type_1111"}, new String[]{"loveLife"}, new int[]{4});
        else if ("m4_2".equals(type))
            return new TypeInfo(new String[]{"type_22", "type_22"}, new String[]{"enjoyQuality", "enjoyQuality"}, new int[]{2, 2});
        else if ("m5_1".equals(type))
            return new TypeInfo(new String[]{"type_22", "type_211"}, new String[]{"enjoyQuality", "ranking"}, new int[]{2, 3});
        else if ("m7_1".equals(type))
            return new TypeInfo(new String[]{"type_211", "type_1111"}, new String[]{"ranking", "loveLife"}, new int[]{3, 4});
        else if ("m8_1".equals(type))
            return new TypeInfo(new String[]{"type_22", "type_22", "type_1111"}, new String[]{"enjoyQuality", "enjoyQuality", "loveLife"}, new int[]{2, 2, 4});
        else if ("m10_1".equals(type))
            return new TypeInfo(new String[]{"type_211", "type_211", "type_1111"}, new String[]{"ranking", "ranking", "loveLife"}, new int[]{3, 3, 4});
        return null;
    }


    /**
     * Input shape for floors. Strings default to empty, and the Bean defaults match the padding
     * values used in convertItemInfoList.
     */
    public static class Data {
        public String code = "";
        public String msg = "";
        public List<Item> floorList;

        public static class Item {
            public int floor;
            public String background = "";
            public String type = "";

            public List<Bean> modeList;

            public static class Bean {
                public String picture = "";
                public String subTitle = "";
                public String title = "";
                public String clickValue = "";
                public String clickType = "0";
                public String subPicture = "";
                public String titleColor = "#131313";
                public String subTitleColor = "#666666";
            }
        }
    }
}

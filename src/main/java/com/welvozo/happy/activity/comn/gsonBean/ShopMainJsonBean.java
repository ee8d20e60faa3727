/*
 * Describes a shop home page as a flat list of sections, each with a type name, a module name and
 * its content cards; both converter classes in this package build instances of it.
 */
package com.welvozo.happy.activity.comn.gsonBean;

import java.util.List;

public class ShopMainJsonBean {
    public String code;
    public String msg;
    public List<ItemInfoListBean> itemInfoList;

    public static class ItemInfoListBean {
        public String itemType;
        public String module;
        public List<ItemContentListBean> itemContentList;

        /**
         * Returns 2 only for the "recommended_ware" type and 4 for every other type, including a
         * null type, because equals is called on the literal.
         */
        public int getSpanSize() {
            if ("recommended_ware".equals(itemType))
                return 2;
            return 4;
        }

        public static class ItemContentListBean {
            public String imageUrl;
            public String clickUrl;
            public String clickType;
            public String itemTitle;
            public String itemTitleColor;
            public String itemSubTitle;
            public String itemSubTitleColor;
            public String itemSubscript;
            public String itemSubPicture;
            public String itemBackgroundImageUrl;
            public String itemRecommendedLanguage;
        }
    }
}

/*
 * Holds a shopping-cart response as nested public-field objects: a top-level result, then a data
 * block whose storeList groups each store's line items in goodsCart with its totals in storeCart.
 * No logic lives here, and callers read the fields directly. Any field without an initializer
 * stays null when nothing assigns it.
 */
package com.welvozo.happy.activity.comn.gsonBean;

import java.util.List;

public class CartInfoGsonBean {
    public Data data;
    public Integer result;

    public static class Data {
        public Integer code;
        public String msg;
        public List<StoreList> storeList;

        public static class StoreList {
            public Double ems_trans_fee;
            public Double express_trans_fee;
            public Double mail_trans_fee;
            public String isPackageMail;
            public Integer size;
            /**
             * The invoice and express fields start as 0, empty strings or 0.0 instead of null, so
             * readers can use them without null checks unless something assigns null.
             */
            public Integer invoiceValue = 0;
            public String invoiceUnitName = "";
            public String msg = "";

            public String expressName = "";
            public String expressKey = "";
            public double expressValue = 0.0;

            public List<GoodsCart> goodsCart;

            public static class GoodsCart {
                public String id;
                public String path;
                public String goods_name;
                public String spec_info;
                public Double price;
                public Double gift_d_coins;
                public Integer count;
                public Integer use_integral_value;
                public Integer use_integral_set;
                public Integer good_area;
            }

            public StoreCart storeCart;

            public static class StoreCart {
                public String id;
                public String store_name;
                public Double total_price;
                public String store_telephone;
                public Integer outline;
                public Double gift_d_coins;
            }
        }
    }
}

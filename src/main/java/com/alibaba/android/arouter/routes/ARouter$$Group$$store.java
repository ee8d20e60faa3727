/*
 * Registers the nine activity routes of the "store" group. Each put stores a RouteMeta whose type
 * is ACTIVITY, whose group is "store" and whose path is the lowercased key, so the map key, not
 * the stored path, is the string a lookup in this map must match.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.store.StoreAddressManageLUI;
import com.welvozo.happy.activity.store.StoreExchangeOrderInfoUI;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreGoodsShareUI;
import com.welvozo.happy.activity.store.StoreSaleFailUI;
import com.welvozo.happy.activity.store.StoreSaleSuccessUI;
import com.welvozo.happy.activity.store.StoreSaleUI;
import com.welvozo.happy.activity.store.StoreTypeUI;
import com.welvozo.happy.activity.store.signin.SigninRUI;

import java.util.Map;

public class ARouter$$Group$$store implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key is spelled "SinginRUI" while the class is SigninRUI from the signin package; it is
    // the one route in this group whose class lives outside the store package, and its stored path
    // is "/store/singinrui".
    atlas.put("/store/SinginRUI", RouteMeta.build(RouteType.ACTIVITY, SigninRUI.class, "/store/singinrui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreAddressManageLUI", RouteMeta.build(RouteType.ACTIVITY, StoreAddressManageLUI.class, "/store/storeaddressmanagelui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreExchangeOrderInfoUI", RouteMeta.build(RouteType.ACTIVITY, StoreExchangeOrderInfoUI.class, "/store/storeexchangeorderinfoui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreGoodsInfoUI", RouteMeta.build(RouteType.ACTIVITY, StoreGoodsInfoUI.class, "/store/storegoodsinfoui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreGoodsShareUI", RouteMeta.build(RouteType.ACTIVITY, StoreGoodsShareUI.class, "/store/storegoodsshareui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleFailUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleFailUI.class, "/store/storesalefailui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleSuccessUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleSuccessUI.class, "/store/storesalesuccessui", "store", null, -1, -2147483648));
    atlas.put("/store/StoreSaleUI", RouteMeta.build(RouteType.ACTIVITY, StoreSaleUI.class, "/store/storesaleui", "store", null, -1, -2147483648));
    // A route added here also needs "store" as its group argument, since the root map sends the
    // "store" group name to this class.
    atlas.put("/store/StoreTypeUI", RouteMeta.build(RouteType.ACTIVITY, StoreTypeUI.class, "/store/storetypeui", "store", null, -1, -2147483648));
  }
}

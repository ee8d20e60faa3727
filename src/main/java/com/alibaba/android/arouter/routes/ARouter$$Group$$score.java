/*
 * Registers the one "score" group route; its target StoreExchangeLUI sits in the store activity
 * package, yet it is reached through "/score/StoreExchangeLUI", not through the store group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.store.StoreExchangeLUI;

import java.util.Map;

public class ARouter$$Group$$score implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/score/StoreExchangeLUI", RouteMeta.build(RouteType.ACTIVITY, StoreExchangeLUI.class, "/score/storeexchangelui", "score", null, -1, -2147483648));
  }
}

/*
 * Registers the two "sk" group routes for SKBuyLUI and SKBuyUI. The stored paths lowercase the
 * whole key, so "/sk/SKBuyUI" is stored as "/sk/skbuyui", while lookups in this map use the
 * mixed-case key.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.store.supermarket.SKBuyLUI;
import com.welvozo.happy.activity.store.supermarket.SKBuyUI;

import java.util.Map;

public class ARouter$$Group$$sk implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/sk/SKBuyLUI", RouteMeta.build(RouteType.ACTIVITY, SKBuyLUI.class, "/sk/skbuylui", "sk", null, -1, -2147483648));
    atlas.put("/sk/SKBuyUI", RouteMeta.build(RouteType.ACTIVITY, SKBuyUI.class, "/sk/skbuyui", "sk", null, -1, -2147483648));
  }
}

/*
 * Registers the one "main" group route, mapping "/main/MainUI" to the MainUI activity with
 * "/main/mainui" stored in its RouteMeta.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.MainUI;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/MainUI", RouteMeta.build(RouteType.ACTIVITY, MainUI.class, "/main/mainui", "main", null, -1, -2147483648));
  }
}

/*
 * Registers the six activity routes of the "ad" group by putting one RouteMeta per path into the
 * map passed to loadInto. Each entry is keyed by its mixed-case path, while the path stored inside
 * the RouteMeta is the same string lowercased, for example "/ad/ClientIndexUI" against
 * "/ad/clientindexui".
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.client.ClientAdBillLUI;
import com.welvozo.happy.activity.client.ClientAdProve2UI;
import com.welvozo.happy.activity.client.ClientFloorBillsUI;
import com.welvozo.happy.activity.client.ClientFloorUI;
import com.welvozo.happy.activity.client.ClientIndexUI;
import com.welvozo.happy.activity.client.ClientRealnameUI;

import java.util.Map;

public class ARouter$$Group$$ad implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry here passes null parameter types, -1 and -2147483648 (Integer.MIN_VALUE) as the
    // last three arguments of RouteMeta.build, and Map.put replaces any earlier entry under the
    // same key, so each path must stay unique.
    atlas.put("/ad/ClientAdBillLUI", RouteMeta.build(RouteType.ACTIVITY, ClientAdBillLUI.class, "/ad/clientadbilllui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientAdProve2UI", RouteMeta.build(RouteType.ACTIVITY, ClientAdProve2UI.class, "/ad/clientadprove2ui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientFloorBillsUI", RouteMeta.build(RouteType.ACTIVITY, ClientFloorBillsUI.class, "/ad/clientfloorbillsui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientFloorUI", RouteMeta.build(RouteType.ACTIVITY, ClientFloorUI.class, "/ad/clientfloorui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientIndexUI", RouteMeta.build(RouteType.ACTIVITY, ClientIndexUI.class, "/ad/clientindexui", "ad", null, -1, -2147483648));
    atlas.put("/ad/ClientRealnameUI", RouteMeta.build(RouteType.ACTIVITY, ClientRealnameUI.class, "/ad/clientrealnameui", "ad", null, -1, -2147483648));
  }
}

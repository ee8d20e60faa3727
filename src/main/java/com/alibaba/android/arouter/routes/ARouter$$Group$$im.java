/*
 * Fills the "im" group with two activity routes, keyed by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.tencent.qcloud.uikit.ui.ImMessageCenterUI;
import com.tencent.qcloud.uikit.ui.login.view.ImLoginUI;

import java.util.Map;

public class ARouter$$Group$$im implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/im/ImLoginUI", RouteMeta.build(RouteType.ACTIVITY, ImLoginUI.class, "/im/imloginui", "im", null, -1, -2147483648));
    // The key names ImSessionUI but the target is ImMessageCenterUI, so callers must navigate by
    // this exact path, not by the class name.
    atlas.put("/im/ImSessionUI", RouteMeta.build(RouteType.ACTIVITY, ImMessageCenterUI.class, "/im/imsessionui", "im", null, -1, -2147483648));
  }
}

/*
 * Registers the two routes of the group spelled "singin"; the keys, the stored paths and the group
 * argument all use that spelling, while the target classes are SigninAdUI and SigninShareUI.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.store.signin.SigninAdUI;
import com.welvozo.happy.activity.store.signin.SigninShareUI;

import java.util.Map;

public class ARouter$$Group$$singin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/singin/SigninAdUI", RouteMeta.build(RouteType.ACTIVITY, SigninAdUI.class, "/singin/signinadui", "singin", null, -1, -2147483648));
    atlas.put("/singin/SigninShareUI", RouteMeta.build(RouteType.ACTIVITY, SigninShareUI.class, "/singin/signinshareui", "singin", null, -1, -2147483648));
  }
}

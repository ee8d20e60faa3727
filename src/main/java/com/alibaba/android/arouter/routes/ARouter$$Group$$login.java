/*
 * Registers the four activity routes of the "login" group; only the login route declares a
 * parameter type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.login.LoginUI;
import com.welvozo.login.RegisterFirstUI;
import com.welvozo.login.RegisterSecondUI;
import com.welvozo.login.ResetPasswordUI;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/login/RegisterFirst", RouteMeta.build(RouteType.ACTIVITY, RegisterFirstUI.class, "/login/registerfirst", "login", null, -1, -2147483648));
    atlas.put("/login/RegisterSecond", RouteMeta.build(RouteType.ACTIVITY, RegisterSecondUI.class, "/login/registersecond", "login", null, -1, -2147483648));
    atlas.put("/login/ResetPassword", RouteMeta.build(RouteType.ACTIVITY, ResetPasswordUI.class, "/login/resetpassword", "login", null, -1, -2147483648));
    // The anonymous HashMap subclass fills its one entry in an instance initializer, recording key
    // "targetPath" with type code 8 as this route's parameter types, where every other route here
    // passes null. This key is already lowercase, so it equals its stored path.
    atlas.put("/login/login", RouteMeta.build(RouteType.ACTIVITY, LoginUI.class, "/login/login", "login", new HashMap<String, Integer>() {{put("targetPath", 8); }}, -1, -2147483648));
  }
}

/*
 * Maps eight group names to the classes whose loadInto fills that group's routes, so a group is
 * resolved by name before its routes are read. The im and login group classes are not put in this
 * map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("ad", ARouter$$Group$$ad.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("mine", ARouter$$Group$$mine.class);
    routes.put("score", ARouter$$Group$$score.class);
    routes.put("singin", ARouter$$Group$$singin.class);
    routes.put("sk", ARouter$$Group$$sk.class);
    routes.put("store", ARouter$$Group$$store.class);
    routes.put("user", ARouter$$Group$$user.class);
  }
}

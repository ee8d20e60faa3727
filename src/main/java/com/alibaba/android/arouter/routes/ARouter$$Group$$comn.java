package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;

import java.util.Map;

/**
 * Group "comn" holds the framework's web page screen.
 */
public class ARouter$$Group$$comn implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/comn/XWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, XWebViewActivity.class, "/comn/xwebviewactivity", "comn", null, -1, -2147483648));
  }
}

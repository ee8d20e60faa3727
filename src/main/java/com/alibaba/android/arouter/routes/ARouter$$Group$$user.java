/*
 * Registers the twelve activity routes of the "user" group, drawn from several packages: the user
 * package, its changemoney, red and steal subpackages, and VipIndexLUI from the store vip package.
 * All entries share one argument pattern and differ only in key, class and lowercased path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.store.vip.VipIndexLUI;
import com.welvozo.happy.activity.user.UserAlipayUI;
import com.welvozo.happy.activity.user.UserDownloadUrlUI;
import com.welvozo.happy.activity.user.UserNewtaskLUI;
import com.welvozo.happy.activity.user.UserProfitUI;
import com.welvozo.happy.activity.user.UserShopOrderUI;
import com.welvozo.happy.activity.user.UserYqUI;
import com.welvozo.happy.activity.user.changemoney.UserChangeMoneyLUI;
import com.welvozo.happy.activity.user.changemoney.UserChangeMoneyUI;
import com.welvozo.happy.activity.user.red.UserRedAwardRecordUI;
import com.welvozo.happy.activity.user.red.UserRedAwardUI;
import com.welvozo.happy.activity.user.steal.UserStealRedMainUI;

import java.util.Map;

/**
 * The root map sends the group name "user" to this class, so every key here starts with "/user/"
 * and every RouteMeta carries "user" as its group.
 */
public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/user/UserAlipayUI", RouteMeta.build(RouteType.ACTIVITY, UserAlipayUI.class, "/user/useralipayui", "user", null, -1, -2147483648));
    // The L and non-L variants are separate keys to separate classes, for instance
    // "/user/UserChangeMoneyLUI" and "/user/UserChangeMoneyUI"; a put under an existing key would
    // replace that route without any error.
    atlas.put("/user/UserChangeMoneyLUI", RouteMeta.build(RouteType.ACTIVITY, UserChangeMoneyLUI.class, "/user/userchangemoneylui", "user", null, -1, -2147483648));
    atlas.put("/user/UserChangeMoneyUI", RouteMeta.build(RouteType.ACTIVITY, UserChangeMoneyUI.class, "/user/userchangemoneyui", "user", null, -1, -2147483648));
    atlas.put("/user/UserDownloadUrlUI", RouteMeta.build(RouteType.ACTIVITY, UserDownloadUrlUI.class, "/user/userdownloadurlui", "user", null, -1, -2147483648));
    atlas.put("/user/UserNewtaskLUI", RouteMeta.build(RouteType.ACTIVITY, UserNewtaskLUI.class, "/user/usernewtasklui", "user", null, -1, -2147483648));
    atlas.put("/user/UserProfitUI", RouteMeta.build(RouteType.ACTIVITY, UserProfitUI.class, "/user/userprofitui", "user", null, -1, -2147483648));
    atlas.put("/user/UserRedAwardRecordUI", RouteMeta.build(RouteType.ACTIVITY, UserRedAwardRecordUI.class, "/user/userredawardrecordui", "user", null, -1, -2147483648));
    atlas.put("/user/UserRedAwardUI", RouteMeta.build(RouteType.ACTIVITY, UserRedAwardUI.class, "/user/userredawardui", "user", null, -1, -2147483648));
    atlas.put("/user/UserShopOrderUI", RouteMeta.build(RouteType.ACTIVITY, UserShopOrderUI.class, "/user/usershoporderui", "user", null, -1, -2147483648));
    atlas.put("/user/UserStealRedMainUI", RouteMeta.build(RouteType.ACTIVITY, UserStealRedMainUI.class, "/user/userstealredmainui", "user", null, -1, -2147483648));
    atlas.put("/user/UserYqUI", RouteMeta.build(RouteType.ACTIVITY, UserYqUI.class, "/user/useryqui", "user", null, -1, -2147483648));
    // VipIndexLUI is routed under the user group even though its class sits in the store vip
    // package, so it is opened through "/user/VipIndexLUI".
    atlas.put("/user/VipIndexLUI", RouteMeta.build(RouteType.ACTIVITY, VipIndexLUI.class, "/user/vipindexlui", "user", null, -1, -2147483648));
  }
}

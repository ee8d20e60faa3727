/*
 * Registers the twelve activity routes of the "mine" group into the map handed to loadInto. The
 * group string "mine" in every RouteMeta matches the prefix of each key and the "mine" key that
 * ARouter$$Root$$app maps to this class, and each stored path is its key lowercased.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.welvozo.happy.activity.mine.MineAchievementUI;
import com.welvozo.happy.activity.mine.MineBalanceLUI;
import com.welvozo.happy.activity.mine.MineBalanceRUI;
import com.welvozo.happy.activity.mine.MineCoreUI;
import com.welvozo.happy.activity.mine.MineExchangeDetailUI;
import com.welvozo.happy.activity.mine.MineExchangeUI;
import com.welvozo.happy.activity.mine.MineLjsyUI;
import com.welvozo.happy.activity.mine.MineOrderUI;
import com.welvozo.happy.activity.mine.MineScoreRecharge;
import com.welvozo.happy.activity.mine.MineSetUI;
import com.welvozo.happy.activity.mine.MineSlipUI;
import com.welvozo.happy.activity.mine.MineTeamLUI;

import java.util.Map;

/**
 * loadInto only adds entries and returns nothing; calling it twice leaves the same twelve keys,
 * since Map.put overwrites each one with a fresh RouteMeta.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Entries are listed in alphabetical order of key, with "MineExchangeDetailUI" before
    // "MineExchangeUI"; the order does not change which class a path resolves to.
    atlas.put("/mine/MineAchievementUI", RouteMeta.build(RouteType.ACTIVITY, MineAchievementUI.class, "/mine/mineachievementui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineBalanceLUI", RouteMeta.build(RouteType.ACTIVITY, MineBalanceLUI.class, "/mine/minebalancelui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineBalanceRUI", RouteMeta.build(RouteType.ACTIVITY, MineBalanceRUI.class, "/mine/minebalancerui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineCoreUI", RouteMeta.build(RouteType.ACTIVITY, MineCoreUI.class, "/mine/minecoreui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineExchangeDetailUI", RouteMeta.build(RouteType.ACTIVITY, MineExchangeDetailUI.class, "/mine/mineexchangedetailui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineExchangeUI", RouteMeta.build(RouteType.ACTIVITY, MineExchangeUI.class, "/mine/mineexchangeui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineLjsyUI", RouteMeta.build(RouteType.ACTIVITY, MineLjsyUI.class, "/mine/mineljsyui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineOrderUI", RouteMeta.build(RouteType.ACTIVITY, MineOrderUI.class, "/mine/mineorderui", "mine", null, -1, -2147483648));
    // MineScoreRecharge is the one key here without the UI suffix; its stored path is
    // "/mine/minescorerecharge", so a lookup must use the key exactly as written.
    atlas.put("/mine/MineScoreRecharge", RouteMeta.build(RouteType.ACTIVITY, MineScoreRecharge.class, "/mine/minescorerecharge", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineSetUI", RouteMeta.build(RouteType.ACTIVITY, MineSetUI.class, "/mine/minesetui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineSlipUI", RouteMeta.build(RouteType.ACTIVITY, MineSlipUI.class, "/mine/mineslipui", "mine", null, -1, -2147483648));
    atlas.put("/mine/MineTeamLUI", RouteMeta.build(RouteType.ACTIVITY, MineTeamLUI.class, "/mine/mineteamlui", "mine", null, -1, -2147483648));
  }
}

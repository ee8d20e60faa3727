/*
 * The same divider as SKMainIndexItemDecoration, unchanged; only the constructor is passed
 * through.
 */
package com.welvozo.happy.activity.comn.ItemDecoration;

import android.content.Context;

/**
 * 附近商家列表的分割线：与便利店首页相同，头部之后的每一行下方一条 dp 高的分割线
 */
public class SKNearbyIndexItemDecoration extends SKMainIndexItemDecoration {

    public SKNearbyIndexItemDecoration(Context context, int dp) {
        super(context, dp);
    }
}

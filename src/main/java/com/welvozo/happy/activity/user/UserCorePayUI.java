package com.welvozo.happy.activity.user;

import com.welvozo.happy.activity.mine.MinePayUI;

/**
 * Payout account screen of the old profile copy (UserCoreUI "pay"): the same job as MinePayUI.
 */
public class UserCorePayUI extends MinePayUI {
}

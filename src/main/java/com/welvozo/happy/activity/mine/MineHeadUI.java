package com.welvozo.happy.activity.mine;

import com.welvozo.happy.activity.user.UserCoreHeadUI;

/**
 * Avatar screen of the mine profile (MineCoreUI head): the same job as UserCoreHeadUI (gallery or
 * camera, square crop, upload by write 2067), as MineNickUI is to UserCoreNickUI.
 */
public class MineHeadUI extends UserCoreHeadUI {
}

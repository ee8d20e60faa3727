/*
 * Navigates through the router to every listed path with a user logged in, and checks that each
 * one starts an activity the package manager resolves. A second test runs with no user: a guarded
 * path goes to the login screen with the original path in targetPath, an open path goes straight
 * through, and greenChannel skips the interceptor.
 */
package com.welvozo.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;

/** Every path the code navigates to, and the log-in interceptor that runs on each navigation. */
public class RoutesTest extends AppTestBase {

    /**
     * A path the router cannot place starts nothing. navigate then polls for roughly ten seconds
     * (500 tries of 20 ms) before returning null, and the assert fails naming that path.
     */
    private static final String[] PATHS = {
        "/ad/ClientAdProve2UI", "/ad/ClientFloorBillsUI", "/ad/ClientRealnameUI", "/comn/XWebViewActivity",
        "/im/ImSessionUI", "/login/RegisterFirst", "/login/RegisterSecond", "/login/ResetPassword", "/login/login",
        "/main/MainUI", "/mine/MineBalanceRUI", "/mine/MineCoreUI", "/mine/MineExchangeUI", "/mine/MineOrderUI",
        "/mine/MineSetUI", "/mine/MineTeamLUI", "/score/StoreExchangeLUI", "/singin/SigninAdUI",
        "/singin/SigninShareUI", "/sk/SKBuyUI", "/store/SinginRUI", "/store/StoreAddressManageLUI",
        "/store/StoreExchangeOrderInfoUI", "/store/StoreGoodsShareUI", "/store/StoreSaleFailUI",
        "/store/StoreSaleSuccessUI", "/store/StoreSaleUI", "/user/UserAlipayUI", "/user/UserChangeMoneyLUI",
        "/user/UserChangeMoneyUI", "/user/UserDownloadUrlUI", "/user/UserNewtaskLUI", "/user/UserProfitUI",
        "/user/UserRedAwardRecordUI", "/user/UserRedAwardUI", "/user/UserShopOrderUI", "/user/UserStealRedMainUI",
        "/user/UserYqUI", "/user/VipIndexLUI",
    };

    @Test
    public void everyPathTheCodeNavigatesToReachesADeclaredActivity() throws Exception {
        // The user is logged in first so that the interceptor lets every path through, and each
        // path reaches its own screen.
        login("{\"id\":\"1\"}");
        for (String path : PATHS) {
            Intent started = navigate(path);
            assertNotNull(path, started);
            assertNotNull(path, app().getPackageManager().resolveActivity(started, 0));
        }
    }

    @Test
    public void aUserNotLoggedInIsSentToLogInUnlessTheWayIsOpen() {
        Intent started = navigate("/mine/MineOrderUI");
        assertEquals("com.welvozo.login.LoginUI", started.getComponent().getClassName());
        assertEquals("/mine/MineOrderUI", started.getStringExtra("targetPath"));

        // There is still no user here, yet ResetPassword opens directly: the interceptor lets this
        // path pass.
        assertEquals("com.welvozo.login.ResetPasswordUI", navigate("/login/ResetPassword").getComponent().getClassName());

        // greenChannel bypasses the interceptors, so the guarded order screen starts even though
        // no user is logged in.
        ARouter.getInstance().build("/mine/MineOrderUI").greenChannel().navigation();
        assertEquals("com.welvozo.happy.activity.mine.MineOrderUI", nextStarted().getComponent().getClassName());
    }
}

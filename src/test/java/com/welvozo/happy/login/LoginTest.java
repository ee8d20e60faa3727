/*
 * Drives the login module's screens end to end from the app's own entry points, with the backend
 * answering canned replies keyed by port. Each test checks the request bodies that were sent and
 * the state left behind: the logged-in flag, the stored user, the IM login user and the next
 * screen started. A test queues its replies with backend.setResponse before the click that sends,
 * then reads the sent body with lastBody. Screens are reached by tapping through MainUI's mine tab
 * or by routing straight to a path. Routing can hand work to the router's own thread pool, so
 * routerIdle runs before any check that nothing further was started.
 */
package com.welvozo.happy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.thread.DefaultPoolExecutor;
import com.telnevan.frame.core.BaseSP;
import com.tencent.imsdk.TIMManager;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.mine.MineIndexFM;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

/** J51 log in, J52 register, J53 reset password, J54 log out, and the rules they rest on. */
public class LoginTest extends AppTestBase {

    /**
     * The value the login, register and reset screens are expected to send in place of the typed
     * password 123456.
     */
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    /**
     * A successful login reply: the outer result and the inner code are both "1", the user id is
     * 77, and the phone 13800000001 doubles as user name. j54 reuses its innermost data object as
     * the stored user.
     */
    private static final String LOGIN_OK = "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"data\":"
            + "{\"id\":\"77\",\"userName\":\"13800000001\",\"PHONE\":\"13800000001\",\"tencent_sign\":\"sig77\"}}}";

    @Before
    public void imLoggedOut() {
        // Runs before every test so that an IM session left by an earlier test cannot make the
        // getLoginUser checks pass or fail for the wrong reason. The logout is given a null
        // callback, so nothing waits on its result.
        TIMManager.getInstance().logout(null);
    }

    private static void confirm(Dialog dialog) {
        // The confirm id comes from the frame library's dialog layout. Both the register success
        // dialog and the logout question are closed through it.
        dialog.findViewById(com.telnevan.frame.R.id.confirm).performClick();
    }

    /** Waits for the router's interceptor thread to finish what it was given, then lets the main looper run. */
    private void routerIdle() throws InterruptedException {
        // Navigations that pass through the router's interceptors run on this pool, off the main
        // thread. Their started activity appears only after the pool has drained.
        ThreadPoolExecutor router = DefaultPoolExecutor.getInstance();
        // The task count and the completed count are equal only once every submitted task has
        // ended. Polling every 5 ms avoids needing a handle on each task.
        while (router.getTaskCount() != router.getCompletedTaskCount()) {
            Thread.sleep(5);
        }
        settle();
    }

    /** Main's mine tab, after what opening Main starts by itself (the permission request, the cart tab's route). */
    private View mineTab() throws InterruptedException {
        MainUI main = open(MainUI.class);
        main.findViewById(R.id.mine).performClick();
        routerIdle();
        // Each call pops one recorded intent, so this loop empties the queue of what MainUI
        // started by itself. Afterwards the caller's nextStarted sees only what its own click
        // starts.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // The tabs are fragments, so the mine tab is found by its type. The first MineIndexFM in
        // the list wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineIndexFM) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    @Test
    public void j51_logInFromTheMineTabOpensTheScreenItWasGoingTo() throws Exception {
        // The reply is queued before any click so that the login request finds it.
        backend.setResponse(3028, LOGIN_OK);
        // Tapping my-orders while logged out opens the login screen. The screen the tap was going
        // to is carried along as the place to go after login.
        mineTab().findViewById(R.id.myorder).performClick();
        Activity login = start(nextStarted());
        assertEquals("com.welvozo.login.LoginUI", login.getClass().getName());

        type(login, com.welvozo.login.R.id.phone, "13800000001");
        type(login, com.welvozo.login.R.id.password, "123456");
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        // After a successful login the orders screen is started rather than MainUI.
        Intent target = nextStarted();

        JSONObject sent = backend.lastBody(3028);
        assertEquals("13800000001", sent.getString("userName"));
        assertEquals(MD5_123456, sent.getString("password"));
        assertEquals("com.welvozo.happy.activity.mine.MineOrderUI", target.getComponent().getClassName());
        // The order_status extra 0 survives the detour through login. The default of -1 makes a
        // missing extra fail here instead of passing as 0.
        assertEquals(0, target.getIntExtra("order_status", -1));
        assertTrue(login.isFinishing());
        assertTrue(UserTools.getInstance().getIsLogin());
        assertEquals("77", UserTools.getInstance().getUser().getUserid());
        // The IM login uses the phone as its user, not the numeric id 77.
        assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void j52_registerThenLogInFromTheSuccessDialog() throws Exception {
        // The sendType text of the send-code reply is shown verbatim as a toast, as checked below.
        backend.setResponse(3047, "{\"result\":\"1\",\"data\":{\"sendType\":\"验证码已发送\"}}");
        backend.setResponse(4008, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        backend.setResponse(3028, LOGIN_OK);
        Activity login = start(navigate("/login/login"));
        login.findViewById(com.welvozo.login.R.id.register).performClick();
        Activity first = start(nextStarted());
        type(first, com.welvozo.login.R.id.phone, "13800000001");
        first.findViewById(com.welvozo.login.R.id.send).performClick();
        settle();
        // The code port 3047 serves both register and reset. The type field tells them apart:
        // register here, forget in j53.
        assertEquals("register", backend.lastBody(3047).getString("type"));
        assertEquals("13800000001", backend.lastBody(3047).getString("PHONE"));
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());

        type(first, com.welvozo.login.R.id.code, "4321");
        first.findViewById(com.welvozo.login.R.id.next).performClick();
        // Next carries the phone and the code to the second screen. That screen sends them, with
        // the rest of the form, in a single 4008 request.
        Activity second = start(nextStarted());
        assertEquals("com.welvozo.login.RegisterSecondUI", second.getClass().getName());
        type(second, com.welvozo.login.R.id.nickname, "小明");
        type(second, com.welvozo.login.R.id.password, "123456");
        type(second, com.welvozo.login.R.id.inviterCode, "88");
        second.findViewById(com.welvozo.login.R.id.button).performClick();
        settle();

        // The body joins both screens: userName and CODE from the first screen, then the nickname,
        // the password digest and the inviter code from the second.
        JSONObject reg = backend.lastBody(4008);
        assertEquals("13800000001", reg.getString("userName"));
        assertEquals("4321", reg.getString("CODE"));
        assertEquals("小明", reg.getString("NICKNAME"));
        assertEquals(MD5_123456, reg.getString("password"));
        assertEquals("88", reg.getString("inviter"));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("恭喜您注册成功"));
        // Confirming the success dialog logs in at once with the same phone and digest, so nothing
        // is typed again. With no target given, it goes to MainUI.
        confirm(done);
        Intent main = nextStarted();
        assertEquals(MD5_123456, backend.lastBody(3028).getString("password"));
        assertEquals("13800000001", backend.lastBody(3028).getString("userName"));
        assertEquals("com.welvozo.happy.activity.MainUI", main.getComponent().getClassName());
        assertEquals("77", UserTools.getInstance().getUser().getUserid());
    }

    @Test
    public void j53_changePasswordWithAnSmsCode() throws Exception {
        backend.setResponse(3047, "{\"result\":\"1\",\"data\":{\"sendType\":\"验证码已发送\"}}");
        backend.setResponse(3048, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        backend.setResponse(4018, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        // The route passes a title extra, and the screen shows that passed title. This is what the
        // texts check below relies on.
        ARouter.getInstance().build("/login/ResetPassword").withString("common_title", "修改密码").navigation();
        Activity reset = start(nextStarted());
        assertTrue(texts(reset).contains("修改密码"));

        type(reset, com.welvozo.login.R.id.phone, "13800000001");
        reset.findViewById(com.welvozo.login.R.id.send).performClick();
        settle();
        // forget marks this as a reset request on the shared code port.
        assertEquals("forget", backend.lastBody(3047).getString("type"));
        assertEquals("13800000001", backend.lastBody(3047).getString("PHONE"));

        type(reset, com.welvozo.login.R.id.code, "5555");
        type(reset, com.welvozo.login.R.id.passwordOne, "123456");
        type(reset, com.welvozo.login.R.id.passwordTwo, "123456");
        reset.findViewById(com.welvozo.login.R.id.commit).performClick();
        // Two passes are needed. The commit first checks the code on 3048, and only after that
        // reply arrives does it save on 4018.
        settle();
        settle();

        JSONObject check = backend.lastBody(3048);
        assertEquals("5555", check.getString("CODE"));
        JSONObject save = backend.lastBody(4018);
        assertEquals("13800000001", save.getString("PHONE"));
        assertEquals("5555", save.getString("CODE"));
        // The new password goes out as password_new in digest form, together with the phone and
        // the same code.
        assertEquals(MD5_123456, save.getString("password_new"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());
    }

    @Test
    public void j54_logOutFromTheSettings() throws Exception {
        // Logs in directly with the user object taken from LOGIN_OK, skipping the login screens.
        login(new JSONObject(LOGIN_OK).getJSONObject("data").getJSONObject("data").toString());
        // A stored openPassword value that the logout below must wipe.
        BaseSP.getInstance().put("openPassword", "123456");
        assertEquals("13800000001", TIMManager.getInstance().getLoginUser());
        // The right button in the mine tab's title opens the settings screen.
        mineTab().findViewById(R.id.comn_title_right).performClick();
        Activity set = start(nextStarted());
        assertEquals("com.welvozo.happy.activity.mine.MineSetUI", set.getClass().getName());

        set.findViewById(R.id.button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("你确定要退出登录吗?"));
        confirm(ask);
        Intent next = nextStarted();

        assertEquals("com.welvozo.login.LoginUI", next.getComponent().getClassName());
        assertTrue(set.isFinishing());
        assertFalse(UserTools.getInstance().getIsLogin());
        // Logout deletes the stored User row, so a single select finds nothing.
        assertNull(new Select().from(User.class).executeSingle());
        // Logout resets the saved openPassword to empty, and the IM login user becomes empty as
        // well.
        assertEquals("", BaseSP.getInstance().getString("openPassword", ""));
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAFailedReply() throws Exception {
        Activity login = start(navigate("/login/login"));
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        // Each local check stops the click before anything is sent: an empty phone first, then an
        // empty password. The settle and the received check below prove that no 3028 request went
        // out.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, com.welvozo.login.R.id.phone, "13800000001");
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(3028));

        // The outer result is 1 but the inner code is 0, so the login is refused. The inner msg
        // becomes the toast.
        backend.setResponse(3028, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"密码错误\"}}");
        type(login, com.welvozo.login.R.id.password, "bad");
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        settle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        // With no reply at all for 3028 the request fails and the screen shows its own failure
        // text. The login button is left enabled, and the user stays logged out.
        backend.removeResponse(3028);
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        settle();
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(com.welvozo.login.R.id.login).isEnabled());
        assertFalse(UserTools.getInstance().getIsLogin());
        assertFalse(login.isFinishing());
        // Waits for the router's thread first, so that a route still pending there cannot slip
        // past the null check.
        routerIdle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void logInWithoutATargetGoesHomeAndWithThisGoesBack() throws Exception {
        backend.setResponse(3028, LOGIN_OK);
        Activity login = start(navigate("/login/login"));
        type(login, com.welvozo.login.R.id.phone, "13800000001");
        type(login, com.welvozo.login.R.id.password, "123456");
        login.findViewById(com.welvozo.login.R.id.login).performClick();
        // Without a targetPath extra, a successful login goes to MainUI.
        assertEquals("com.welvozo.happy.activity.MainUI", nextStarted().getComponent().getClassName());

        // Clears the logged-in user so the second login starts from a logged-out state.
        UserTools.getInstance().clear();
        // The targetPath "this" makes the screen simply finish after login and start nothing.
        // greenChannel sends this route past the router's interceptors.
        ARouter.getInstance().build("/login/login").withString("targetPath", "this").greenChannel().navigation();
        Activity again = start(nextStarted());
        type(again, com.welvozo.login.R.id.phone, "13800000001");
        type(again, com.welvozo.login.R.id.password, "123456");
        again.findViewById(com.welvozo.login.R.id.login).performClick();
        settle();
        assertTrue(UserTools.getInstance().getIsLogin());
        assertTrue(again.isFinishing());
        routerIdle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void registerChecksThePhoneTheCodeAndThePassword() throws Exception {
        Activity first = start(navigate("/login/RegisterFirst"));
        // A seven-digit phone is refused before any code is requested.
        type(first, com.welvozo.login.R.id.phone, "1380000");
        first.findViewById(com.welvozo.login.R.id.send).performClick();
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        type(first, com.welvozo.login.R.id.phone, "13800000001");
        // Next with a valid phone but no code is refused as well. Neither tap sent 3047 or started
        // the second screen.
        first.findViewById(com.welvozo.login.R.id.next).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(3047));
        routerIdle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Opens the second screen directly with the PHONE and CODE extras that the first screen
        // would pass.
        ARouter.getInstance().build("/login/RegisterSecond").withString("PHONE", "13800000001").withString("CODE", "1").navigation();
        Activity second = start(nextStarted());
        type(second, com.welvozo.login.R.id.nickname, "小明");
        // A five-character password is refused locally. The retry below with six characters is
        // accepted and sent.
        type(second, com.welvozo.login.R.id.password, "12345");
        second.findViewById(com.welvozo.login.R.id.button).performClick();
        assertEquals("密码需要6位以上才安全!", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(4008));

        // The inner code 0 refuses the registration. Its msg is toasted and no login follows, so
        // 3028 is never requested.
        backend.setResponse(4008, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"验证码错误\"}}");
        type(second, com.welvozo.login.R.id.password, "123456");
        second.findViewById(com.welvozo.login.R.id.button).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(3028));
    }

    @Test
    public void resetPasswordChecksThePasswordsAndARefusedCode() throws Exception {
        // Only the code check is refused. That check is reached only after both local password
        // rules pass.
        backend.setResponse(3048, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"验证码错误\"}}");
        Activity reset = start(navigate("/login/ResetPassword"));
        type(reset, com.welvozo.login.R.id.phone, "13800000001");
        type(reset, com.welvozo.login.R.id.code, "5555");
        // The length rule runs before the match rule. 12345 in both fields fails on length; 123456
        // against 12345 then fails on the match.
        type(reset, com.welvozo.login.R.id.passwordOne, "12345");
        type(reset, com.welvozo.login.R.id.passwordTwo, "12345");
        reset.findViewById(com.welvozo.login.R.id.commit).performClick();
        assertEquals("请输入6-16位密码", ShadowToast.getTextOfLatestToast());
        type(reset, com.welvozo.login.R.id.passwordOne, "123456");
        reset.findViewById(com.welvozo.login.R.id.commit).performClick();
        assertEquals("输入密码不一致", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(3048));

        type(reset, com.welvozo.login.R.id.passwordTwo, "123456");
        reset.findViewById(com.welvozo.login.R.id.commit).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code stops the flow before the save on 4018 and leaves the screen open.
        assertFalse(backend.received(4018));
        assertFalse(reset.isFinishing());
    }
}

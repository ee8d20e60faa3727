/*
 * Runs the user-home screens end to end under Robolectric. Each test logs a user in, registers
 * canned backend replies by request code before the action that sends them, reaches a screen the
 * way the app does, then taps through it. It checks both the request bodies sent and the text
 * shown. Screens that the code under test opens are read with nextStarted() and then started by
 * the test, so each hop in a flow is followed by hand. The static helpers wrap repeated gestures:
 * opening the home fragment inside its shell, tapping the title bar's right item, tapping a row
 * past a list header, reading a custom-layout toast, fetching a ViewPager page and faking a shake.
 */
package com.welvozo.happy.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.client.ClientIndexUI;
import com.welvozo.happy.activity.user.UserMainUI;
import com.welvozo.happy.activity.user.UserMessageCoreLUI;
import com.welvozo.happy.manager.UserMgr;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The user-home jobs (J55-J69, J88, J89), each from where the program starts it. */
public class UserJobsTest extends AppTestBase {

    /** The user home: page 0 of the advertiser shell, where its route opens. */
    private View openUserHome() throws Exception {
        // The shell is started at its route and settled before the lookup. The UserMainUI fragment
        // is then found by its class name used as the tag, so if it was added under another tag
        // the lookup gives null and getView() fails.
        ClientIndexUI shell = (ClientIndexUI) start(navigate("/ad/ClientIndexUI"));
        settle();
        UserMainUI home = (UserMainUI) shell.getSupportFragmentManager().findFragmentByTag(UserMainUI.class.getName());
        return home.getView();
    }

    /**
     * Clicks the shared title bar's right-hand item, which these tests use to open secondary
     * screens such as withdrawal history and income details.
     */
    static void tapTitleRight(Activity screen) {
        screen.findViewById(R.id.comn_title_right).performClick();
    }

    /** Taps list row i (0 = first data row; the list's own header sits before it). */
    static void tapRow(ListView list, int i) {
        // Both the child index and the adapter position are shifted by one to skip the header row,
        // so tapRow(list, 0) clicks child 1 at position 1 with id 1. getChildAt counts only
        // laid-out children, so the row must be on screen.
        list.performItemClick(list.getChildAt(i + 1), i + 1, i + 1);
    }

    /** What a BaseToast with its own layout shows. */
    static String baseToast() {
        // Used where the toast carries its own view rather than plain text; all text in that view
        // is joined and the layout's surrounding whitespace is trimmed off.
        return texts(ShadowToast.getLatestToast().getView()).trim();
    }

    /** Page i of a screen's ViewPager, as FragmentPagerAdapter tags it. */
    static View page(Activity screen, int i) {
        // FragmentPagerAdapter tags each page as android:switcher: plus the pager's view id plus a
        // colon and the position, so page(records, 1) finds the second tab's fragment. A page the
        // pager has not created yet gives null here.
        return ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i).getView();
    }

    static void shake(Activity screen) {
        // One accelerometer event is sent to every listener registered with this screen's
        // SensorManager.
        SensorManager sensors = (SensorManager) screen.getSystemService(Activity.SENSOR_SERVICE);
        // x = 20 and z = 9.8 give a magnitude of about 22.3 (the square root of 400 + 96), well
        // above the roughly 9.8 of gravity alone, which is the kind of reading a shake detector
        // reacts to.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20f, 0f, 9.8f}).setTimestamp(1).build());
    }

    /**
     * Sign-in flow on the user home. The home fetches its banner text (1083) and the week's sign
     * states (1082), and the sign button posts 2975. Tapping a day opens a confirm dialog before a
     * make-up request (2974) goes out. A money-update broadcast then refreshes the balance through
     * 1004.
     */
    @Test
    public void j58_checkInAndMakeUpADay() throws Exception {
        login("{\"id\":\"u7\",\"NEWTASK\":true}");
        backend.setResponse(1083, "{\"result\":\"1\",\"data\":{\"translate\":[{\"TITLE\":\"周末双倍收益\"}]}}");
        // The three day entries carry sign values 1, 2 and 0. Later the test taps the icon
        // numbered 2 and expects week_id 2 in the make-up request.
        backend.setResponse(1082, "{\"result\":\"1\",\"code\":1,\"data\":[{\"sign\":1,\"day\":\"1天\"},{\"sign\":2,\"day\":\"2天\"},{\"sign\":0,\"day\":\"3天\"}]}");
        backend.setResponse(2975, "{\"result\":\"1\",\"data\":{\"sign\":1,\"signSeven\":false}}");
        backend.setResponse(2974, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        View home = openUserHome();
        // The banner title from 1083 is checked only after the clock is moved forward with
        // advance(3).
        advance(3);
        assertTrue(texts(home).contains("周末双倍收益"));
        // The week request body must be exactly the user id under USER_ID, with no other keys.
        assertEquals("{\"USER_ID\":\"u7\"}", backend.lastBody(1082).toString());

        home.findViewById(R.id.signButton).performClick();
        settle();
        assertEquals("u7", backend.lastBody(2975).getString("USER_ID"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功"));

        // dayIcon2 opens a confirm dialog, and its confirm button sends the make-up request whose
        // week_id matches the icon's number.
        home.findViewById(R.id.dayIcon2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        assertEquals(2, backend.lastBody(2974).getInt("week_id"));
        assertEquals("u7", backend.lastBody(2974).getString("USER_ID"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("补签成功"));

        backend.setResponse(1004, "{\"result\":\"1\",\"data\":{\"BALANCE\":\"88.50\",\"SUM\":\"300\",\"TODAY\":\"2.5\"}}");
        // The action string must match the one the home listens for. The BALANCE from the 1004
        // reply then appears on the home.
        app().sendBroadcast(new Intent("com.welvozo.happy.updmoney"));
        settle();
        // This request names the user USERID, while the week and sign requests above use USER_ID.
        assertEquals("u7", backend.lastBody(1004).getString("USERID"));
        assertTrue(texts(home).contains("88.50"));

        // the route opened on the user home; 广告商 leads to the advertiser page
        assertTrue(home.isShown());
        // Clicking the 广告商 tab moves the shell off the home page. The home view is then no longer
        // shown, and the advertiser page's apply text appears in the same window.
        click(home, "广告商");
        assertFalse(home.isShown());
        assertTrue(texts(home.getRootView()).contains("申请成为广告商"));
    }

    /**
     * Withdrawal. The balance comes from the saved user rather than a request. A typed amount is
     * posted to 4014, and success leads on to the main screen.
     */
    @Test
    public void j55_withdrawToAlipay() throws Exception {
        User user = login("{\"id\":\"u1\",\"alipay\":\"pay@mail.cn\",\"alipayName\":\"张三\"}");
        // The stored string "120" must appear formatted with two decimals, as ¥120.00.
        user.setBalnace("120");
        user.save();
        backend.setResponse(4014, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        Activity withdraw = start(navigate("/user/UserChangeMoneyUI"));
        assertTrue(texts(withdraw).contains("可提现金额:¥120.00"));
        // The bound account and name from the login JSON appear on the screen separated by a blank
        // line.
        assertTrue(texts(withdraw).contains("pay@mail.cn\n\n张三"));

        type(withdraw, R.id.et_money, "30");
        withdraw.findViewById(R.id.button).performClick();
        settle();
        // The body keys are snake case and the amount stays the typed string "30". The expected
        // type for this screen is "2".
        assertEquals("{\"user_id\":\"u1\",\"cash_money\":\"30\",\"type\":\"2\"}", backend.lastBody(4014).toString());
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // On success the next activity started is MainUI.
        assertEquals("com.welvozo.happy.activity.MainUI", nextStarted().getComponent().getClassName());
    }

    /**
     * The withdraw screen's title-right item opens the history screen, which loads its rows from
     * 3071 keyed by user_id.
     */
    @Test
    public void j56_withdrawalHistory() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3071, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":["
                + "{\"addTime\":\"2024-03-01 10:00\",\"cash_amount\":\"30.00\",\"cash_status\":\"2\"},"
                + "{\"addTime\":\"2024-03-05 09:00\",\"cash_amount\":\"12.00\",\"cash_status\":\"0\"}]}}");
        Activity withdraw = start(navigate("/user/UserChangeMoneyUI"));
        tapTitleRight(withdraw);
        Activity history = start(nextStarted());
        assertEquals("u1", backend.lastBody(3071).getString("user_id"));
        String shown = texts(history);
        // Each row reads amount, time, then status. cash_status "2" shows as 提现成功 and "0" as 待处理.
        assertTrue(shown, shown.contains("30.00\n2024-03-01 10:00\n提现成功"));
        assertTrue(shown, shown.contains("12.00\n2024-03-05 09:00\n待处理"));
    }

    /**
     * Binding an account. The filled form goes through a confirm AlertDialog, and its positive
     * button posts 2012. On success the account and name are written into the stored user, which
     * is read back through UserMgr, and the screen finishes.
     */
    @Test
    public void j57_bindAlipay() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(2012, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        Activity alipay = start(navigate("/user/UserAlipayUI"));
        type(alipay, R.id.acount, "pay@mail.cn");
        type(alipay, R.id.name, "张三");
        alipay.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("{\"USERID\":\"u1\",\"ALIPAY_ACCOUNT\":\"pay@mail.cn\",\"ALIPAY_NAME\":\"张三\"}", backend.lastBody(2012).toString());
        assertEquals("支付宝填写成功，你太棒了！", ShadowToast.getTextOfLatestToast());
        assertEquals("pay@mail.cn", new UserMgr().get().getAlipayAcount());
        assertEquals("张三", new UserMgr().get().getAlipayName());
        assertTrue(alipay.isFinishing());
    }

    /**
     * The income page opens from the home's main_user_now item. 1005 fills the summary and the
     * per-source lines. The title-right item opens detail rows from 1070, and 添加收益 opens a web
     * page.
     */
    @Test
    public void j59_income() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1005, "{\"result\":\"1\",\"data\":{\"TODAY\":3.5,\"YESTERDAY\":2,\"EARN_1\":1.5,\"EARN_F1\":0.8,"
                + "\"EARN_0\":99,\"INVITE_MONEY\":4,\"sevenDays\":[{\"time\":\"03-01\",\"num\":2},{\"time\":\"03-02\",\"num\":3.5}]}}");
        backend.setResponse(1070, "{\"result\":\"1\",\"data\":[{\"INOROUT\":\"INCO_1\",\"MONEY\":\"1.50\",\"CREATETIME\":1709258400000,\"adname\":\"看广告\",\"ITEM\":\"EARN_1\"}]}");
        View home = openUserHome();
        home.findViewById(R.id.main_user_now).performClick();
        Activity income = start(nextStarted());
        assertEquals("u7", backend.lastBody(1005).getString("USERID"));
        String shown = texts(income);
        // Whole numbers in the reply show with one decimal place: YESTERDAY 2 reads 2.0 and EARN_0
        // 99 reads 99.0.
        assertTrue(shown, shown.contains("今日收益\n3.5\n昨日收益\n2.0\n累计收益\n99.0"));
        // EARN_1 is shown under the label 收益1 and EARN_F1 under 一级, each with a leading plus.
        assertTrue(shown, shown.contains("收益1\n+1.5"));
        assertTrue(shown, shown.contains("一级\n+0.8"));

        tapTitleRight(income);
        Activity detail = start(nextStarted());
        // This request names the user userId in camel case, unlike the USERID of 1005.
        assertEquals("u7", backend.lastBody(1070).getString("userId"));
        assertTrue(texts(detail), texts(detail).contains("+1.50"));
        assertTrue(texts(detail), texts(detail).contains("看广告"));

        find(income, "添加收益").performClick();
        Intent web = nextStarted();
        assertEquals("com.welvozo.happy.widget.xwebview.XWebViewUserProfitActivity", web.getComponent().getClassName());
        // The web screen receives its address through the url string extra.
        assertEquals("http://mall.example/static/phoneweb/tssy/tgsy.html", web.getStringExtra("url"));
    }

    /**
     * System messages load from 1080 on start. A second reply registered before a pull-to-refresh
     * replaces the list. Here result is the number 1, not the string "1" used in most other
     * replies.
     */
    @Test
    public void j69_systemMessages() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1080, "{\"result\":1,\"data\":{\"dataList\":[{\"TITLE\":\"提现到账\",\"CONTENT\":\"您的30元已到账\",\"DISPLAYTIME\":\"10:00\",\"ADDTIME\":\"1709258400000\"}]}}");
        Activity messages = start(new Intent(app(), UserMessageCoreLUI.class));
        assertEquals("u7", backend.lastBody(1080).getString("USERID"));
        String shown = texts(messages);
        assertTrue(shown, shown.contains("提现到账"));
        assertTrue(shown, shown.contains("您的30元已到账"));

        backend.setResponse(1080, "{\"result\":1,\"data\":{\"dataList\":[{\"TITLE\":\"新消息\",\"CONTENT\":\"欢迎\",\"DISPLAYTIME\":\"11:00\",\"ADDTIME\":\"1709262000000\"}]}}");
        ((UserMessageCoreLUI) messages).getListView().startRefresh();
        settle();
        // A count of exactly two shows that starting sent one request and refreshing sent one
        // more.
        assertEquals(2, backend.requests(1080).size());
        assertTrue(texts(messages), texts(messages).contains("新消息"));
    }

    /**
     * Ranking screens reached through the home's invitation menu. adSeller opens the current
     * ranking from 1068 and its winners from 1069. sellerNumber opens tabbed lists from 3022.
     */
    @Test
    public void j60_rankings() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1068, "{\"result\":\"1\",\"data\":{"
                + "\"before\":{\"head\":\"\",\"ADNIKENAME\":\"小王\",\"LASTTIME\":\"1709258400000\",\"INVITATIONNUMBER\":\"12\",\"MONEYS\":\"50\",\"ADLEVEL\":\"LV1\",\"HTML\":\"\"},"
                + "\"ranking\":{\"TITLE\":\"三月\",\"endDay\":5,\"PICTURE_URL\":\"\"},"
                + "\"levelList\":[{\"HEAD\":\"\",\"ADLEVEL\":\"LV2\",\"INVITATIONNUMBER\":8,\"MONEYS\":\"20\",\"ADNIKENAME\":\"小李\",\"LASTTIME\":\"1709258400000\"}]}}");
        backend.setResponse(1069, "{\"result\":\"1\",\"data\":[{\"TITLE\":\"二月\",\"ADNIKENAME\":\"小张\",\"INVITATIONNUMBER\":30,\"MONEYS\":\"100\",\"LASTTIME\":\"1709258400000\",\"HTML\":\"\",\"head\":\"\"}]}");
        backend.setResponse(3022, "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"Head\":\"\",\"Nick\":\"阿强\",\"Number\":\"66\",\"Time\":\"1709258400000\",\"level\":\"LV1\"}]}}");
        View home = openUserHome();
        home.findViewById(R.id.main_user_invitation).performClick();
        Activity menu = start(nextStarted());

        menu.findViewById(R.id.adSeller).performClick();
        Activity ranking = start(nextStarted());
        String shown = texts(ranking);
        // The title is the ranking's TITLE followed by 排行榜, and endDay 5 becomes 5天后结算 on the next
        // line.
        assertTrue(shown, shown.contains("三月排行榜\n5天后结算"));
        // The previous period's top name, from before.ADNIKENAME, is shown inside quotes.
        assertTrue(shown, shown.contains("上期推广达人\"小王\""));
        assertTrue(shown, shown.contains("小李"));
        // The level list's INVITATIONNUMBER 8 is shown with the 人 suffix.
        assertTrue(shown, shown.contains("8人"));
        ranking.findViewById(R.id.rankWinnings).performClick();
        Activity winners = start(nextStarted());
        assertTrue(backend.received(1069));
        assertTrue(texts(winners), texts(winners).contains("二月推广达人\"小张\""));

        menu.findViewById(R.id.sellerNumber).performClick();
        Activity tabs = start(nextStarted());
        // The tab screen first asks with TYPE RANKING_1. Tapping the week tab sends a new request
        // carrying USAGE 2.
        assertEquals("RANKING_1", backend.lastBody(3022).getString("TYPE"));
        tabs.findViewById(R.id.week).performClick();
        settle();
        assertEquals(2, backend.lastBody(3022).getInt("USAGE"));
        assertTrue(texts(tabs), texts(tabs).contains("阿强"));
        assertTrue(texts(tabs), texts(tabs).contains("66"));
    }

    /**
     * The invitation summary comes from 1012. The invited-user list comes from 1066, which is
     * keyed by the logged-in user's PHONE rather than the user id. Tapping an invited user opens
     * the dialer.
     */
    @Test
    public void j61_invitationsAndInvitedUsers() throws Exception {
        login("{\"id\":\"u7\",\"PHONE\":\"13800000000\"}");
        backend.setResponse(1012, "{\"result\":\"1\",\"data\":{\"TODAY\":1.5,\"SUC\":3,\"SUCSUM\":2500}}");
        backend.setResponse(1066, "{\"result\":\"1\",\"data\":[{\"PHONE\":\"13900000001\",\"type\":\"0\",\"REGTIME\":1709258400000,\"NICKNAME\":\"小红\",\"newTask\":1}]}");
        View home = openUserHome();
        home.findViewById(R.id.user_yq).performClick();
        Activity invite = start(nextStarted());
        assertEquals("u7", backend.lastBody(1012).getString("USERID"));
        String shown = texts(invite);
        // SUCSUM 2500 is shortened to 2.50k, a thousands figure with two decimals, while TODAY 1.5
        // and SUC 3 appear as given.
        assertTrue(shown, shown.contains("1.5\n今日邀请收益\n3\n成功邀请\n2.50k\n累计邀请收益"));

        invite.findViewById(R.id.invitationSum).performClick();
        Activity invited = start(nextStarted());
        assertEquals("13800000000", backend.lastBody(1066).getString("phone"));
        assertTrue(texts(invited), texts(invited).contains("小红"));
        // The row's type "0" is shown as 普通用户.
        assertTrue(texts(invited), texts(invited).contains("普通用户"));
        tapRow(((AbsListViewUI<?>) invited).getListView(), 0);
        Intent dial = nextStarted();
        // Tapping the first data row yields an ACTION_DIAL intent for that row's PHONE rather than
        // a direct call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000001"), dial.getData());
    }

    /**
     * Buying a chosen invite code. The invite screen shows the user's own code from 2971, and a
     * typed code is checked with 1071. The balance route orders with 1072 and pays with 2069. The
     * Alipay route is then tried from the same payment-method screen.
     */
    @Test
    public void j62_buyAnInviteCodeWithTheBalance() throws Exception {
        User user = login("{\"id\":\"u7\"}");
        user.setBalnace("50");
        user.save();
        backend.setResponse(2971, "{\"result\":1,\"data\":{\"code\":1,\"inviteCode\":\"66688\"}}");
        backend.setResponse(1071, "{\"result\":1,\"data\":{\"code\":1,\"price\":9.9,\"msg\":\"可以使用\"}}");
        backend.setResponse(1072, "{\"result\":\"1\",\"data\":{\"code\":1,\"price\":9.9,\"orderNo\":\"NO1\",\"orderInfo\":\"靓号邀请码12345\",\"payType\":\"余额支付\"}}");
        backend.setResponse(2069, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        View home = openUserHome();
        home.findViewById(R.id.user_yq).performClick();
        Activity invite = start(nextStarted());
        find(invite, "邀请码").performClick();
        settle();
        assertEquals("u7", backend.lastBody(2971).getString("userid"));
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // The code 66688 is shown with a space between digits and two spaces at each end.
        assertEquals("  6 6 6 8 8  ", ((TextView) codeDialog.findViewById(R.id.code)).getText().toString());
        codeDialog.findViewById(R.id.button).performClick();

        Activity codeScreen = start(nextStarted());
        type(codeScreen, R.id.code, "12345");
        codeScreen.findViewById(R.id.button).performClick();
        settle();
        assertEquals("12345", backend.lastBody(1071).getString("inviteCode"));
        // After the check, the same button's text changes to include the reply's price of 9.9, and
        // a second tap moves on.
        assertEquals("确认使用(支付9.9元)", ((Button) codeScreen.findViewById(R.id.button)).getText().toString());
        codeScreen.findViewById(R.id.button).performClick();

        Activity methods = start(nextStarted());
        assertTrue(texts(methods).contains("9.9元"));
        methods.findViewById(R.id.yue).performClick();
        Activity order = start(nextStarted());
        // The balance order carries type 3 and the typed code, with the user under lowercase
        // userid.
        assertEquals("{\"userid\":\"u7\",\"type\":3,\"invite_code\":\"12345\"}", backend.lastBody(1072).toString());
        assertTrue(texts(order), texts(order).contains("靓号邀请码12345\n余额支付\n9.9元"));
        // The order screen also shows the balance of 50 saved on the user at the start of the
        // test.
        assertTrue(texts(order), texts(order).contains("50元"));
        order.findViewById(R.id.button).performClick();
        settle();
        // Paying sends the orderNo from the 1072 reply, and success opens PaymentSuccessUI.
        assertEquals("NO1", backend.lastBody(2069).getString("orderNo"));
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentSuccessUI", nextStarted().getComponent().getClassName());

        // Alipay gets the same loaded order
        methods.findViewById(R.id.zhifubao).performClick();
        // No new reply is registered here, so the Alipay order screen uses the same 1072 reply.
        // Paying is expected to open PaymentFaiUI, and PayTask.lastOrderInfo must hold NO1.
        start(nextStarted()).findViewById(R.id.button).performClick();
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentFaiUI", nextStarted().getComponent().getClassName());
        assertEquals("NO1", PayTask.lastOrderInfo);
    }

    /**
     * With NEWTASK false, the home's title-right item shows 领奖 and opens the task list from 1011.
     * With both tasks ISDONE, the bottom button reads 领取奖励 and posts 2016, then shows a toast and
     * finishes.
     */
    @Test
    public void j63_newbieTasksClaimTheReward() throws Exception {
        login("{\"id\":\"u7\",\"NEWTASK\":false}");
        backend.setResponse(1011, "{\"result\":\"1\",\"data\":[{\"NID\":\"T_2\",\"NAME\":\"成为VIP\",\"DES\":\"填写资料\",\"ISDONE\":true},"
                + "{\"NID\":\"T_3\",\"NAME\":\"填邀请码\",\"DES\":\"填写邀请人\",\"ISDONE\":true}]}");
        backend.setResponse(2016, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        View home = openUserHome();
        TextView claim = (TextView) home.findViewById(R.id.comn_title_right);
        assertEquals("领奖", claim.getText().toString());
        claim.performClick();
        Activity tasks = start(nextStarted());
        assertEquals("u7", backend.lastBody(1011).getString("USERID"));
        String shown = texts(tasks);
        // A finished task row shows its name, its description, then 完成任务.
        assertTrue(shown, shown.contains("成为VIP\n填写资料\n完成任务"));
        assertTrue(shown, shown.contains("填邀请码"));
        Button button = (Button) tasks.findViewById(R.id.button);
        assertEquals("领取奖励", button.getText().toString());
        button.performClick();
        settle();
        assertEquals("u7", backend.lastBody(2016).getString("USERID"));
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(tasks.isFinishing());
    }

    /** Util.isFastClick reads the clock: instrumenting util lets advance() space the taps. */
    @Test
    @Config(instrumentedPackages = "com.welvozo.happy.util")
    public void j64_doTheVipAndInviterTasks() throws Exception {
        // The task list is opened directly by route with neither task done, so the button shows
        // the reward offer rather than the claim.
        login("{\"id\":\"u7\"}");
        backend.setResponse(1011, "{\"result\":\"1\",\"data\":[{\"NID\":\"T_2\",\"NAME\":\"成为VIP\",\"ISDONE\":false},{\"NID\":\"T_3\",\"NAME\":\"填邀请码\",\"ISDONE\":false}]}");
        backend.setResponse(1008, "{\"result\":1,\"data\":{\"list\":[{\"NAME\":\"选项一\",\"BIANMA\":\"B1\"},{\"NAME\":\"选项二\",\"BIANMA\":\"B2\"}]}}");
        backend.setResponse(2010, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        backend.setResponse(2009, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        Activity tasks = start(navigate("/user/UserNewtaskLUI"));
        ListView list = ((AbsListViewUI<?>) tasks).getListView();
        assertEquals("完成任务(领取10元奖励)", ((Button) tasks.findViewById(R.id.button)).getText().toString());

        // Row 0 is the VIP task, whose form has four picker fields. Each tap sends 1008 for
        // options and shows an AlertDialog whose positive button takes the first option.
        tapRow(list, 0);
        Activity vip = start(nextStarted());
        for (int field : new int[]{R.id.task_xb, R.id.task_nld, R.id.task_zy, R.id.task_xq}) {
            // advance(1) before each tap keeps the taps spaced in time for the fast-click check,
            // so none of them is dropped.
            advance(1);
            vip.findViewById(field).performClick();
            settle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
        // The last option request carries a fixed PARENT_ID, and the last field shows 选项一 after
        // its dialog closes.
        assertEquals("d967dd015ec849359c574f5b77299734", backend.lastBody(1008).getString("PARENT_ID"));
        assertEquals("选项一", ((EditText) vip.findViewById(R.id.task_xq)).getText().toString());
        advance(1);
        vip.findViewById(R.id.button).performClick();
        settle();
        // Every field took the first option, so all four values are its code B1, sent under
        // GENDER, AGE, ZY and HOBBY.
        assertEquals("{\"GENDER\":\"B1\",\"AGE\":\"B1\",\"ZY\":\"B1\",\"HOBBY\":\"B1\",\"USERID\":\"u7\"}", backend.lastBody(2010).toString());
        assertEquals("恭喜您成为VIP！", ShadowToast.getTextOfLatestToast());

        // Row 1 is the inviter task. The typed code goes to 2009 as INVITER, and success finishes
        // the screen.
        tapRow(list, 1);
        Activity inviter = start(nextStarted());
        type(inviter, R.id.yqm, "55555");
        inviter.findViewById(R.id.button).performClick();
        settle();
        assertEquals("{\"USERID\":\"u7\",\"INVITER\":\"55555\"}", backend.lastBody(2009).toString());
        assertEquals("成功了，你太棒了！", ShadowToast.getTextOfLatestToast());
        assertTrue(inviter.isFinishing());
    }

    /**
     * A shake on the red-envelope screen posts 4008 with the user id and a nowTime field. After
     * advance(3), a state 1 reply leads to the success screen naming the prize.
     */
    @Test
    public void j65_shakeForARedEnvelope() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(4008, "{\"result\":1,\"data\":{\"code\":1,\"shake\":{\"state\":1,\"goodsName\":\"5元红包\",\"ADVERTISING_LANGUAGE\":\"\",\"LOGO_PICTURE\":\"\"}}}");
        Activity shakeScreen = start(navigate("/user/UserRedAwardUI"));
        shake(shakeScreen);
        settle();
        assertEquals("u7", backend.lastBody(4008).getString("userid"));
        assertTrue(backend.lastBody(4008).has("nowTime"));
        // The win screen is looked for only after the clock moves forward.
        advance(3);
        Intent won = nextStarted();
        assertEquals("com.welvozo.happy.activity.user.red.UserRedAwardSuccessUI", won.getComponent().getClassName());
        assertTrue(texts(start(won)).contains("恭喜中奖\n5元红包"));
    }

    /**
     * The records screen, opened from the shake screen's title text, sends 3023 twice: first with
     * an empty userid, then with the user's id. The results show on pages 0 and 1 of its
     * ViewPager, both filled from the one registered reply.
     */
    @Test
    public void j66_redEnvelopeWinners() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(3023, "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"HEAD\":\"\",\"NICKNAME\":\"幸运儿\",\"GOODS\":\"5元红包\",\"WINNINGTIME\":\"1709258400000\",\"level\":\"LV2\"}]}}");
        Activity shakeScreen = start(navigate("/user/UserRedAwardUI"));
        shakeScreen.findViewById(R.id.comn_title_right_text).performClick();
        Activity records = start(nextStarted());
        assertEquals("", backend.requests(3023).get(0).body.getString("userid"));
        assertEquals("u7", backend.requests(3023).get(1).body.getString("userid"));
        assertTrue(texts(page(records, 0)), texts(page(records, 0)).contains("幸运儿"));
        assertTrue(texts(page(records, 1)), texts(page(records, 1)).contains("5元红包"));
    }

    /**
     * Energy game opened from the home's thb item. 3026 fills the header, and joining goes through
     * 4010 after a rules screen returns its result. The start icon loads neighbours from 4012, and
     * tapping one steals through 4011.
     */
    @Test
    public void j67_stealEnergy() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"roleTitle\":\"偷能量规则\",\"cont\":\"3\",\"money\":\"1.20\","
                + "\"sumValues\":50,\"PHYSICAL_VALUES\":30,\"roleUrl\":\"\",\"MINUTES\":\"10\",\"PHYSICAL_STRENGTH\":\"1\",\"IS_RED_ENVELOPE\":0}}}");
        backend.setResponse(4010, "{\"result\":1,\"data\":{\"code\":1,\"msg\":\"参与成功\"}}");
        backend.setResponse(4012, "{\"result\":1,\"data\":{\"code\":1,\"tili\":29,\"user\":[{\"userid\":\"p2\",\"HEAD\":\"\",\"NICKNAME\":\"邻居\",\"balance\":5,\"steaState\":0}]}}");
        backend.setResponse(4011, "{\"result\":1,\"data\":{\"code\":1,\"bonus\":\"0.35\"}}");
        View home = openUserHome();
        home.findViewById(R.id.thb).performClick();
        Activity game = start(nextStarted());
        assertEquals("u7", backend.lastBody(3026).getString("userid"));
        assertTrue(texts(game), texts(game).contains("偷能量规则\n已偷:\n3\n  金额:\n1.20"));
        // PHYSICAL_VALUES 30 over sumValues 50 is shown as 30/50.
        assertTrue(texts(game), texts(game).contains("30/50"));

        // With IS_RED_ENVELOPE 0 the game starts a rules screen by itself, picked up here. In j68
        // and j89, which set 1, the first screen read after the game is not a rules screen.
        Intent rulesIntent = nextStarted();
        Activity rules = start(rulesIntent);
        rules.findViewById(R.id.submit).performClick();
        // Started activities do not return results to their caller on their own here, so the rules
        // screen's result code and intent are passed back with receiveResult before the join
        // request is checked.
        shadowOf(game).receiveResult(rulesIntent, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
        settle();
        assertEquals("u7", backend.lastBody(4010).getString("userid"));
        assertEquals("参与成功", baseToast());

        game.findViewById(R.id.startIcon).performClick();
        // The neighbour request is expected only after advance(5). Each user entry in the 4012
        // reply becomes one child of centerMain, so the single entry gives one child.
        advance(5);
        assertEquals("u7", backend.lastBody(4012).getString("userid"));
        FrameLayout heads = (FrameLayout) game.findViewById(R.id.centerMain);
        assertEquals(1, heads.getChildCount());
        assertTrue(texts(heads).contains("邻居"));

        heads.getChildAt(0).performClick();
        Activity steal = start(nextStarted());
        // stealUserId is the logged-in user and peopleId is the tapped neighbour's userid.
        assertEquals("{\"stealUserId\":\"u7\",\"peopleId\":\"p2\"}", backend.lastBody(4011).toString());
        assertTrue(texts(steal), texts(steal).contains("偷取成功\n0.35"));
    }

    /**
     * Steal records, opened from the game's first title icon. 3025 is sent twice, first with an
     * empty userid and then with the user's id. Both pages show the one record: page 0 as 偷取 with
     * the steal_nikeName first, page 1 as 被偷取 with the people_nikeName first.
     */
    @Test
    public void j68_stealRecordsAndRecover() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"IS_RED_ENVELOPE\":1}}}");
        backend.setResponse(3025, "{\"result\":\"1\",\"data\":{\"code\":1,\"recordList\":[{\"ID\":\"r1\",\"STEAL_AMOUNT\":\"0.50\",\"people_nikeName\":\"我\","
                + "\"steal_nikeName\":\"小偷\",\"STEAL_TIME\":\"1709258400000\",\"BACK_STATE\":0}]}}");
        backend.setResponse(4009, "{\"result\":1,\"data\":{\"code\":1,\"bonus\":\"0.50\",\"msg\":\"追回成功\"}}");
        Activity game = start(navigate("/user/UserStealRedMainUI"));
        game.findViewById(R.id.title_button_icon1).performClick();
        Activity records = start(nextStarted());
        assertEquals("", backend.requests(3025).get(0).body.getString("userid"));
        assertEquals("u7", backend.requests(3025).get(1).body.getString("userid"));
        assertTrue(texts(page(records, 0)), texts(page(records, 0)).contains("小偷\n0.50\n偷取\n我"));

        View mine = page(records, 1);
        assertTrue(texts(mine), texts(mine).contains("我\n0.50\n被偷取\n小偷"));
        find(mine, "追回").performClick();
        settle();
        // 追回 posts the user id together with the record's ID from the 3025 reply.
        assertEquals("{\"userid\":\"u7\",\"id\":\"r1\"}", backend.lastBody(4009).toString());
        // After recovery the row shows 已追回 plus the reply's bonus of 0.50, and the message goes
        // out as a custom-layout toast.
        assertTrue(texts(mine), texts(mine).contains("已追回0.50"));
        assertEquals("追回成功", baseToast());
    }

    /**
     * Sharing the invite text. clearShares empties ShareSDK's record so that getLastShare reads
     * this test's share. The share screen is prefilled from 1055.
     */
    @Test
    public void j88_shareInviteText() throws Exception {
        login("{\"id\":\"u7\",\"userName\":\"小明\",\"PHONE\":\"13800000000\"}");
        ShareSDK.clearShares();
        backend.setResponse(1055, "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"CONTENT\":\"一起来赚钱\"}]}}");
        backend.setResponse(2971, "{\"result\":1,\"data\":{\"code\":1,\"inviteCode\":\"66688\"}}");
        View home = openUserHome();
        home.findViewById(R.id.user_yq).performClick();
        Activity invite = start(nextStarted());
        find(invite, "分享邀请").performClick();
        Activity share = start(nextStarted());
        assertEquals("u7", backend.lastBody(2971).getString("userid"));
        assertEquals("一起来赚钱", ((EditText) share.findViewById(R.id.share_content)).getText().toString());

        // The typed text has two spaces at each end. Only the trimmed 我的邀请 is expected in the
        // share.
        type(share, R.id.share_content, "  我的邀请  ");
        find(share.getWindow().getDecorView(), "分享", Button.class).performClick();
        assertEquals("我的邀请", ShareSDK.getLastShare().getText());
        // The share carries a fixed title and a path to an image file that must exist on disk.
        assertEquals("乐乐会员", ShareSDK.getLastShare().getTitle());
        assertTrue(new File(ShareSDK.getLastShare().getImagePath()).isFile());
    }

    /**
     * Poster share from the game's second title icon. The intent's content is built from cont and
     * money in the 3026 reply. The poster screen loads the invite code from 2971 into its
     * inviteCode field. The friends button sends the image with ACTION_SEND to an explicit
     * component.
     */
    @Test
    public void j89_shareTheStealPoster() throws Exception {
        login("{\"id\":\"u7\",\"PHONE\":\"13800000000\"}");
        backend.setResponse(2971, "{\"result\":1,\"data\":{\"code\":1,\"inviteCode\":\"66688\"}}");
        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"cont\":\"3\",\"money\":\"1.20\",\"IS_RED_ENVELOPE\":1}}}");
        Activity game = start(navigate("/user/UserStealRedMainUI"));
        game.findViewById(R.id.title_button_icon2).performClick();
        Intent posterIntent = nextStarted();
        // cont 3 and money 1.20 are placed into the sentence, giving 3个能量 and 1.20元.
        assertEquals("分分钟偷到好友3个能量,共计1.20元", posterIntent.getStringExtra("content"));
        Activity poster = start(posterIntent);
        assertEquals("u7", backend.lastBody(2971).getString("userid"));
        assertEquals("66688", ReflectionHelpers.getField(poster, "inviteCode"));

        poster.findViewById(R.id.share_wechat_friends).performClick();
        Intent sent = nextStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        // The image travels as EXTRA_STREAM, and the test checks only that it is present.
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}

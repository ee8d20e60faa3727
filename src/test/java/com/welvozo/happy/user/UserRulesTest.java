package com.welvozo.happy.user;

import static com.welvozo.happy.user.UserJobsTest.baseToast;
import static com.welvozo.happy.user.UserJobsTest.page;
import static com.welvozo.happy.user.UserJobsTest.shake;
import static com.welvozo.happy.user.UserJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.AdLocal;
import com.welvozo.comn.model.User;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.client.ClientIndexUI;
import com.welvozo.happy.activity.comn.share.ShareContentUI;
import com.welvozo.happy.activity.user.UserMainUI;
import com.welvozo.happy.activity.user.UserRankLUI;
import com.welvozo.happy.activity.user.UserTaskYqmUI;
import com.welvozo.happy.activity.user.UserYqCodePaymentInfoUI;
import com.welvozo.happy.activity.user.UserYqCodeUI;
import com.welvozo.happy.activity.user.red.UserRedAwardUI;
import com.welvozo.happy.activity.user.steal.UserStealRedListUI;
import com.welvozo.happy.manager.UserMgr;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks, refusals and failures the user-home jobs rest on. */
public class UserRulesTest extends AppTestBase {

    private static final String OK = "{\"result\":\"1\",\"data\":{\"code\":1}}";
    /** A reply BaseHttp cannot read, as when the connection breaks: the request fails. */
    private static final String BROKEN = "<html>502</html>";

    private View openUserHome() throws Exception {
        ClientIndexUI shell = (ClientIndexUI) start(navigate("/ad/ClientIndexUI"));
        settle();
        return shell.getSupportFragmentManager().findFragmentByTag(UserMainUI.class.getName()).getView();
    }

    private static String dialogText() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static String msg(Activity screen) {
        return ((TextView) screen.findViewById(R.id.msg)).getText().toString();
    }

    @Test
    public void withdrawChecksTheAccountAndTheAmountBeforeSending() throws Exception {
        login("{\"id\":\"u1\"}");
        Activity noAccount = start(navigate("/user/UserChangeMoneyUI"));
        assertTrue(texts(noAccount).contains("请填写提现支付宝帐号"));
        type(noAccount, R.id.et_money, "30");
        noAccount.findViewById(R.id.button).performClick();
        assertEquals("请先填写支付宝信息", msg(noAccount));
        noAccount.findViewById(R.id.ll_alipay).performClick();
        assertEquals("com.welvozo.happy.activity.mine.MinePayUI", nextStarted().getComponent().getClassName());

        login("{\"id\":\"u1\",\"alipay\":\"pay@mail.cn\",\"alipayName\":\"张三\"}");
        Activity withdraw = start(navigate("/user/UserChangeMoneyUI"));
        withdraw.findViewById(R.id.button).performClick();
        assertEquals("请输入提现金额", msg(withdraw));
        type(withdraw, R.id.et_money, "0.00");
        withdraw.findViewById(R.id.button).performClick();
        assertEquals("提现金额必须大于0", msg(withdraw));
        type(withdraw, R.id.et_money, ".");
        withdraw.findViewById(R.id.button).performClick();
        assertEquals("请输入提现金额", msg(withdraw));
        settle();
        assertFalse(backend.received(4014));
    }

    @Test
    public void aSvipUserWithdrawsToTheBankCard() throws Exception {
        login("{\"id\":\"u1\",\"SVIP\":1,\"alipayName\":\"张三\"}");
        Activity noCard = start(navigate("/user/UserChangeMoneyUI"));
        assertTrue(texts(noCard).contains("请填写提现银行卡帐号"));
        type(noCard, R.id.et_money, "30");
        noCard.findViewById(R.id.button).performClick();
        assertEquals("请先填写银行卡信息", msg(noCard));
        noCard.findViewById(R.id.ll_alipay).performClick();
        assertEquals("com.welvozo.happy.activity.mine.MinePayBankInfoUI", nextStarted().getComponent().getClassName());

        login("{\"id\":\"u1\",\"SVIP\":1,\"back_card\":\"6222001\",\"opening_bank\":\"工商银行\",\"back_card_name\":\"张三\"}");
        backend.setResponse(4014, OK);
        Activity withdraw = start(navigate("/user/UserChangeMoneyUI"));
        assertTrue(texts(withdraw), texts(withdraw).contains("6222001\n\n工商银行 | 张三"));
        type(withdraw, R.id.et_money, "30");
        withdraw.findViewById(R.id.button).performClick();
        settle();
        assertEquals("30", backend.lastBody(4014).getString("cash_money"));
    }

    @Test
    public void aRefusedOrFailedWithdrawalStaysOnTheScreen() throws Exception {
        login("{\"id\":\"u1\",\"alipayName\":\"张三\"}");
        backend.setResponse(4014, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"余额不足\"}}");
        Activity withdraw = start(navigate("/user/UserChangeMoneyUI"));
        type(withdraw, R.id.et_money, "30");
        withdraw.findViewById(R.id.button).performClick();
        settle();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        backend.setResponse(4014, "{\"result\":\"0\"}");
        withdraw.findViewById(R.id.button).performClick();
        settle();
        assertEquals("提现失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void alipayNeedsBothFieldsAndARefusalKeepsTheOldAccount() throws Exception {
        login("{\"id\":\"u1\",\"alipay\":\"old@mail.cn\"}");
        backend.setResponse(2012, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"账号已被绑定\"}}");
        Activity alipay = start(navigate("/user/UserAlipayUI"));
        alipay.findViewById(R.id.button).performClick();
        assertEquals("请输入帐号！", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.acount, "new@mail.cn");
        alipay.findViewById(R.id.button).performClick();
        assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.name, "张三");
        alipay.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog()
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("账号已被绑定", ShadowToast.getTextOfLatestToast());
        assertEquals("old@mail.cn", new UserMgr().get().getAlipayAcount());
        assertFalse(alipay.isFinishing());
    }

    @Test
    public void checkInRefusalsAndTheSeventhDayReward() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1082, "{\"result\":\"1\",\"code\":1,\"data\":[{\"sign\":2,\"day\":\"1天\"}]}");
        backend.setResponse(2975, "{\"result\":\"1\",\"data\":{\"sign\":0,\"msg\":\"今天已签到\"}}");
        backend.setResponse(2974, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"补签卡不足\"}}");
        View home = openUserHome();
        advance(3);
        View signButton = home.findViewById(R.id.signButton);
        signButton.performClick();
        settle();
        assertTrue(dialogText().contains("今天已签到"));
        assertTrue(signButton.isClickable());

        backend.setResponse(2975, "{\"result\":\"0\"}");
        signButton.performClick();
        settle();
        assertTrue(dialogText().contains("签到失败"));

        backend.setResponse(2975, "{\"result\":\"1\",\"data\":{\"sign\":1,\"signSeven\":true,\"msg\":\"连续签到7天，奖励5元\"}}");
        signButton.performClick();
        settle();
        assertTrue(dialogText().contains("连续签到7天，奖励5元"));

        home.findViewById(R.id.dayIcon1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        settle();
        assertTrue(dialogText().contains("补签卡不足"));
        assertTrue(home.findViewById(R.id.dayIcon1).isClickable());
    }

    @Test
    public void withoutSignDataTheHomeOffersToAddProfit() throws Exception {
        login("{\"id\":\"u7\",\"ADER\":false}");
        backend.setResponse(1082, "{\"result\":\"1\",\"code\":0}");
        View home = openUserHome();
        advance(2);
        assertEquals(View.VISIBLE, ((ViewGroup) home.findViewById(R.id.userContent)).getChildAt(0).getVisibility());
        home.findViewById(R.id.addProfitButton).performClick();
        assertEquals("http://promo.example/invitation/tgsy.html", nextStarted().getStringExtra("url"));
    }

    @Test
    public void incomeAndRankingsShowTheirRefusals() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1005, "{\"result\":\"0\"}");
        assertTrue(texts(start(navigate("/user/UserProfitUI"))).contains("加载失败"));

        backend.setResponse(1068, "{\"result\":\"1\",\"data\":{\"levelList\":[]}}");
        Activity ranking = start(new Intent(app(), UserRankLUI.class));
        assertTrue(texts(ranking).contains("暂无活动"));
        backend.setResponse(1068, "{\"result\":\"1\",\"data\":{\"ranking\":{\"TITLE\":\"三月\",\"endDay\":0,\"between\":500},\"levelList\":[]}}");
        ranking = start(new Intent(app(), UserRankLUI.class));
        assertTrue(texts(ranking).contains("三月排行榜\n结算中"));

        backend.setResponse(3022, "{\"result\":\"1\",\"data\":{\"code\":0}}");
        View home = openUserHome();
        home.findViewById(R.id.main_user_invitation).performClick();
        start(nextStarted()).findViewById(R.id.fansNumber).performClick();
        Activity tabs = start(nextStarted());
        assertEquals("RANKING_2", backend.lastBody(3022).getString("TYPE"));
        assertTrue(texts(page(tabs, 0)).contains("加载失败"));
    }

    @Test
    public void aSvipUserSeesTheTeam() throws Exception {
        login("{\"id\":\"u7\",\"SVIP\":1}");
        backend.setResponse(1012, "{\"result\":\"1\",\"data\":{\"TODAY\":1,\"SUC\":2,\"servicers\":800,\"SUCSUM\":5}}");
        backend.setResponse(3030, "{\"result\":\"1\",\"data\":{\"code\":1,\"oneself\":{\"NICKNAME\":\"队长\",\"PHONE\":\"13800000000\",\"GROUP_0\":\"9\"},"
                + "\"varList\":[{\"NICKNAME\":\"队员\",\"PHONE\":\"13900000001\",\"GROUP_0\":\"2\",\"GROUP_1\":\"1\"}]}}");
        Activity invite = start(navigate("/user/UserYqUI"));
        assertTrue(texts(invite), texts(invite).contains("800.0\n团队绩效"));
        invite.findViewById(R.id.teamSum).performClick();
        Activity team = start(nextStarted());
        assertEquals("u7", backend.lastBody(3030).getString("USERID"));
        assertTrue(texts(team), texts(team).contains("队长\n13800000000"));
        assertTrue(texts(team), texts(team).contains("队员\n13900000001"));
        invite.findViewById(R.id.invitationSum).performClick();
        start(nextStarted());
        assertTrue(backend.received(3029));
    }

    @Test
    public void anInviteCodeMustBeFiveToTenDigitsAndUnused() throws Exception {
        login("{\"id\":\"u7\"}");
        Activity code = start(new Intent(app(), UserYqCodeUI.class));
        type(code, R.id.code, "12a45");
        code.findViewById(R.id.button).performClick();
        assertEquals("邀请码必须是数字", ShadowToast.getTextOfLatestToast());
        type(code, R.id.code, "1234");
        code.findViewById(R.id.button).performClick();
        assertEquals("邀请码长度须在5-10位之间", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(1071));

        backend.setResponse(1071, "{\"result\":1,\"data\":{\"code\":0}}");
        type(code, R.id.code, "12345");
        code.findViewById(R.id.button).performClick();
        settle();
        assertTrue(dialogText().contains("邀请码已被使用"));
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals("", ((EditText) code.findViewById(R.id.code)).getText().toString());

        backend.setResponse(1071, "{\"result\":0}");
        type(code, R.id.code, "12345");
        code.findViewById(R.id.button).performClick();
        settle();
        assertEquals("查询失败", ShadowToast.getTextOfLatestToast());
        assertEquals("查询", ((Button) code.findViewById(R.id.button)).getText().toString());
    }

    private Activity payInviteCode(int type, double price) throws Exception {
        Intent order = new Intent(app(), UserYqCodePaymentInfoUI.class);
        order.putExtra("price", price).putExtra("code", "12345").putExtra("type", type).putExtra("title", "支付");
        return start(order);
    }

    @Test
    public void invitePaymentsThatCannotOrDoNotGoThrough() throws Exception {
        User user = login("{\"id\":\"u7\"}");
        user.setBalnace("5");
        user.save();
        PayTask.reset();
        backend.setResponse(1072, "{\"result\":\"1\",\"data\":{\"code\":1,\"price\":9.9,\"orderNo\":\"NO1\"}}");
        Activity tooPoor = payInviteCode(3, 9.9);
        assertFalse(tooPoor.findViewById(R.id.button).isClickable());
        assertTrue(texts(tooPoor).contains("余额不足时无法支付"));

        backend.setResponse(2069, "{\"result\":\"1\",\"data\":{\"code\":0}}");
        payInviteCode(3, 2).findViewById(R.id.button).performClick();
        settle();
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentFaiUI", nextStarted().getComponent().getClassName());

        Activity alipay = payInviteCode(1, 9.9);
        assertFalse(texts(alipay).contains("余额不足时无法支付"));
        alipay.findViewById(R.id.button).performClick();
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentFaiUI", nextStarted().getComponent().getClassName());

        backend.setResponse(2970, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"下单失败\"}}");
        Activity wechat = payInviteCode(2, 9.9);
        assertEquals(2, backend.lastBody(2970).getInt("type"));
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(wechat).contains("加载失败"));
    }

    @Test
    public void newbieTaskRowsAndARefusedClaim() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(1011, "{\"result\":\"1\",\"data\":[{\"NID\":\"T_1\",\"NAME\":\"拨打电话\",\"ISDONE\":false},{\"NID\":\"T_2\",\"NAME\":\"成为VIP\",\"ISDONE\":true}]}");
        Activity tasks = start(navigate("/user/UserNewtaskLUI"));
        ListView list = ((AbsListViewUI<?>) tasks).getListView();
        assertTrue(texts(tasks), texts(tasks).contains("拨打电话\n开始任务"));
        tapRow(list, 0);
        Intent dial = nextStarted();
        assertEquals("android.intent.action.DIAL", dial.getAction());
        assertEquals(Uri.parse("tel:"), dial.getData());
        tapRow(list, 1);
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(tasks.findViewById(R.id.button).isClickable());

        new AdLocal().save();
        backend.setResponse(2016, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"任务未完成\"}}");
        tasks = start(navigate("/user/UserNewtaskLUI"));
        assertEquals("领取奖励", ((Button) tasks.findViewById(R.id.button)).getText().toString());
        tasks.findViewById(R.id.button).performClick();
        settle();
        assertEquals("任务未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(tasks.isFinishing());
    }

    @Test
    public void theInviterTaskNeedsACodeAndShowsARefusal() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(2009, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"邀请码不存在\"}}");
        Activity inviter = start(new Intent(app(), UserTaskYqmUI.class));
        inviter.findViewById(R.id.button).performClick();
        assertEquals("请输入邀请码！", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(2009));
        type(inviter, R.id.yqm, "99999");
        inviter.findViewById(R.id.button).performClick();
        settle();
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(inviter.isFinishing());
    }

    @Test
    public void aLostDrawOrAFailedRequestShowsTheFailScreenAndAShakeThereDrawsAgain() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(4008, "{\"result\":1,\"data\":{\"code\":1,\"shake\":{\"state\":0,\"goodsName\":\"再接再厉\","
                + "\"ADVERTISING_LANGUAGE\":\"好店开业\",\"LOGO_PICTURE\":\"" + backend.fileUrl("logo.png") + "\"}}}");
        ActivityController<UserRedAwardUI> shakeScreen =
                Robolectric.buildActivity(UserRedAwardUI.class, navigate("/user/UserRedAwardUI")).setup();
        shake(shakeScreen.get());
        advance(3);
        assertTrue(texts(shakeScreen.get()).contains("好店开业"));
        Intent lostIntent = nextStarted();
        shakeScreen.pause();
        Activity lost = start(lostIntent);
        assertTrue(texts(lost).contains("再接再厉"));

        backend.setResponse(4008, BROKEN);
        shake(lost);
        assertTrue(lost.isFinishing());
        shadowOf(shakeScreen.get()).receiveResult(lostIntent, shadowOf(lost).getResultCode(), null);
        shakeScreen.resume();
        advance(3);
        assertEquals(2, backend.requests(4008).size());
        assertTrue(texts(start(nextStarted())).contains("休息一下,服务器快扛不住啦"));
    }

    private Activity openStealGame(String users) throws Exception {
        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"IS_RED_ENVELOPE\":1}}}");
        backend.setResponse(4012, users);
        Activity game = start(navigate("/user/UserStealRedMainUI"));
        game.findViewById(R.id.startIcon).performClick();
        advance(5);
        return game;
    }

    @Test
    public void theRadarFindsNobodyOrFailsAndHeadsThatCannotBeStolen() throws Exception {
        login("{\"id\":\"u7\"}");
        Activity game = openStealGame("{\"result\":1,\"data\":{\"code\":2,\"userOfValues\":0,\"msg\":\"体力不足\"}}");
        assertEquals("体力不足", baseToast());
        assertEquals("点击按钮偷别人的能量", ((TextView) game.findViewById(R.id.message)).getText().toString());
        assertTrue(game.findViewById(R.id.startIcon).isClickable());

        game = openStealGame(BROKEN);
        assertEquals("休息一下,服务器快扛不住啦", baseToast());
        assertTrue(game.findViewById(R.id.startIcon).isClickable());

        game = openStealGame("{\"result\":1,\"data\":{\"code\":1,\"tili\":0,\"user\":["
                + "{\"userid\":\"p1\",\"NICKNAME\":\"空空\",\"balance\":0,\"steaState\":0},"
                + "{\"userid\":\"p2\",\"NICKNAME\":\"偷过\",\"balance\":3,\"steaState\":1}]}}");
        FrameLayout heads = (FrameLayout) game.findViewById(R.id.centerMain);
        heads.getChildAt(0).performClick();
        assertEquals("来晚了,TA的能量被偷走了", baseToast());
        heads.getChildAt(1).performClick();
        assertEquals("已经偷取过啦~不能再偷啦~", baseToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aRefusedStealClosesAndMarksTheHead() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(4011, "{\"result\":1,\"data\":{\"code\":2,\"msg\":\"被别人抢先了\"}}");
        Activity game = openStealGame("{\"result\":1,\"data\":{\"code\":1,\"tili\":0,\"user\":[{\"userid\":\"p2\",\"NICKNAME\":\"邻居\",\"balance\":5,\"steaState\":0}]}}");
        View head = ((FrameLayout) game.findViewById(R.id.centerMain)).getChildAt(0);
        head.performClick();
        Intent stealIntent = nextStarted();
        Activity steal = start(stealIntent);
        assertEquals("被别人抢先了", baseToast());
        assertTrue(steal.isFinishing());
        assertEquals(3, shadowOf(steal).getResultCode());
        shadowOf(game).receiveResult(stealIntent, 3, shadowOf(steal).getResultIntent());
        head.performClick();
        assertEquals("来晚了,TA的能量被偷走了", baseToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theRulesScreenDeclinesOrStopsTakingPart() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"IS_RED_ENVELOPE\":0}}}");
        Activity game = start(navigate("/user/UserStealRedMainUI"));
        Intent rulesIntent = nextStarted();
        Activity rules = start(rulesIntent);
        rules.findViewById(R.id.agree).performClick();
        rules.findViewById(R.id.submit).performClick();
        shadowOf(game).receiveResult(rulesIntent, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
        settle();
        assertFalse(backend.received(4010));
        game.findViewById(R.id.startIcon).performClick();
        assertEquals("com.welvozo.happy.activity.user.steal.UserStealRedRuleUI", nextStarted().getComponent().getClassName());

        backend.setResponse(3026, "{\"result\":1,\"data\":{\"code\":1,\"myself\":{\"IS_RED_ENVELOPE\":1}}}");
        backend.setResponse(4010, "{\"result\":1,\"data\":{\"code\":1,\"msg\":\"已停止参与\"}}");
        game = start(navigate("/user/UserStealRedMainUI"));
        game.findViewById(R.id.ruleLin).performClick();
        rulesIntent = nextStarted();
        rules = start(rulesIntent);
        assertEquals("停止参与(限周一)", ((Button) rules.findViewById(R.id.submit)).getText().toString());
        rules.findViewById(R.id.submit).performClick();
        assertEquals(2, shadowOf(rules).getResultCode());
        shadowOf(game).receiveResult(rulesIntent, 2, shadowOf(rules).getResultIntent());
        settle();
        assertEquals("u7", backend.lastBody(4010).getString("userid"));
        game.findViewById(R.id.startIcon).performClick();
        assertEquals("com.welvozo.happy.activity.user.steal.UserStealRedRuleUI", nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedRecoverIsFinalAndAFailedOneCanBeTriedAgain() throws Exception {
        login("{\"id\":\"u7\"}");
        backend.setResponse(3025, "{\"result\":\"1\",\"data\":{\"code\":1,\"recordList\":[{\"ID\":\"r1\",\"STEAL_AMOUNT\":\"0.50\",\"BACK_STATE\":0},"
                + "{\"ID\":\"r2\",\"STEAL_AMOUNT\":\"0.20\",\"BACK_STATE\":0}]}}");
        Intent list = new Intent(app(), UserStealRedListUI.class).putExtra("userId", "u7");
        View mine = page(start(list), 1);
        View first = find(mine, "追回");
        backend.setResponse(4009, "{\"result\":1,\"data\":{\"code\":0,\"msg\":\"已过追回时间\"}}");
        first.performClick();
        settle();
        assertEquals("未追回", ((TextView) first).getText().toString());
        assertFalse(first.isClickable());
        assertEquals("已过追回时间", baseToast());

        View second = find(mine, "追回");
        backend.setResponse(4009, BROKEN);
        second.performClick();
        settle();
        assertEquals("r2", backend.lastBody(4009).getString("id"));
        assertEquals("追回", ((TextView) second).getText().toString());
        assertTrue(second.isClickable());
        assertEquals("休息一下,服务器快扛不住啦", baseToast());
    }

    @Test
    public void shareTextMustNotBeEmpty() throws Exception {
        login("{\"id\":\"u7\"}");
        ShareSDK.clearShares();
        Activity share = start(new Intent(app(), ShareContentUI.class));
        type(share, R.id.share_content, "   ");
        find(share.getWindow().getDecorView(), "分享", Button.class).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShareSDK.getLastShare());
    }
}

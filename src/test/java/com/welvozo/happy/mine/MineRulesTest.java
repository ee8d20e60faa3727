/*
 * Drives the account screens of the mine area under Robolectric against a scripted backend whose
 * replies are keyed by numeric request ports. Most tests log a user in, set the canned reply for a
 * port before the screen that calls it starts, then click views and check the latest toast, the
 * next started intent and which ports the backend received. Checks that fail on input are proved
 * by asserting the port was never received. Refusals come in two shapes: REFUSED, with result 1
 * but inner code 0, or a result-0 reply that carries a msg directly.
 */
package com.welvozo.happy.mine;

import static com.welvozo.happy.mine.MineJobsTest.USER;
import static com.welvozo.happy.mine.MineJobsTest.className;
import static com.welvozo.happy.mine.MineJobsTest.orderRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.mine.IntegralTransferUI;
import com.welvozo.happy.activity.mine.MineAdvaSetUI;
import com.welvozo.happy.activity.mine.MineNickUI;
import com.welvozo.happy.activity.mine.MineOrderReturnLogisticsUI;
import com.welvozo.happy.activity.mine.MineOrderReturnMoneySelectUI;
import com.welvozo.happy.activity.mine.MineOrderReturnMoneyUI;
import com.welvozo.happy.activity.mine.MinePayBankInfoUI;
import com.welvozo.happy.activity.mine.MinePayUI;
import com.welvozo.happy.activity.mine.MineSetUI;
import com.welvozo.happy.activity.mine.MineTeamSingleLUI;
import com.welvozo.happy.activity.store.StoreCommentUI;
import com.welvozo.happy.activity.user.UserCoreHeadUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;


/** The rules and error paths the mine jobs rest on. */
public class MineRulesTest extends AppTestBase {

    /**
     * The outer result is 1 but the inner code is 0, and the screens toast its msg, so tests that
     * set it assert the toast equals that msg.
     */
    private static final String REFUSED = "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"不行\"}}";

    /**
     * Routes to the order list through ARouter with the status filter as order_status, then starts
     * the activity the router launched; each caller sets the 3019 reply first.
     */
    private Activity orders(int status) throws Exception {
        ARouter.getInstance().build("/mine/MineOrderUI").withInt("order_status", status).navigation();
        return start(nextStarted());
    }

    @Test
    public void orderRowsOfferWhatTheirStatusAllows() throws Exception {
        login(USER);
        // Status 10 is the unpaid case: its row hides refund and offers pay, and paying forwards
        // order_id and totalPrice as string extras to PaymentUI.
        backend.setResponse(3019, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"order_id\":\"O5\",\"order_status\":10,"
                + "\"totalPrice\":\"12\",\"store_name\":\"鲜果店\",\"goods\":[]}]}}");
        Activity unpaid = orders(10);
        View row = orderRow(unpaid, 10);
        assertEquals(View.GONE, row.findViewById(R.id.refund).getVisibility());
        TextView pay = (TextView) row.findViewById(R.id.action);
        assertEquals("去付款", pay.getText().toString());
        pay.performClick();
        Intent payment = nextStarted();
        assertEquals(PaymentUI.class.getName(), className(payment));
        assertEquals("O5", payment.getStringExtra("orderId"));
        assertEquals("12", payment.getStringExtra("money"));

        // Status 100 hides both refund and the action button, so an order in that status offers
        // neither.
        backend.setResponse(3019, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"order_id\":\"O6\",\"order_status\":100,"
                + "\"totalPrice\":\"12\",\"store_name\":\"鲜果店\",\"goods\":[]}]}}");
        row = orderRow(orders(100), 100);
        assertEquals(View.GONE, row.findViewById(R.id.refund).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.action).getVisibility());
    }

    @Test
    public void anEmptyOrRefusedOrderListShowsNoOrders() throws Exception {
        login(USER);
        // An empty data array shows the empty-list text rather than rows.
        backend.setResponse(3019, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[]}}");
        assertTrue(texts(orders(20)).contains("暂无订单"));

        // With a refusal the msg is toasted and no row with the store name from the earlier reply
        // appears.
        backend.setResponse(3019, REFUSED);
        Activity refused = orders(20);
        assertEquals("不行", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(refused).contains("鲜果店"));
    }

    @Test
    public void aCommentNeedsTextForEveryGoodsAndARefusalLetsItBeSentAgain() throws Exception {
        login(USER);
        // The three lists are parallel, one entry per goods; with the single goods here, the
        // missing-text toast names it by its goodsNames entry.
        Intent intent = new Intent(app(), StoreCommentUI.class).putExtra("orderId", "O1")
                .putStringArrayListExtra("goodsIds", new ArrayList<>(Arrays.asList("g1")))
                .putStringArrayListExtra("goodsNames", new ArrayList<>(Arrays.asList("苹果")))
                .putStringArrayListExtra("goodsIcons", new ArrayList<>(Arrays.asList("")));
        Activity comment = start(intent);

        // Submitting with no text stops before anything is sent on port 4004.
        comment.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请填写'苹果'评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4004));

        backend.setResponse(4004, REFUSED);
        View spit = comment.findViewById(R.id.spit);
        // Focus is requested before typing and cleared after, as when a user edits the field.
        spit.requestFocus();
        type(comment, R.id.spit, "一般");
        spit.clearFocus();
        comment.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("不行", ShadowToast.getTextOfLatestToast());
        // A refusal starts no activity, so the screen stays open and submit still works: the
        // second click gives a second 4004 request.
        assertNull(shadowOf(app()).getNextStartedActivity());
        comment.findViewById(R.id.submit).performClick();
        settle();
        assertEquals(2, backend.requests(4004).size());
    }

    @Test
    public void aRefundNeedsAReasonAndReturnOnlyIsSentAsNotover() throws Exception {
        login(USER);
        // The return-only choice leads to the refund form, and that path is the one whose request
        // carries type notover.
        Activity select = start(new Intent(app(), MineOrderReturnMoneySelectUI.class).putExtra("order_id", "O1"));
        select.findViewById(R.id.onlyReturn).performClick();
        Intent next = nextStarted();
        assertEquals(MineOrderReturnMoneyUI.class.getName(), className(next));
        Activity refund = start(next);

        // Empty content fails before port 4027 is called.
        refund.findViewById(R.id.button).performClick();
        settle();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4027));

        // A result-0 reply counts as a failure: its msg is toasted and no next activity starts.
        backend.setResponse(4027, "{\"result\":\"0\",\"msg\":\"已申请过\"}");
        type(refund, R.id.content, "不想要了");
        refund.findViewById(R.id.button).performClick();
        settle();
        assertEquals("notover", backend.lastBody(4027).getString("type"));
        assertEquals("已申请过", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aReturnWaybillNeedsACarrierAndANumber() throws Exception {
        login(USER);
        // When the carrier list fails to load, its msg is toasted at start and the carrier picker
        // then refuses to open with its own toast.
        backend.setResponse(3074, "{\"result\":\"0\",\"msg\":\"服务忙\"}");
        Activity unloaded = start(new Intent(app(), MineOrderReturnLogisticsUI.class).putExtra("refund_id", "R9"));
        assertEquals("服务忙", ShadowToast.getTextOfLatestToast());
        unloaded.findViewById(R.id.companyName).performClick();
        assertEquals("分类数据加载失败", ShadowToast.getTextOfLatestToast());

        backend.setResponse(3074, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"company_name\":\"顺丰\",\"id\":\"5\"}]}}");
        Activity waybill = start(new Intent(app(), MineOrderReturnLogisticsUI.class).putExtra("refund_id", "R9"));
        type(waybill, R.id.oddNumbers, "SF1");
        // A number alone is not enough, and the carrier check comes first.
        waybill.findViewById(R.id.button).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());
        waybill.findViewById(R.id.companyName).performClick();
        // Closing the picker with the negative button leaves no carrier chosen, so the same toast
        // follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        waybill.findViewById(R.id.button).performClick();
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast());

        waybill.findViewById(R.id.companyName).performClick();
        // The positive button picks the one carrier; a number of a single space then fails the
        // number check, so blank input counts as empty.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        type(waybill, R.id.oddNumbers, " ");
        waybill.findViewById(R.id.button).performClick();
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast());
        settle();
        // None of these steps sent a waybill on port 4029.
        assertFalse(backend.received(4029));
    }

    @Test
    public void aTransferNeedsATargetAndAnAmountAndIsSentOnlyOnConfirm() throws Exception {
        login(USER);
        Activity transfer = open(IntegralTransferUI.class);

        // The target id is checked before the amount, so each empty field gets its own toast in
        // that order.
        transfer.findViewById(R.id.btSure).performClick();
        assertEquals("转账id不能为空！", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.etzId, "88");
        transfer.findViewById(R.id.btSure).performClick();
        assertEquals("转账积分不能为空！", ShadowToast.getTextOfLatestToast());
        type(transfer, R.id.etzMoney, "50");
        transfer.findViewById(R.id.btSure).performClick();
        // With both fields filled, the click opens a confirm dialog from the frame library;
        // cancelling it sends nothing on 4035 and keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.cancel).performClick();
        settle();
        assertFalse(backend.received(4035));
        assertFalse(transfer.isFinishing());
    }

    @Test
    public void aTopUpNeedsACardPasswordAndARefusedCardKeepsTheScreen() throws Exception {
        login(USER);
        Activity topUp = start(navigate("/mine/MineScoreRecharge"));

        // An empty card password fails before port 4102.
        topUp.findViewById(R.id.button).performClick();
        settle();
        assertEquals("请填写充值卡密码", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4102));

        // A refused card is toasted and the screen does not finish, so the user can try again.
        backend.setResponse(4102, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"卡密无效\"}}");
        type(topUp, R.id.id_cart, "X1");
        topUp.findViewById(R.id.button).performClick();
        settle();
        assertEquals("卡密无效", ShadowToast.getTextOfLatestToast());
        assertFalse(topUp.isFinishing());
    }

    @Test
    public void aNicknameIsOneToTenCharactersAndARefusalKeepsTheOldOne() throws Exception {
        // A known userName lets the last check prove that a refused save leaves the stored user
        // unchanged.
        login("{\"id\":\"77\",\"userName\":\"13800000000\"}");
        Activity nick = open(MineNickUI.class);
        // Save sits in the BaseUI title bar, not in the layout, so it is found through
        // getTitleView.
        View save = ((BaseUI) nick).getTitleView().findViewById(R.id.comn_title_right);

        save.performClick();
        assertEquals("昵称长度在1-10个字符之内", ShadowToast.getTextOfLatestToast());
        // Three spaces fail the 1-10 check like empty input, so spaces alone do not make a
        // nickname.
        type(nick, R.id.userName, "   ");
        save.performClick();
        assertEquals("昵称长度在1-10个字符之内", ShadowToast.getTextOfLatestToast());
        settle();
        assertFalse(backend.received(2068));

        backend.setResponse(2068, REFUSED);
        // Ten characters is the upper bound; it passes and is sent as nickname.
        type(nick, R.id.userName, "一二三四五六七八九十");
        save.performClick();
        settle();
        assertEquals("一二三四五六七八九十", backend.lastBody(2068).getString("nickname"));
        assertEquals("不行", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000000", UserTools.getInstance().getUser().getUsername());
    }

    @Test
    public void thePayoutAccountsNeedEveryFieldAndAreKept() throws Exception {
        login(USER);
        // Port 2012 accepts, so the alipay save succeeds and the account is written to the stored
        // user.
        backend.setResponse(2012, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        Activity alipay = open(MinePayUI.class);
        // The name field is prefilled from the user that MineJobsTest.USER logs in.
        assertEquals("王五", ((TextView) alipay.findViewById(R.id.name)).getText().toString());
        type(alipay, R.id.acount, "");
        alipay.findViewById(R.id.button).performClick();
        assertEquals("请输入帐号！", ShadowToast.getTextOfLatestToast());
        type(alipay, R.id.acount, "wang@example.com");
        alipay.findViewById(R.id.button).performClick();
        settle();
        // The body is compared as one string, so key order and exactly these three keys matter.
        assertEquals("{\"USERID\":\"77\",\"ALIPAY_ACCOUNT\":\"wang@example.com\",\"ALIPAY_NAME\":\"王五\"}", backend.lastBody(2012).toString());
        assertEquals("wang@example.com", UserTools.getInstance().getUser().getAlipayAcount());

        Activity bank = open(MinePayBankInfoUI.class);
        // An account alone fails; the holder name is required too.
        type(bank, R.id.bankAccount, "6222");
        bank.findViewById(R.id.button).performClick();
        assertEquals("请填写完整的银行卡信息", ShadowToast.getTextOfLatestToast());
        type(bank, R.id.bankMasterName, "王五");
        bank.findViewById(R.id.button).performClick();
        // The bank details are kept on the stored user and the screen finishes.
        assertEquals("6222", UserTools.getInstance().getUser().getBankAccount());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void theCameraNeedsStorage() throws Exception {
        login(USER);
        // With external storage reported as removed, the take-photo choice toasts and starts no
        // camera for a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Activity head = open(UserCoreHeadUI.class);
        find(head, "拍照").performClick();
        assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(head).getNextStartedActivityForResult());
    }

    @Test
    public void thePointsLedgerHasNoWithdrawButtonAndAnEmptyOneSaysSo() throws Exception {
        login(USER);
        backend.setResponse(3066, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[]}}");
        // One ledger screen is set up by title, port and type; type integral is sent as mode and
        // hides the withdraw button.
        ARouter.getInstance().build("/mine/MineBalanceRUI").withString("title", "我的积分").withInt("port", 3066)
                .withString("type", "integral").navigation();
        Activity ledger = start(nextStarted());

        assertEquals("integral", backend.lastBody(3066).getString("mode"));
        assertEquals(View.GONE, ledger.findViewById(R.id.button).getVisibility());
        assertTrue(texts(ledger).contains("暂无数据"));
    }

    @Test
    public void earningsShowTheRefusalOrTheFailure() throws Exception {
        login(USER);
        // A code-0 reply toasts its msg.
        backend.setResponse(3070, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"无权限\"}}");
        start(navigate("/mine/MineLjsyUI"));
        assertEquals("无权限", ShadowToast.getTextOfLatestToast());

        // With the backend stopped the request fails outright, and the screen shows the
        // failed-load text.
        backend.stop();
        Activity failed = start(navigate("/mine/MineLjsyUI"));
        assertTrue(texts(failed).contains("加载失败"));
    }

    @Test
    public void aGroupWithNoMembersSaysSoAndARefusalShowsItsMessage() throws Exception {
        login(USER);
        // A count of 0 with an empty list shows the empty text.
        backend.setResponse(3067, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"count\":\"0\",\"money\":\"0\",\"list\":[]}}}");
        Activity group = start(new Intent(app(), MineTeamSingleLUI.class).putExtra("groupId", 31));
        assertTrue(texts(group).contains("暂无数据"));

        backend.setResponse(3067, REFUSED);
        // A different groupId starts a fresh screen for the refusal case.
        start(new Intent(app(), MineTeamSingleLUI.class).putExtra("groupId", 32));
        assertEquals("不行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterAndAchievementShowAFailureWhenRefused() throws Exception {
        login(USER);
        backend.setResponse(3072, REFUSED);
        // Both a code-0 refusal and a result-0 reply end in the failed-load text on these two
        // screens.
        assertTrue(texts(start(navigate("/user/UserDownloadUrlUI"))).contains("加载失败"));
        backend.setResponse(3049, "{\"result\":\"0\",\"msg\":\"无数据\"}");
        assertTrue(texts(start(navigate("/mine/MineAchievementUI"))).contains("加载失败"));
    }

    @Test
    public void logOutIsOfferedToAUserAndClearsThem() throws Exception {
        // With no login the logout button is hidden.
        Activity guest = open(MineSetUI.class);
        assertEquals(View.GONE, guest.findViewById(R.id.button).getVisibility());

        login(USER);
        Activity settings = start(navigate("/mine/MineSetUI"));
        settings.findViewById(R.id.button).performClick();
        // Confirming logout opens the login screen, empties the User table and finishes settings.
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.confirm).performClick();
        assertEquals("com.welvozo.login.LoginUI", className(nextStarted()));
        assertNull(new Select().from(User.class).executeSingle());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theAutoStartGuideIsShownOnlyWhereTheSecurityCenterExists() throws Exception {
        // checkActivities makes Robolectric refuse activities that cannot be resolved, so the
        // first click, with no security center installed, starts nothing.
        shadowOf(app()).checkActivities(true);
        Activity guides = open(MineAdvaSetUI.class);
        View autoStart = find(guides, "自启动管理");
        autoStart.performClick();
        advance(1);
        assertNull(shadowOf(app()).getNextStartedActivity());

        ComponentName center = new ComponentName("com.miui.securitycenter", "com.miui.securityscan.MainActivity");
        // Once that component is registered, the click starts it, and after advance(1) a hint
        // activity follows whose msg begins with the first step.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(center);
        autoStart.performClick();
        assertEquals(center, shadowOf(app()).getNextStartedActivity().getComponent());
        advance(1);
        Intent hint = shadowOf(app()).getNextStartedActivity();
        assertTrue(hint.getStringExtra("msg").startsWith("第一步:进入“授权管理”"));
    }
}

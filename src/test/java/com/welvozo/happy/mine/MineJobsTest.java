/*
 * Runs each job in the mine area the way a user reaches it, by tapping from MainUI's mine tab or
 * by routing to the screen's path, against canned backend replies keyed by port. Each test checks
 * the screen's text and the exact request body sent. Most tests log in as USER first, so requests
 * carry its id 77 and screens show its profile fields. The helpers chain together: mineTab selects
 * the tab, tap clicks a view and starts the next real screen (nextScreen skips MainUI's permission
 * request), and orderRow finds the first row of a status tab. Several checks compare whole JSON
 * strings, so they depend on the key order the app builds.
 */
package com.welvozo.happy.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.mine.MineCoreUI;
import com.welvozo.happy.activity.mine.MineIndexFM;
import com.welvozo.happy.activity.user.UserCorePayUI;
import com.welvozo.happy.activity.user.UserCoreUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.BackendStandIn;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** The jobs of the mine area, each started where the app starts it. */
public class MineJobsTest extends AppTestBase {

    /**
     * The logged-in user for most tests. The profile test reads each of its fields back from the
     * screen, and its id 77 is expected wherever a request body names the user.
     */
    static final String USER = "{\"id\":\"77\",\"userName\":\"小王\",\"PHONE\":\"13800000000\",\"INVITER\":\"老李\","
            + "\"service_user\":\"客服A\",\"alipayName\":\"王五\",\"opening_bank\":\"工商银行\"}";

    /**
     * A single order with status 40 and one goods line. The comment test and the refund test both
     * open the status 40 tab and act on this row.
     */
    static final String ORDER_STATUS_40 = "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"order_id\":\"O1\",\"order_status\":40,"
            + "\"totalPrice\":\"25.5\",\"store_name\":\"鲜果店\",\"goods\":[{\"goods_id\":\"g1\",\"goods_name\":\"苹果\",\"icon\":\"\",\"count\":2}]}]}}";

    /** MainUI with the mine tab chosen; returns the tab's view. */
    View mineTab() {
        MainUI main = open(MainUI.class);
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.mine);
        // The item is selected through the navigation view rather than a raw click, which runs the
        // view's selection listener. Settle then lets the tab's fragment attach before the lookup.
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineIndexFM) {
                return f.getView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    /** The next screen started, past MainUI's own permission request. */
    Intent nextScreen() {
        Intent next = nextStarted();
        // MainUI asks for permissions when it opens, and that request is recorded as a started
        // intent with this action. Any number of them are skipped. Returns null when nothing else
        // was started.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = nextStarted();
        }
        return next;
    }

    /** Taps a view and opens the screen it starts. */
    Activity tap(View view) throws Exception {
        view.performClick();
        Intent next = nextScreen();
        // Fails with a readable message rather than a null pointer in start when the tap started
        // nothing.
        assertNotNull("nothing started", next);
        return start(next);
    }

    /** The first row of the order tab for one status. */
    static View orderRow(Activity orders, int status) {
        // Each order tab is a fragment whose orderStatus argument names the status it lists.
        // Fragments without arguments are skipped.
        for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("orderStatus") == status) {
                // getChildAt returns null until the list has been filled and laid out, so callers
                // rely on tap's start having settled the screen first.
                return ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getChildAt(0);
            }
        }
        throw new AssertionError("no tab for status " + status);
    }

    static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void j38_ordersByStatus() throws Exception {
        login(USER);
        // The list port answers with one order in status 30.
        backend.setResponse(3019, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"order_id\":\"O1\",\"order_status\":30,"
                + "\"totalPrice\":\"25.5\",\"store_name\":\"鲜果店\",\"goods\":[{\"goods_id\":\"g1\",\"goods_name\":\"苹果\",\"icon\":\"\",\"count\":2}]}]}}");

        Activity orders = tap(mineTab().findViewById(R.id.received));

        // The screen opens on pager page 3, and the tab for status 30 is the one holding the row.
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        String row = texts(orderRow(orders, 30));
        // The row reads: shop, status label, goods name, count, price and the after-sale action.
        // The price 25.5 is formatted to two decimals as ¥25.50.
        assertEquals("鲜果店\n待收货\n苹果\n共2件\n¥25.50\n申请售后\n", row);
        boolean asked = false;
        // Several tabs can ask 3019. Every recorded request is therefore searched for one with
        // status 30 and user 77, rather than checking only the last one.
        for (BackendStandIn.Request r : backend.requests(3019)) {
            asked |= r.body.optInt("order_status") == 30 && "77".equals(r.body.optString("user_id"));
        }
        // On failure the message lists every 3019 request that was made.
        assertTrue(backend.requests(3019).toString(), asked);
    }

    @Test
    public void j10_commentOnAnOrderFromItsRow() throws Exception {
        login(USER);
        backend.setResponse(3019, ORDER_STATUS_40);
        backend.setResponse(4004, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"评论成功\"}}");
        Activity orders = tap(mineTab().findViewById(R.id.waitAssess));

        TextView action = (TextView) orderRow(orders, 40).findViewById(R.id.action);
        // For status 40 the row's action is the comment action.
        assertEquals("去评论", action.getText().toString());
        Activity comment = tap(action);
        assertTrue(texts(comment).contains("苹果"));

        comment.findViewById(R.id.poorComment).performClick();
        ((ViewGroup) comment.findViewById(R.id.good2)).getChildAt(2).performClick();
        // The ratings picked by the two clicks above are checked below in the sent body. The
        // remark field is focused before its text is set, as typed input would be.
        EditText spit = (EditText) comment.findViewById(R.id.spit);
        spit.requestFocus();
        spit.setText("很新鲜");
        comment.findViewById(R.id.submit).performClick();
        settle();

        JSONObject sent = backend.lastBody(4004);
        assertEquals("77", sent.getString("userID"));
        assertEquals("O1", sent.getString("ofId"));
        // attribute holds a JSON array sent as a string, with one object per goods line, so it is
        // parsed a second time here.
        JSONObject item = new JSONArray(sent.getString("attribute")).getJSONObject(0);
        assertEquals("g1", item.getString("goodsId"));
        assertEquals(-1, item.getInt("evaluate_good"));
        assertEquals(5, item.getInt("evaluate_description"));
        assertEquals(3, item.getInt("evaluate_shipments"));
        assertEquals("很新鲜", item.getString("evaluate_info"));
        // A successful comment returns to MainUI and toasts the server's msg.
        assertEquals(MainUI.class.getName(), className(nextScreen()));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j39_requestARefundFromAnOrderRow() throws Exception {
        login(USER);
        backend.setResponse(3019, ORDER_STATUS_40);
        backend.setResponse(4027, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"申请成功\"}}");
        Activity orders = tap(mineTab().findViewById(R.id.waitAssess));

        // refund on the row opens a screen for choosing the kind of after-sale. otherReturn leads
        // on to the form with the reason field.
        Activity select = tap(orderRow(orders, 40).findViewById(R.id.refund));
        Activity refund = tap(select.findViewById(R.id.otherReturn));
        type(refund, R.id.content, "坏了一个");
        refund.findViewById(R.id.button).performClick();
        settle();

        JSONObject sent = backend.lastBody(4027);
        // The other-return choice is sent as type over, along with the typed reason and the row's
        // order id O1.
        assertEquals("{\"user_id\":\"77\",\"order_id\":\"O1\",\"type\":\"over\",\"msg\":\"坏了一个\"}", sent.toString());
        assertEquals(MainUI.class.getName(), className(nextScreen()));
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j40_enterTheReturnWaybillFromAnAfterSaleRow() throws Exception {
        login(USER);
        // Status 100 with a refund_id and no goods. Its row offers the return waybill action.
        backend.setResponse(3019, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"order_id\":\"O2\",\"order_status\":100,"
                + "\"refund_id\":\"R9\",\"totalPrice\":\"9\",\"store_name\":\"鲜果店\",\"goods\":[]}]}}");
        backend.setResponse(3074, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"company_name\":\"顺丰\",\"id\":\"5\"},"
                + "{\"company_name\":\"圆通\",\"id\":\"6\"}]}}");
        backend.setResponse(4029, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"提交成功\"}}");
        Activity orders = tap(mineTab().findViewById(R.id.refund));

        TextView action = (TextView) orderRow(orders, 100).findViewById(R.id.action);
        assertEquals("填写退货物流", action.getText().toString());
        Activity waybill = tap(action);
        waybill.findViewById(R.id.companyName).performClick();
        // The carrier picker is an AlertDialog list. Item 1 is the second carrier in the 3074
        // reply, with id 6, and the positive button confirms the choice.
        AlertDialog carriers = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(carriers).clickOnItem(1);
        carriers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("圆通", ((TextView) waybill.findViewById(R.id.companyName)).getText().toString());
        type(waybill, R.id.oddNumbers, "YT123");
        waybill.findViewById(R.id.button).performClick();
        settle();

        // The carrier is sent by its id 6, not its name. refund_id R9 comes from the row, and
        // ship_code is the typed waybill number.
        assertEquals("{\"user_id\":\"77\",\"refund_id\":\"R9\",\"company_id\":\"6\",\"ship_code\":\"YT123\"}",
                backend.lastBody(4029).toString());
        assertTrue(waybill.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j41_balanceLedgerFromTheMineTab() throws Exception {
        login(USER);
        // 3063 supplies the balances shown at the top, and 3066 supplies the ledger lines.
        backend.setResponse(3063, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"availableBalance\":\"88.5\",\"integral\":\"300\"}}}");
        backend.setResponse(3066, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"op_type\":\"+\",\"money\":12.5,\"createTime\":0,\"content\":\"消费佣金\"},"
                + "{\"op_type\":\"-\",\"money\":5,\"createTime\":0,\"content\":\"提现\"}]}}");

        Activity ledger = tap(mineTab().findViewById(R.id.item_ljsy_btn));

        String shown = texts(ledger);
        assertTrue(shown, shown.contains("我的余额\n"));
        assertTrue(shown, shown.contains("可提现金额:\n88.5\n"));
        // The op_type sign is applied and the money is formatted to two decimals. A + line with
        // 12.5 shows as 12.50, and a - line with 5 shows as -5.00.
        assertTrue(shown, shown.contains(" 消费佣金\n12.50\n"));
        assertTrue(shown, shown.contains(" 提现\n-5.00\n"));
        JSONObject sent = backend.lastBody(3066);
        assertEquals("77", sent.getString("user_id"));
        assertEquals("balance", sent.getString("mode"));
        // The ledger asks for page 1 in mode balance for the logged-in user.
        assertEquals(1, sent.getInt("page"));

        ledger.findViewById(R.id.button).performClick();
        assertEquals("com.welvozo.happy.activity.user.changemoney.UserChangeMoneyUI", className(nextScreen()));
    }

    @Test
    public void j42_cumulativeEarningsByRoute() throws Exception {
        login(USER);
        backend.setResponse(3070, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{"
                + "\"monthCensus\":{\"totalCommon\":\"100\",\"lastMonthMent\":\"20\",\"thisMonth\":\"30\",\"lastMonth\":\"40\"},"
                + "\"today\":{\"count\":\"3\",\"total\":\"5\",\"share_money\":\"1\"},"
                + "\"yestDay\":{\"count\":\"4\",\"total\":\"6\",\"share_money\":\"2\"}}}}");

        // Routed straight to the earnings screen, which asks 3070 with way online first.
        Activity earnings = start(navigate("/mine/MineLjsyUI"));

        // totalCommon 100 shows as 100.00 and lastMonthMent 20 as ¥20.00. Today's count 3 stays as
        // sent, while yesterday's share_money 2 gets the currency sign and two decimals.
        assertEquals("100.00", ((TextView) earnings.findViewById(R.id.sum_money)).getText().toString());
        assertEquals("¥20.00", ((TextView) earnings.findViewById(R.id.end_money)).getText().toString());
        assertEquals("3", ((TextView) earnings.findViewById(R.id.today_num)).getText().toString());
        assertEquals("¥2.00", ((TextView) earnings.findViewById(R.id.yestoday_share)).getText().toString());
        assertEquals("{\"user_id\":\"77\",\"way\":\"online\"}", backend.lastBody(3070).toString());

        // outline asks the same port again, this time with way outline.
        earnings.findViewById(R.id.outline).performClick();
        settle();
        assertEquals("outline", backend.lastBody(3070).getString("way"));

        earnings.findViewById(R.id.itemInfo).performClick();
        Intent ledger = nextScreen();
        assertEquals("com.welvozo.happy.activity.mine.MineBalanceRUI", className(ledger));
        // itemInfo opens the ledger screen and tells it which port and mode to load: the same 3066
        // and balance that the mine tab's ledger uses.
        assertEquals(3066, ledger.getIntExtra("port", 0));
        assertEquals("balance", ledger.getStringExtra("type"));
    }

    @Test
    public void j43_teamAndOneGroup() throws Exception {
        login(USER);
        // inviterSize from 3063 is shown as the team size. 3067 supplies the direct count, the
        // team money, the total and the member list.
        backend.setResponse(3063, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"inviterSize\":\"12\"}}}");
        backend.setResponse(3067, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"money\":\"500\",\"count\":\"2\",\"totalmoney\":\"900\","
                + "\"list\":[{\"id\":31,\"totalmoney\":\"400\",\"addTime\":\"2024-01-02\",\"count\":\"5\",\"nick_name\":\"阿强\",\"userName\":\"13900000000\",\"photoUrl\":\"\"}]}}}");

        Activity team = tap(mineTab().findViewById(R.id.item_wdtd_btn));

        String shown = texts(team);
        assertTrue(shown, shown.contains("团队人数:\n12\n  直推人数:\n2\n"));
        assertTrue(shown, shown.contains("团队业绩:\n500\n  总业绩:\n900\n"));
        assertTrue(shown, shown.contains("阿强\n13900000000\n2024-01-02\n5\n400\n"));
        // The team screen's first request asks for level 1, page 1, ten per page.
        assertEquals("{\"user_id\":\"77\",\"level\":\"1\",\"page\":1,\"limit\":10}", backend.lastBody(3067).toString());

        // The reply is replaced before the tap so that the group screen's own 3067 request gets
        // the group reply.
        backend.setResponse(3067, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"count\":\"1\",\"money\":\"400\","
                + "\"list\":[{\"userName\":\"13700000000\",\"addTime\":\"2024-02-03\",\"totalmoney\":\"88\",\"count\":\"0\",\"photoUrl\":\"\"}]}}}");
        Activity group = tap(team.findViewById(R.id.llOuterItem));

        // The row's numeric id 31 becomes group_id, and it is sent as a number.
        assertEquals("{\"user_id\":\"77\",\"group_id\":31,\"page\":1}", backend.lastBody(3067).toString());
        shown = texts(group);
        assertTrue(shown, shown.contains("人数:\n1\n  业绩:\n400\n"));
        assertTrue(shown, shown.contains("13700000000\n2024-02-03\n88\n"));
    }

    @Test
    public void j44_transferPoints() throws Exception {
        login(USER);
        backend.setResponse(3063, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"integral\":\"300\"}}}");
        backend.setResponse(4035, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"转账成功\"}}");

        Activity transfer = tap(mineTab().findViewById(R.id.itemIntegraTransfer));
        // The points balance shows integral 300 from 3063.
        assertEquals("300", ((TextView) transfer.findViewById(R.id.tvUserMoney)).getText().toString());
        type(transfer, R.id.etzId, "88");
        type(transfer, R.id.etzMoney, "50");
        transfer.findViewById(R.id.btSure).performClick();
        // Sure first asks for confirmation in a frame library dialog; nothing is sent until it is
        // confirmed.
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.confirm).performClick();
        settle();

        // The amount is sent as the typed text "50", to_user_id comes from the id field, and
        // moneyType is integral.
        assertEquals("{\"user_id\":\"77\",\"integral\":\"50\",\"to_user_id\":\"88\",\"moneyType\":\"integral\"}",
                backend.lastBody(4035).toString());
        assertEquals("转账成功", ShadowToast.getTextOfLatestToast());
        assertTrue(transfer.isFinishing());
        // After success the transfer screen finishes and starts a new copy of itself.
        assertEquals(transfer.getClass().getName(), className(nextScreen()));
    }

    @Test
    public void j45_topUpPointsWithACard() throws Exception {
        login(USER);
        backend.setResponse(4102, "{\"result\":\"1\",\"data\":{\"code\":1}}");

        Activity topUp = start(navigate("/mine/MineScoreRecharge"));
        // Spaces around the card code are trimmed before sending, so " ABC-123 " goes out as
        // ABC-123.
        type(topUp, R.id.id_cart, " ABC-123 ");
        topUp.findViewById(R.id.button).performClick();
        settle();

        assertEquals("{\"cardpwd\":\"ABC-123\",\"user_id\":\"77\"}", backend.lastBody(4102).toString());
        // The reply carries no msg, so this success toast is the screen's own text.
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(topUp.isFinishing());
    }

    @Test
    public void j46_profileFromTheMineTabHead() throws Exception {
        login(USER);

        // Tapping the head area of the mine tab opens the profile screen.
        Activity profile = tap(mineTab().findViewById(R.id.head));

        assertEquals("13800000000", ((TextView) profile.findViewById(R.id.phone)).getText().toString());
        assertEquals("小王", ((TextView) profile.findViewById(R.id.nc)).getText().toString());
        assertEquals("老李", ((TextView) profile.findViewById(R.id.inviter)).getText().toString());
        assertEquals("客服A", ((TextView) profile.findViewById(R.id.service)).getText().toString());
        assertEquals("王五", ((TextView) profile.findViewById(R.id.alipayName)).getText().toString());
        assertEquals("工商银行", ((TextView) profile.findViewById(R.id.bankName)).getText().toString());

        ((View) profile.findViewById(R.id.alipayName).getParent()).performClick();
        // The rows are the parents of the value views. Tapping the payment-name row and then the
        // bank row opens these two screens in turn.
        assertEquals("com.welvozo.happy.activity.mine.MinePayUI", className(nextScreen()));
        ((View) profile.findViewById(R.id.bankName).getParent()).performClick();
        assertEquals("com.welvozo.happy.activity.mine.MinePayBankInfoUI", className(nextScreen()));
    }

    @Test
    public void j47_editTheNickname() throws Exception {
        login(USER);
        backend.setResponse(2068, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"修改成功\"}}");
        // The controller is kept so the same profile instance can be taken through a restart
        // below. The route supplies its intent.
        ActivityController<MineCoreUI> controller = Robolectric.buildActivity(MineCoreUI.class, navigate("/mine/MineCoreUI")).setup();
        Activity profile = controller.get();

        // The nickname editor opens prefilled with the stored name.
        Activity nick = tap((View) profile.findViewById(R.id.nc).getParent());
        assertEquals("小王", ((EditText) nick.findViewById(R.id.userName)).getText().toString());
        // The edit is saved by the title bar's right button, not by a button inside the form.
        type(nick, R.id.userName, "大王");
        ((BaseUI) nick).getTitleView().findViewById(R.id.comn_title_right).performClick();
        settle();

        assertEquals("{\"userid\":\"77\",\"nickname\":\"大王\"}", backend.lastBody(2068).toString());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful save also updates the name in the stored user.
        assertEquals("大王", UserTools.getInstance().getUser().getUsername());
        // Running the profile through pause to resume makes it show the new stored name without
        // reopening the screen.
        controller.pause().stop().restart().start().resume();
        assertEquals("大王", ((TextView) profile.findViewById(R.id.nc)).getText().toString());
    }

    @Test
    public void j48_changeTheAvatarFromTheGallery() throws Exception {
        login(USER);
        // The upload reply carries the new head url, which must end up in the stored user.
        backend.setResponse(2067, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"上传成功\",\"head\":\"http://img/h.png\"}}");
        Activity profile = start(navigate("/mine/MineCoreUI"));

        Activity head = tap((View) profile.findViewById(R.id.head).getParent());
        find(head, "从相册选择").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A content uri is returned as the picked image. The screen then asks the crop action for
        // an output 610 wide.
        shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(610, crop.intent.getIntExtra("outputX", 0));
        // The crop app writes the square to the output file it was given.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // The file must exist before the crop result is delivered, since the result handler reads
        // this file.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/adbaoUserHead.jpg")) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        settle();

        JSONObject sent = backend.lastBody(2067);
        assertEquals("77", sent.getString("userid"));
        // The head is sent base64 encoded. Decoding it gives back an image 40 wide, the size
        // written above.
        byte[] png = Base64.decode(sent.getString("head"), Base64.DEFAULT);
        assertEquals(40, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertEquals("http://img/h.png", UserTools.getInstance().getUser().getHead());
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload sends a broadcast with this action, and it is the first broadcast recorded.
        assertEquals("com.gangs.adbao.activity.CLIENTMAINCHANGEBR", shadowOf(app()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void j49_settingsAndLockScreenGuides() throws Exception {
        login(USER);

        Activity settings = tap(mineTab().findViewById(R.id.comn_title_right));
        String shown = texts(settings);
        // The settings list ends with the patch version V0 followed by the logout row.
        assertTrue(shown, shown.contains("补丁版本:V0\n退出登录\n"));

        Activity guides = tap(find(settings, "高级设置"));
        find(guides, "小米").performClick();
        Intent page = nextScreen();
        assertEquals(XWebViewActivity.class.getName(), className(page));
        // A phone-maker entry opens the web view with that maker's guide page under the
        // lock-screen title.
        assertEquals("http://mallapp.vendor.example/static/phoneweb/web/xiaomi.html", page.getStringExtra("url"));
        assertEquals("锁屏设置", page.getStringExtra("title"));

        find(settings, "锁屏设置").performClick();
        // The lock-screen row first opens the developer options settings. Once the clock is
        // advanced, it also starts a hint screen.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, nextScreen().getAction());
        advance(1);
        Activity hint = start(nextScreen());
        assertTrue(texts(hint).startsWith("第一步：开启开发者选项\n"));
        hint.findViewById(R.id.popu).performClick();
        // Tapping the hint's popu view closes it.
        assertTrue(hint.isFinishing());
    }

    @Test
    public void j50_aboutUs() throws Exception {
        Activity about = tap(mineTab().findViewById(R.id.item_about_mine));

        String shown = texts(about);
        // The version is read from the package manager so the check follows whatever versionName
        // the build carries.
        assertTrue(shown, shown.contains("当前版本:V" + app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName + "\n"));
        assertTrue(shown, shown.contains("官网:\nhttp://mall.demo-shop.example\n"));
        // This phone number must not be shown anywhere on the about screen.
        assertFalse(shown, shown.contains("02300000000"));
        about.findViewById(R.id.websiteLin).performClick();
        Intent page = nextScreen();
        assertEquals(XWebViewActivity.class.getName(), className(page));
        assertEquals("http://mall.demo-shop.example", page.getStringExtra("url"));
    }

    /**
     * The poster comes through Fresco's pipeline, which on the JVM needs real bitmap decoding
     * (native graphics) and Java-heap memory chunks in place of the phone's native library;
     * its threads are Fresco's own, so the test waits for the image as a person would.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void j87_shareTheInvitePoster() throws Exception {
        Fresco.shutDown();
        Fresco.initialize(app(), ImagePipelineConfig.newBuilder(app()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        login(USER);
        // Clears the recorded shares so that getLastShare below can only return this test's share.
        ShareSDK.clearShares();
        Bitmap poster = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The poster is served from the backend's file store, and 3072 replies with its url, so
        // the screen loads a real 30 by 50 PNG.
        backend.setFile("poster.png", png.toByteArray());
        backend.setResponse(3072, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":\"" + backend.fileUrl("poster.png") + "\"}}");

        Activity invite = tap(mineTab().findViewById(R.id.item_yqhy));
        assertEquals("{\"user_id\":\"77\"}", backend.lastBody(3072).toString());
        ImageView image = (ImageView) invite.findViewById(R.id.image_url);
        // Polls up to 250 times at 20 ms each, about five seconds in all. Each round settles so
        // that main-thread callbacks posted from Fresco's threads can run.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        assertNotNull("the poster never showed", image.getDrawable());
        invite.findViewById(R.id.share_wechat_friends).performClick();

        Platform.ShareParams share = ShareSDK.getLastShare();
        assertEquals("示例商店", share.getTitle());
        byte[] shared = Files.readAllBytes(new File(share.getImagePath()).toPath());
        // The shared file decodes to width 30, which shows it holds the served poster and not some
        // other image.
        assertEquals(30, BitmapFactory.decodeByteArray(shared, 0, shared.length).getWidth());
    }

    @Test
    public void j90_shareTheAchievementCard() throws Exception {
        login(USER);
        // Each field of the 3049 reply lands in its own cell of the card, unchanged.
        backend.setResponse(3049, "{\"result\":\"1\",\"data\":{\"EARN_24\":\"12.3\",\"rate\":\"80%\",\"orderCount\":\"45\",\"monthAvg\":\"6.7\",\"myAchievement\":\"金牌\"}}");

        Activity card = start(navigate("/mine/MineAchievementUI"));

        assertEquals("{\"userid\":\"77\"}", backend.lastBody(3049).toString());
        assertEquals("12.3", ((TextView) card.findViewById(R.id.h2l1)).getText().toString());
        assertEquals("80%", ((TextView) card.findViewById(R.id.h3l2)).getText().toString());
        assertEquals("45", ((TextView) card.findViewById(R.id.h4l1)).getText().toString());
        assertEquals("6.7", ((TextView) card.findViewById(R.id.h4l4)).getText().toString());
        assertEquals("金牌", ((TextView) card.findViewById(R.id.h6)).getText().toString());
        card.findViewById(R.id.share_wechat_friends).performClick();
        // Sharing starts a send intent aimed directly at ShareImgUI, with the card image attached
        // as the stream.
        Intent share = nextScreen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", className(share));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void j46j47_theOldProfileCopyEditsTheNickname() throws Exception {
        login(USER);
        backend.setResponse(2068, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"修改成功\"}}");
        // Opened directly. It edits the nickname through the same port 2068 and the same body as
        // MineCoreUI.
        Activity profile = open(UserCoreUI.class);
        assertEquals("13800000000", ((TextView) profile.findViewById(R.id.phone)).getText().toString());

        Activity nick = tap((View) profile.findViewById(R.id.nc).getParent());
        type(nick, R.id.userName, "老王");
        ((BaseUI) nick).getTitleView().findViewById(R.id.comn_title_right).performClick();
        settle();

        assertEquals("{\"userid\":\"77\",\"nickname\":\"老王\"}", backend.lastBody(2068).toString());
        assertEquals("老王", UserTools.getInstance().getUser().getUsername());
        ((View) profile.findViewById(R.id.alipayName).getParent()).performClick();
        // Its payment row opens UserCorePayUI rather than MinePayUI.
        assertEquals(UserCorePayUI.class.getName(), className(nextScreen()));
    }
}

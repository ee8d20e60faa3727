/*
 * Robolectric tests for daily sign-in, the sign-in ad and earnings share, points exchange with its
 * orders and logistics, and the VIP pages. Screens are opened either by route path through
 * navigate or directly with open. Each test logs a user in and sets canned backend replies by
 * request number before a screen starts, because screens ask for their data as they open. It then
 * checks the request bodies, the text shown anywhere in a window, toasts and the next started
 * intent. Helpers at the end find a list row by its text, a fragment by its type, and decode the
 * invite QR bitmap with ZXing. ShareSDK's recorded shares are cleared after each test so one
 * test's share cannot satisfy another's checks.
 */
package com.welvozo.happy.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevan.frame.core.BaseSP;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.mine.MineExchangeAllLFM;
import com.welvozo.happy.activity.mine.MineExchangeDetailUI;
import com.welvozo.happy.activity.mine.MineExchangeShippedLFM;
import com.welvozo.happy.activity.mine.MineOrderInfoLogisticUI;
import com.welvozo.happy.activity.store.StoreExchangeInfo;
import com.welvozo.happy.activity.store.StoreExchangeOrderInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.signin.SigninAdUI;
import com.welvozo.happy.activity.store.signin.SigninRUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.happy.activity.store.vip.VipInfoUI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/** Daily sign-in, its ad and share, points exchange and its orders, VIP: jobs J30-J35 and J86. */
// A tall window, so that list rows under the screens' headers are laid out and visible.
@Config(qualifiers = "w360dp-h2400dp")
public class SigninVipExchangeTest extends AppTestBase {

    /**
     * Two sign-in goods. n1, with sign_status 0, 2 of 5 days signed and 1.50 earned, is the row
     * signed in on. n2 has sign_status 1 and supplies the already-signed label the first test
     * expects. share 1 leaves sharing open; the rules test swaps it for share 0 by plain string
     * replacement.
     */
    private static final String SIGN_GOODS = "{\"result\":\"1\",\"data\":{\"code\":1,\"share\":1,\"signGoods\":["
            + "{\"id\":\"n1\",\"goods_name\":\"大米\",\"goods_amount\":\"30\",\"sign_day\":\"5\",\"signed_day\":\"2\",\"signed_money\":\"1.50\",\"sign_status\":\"0\"},"
            + "{\"id\":\"n2\",\"goods_name\":\"食用油\",\"goods_amount\":\"50\",\"sign_day\":\"9\",\"signed_day\":\"1\",\"signed_money\":\"0\",\"sign_status\":\"1\"}]}}";

    /**
     * Runs after every test so a share recorded by one test is not read by the next test's
     * getLastShare.
     */
    @After
    public void forgetShares() {
        ShareSDK.clearShares();
    }

    /** J30: sign in on a goods row; the reply's ad opens the sign-in ad. */
    @Test
    public void dailySignInForGoods() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3200, SIGN_GOODS);
        backend.setResponse(4100, "{\"result\":\"1\",\"data\":{\"code\":1,\"money\":\"0.30\",\"share\":1,"
                + "\"ad\":{\"photo_url\":\"ad.png\",\"clickValue\":\"s1\",\"clickType\":9}}}");
        Activity ui = start(navigate("/store/SinginRUI"));
        assertTrue(ui instanceof SigninRUI);
        // The goods list is requested for the logged-in user's id.
        assertEquals("u1", backend.lastBody(3200).getString("userId"));
        String shown = texts(ui);
        assertTrue(shown, shown.contains("大米"));
        // goods_amount 30 is shown as a price with two decimals, and signed_day 2 is shown with a
        // line break before its label.
        assertTrue(shown, shown.contains("¥30.00"));
        assertTrue(shown, shown.contains("2/天\n已经签到"));
        assertTrue(shown, shown.contains("已签到"));

        // row climbs from the view showing the goods name up to the list row, so the button is
        // looked up inside that row and not elsewhere on the screen.
        View row = row(ui, "大米");
        ((TextView) row.findViewById(R.id.singinBtn)).performClick();
        settle();
        JSONObject sent = backend.lastBody(4100);
        assertEquals("u1", sent.getString("userId"));
        assertEquals("n1", sent.getString("id"));
        // A reply carrying an ad starts the ad screen, passing its photo, click value and click
        // type as extras.
        Intent ad = nextStarted();
        assertEquals(SigninAdUI.class.getName(), ad.getComponent().getClassName());
        assertEquals("ad.png", ad.getStringExtra("url"));
        assertEquals("s1", ad.getStringExtra("clickValue"));
        assertEquals(9, ad.getIntExtra("clickType", 0));
        // After the reply the row is redrawn: 1.50 already earned plus the 0.30 in the reply gives
        // ¥1.80, and the button switches to the signed label.
        settle();
        row = row(ui, "大米");
        assertEquals("已签到", ((TextView) row.findViewById(R.id.singinBtn)).getText().toString());
        assertTrue(texts(row), texts(row).contains("¥1.80"));

        // The share button opens the earnings share screen and the confirm button goes to the main
        // screen.
        ui.findViewById(R.id.share).performClick();
        assertEquals("com.welvozo.happy.activity.store.signin.SigninShareUI", nextStarted().getComponent().getClassName());
        ui.findViewById(R.id.bg_button_confirm).performClick();
        assertEquals("com.welvozo.happy.activity.MainUI", nextStarted().getComponent().getClassName());
    }

    /** J30 rules: a sign-in without an ad marks the row and says so; a refused one shows the server's message; share==0 locks sharing. */
    @Test
    public void signInWithoutAdOrRefused() throws Exception {
        login("{\"id\":\"u1\"}");
        // With share 0 in the goods reply, the share view is not clickable.
        backend.setResponse(3200, SIGN_GOODS.replace("\"share\":1", "\"share\":0"));
        backend.setResponse(4100, "{\"result\":\"1\",\"data\":{\"code\":1,\"money\":\"0.30\",\"share\":0}}");
        Activity ui = start(navigate("/store/SinginRUI"));
        assertFalse(ui.findViewById(R.id.share).isClickable());

        row(ui, "大米").findViewById(R.id.singinBtn).performClick();
        settle();
        // A successful reply without an ad shows a toast instead of opening the ad screen, and
        // still marks the row as signed.
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("已签到", ((TextView) row(ui, "大米").findViewById(R.id.singinBtn)).getText().toString());

        // A code 0 reply on a repeat sign-in shows the server's msg.
        backend.setResponse(4100, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"今天已签到\"}}");
        row(ui, "大米").findViewById(R.id.singinBtn).performClick();
        settle();
        assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
    }

    /** J31: the ad SigninRUI navigates to opens its target (type 9: a merchant). */
    @Test
    public void openTheSignInAd() throws Exception {
        login("{\"id\":\"u1\"}");
        // Click type 9 opens the merchant screen and passes the click value as its id.
        Activity ad = openAd(9, "s1");
        ad.findViewById(R.id.pic).performClick();
        Intent target = nextStarted();
        assertEquals(SKStoreInfoUI.class.getName(), target.getComponent().getClassName());
        assertEquals("s1", target.getStringExtra("id"));
    }

    /** J31 rules: the click type picks the target and extra; an empty value makes the ad inert. */
    @Test
    public void signInAdTargetsByClickType() throws Exception {
        login("{\"id\":\"u1\"}");
        // Click type 7 opens the exchange list. No extra is checked for it.
        openAd(7, "3").findViewById(R.id.pic).performClick();
        assertEquals("com.welvozo.happy.activity.store.StoreExchangeLUI", nextStarted().getComponent().getClassName());

        // Click type 8 opens StoreListRUI with the value as storeId and httpPort 3005. The list is
        // opened this way instead of through the 3003 request the category list uses.
        openAd(8, "42").findViewById(R.id.pic).performClick();
        Intent list = nextStarted();
        assertEquals(StoreListRUI.class.getName(), list.getComponent().getClassName());
        assertEquals("42", list.getStringExtra("storeId"));
        assertEquals(3005, list.getIntExtra("httpPort", 0));

        // An empty click value must start nothing, so the non-waiting lookup is used and must
        // return null.
        openAd(6, "").findViewById(R.id.pic).performClick();
        assertNull(nextStartedNow());
    }

    /** J86: sign-in earnings with the invite QR, shared as a card snapshot. */
    @Test
    public void shareSignInEarnings() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3068, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"today\":\"1.2\",\"total\":\"35.55\","
                + "\"china\":\"12%\",\"buynum\":\"3\",\"average\":\"2\",\"ranking\":\"88\"}}}");
        Activity ui = start(navigate("/singin/SigninShareUI"));
        // The earnings request is sent with the user id under user_id.
        assertEquals("u1", backend.lastBody(3068).getString("user_id"));
        String shown = texts(ui);
        // today 1.2 is shown with two decimals. total 35.55 must appear as 35.6, so it is not
        // shown with its full two decimals.
        assertTrue(shown, shown.contains("1.20"));
        assertTrue(shown, shown.contains("35.6"));
        assertTrue(shown, shown.contains("12%"));
        assertTrue(shown, shown.contains("88"));
        // The code image is read back to text and must equal the invite address built from the
        // user id u1.
        assertEquals("http://mall.example/inviter.htm?user_id=u1", readQr((ImageView) ui.findViewById(R.id.code)));

        // Sharing to moments records a share with the title and an image path, the snapshot of the
        // card. It also stores the screen's route in BaseSP under ShareSource.
        ui.findViewById(R.id.share_wechat_moment).performClick();
        assertEquals("乐乐会员", ShareSDK.getLastShare().getTitle());
        assertNotNull(ShareSDK.getLastShare().getImagePath());
        assertEquals("/singin/SigninShareUI", BaseSP.getInstance().getString("ShareSource"));
    }

    /**
     * Detail reply for an exchange item: 200 points, limit 2 and freight 10. ig_goods_count 5 is
     * written as a bare number so the no-stock test can swap it for 0 with an exact string
     * replace.
     */
    private static final String EXCHANGE_GOODS = "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"img\":\"i.png\","
            + "\"ig_goods_name\":\"电饭煲\",\"ig_goods_integral\":\"200\",\"ig_goods_price\":\"299\",\"ig_exchange_count\":\"8\","
            + "\"ig_limit_count\":\"2\",\"ig_goods_count\":5,\"ig_transfee\":\"10\"}}}";

    /** J32: pick an item, two of it, the default address, confirm: the order goes to payment. */
    @Test
    public void exchangeGoodsForPoints() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3017, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"list\":[{\"id\":\"x1\",\"ig_goods_name\":\"电饭煲\","
                + "\"ig_goods_integral\":\"200\",\"ig_goods_price\":\"299\",\"ig_exchange_count\":\"8\",\"ig_goods_count\":\"5\",\"ig_limit_count\":2}]}}}");
        backend.setResponse(3018, EXCHANGE_GOODS);
        backend.setResponse(3031, "{\"result\":\"1\",\"data\":{\"code\":1,\"model\":{\"id\":\"a1\",\"area\":\"重庆 渝中区\","
                + "\"area_info\":\"解放碑1号\",\"trueName\":\"张三\",\"mobile\":\"13800000000\"}}}");
        backend.setResponse(4007, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"isFinish\":false,\"order_id\":\"o7\","
                + "\"total\":\"20.00\",\"not_cash_total\":\"0\"}}}");
        Activity list = start(navigate("/score/StoreExchangeLUI"));
        // The exchange list request must carry a startJf key; only its presence is checked.
        assertTrue(backend.lastBody(3017).has("startJf"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("200积分"));
        assertTrue(shown, shown.contains("剩余5"));
        assertTrue(shown, shown.contains("限购2"));
        click(list, "电饭煲");

        Activity info = start(nextStarted());
        assertEquals("x1", backend.lastBody(3018).getString("goods_id"));
        // The quantity starts at 1, so one tap on plus makes it 2, and 2 is below both the limit
        // of 2 and the stock of 5.
        info.findViewById(R.id.numberPlus).performClick();
        assertEquals("2", ((TextView) info.findViewById(R.id.numbers)).getText().toString());
        info.findViewById(R.id.attrSelect).performClick();
        Intent orderIntent = nextStarted();
        assertEquals(StoreExchangeOrderInfoUI.class.getName(), orderIntent.getComponent().getClassName());

        // The order screen asks for the default address of the user while it opens.
        Activity order = start(orderIntent);
        assertEquals("u1", backend.lastBody(3031).getString("user_id"));
        shown = texts(order);
        assertTrue(shown, shown.contains("张三"));
        // Quantity 2 at 200 points gives the 400 total, with the 10 freight added as cash.
        assertTrue(shown, shown.contains("数量:x2"));
        assertTrue(shown, shown.contains("合计:400"));
        assertTrue(shown, shown.contains("+¥10.00"));
        type(order, R.id.msg, "周末送");
        order.findViewById(R.id.confirm).performClick();
        // Confirm raises a dialog, and the order is only sent once its exchange button is clicked.
        clickInDialog("兑换");
        settle();
        // The typed note travels as igo_msg and the quantity as goodsCont, next to the goods id,
        // the address id and the user id.
        JSONObject sent = backend.lastBody(4007);
        assertEquals("x1", sent.getString("goods_id"));
        assertEquals("a1", sent.getString("address"));
        assertEquals(2, sent.getInt("goodsCont"));
        assertEquals("周末送", sent.getString("igo_msg"));
        assertEquals("u1", sent.getString("user_id"));
        // Because isFinish is false, payment opens with the reply's order id and its total as the
        // money to pay.
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals("o7", pay.getStringExtra("orderId"));
        assertEquals("20.00", pay.getStringExtra("money"));
    }

    /** J32 rule: an item with no stock left gets a quantity of 0, and + does not raise it. */
    @Test
    public void anItemWithNoStockLeftHasAQuantityOfZero() throws Exception {
        login("{\"id\":\"u1\"}");
        // Makes the detail reply report no stock left, everything else unchanged.
        backend.setResponse(3018, EXCHANGE_GOODS.replace("\"ig_goods_count\":5", "\"ig_goods_count\":0"));
        Activity info = open(StoreExchangeInfo.class, new Intent(app(), StoreExchangeInfo.class).putExtra("id", "x1"));
        info.findViewById(R.id.numberPlus).performClick();
        // With no stock the quantity starts at 0, and plus does not raise it.
        assertEquals("0", ((TextView) info.findViewById(R.id.numbers)).getText().toString());
    }

    /** J32 rules: no address stops the order; a failed order says so; a fully paid one goes to success. */
    @Test
    public void exchangeOrderChecks() throws Exception {
        login("{\"id\":\"u1\"}");
        // Opens the order screen directly with the extras the detail screen would pass, so each
        // check starts from the same order.
        Intent intent = new Intent(app(), StoreExchangeOrderInfoUI.class).putExtra("goodsId", "x1")
                .putExtra("number", 1).putExtra("priceSum", 200).putExtra("transfee", "0");
        StoreExchangeOrderInfoUI ui = open(StoreExchangeOrderInfoUI.class, intent);
        // With no address reply arranged, confirm only shows a toast and raises no dialog.
        ui.findViewById(R.id.confirm).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        backend.setResponse(3031, "{\"result\":\"1\",\"data\":{\"code\":1,\"model\":{\"id\":\"a1\"}}}");
        // A result of 0 on the order shows the order-failed toast and starts nothing.
        backend.setResponse(4007, "{\"result\":\"0\"}");
        ui = open(StoreExchangeOrderInfoUI.class, intent);
        ui.findViewById(R.id.confirm).performClick();
        clickInDialog("兑换");
        settle();
        assertEquals("订单生成失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A reply with isFinish true skips payment and goes straight to the success page. This is
        // the same screen as the refused order, confirmed again.
        backend.setResponse(4007, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"isFinish\":true}}}");
        ui.findViewById(R.id.confirm).performClick();
        clickInDialog("兑换");
        settle();
        assertEquals(PaymentSuccessUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Three exchange orders with igo_status 10, 20 and 30, shown below as awaiting payment,
     * awaiting shipment and shipped. The shipped list holds one entry with the carrier code and
     * waybill used by the logistics request. Only the first order carries the point totals that
     * payment uses.
     */
    private static final String EXCHANGE_ORDERS = "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":["
            + "{\"id\":\"1\",\"igo_order_sn\":\"SN1\",\"igo_status\":10,\"ig_goods_name\":\"电饭煲\",\"ig_goods_integral\":\"200\","
            + "\"igo_total_integral\":\"200\",\"ig_transfee\":\"10\",\"payIntegral\":\"200\"},"
            + "{\"id\":\"2\",\"igo_order_sn\":\"SN2\",\"igo_status\":20,\"ig_goods_name\":\"台灯\",\"ig_goods_integral\":\"80\",\"ig_transfee\":\"0\"},"
            + "{\"id\":\"3\",\"igo_order_sn\":\"SN3\",\"igo_status\":30,\"ig_goods_name\":\"雨伞\",\"ig_goods_integral\":\"50\",\"ig_transfee\":\"0\","
            + "\"company_name\":\"顺丰\",\"company_mark\":\"shunfeng\",\"igo_ship_code\":\"SF100\"}],"
            + "\"integralList\":[{\"igo_order_sn\":\"SN3\",\"igo_status\":30,\"ig_goods_name\":\"雨伞\",\"count\":\"1\",\"integral\":\"50\","
            + "\"ship_name\":\"顺丰\",\"ship_code\":\"shunfeng\",\"igo_ship_code\":\"SF100\"}]}}";

    /** J33: the exchange orders, all and shipped: pay one, open one, track one. */
    @Test
    public void trackPointsExchangeOrders() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3020, EXCHANGE_ORDERS);
        backend.setResponse(3073, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"status\":\"200\",\"state\":0,\"data\":["
                + "{\"context\":\"派送中\",\"time\":\"2019-01-02\"},{\"context\":\"已揽收\",\"time\":\"2019-01-01\"}]}}}");
        FragmentActivity ui = (FragmentActivity) start(navigate("/mine/MineExchangeUI"));
        JSONObject all = null;
        JSONObject shipped = null;
        // Both tabs send 3020. The body with user_id is taken as the all-orders request and the
        // other one as the shipped tab's.
        for (backend.BackendStandIn.Request r : backend.requests(3020)) {
            if (r.body.has("user_id")) all = r.body; else shipped = r.body;
        }
        assertEquals("u1", all.getString("user_id"));
        // The all tab sends an empty orderState and the shipped tab sends 30.
        assertEquals("", all.getString("orderState"));
        assertEquals(30, shipped.getInt("orderState"));
        // The logistics request goes out while the lists load, using the shipped order's carrier
        // code and waybill.
        assertEquals("shunfeng", backend.lastBody(3073).getString("type"));
        assertEquals("SF100", backend.lastBody(3073).getString("postid"));

        View allList = fragment(ui, MineExchangeAllLFM.class).getView();
        String shown = texts(allList);
        assertTrue(shown, shown.contains("等待付款"));
        assertTrue(shown, shown.contains("待发货"));
        assertTrue(shown, shown.contains("卖家已发货"));
        // Paying SN1 passes 10.00, the freight, as the cash money, and 210.00 as notCashTotal,
        // which is the 200 points plus the 10 freight.
        click(allList, "去支付");
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals("SN1", pay.getStringExtra("orderId"));
        assertEquals("10.00", pay.getStringExtra("money"));
        assertEquals("210.00", pay.getStringExtra("notCashTotal"));
        backend.setResponse(3061, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"mark\":\"not_cash_balance\",\"name\":\"积分\"}]}}");
        Activity payment = start(pay);
        // Picking the points row and confirming makes the dialog quote notCashTotal, 210.00, and
        // not the 10.00 cash money.
        payment.findViewById(R.id.noBalance).performClick();
        payment.findViewById(R.id.confirm).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认支付210.00元"));
        // the server may recommend the points row itself: the label and the dialog quote its total
        backend.setResponse(3061, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"mark\":\"not_cash_balance\",\"name\":\"积分\",\"recommend\":true}]}}");
        Activity recommended = start(pay);
        recommended.findViewById(R.id.confirm).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认支付210.00元"));

        // The first order-detail link in the list belongs to SN2, and its detail screen shows that
        // order.
        click(allList, "订单详情");
        Activity detail = start(nextStarted());
        assertTrue(detail instanceof MineExchangeDetailUI);
        assertTrue(texts(detail), texts(detail).contains("订单编号:SN2"));
        assertTrue(texts(detail), texts(detail).contains("台灯"));

        // Logistics state 0 is shown as in transit along with the carrier and waybill. The events
        // come out in the reverse of the reply's order, so the pick-up event appears before the
        // out-for-delivery one.
        click(allList, "查看物流");
        Activity logistic = start(nextStarted());
        assertTrue(logistic instanceof MineOrderInfoLogisticUI);
        shown = texts(logistic);
        assertTrue(shown, shown.contains("运输中"));
        assertTrue(shown, shown.contains("承运公司:顺丰"));
        assertTrue(shown, shown.contains("运单编号:SF100"));
        assertTrue(shown, shown.indexOf("已揽收") < shown.indexOf("派送中"));

        // Switching to the shipped tab and tapping its row opens the detail with the order number
        // as orderId.
        ui.findViewById(R.id.shipped).performClick();
        settle();
        View shippedList = fragment(ui, MineExchangeShippedLFM.class).getView();
        assertTrue(texts(shippedList), texts(shippedList).contains("雨伞"));
        click(shippedList, "雨伞");
        Intent shippedDetail = nextStarted();
        assertEquals(MineExchangeDetailUI.class.getName(), shippedDetail.getComponent().getClassName());
        assertEquals("SN3", shippedDetail.getStringExtra("orderId"));
    }

    /** J33 rule: a refusal of the carrier or of the server reaches the logistics screen as its message, with no state. */
    @Test
    public void trackingTheCarrierRefuses() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3020, EXCHANGE_ORDERS);
        // A carrier status of 400 shows the no-logistics placeholder together with the carrier's
        // message.
        backend.setResponse(3073, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"status\":\"400\",\"message\":\"单号不存在\"}}}");
        FragmentActivity ui = (FragmentActivity) start(navigate("/mine/MineExchangeUI"));
        click(fragment(ui, MineExchangeAllLFM.class).getView(), "查看物流");
        Activity logistic = start(nextStarted());
        String shown = texts(logistic);
        assertTrue(shown, shown.contains("暂无物流信息"));
        assertTrue(shown, shown.contains("单号不存在"));

        // A code 0 from the server also reaches the logistics screen, shown from its message
        // field, on a freshly opened order list.
        backend.setResponse(3073, "{\"result\":\"1\",\"data\":{\"code\":0,\"message\":\"查询过于频繁\"}}");
        ui = (FragmentActivity) start(navigate("/mine/MineExchangeUI"));
        click(fragment(ui, MineExchangeAllLFM.class).getView(), "查看物流");
        assertTrue(texts(start(nextStarted())).contains("查询过于频繁"));
    }

    /** J34: VIP status with money saved, end time and the members' savings ranking. */
    @Test
    public void seeVipStatusAndRanking() throws Exception {
        login("{\"id\":\"u1\"}");
        // The stored location is read from BaseSP and sent with the VIP request.
        BaseSP.getInstance().put("lat", "29.56");
        BaseSP.getInstance().put("lng", "106.55");
        backend.setResponse(3046, "{\"result\":\"1\",\"data\":{\"code\":1,\"isVip\":0,\"money\":\"12.5\",\"endTime\":\"2020-01-01\","
                + "\"rankingList\":[{\"distance\":\"1.2km\",\"emapName\":\"渝中区\",\"itemval\":\"8\",\"nickName\":\"小王\"}]}}");
        Activity ui = start(navigate("/user/VipIndexLUI"));
        JSONObject sent = backend.lastBody(3046);
        assertEquals("u1", sent.getString("userid"));
        assertEquals("29.56", sent.getString("lat"));
        String shown = texts(ui);
        // isVip 0 is the member case here: the money saved is shown with two decimals, along with
        // the end time and a renew button. Each ranking row shows its earnings, area, nickname and
        // distance.
        assertTrue(shown, shown.contains("节省¥12.50"));
        assertTrue(shown, shown.contains("会员到期时间:2020-01-01"));
        assertTrue(shown, shown.contains("立即续费会员"));
        assertTrue(shown, shown.contains("已赚¥8.00"));
        assertTrue(shown, shown.contains("来自渝中区的,小王"));
        assertTrue(shown, shown.contains("1.2km"));
    }

    /** J34 rule: a user who is not a member is asked to become one. */
    @Test
    public void vipHeaderForANonMember() throws Exception {
        login("{\"id\":\"u1\"}");
        // isVip 1 is the non-member case: the header asks the user to join, hides the third header
        // line and labels the button as join.
        backend.setResponse(3046, "{\"result\":\"1\",\"data\":{\"code\":1,\"isVip\":1}}");
        Activity ui = start(navigate("/user/VipIndexLUI"));
        assertEquals("还未成为会员", ((TextView) ui.findViewById(R.id.topText2)).getText().toString());
        assertEquals(View.INVISIBLE, ui.findViewById(R.id.topText3).getVisibility());
        assertEquals("立即成为会员", ((TextView) ui.findViewById(R.id.btn)).getText().toString());
    }

    /** J35: the VIP page's button, the offer, confirm: payment of the total. */
    @Test
    public void buyDiamondVip() throws Exception {
        login("{\"id\":\"u1\",\"userName\":\"小王\",\"PHONE\":\"13812345678\"}");
        backend.setResponse(3046, "{\"result\":\"1\",\"data\":{\"code\":1,\"isVip\":1}}");
        backend.setResponse(3047, "{\"result\":\"1\",\"data\":{\"code\":1,\"vipMsg\":\"开通立享折扣\",\"totalPrice\":\"99\","
                + "\"originalPrice\":\"199\",\"dis\":\"5\"}}");
        Activity index = start(navigate("/user/VipIndexLUI"));
        index.findViewById(R.id.btn).performClick();
        Activity ui = start(nextStarted());
        assertTrue(ui instanceof VipInfoUI);
        assertEquals("u1", backend.lastBody(3047).getString("userid"));
        String shown = texts(ui);
        // The phone number is shown with its middle four digits masked, so 13812345678 becomes
        // 138****5678.
        assertTrue(shown, shown.contains("小王(138****5678)"));
        assertTrue(shown, shown.contains("开通立享折扣"));
        assertTrue(shown, shown.contains("总价:¥99"));
        assertTrue(shown, shown.contains("限时折扣5折"));
        ui.findViewById(R.id.confirm).performClick();
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        // Payment is opened with totalPrice 99 from the offer reply as its money.
        assertEquals("99", pay.getStringExtra("money"));
    }

    // ---------------------------------------------------------------- helpers

    /** Navigates to the sign-in ad as SigninRUI does after a sign-in reply with an ad. */
    private Activity openAd(int clickType, String clickValue) throws Exception {
        // Builds the same route and extras that the sign-in screen uses for an ad, then starts the
        // intent this navigation produced.
        ARouter.getInstance().build("/singin/SigninAdUI").withString("url", "ad.png")
                .withString("clickValue", clickValue).withInt("clickType", clickType).navigation();
        return start(nextStarted());
    }

    /** The next started screen without waiting for one. */
    private Intent nextStartedNow() {
        // Settles first so any start caused by a click is recorded, then returns the next started
        // intent, or null when nothing was started.
        settle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Returns the first fragment of the given type among those the activity's support fragment
     * manager holds, or fails the test when there is none.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Copies the ImageView bitmap's ARGB pixels into a luminance source, binarizes it and decodes
     * it as a QR code. ZXing throws when no code is found, which fails the test.
     */
    private static String readQr(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }

    /** The list row (child of a list) that shows this text. */
    private static View row(Activity activity, String text) {
        // Starts from the view showing the text, failing at once if there is none. It then climbs
        // parents until the current view's parent is a list, so the view returned is a direct
        // child of that list.
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof ViewGroup && isList((ViewGroup) view.getParent()))) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Only AdapterView and support RecyclerView count as lists.
     */
    private static boolean isList(ViewGroup group) {
        return group instanceof AdapterView || group instanceof android.support.v7.widget.RecyclerView;
    }
}

/*
 * Robolectric tests for the store list, goods detail, single and cart orders, invoice, delivery
 * choice, payment, address form and shop application screens. Each screen runs against canned
 * backend replies keyed by request number. Replies are arranged with backend.setResponse before a
 * screen is opened, because screens ask for their data as they start. The test then clicks views
 * and calls settle() so queued work and replies are processed. Last, it checks the recorded
 * request bodies, toasts, started intents and whether the screen is finishing. Shared fixtures and
 * flows (GOODS, USER, ADDRESS, buyNow, sheet, returnResult, uploadPhoto) come from StoreJobsTest.
 */
package com.welvozo.happy.store;

import static com.welvozo.happy.store.StoreJobsTest.ADDRESS;
import static com.welvozo.happy.store.StoreJobsTest.GOODS;
import static com.welvozo.happy.store.StoreJobsTest.GOODS_LIST;
import static com.welvozo.happy.store.StoreJobsTest.USER;
import static com.welvozo.happy.store.StoreJobsTest.buyNow;
import static com.welvozo.happy.store.StoreJobsTest.j;
import static com.welvozo.happy.store.StoreJobsTest.returnResult;
import static com.welvozo.happy.store.StoreJobsTest.sheet;
import static com.welvozo.happy.store.StoreJobsTest.uploadPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.cart.CartOrderInfoUI;
import com.welvozo.happy.activity.comn.payment.PaymentFaiUI;
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.store.StoreAddressAddUI;
import com.welvozo.happy.activity.store.StoreCommentLUI;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the store, checkout and payment jobs rest on. */
public class StoreRulesTest extends AppTestBase {

    /**
     * A cart-confirmation reply for one shop with one line of 88 at count 1 and three delivery
     * fees: EMS 20, express 10, mail 5. The cart test expects an opening total of 98, which is 88
     * plus the 10 express fee. After EMS is picked it expects 108, which is 88 plus 20. The ids
     * sc1 and c1 match the sc_list extra that test passes.
     */
    private static final String CART_ORDER = "{'result':'1','data':{'code':1,'storeList':[{'isPackageMail':'yes',"
            + "'ems_trans_fee':20,'express_trans_fee':10,'mail_trans_fee':5,"
            + "'storeCart':{'id':'sc1','store_name':'茶庄','total_price':88,'outline':0},"
            + "'goodsCart':[{'id':'c1','goods_name':'西湖龙井','price':88,'count':1}]}]}}";

    /**
     * Runs after every test, so a payment answer scripted with PayTask.answerWith in one test
     * cannot carry over into the next one.
     */
    @After
    public void resetPayTask() {
        PayTask.reset();
    }

    @Test
    public void aSecondTapOnLoadMoreWhileThePageIsOnItsWayAsksForItOnce() throws Exception {
        // Builds twenty goods entries, joined with a comma before every entry but the first, as
        // the first page the list shows before its footer is tapped.
        StringBuilder goods = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            goods.append(i > 0 ? "," : "").append("{'goods_id':'").append(i).append("','goods_name':'茶").append(i).append("','store_price':'8'}");
        }
        backend.setResponse(3003, j("{'result':'1','data':{'code':1,'goodsList':[" + goods + "]}}"));
        StoreListRUI list = open(StoreListRUI.class, new Intent(app(), StoreListRUI.class).putExtra("id", "12"));
        // Drops the requests made while the list opened, so that only requests caused by the
        // footer taps are counted below.
        backend.clearRequests();
        View footer = list.getAdapter().getFooterView();
        // Two taps arrive before settle() lets the first page-2 request finish. The second tap
        // must not send another request, so exactly one 3003 request is recorded and it asks for
        // page 2.
        footer.performClick();
        footer.performClick();
        settle();
        assertEquals(1, backend.requests(3003).size());
        assertEquals(2, backend.lastBody(3003).getInt("page"));
    }

    @Test
    public void searchingFromTheListTitleReloadsTheSameList() throws Exception {
        backend.setResponse(3003, j(GOODS_LIST));
        backend.setResponse(3009, j("{'result':'1','data':{'code':1,'hotSearch':''}}"));
        StoreListRUI list = open(StoreListRUI.class, new Intent(app(), StoreListRUI.class).putExtra("id", "12"));
        // Tapping the title opens the search screen, whose intent is kept so its result can be
        // returned to the list.
        list.findViewById(R.id.comn_title).performClick();
        Intent searchIntent = nextStarted();
        Activity search = start(searchIntent);
        type(search, R.id.comn_title, "蜂蜜");
        search.findViewById(R.id.comn_title_right).performClick();

        // Submitting the search must not start a new list screen. The term reaches the existing
        // list only through the result returned next.
        assertNull(shadowOf(app()).getNextStartedActivity());
        returnResult(search, list, searchIntent);
        // The reload carries both the typed goods name and the category id 12 from the list's
        // original intent, so searching stays inside the same category.
        assertEquals("蜂蜜", backend.lastBody(3003).getString("goodsName"));
        assertEquals("12", backend.lastBody(3003).getString("goodsType_id"));
        assertTrue(texts(list).contains("蜂蜜"));
    }

    @Test
    public void theFilterPanelRefusesAnIncompleteOrInvertedPriceRange() throws Exception {
        backend.setResponse(3003, j(GOODS_LIST));
        StoreListRUI list = open(StoreListRUI.class, new Intent(app(), StoreListRUI.class).putExtra("id", "12"));
        list.findViewById(R.id.screen).performClick();
        Activity panel = start(nextStarted());
        // With only a minimum given, confirm asks for the maximum.
        type(panel, R.id.minPrice, "50");
        panel.findViewById(R.id.confirm).performClick();
        assertEquals("请输入最高价", ShadowToast.getTextOfLatestToast());
        // A minimum of 50 over a maximum of 10 is refused as inverted. The panel stays open after
        // both refusals.
        type(panel, R.id.maxPrice, "10");
        panel.findViewById(R.id.confirm).performClick();
        assertEquals("最低价不能大于最高价", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.isFinishing());
    }

    @Test
    public void aFilterPopupChoiceShowsInItsTabAndCarriesIntoTheFilterPanel() throws Exception {
        backend.setResponse(3003, j(GOODS_LIST));
        StoreListRUI list = open(StoreListRUI.class, new Intent(app(), StoreListRUI.class).putExtra("id", "12"));
        list.findViewById(R.id.if1).performClick();
        settle();
        // The filter tab's choices are shown in a PopupWindow, reached through the app shadow's
        // latest popup.
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        click(popup, "云南");
        popup.findViewById(R.id.confirm).performClick();
        TextView tab = (TextView) list.findViewById(R.id.if1Content);
        assertEquals("云南", tab.getText().toString());

        // Confirming the filter panel without changing anything and returning its result must
        // leave the popup's choice in the tab instead of clearing it.
        list.findViewById(R.id.screen).performClick();
        Intent panelIntent = nextStarted();
        Activity panel = start(panelIntent);
        panel.findViewById(R.id.confirm).performClick();
        returnResult(panel, list, panelIntent);
        assertEquals("云南", tab.getText().toString());
    }

    @Test
    public void shopCommentsAreReadByShopAndFilteredByRating() throws Exception {
        backend.setResponse(3052, j(StoreJobsTest.COMMENTS));
        Activity comments = open(StoreCommentLUI.class, new Intent(app(), StoreCommentLUI.class).putExtra("store_id", "s9"));
        // The comment request carries the shop id given in the intent.
        assertEquals("s9", backend.lastBody(3052).getString("store_id"));
        assertTrue(texts(comments).contains("好喝"));
        // The poor-rating filter reloads the comments with state -1, and no 3016 request is sent
        // at any point.
        comments.findViewById(R.id.poorLin).performClick();
        settle();
        assertEquals("-1", backend.lastBody(3052).getString("state"));
        assertFalse(backend.received(3016));
    }

    @Test
    public void theSpecSheetNeedsALoggedInUserAndAPickedSpec() throws Exception {
        backend.setResponse(3004, j(GOODS));
        FragmentActivity detail = open(StoreGoodsInfoUI.class, new Intent(app(), StoreGoodsInfoUI.class).putExtra("id", "31"));
        // With no user logged in, add-to-cart starts the login screen instead of opening the spec
        // sheet.
        detail.findViewById(R.id.addCart).performClick();
        Intent login = nextStarted();
        assertEquals("com.welvozo.login.LoginUI", login.getComponent().getClassName());

        // After login the same button opens the sheet. Submitting with no colour picked shows a
        // toast and sends no 4010 request.
        login(j(USER));
        detail.findViewById(R.id.addCart).performClick();
        settle();
        DialogFragment sheet = sheet(detail);
        sheet.getView().findViewById(R.id.submit).performClick();
        settle();
        assertEquals("请选择颜色", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4010));
    }

    @Test
    public void anOrderWithoutADefaultAddressTakesOnePickedFromTheList() throws Exception {
        login(j(USER));
        backend.setResponse(3004, j(GOODS));
        // A default-address reply with code 2 is what this test uses to open the order with no
        // address filled in.
        backend.setResponse(3031, j("{'result':'1','data':{'code':2}}"));
        backend.setResponse(3006, j("{'result':'1','data':{'code':1,'addrList':[{'id':'a2','area':'广东广州','area_info':'天河路3号',"
                + "'mobile':'13900000000','trueName':'李四','user_id':'7'}]}}"));
        // This freight reply is requested again once an address is picked. Its request is checked
        // below to carry the picked id a2.
        backend.setResponse(3075, j("{'result':'1','data':{'code':1,'isPackageMail':'yes','ems_trans_fee':'20','express_trans_fee':'12','mail_trans_fee':'5'}}"));
        backend.setResponse(4002, j("{'result':'1','data':{'code':1,'order_id':'o1','totalPrice':'100'}}"));
        Activity order = buyNow();
        order.findViewById(R.id.confirm).performClick();
        settle();
        // Confirming with no address shows a toast and sends no 4002 order request.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4002));

        // The address list is opened from the order, a row is picked by its text, and the list's
        // result is handed back to the order screen.
        order.findViewById(R.id.address).performClick();
        Intent listIntent = nextStarted();
        Activity list = start(listIntent);
        click(list, "李四");
        returnResult(list, order, listIntent);
        assertEquals("a2", backend.lastBody(3075).getString("addr_id"));
        // The total is asserted after the pick and freight reload, before any order is sent. The
        // order request then carries the same picked address.
        assertTrue(texts(order).contains("合计:¥100.00"));
        order.findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("a2", backend.lastBody(4002).getString("addr_id"));
    }

    @Test
    public void aCompanyInvoiceNeedsTheCompanyName() throws Exception {
        login(j(USER));
        backend.setResponse(3004, j(GOODS));
        backend.setResponse(3031, j(ADDRESS));
        backend.setResponse(4002, j("{'result':'1','data':{'code':1,'order_id':'o1','totalPrice':'98'}}"));
        Activity order = buyNow();
        order.findViewById(R.id.invoice).performClick();
        Intent invoiceIntent = nextStarted();
        Activity invoice = start(invoiceIntent);
        // Choosing the company invoice type makes the company name required, so submitting without
        // it shows a toast.
        invoice.findViewById(R.id.radioUnit).performClick();
        invoice.findViewById(R.id.submit).performClick();
        assertEquals("请填写单位名称", ShadowToast.getTextOfLatestToast());
        type(invoice, R.id.invoiceUnitName, "杭州茶业公司");
        invoice.findViewById(R.id.submit).performClick();
        returnResult(invoice, order, invoiceIntent);

        order.findViewById(R.id.confirm).performClick();
        settle();
        JSONObject body = backend.lastBody(4002);
        // The company choice is sent as invoiceType 1, and the typed name travels in the invoic
        // field.
        assertEquals(1, body.getInt("invoiceType"));
        assertEquals("杭州茶业公司", body.getString("invoic"));
    }

    @Test
    public void aCartOrderTakesTheDeliveryPickedPerShopAndReportsARefusal() throws Exception {
        login(j(USER));
        backend.setResponse(3031, j(ADDRESS));
        backend.setResponse(3060, j(CART_ORDER));
        backend.setResponse(4011, j("{'result':'1','data':{'code':0,'msg':'库存不足'}}"));
        // sc_list is a JSON string that names shop sc1 and its cart line c1, the same ids as in
        // CART_ORDER.
        Activity order = open(CartOrderInfoUI.class, new Intent(app(), CartOrderInfoUI.class).putExtra("sumMoney", 88d)
                .putExtra("sumDbMoney", 0d).putExtra("sc_list", "[{\"sc_id\":\"sc1\",\"goodsid\":[\"c1\"]}]"));
        assertTrue(texts(order).contains("合计:¥98.00"));
        order.findViewById(R.id.payExpress).performClick();
        Intent expressIntent = nextStarted();
        Activity express = start(expressIntent);
        // Picking EMS at 20 and returning it to the order raises the total from 98 to 108.
        click(express, "EMS[20.0元]");
        express.findViewById(R.id.submit).performClick();
        returnResult(express, order, expressIntent);
        assertTrue(texts(order).contains("合计:¥108.00"));

        order.findViewById(R.id.confirm).performClick();
        settle();
        // The order request keeps the per-shop delivery choice inside its sc_list string. That
        // string is parsed back into an array to read shop 0's transport and ship_price.
        JSONObject store = new JSONArray(backend.lastBody(4011).getString("sc_list")).getJSONObject(0);
        assertEquals("EMS", store.getString("transport"));
        assertEquals(20.0, store.getDouble("ship_price"), 0.001);
        // A code 0 reply on the cart order shows the server's msg and starts no payment screen.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void alipayThatIsNotPaidShowsTheFailPageAndPaidShowsTheSuccessPage() throws Exception {
        login(j(USER));
        backend.setResponse(3061, j("{'result':'1','data':{'code':1,'data':[{'mark':'balance','name':'余额支付'},{'mark':'alipay','name':'支付宝'}]}}"));
        backend.setResponse(4025, j("{'result':'1','data':{'code':1,'data':'alipay-order-o1'}}"));
        Activity pay = open(PaymentUI.class, new Intent(app(), PaymentUI.class).putExtra("orderId", "o1").putExtra("money", "98"));
        // Confirming before any method is picked shows a toast and sends no 4025 request.
        pay.findViewById(R.id.confirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4025));

        pay.findViewById(R.id.alipay).performClick();
        // confirmPayment also answers the confirmation dialog, and only then is 4025 sent with the
        // picked method.
        confirmPayment(pay);
        assertEquals("alipay", backend.lastBody(4025).getString("payment"));
        Intent failed = nextStarted();
        assertEquals(PaymentFaiUI.class.getName(), failed.getComponent().getClassName());
        // The data string from the 4025 reply is the order info handed to PayTask.
        assertEquals("alipay-order-o1", PayTask.lastOrderInfo);
        // With the answer PayTask gives after reset, the fail page opens and shows the
        // cancelled-by-user message.
        assertEquals("用户中途取消", ((TextView) start(failed).findViewById(R.id.msg)).getText().toString());

        // Scripts the paid answer for the second attempt. The same confirm then leads to the
        // success page instead.
        PayTask.answerWith("9000", "");
        confirmPayment(pay);
        assertEquals(PaymentSuccessUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusedPaymentOrMethodListShowsTheServersMessage() throws Exception {
        login(j(USER));
        // A result of 0 on the method list shows its msg as a toast as soon as the payment screen
        // opens.
        backend.setResponse(3061, j("{'result':'0','msg':'订单已关闭'}"));
        open(PaymentUI.class, new Intent(app(), PaymentUI.class).putExtra("orderId", "o1").putExtra("money", "98"));
        assertEquals("订单已关闭", ShadowToast.getTextOfLatestToast());

        // A single recommended balance row lets confirm go ahead without a manual pick. The
        // refusal's msg then appears on the fail page.
        backend.setResponse(3061, j("{'result':'1','data':{'code':1,'data':[{'mark':'balance','name':'余额支付','recommend':true}]}}"));
        backend.setResponse(4025, j("{'result':'1','data':{'code':0,'msg':'余额不足'}}"));
        Activity pay = open(PaymentUI.class, new Intent(app(), PaymentUI.class).putExtra("orderId", "o1").putExtra("money", "98"));
        confirmPayment(pay);
        Intent failed = nextStarted();
        assertEquals(PaymentFaiUI.class.getName(), failed.getComponent().getClassName());
        assertEquals("余额不足", ((TextView) start(failed).findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void theAddressFormRefusesAMissingNameAPhoneWithOtherCharactersAndAFailedSave() throws Exception {
        login(j(USER));
        backend.setResponse(4001, j("{'result':'1','data':{'code':0}}"));
        Activity add = open(StoreAddressAddUI.class);
        add.findViewById(R.id.submit).performClick();
        assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());

        type(add, R.id.name, "李四");
        // Name, address and area are all filled, so the refusal can only come from the dash in the
        // phone number.
        type(add, R.id.phone, "139-0000");
        type(add, R.id.address, "人民路2号");
        add.findViewById(R.id.areaLin).performClick();
        // Hands the area picker's result back directly, with the area code the save request must
        // carry.
        returnResult(add, nextStarted(), Activity.RESULT_OK, new Intent().putExtra("area", "广东省广州市天河区").putExtra("areaCode", "440100106"));
        add.findViewById(R.id.submit).performClick();
        assertEquals("电话号码只能为数字", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4001));

        type(add, R.id.phone, "13900000000");
        add.findViewById(R.id.submit).performClick();
        settle();
        // The picked area code is sent as area_id. A code 0 reply shows the failure toast and
        // leaves the form open.
        assertEquals("440100106", backend.lastBody(4001).getString("area_id"));
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aShopApplicationNeedsTheOwnersNameAndAValidIdNumber() throws Exception {
        login(j(USER));
        backend.setResponse(3041, j("{'result':'1','data':{'code':1,'data':[{'className':'茶叶','id':'c5'}]}}"));
        Activity sale = start(navigate("/store/StoreSaleUI"));
        sale.findViewById(R.id.submit).performClick();
        assertEquals("请填写店主姓名", ShadowToast.getTextOfLatestToast());

        type(sale, R.id.name, "张三");
        // Every other field, the shop type, the area and the three photos are filled, so the
        // refusal below can only come from the ID number check.
        type(sale, R.id.identity, "110105194912310021");
        type(sale, R.id.storeName, "张三茶庄");
        type(sale, R.id.addressInfo, "人民路2号");
        type(sale, R.id.zipCode, "100000");
        type(sale, R.id.phone, "13800000000");
        sale.findViewById(R.id.storeType).performClick();
        // Closes the shop-type dialog with its positive button, so that a type is set before
        // submitting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sale.findViewById(R.id.area).performClick();
        returnResult(sale, nextStarted(), Activity.RESULT_OK, new Intent().putExtra("area", "北京北京市东城区").putExtra("areaCode", "110100101"));
        for (int photo : new int[]{R.id.statusPositive, R.id.statusCounter, R.id.license}) {
            uploadPhoto(sale, photo);
        }
        sale.findViewById(R.id.submit).performClick();
        settle();
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // A refused ID number shows the validity message and sends no 4015 application request.
        assertFalse(backend.received(4015));
    }

    /**
     * Clicks confirm, then the confirm button in the latest dialog, which is found by the frame
     * library's R.id.confirm and not the app's own id. It then settles so the payment request and
     * its reply are handled before the caller checks the next started intent.
     */
    private void confirmPayment(Activity pay) {
        pay.findViewById(R.id.confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.confirm).performClick();
        settle();
    }
}

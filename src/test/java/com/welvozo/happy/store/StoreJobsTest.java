/*
 * Robolectric tests walk the store jobs, each started from the screen that offers it: keyword
 * search, category browsing with price sort and filter, brands, goods detail and comments, and the
 * spec sheet with add to cart. Shop application, cart checkout, buy now, address management,
 * balance payment and sharing follow. A test scripts replies by request code with
 * backend.setResponse, drives views by id or by visible text, starts each intent the app fires
 * with start(nextStarted()) and passes activity results back with returnResult. The checks read
 * the JSON bodies the app sent, the text shown and the next intent. JSON literals are written with
 * single quotes and turned into real JSON by j, and after each test PayTask and ShareSDK are reset
 * so that recorded payments and shares do not carry over.
 */
package com.welvozo.happy.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alipay.sdk.app.PayTask;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.util.DbUtil;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.cart.CartRFM;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.store.StoreBarterUI;
import com.welvozo.happy.activity.store.StoreBrandLUI;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreIndianaUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.StoreSellerUI;
import com.welvozo.happy.activity.type.TypeIndexFM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStandIn;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** One test per store, checkout and payment job, each started where the app starts it. */
public class StoreJobsTest extends AppTestBase {

    /**
     * User id 7 shows up as user_id or userId in the request bodies below.
     */
    static final String USER = "{'id':'7','userName':'ann'}";
    /**
     * One goods with id 31, plus a goodstypeproperty 产地 whose comma-separated value gives the
     * filter panel its choices 杭州 and 云南.
     */
    static final String GOODS_LIST = "{'result':'1','data':{'code':1,'goodsList':[{'goods_id':'31','goods_name':'西湖龙井',"
            + "'store_price':'88','goods_price':'99','goods_salenum':'5'}],'goodstypeproperty':[{'name':'产地','value':'杭州,云南'}]}}";
    /**
     * Goods detail with one spec, 颜色, whose value 红色 has the value id v1, together with the shop
     * id s9 and the page URLs; screen_url is what the share screen receives.
     */
    static final String GOODS = "{'result':'1','data':{'code':1,'outline':0,'isPackageMail':'yes','photoUrl':[],"
            + "'property':[{'name':'颜色','id':'p1','items':[{'goodsspecificationId':'p1','goodsspecpropertyId':'v1','value':'红色'}]}],"
            + "'goods':{'goods_name':'西湖龙井','store_price':'88','goods_price':'99','goods_salenum':'5','goods_store_id':'s9',"
            + "'goods_inventory':5,'ems_trans_fee':'20','express_trans_fee':'10','mail_trans_fee':'5',"
            + "'detailURL':'http://127.0.0.1:9/detail','screen_url':'http://127.0.0.1:9/share'}}}";
    /**
     * all 2 becomes the "评价(2)" label on the detail screen, and the single evaluate entry supplies
     * the comment text.
     */
    static final String COMMENTS = "{'result':'1','data':{'code':1,'all':'2','good':'1','general':'1','poor':'0',"
            + "'evaluate':[{'userName':'小王','evaluate_info':'好喝','addTime':'1700000000000'}]}}";
    /**
     * The default address, whose id a1 comes back as addr_id when an order is placed.
     */
    static final String ADDRESS = "{'result':'1','data':{'code':1,'model':{'id':'a1','area':'浙江杭州','area_info':'西湖路1号',"
            + "'trueName':'张三','mobile':'13800000000'}}}";

    @After
    public void resetStandIns() {
        PayTask.reset();
        ShareSDK.clearShares();
    }

    @Test
    public void j05SearchFromTheTypeTabOpensTheGoodsListForTheKeyword() throws Exception {
        login(j(USER));
        backend.setResponse(3009, j("{'result':'1','data':{'code':1,'hotSearch':'茶叶,蜂蜜'}}"));
        backend.setResponse(3003, j(GOODS_LIST));
        MainUI main = open(MainUI.class);
        // The title bar of the type tab opens the search screen.
        tab(main, R.id.type, TypeIndexFM.class).getView().findViewById(R.id.comn_title).performClick();
        // Robolectric records started intents without running them, so start builds the next
        // screen from nextStarted.
        Activity search = start(nextStarted());
        // Tapping a hot word from the 3009 reply fills the keyword, and the right title button
        // then searches.
        click(search, "茶叶");
        search.findViewById(R.id.comn_title_right).performClick();

        Activity list = start(nextStarted());
        // The keyword goes out as goodsName in the 3003 request.
        assertEquals("茶叶", backend.lastBody(3003).getString("goodsName"));
        assertTrue(texts(list).contains("西湖龙井"));
    }

    @Test
    public void j06BrowseASubcategorySortedByPriceAndFilteredByPrice() throws Exception {
        // A class carries its subclasses in goodsClassList; tapping 绿茶 sends its goodsType_id 12.
        backend.setResponse(3002, j("{'result':'1','data':{'code':1,'goodsClass':[{'className':'食品','goodsType_id':'1','level':'0',"
                + "'name':'饮品','goodsClassList':[{'className':'绿茶','goodsType_id':'12'}]}]}}"));
        backend.setResponse(3003, j(GOODS_LIST));
        MainUI main = open(MainUI.class);
        click(tab(main, R.id.type, TypeIndexFM.class).getView(), "绿茶");
        StoreListRUI list = (StoreListRUI) start(nextStarted());
        assertEquals("12", backend.lastBody(3003).getString("goodsType_id"));
        assertTrue(texts(list).contains("西湖龙井"));
        // 产地 appears because the list screen shows the goodstypeproperty filters from the 3003
        // reply.
        assertTrue(texts(list).contains("产地"));

        // The price header queries again with order price and sort 1; settle lets that request
        // finish.
        list.findViewById(R.id.price).performClick();
        settle();
        assertEquals("price", backend.lastBody(3003).getString("order"));
        assertEquals(1, backend.lastBody(3003).getInt("sort"));

        list.findViewById(R.id.screen).performClick();
        // The filter panel is started for a result, and keeping its intent lets returnResult match
        // the result to that request.
        Intent panelIntent = nextStarted();
        Activity panel = start(panelIntent);
        click(panel, "杭州");
        type(panel, R.id.minPrice, "10");
        type(panel, R.id.maxPrice, "50");
        panel.findViewById(R.id.confirm).performClick();
        // After confirm the panel has finished, and its result triggers a new 3003 request
        // carrying the chosen range and values.
        returnResult(panel, list, panelIntent);
        JSONObject body = backend.lastBody(3003);
        assertEquals("10", body.getString("priceStart"));
        assertEquals("50", body.getString("priceEnd"));
        // The pick goes out as an array of name and values pairs, with values holding only the
        // chosen 杭州.
        JSONObject picked = body.getJSONArray("goodstypeproperty").getJSONObject(0);
        assertEquals("产地", picked.getString("name"));
        assertEquals("杭州", picked.getString("values"));
        assertEquals("杭州", ((TextView) list.findViewById(R.id.if1Content)).getText().toString());
    }

    @Test
    public void j07ABrandOpensTheGoodsListOfThatBrand() throws Exception {
        // Tapping 安踏 from brandList starts the goods list, which asks for that brand's id b2.
        backend.setResponse(3007, j("{'result':'1','data':{'code':1,'brandRecommendList':[{'name':'苹果','id':'b1'}],"
                + "'brandList':[{'flag':'A','name':'安踏','id':'b2'}]}}"));
        backend.setResponse(3003, j(GOODS_LIST));
        Activity brands = open(StoreBrandLUI.class);
        assertTrue(texts(brands).contains("苹果"));
        click(brands, "安踏");
        start(nextStarted());
        assertEquals("b2", backend.lastBody(3003).getString("goods_brand_id"));
    }

    @Test
    public void j08AListRowOpensTheGoodsDetailWithItsCommentsAndShop() throws Exception {
        backend.setResponse(3003, j(GOODS_LIST));
        backend.setResponse(3004, j(GOODS));
        backend.setResponse(3016, j(COMMENTS));
        // The row tap starts the detail for goods 31, which asks for the goods with 3004 and for
        // comments with 3016, so both replies are set beforehand.
        Activity list = open(StoreListRUI.class, new Intent(app(), StoreListRUI.class).putExtra("id", "12"));
        click(list, "西湖龙井");
        Activity detail = start(nextStarted());
        assertEquals("31", backend.lastBody(3004).getString("goods_id"));
        String shown = texts(detail);
        // A store_price of '88' renders as "¥88.00".
        assertTrue(shown, shown.contains("西湖龙井") && shown.contains("¥88.00") && shown.contains("评价(2)") && shown.contains("好喝"));

        detail.findViewById(R.id.storeShop).performClick();
        Intent shop = nextStarted();
        // The shop reply has to be in place before start, because lastBody(3005) is read right
        // after the shop screen is created.
        backend.setResponse(3005, j(GOODS_LIST));
        start(shop);
        assertEquals("s9", backend.lastBody(3005).getString("goods_store_id"));
    }

    @Test
    public void j09TheCommentsTabListsCommentsAndFiltersGoodOnes() throws Exception {
        backend.setResponse(3004, j(GOODS));
        backend.setResponse(3016, j(COMMENTS));
        // Opened directly with the id extra 31, without going through the list.
        Activity detail = open(StoreGoodsInfoUI.class, new Intent(app(), StoreGoodsInfoUI.class).putExtra("id", "31"));
        detail.findViewById(R.id.comment).performClick();
        settle();
        JSONObject body = backend.lastBody(3016);
        assertEquals("31", body.getString("goods_id"));
        assertEquals(1, body.getInt("page"));
        // getRootView lets the text search cover the whole window rather than allLin alone.
        View tab = detail.findViewById(R.id.allLin).getRootView();
        assertTrue(texts(tab).contains("小王"));

        detail.findViewById(R.id.goodLin).performClick();
        settle();
        // The good-comments filter sends state "1" in a fresh 3016 request.
        assertEquals("1", backend.lastBody(3016).getString("state"));
    }

    @Test
    public void j11AddToCartPicksASpecAndAQuantity() throws Exception {
        login(j(USER));
        backend.setResponse(3004, j(GOODS));
        backend.setResponse(3010, j("{'result':'1','data':{'code':1,'goods_inventory':3,'store_price':'80'}}"));
        backend.setResponse(4010, j("{'result':'1','data':{'code':1}}"));
        FragmentActivity detail = (FragmentActivity) open(StoreGoodsInfoUI.class, new Intent(app(), StoreGoodsInfoUI.class).putExtra("id", "31"));
        // addCart opens the spec sheet as a DialogFragment tagged GoodsAttrSelect; settle lets it
        // be committed before sheet looks it up.
        detail.findViewById(R.id.addCart).performClick();
        settle();
        DialogFragment sheet = sheet(detail);
        click(sheet.getView(), "红色");
        // Picking a value asks 3010 about that choice, and the id goes out as "v1_": the value id
        // followed by an underscore.
        assertEquals("v1_", backend.lastBody(3010).getString("goodsspecpropertyId"));
        // The goods_inventory of 3 in the 3010 reply replaces the goods' own 5 on the sheet.
        assertTrue(texts(sheet.getView()).contains("库存3"));
        // One tap on plus moves the count from 1 to 2, which is the count the 4010 body carries.
        sheet.getView().findViewById(R.id.numberPlus).performClick();
        sheet.getView().findViewById(R.id.submit).performClick();
        settle();

        JSONObject body = backend.lastBody(4010);
        assertEquals("v1_", body.getString("property"));
        assertEquals(2, body.getInt("count"));
        assertEquals("31", body.getString("goods_id"));
        // store_id s9 is the goods_store_id from the 3004 reply, not something chosen on the
        // sheet.
        assertEquals("s9", body.getString("store_id"));
        assertEquals("7", body.getString("user_id"));
        // After a successful add the sheet is closed: its dialog is either gone or no longer
        // showing.
        assertTrue(sheet.getDialog() == null || !sheet.getDialog().isShowing());
    }

    @Test
    public void j12TheStaticPromoPagesShowTheirTitles() {
        assertTrue(texts(open(StoreBarterUI.class)).contains("易物专区"));
        assertTrue(texts(open(StoreIndianaUI.class)).contains("一元夺宝"));
        assertTrue(texts(open(StoreSellerUI.class)).contains("联盟商家"));
        // None of the three pages sends a request.
        assertTrue(backend.codes().isEmpty());
    }

    @Test
    public void j13ApplyToOpenAShop() throws Exception {
        login(j(USER));
        // The single shop class c5 is the one that the type dialog's positive button confirms.
        backend.setResponse(3041, j("{'result':'1','data':{'code':1,'data':[{'className':'茶叶','id':'c5'}]}}"));
        backend.setResponse(4015, j("{'result':'1','data':{'code':1}}"));
        // navigate resolves a route path to an intent, which start then runs.
        Activity sale = start(navigate("/store/StoreSaleUI"));
        type(sale, R.id.name, "张三");
        // The identity number is sent as store_ower_card.
        type(sale, R.id.identity, "11010519491231002X");
        type(sale, R.id.storeName, "张三茶庄");
        type(sale, R.id.addressInfo, "人民路2号");
        type(sale, R.id.zipCode, "100000");
        type(sale, R.id.phone, "13800000000");
        sale.findViewById(R.id.storeType).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sale.findViewById(R.id.area).performClick();
        // The area picker's result is supplied directly: the area text and areaCode 110100101,
        // which becomes area_id.
        returnResult(sale, nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("area", "北京北京市东城区").putExtra("areaCode", "110100101"));
        // The two identity photos and the license each go through the full upload flow of
        // uploadPhoto.
        for (int photo : new int[]{R.id.statusPositive, R.id.statusCounter, R.id.license}) {
            uploadPhoto(sale, photo);
        }
        sale.findViewById(R.id.submit).performClick();
        settle();

        JSONObject body = backend.lastBody(4015);
        assertEquals("7", body.getString("user_id"));
        assertEquals("11010519491231002X", body.getString("store_ower_card"));
        assertEquals("c5", body.getString("sc_id"));
        assertEquals("110100101", body.getString("area_id"));
        // A non-empty license_file shows that the uploaded license made it into the request.
        assertTrue(body.getString("license_file").length() > 0);
        Activity done = start(nextStarted());
        assertTrue(texts(done).contains("上传成功等待审核"));
    }

    @Test
    public void j14AFailedShopApplicationCanBeSubmittedAgain() throws Exception {
        login(j(USER));
        // The failure screen is routed to with its text extras, and reSubmit leads back to the
        // application form.
        ARouter.getInstance().build("/store/StoreSaleFailUI").withString("titleText", "审核失败")
                .withString("titleContext", "审核失败").withString("msg", "").navigation();
        Activity fail = start(nextStarted());
        assertTrue(texts(fail).contains("审核失败"));
        fail.findViewById(R.id.reSubmit).performClick();
        assertEquals("com.welvozo.happy.activity.store.StoreSaleUI", nextStarted().getComponent().getClassName());

        ARouter.getInstance().build("/store/StoreSaleSuccessUI").withString("titleText", "审核成功")
                .withString("titleContext", "店铺已开通").navigation();
        assertTrue(texts(start(nextStarted())).contains("店铺已开通"));
        // Neither result screen sends a request.
        assertTrue(backend.codes().isEmpty());
    }

    @Test
    public void j16CheckOutTheCartFromTheCartTab() throws Exception {
        login(j(USER));
        // One store, sc1, holding one line of goods 31, with a total of 88.
        backend.setResponse(3030, j("{'result':'1','data':{'code':1,'goodsCart':[{'store_id':'s9','sc_id':'sc1','store_name':'茶庄',"
                + "'total_price':88,'goods':[{'id':'c1','goods_id':'31','goods_name':'西湖龙井','count':1,'price':88}]}]}}"));
        backend.setResponse(3031, j(ADDRESS));
        backend.setResponse(3060, j("{'result':'1','data':{'code':1,'storeList':[{'isPackageMail':'yes','express_trans_fee':10,"
                + "'storeCart':{'id':'sc1','store_name':'茶庄','total_price':88,'outline':0},"
                + "'goodsCart':[{'id':'c1','goods_name':'西湖龙井','price':88,'count':1}]}]}}"));
        backend.setResponse(4011, j("{'result':'1','data':{'code':1,'order_id':'o2','totalPrice':'98'}}"));
        MainUI main = open(MainUI.class);
        View cart = tab(main, R.id.car, CartRFM.class).getView();
        // shopRadio selects the whole store before comit; settle lets the selection reach the
        // cart.
        cart.findViewById(R.id.shopRadio).performClick();
        settle();
        cart.findViewById(R.id.comit).performClick();

        Activity order = start(nextStarted());
        // The order screen asks 3060 about the selected stores, with sc_list containing sc1.
        assertTrue(backend.lastBody(3060).getString("sc_list").contains("sc1"));
        String shown = texts(order);
        // The total shown equals 88 plus express_trans_fee 10, so 98 appears before any order is
        // placed.
        assertTrue(shown, shown.contains("茶庄") && shown.contains("张三") && shown.contains("合计:¥98.00"));
        order.findViewById(R.id.confirm).performClick();
        settle();
        JSONObject body = backend.lastBody(4011);
        assertEquals("a1", body.getString("addr_id"));
        // sc_list is sent as a JSON string, so it is parsed again to read each store's sc_id and
        // its transport 快递.
        JSONObject store = new org.json.JSONArray(body.getString("sc_list")).getJSONObject(0);
        assertEquals("sc1", store.getString("sc_id"));
        assertEquals("快递", store.getString("transport"));
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals("o2", pay.getStringExtra("orderId"));
        // orderId and money for PaymentUI come from order_id and totalPrice in the 4011 reply.
        assertEquals("98", pay.getStringExtra("money"));
    }

    @Test
    public void j17BuyOneItemNowFromTheSpecSheet() throws Exception {
        login(j(USER));
        backend.setResponse(3004, j(GOODS));
        backend.setResponse(3010, j("{'result':'1','data':{'code':1,'goods_inventory':3,'store_price':'88'}}"));
        backend.setResponse(3031, j(ADDRESS));
        backend.setResponse(4002, j("{'result':'1','data':{'code':1,'order_id':'o1','totalPrice':'98'}}"));
        // buyNow needs the 3004 and 3010 replies set first, and the order screen it returns reads
        // the address from 3031.
        Activity order = buyNow();
        String shown = texts(order);
        assertTrue(shown, shown.contains("西湖龙井") && shown.contains("张三") && shown.contains("合计:¥98.00"));
        order.findViewById(R.id.confirm).performClick();
        settle();
        JSONObject body = backend.lastBody(4002);
        assertEquals("a1", body.getString("addr_id"));
        // A single-goods order carries its spec, count and transport directly in the 4002 body
        // instead of in sc_list.
        assertEquals("v1_", body.getString("property"));
        assertEquals(1, body.getInt("count"));
        assertEquals("快递", body.getString("transport"));
        assertEquals("31", body.getString("goods_id"));
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals("o1", pay.getStringExtra("orderId"));
        assertEquals("98", pay.getStringExtra("money"));
    }

    @Test
    public void j18ManageDeliveryAddresses() throws Exception {
        login(j(USER));
        // The area picker used further down reads shopping_area, so that table has to exist before
        // the add screen opens.
        DbUtil.executeAssetsSQL(app(), "shop7.db", "shopping_area.sql"); // as MainUI does at start
        backend.setResponse(3006, j("{'result':'1','data':{'code':1,'addrList':[{'id':'a1','area':'浙江杭州','area_info':'西湖路1号',"
                + "'mobile':'13800000000','trueName':'张三','area_id':'330100','user_id':'7','defaultAddr':false}]}}"));
        backend.setResponse(4001, j("{'result':'1','data':{'code':1}}"));
        backend.setResponse(4009, j("{'result':'1','data':{'code':1}}"));
        Activity manage = start(navigate("/store/StoreAddressManageLUI"));
        // The address list is requested with userId 7.
        assertEquals("7", backend.lastBody(3006).getString("userId"));
        assertTrue(texts(manage).contains("张三"));

        manage.findViewById(R.id.submit).performClick();
        Intent addIntent = nextStarted();
        Activity add = start(addIntent);
        type(add, R.id.name, "李四");
        type(add, R.id.phone, "13900000000");
        type(add, R.id.address, "人民路2号");
        add.findViewById(R.id.areaLin).performClick();
        Intent areaIntent = nextStarted();
        Activity area = start(areaIntent);
        // Province, city and district are tapped in turn before 确定, and the chosen district yields
        // area_id 440100106 in the add request.
        click(area, "广东省");
        click(area, "广州市");
        click(area, "天河区");
        click(area, "确定");
        // The add screen started the area picker for a result, so the picker's result goes back
        // there.
        returnResult(area, add, areaIntent);
        add.findViewById(R.id.submit).performClick();
        settle();
        JSONObject body = backend.lastBody(4001);
        assertEquals("李四", body.getString("trueName"));
        assertEquals("440100106", body.getString("area_id"));
        assertEquals("7", body.getString("user_id"));
        // Clearing the log means received(3006) shows the list reloads after the add screen
        // returns.
        backend.clearRequests();
        returnResult(add, manage, addIntent);
        assertTrue(backend.received(3006));

        manage.findViewById(R.id.defaultAddress).performClick();
        settle();
        assertEquals("a1", backend.lastBody(4009).getString("id"));
        manage.findViewById(R.id.removeAddress).performClick();
        // Removing an address asks for confirmation in a dialog from the frame library.
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.confirm).performClick();
        settle();
        // Deleting reuses request code 4001, with delete "1" and the address id.
        assertEquals("1", backend.lastBody(4001).getString("delete"));
        assertEquals("a1", backend.lastBody(4001).getString("id"));
    }

    @Test
    public void j19PayAnOrderWithTheBalance() throws Exception {
        login(j(USER));
        // Two payment methods are offered, and 余额支付 is marked recommended, so confirm pays with it
        // without any choice being made.
        backend.setResponse(3061, j("{'result':'1','data':{'code':1,'data':[{'mark':'balance','name':'余额支付','recommend':true},"
                + "{'mark':'alipay','name':'支付宝'}]}}"));
        backend.setResponse(4025, j("{'result':'1','data':{'code':1}}"));
        Activity pay = open(PaymentUI.class, new Intent(app(), PaymentUI.class).putExtra("orderId", "o1").putExtra("money", "98"));
        String shown = texts(pay);
        // "支付:¥98.00" comes from the money extra "98".
        assertTrue(shown, shown.contains("余额支付") && shown.contains("支付宝") && shown.contains("支付:¥98.00"));
        assertEquals("7", backend.lastBody(3061).getString("userId"));
        pay.findViewById(R.id.confirm).performClick();
        // The balance payment needs a confirming dialog before 4025 goes out.
        ShadowDialog.getLatestDialog().findViewById(com.telnevan.frame.R.id.confirm).performClick();
        settle();

        JSONObject body = backend.lastBody(4025);
        assertEquals("o1", body.getString("order_id"));
        assertEquals("balance", body.getString("payment"));
        Activity success = start(nextStarted());
        assertTrue(texts(success).contains("交易成功"));
        // continueShop leads back to MainUI.
        success.findViewById(R.id.continueShop).performClick();
        assertEquals(MainUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j85ShareAGoodsPageToWechatFriends() throws Exception {
        login(j(USER));
        backend.setResponse(3004, j(GOODS));
        Activity detail = open(StoreGoodsInfoUI.class, new Intent(app(), StoreGoodsInfoUI.class).putExtra("id", "31"));
        detail.findViewById(R.id.comn_title_right).performClick();
        Intent shareIntent = nextStarted();
        // The share screen receives the goods' screen_url as its url extra.
        assertEquals("http://127.0.0.1:9/share", shareIntent.getStringExtra("url"));
        Activity share = start(shareIntent);
        share.findViewById(R.id.share_wechat_friends).performClick();
        settle();

        // ShareSDK records the last platform and share, the shared image is an actual file on
        // disk, and BaseSP keeps the route of the share source.
        assertEquals(Wechat.NAME, ShareSDK.getLastPlatform());
        assertTrue(new File(ShareSDK.getLastShare().getImagePath()).isFile());
        assertEquals("/store/StoreGoodsShareUI", BaseSP.getInstance().getString("ShareSource", ""));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers shared with StoreRulesTest ----

    static String j(String json) {
        // Single quotes become double quotes so that JSON can sit in Java strings without escapes;
        // as a result no value may contain an apostrophe.
        return json.replace('\'', '"');
    }

    /** Taps a bottom tab of the main screen and returns the fragment it shows. */
    static Fragment tab(MainUI main, int item, Class<?> type) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        // Settling runs the requests sent by the fragment that was just shown, so the fragment
        // returned already shows its replies.
        BackendStandIn.settle();
        // The first attached fragment of the given type wins, and an AssertionError names the type
        // when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no fragment " + type.getSimpleName());
    }

    /** The spec sheet the goods detail shows. */
    static DialogFragment sheet(FragmentActivity detail) {
        // The lookup by tag only succeeds once showing the sheet has been committed, so callers
        // settle after the tap that opens it.
        DialogFragment sheet = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("GoodsAttrSelect");
        assertNotNull("no spec sheet", sheet);
        return sheet;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // The screen must have finished, since until then its result code and intent are not
        // final.
        assertTrue(from.isFinishing());
        // The started intent identifies the request, so the receiving screen gets the result for
        // the call it made.
        returnResult(to, started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void returnResult(Activity to, Intent started, int code, Intent data) {
        // receiveResult delivers onActivityResult, and settle then runs any requests that result
        // starts.
        shadowOf(to).receiveResult(started, code, data);
        BackendStandIn.settle();
    }

    /** Goods detail -> "buy now" -> red on the spec sheet -> the order screen it opens. */
    static Activity buyNow() throws Exception {
        // The detail for goods 31 is built and set up directly, without the list.
        FragmentActivity detail = Robolectric.buildActivity(StoreGoodsInfoUI.class,
                new Intent(RuntimeEnvironment.getApplication(), StoreGoodsInfoUI.class).putExtra("id", "31")).setup().get();
        BackendStandIn.settle();
        // attrSelect opens the same spec sheet as addCart, but submit on it leads to the order
        // screen instead of adding to the cart.
        detail.findViewById(R.id.attrSelect).performClick();
        BackendStandIn.settle();
        DialogFragment sheet = sheet(detail);
        click(sheet.getView(), "红色");
        sheet.getView().findViewById(R.id.submit).performClick();
        return start(nextStarted());
    }

    /** The photo upload sheet: pick from the gallery, crop into the file the sheet names, and back. */
    static void uploadPhoto(Activity sale, int button) throws Exception {
        sale.findViewById(button).performClick();
        Intent uploadIntent = nextStarted();
        Activity upload = start(uploadIntent);
        upload.findViewById(R.id.album).performClick();
        Intent gallery = nextStarted();
        // A 30 by 20 PNG in the cache directory is returned as the gallery choice.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        returnResult(upload, gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextStarted();
        // The crop request names its output file in EXTRA_OUTPUT; since nothing crops under
        // Robolectric, the test writes the image there itself, creating the parent directory
        // first.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with an empty intent completes the crop, and the upload screen reads the file
        // it named.
        returnResult(upload, crop, Activity.RESULT_OK, new Intent());
        // Finally the upload screen's own result goes back to the form that started it.
        returnResult(upload, sale, uploadIntent);
    }
}

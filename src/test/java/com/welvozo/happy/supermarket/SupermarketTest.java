/*
 * Robolectric tests that drive the convenience-store and life-supermarket screens through jobs J20
 * to J29, checking what each screen shows, the JSON it posts and the intents it starts. Each test
 * registers canned replies on backend under a number before it opens or retries the screen that
 * asks for them, then clicks and types through the flow. Intents are read one at a time with
 * nextStarted and started by hand to reach the next screen. The state shared between steps is the
 * lat and lng saved in BaseSP, the user saved by login, and the device location, which the @After
 * method clears; the reply strings kept as constants are reused by several tests.
 */
package com.welvozo.happy.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnevan.frame.core.BaseSP;
import com.welvozo.comn.model.User;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.store.StoreCommentLUI;
import com.welvozo.happy.activity.store.StoreOrderInfoUI;
import com.welvozo.happy.activity.store.StoreSearchUI;
import com.welvozo.happy.activity.store.supermarket.SKBuyUI;
import com.welvozo.happy.activity.store.supermarket.SKGoodsInfoLUI;
import com.welvozo.happy.activity.store.supermarket.SKGoodsInfoUI;
import com.welvozo.happy.activity.store.supermarket.SKMainUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreInfoUI;
import com.welvozo.happy.activity.store.supermarket.SKStoreListLUI;
import com.welvozo.happy.activity.user.UserAlipayUI;
import com.welvozo.happy.activity.user.UserOrderLUI;
import com.welvozo.happy.activity.user.UserShopClientMapUI;
import com.welvozo.happy.activity.user.UserShopClientShopLUI;
import com.welvozo.happy.activity.user.UserShopDetailUI;
import com.welvozo.happy.activity.user.UserShopLUI;
import com.welvozo.happy.activity.user.UserShopOrderUI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Convenience store and life supermarket: jobs J20-J29 and the rules they rest on. */
// A tall window, so that list rows under the screens' headers are laid out and visible.
@Config(qualifiers = "w360dp-h2400dp")
public class SupermarketTest extends AppTestBase {

    /**
     * Runs after every test: J27 fixes a device location, and clearing it keeps that position out
     * of the tests that follow.
     */
    @After
    public void noDeviceLocation() {
        LocationClient.setDeviceLocation(null);
    }

    /** J20: the convenience-store home, main tab then nearby tab. */
    @Test
    public void browseTheConvenienceStoreHome() throws Exception {
        // The nearby tab reads this saved position, and the 3050 request body checked at the end
        // must carry these same two strings.
        BaseSP.getInstance().put("lat", "29.56");
        BaseSP.getInstance().put("lng", "106.55");
        // Three categories of type 1 come in this order, so the joined screen text must list 美食,
        // 丽人 and 休闲 on consecutive lines; the type_value 5 of the first becomes the id extra when
        // it is tapped.
        backend.setResponse(3049, "{\"result\":\"1\",\"data\":{\"code\":1,"
                + "\"photoUrl\":[{\"photo_url\":\"a.png\",\"ad_url\":\"77\"}],"
                + "\"classification\":[{\"type\":1,\"type_value\":\"5\",\"path\":\"c.png\",\"main_name\":\"美食\"},"
                + "{\"type\":1,\"type_value\":\"6\",\"path\":\"c.png\",\"main_name\":\"丽人\"},{\"type\":1,\"type_value\":\"7\",\"path\":\"c.png\",\"main_name\":\"休闲\"}],"
                + "\"recommendedGoods\":[{\"goods_id\":\"g1\",\"goods_name\":\"双人套餐\",\"store_price\":58.0,\"goods_price\":88.0}]}}");
        // Worked values for the nearby row: distance 1500 is expected as <1.5km right after the
        // area name, and gift_integral 8 as 8%.
        backend.setResponse(3050, "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"id\":\"s1\",\"store_name\":\"老王火锅\",\"selNum\":12,"
                + "\"store_evaluate1\":0.9,\"areaName\":\"渝中区\",\"distance\":1500,\"gift_integral\":8}]}}");

        SKMainUI ui = open(SKMainUI.class);
        String shown = texts(ui);
        assertTrue(shown, shown.contains("双人套餐"));
        assertTrue(shown, shown.contains("58.0"));
        assertTrue(shown, shown.contains("美食\n丽人\n休闲"));
        click(ui, "美食");
        // The intent read here is the one the category tap started; its class and id extra are
        // checked without starting it.
        Intent category = nextStarted();
        assertEquals(SKStoreListLUI.class.getName(), category.getComponent().getClassName());
        assertEquals("5", category.getStringExtra("id"));
        click(ui, "双人套餐");
        Intent goods = nextStarted();
        assertEquals(SKGoodsInfoUI.class.getName(), goods.getComponent().getClassName());
        assertEquals("g1", goods.getStringExtra("id"));

        // Switching tabs sends the nearby request, and settle runs before the rows are read so the
        // list filled from the 3050 reply is on screen.
        ui.findViewById(R.id.nearbyBtn).performClick();
        settle();
        shown = texts(ui);
        assertTrue(shown, shown.contains("老王火锅"));
        assertTrue(shown, shown.contains("渝中区<1.5km"));
        assertTrue(shown, shown.contains("8%"));
        // lastBody gives the JSON the screen posted under 3050; the position goes out as the same
        // strings that were saved.
        JSONObject sent = backend.lastBody(3050);
        assertEquals("29.56", sent.getString("lat"));
        assertEquals("106.55", sent.getString("lng"));
    }

    /**
     * Shared by J21 and J22. Distance 800 stays in metres and shows as <800m, unlike the 1500 of
     * J20, which shows in kilometres; gift_integral 10 shows as 10%.
     */
    private static final String STORE_LIST = "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"id\":\"s1\",\"store_name\":\"老王火锅\","
            + "\"selNum\":12,\"store_evaluate1\":0.5,\"areaName\":\"渝中区\",\"distance\":800,\"gift_integral\":10}]}}";
    /**
     * Shared merchant reply. gift_integral is a string here and still shows as 12%, the same 12
     * appears in the offline-pay banner of J24, and store_telephone becomes the tel: URI of the
     * phone button.
     */
    private static final String STORE_INFO = "{\"result\":\"1\",\"data\":{\"code\":1,\"photoUrl\":[{\"photo_url\":\"p.png\"}],"
            + "\"store\":{\"store_name\":\"老王火锅\",\"store_address\":\"解放碑1号\",\"gift_integral\":\"12\",\"store_evaluate1\":0.7,"
            + "\"store_telephone\":\"02366668888\",\"store_lng\":\"106.5\",\"store_lat\":\"29.5\"}}}";

    /** J21: search merchants by keyword from the store home's title. */
    @Test
    public void findMerchantsByKeyword() throws Exception {
        // Search results come from the same 3053 reply that the category list uses in J22; only
        // the key field sent differs, key here and clas there.
        backend.setResponse(3053, STORE_LIST);
        SKMainUI home = open(SKMainUI.class);
        // The title of the store home is the search entry; the tap only produces the search
        // intent, which is then started by hand.
        home.getTitleView().performClick();
        Intent search = nextStarted();
        assertEquals(StoreSearchUI.class.getName(), search.getComponent().getClassName());
        Activity searchUI = start(search);
        // The keyword goes into the title field, and the right-hand title button submits it.
        type(searchUI, R.id.comn_title, "火锅");
        searchUI.findViewById(R.id.comn_title_right).performClick();

        Activity list = start(nextStarted());
        assertTrue(list instanceof SKStoreListLUI);
        assertEquals("火锅", backend.lastBody(3053).getString("key"));
        String shown = texts(list);
        assertTrue(shown, shown.contains("老王火锅"));
        assertTrue(shown, shown.contains("渝中区<800m"));
        assertTrue(shown, shown.contains("10%"));
    }

    /** J22: a merchant row opens the merchant with its rating, comments and packages. */
    @Test
    public void viewAMerchant() throws Exception {
        backend.setResponse(3053, STORE_LIST);
        backend.setResponse(3051, STORE_INFO);
        // The comment reply gives a total of 5 as a string, expected as 5人评价, plus one comment
        // whose text must appear on the merchant screen.
        backend.setResponse(3052, "{\"result\":\"1\",\"data\":{\"code\":1,\"all\":\"5\",\"evaluate\":["
                + "{\"userName\":\"小李\",\"evaluate_info\":\"味道好\",\"addTime\":\"1546300800000\"}]}}");
        // Package prices come as strings here: goods_price 200 must show as the 门市价 line, while
        // J23 sends the same fields as numbers.
        backend.setResponse(3005, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsList\":[{\"goods_id\":\"g7\","
                + "\"goods_name\":\"四人餐\",\"store_price\":\"158\",\"goods_price\":\"200\",\"goods_salenum\":\"9\"}]}}");
        // The category id extra 5 is passed on to the list request as clas.
        SKStoreListLUI list = open(SKStoreListLUI.class, new Intent(app(), SKStoreListLUI.class).putExtra("id", "5"));
        assertEquals("5", backend.lastBody(3053).getString("clas"));
        click(list, "老王火锅");
        Intent info = nextStarted();
        assertEquals("s1", info.getStringExtra("id"));

        Activity ui = start(info);
        assertEquals("s1", backend.lastBody(3051).getString("store_id"));
        String shown = texts(ui);
        assertTrue(shown, shown.contains("解放碑1号"));
        assertTrue(shown, shown.contains("12%"));
        assertTrue(shown, shown.contains("5人评价"));
        assertTrue(shown, shown.contains("味道好"));
        assertTrue(shown, shown.contains("四人餐"));
        assertTrue(shown, shown.contains("门市价:¥200"));

        // Neither button needs a reply: the comment header starts the comment list with store_id
        // s1, and the phone button starts only a tel: data URI built from store_telephone.
        ui.findViewById(R.id.comentTitle).performClick();
        Intent comments = nextStarted();
        assertEquals(StoreCommentLUI.class.getName(), comments.getComponent().getClassName());
        assertEquals("s1", comments.getStringExtra("store_id"));
        ui.findViewById(R.id.phone).performClick();
        assertEquals("tel:02366668888", nextStarted().getDataString());
    }

    /** J22 error path: a merchant that fails to load shows the retry view; a tap loads it again. */
    @Test
    public void merchantThatFailsToLoadCanBeRetried() throws Exception {
        // A body that is not JSON makes the load fail, so the base loading-fail view is visible
        // and the merchant address never appears.
        backend.setResponse(3051, "<html>bad gateway</html>");
        SKStoreInfoUI ui = open(SKStoreInfoUI.class, new Intent(app(), SKStoreInfoUI.class).putExtra("id", "s1"));
        TextView fail = (TextView) ui.findViewById(com.telnevan.frame.R.id.base_loading_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());
        assertFalse(texts(ui).contains("解放碑1号"));

        // The good reply is registered before the retry. The retry is a click on the parent of the
        // fail view, and a count of exactly two 3051 requests shows that it loaded again instead
        // of reusing the first result.
        backend.setResponse(3051, STORE_INFO);
        ((View) fail.getParent()).performClick();
        settle();
        assertEquals(2, backend.requests(3051).size());
        assertTrue(texts(ui), texts(ui).contains("解放碑1号"));
    }

    /**
     * Two spec groups: 口味 with 麻辣 (11) and 清汤 (12), and 份量 with only 大份 (21). Picking 清汤 and 大份
     * gives attrIds 12_21_ and attrs 口味:清汤 份量:大份, with a trailing separator after each group, in
     * group order.
     */
    private static final String GOODS = "{\"result\":\"1\",\"data\":{\"code\":1,\"photoUrl\":[],"
            + "\"property\":[{\"name\":\"口味\",\"id\":\"1\",\"items\":[{\"goodsspecificationId\":\"1\",\"goodsspecpropertyId\":\"11\",\"value\":\"麻辣\"},"
            + "{\"goodsspecificationId\":\"1\",\"goodsspecpropertyId\":\"12\",\"value\":\"清汤\"}]},"
            + "{\"name\":\"份量\",\"id\":\"2\",\"items\":[{\"goodsspecificationId\":\"2\",\"goodsspecpropertyId\":\"21\",\"value\":\"大份\"}]}],"
            + "\"goods\":{\"goods_name\":\"四人餐\",\"store_name\":\"老王火锅\",\"store_price\":\"158\",\"goods_price\":\"200\","
            + "\"goods_salenum\":\"9\",\"use_integral_set\":0}}}";

    /** J23: from the merchant's package list to the order screen with one value per spec group. */
    @Test
    public void buyAMerchantPackage() throws Exception {
        // With a user logged in, the goods request carries userId u1 and the buy button goes
        // straight to the order screen.
        login("{\"id\":\"u1\"}");
        backend.setResponse(3051, STORE_INFO);
        // Numeric prices here; store_price 158 must reach the order screen as priceSum 158.0.
        backend.setResponse(3005, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsList\":[{\"goods_id\":\"g7\","
                + "\"goods_name\":\"四人餐\",\"store_price\":158,\"goods_price\":200,\"goods_salenum\":9}]}}");
        backend.setResponse(3004, GOODS);
        SKStoreInfoUI store = open(SKStoreInfoUI.class, new Intent(app(), SKStoreInfoUI.class).putExtra("id", "s1"));
        // Tapping the package list area opens the store's packages, and that request sends the
        // store id s1 as goods_store_id.
        store.findViewById(R.id.goodsList).performClick();
        Activity packages = start(nextStarted());
        assertTrue(packages instanceof SKGoodsInfoLUI);
        assertEquals("s1", backend.lastBody(3005).getString("goods_store_id"));
        click(packages, "四人餐");
        Intent detail = nextStarted();
        assertEquals("g7", detail.getStringExtra("id"));

        Activity goods = start(detail);
        assertEquals("g7", backend.lastBody(3004).getString("goods_id"));
        assertEquals("u1", backend.lastBody(3004).getString("userId"));
        assertTrue(texts(goods), texts(goods).contains("¥158"));
        click(goods, "清汤");
        click(goods, "大份");
        goods.findViewById(R.id.buy).performClick();
        Intent order = nextStarted();
        assertEquals(StoreOrderInfoUI.class.getName(), order.getComponent().getClassName());
        assertEquals("12_21_", order.getStringExtra("attrIds"));
        assertEquals("口味:清汤 份量:大份 ", order.getStringExtra("attrs"));
        // priceSum is a double extra taken from store_price 158 for the single package, not from
        // goods_price 200.
        assertEquals(158.0, order.getDoubleExtra("priceSum", 0), 0.001);
        assertEquals("g7", order.getStringExtra("goodsId"));
    }

    /** J23 rules: a spec group left unpicked stops the purchase; without a user the buy goes to log-in. */
    @Test
    public void buyingAPackageNeedsEverySpecAndAUser() throws Exception {
        // No user is logged in for this first half.
        backend.setResponse(3004, GOODS);
        SKGoodsInfoUI goods = open(SKGoodsInfoUI.class, new Intent(app(), SKGoodsInfoUI.class).putExtra("id", "g7"));
        // Without a user the buy goes to log-in, named here by its class string, and the intent
        // carries targetPath this.
        goods.findViewById(R.id.buy).performClick();
        Intent login = nextStarted();
        assertEquals("com.welvozo.login.LoginUI", login.getComponent().getClassName());
        assertEquals("this", login.getStringExtra("targetPath"));

        login("{\"id\":\"u1\"}");
        // A fresh screen after log-in where only the 份量 group gets a value, which leaves 口味
        // unpicked.
        goods = open(SKGoodsInfoUI.class, new Intent(app(), SKGoodsInfoUI.class).putExtra("id", "g7"));
        click(goods, "大份");
        goods.findViewById(R.id.buy).performClick();
        // The toast names the unpicked group 口味, and no order screen is started.
        assertEquals("请选择口味", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J24: the merchant's buy button opens offline pay; the amount creates an order that goes to payment. */
    @Test
    public void payAMerchantOffline() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(3051, STORE_INFO);
        // Only the order id o9 comes back; the amount passed on to payment is the typed 36.5, not
        // a value from the server.
        backend.setResponse(4022, "{\"result\":\"1\",\"data\":{\"code\":1,\"order_id\":\"o9\"}}");
        SKStoreInfoUI store = open(SKStoreInfoUI.class, new Intent(app(), SKStoreInfoUI.class).putExtra("id", "s1"));
        // The merchant's buy button opens SKBuyUI, whose banner reuses store_name and the
        // gift_integral 12 of STORE_INFO.
        store.findViewById(R.id.buy).performClick();
        Activity buy = start(nextStarted());
        assertTrue(buy instanceof SKBuyUI);
        String shown = texts(buy);
        assertTrue(shown, shown.contains("老王火锅"));
        assertTrue(shown, shown.contains("线下买单送12%积分"));

        // Typing updates the amount preview at once: 36.5 becomes ¥36.5 with no decimals added.
        type(buy, R.id.money, "36.5");
        assertEquals("¥36.5", ((TextView) buy.findViewById(R.id.showMoney)).getText().toString());
        buy.findViewById(R.id.button).performClick();
        settle();
        // The order request pairs the logged-in user as buyer with the merchant id s1 as seller,
        // and buy_money stays the typed string.
        JSONObject sent = backend.lastBody(4022);
        assertEquals("u1", sent.getString("buy_user_id"));
        assertEquals("s1", sent.getString("seller_user_id"));
        assertEquals("36.5", sent.getString("buy_money"));
        Intent pay = nextStarted();
        assertEquals(PaymentUI.class.getName(), pay.getComponent().getClassName());
        assertEquals("o9", pay.getStringExtra("orderId"));
        assertEquals("36.5", pay.getStringExtra("money"));
    }

    /** J24 rules: no amount sends nothing; a refused order shows the server's message and stays. */
    @Test
    public void offlinePayNeedsAnAmountAndAnAcceptedOrder() throws Exception {
        login("{\"id\":\"u1\"}");
        // The outer result is 1 but the inner code is 0, and the test expects msg to appear as the
        // toast.
        backend.setResponse(4022, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"商家已停业\"}}");
        SKBuyUI buy = open(SKBuyUI.class, new Intent(app(), SKBuyUI.class).putExtra("storeId", "s1"));
        // First tap with the amount field empty: only the toast appears, and nothing is posted
        // under 4022.
        buy.findViewById(R.id.button).performClick();
        settle();
        assertEquals("请输入消费总额", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(4022));

        // With 20 entered the order is posted and refused, and no payment screen follows.
        type(buy, R.id.money, "20");
        buy.findViewById(R.id.button).performClick();
        settle();
        assertEquals("商家已停业", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J25: the offline payment history at its route. */
    @Test
    public void offlinePaymentHistory() throws Exception {
        login("{\"id\":\"u1\"}");
        // buy_money is the number 36.5 and is expected with two decimals as ¥36.50.
        backend.setResponse(3044, "{\"result\":\"1\",\"data\":{\"code\":1,\"list\":[{\"id\":\"b1\",\"store_name\":\"老王火锅\","
                + "\"addTime\":\"1546300800000\",\"buy_money\":36.5}]}}");
        // The history screen is reached by its route rather than by class, and its query carries
        // the user id as user_id.
        Activity ui = start(navigate("/sk/SKBuyLUI"));
        assertEquals("u1", backend.lastBody(3044).getString("user_id"));
        String shown = texts(ui);
        assertTrue(shown, shown.contains("老王火锅"));
        assertTrue(shown, shown.contains("付款总额: ¥36.50"));
        // The expected time is formatted here with the default locale and time zone, so the check
        // does not depend on where the test runs.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(1546300800000L));
        assertTrue(shown, shown.contains("下单时间: " + time));
    }

    /**
     * Two products with different optional fields. The first has BUYNUM 7, shown as 已兑换7. The
     * second has juli 1.25 and an address, shown as 解放碑, two spaces and 1.3km, with the distance
     * given to one decimal.
     */
    private static final String PRODUCTS = "{\"result\":\"1\",\"data\":["
            + "{\"PRODUCT_ID\":\"p1\",\"PROD_NAME\":\"矿泉水\",\"DES\":\"550ml\",\"PRICE\":\"2\",\"BUYNUM\":7},"
            + "{\"PRODUCT_ID\":\"p2\",\"PROD_NAME\":\"大米\",\"DES\":\"5kg\",\"PRICE\":\"3\",\"juli\":\"1.25\",\"detailedAddr\":\"解放碑\"}]}";

    /** J26: the life-supermarket products near the saved position, and a banner that opens a product. */
    @Test
    public void browseLifeSupermarketProducts() throws Exception {
        BaseSP.getInstance().put("lat", "29.56");
        BaseSP.getInstance().put("lng", "106.55");
        // One banner whose OPEN_CONTENT p9 must become the pid extra of the product detail it
        // opens.
        backend.setResponse(1014, "{\"result\":\"1\",\"data\":[{\"BANNER_ID\":\"b1\",\"PICTURE_URL\":\"b.png\","
                + "\"OPEN_WAY\":\"OPEN_2\",\"OPEN_CONTENT\":\"p9\"}]}");
        backend.setResponse(1015, PRODUCTS);
        UserShopLUI ui = open(UserShopLUI.class);
        // The product request carries the saved position as strings and a fixed TYPE of 4.
        JSONObject sent = backend.lastBody(1015);
        assertEquals("29.56", sent.getString("lat"));
        assertEquals("106.55", sent.getString("lng"));
        assertEquals("4", sent.getString("TYPE"));
        String shown = texts(ui);
        assertTrue(shown, shown.contains("矿泉水"));
        assertTrue(shown, shown.contains("¥2"));
        assertTrue(shown, shown.contains("已兑换7"));
        assertTrue(shown, shown.contains("已兑换3个"));
        assertTrue(shown, shown.contains("解放碑  1.3km"));

        ViewGroup banner = (ViewGroup) ui.findViewById(R.id.viewPager);
        advance(1); // the pager makes its pages on the next frame
        // The pager holds a single banner, so its first page is the one with OPEN_CONTENT p9.
        banner.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(UserShopDetailUI.class.getName(), detail.getComponent().getClassName());
        assertEquals("p9", detail.getStringExtra("pid"));
    }

    /** J27: the map button, a supermarket's marker, its products and its details. */
    @Test
    public void findASupermarketOnTheMap() throws Exception {
        // A fixed device location for the map; the 1063 request below reads it back as numbers,
        // unlike the string lat and lng of the saved position in J26.
        LocationClient.setDeviceLocation(29.56, 106.55, "重庆", "132", "解放碑步行街");
        backend.setResponse(1063, "{\"result\":\"1\",\"data\":[{\"lat\":\"29.57\",\"lng\":\"106.56\","
                + "\"supermarket_name\":\"好邻居超市\",\"detailedAddr\":\"民族路8号\",\"supermarket_id\":\"m1\"}]}");
        backend.setResponse(1059, "{\"result\":\"1\",\"data\":[{\"supermarket_id\":\"m1\",\"PRODUCT_ID\":\"p1\","
                + "\"PROD_NAME\":\"矿泉水\",\"INFO\":\"550ml\",\"BUYNUM\":\"3\",\"PRICE\":\"2\"}]}");
        // detailedAddr has a comma that the detail screen drops, so it shows as 民族路8号, and
        // change_number 20 shows as 已兑换20个.
        backend.setResponse(1057, "{\"result\":\"1\",\"data\":{\"supermarket\":{\"detailedAddr\":\"民族路,8号\",\"change_number\":\"20\","
                + "\"supermarket_name\":\"好邻居超市\",\"details\":\"24小时营业\",\"phone\":\"02312345678\",\"lat\":\"29.57\",\"lng\":\"106.56\"},\"supermarketPic\":[{\"url\":\"s.png\"}]}}");
        UserShopLUI shop = open(UserShopLUI.class);
        // The map opens from the product list by its 地图模式 label; the tap only produces the intent,
        // which is started by hand.
        click(shop, "地图模式");
        UserShopClientMapUI map = (UserShopClientMapUI) start(nextStarted());
        JSONObject sent = backend.lastBody(1063);
        assertEquals(29.56, sent.getDouble("lat"), 1e-9);
        assertEquals(106.55, sent.getDouble("lng"), 1e-9);

        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        List<Marker> markers = baiduMap.getMarkers();
        // Two markers are expected, and the one at index 1 sits at the supermarket's latitude
        // 29.57 from the 1063 reply; clicking it must show that supermarket's name.
        assertEquals(2, markers.size());
        assertEquals(29.57, markers.get(1).getPosition().latitude, 1e-9);
        baiduMap.performMarkerClick(markers.get(1));
        assertTrue(texts(map), texts(map).contains("好邻居超市"));
        // 进入 opens the supermarket's products with its supermarket_id m1 as pid, and the list then
        // sends m1 as SUPERMARKET_ID.
        click(map, "进入");
        Intent products = nextStarted();
        assertEquals("m1", products.getStringExtra("pid"));

        Activity list = start(products);
        assertTrue(list instanceof UserShopClientShopLUI);
        assertEquals("m1", backend.lastBody(1059).getString("SUPERMARKET_ID"));
        // BUYNUM 3 shows here with the 件 unit, unlike the 个 used by the shop list.
        assertTrue(texts(list), texts(list).contains("已兑换3件"));
        click(list, "超市详情");
        Activity info = start(nextStarted());
        assertEquals("m1", backend.lastBody(1057).getString("supermarket_id"));
        String shown = texts(info);
        assertTrue(shown, shown.contains("民族路8号"));
        assertTrue(shown, shown.contains("已兑换20个"));
        assertTrue(shown, shown.contains("24小时营业"));
        click(info, "联系电话");
        assertEquals("tel:02312345678", nextStarted().getDataString());
        // The geo intent expected for the address puts the supermarket's lat and lng in both the
        // path and the query. A resolver for it is registered with the package manager, and
        // tapping the address must start an intent with this exact data string.
        Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:29.57,106.56?q=29.57,106.56"));
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new ActivityInfo();
        mapApp.activityInfo.packageName = "map.app";
        mapApp.activityInfo.name = "map.app.Navigation";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(navigation, mapApp);
        click(info, "民族路8号");
        assertEquals(navigation.getDataString(), nextStarted().getDataString());
    }

    /**
     * One product with price 12 and inventory 5, shown as 库存5; the price is the unit used for the
     * order total later.
     */
    private static final String PRODUCT = "{\"result\":\"1\",\"data\":{\"PRODUCT_ID\":\"p1\",\"PROD_NAME\":\"充值卡\","
            + "\"PRICE\":12,\"BUYNUM\":4,\"TYPE\":\"PTYPE_4\",\"INVENTORY\":\"5\",\"INFO\":\"面值12元\"}}";

    /** J28: a shop product, the Alipay account it needs, then exchanging two for balance. */
    @Test
    public void exchangeAProductForBalance() throws Exception {
        // The balance as UserMainUI stores it from its reply (no log-in reply carries it).
        User user = login("{\"id\":\"u1\"}");
        // Balance 100 is saved on the user before any screen reads it, and the order screen shows
        // it as ¥100.
        user.setBalnace("100");
        user.save();
        backend.setResponse(1059, "{\"result\":\"1\",\"data\":[{\"supermarket_id\":\"m1\",\"PRODUCT_ID\":\"p1\",\"PROD_NAME\":\"充值卡\"}]}");
        backend.setResponse(1016, PRODUCT);
        // Both replies carry code as the string 1: 2012 saves the Alipay account and 2011 places
        // the exchange.
        backend.setResponse(2012, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        backend.setResponse(2011, "{\"result\":\"1\",\"data\":{\"code\":\"1\"}}");
        Activity shop = open(UserShopClientShopLUI.class, new Intent(app(), UserShopClientShopLUI.class).putExtra("pid", "m1"));
        click(shop, "充值卡");
        Activity detail = start(nextStarted());
        assertEquals("p1", backend.lastBody(1016).getString("PRODUCT_ID"));
        assertTrue(texts(detail), texts(detail).contains("库存5"));

        // First press of the detail button opens UserAlipayUI rather than the order screen.
        detail.findViewById(R.id.button).performClick();
        Activity alipay = start(nextStarted());
        assertTrue(alipay instanceof UserAlipayUI);
        type(alipay, R.id.acount, "a@b.cn");
        type(alipay, R.id.name, "张三");
        // Saving asks for confirmation; the positive button sends the account, and the screen is
        // finishing once the 2012 reply succeeds.
        alipay.findViewById(R.id.button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JSONObject sent = backend.lastBody(2012);
        assertEquals("u1", sent.getString("USERID"));
        assertEquals("a@b.cn", sent.getString("ALIPAY_ACCOUNT"));
        assertEquals("张三", sent.getString("ALIPAY_NAME"));
        assertTrue(alipay.isFinishing());

        // The same button, pressed again after the account is saved, now opens the order screen.
        detail.findViewById(R.id.button).performClick();
        Intent order = nextStarted();
        assertEquals(UserShopOrderUI.class.getName(), order.getComponent().getClassName());
        Activity ui = start(order);
        assertTrue(texts(ui), texts(ui).contains("¥100"));
        // One plus takes the quantity to 2, so the total is 2 × 12 = 24.0, shown as ¥24.0, and
        // NUMBERS 2 is posted.
        ui.findViewById(R.id.numberPlus).performClick();
        assertEquals("¥24.0", ((TextView) ui.findViewById(R.id.total_price)).getText().toString());
        ui.findViewById(R.id.button).performClick();
        settle();
        sent = backend.lastBody(2011);
        assertEquals("p1", sent.getString("PRODUCT_ID"));
        assertEquals("u1", sent.getString("USERID"));
        assertEquals(2, sent.getInt("NUMBERS"));
        // Success is shown as a dialog titled 兑换成功, and its positive button leads to the order
        // list.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("兑换成功", shadowOf(done).getTitle().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserOrderLUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J28 rules: an empty account is refused; too little balance blocks the order; a refused order frees the button. */
    @Test
    public void exchangeForBalanceChecks() throws Exception {
        // A balance of 10 is below the unit price 12 passed to the order screen below.
        User user = login("{\"id\":\"u1\"}");
        user.setBalnace("10");
        user.save();
        // An empty account is refused by a toast before any confirmation dialog is built.
        UserAlipayUI alipay = open(UserAlipayUI.class);
        alipay.findViewById(R.id.button).performClick();
        assertEquals("请输入帐号！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The order screen gets pid, price and stock as string extras; with balance 10 and price
        // 12, the balance line reads 余额不足！ and the button starts disabled.
        Intent order = new Intent(app(), UserShopOrderUI.class).putExtra("pid", "p1").putExtra("price", "12").putExtra("stock", "5");
        UserShopOrderUI poor = open(UserShopOrderUI.class, order);
        assertEquals("余额不足！", ((TextView) poor.findViewById(R.id.banace)).getText().toString());
        assertFalse(poor.findViewById(R.id.button).isEnabled());

        user.setBalnace("100");
        user.save();
        // result 0 refuses the exchange: the toast says 兑换失败 and the button is enabled again, so
        // the user can press it once more.
        backend.setResponse(2011, "{\"result\":\"0\"}");
        UserShopOrderUI ui = open(UserShopOrderUI.class, order);
        ui.findViewById(R.id.button).performClick();
        settle();
        assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ui.findViewById(R.id.button).isEnabled());
    }

    /** J29: the supermarket orders, one order's detail and its pickup QR code. */
    @Test
    public void supermarketOrdersAndPickupCode() throws Exception {
        login("{\"id\":\"u1\"}");
        // The row's EXCHANGERECORD_ID E5 and supermarket_id m1 must be passed on as order_id and
        // supermarket_id.
        backend.setResponse(1061, "{\"result\":\"1\",\"data\":[{\"supermarket_id\":\"m1\",\"PROD_NAME\":\"矿泉水\","
                + "\"EXCHANGERECORD_ID\":\"E5\",\"BUY_TIME\":\"2019-01-01 10:00\"}]}");
        // UNIT_PRICE 2.5 and NUMBERS 2 show as 2.5×2; TOTAL_PRICE is a string and appears as 5.00
        // unchanged, and the product name also fills the 恭喜你!获得 line.
        backend.setResponse(1018, "{\"result\":\"1\",\"data\":{\"STATE\":\"未领取\",\"BUY_TIME\":\"2019-01-01 10:00\","
                + "\"PROD_NAME\":\"矿泉水\",\"UNIT_PRICE\":2.5,\"NUMBERS\":2,\"TOTAL_PRICE\":\"5.00\",\"PRODUCT_ID\":\"p1\",\"EXCHANGERECORD_ID\":\"E5\"}}");
        UserOrderLUI orders = open(UserOrderLUI.class);
        assertEquals("u1", backend.lastBody(1061).getString("USERID"));
        click(orders, "矿泉水");
        Intent detailIntent = nextStarted();
        assertEquals("E5", detailIntent.getStringExtra("order_id"));
        assertEquals("m1", detailIntent.getStringExtra("supermarket_id"));

        Activity detail = start(detailIntent);
        assertEquals("E5", backend.lastBody(1018).getString("EXCHANGERECORD_ID"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("未领取"));
        assertTrue(shown, shown.contains("2.5×2"));
        assertTrue(shown, shown.contains("5.00"));
        assertTrue(shown, shown.contains("恭喜你!获得矿泉水"));
        // The two rows open different targets through the same pid extra: the supermarket row gets
        // m1 and the product row gets p1.
        detail.findViewById(R.id.rl_client).performClick();
        assertEquals("m1", nextStarted().getStringExtra("pid"));
        detail.findViewById(R.id.rl_order).performClick();
        assertEquals("p1", nextStarted().getStringExtra("pid"));

        // The pickup code text is the record id E5 behind a fixed prefix, passed on as the url
        // extra.
        detail.findViewById(R.id.rl_code2d).performClick();
        Intent codeIntent = nextStarted();
        assertEquals("yiheiE5", codeIntent.getStringExtra("url"));
        Activity code = start(codeIntent);
        assertTrue(texts(code).contains("矿泉水"));
        // Every pixel of the shown bitmap is read back and decoded with ZXing, so the check covers
        // the drawn QR image itself and not only the extra.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.image_url)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the pixel luminance into black and white before QRCodeReader
        // decodes it; if decoding fails, an exception is thrown and the test fails.
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("yiheiE5", read);
    }
}

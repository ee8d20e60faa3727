/*
 * Robolectric tests drive the welcome screen and the main screen against a scripted backend. Each
 * test registers canned JSON replies by request code with backend.setResponse, or files with
 * backend.setFile, then launches and moves the clock with advance. The checks then read request
 * bodies via backend.lastBody, rows through ActiveAndroid Select, toasts, dialogs and the next
 * started intent. Replies are registered before launch because the checks follow right after
 * launch returns.
 */
package com.welvozo.happy.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.activeandroid.query.Select;
import com.telnevan.frame.core.BaseSP;
import com.welvozo.comn.model.MapUtil;
import com.welvozo.comn.model.User;
import com.welvozo.comn.model.WelcomeAd;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.store.StoreGoodsInfoUI;
import com.welvozo.happy.activity.store.StoreListRUI;
import com.welvozo.happy.activity.store.index.ShopMainAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01 launch and auto-login, J02 the home feed, J03 the update check, cart badge and local database. */
public class WelcomeMainTest extends StartTestBase {

    /**
     * The user passed to login before launch; its userName and password are the values J01 expects
     * the 3028 request to carry.
     */
    private static final String USER = "{\"id\":\"1024\",\"userName\":\"13800138000\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}";
    /**
     * The success envelope, with code 1 inside data, wrapped around USER, for tests that only need
     * the 3028 auto-login to go through.
     */
    private static final String LOGGED_IN = "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":" + USER + "}}";

    @Test
    public void J01_launchLogsTheStoredUserInAndOpensTheMainScreenAfterTwoSeconds() throws Exception {
        login(USER);
        // The reply adds level and svipMoney to the stored fields, so finding "299" in the User
        // table later shows the app saved the reply's user rather than keeping the stored one.
        backend.setResponse(3028, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"id\":\"1024\",\"userName\":\"13800138000\","
                + "\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"level\":3,\"svipMoney\":\"299\"}}}");

        Activity welcome = launch();

        // The 3027 request also goes out at launch, although this test gives it no reply.
        assertTrue(backend.received(3027));
        JSONObject sent = backend.lastBody(3028);
        assertEquals("13800138000", sent.getString("userName"));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sent.getString("password"));
        assertEquals("299", new Select().from(User.class).<User>executeSingle().getSvipMoney());
        // Nothing has started yet because the main screen waits for the two-second delay that
        // advance(2) runs next; the welcome screen finishes as it leaves.
        assertNull(shadowOf(app()).peekNextStartedActivity());

        advance(2);
        assertEquals(MainUI.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void J01_aDownloadedSplashAdIsShownOnTheNextLaunchAndATapSkipsIt() throws Exception {
        // Served under ad.jpg so that the photo_url in the 3027 reply points at a file the app can
        // download.
        backend.setFile("ad.jpg", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        backend.setResponse(3027, "{\"result\":\"1\",\"data\":{\"code\":1,\"ad\":[{\"ad_url\":\"\",\"photo_url\":\"" + backend.fileUrl("ad.jpg") + "\"}]}}");

        // The first launch only downloads the ad and marks its WelcomeAd row with isDown 1; the ad
        // is shown on the second launch.
        launch();
        WelcomeAd ad = new Select().from(WelcomeAd.class).executeSingle();
        assertEquals(1, ad.getIsDown());

        Activity second = launch();
        // adTime is the visible skip control, and tapping it opens MainUI at once instead of
        // waiting out the delay.
        assertEquals(View.VISIBLE, second.findViewById(R.id.adTime).getVisibility());
        second.findViewById(R.id.adTime).performClick();
        assertEquals(MainUI.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void J01_maintenanceHoldsTheSplashScreen() throws Exception {
        // With this MapUtil row saved before launch, the welcome screen shows its maintenance text
        // and never moves on.
        MapUtil flag = new MapUtil();
        flag.setItem("e7488ab2501f4cc69759ca79b5cd04be");
        flag.setVal("1.0");
        flag.save();

        Activity welcome = launch();
        // Six seconds is well past the two-second delay of J01, so any navigation still pending
        // would have fired.
        advance(6);

        assertTrue(texts(welcome).contains("系统维护中..."));
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void J01_aRefusedAutoLoginLogsOutAndOpensTheMainScreenOnce() throws Exception {
        login(USER);
        // A code of 0 inside data refuses the login: the msg is toasted, the User row is deleted
        // and the main screen opens right away.
        backend.setResponse(3028, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"密码已修改，请重新登录\"}}");

        Activity welcome = launch();

        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(new Select().from(User.class).executeSingle());
        assertEquals(MainUI.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Running past the usual delay checks that the refusal path leaves no second, delayed
        // start of MainUI.
        advance(3);
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void J02_theHomeTabShowsFloorsGoodsAndTickerAndATileOpensItsTarget() throws Exception {
        // Floor 1 is a title floor and floor 2 an m2_1 floor with two tiles; clickType 17 with
        // clickValue 8 opens the brand list with goods_brand_id "8".
        backend.setResponse(3001, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"floorList\":["
                + "{\"floor\":1,\"type\":\"title\",\"modeList\":[{\"title\":\"为你推荐\",\"subTitle\":\"精选好物\"}]},"
                + "{\"floor\":2,\"type\":\"m2_1\",\"modeList\":[{\"title\":\"品牌特卖\",\"subTitle\":\"5折起\",\"clickType\":\"17\",\"clickValue\":\"8\"},"
                + "{\"title\":\"好店推荐\",\"subTitle\":\"口碑老店\",\"clickType\":\"8\",\"clickValue\":\"21\"}]}]}}");
        // Prices render with two decimals: store_price 128 shows as "¥128.00", goods_price 168 as
        // "¥168.00" and gift_d_coins 12.8 as "(可报销¥12.80)". An inventory of 3 adds "仅剩3件", while
        // 57 shows no such note.
        backend.setResponse(3062, "{\"result\":\"1\",\"data\":{\"code\":1,\"recommendedGoods\":["
                + "{\"goods_id\":\"1088\",\"goods_name\":\"明前龙井绿茶\",\"goods_price\":168,\"store_price\":128,\"goods_salenum\":326,\"gift_d_coins\":12.8,\"goods_inventory\":57},"
                + "{\"goods_id\":\"1201\",\"goods_name\":\"五常大米\",\"goods_price\":89.9,\"store_price\":69.9,\"goods_salenum\":15,\"gift_d_coins\":0,\"goods_inventory\":3}]}}");
        // The 3059 reply fills the purchase ticker with its msg line.
        backend.setResponse(3059, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":[{\"orderId\":\"77\",\"num\":1,\"msg\":\"用户138****2046 刚刚购买了 五常大米\"}]}}");

        MainUI main = launchToMain();
        View home = tab(main, R.id.main);

        String shown = texts(home);
        for (String text : new String[]{"为你推荐", "品牌特卖", "好店推荐", "明前龙井绿茶", "¥128.00", "¥168.00", "(可报销¥12.80)",
                "五常大米", "仅剩3件", "用户138****2046 刚刚购买了 五常大米"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
        assertFalse(shown.contains("仅剩57件"));
        // The home floors are requested with class_id 0, and the goods list starts at page 1 with
        // 20 per page.
        assertEquals(0, backend.lastBody(3001).getInt("class_id"));
        assertEquals(1, backend.lastBody(3062).getInt("page"));
        assertEquals(20, backend.lastBody(3062).getInt("limit"));

        // Clicking the tile text starts the brand list; clicking the goods name starts its detail,
        // with goods_id as the id extra.
        click(home, "品牌特卖");
        Intent brand = nextStarted();
        assertEquals(StoreListRUI.class.getName(), brand.getComponent().getClassName());
        assertEquals("8", brand.getStringExtra("goods_brand_id"));
        click(home, "五常大米");
        Intent goods = nextStarted();
        assertEquals(StoreGoodsInfoUI.class.getName(), goods.getComponent().getClassName());
        assertEquals("1201", goods.getStringExtra("id"));
    }

    @Test
    public void J02_aLinkTileOpensItsPageWithTheLoginEncodedInTheQuery() throws Exception {
        login(USER);
        backend.setResponse(3028, LOGGED_IN);
        // The password in the link comes from openPassword in BaseSP, not from the stored user,
        // and it contains & and # so the encoding is exercised.
        BaseSP.getInstance().put("openPassword", "a&b#1");
        // clickType 3 treats clickValue as a page URL, which is opened with a url extra.
        backend.setResponse(3001, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"floorList\":[{\"floor\":1,\"type\":\"m2_1\",\"modeList\":["
                + "{\"title\":\"会员商城\",\"clickType\":\"3\",\"clickValue\":\"https://h5.example.com/mall\"},{\"title\":\"好店推荐\"}]}]}}");

        click(tab(launchToMain(), R.id.main), "会员商城");

        // Percent-encoding turns & into %26 and # into %23, so the password neither splits the
        // query into another parameter nor starts a fragment.
        assertEquals("https://h5.example.com/mall?username=13800138000&password=a%26b%231", nextStarted().getStringExtra("url"));
    }

    @Test
    public void J02_aFullPageOfGoodsLoadsTheNextPageWhenTheListEnds() throws Exception {
        // Twenty goods match the page size of 20 sent in the first 3062 request, so the first page
        // counts as full and the list shows a footer for loading more.
        StringBuilder goods = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            goods.append(i > 1 ? "," : "").append("{\"goods_id\":\"").append(i).append("\",\"goods_name\":\"商品").append(i)
                    .append("\",\"goods_price\":10,\"store_price\":8,\"goods_inventory\":50}");
        }
        backend.setResponse(3001, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"floorList\":[]}}");
        backend.setResponse(3062, "{\"result\":\"1\",\"data\":{\"code\":1,\"recommendedGoods\":[" + goods + "]}}");

        View home = tab(launchToMain(), R.id.main);
        ShopMainAdapter adapter = (ShopMainAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(20, adapter.getDatas().size());

        // The second page holds a single item, fewer than 20.
        backend.setResponse(3062, "{\"result\":\"1\",\"data\":{\"code\":1,\"recommendedGoods\":["
                + "{\"goods_id\":\"21\",\"goods_name\":\"商品21\",\"goods_price\":10,\"store_price\":8,\"goods_inventory\":50}]}}");
        // Tapping the footer asks for page 2; settle lets that request and its reply handler
        // finish before the checks.
        adapter.getFooterView().performClick();
        settle();

        assertEquals(2, backend.lastBody(3062).getInt("page"));
        assertEquals(21, adapter.getDatas().size());
        // A page shorter than 20 ends the list, so the footer is removed; 20 plus 1 gives the 21
        // rows checked above.
        assertNull(adapter.getFooterView());
    }

    @Test
    public void J02_aRefusedFloorReplyIsTold() throws Exception {
        // Here result is "0" at the envelope level with msg beside it, rather than code 0 inside
        // data, and the msg still reaches a toast.
        backend.setResponse(3001, "{\"result\":\"0\",\"msg\":\"系统繁忙，请稍后再试\"}");
        launchToMain();
        assertEquals("系统繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void J03_theMainScreenOffersANewerVersionShowsTheCartCountAndBuildsTheAreaDatabase() throws Exception {
        login(USER);
        backend.setResponse(3028, LOGGED_IN);
        backend.setFile("happy.apk", new byte[]{0x50, 0x4B, 0x03, 0x04});
        // VERSION 2 makes the app offer an update dialog carrying MSG; the J03_J36 test below gets
        // VERSION 1 and no dialog.
        backend.setResponse(1021, "{\"result\":\"1\",\"data\":{\"VERSION\":2,\"MSG\":\"修复已知问题，优化购物车\",\"URL\":\"" + backend.fileUrl("happy.apk") + "\"}}");
        // One store with two lines, whose counts are 2 and 3: the badge shows their sum 5, not the
        // number of lines or stores.
        backend.setResponse(3030, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsCart\":[{\"store_id\":\"5\",\"sc_id\":\"s5\",\"goods\":["
                + "{\"id\":\"c1\",\"goods_name\":\"纯牛奶\",\"count\":2,\"price\":3.5},{\"id\":\"c2\",\"goods_name\":\"抽纸\",\"count\":3,\"price\":12}]}]}}");

        MainUI main = launchToMain();

        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复已知问题，优化购物车"));
        assertEquals("5", badge(main).getText().toString());
        assertEquals(View.VISIBLE, badge(main).getVisibility());
        // The cart is requested for user 1024 with limit 9999, one page for the whole count.
        assertTrue(backend.requests(3030).stream().anyMatch(r -> "1024".equals(r.body.optString("user_id")) && r.body.optInt("limit") == 9999));
        // The city and shopping_area tables of shop7.db are filled while the main screen starts.
        assertTrue(rows("city") > 0);
        assertTrue(rows("shopping_area") > 0);

        // Confirm downloads the apk from the URL in the 1021 reply and then asks, through the
        // settings screen, for leave to install unknown apps.
        update.findViewById(R.id.confirm).performClick();
        settle();
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.equals("/files/happy.apk")));
        Intent allow = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // Feeding RESULT_OK back to the main screen is what lets it send the install intent with
        // the package-archive type.
        shadowOf(main).receiveResult(allow, Activity.RESULT_OK, null);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void J03_J36_aStartWithNothingNewShowsNoUpdateNoCartCountAndNoRenewPrompt() throws Exception {
        login(USER);
        backend.setResponse(3028, LOGGED_IN);
        backend.setResponse(1021, "{\"result\":\"1\",\"data\":{\"VERSION\":1,\"MSG\":\"当前已是最新版本\",\"URL\":\"\"}}");
        backend.setResponse(3030, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsCart\":[]}}");

        MainUI main = launchToMain();

        // With nothing newer no dialog is shown at all, and an empty goodsCart hides the badge
        // instead of showing 0.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, badge(main).getVisibility());
        assertNull(shadowOf(app()).peekNextStartedActivity());
    }

    /**
     * Finds the first QBadgeView inside the bottom navigation view by walking its child views.
     */
    private QBadgeView badge(MainUI main) {
        return (QBadgeView) find(main.findViewById(R.id.bottomNavigationView), QBadgeView.class);
    }

    /**
     * Depth-first pre-order search: the view itself wins when it matches, then its children in
     * index order; null comes back when no view in the subtree has the type.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private int rows(String table) {
        // Opens shop7.db directly with mode 0, apart from ActiveAndroid; the table name is
        // concatenated into the SQL, and callers here pass only literal names.
        SQLiteDatabase db = app().openOrCreateDatabase("shop7.db", 0, null);
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            // try-with-resources closes the cursor first, then the database is closed here, even
            // when the query throws.
            db.close();
        }
    }
}

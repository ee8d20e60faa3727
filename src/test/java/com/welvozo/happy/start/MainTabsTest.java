/*
 * Checks the main screen's tabs end to end: category browsing, the cart, the account tab and the
 * renewal prompt, each reached through launchToMain with a canned backend reply per port. Category
 * clicks post level and goodsType_id on 3002, and a leaf opens StoreListRUI with its id. The cart
 * loads from 3030, changes counts on 4012 and deletes on 4013, while the account tab loads from
 * 3063. Where a user is needed, loggedIn must run before launchToMain, because it also scripts the
 * 3028 reply; tests without it cover the guest and failed-load paths.
 */
package com.welvozo.happy.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvozo.happy.R;
import com.welvozo.happy.activity.MainUI;
import com.welvozo.happy.activity.comn.popup.PopupSVIPRenewUI;
import com.welvozo.happy.activity.store.StoreListRUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** MainUI's tabs: J04 categories, J15 the cart, J37 the account overview; J36 the SVIP renew prompt. */
public class MainTabsTest extends StartTestBase {

    /**
     * Ends in a single closing brace, which loggedIn strips so extra keys can be added.
     */
    private static final String USER = "{\"id\":\"1024\",\"userName\":\"13800138000\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\"}";
    /**
     * One store with two lines, two at 3.5 and one at 12; the totals below are derived from these.
     */
    private static final String CART = "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsCart\":[{\"store_id\":\"5\",\"sc_id\":\"s5\",\"store_name\":\"鲜果小铺\",\"goods\":["
            + "{\"id\":\"c1\",\"goods_id\":\"301\",\"goods_name\":\"纯牛奶\",\"spec_info\":\"250ml×12\",\"count\":2,\"price\":3.5},"
            + "{\"id\":\"c2\",\"goods_id\":\"302\",\"goods_name\":\"抽纸\",\"count\":1,\"price\":12}]}]}}";

    /** Logs USER in with the given extra keys, as the app does, and has the server accept the auto-login. */
    private void loggedIn(String extra) throws Exception {
        // Drops the final brace and appends extra before closing it, so an extra of ,"SVIP":1 adds
        // that key and an empty extra gives USER back unchanged.
        String user = USER.substring(0, USER.length() - 1) + extra + "}";
        login(user);
        // Port 3028 returns the same user, so the auto-login agrees with what was stored.
        backend.setResponse(3028, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":" + user + "}}");
    }

    @Test
    public void J04_aTopCategoryThenASubcategoryOpensItsGoodsList() throws Exception {
        backend.setResponse(3002, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsClass\":["
                + "{\"className\":\"食品生鲜\",\"goodsType_id\":\"3\",\"level\":\"0\"},{\"className\":\"手机数码\",\"goodsType_id\":\"5\",\"level\":\"0\"}]}}");
        View type = tab(launchToMain(), R.id.type);
        // Names joined by newlines show both top categories listed in order.
        assertTrue(texts(type).contains("食品生鲜\n手机数码"));

        // This reply is read only when a category is clicked, so it is set after the tab has
        // loaded.
        backend.setResponse(3002, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsClass\":[{\"name\":\"手机通讯\",\"goodsClassList\":["
                + "{\"className\":\"智能手机\",\"goodsType_id\":\"51\",\"photoUrl\":\"\"},{\"className\":\"对讲机\",\"goodsType_id\":\"52\",\"photoUrl\":\"\"}]}]}}");
        click(type, "手机数码");
        JSONObject sent = backend.lastBody(3002);
        // The click sends the clicked category's level and goodsType_id.
        assertEquals("0", sent.getString("level"));
        assertEquals("5", sent.getString("goodsType_id"));
        assertTrue(texts(type).contains("手机通讯\n智能手机\n对讲机"));

        // A subcategory click opens the goods list with that subcategory's goodsType_id as the id
        // extra.
        click(type, "对讲机");
        Intent list = nextStarted();
        assertEquals(StoreListRUI.class.getName(), list.getComponent().getClassName());
        assertEquals("52", list.getStringExtra("id"));
    }

    @Test
    public void J04_aCategoryWithNoSubcategoriesShowsTheEmptyViewAndKeepsTheCategoryList() throws Exception {
        backend.setResponse(3002, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsClass\":["
                + "{\"className\":\"食品生鲜\",\"goodsType_id\":\"3\",\"level\":\"0\"},{\"className\":\"手机数码\",\"goodsType_id\":\"5\",\"level\":\"0\"}]}}");
        View type = tab(launchToMain(), R.id.type);
        backend.setResponse(3002, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsClass\":[{\"name\":\"手机通讯\",\"goodsClassList\":["
                + "{\"className\":\"智能手机\",\"goodsType_id\":\"51\",\"photoUrl\":\"\"}]}]}}");
        click(type, "手机数码");
        // An empty second-level reply shows the empty text, drops the earlier subcategories and
        // leaves the top list in place.
        backend.setResponse(3002, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsClass\":[]}}");
        click(type, "食品生鲜");

        String shown = texts(type);
        assertTrue(shown, shown.contains("暂无分类"));
        assertFalse(shown, shown.contains("智能手机"));
        assertTrue(shown, shown.contains("食品生鲜\n手机数码"));
    }

    @Test
    public void J04_failedCategoriesShowTheFailState() throws Exception {
        // No 3002 reply is set, so the load fails and the failed state shows.
        View type = tab(launchToMain(), R.id.type);
        assertTrue(texts(type).contains("加载失败"));
    }

    @Test
    public void J15_theCartListsGoodsTicksTotalsChangesACountAndDeletes() throws Exception {
        loggedIn("");
        backend.setResponse(3030, CART);
        MainUI main = launchToMain();
        View cart = tab(main, R.id.car);
        assertTrue(texts(cart).contains("鲜果小铺"));
        assertTrue(texts(cart).contains("纯牛奶\n250ml×12\n¥3.50"));

        // Ticking the line of 2 at 3.5 gives a total of 7.00, and (2) appears, matching that
        // line's count.
        row(cart, "纯牛奶").findViewById(R.id.shopRadio).performClick();
        assertTrue(texts(cart).contains("合计:¥7.00"));
        assertTrue(texts(cart).contains("(2)"));

        // The count change posts the new count with both cart ids; the row then shows 3 and the
        // total becomes 3 × 3.5 = 10.50, even though the reply carries a totalPrice of 22.5.
        backend.setResponse(4012, "{\"result\":\"1\",\"data\":{\"code\":1,\"totalPrice\":22.5}}");
        row(cart, "纯牛奶").findViewById(R.id.numberPlus).performClick();
        settle();
        JSONObject count = backend.lastBody(4012);
        assertEquals(3, count.getInt("count"));
        assertEquals("c1", count.getString("goodsCartId"));
        assertEquals("s5", count.getString("storeCartId"));
        assertEquals("3", ((TextView) row(cart, "纯牛奶").findViewById(R.id.numbers)).getText().toString());
        assertTrue(texts(cart).contains("合计:¥10.50"));

        backend.setResponse(4013, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"删除成功\"}}");
        // The reload after deleting returns only the milk line, with count 3.
        backend.setResponse(3030, "{\"result\":\"1\",\"data\":{\"code\":1,\"goodsCart\":[{\"store_id\":\"5\",\"sc_id\":\"s5\",\"store_name\":\"鲜果小铺\",\"goods\":["
                + "{\"id\":\"c1\",\"goods_id\":\"301\",\"goods_name\":\"纯牛奶\",\"count\":3,\"price\":3.5}]}]}}");
        // a consumed long press: its release opens no goods page
        assertTrue(row(cart, "抽纸").findViewById(R.id.goodsInfo).performLongClick());
        // The long press opens a confirm dialog before anything is deleted.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("确定要删除吗？"));
        ask.findViewById(R.id.confirm).performClick();
        settle();
        JSONObject delete = backend.lastBody(4013);
        assertEquals("1024", delete.getString("userId"));
        // A single-line delete is sent with deleteType 2, the user id and both cart ids.
        assertEquals(2, delete.getInt("deleteType"));
        assertEquals("c2", delete.getString("goodsCartId"));
        assertEquals("s5", delete.getString("storeCartId"));
        assertFalse(texts(cart).contains("抽纸"));
        // After the reload the bottom navigation shows 3, matching the remaining line's count.
        assertTrue(texts(main.findViewById(R.id.bottomNavigationView)).contains("3"));
    }

    @Test
    public void J15_checkoutNeedsATickedItemTheCountStopsAtOneAndARefusedCountIsTold() throws Exception {
        loggedIn("");
        backend.setResponse(3030, CART);
        View cart = tab(launchToMain(), R.id.car);

        // Checkout with nothing ticked toasts and goes no further.
        click(cart, "结算");
        assertEquals("请选择结算店铺", ShadowToast.getTextOfLatestToast());

        // Reducing a count of 1 sends no request, so the count stops at one.
        row(cart, "抽纸").findViewById(R.id.numberReduce).performClick();
        settle();
        assertFalse(backend.received(4012));

        // A refused increase toasts its msg and leaves the count at 1.
        backend.setResponse(4012, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"库存不足\"}}");
        row(cart, "抽纸").findViewById(R.id.numberPlus).performClick();
        settle();
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", ((TextView) row(cart, "抽纸").findViewById(R.id.numbers)).getText().toString());
    }

    @Test
    public void J36_aUserDueForRenewalIsPromptedAndRenewOpensTheSvipGoods() throws Exception {
        // With SVIP 1 and svipShow true, the main screen starts the renewal popup after launch,
        // and the popup shows svipMoney.
        loggedIn(",\"SVIP\":1,\"svipShow\":true,\"svipMoney\":\"365.00\"");
        launchToMain();

        Intent prompt = nextStarted();
        assertEquals(PopupSVIPRenewUI.class.getName(), prompt.getComponent().getClassName());
        Activity popup = start(prompt);
        assertTrue(texts(popup).contains("365.00"));

        // Renew opens the goods list with goodArea 1 and finishes the popup.
        click(popup.getWindow().getDecorView(), "立即续费");
        Intent goods = nextStarted();
        assertEquals(StoreListRUI.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goodArea"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void J37_theMineTabShowsTheAccountFiguresAndOrderBadges() throws Exception {
        loggedIn("");
        backend.setResponse(3063, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"waitPay\":2,\"waitShip\":0,\"waitConfirm\":1,"
                + "\"waitEvaluate\":4,\"refundNo\":0,\"availableBalance\":\"56.80\",\"integral\":\"1200\",\"inviterSize\":\"8\","
                + "\"level_name\":\"黄金会员\",\"store_id\":\"\",\"inviter_id\":\"998\",\"level\":2}}}");
        View mine = tab(launchToMain(), R.id.mine);

        // The request carries the logged-in id as user_id, and each figure from the reply appears
        // under its label.
        assertEquals("1024", backend.lastBody(3063).getString("user_id"));
        String shown = texts(mine);
        for (String text : new String[]{"13800138000\n黄金会员\n我的ID:1024", "待付款\n2\n", "待收货\n1\n", "待评价\n4\n",
                "1200\n我的积分", "56.80\n我的余额", "8\n我的团队"}) {
            assertTrue(text + " in\n" + shown, shown.contains(text));
        }
        assertEquals(View.GONE, mine.findViewById(R.id.payBadge).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.refundBadge).getVisibility());
    }

    @Test
    public void J37_withNoUserTheMineTabOffersLogInAndTheStoreTileGoesThere() throws Exception {
        MainUI main = launchToMain();
        // with no user the cart tab routes to /main/MainUI (CartRFM.setHttpParams)
        assertEquals(MainUI.class.getName(), nextStarted().getComponent().getClassName());
        View mine = tab(main, R.id.mine);

        // With no user the tab offers login, hides the id and never calls 3063, and the store tile
        // leads to the login screen.
        assertTrue(texts(mine).contains("登录/注册"));
        assertEquals(View.GONE, mine.findViewById(R.id.myId).getVisibility());
        assertFalse(backend.received(3063));
        click(mine, "申请入驻商城");
        assertEquals("com.welvozo.login.LoginUI", nextStarted().getComponent().getClassName());
    }

    @Test
    public void J13_J14_theStoreTileShowsUntilAShopIsOpenAndLeadsToTheApplicationOrItsState() throws Exception {
        loggedIn("");
        // Each case holds store_id, store_status and the screen the tile opens: no shop opens the
        // application, status 1 the success screen, -1 the failure screen, and status 2 hides the
        // tile.
        String[][] cases = {{"", "0", "StoreSaleUI"}, {"s1", "1", "StoreSaleSuccessUI"}, {"s1", "-1", "StoreSaleFailUI"}, {"s1", "2", null}};
        for (String[] shop : cases) {
            backend.setResponse(3063, "{\"result\":\"1\",\"data\":{\"code\":1,\"data\":{\"store_id\":\"" + shop[0]
                    + "\",\"store_status\":" + shop[1] + "}}}");
            // Main is launched again for each case, so each reply is loaded fresh.
            View mine = tab(launchToMain(), R.id.mine);
            if (shop[2] == null) {
                assertEquals(View.GONE, mine.findViewById(R.id.item_sqrzsc).getVisibility());
            } else {
                click(mine, "申请入驻商城");
                assertEquals("com.welvozo.happy.activity.store." + shop[2], nextStarted().getComponent().getClassName());
            }
        }
    }

    /** The cart row that shows this goods name. */
    private static View row(View cart, String goodsName) {
        // Searches only the recycler's current children and fails the test when none of them shows
        // the name.
        ViewGroup list = (ViewGroup) cart.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), goodsName) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no cart row for " + goodsName);
    }
}

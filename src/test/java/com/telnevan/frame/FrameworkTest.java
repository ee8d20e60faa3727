/*
 * Checks the layer the screens are built on by driving MineTeamLUI and BaseHttp against replies
 * queued per request number, then reading what the app sent, showed and stored. teamPage builds
 * the nested reply the team list parses, and openTeam starts the screen with its request number in
 * the Intent. Each list test queues its reply before opening the screen, because the first page is
 * fetched while the activity is being set up. The last test works on the ActiveAndroid tables
 * directly, through ProductMgr and raw Select and Update queries.
 */
package com.telnevan.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.welvozo.comn.model.MineTeam;
import com.welvozo.comn.model.Product;
import com.welvozo.comn.model.StoreMainBarrage;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.activity.mine.MineTeamLUI;
import com.welvozo.happy.manager.ProductMgr;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** The framework rules the screens rest on: the list base, injection, the HTTP layer and the database. */
public class FrameworkTest extends AppTestBase {

    /**
     * Builds a reply with result 1 that wraps a data object with code 1 around the totals and a
     * list of rows. For example, rows 3 gives ids 1 to 3, nick0 to nick2 and user0 to user2. The
     * money value 12.50 is the text the first test looks for on screen.
     */
    private static String teamPage(int rows) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows; i++) {
            list.put(new JSONObject().put("id", i + 1).put("nick_name", "nick" + i).put("userName", "user" + i));
        }
        return new JSONObject().put("result", 1).put("data", new JSONObject().put("code", 1)
                .put("data", new JSONObject().put("money", "12.50").put("count", "3").put("totalmoney", "99").put("list", list))).toString();
    }

    private MineTeamLUI openTeam() {
        // The screen takes its request number from the port extra, so 3067 must match the number
        // each test queues its reply under.
        return open(MineTeamLUI.class, new Intent(app(), MineTeamLUI.class).putExtra("port", 3067));
    }

    @Test
    public void listInjectsUserAndViewsBeforeLoadingAndPagesOn() throws Exception {
        login("{\"id\":\"7\",\"userName\":\"13800000000\"}");
        // The reply has to be queued before open, because open runs the activity's setup and
        // settles, and the first page goes out during that.
        backend.setResponse(3067, teamPage(10));
        MineTeamLUI screen = openTeam();

        // The first request carries the id 7 from the login JSON as user_id, page 1 and a page
        // size of 10.
        JSONObject first = backend.lastBody(3067);
        assertEquals("7", first.getString("user_id"));
        assertEquals(1, first.getInt("page"));
        assertEquals(10, first.getInt("limit"));
        assertTrue(texts(screen).contains("12.50"));
        assertEquals(10, screen.getAdapter().getCount());
        // The 10 rows of the first page are expected in the MineTeam table as well as in the
        // adapter.
        assertEquals(10, new Select().from(MineTeam.class).count());

        // Loading more reuses the same queued reply for page 2. The adapter growing from 10 to 20
        // shows that the new rows are appended rather than replacing the old ones.
        screen.getListView().startLoadMore();
        settle();
        assertEquals(2, backend.lastBody(3067).getInt("page"));
        assertEquals(20, screen.getAdapter().getCount());
    }

    @Test
    public void failedLoadMoreRollsThePageBack() throws Exception {
        login("{\"id\":\"7\"}");
        backend.setResponse(3067, teamPage(10));
        MineTeamLUI screen = openTeam();
        // Stopping the backend after the first page has loaded makes only the page-2 request fail.
        backend.stop();

        screen.getListView().startLoadMore();
        settle();
        // After the failed request the list's page counter is back at 1, so the next load-more
        // asks for page 2 again, and the 10 rows already shown are kept.
        assertEquals(1, screen.getListView().getPage());
        assertEquals(10, screen.getAdapter().getCount());
    }

    @Test
    public void patternZeroShowsLocalRowsWhenTheServerIsDown() throws Exception {
        login("{\"id\":\"7\"}");
        // The row is saved locally and the backend is stopped before the screen opens. The list
        // then shows what the table holds, one row, in place of a server page.
        MineTeam saved = new MineTeam();
        saved.setNc("kept row");
        saved.save();
        backend.stop();

        MineTeamLUI screen = openTeam();
        assertEquals(1, screen.getAdapter().getCount());
        assertTrue(texts(screen).contains("kept row"));
    }

    @Test
    public void httpHandsOnTheWholeReplyOrFails() throws Exception {
        backend.setResponse(1021, "{\"result\":\"1\",\"data\":{\"version\":3}}");
        // Slots 0, 1 and 2 each hold what one of the three callbacks receives, so the asserts can
        // run after settle.
        final Object[] got = new Object[3];
        BaseHttp.getInstance().query(1021, new JSONObject().put("a", 1), new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                got[0] = json;
            }
        });
        // No reply is queued for 1022, and the callback still gets onSuccess, with a result of
        // "0", rather than onFail.
        BaseHttp.getInstance().query(1022, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                got[1] = json;
            }
        });
        settle();
        // onSuccess receives the whole reply and not only its data part, so version is read
        // through data. The request body is sent as given, with a equal to 1.
        assertEquals(3, ((JSONObject) got[0]).getJSONObject("data").getInt("version"));
        assertEquals(1, backend.lastBody(1021).getInt("a"));
        assertEquals("0", ((JSONObject) got[1]).getString("result"));

        backend.stop();
        // With the backend stopped the request ends in onFail. That callback writes a marker
        // string, so the assert can tell it apart from any JSONObject that onSuccess would store.
        BaseHttp.getInstance().query(1021, null, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                got[2] = json;
            }

            @Override
            public void onFail() {
                got[2] = "fail";
            }
        });
        settle();
        assertEquals("fail", got[2]);
    }

    @Test
    public void databaseQueriesOfTheCode() {
        ProductMgr products = new ProductMgr();
        Product a = new Product();
        a.setPid("p1");
        a.setType("1");
        products.save(a);
        Product b = new Product();
        b.setPid("p2");
        b.setType("2");
        products.save(b);
        assertEquals("p2", products.getById("p2").getPid());
        // delAll works by type. Type 1 removes p1 and keeps p2, which is why getAll then holds a
        // single product.
        products.delAll("1");
        assertNull(products.getById("p1"));
        assertEquals(1, products.getAll().size());

        // The ticker marks its next unshown line, lowest num first, as the home feed does.
        new StoreMainBarrage().setNid("b").setNum("2").setIsShow(0).save();
        new StoreMainBarrage().setNid("a").setNum("1").setIsShow(0).save();
        // The subquery picks the nid of the unshown row with the lowest num. Here the nums are 1
        // and 2, so it picks a even though b was saved first, and only that one row is set to
        // isShow 1.
        new Update(StoreMainBarrage.class).set("isShow = 1").where("nid = (SELECT nid FROM StoreMainBarrage WHERE isShow=0 ORDER BY num ASC LIMIT 0,1)").execute();
        List<StoreMainBarrage> shown = new Select().from(StoreMainBarrage.class).where("isShow=1").execute();
        assertEquals(1, shown.size());
        assertEquals("a", shown.get(0).getNid());
        // Row b is still unshown, so a row with isShow 0 is still found after a single update.
        assertNotNull(new Select().from(StoreMainBarrage.class).where("isShow=?", 0).executeSingle());
        assertFalse(products.getByType("2").isEmpty());
    }
}

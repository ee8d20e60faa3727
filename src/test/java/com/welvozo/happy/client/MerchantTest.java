/*
 * Tests the merchant's code-verification and monthly-bill screens against canned backend replies,
 * each keyed by a number and set up before the screen that sends the request opens. Each test logs
 * in as merchant m1, drives the UI by clicking labelled text, then checks both the JSON body sent
 * under each key and the text or chart that appears. Scanning works through CameraManager's static
 * next-scanned text: the scanner reads it on a clock advance and returns its result to the floor,
 * which starts a result screen. `openFrom` and `back` pair up to open a child activity and hand
 * its result back to its host.
 */
package com.welvozo.happy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.zxing.client.android.camera.CameraManager;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import lecho.lib.hellocharts.view.PieChartView;

/** The merchant's jobs J81-J82 and the rules they rest on. */
public class MerchantTest extends AppTestBase {

    /**
     * The scanned text is static in CameraManager, so it is cleared after each test to keep one
     * test's scan from reaching the next scanner.
     */
    @After
    public void nothingBeforeTheLens() {
        CameraManager.setNextScannedText(null);
    }

    @Test
    public void j81_verifyARedemptionCode() throws Exception {
        login("{\"id\":\"m1\"}");
        backend.setResponse(2052, "{\"result\":\"1\",\"data\":{\"code\":1,\"goods\":{\"PROD_NAME\":\"可乐\",\"oid\":\"O123\",\"use_state\":\"1\",\"moneys\":\"3.5\"}}}");
        Activity floor = start(navigate("/ad/ClientFloorUI"));
        // Set before the scanner opens; the prefix is stripped and the rest, O123, becomes the oid
        // that is sent.
        CameraManager.setNextScannedText("yiheiO123");
        Activity scanner = openFrom(floor, "扫码验证");
        // The scanner picks up the scanned text on this clock step and finishes, which `back`
        // requires.
        advance(1);
        back(floor, scanner);

        JSONObject sent = backend.lastBody(2052);
        assertEquals("O123", sent.getString("oid"));
        assertEquals("m1", sent.getString("ADVEID"));
        // The verification outcome appears in a further activity that the floor starts once it has
        // the scanner's result.
        Activity done = start(nextStarted());
        String shown = texts(done);
        // Labels and values come out on alternating lines, and the amount 3.5 gets a ¥ prefix,
        // giving ¥3.5.
        assertTrue(shown, shown.contains("商品\n可乐\n订单号\nO123\n金额\n¥3.5"));
    }

    @Test
    public void j82_merchantMonthlyBill() throws Exception {
        login("{\"id\":\"m1\"}");
        backend.setResponse(1056, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"numbers\":\"12\",\"list\":[{\"name\":\"可乐\",\"value\":8},{\"name\":\"薯片\",\"value\":4}]}}");
        backend.setResponse(1060, "{\"result\":\"1\",\"data\":[{\"PRICE\":\"3.5\",\"place_the_order_of_time\":1717200000000,\"IMAGES\":\"\",\"PROD_NAME\":\"可乐\"}]}");
        Activity floor = start(navigate("/ad/ClientFloorUI"));
        click(floor, "账单");
        Activity bills = start(nextStarted());

        // The bill screen opens on the current month, formatted yyyy-MM, and sends it to both
        // requests.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        assertEquals("m1", backend.lastBody(1056).getString("ADVEID"));
        assertEquals(month, backend.lastBody(1056).getString("nowTime"));
        assertEquals(month, backend.lastBody(1060).getString("nowTime"));
        assertEquals("12", ((TextView) bills.findViewById(R.id.sumDayValue)).getText().toString());
        assertTrue(texts(bills).contains("可乐"));
        assertTrue(texts(bills).contains("+3.5"));
        click(bills, "图表");
        PieChartView chart = findChart(bills.getWindow().getDecorView());
        assertTrue(chart.isShown());
        // Each of the two list entries becomes one slice.
        assertEquals(2, chart.getPieChartData().getValues().size());
        // The centre text repeats the month's total, 12.
        assertEquals("12", new String(chart.getPieChartData().getCenterText2()));
        // another month, picked while the chart is showing
        click(bills, "月");
        // DatePicker months are zero-based, so month 2 below is March and the requests must carry
        // 2024-03.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 1);
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2024-03", backend.lastBody(1056).getString("nowTime"));
        assertEquals("2024-03", backend.lastBody(1060).getString("nowTime"));
        // Picking a month reloads the data without switching away from the chart view.
        assertTrue(chart.isShown());
    }


    // ---- rules and errors the jobs rest on ----

    @Test
    public void onlyThisShopsCodesAreVerifiedAndARefusalIsShown() throws Exception {
        login("{\"id\":\"m1\"}");
        backend.setResponse(2052, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"该商品已兑换\"}}");
        Activity floor = start(navigate("/ad/ClientFloorUI"));
        Activity scanner = openFrom(floor, "扫码验证");
        advance(1);
        // With no scanned text, the scanner keeps waiting instead of finishing.
        assertFalse(scanner.isFinishing());
        // Text without the shop's prefix is refused on the device: no verification request goes
        // out, and the result screen says so.
        CameraManager.setNextScannedText("http://other.example/O9");
        advance(1);
        back(floor, scanner);
        assertFalse(backend.received(2052));
        assertTrue(texts(start(nextStarted())).contains("不是本超市商品"));

        CameraManager.setNextScannedText("yiheiO9");
        scanner = openFrom(floor, "扫码验证");
        advance(1);
        back(floor, scanner);
        // A reply with code 0 still reaches the result screen, which shows the reply's msg.
        assertEquals("O9", backend.lastBody(2052).getString("oid"));
        assertTrue(texts(start(nextStarted())).contains("该商品已兑换"));
    }

    @Test
    public void anEmptyMonthShowsNoChartAndARefusedMonthSaysWhy() throws Exception {
        login("{\"id\":\"m1\"}");
        backend.setResponse(1056, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"numbers\":\"0\",\"list\":[]}}");
        backend.setResponse(1060, "{\"result\":\"1\",\"data\":[]}");
        Activity bills = start(navigate("/ad/ClientFloorBillsUI"));
        click(bills, "图表");
        // An empty list hides the chart and shows the bg view in its place.
        assertFalse(findChart(bills.getWindow().getDecorView()).isShown());
        assertTrue(bills.findViewById(R.id.bg).isShown());

        // Replaced before picking the month, so only the reload gets the refusal; its msg is shown
        // as a toast.
        backend.setResponse(1056, "{\"result\":\"1\",\"data\":{\"code\":\"0\",\"msg\":\"账单维护中\"}}");
        click(bills, "月");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 1);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2024-03", backend.lastBody(1056).getString("nowTime"));
        assertEquals("账单维护中", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private static PieChartView findChart(View view) {
        // Depth-first search that returns the first PieChartView in child order, or null when the
        // tree has none.
        if (view instanceof PieChartView) {
            return (PieChartView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PieChartView found = findChart(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails the test if the click starts nothing; otherwise returns the started activity.
     */
    private Activity openFrom(Activity activity, String text) throws Exception {
        click(activity, text);
        Intent request = nextStarted();
        assertNotNull("nothing started", request);
        return start(request);
    }

    private void back(Activity host, Activity child) {
        // The child must already be finishing, as a real return would need.
        assertTrue(child.isFinishing());
        // Hands the child's result code and data to the host as if the child had returned, then
        // settles so the host acts on it.
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }
}

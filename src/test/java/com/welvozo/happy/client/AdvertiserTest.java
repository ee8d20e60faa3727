/*
 * Walks the advertiser's jobs through the real screens. Each test logs a user in and usually seeds
 * a local Ader row with a status code through ader(). It then queues replies by request number,
 * opens the advertiser shell or a single screen, and taps views by their visible text. Finally it
 * checks the request bodies the app sent, the toasts, the started Intents and the text on screen.
 * Started screens are opened by hand from nextStarted(), and a result reaches its host only
 * through back() or receiveResult, so every step of a multi-screen flow is explicit.
 */
package com.welvozo.happy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.AppTestBase;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.client.ClientAdAddDescUI;
import com.welvozo.happy.activity.client.ClientAdAddIfUI;
import com.welvozo.happy.activity.client.ClientAdAddLeftActionUI;
import com.welvozo.happy.activity.client.ClientAdBillInfoLeftActionUI;
import com.welvozo.happy.activity.client.ClientAdBillInfoUI;
import com.welvozo.happy.activity.client.ClientMainUI;
import com.welvozo.happy.activity.client.ClientPaymentUI;
import com.welvozo.happy.activity.client.ClientRechargeUI;
import com.welvozo.happy.widget.ximageupload.XimageUploadActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The advertiser's jobs J70-J80 and the rules they rest on. */
public class AdvertiserTest extends AppTestBase {

    /**
     * The tests read PayTask.lastOrderInfo statically, so the payment answer and the device
     * location are reset after every test rather than carried into the next one.
     */
    @After
    public void unpaidAndUnlocated() {
        PayTask.reset();
        LocationClient.setDeviceLocation((BDLocation) null);
    }

    @Test
    public void j70_applyToBeAnAdvertiser() throws Exception {
        login("{\"id\":\"u1\",\"userName\":\"amy\"}");
        // Queued before the shell opens. The application form started from the shell posts to
        // 2005.
        backend.setResponse(2005, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"申请已提交\"}}");
        Activity index = openAdvertiserPage();
        // Code 2 is queued only after the shell has opened without a local Ader row and is showing
        // the apply button. It is the reply to the fetch the shell makes once the form has
        // succeeded.
        backend.setResponse(1006, "{\"result\":\"1\",\"data\":{\"code\":2,\"aderid\":\"A9\",\"isServiceMoney\":false}}");
        click(index, "申请成为广告商");
        // start opens the Intent fired by the shell's button. If the tap had opened nothing,
        // nextStarted would return null and start would fail on it.
        Activity form = start(nextStarted());
        type(form, R.id.ad_company, "Amy Shop");
        type(form, R.id.ad_status, "11010519491231002X");
        type(form, R.id.ad_name, "Amy");
        click(form, "下一步");

        // The form posts its three fields under upper-case keys, together with the logged-in id
        // u1.
        JSONObject sent = backend.lastBody(2005);
        assertEquals("u1", sent.getString("USERID"));
        assertEquals("Amy Shop", sent.getString("BUSINESSNAME"));
        assertEquals("11010519491231002X", sent.getString("IDCARD"));
        assertEquals("Amy", sent.getString("NAME"));
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
        // After showing the reply's msg, the form moves on to the fee payment screen.
        assertEquals("com.welvozo.happy.activity.client.ClientPaymentUI", nextStarted().getComponent().getClassName());
        // the shell fetches the new advertiser row and moves on to the fee page
        assertEquals("u1", backend.lastBody(1006).getString("USERID"));
        // The shell underneath has swapped its apply button for the fee page.
        assertTrue(texts(index).contains("缴纳服务费"));
        assertFalse(texts(index).contains("申请成为广告商"));
    }


    @Test
    public void j71_payTheAdvertiserFee() throws Exception {
        // Code 2 is the applicant who has not yet paid, so the shell opens on its fee page.
        ader(login("{\"id\":\"u1\"}"), 2);
        // There are two plans, and the test later taps the second one, so P3 and 280 must reach
        // the order and the screen.
        backend.setResponse(1062, "{\"result\":\"1\",\"data\":[{\"months\":\"1个月\",\"prices\":\"100\",\"aid\":\"P1\"},"
                + "{\"months\":\"3个月\",\"prices\":\"280\",\"aid\":\"P3\"}]}");
        backend.setResponse(2053, "{\"result\":\"1\",\"data\":{\"code\":1,\"orderNumber\":\"O77\"}}");
        // The payment call is primed to answer 9000, and with that answer this flow ends on
        // PaymentSuccessUI.
        PayTask.answerWith("9000", "");
        Activity index = openAdvertiserPage();
        // the user had another screen open over the shell and came back
        getInstrumentation().callActivityOnStop(index);
        getInstrumentation().callActivityOnRestart(index);
        getInstrumentation().callActivityOnStart(index);
        backend.setResponse(1006, "{\"result\":\"1\",\"data\":{\"code\":1,\"aderid\":\"A9\",\"isServiceMoney\":true}}");
        click(index, "缴纳服务费");
        Activity pay = start(nextStarted());
        // The shell is stopped again while the pay screen covers it, matching its state in the app
        // when the payment result comes back.
        getInstrumentation().callActivityOnStop(index);
        // Clearing here means the count of 1006 requests at the end holds only the fetches made
        // after the fee screen opened, which must be exactly 2.
        backend.clearRequests();
        click(pay, "3个月");
        // Tapping the 3个月 plan shows its price, 280, with the 元 suffix.
        assertTrue(texts(pay).contains("280元"));
        click(pay, "支付宝支付");
        // The confirm dialog must be accepted before the 2053 order request goes out.
        clickInDialog("确定");

        assertEquals("P3", backend.lastBody(2053).getString("price_id"));
        assertEquals("u1", backend.lastBody(2053).getString("userid"));
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentSuccessUI", nextStarted().getComponent().getClassName());
        // The orderNumber from the 2053 reply is what the payment call receives.
        assertEquals("O77", PayTask.lastOrderInfo);
        // the paid advertiser's shell, covered by the payment screens, hears each of their two
        // broadcasts once and moves on from the fee page to the dashboard
        assertEquals(2, backend.requests(1006).size());
        assertTrue(texts(index).contains("发布广告"));
    }

    @Test
    public void j72_advertiserDashboard() throws Exception {
        login("{\"id\":\"u1\"}");
        // the shell fetches the advertiser at its start
        backend.setResponse(1006, "{\"result\":\"1\",\"data\":{\"code\":1,\"aderid\":\"A9\",\"isServiceMoney\":true}}");
        // MONEY 88.5 is shown as given. The yesterday figures are not shown as numbers: the views
        // for them hold arrows.
        backend.setResponse(1054, "{\"result\":\"1\",\"data\":{\"MONEY\":88.5,\"ADNUM\":3,\"NOWNUM\":40,\"NOWOKNUM\":12,"
                + "\"YESTNUM\":30,\"YESOKNUM\":20,\"MAINADID\":\"AD1\"}}");
        backend.setResponse(1073, "{\"result\":\"1\",\"data\":{\"state\":3}}");
        Activity index = openAdvertiserPage();

        // Both dashboard requests carry the aderid A9 from the 1006 reply, each under its own key
        // spelling.
        assertEquals("A9", backend.lastBody(1054).getString("ADVERTISERS_ID"));
        assertEquals("A9", backend.lastBody(1073).getString("advertisersid"));
        // the hidden user home holds a main_user_money too: read the dashboard's
        View dashboard = ((FragmentActivity) index).getSupportFragmentManager().findFragmentByTag(ClientMainUI.class.getName()).getView();
        assertEquals("88.5", ((TextView) dashboard.findViewById(R.id.main_user_money)).getText().toString());
        assertEquals("40", text(index, R.id.nownum));
        assertEquals("12", text(index, R.id.nowoknum));
        assertEquals("3", text(index, R.id.adnum));
        // With these figures, today's NOWNUM of 40 is above yesterday's 30 and the yestnum view
        // shows ↑. Today's NOWOKNUM of 12 is below yesterday's 20 and the yestoknum view shows ↓.
        assertEquals("↑", text(index, R.id.yestnum));
        assertEquals("↓", text(index, R.id.yestoknum));
        // The help button starts a web screen, and the url it carries is the fixed help address.
        click(index, "帮助");
        assertEquals("http://mallapp.example/help", nextStarted().getStringExtra("url"));
    }

    @Test
    public void j73_realNameRefusedThenRetried() throws Exception {
        // Code 1 opens the shell on the dashboard, where tapping 发布广告 first asks 1073 for the
        // real-name state.
        ader(login("{\"id\":\"u1\"}"), 1);
        backend.setResponse(1054, "{\"result\":\"1\",\"data\":{\"MAINADID\":\"AD1\"}}");
        // State 2 sends the user to a failure page that shows the reply's msg and offers 重新认证.
        backend.setResponse(1073, "{\"result\":\"1\",\"data\":{\"state\":2,\"msg\":\"照片模糊\"}}");
        backend.setResponse(2073, "{\"result\":\"1\",\"data\":{\"code\":1,\"msg\":\"已提交\"}}");
        Activity index = openAdvertiserPage();
        click(index, "发布广告");
        Activity fail = start(nextStarted());
        assertTrue(texts(fail).contains("照片模糊"));
        click(fail, "重新认证");
        Activity form = start(nextStarted());
        type(form, R.id.name, "Amy");
        type(form, R.id.idcard, "11010519491231002X");
        // Each photo goes through the image picker flow in pickImage, and the form then holds both
        // of them.
        pickImage(form, form.findViewById(R.id.idcard_front));
        pickImage(form, form.findViewById(R.id.idcard_back));
        click(form, "提交");

        // The resubmission carries the advertiser id together with the name, the card number and
        // both photos.
        JSONObject sent = backend.lastBody(2073);
        assertEquals("A9", sent.getString("advertisersid"));
        assertEquals("Amy", sent.getString("NAME"));
        assertEquals("11010519491231002X", sent.getString("IDCARD"));
        // Only non-emptiness is checked, because the encoded form of the photos depends on the PNG
        // that png() writes.
        assertFalse(sent.getString("IDCARD_FRONT").isEmpty());
        assertFalse(sent.getString("IDCARD_BACK").isEmpty());
        assertEquals("com.welvozo.happy.activity.client.ClientRealnameSuccessUI", nextStarted().getComponent().getClassName());
    }


    @Test
    public void j74_createAnAd() throws Exception {
        // No 1073 reply is queued here, and 发布广告 still leads straight to the add form.
        ader(login("{\"id\":\"u1\",\"trueName\":true}"), 1);
        backend.setResponse(1008, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"list\":[{\"NAME\":\"打开网页\",\"BIANMA\":\"LT_1\"}]}}");
        backend.setResponse(1051, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"SUMUSER\":1200}}");
        backend.setResponse(2007, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"msg\":\"发布成功\"}}");
        Activity index = openAdvertiserPage();
        // Each child screen is opened from the add form with openFrom, filled in, and finished.
        // Its data reaches the add form only when back() hands the result over.
        Activity add = openFrom(find(index, "发布广告"));
        Activity upload = openFrom(add.findViewById(R.id.ad_image));
        // The album button starts an image request. It is answered with RESULT_OK and the PNG
        // file, and back() then returns the upload screen's result to the add form.
        upload.findViewById(R.id.album).performClick();
        shadowOf(upload).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        back(add, upload);
        Activity desc = openFrom(add.findViewById(R.id.btn1));
        type(desc, R.id.ad_description, "夏日特惠");
        type(desc, R.id.ad_money, "50");
        click(desc, "确定");
        back(add, desc);
        Activity left = openFrom(add.findViewById(R.id.btn2));
        left.findViewById(R.id.leftAction).performClick();
        // The dialog is confirmed without choosing an item, which keeps the first entry. The
        // LEFT_ACTION sent below is LT_1 as a result.
        clickInDialog("确认");
        type(left, R.id.leftValue, "http://shop.example/sale");
        click(left, "确定");
        back(add, left);
        Activity target = openFrom(add.findViewById(R.id.btn3));
        // SUMUSER 1200 is shown with a thousands separator as 1,200.
        assertEquals("1,200", text(target, R.id.ad_user));
        click(target, "确定");
        back(add, target);
        click(add, "提交");

        // One request carries everything the four child screens collected, together with the
        // advertiser id A9.
        JSONObject sent = backend.lastBody(2007);
        assertEquals("A9", sent.getString("ADVERTISERS_ID"));
        assertFalse(sent.getString("ADPICTURE").isEmpty());
        assertEquals("夏日特惠", sent.getString("AD_DESCRITE"));
        assertEquals("50", sent.getString("MONEY"));
        assertEquals("LT_1", sent.getString("LEFT_ACTION"));
        assertEquals("http://shop.example/sale", sent.getString("LEFT_VALUE"));
        // The targeting screen was confirmed without changes, so the ad goes out with CITY -1 and
        // DISTANCE 0.
        assertEquals("-1", sent.getString("CITY"));
        assertEquals("0", sent.getString("DISTANCE"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful publish shows the msg and finishes the add form.
        assertTrue(add.isFinishing());
    }

    @Test
    public void j75_editMyAds() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        // Per-state counts plus a single row in state AD_USE, which the list shows as 投放中.
        backend.setResponse(1007, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"AD_USE\":1,\"AD_INIT\":0,\"AD_STOP\":2,\"AD_NOT\":0,"
                + "\"list\":[{\"AD_ID\":\"AD7\",\"AD_DESCRITE\":\"夏日特惠\",\"LEFT_NAME\":\"打开网页\",\"MONEY\":\"50\",\"STATIC\":\"AD_USE\"}]}}");
        backend.setResponse(1020, AD7_USE);
        backend.setResponse(2019, "{\"result\":\"1\",\"data\":{\"msg\":\"已保存\"}}");
        Activity index = openAdvertiserPage();
        click(index, "我的广告");
        Activity list = start(nextStarted());
        assertEquals("A9", backend.lastBody(1007).getString("ADVERTISERS_ID"));
        // The row's texts appear in this order: slogan, action name, money, state label.
        assertTrue(texts(list).contains("夏日特惠\n打开网页\n50\n投放中"));
        // state3num shows 2, the AD_STOP count, and tapping 已停用 then asks 1007 for AD_STOP.
        assertEquals("2", text(list, R.id.state3num));
        click(list, "已停用");
        assertEquals("AD_STOP", backend.lastBody(1007).getString("STATIC"));
        ListView rows = (ListView) list.findViewById(R.id.xListView);
        // The item listener gets position 2 for the list's only row, AD7. The view argument is
        // null because the position alone picks the row.
        rows.performItemClick(null, 2, 0);
        Activity info = start(nextStarted());
        assertEquals("AD7", backend.lastBody(1020).getString("AD_ID"));
        assertTrue(texts(info).contains("夏日特惠"));
        // The detail screen shows MONEY 50 with a ¥ prefix.
        assertTrue(texts(info).contains("¥50"));
        assertTrue(texts(info).contains("打开网页"));
        // Editing the slogan from the detail screen saves it straight away through 2019 with the
        // ad id, so no back() step is needed.
        Activity desc = openFrom(info.findViewById(R.id.ad_descrite));
        type(desc, R.id.ad_description, "秋季上新");
        click(desc, "确定");

        assertEquals("秋季上新", backend.lastBody(2019).getString("AD_DESCRITE"));
        assertEquals("AD7", backend.lastBody(2019).getString("AD_ID"));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j76_stopAnAd() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        backend.setResponse(1020, AD7_USE);
        backend.setResponse(2023, "{\"result\":\"1\",\"data\":{\"msg\":\"已停用\"}}");
        // The detail screen is opened directly with the adid extra and fetches the ad through
        // 1020.
        Activity info = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD7"));
        click(info, "停用");
        // Stopping asks for confirmation first, and the 2023 request goes out only after 确定.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否停用"));
        clickInDialog("确定");

        assertEquals("AD7", backend.lastBody(2023).getString("AD_ID"));
        assertEquals("已停用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j77_reviewAdTargeting() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        // The stored ad has ISMY no and DISTANCE 0. The count request must leave ISMY out while
        // still sending DISTANCE and the city and sex codes.
        backend.setResponse(1020, "{\"result\":\"1\",\"data\":[{\"AD_DESCRITE\":\"夏日特惠\",\"STATIC\":\"AD_USE\",\"CITY\":\"500100\","
                + "\"CITYNAME\":\"重庆\",\"SEX\":\"S1\",\"SEXNAME\":\"男\",\"ISMY\":\"no\",\"LNG\":\"0\",\"LAT\":\"0\",\"DISTANCE\":\"0\"}]}");
        backend.setResponse(1051, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"SUMUSER\":1234567}}");
        backend.setResponse(1008, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"list\":[{\"NAME\":\"学生\",\"BIANMA\":\"J1\"},{\"NAME\":\"教师\",\"BIANMA\":\"J2\"}]}}");
        Activity info = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD7"));
        Activity target = openFrom(find(info, "精准投放"));

        JSONObject asked = backend.lastBody(1051);
        assertEquals("500100", asked.getString("CITY"));
        assertEquals("S1", asked.getString("SEX"));
        assertFalse(asked.has("ISMY"));
        assertEquals("0", asked.getString("DISTANCE"));
        assertEquals("重庆", text(target, R.id.ad_city));
        assertEquals("男", text(target, R.id.ad_sex));
        assertEquals("否", text(target, R.id.is_my_fans));
        // SUMUSER 1234567 is shown grouped by thousands as 1,234,567.
        assertEquals("1,234,567", text(target, R.id.ad_user));
        target.findViewById(R.id.ad_job).performClick();
        // Item 1 is the second job, 教师, so the next count request sends PROFESSION J2.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        clickInDialog("确认");
        assertEquals("教师", text(target, R.id.ad_job));
        assertEquals("J2", backend.lastBody(1051).getString("PROFESSION"));
        // choosing 否 for fans-only asks for the count again
        backend.setResponse(1051, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"SUMUSER\":5000}}");
        target.findViewById(R.id.is_my_fans).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        clickInDialog("确认");
        assertEquals("5,000", text(target, R.id.ad_user));
    }

    @Test
    public void j78_adAnalytics() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        backend.setResponse(1054, "{\"result\":\"1\",\"data\":{\"MAINADID\":\"AD1\"}}");
        // PREDICTMONEY is the whole number 500 and appears on screen as 500.0, while 120.5 appears
        // unchanged.
        backend.setResponse(1052, "{\"result\":\"1\",\"data\":{\"PREDICTMONEY\":500,\"ALERADYNUMEY\":120.5,\"LEFTNUM\":30,\"RIGHTNUM\":70,"
                + "\"COUNT\":100,\"data\":[{\"CLICK_DAY\":\"06-01\",\"CLICK_NUMBER\":40},{\"CLICK_DAY\":\"06-02\",\"CLICK_NUMBER\":60}]}}");
        backend.setResponse(1053, "{\"result\":\"1\",\"data\":{\"data\":[{\"LABEL\":\"男\",\"NUM\":60},{\"LABEL\":\"女\",\"NUM\":40}]}}");
        Activity index = openAdvertiserPage();
        click(index, "广告分析");
        Activity analysis = start(nextStarted());

        assertEquals("AD1", backend.lastBody(1052).getString("ADID"));
        String shown = texts(analysis);
        assertTrue(shown, shown.contains("预投放金额:500.0\n已投放金额:120.5\n左滑总数:30\n右滑总数:70"));
        // COUNT 100 is shown with the 次 suffix.
        assertTrue(shown, shown.contains("100次"));
        JSONObject pie = backend.lastBody(1053);
        assertEquals("AD1", pie.getString("ADID"));
        assertEquals("SEX", pie.getString("DICTIONARY_TYPE"));
        // The pie chart first asks for SEX in the current month, formatted yyyy-MM.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), pie.getString("MONTH"));
        click(analysis, "性别");
        // Item 1 of the dimension dialog switches the pie chart to NLD and its title to 年龄.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        clickInDialog("确定");
        assertEquals("NLD", backend.lastBody(1053).getString("DICTIONARY_TYPE"));
        assertTrue(texts(analysis).contains("年龄"));
    }

    @Test
    public void j79_rechargeTheAdvertiserBalance() throws Exception {
        User user = login("{\"id\":\"u1\"}");
        // The balance of 500 is saved on the local user, and the recharge screen shows it as 500元.
        user.setBalnace("500");
        user.save();
        ader(user, 1);
        backend.setResponse(2018, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"ordeid\":\"R5\"}}");
        backend.setResponse(2054, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        Activity index = openAdvertiserPage();
        click(index, "广告余额(元)");
        Activity recharge = start(nextStarted());
        assertTrue(texts(recharge).contains("500元"));
        type(recharge, R.id.money, "100");
        click(recharge, "下一步");
        Activity pay = start(nextStarted());
        // The typed 100 is shown as 100.00 on the pay screen and sent as 100.00 in the order.
        assertTrue(texts(pay).contains("100.00元"));
        click(pay, "确认支付");

        // The order is created through 2018 with the advertiser id and PAY_03. Then 2054 pays it
        // using the returned ordeid, R5.
        JSONObject order = backend.lastBody(2018);
        assertEquals("100.00", order.getString("MONEY"));
        assertEquals("A9", order.getString("ADVEID"));
        assertEquals("PAY_03", order.getString("PAY_WAY"));
        assertEquals("R5", backend.lastBody(2054).getString("RECHARGE_ID"));
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentSuccessUI", nextStarted().getComponent().getClassName());
    }

    @Test
    public void j80_renewTheAdvertiser() throws Exception {
        // Code 3 opens the shell on the expiry notice, and 续费 leads to the same fee payment screen
        // a new applicant gets.
        ader(login("{\"id\":\"u1\"}"), 3);
        Activity index = openAdvertiserPage();
        assertTrue(texts(index).contains("广告商服务已到期，续费后可继续投放广告"));
        click(index, "续费");
        assertEquals("com.welvozo.happy.activity.client.ClientPaymentUI", nextStarted().getComponent().getClassName());
    }


    // ---- rules and errors the jobs rest on ----

    @Test
    public void theApplicationFormChecksItsFieldsAndFollowsTheAnswer() throws Exception {
        login("{\"id\":\"u1\"}");
        backend.setResponse(2005, "{\"result\":\"1\",\"data\":{\"code\":2,\"msg\":\"您已是广告商\"}}");
        Activity form = start(navigate("/ad/ClientAdProve2UI"));
        // The empty form is refused locally with a toast.
        click(form, "下一步");
        assertEquals("请填写企业或个人信息", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ad_company, "Amy Shop");
        type(form, R.id.ad_status, "123456");
        type(form, R.id.ad_name, "Amy");
        click(form, "下一步");
        // A 6-digit number fails the length rule of 15 or 18 digits, and neither refusal sends
        // anything to 2005.
        assertEquals("身份证号码长度应该为15位或18位。", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(2005));

        type(form, R.id.ad_status, "11010519491231002X");
        click(form, "下一步");
        // A reply with code 2 shows its msg and returns to MainUI with CLEAR_TOP, which drops the
        // screens above it. Code 1 in j70 led to the fee screen instead.
        assertEquals("您已是广告商", ShadowToast.getTextOfLatestToast());
        Intent home = nextStarted();
        assertEquals("com.welvozo.happy.activity.MainUI", home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aFeeOrderThatIsRefusedOrNotPaidEndsWithoutPayment() throws Exception {
        // Code 2 opens the fee payment screen, which lists the single 100元 plan from 1062.
        ader(login("{\"id\":\"u1\"}"), 2);
        backend.setResponse(1062, "{\"result\":\"1\",\"data\":[{\"months\":\"1个月\",\"prices\":\"100\",\"aid\":\"P1\"}]}");
        // The first order attempt gets code 0. Its msg is shown and the payment call is never
        // made, so lastOrderInfo stays null.
        backend.setResponse(2053, "{\"result\":\"1\",\"data\":{\"code\":0,\"msg\":\"价格已调整\"}}");
        Activity pay = start(new Intent(app(), ClientPaymentUI.class));
        assertTrue(texts(pay).contains("100元"));
        click(pay, "支付宝支付");
        clickInDialog("确定");
        assertEquals("价格已调整", ShadowToast.getTextOfLatestToast());
        assertNull(PayTask.lastOrderInfo);

        // The second attempt gets an order number. No answer was primed on PayTask in this test,
        // and the flow ends on PaymentFaiUI.
        backend.setResponse(2053, "{\"result\":\"1\",\"data\":{\"code\":1,\"orderNumber\":\"O77\"}}");
        click(pay, "支付宝支付");
        clickInDialog("确定");
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentFaiUI", nextStarted().getComponent().getClassName());
    }

    @Test
    public void theFeeIsPaidFromTheBalanceOnlyWhenItCovers() throws Exception {
        User user = login("{\"id\":\"u1\"}");
        user.setBalnace("500");
        user.save();
        ader(user, 2);
        backend.setResponse(1062, "{\"result\":\"1\",\"data\":[{\"months\":\"1个月\",\"prices\":\"100\",\"aid\":\"P1\"},"
                + "{\"months\":\"1年\",\"prices\":\"900\",\"aid\":\"P12\"}]}");
        backend.setResponse(2053, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"orderNumber\":\"O78\"}}");
        backend.setResponse(2055, "{\"result\":\"1\",\"data\":{\"code\":1}}");
        Activity pay = start(new Intent(app(), ClientPaymentUI.class));
        // 余额支付 opens the balance pay screen for the selected plan, which is the first one here, P1
        // at 100.
        click(pay, "余额支付");
        Activity balance = start(nextStarted());
        click(balance, "确认支付");
        assertEquals("P1", backend.lastBody(2053).getString("price_id"));
        assertEquals("100", backend.lastBody(2053).getString("price"));
        // The order number from the 2053 reply is paid through 2055.
        assertEquals("O78", backend.lastBody(2055).getString("orderNo"));
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentSuccessUI", nextStarted().getComponent().getClassName());

        // The 1年 plan costs 900, which is above the balance of 500, so the confirm button on its
        // balance screen cannot be tapped.
        click(pay, "1年");
        click(pay, "余额支付");
        Activity tooDear = start(nextStarted());
        assertFalse(tooDear.findViewById(R.id.button).isClickable());
    }

    @Test
    public void theRealNameStatePicksThePageBeforeANewAd() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        backend.setResponse(1054, "{\"result\":\"1\",\"data\":{\"MAINADID\":\"AD1\"}}");
        // State 0 leads to the real-name form, 1 to its success page and 3 to the ad form. State 2
        // is covered by j73.
        String[][] statesAndPages = {{"0", "ClientRealnameUI"}, {"1", "ClientRealnameSuccessUI"}, {"3", "ClientAdAddUI"}};
        for (String[] stateAndPage : statesAndPages) {
            // Each pass queues a new 1073 reply and opens a fresh shell, so only the state changes
            // between passes.
            backend.setResponse(1073, "{\"result\":\"1\",\"data\":{\"state\":" + stateAndPage[0] + "}}");
            Activity index = openAdvertiserPage();
            click(index, "发布广告");
            assertEquals("state " + stateAndPage[0], "com.welvozo.happy.activity.client." + stateAndPage[1],
                    nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void theRealNameFormWantsBothPhotos() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        Activity form = start(navigate("/ad/ClientRealnameUI"));
        // The name is checked before anything else.
        click(form, "提交");
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.name, "Amy");
        type(form, R.id.idcard, "11010519491231002X");
        pickImage(form, form.findViewById(R.id.idcard_front));
        // With only the front photo picked, the form asks for the back photo and 2073 is never
        // sent.
        click(form, "提交");
        assertEquals("请上传身份证反面照片", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(2073));
    }

    @Test
    public void theSloganAndDatesAreChecked() throws Exception {
        Activity desc = start(new Intent(app(), ClientAdAddDescUI.class));
        // Eleven characters is over the 10-character limit.
        type(desc, R.id.ad_description, "一二三四五六七八九十一");
        click(desc, "确定");
        assertEquals("广告语必须在10字以内", ShadowToast.getTextOfLatestToast());
        type(desc, R.id.ad_description, "夏日特惠");
        // A start date without an end date is refused.
        type(desc, R.id.ad_starttime, "2024-06-10");
        click(desc, "确定");
        assertEquals("请填写结束时间", ShadowToast.getTextOfLatestToast());
        // An end date before the start date is refused, and the screen stays open.
        type(desc, R.id.ad_endtime, "2024-06-01");
        click(desc, "确定");
        assertEquals("开始时间应在结束时间之前", ShadowToast.getTextOfLatestToast());
        assertFalse(desc.isFinishing());

        desc.findViewById(R.id.ad_endtime).performClick();
        // Months count from 0, so 5 is June and the field reads 2024-06-30.
        pickDate(2024, 5, 30);
        assertEquals("2024-06-30", text(desc, R.id.ad_endtime));
        click(desc, "确定");
        // The screen finishes with result code 10 and both dates as extras, which the add form
        // receives through back().
        assertEquals(10, shadowOf(desc).getResultCode());
        assertEquals("2024-06-10", shadowOf(desc).getResultIntent().getStringExtra("starttime"));
        assertEquals("2024-06-30", shadowOf(desc).getResultIntent().getStringExtra("endtime"));
    }

    @Test
    public void aSwipeActionNeedsAValueUnlessItTakesNone() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        // LT_5, 无动作, is the action that takes no value. LT_1 needs one.
        backend.setResponse(1008, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"list\":[{\"NAME\":\"打开网页\",\"BIANMA\":\"LT_1\"},"
                + "{\"NAME\":\"无动作\",\"BIANMA\":\"LT_5\"}]}}");
        Activity left = start(new Intent(app(), ClientAdAddLeftActionUI.class));
        left.findViewById(R.id.leftAction).performClick();
        // Confirming without a choice keeps LT_1, so 确定 with an empty value is refused.
        clickInDialog("确认");
        click(left, "确定");
        assertEquals("请填写左滑内容", ShadowToast.getTextOfLatestToast());
        assertFalse(left.isFinishing());
        left.findViewById(R.id.leftAction).performClick();
        // Item 1 is LT_5. Its value field is hidden, and 确定 returns result code 20 with LT_5.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        clickInDialog("确认");
        assertFalse(left.findViewById(R.id.leftValue).isShown());
        click(left, "确定");
        assertEquals(20, shadowOf(left).getResultCode());
        assertEquals("LT_5", shadowOf(left).getResultIntent().getStringExtra("leftAction"));

        // On the edit screen for an existing ad with an empty leftAction, 确定 is refused and
        // nothing is sent to 2021.
        Activity edit = start(new Intent(app(), ClientAdBillInfoLeftActionUI.class).putExtra("adid", "AD7")
                .putExtra("leftName", "暂无").putExtra("leftAction", "").putExtra("leftValue", ""));
        click(edit, "确定");
        assertEquals("请选择左滑动作", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.received(2021));
    }

    @Test
    public void targetingTakesACityOrAMapAreaNotBoth() throws Exception {
        login("{\"id\":\"u1\",\"PHONE\":\"13800000000\"}");
        // The device location is set before the map opens, and its latitude goes into the 1081
        // request.
        LocationClient.setDeviceLocation(29.56, 106.55, "重庆市", "132", "解放碑");
        app().getDatabasePath("shop7.db").getParentFile().mkdirs();
        backend.setResponse(1051, "{\"result\":\"1\",\"data\":{\"code\":\"1\",\"SUMUSER\":800}}");
        backend.setResponse(1081, "{\"result\":\"1\",\"data\":{\"user\":[{\"lat\":\"29.5\",\"lng\":\"106.5\"}]}}");
        Activity target = start(new Intent(app(), ClientAdAddIfUI.class));
        Activity map = openFrom(find(target, "地图选择范围"));
        assertEquals(29.56, backend.lastBody(1081).getDouble("lat"), 1e-9);
        map.findViewById(R.id.distance).performClick();
        click(map, "5km");
        // Choosing 5km asks 1081 again with distance 5.
        assertEquals(5, backend.lastBody(1081).getInt("distance"));
        click(map, "确定");
        back(target, map);
        // The map area replaces the city. ad_city reads 5公里, and the count request uses DISTANCE 5
        // and the device longitude.
        assertEquals("5公里", text(target, R.id.ad_city));
        assertEquals("5", backend.lastBody(1051).getString("DISTANCE"));
        assertEquals("106.55", backend.lastBody(1051).getString("LNG"));

        Activity cities = openFrom(target.findViewById(R.id.ad_city));
        ListView list = (ListView) cities.findViewById(R.id.list_view);
        // Picking the row at position 2 switches back to a city, 北京 with CITY 131, and resets
        // DISTANCE to 0, so a city and an area are never sent together.
        list.performItemClick(null, 2, 0);
        back(target, cities);
        assertEquals("北京", text(target, R.id.ad_city));
        assertEquals("131", backend.lastBody(1051).getString("CITY"));
        assertEquals("0", backend.lastBody(1051).getString("DISTANCE"));
        click(target, "确定");
        // The returned data matches the last choice: a city with distance 0.
        assertEquals("131", shadowOf(target).getResultIntent().getStringExtra("CITY"));
        assertEquals("0", shadowOf(target).getResultIntent().getStringExtra("DISTANCE"));
    }

    @Test
    public void anAdsDatesAreSavedOnlyInOrder() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        // Both times come as millisecond timestamps and are shown as yyyy-MM-dd dates.
        backend.setResponse(1020, "{\"result\":\"1\",\"data\":[{\"AD_DESCRITE\":\"夏日特惠\",\"STATIC\":\"AD_USE\","
                + "\"STARTTIME\":\"1717243200000\",\"ENDTIME\":\"1735646400000\"}]}");
        backend.setResponse(2020, "{\"result\":\"1\",\"data\":{\"msg\":\"时间已修改\"}}");
        Activity info = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD7"));
        assertEquals("2024-06-01", text(info, R.id.ad_starttime));
        // Opening the screen sends no date change.
        assertFalse(backend.received(2020));
        info.findViewById(R.id.ad_starttime).performClick();
        // Month 6 is July. Picking 2024-07-15 as the start sends both dates together, with the end
        // date unchanged.
        pickDate(2024, 6, 15);
        JSONObject sent = backend.lastBody(2020);
        assertEquals("AD7", sent.getString("AD_ID"));
        assertEquals("2024-07-15", sent.getString("STARTTIME"));
        assertEquals("2024-12-31", sent.getString("ENDTIME"));
        assertEquals("时间已修改", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.ad_endtime).performClick();
        // An end date of 2024-07-01 falls before the new start of 2024-07-15, so it is refused and
        // 2020 still has only the earlier request.
        pickDate(2024, 6, 1);
        assertEquals("开始时间应在结束时间之前", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests(2020).size());
    }

    @Test
    public void aRefusedAdCannotBeEditedAndAStoppedOneIsStarted() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        // AD_NOT shows the audit reason, hides the action button and makes the slogan row start
        // nothing.
        backend.setResponse(1020, "{\"result\":\"1\",\"data\":[{\"AD_DESCRITE\":\"夏日特惠\",\"STATIC\":\"AD_NOT\",\"AUDITDESCRITE\":\"图片违规\"}]}");
        Activity refused = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD7"));
        assertTrue(texts(refused).contains("图片违规"));
        assertFalse(refused.findViewById(R.id.button).isShown());
        refused.findViewById(R.id.ad_descrite).performClick();
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        backend.setResponse(1020, "{\"result\":\"1\",\"data\":[{\"AD_DESCRITE\":\"夏日特惠\",\"STATIC\":\"AD_STOP\"}]}");
        // A result of 0 from 2023 gives the generic 操作失败 toast. The stopped ad offers 启用 in place
        // of 停用.
        backend.setResponse(2023, "{\"result\":\"0\"}");
        Activity stopped = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD8"));
        click(stopped, "启用");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("是否启用"));
        clickInDialog("确定");
        assertEquals("AD8", backend.lastBody(2023).getString("AD_ID"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAnalyticsMonthStepsBackAndForth() throws Exception {
        ader(login("{\"id\":\"u1\"}"), 1);
        backend.setResponse(1020, AD7_USE);
        backend.setResponse(1053, "{\"result\":\"1\",\"data\":{\"data\":[{\"LABEL\":\"男\",\"NUM\":60}]}}");
        Activity info = start(new Intent(app(), ClientAdBillInfoUI.class).putExtra("adid", "AD7"));
        Activity analysis = openFrom(find(info, "投放情况"));
        assertEquals("AD7", backend.lastBody(1053).getString("ADID"));
        // the pie chart is the second page: swiped up to
        ((ViewPager) analysis.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        // The pager's pages are child activities, and the pie chart is registered under the id
        // "1".
        Activity pie = ((ActivityGroup) analysis).getLocalActivityManager().getActivity("1");
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // left steps back one month, which the next 1053 request shows.
        pie.findViewById(R.id.left).performClick();
        settle();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), backend.lastBody(1053).getString("MONTH"));
        // From one month back, two right taps land one month after the current one, so the
        // expected month moves by +2.
        month.add(Calendar.MONTH, 2);
        pie.findViewById(R.id.right).performClick();
        settle();
        pie.findViewById(R.id.right).performClick();
        settle();
        assertEquals(new SimpleDateFormat("yyyy-MM").format(month.getTime()), backend.lastBody(1053).getString("MONTH"));
    }

    @Test
    public void aRechargeNeedsAProperAmountAndAFailedOrderEndsUnpaid() throws Exception {
        User user = login("{\"id\":\"u1\"}");
        user.setBalnace("500");
        user.save();
        ader(user, 1);
        backend.setResponse(2018, "{\"result\":\"1\",\"data\":{\"code\":\"0\"}}");
        Activity recharge = start(new Intent(app(), ClientRechargeUI.class));
        // An empty amount, then 0, then an amount with three decimals are each refused, and no
        // screen is started.
        click(recharge, "下一步");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        for (String wrong : new String[] {"0", "1.234"}) {
            type(recharge, R.id.money, wrong);
            click(recharge, "下一步");
            assertEquals(wrong, "请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());

        // 20.5 is accepted, and the order sends it as 20.50.
        type(recharge, R.id.money, "20.5");
        click(recharge, "下一步");
        Activity pay = start(nextStarted());
        click(pay, "确认支付");
        assertEquals("20.50", backend.lastBody(2018).getString("MONEY"));
        // The order reply has code 0, so 2054 is never called and the flow ends on PaymentFaiUI.
        assertFalse(backend.received(2054));
        assertEquals("com.welvozo.happy.activity.comn.payment.PaymentFaiUI", nextStarted().getComponent().getClassName());
        // the refused order leaves the pay button for a retry
        assertTrue(pay.findViewById(R.id.button).isClickable());
    }

    // ---- helpers ----


    private static final String AD7_USE = "{\"result\":\"1\",\"data\":[{\"AD_DESCRITE\":\"夏日特惠\",\"MONEY\":\"50\",\"LEFT_NAME\":\"打开网页\","
            + "\"LEFT_ACTION\":\"LT_1\",\"LEFT_VALUE\":\"http://shop.example\",\"ADPICTURE\":\"\",\"STATIC\":\"AD_USE\"}]}";

    /** The advertiser shell as its route opens it (on the user home), then its 广告商 button. */
    private Activity openAdvertiserPage() throws Exception {
        // The route is navigated with whoever the test logged in, and the shell is opened from the
        // Intent it started.
        Activity index = start(navigate("/ad/ClientIndexUI"));
        click(index, "广告商");
        return index;
    }

    /** Taps a view that starts a screen and opens that screen. */
    private Activity openFrom(View trigger) throws Exception {
        assertNotNull(trigger);
        // The climb goes up to the nearest ancestor that has a click listener, since the given
        // view may be a label inside the tappable row.
        while (!trigger.hasOnClickListeners() && trigger.getParent() instanceof View) {
            trigger = (View) trigger.getParent();
        }
        trigger.performClick();
        // nextStarted polls for up to about ten seconds and returns null if nothing started, which
        // the message names.
        Intent request = nextStarted();
        assertNotNull("nothing started", request);
        return start(request);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private void back(Activity host, Activity child) {
        // The child must have finished. Its result code and data then go to the host's
        // onActivityResult, matched to the request by the child's own Intent.
        assertTrue(child.isFinishing());
        shadowOf(host).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }


    /** Sets the date picker that is showing and confirms it (month from 0). */
    private void pickDate(int year, int month, int day) {
        // Takes the most recent dialog, which must be the date picker's AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month, day);
        // The positive button applies the date, and settle lets any request it triggers come back.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The local advertiser row the shell reads, as its 1006 fetch leaves it. */
    private static Ader ader(User user, int code) {
        // In these tests code 1 gives the dashboard with 发布广告, 2 the fee page with 缴纳服务费, and 3
        // the expiry notice with 续费. Without a row the shell shows 申请成为广告商, as in j70. The aderid
        // is always A9.
        Ader ader = new Ader();
        ader.setUserid(user.getUserid());
        ader.setAderid("A9");
        ader.setCode(code);
        ader.save();
        return ader;
    }

    /** Picks an image for a screen the way the image picker answers it: result 1 and the file. */
    private void pickImage(Activity host, View trigger) throws Exception {
        trigger.performClick();
        Intent request = nextStarted();
        assertEquals(XimageUploadActivity.class.getName(), request.getComponent().getClassName());
        // These forms take result code 1 from the picker, while j74's album answer uses RESULT_OK.
        shadowOf(host).receiveResult(request, 1, new Intent().setData(Uri.fromFile(png())));
        settle();
    }

    private File png() throws Exception {
        // Writes a real 40 by 60 red PNG into the cache folder so the app has an image file to
        // read. Each call overwrites the same file name.
        File file = new File(app().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView on this screen; any other view fails the cast, and a missing
        // one fails with a NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

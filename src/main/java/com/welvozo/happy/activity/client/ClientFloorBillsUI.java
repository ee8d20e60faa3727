/*
 * The bills screen: it keeps the selected month, shows that month's total from port 1056, and
 * hosts a list fragment and a chart fragment that two tabs switch between. nowTime holds the month
 * as yyyy-MM, starts at the current month and is read by the list fragment through getNowTime.
 * Picking a month in toDate rewrites nowTime and calls loadNetworkData. Every successful response
 * except the first then makes the list refresh and the chart reload. Both fragments are added
 * under their class names as tags, so onCreateBase can find copies the fragment manager restored.
 */
package com.welvozo.happy.activity.client;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdatetime.XDateTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 账单
 */

@Route(path = "/ad/ClientFloorBillsUI")
public class ClientFloorBillsUI extends BaseUI {
    @SelectTable(table = User.class)
    User user;
    /**
     * These default instances are replaced in onCreateBase by any restored fragment found under
     * the same tag.
     */
    private ClientFloorBillsLFM listFM = ClientFloorBillsLFM.newInstance();
    private ClientFloorBillsChartFM chartFM = ClientFloorBillsChartFM.newInstance();
    private TextView year;//年
    private TextView month;//月
    /**
     * Selected month as yyyy-MM; it is sent as nowTime to port 1056 and used by the list fragment
     * as its filter and request field.
     */
    private String nowTime;//当前选择的时间

    private TextView sumDayName;//月/日 总计
    private TextView sumDayValue;//月/日 总值

    /**
     * True until the first successful total response. That response only clears it; later
     * responses also refresh both fragments.
     */
    private boolean flag=true;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor_bills);
        getTitleView().setContent("账单");
        showLoding();
        year = (TextView) findViewById(R.id.year);
        year.setText(Util.getNewTime("yyyy年"));
        month = (TextView) findViewById(R.id.month);
        month.setText(Util.getNewTime("MM"));
        nowTime = Util.getNewTime("yyyy-MM");

        sumDayName = (TextView) findViewById(R.id.sumDayName);
        sumDayValue = (TextView) findViewById(R.id.sumDayValue);
        loadNetworkData();
        // Reuse the fragments the fragment manager restored, so no second copy is added.
        Fragment restoredList = getSupportFragmentManager().findFragmentByTag(ClientFloorBillsLFM.class.getName());
        if (restoredList instanceof ClientFloorBillsLFM) listFM = (ClientFloorBillsLFM) restoredList;
        Fragment restoredChart = getSupportFragmentManager().findFragmentByTag(ClientFloorBillsChartFM.class.getName());
        if (restoredChart instanceof ClientFloorBillsChartFM) chartFM = (ClientFloorBillsChartFM) restoredChart;
        initFM();
    }

    /**
     * The first switch adds and shows the chart; the second adds the list and hides the chart.
     * Both end up added to R.id.content with the list visible.
     */
    public void initFM() {
        if (!isFinishing()) {
            switchFragment(listFM, chartFM);
        }
        if (!isFinishing()) {
            switchFragment(chartFM, listFM);
        }
    }

    /**
     * The picker returns text in the form yyyy年MM月. The year view gets everything up to and
     * including 年, the month view gets the text between 年 and 月, and nowTime joins the two with
     * "-" into yyyy-MM.
     */
    public void toDate(View v) {
        final XDateTime picker = new XDateTime(ClientFloorBillsUI.this, "", "yyyy年MM月", false);
        picker.dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
            @Override
            public void success(String date) {
                year.setText(date.substring(0, date.indexOf("年") + 1));
                month.setText(date.substring(date.indexOf("年") + 1, date.indexOf("月")));
                nowTime = date.substring(0, date.indexOf("年")) + "-" + date.substring(date.indexOf("年") + 1, date.indexOf("月"));
                loadNetworkData();
            }

            @Override
            public void failure(String error) {
            }
        });
    }

    /**
     * Called from the list and chart tabs; v must be a TextView. Both tabs are reset to white text
     * with no background, then the clicked tab is marked with grey text on white.
     */
    public void replace(View v) {
        switch (v.getId()) {
            case R.id.list:
                if (!isFinishing()) {
                    switchFragment(chartFM, listFM);
                }
                break;
            case R.id.chart:
                if (!isFinishing()) {
                    switchFragment(listFM, chartFM);
                }
                break;
        }
        ((TextView) findViewById(R.id.list)).setTextColor(Color.parseColor("#FFFFFF"));
        ((TextView) findViewById(R.id.chart)).setTextColor(Color.parseColor("#FFFFFF"));
        findViewById(R.id.list).setBackgroundResource(0);
        findViewById(R.id.chart).setBackgroundResource(0);
        ((TextView) v).setTextColor(Color.parseColor("#666666"));
        v.setBackgroundResource(R.color.white);
    }

    /**
     * @return 查询条件
     */
    public String getNowTime() {
        return nowTime;
    }

    /**
     * The first time, the target is added with its class name as the tag, which is the tag
     * onCreateBase looks up. commitAllowingStateLoss lets the change commit even after the
     * activity state has been saved.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        if (!toFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fromFragment).add(R.id.content, toFragment, toFragment.getClass().getName()).show(toFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(fromFragment).show(toFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Posts ADVEID and nowTime to port 1056. On result "1" with data.code "1", the total in
     * numbers is shown and the loading state is dismissed.
     */
    public void loadNetworkData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ADVEID", user.getUserid());
            jsonObject.put("nowTime", nowTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1056, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        sumDayValue.setText(data.optString("numbers"));
                        // After a month change, the list refreshes, and it reads the new nowTime
                        // through getNowTime.
                        if(!flag){
                            listFM.getListView().startRefresh();
                            chartFM.loadData();
                        }else{
                            flag=false;
                        }
                        dismissLoding();
                    } else {
                        // A data.code other than "1" shows the failure state and the server's msg.
                        showLodingFail();
                        alert(data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }
}

/*
 * Lets the user pick ad audience filters and shows how many users match them. Each filter EditText
 * shows a display name and keeps its code in its tag. Every filter change calls loadAdUser, which
 * sends all tags plus the map-area values to query 1051 and animates the dashboard needle toward
 * the new count through the hander message loop. Option lists for the four dictionary-backed
 * filters come from query 1008 and are cached as SysZd rows, which showDialog reads back. City and
 * map-area choices come back through onActivityResult and replace each other, and commit packs the
 * final filter into a result intent with code 30 before finishing.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.SysZd;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.util.baidu.BaiduAreaSelectActivity;
import com.welvozo.happy.widget.dashboardview.DashboardView;
import com.welvozo.happy.widget.xdialog.XRadioGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdAddIfUI extends BaseUI{

    /**
     * One dialog instance is shared by every picker, including the my-fans choice.
     */
    private XRadioGroupDialog radioDialog = new XRadioGroupDialog();

    private DashboardView dbView;
    /**
     * Milliseconds between needle steps; onRestartDraw sets it before each animation and hander
     * reads it when it reposts.
     */
    private int dashboarDdelayMillis;
    private TextView adUser;
    private TextView adUserUnit;
    private LinearLayout sumcontainer;
    private EditText city;
    private EditText sex;
    private EditText job;
    private EditText age;
    private EditText like;
    private EditText isMyFans;

    /**
     * Parent keys for the four dictionary groups; each is sent as PARENT_ID to query 1008 and used
     * to filter cached SysZd rows.
     */
    private static final String SEX_ID = "35d9c71426a641eeaf2d0c5dac40e138";
    private static final String JOB_ID = "999921a120194a6cad59c665080acdc9";
    private static final String AGE_ID = "8cef58499c464c35abba6d337a5e65d3";
    private static final String LIKE_ID = "d967dd015ec849359c574f5b77299734";

    @SelectTable(table=User.class)
    User user;

    /**
     * Largest SUMUSER seen so far; the dashboard scale is measured against it, so it never
     * decreases.
     */
    private int dashboarDSumNum = 0 ;

    /**
     * Map-area center and radius as strings; "0" in all three means no map area is chosen, and all
     * three are sent with every count query.
     */
    private String areaMapLng = "0";
    private String areaMapLat = "0";
    private String areaMapDistance = "0";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_if);

        getTitleView().setContent("精准投放");
        getTitleView().setRightContent("说明");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientAdAddIfUI.this, XWebViewActivity.class);
                intent.putExtra("url", "http://shop.example/static/phoneweb/admoney.html");
                startActivity(intent);
            }
        });

        // 仪表盘
        int dbHeight = (AndroidUtil.getWindowHeight() - AndroidUtil.getStatusBarHeight() - Util.dip2px(this,48))/10*4;
        // dbHeight is 40% of the height left under the status bar and a 48dp title bar; dividing
        // by 10 first floors it, e.g. 1704 px left gives 170*4 = 680 px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, dbHeight);
        dbView = (DashboardView) findViewById(R.id.dashboardView);
        dbView.setLayoutParams(params);

        // 总人数
        adUser = (TextView) findViewById(R.id.ad_user);
        sumcontainer = (LinearLayout) findViewById(R.id.sumcontainer);
        adUserUnit = (TextView) findViewById(R.id.ad_user_unit);

        // 筛选条件
        city = (EditText) findViewById(R.id.ad_city);
        sex = (EditText) findViewById(R.id.ad_sex);
        job = (EditText) findViewById(R.id.ad_job);
        age = (EditText) findViewById(R.id.ad_age);
        like = (EditText) findViewById(R.id.ad_like);
        isMyFans = (EditText) findViewById(R.id.is_my_fans);

        // The count loads first with empty filters; the four loadData calls then refresh the
        // cached option lists so the pickers can open without waiting.
        loadAdUser();

        loadData(SEX_ID);
        loadData(AGE_ID);
        loadData(JOB_ID);
        loadData(LIKE_ID);
    }

    public void loadAdUser(){
        JSONObject params = new JSONObject();
        try {
            // Filters whose tag Util.isEmpty rejects are left out of the request, as happens after
            // a picker is cancelled.
            if(!Util.isEmpty(city.getTag())) {
                params.put("CITY", city.getTag().toString());
            }
            if(!Util.isEmpty(sex.getTag())){
                params.put("SEX", sex.getTag().toString());
            }
            if(!Util.isEmpty(job.getTag())){
                params.put("PROFESSION", job.getTag().toString());
            }
            if(!Util.isEmpty(age.getTag())){
                params.put("AGE", age.getTag().toString());
            }
            if(!Util.isEmpty(like.getTag())){
                params.put("CARE_FIELD", like.getTag().toString());
            }
            // The "no" choice is dropped, so only the "yes" value, the user's phone, is sent as
            // ISMY.
            if(!Util.isEmpty(isMyFans.getTag()) && !"no".equals(isMyFans.getTag().toString())) {
                params.put("ISMY", isMyFans.getTag().toString());
            }
            // Coordinates go out even when no map area is chosen, in which case all three are "0".
            params.put("LNG", areaMapLng);
            params.put("LAT", areaMapLat);
            params.put("DISTANCE", areaMapDistance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1051, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if("1".equals(jsonObject.optString("result"))){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if("1".equals(data.optString("code"))){
                        // SUMUSER is shown with thousands separators, e.g. 12345 becomes "12,345".
                        int sumuser = data.optInt("SUMUSER");
                        adUser.setText(formatDashboarDNum(sumuser+""));
                        adUserUnit.setText("人");

                        // Keeps the largest count as full scale. With getItemNum() of 30, a first
                        // count of 10000 sets the scale to 10000 and the target to 30; a later
                        // count of 2500 gives 2500*30/10000 = 7 steps.
                        if(dashboarDSumNum <= sumuser) {
                            dashboarDSumNum = sumuser;
                        }
                        // A zero scale only happens while every count so far was 0; this branch
                        // avoids dividing by it.
                        if(dashboarDSumNum == 0) {
                            onRestartDraw(0);
                        } else {
                            onRestartDraw(sumuser * dbView.getItemNum() / dashboarDSumNum);
                        }
                    }
                }
            }
        });
    }

    public void loadData(final String parentID){

        JSONObject params = new JSONObject();
        try {
            params.put("PARENT_ID", parentID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Query 1008 returns the option list of one dictionary group.
        BaseHttp.getInstance().query(1008, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if("1".equals(jsonObject.optString("result"))){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if("1".equals(data.optString("code"))){
                        JSONArray parentData =  data.optJSONArray("list");
                        // Old rows for this parent are deleted before the new ones are saved, so
                        // repeated loads replace the cache instead of duplicating it.
                        new Delete().from(SysZd.class).where("parentID=?", parentID).execute();
                        for(int i = 0; i < parentData.length(); i++){
                            try {
                                JSONObject jo = (JSONObject) parentData.get(i);
                                // NAME becomes the display text and BIANMA the value that ends up
                                // in the picker's tag; new rows start unselected.
                                SysZd tmp = new SysZd(jo.optString("NAME"), jo.optString("BIANMA"), parentID, false);
                                tmp.save();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        alert(data.optString("msg"));
                    }
                }
            }
        });
    }

    public void areaClick(View view){
        Intent intent = new Intent(this, BaiduAreaSelectActivity.class);
        // Request codes 1 and 2 are not checked on return; onActivityResult tells the two pickers
        // apart by result code only.
        startActivityForResult(intent, 1);
    }

    public void areaMapClick(View view){
        Intent intent = new Intent(this, ClientAdAddIfAreaMapUI.class);
        startActivityForResult(intent, 2);
    }

    public void sexClick(View view){
        showDialog(SEX_ID, "性别", sex);
    }

    public void jobClick(View view){
        showDialog(JOB_ID, "职业", job);
    }

    public void ageClick(View view){
        showDialog(AGE_ID, "年龄", age);
    }

    public void likeClick(View view){
        showDialog(LIKE_ID, "关心领域", like);
    }

    /**
     * Offers yes or no; yes stores the current user's phone as the tag, no stores "no", which
     * loadAdUser leaves out.
     */
    public void isMyFans(View view){
        List<HashMap<String, Object>> pd = new ArrayList<>();
        HashMap<String, Object> hm = new HashMap<>();
        HashMap<String, Object> hm2 = new HashMap<>();
        hm.put("name", "是");
        hm.put("value", user.getPhone());
        hm2.put("name", "否");
        hm2.put("value", "no");
        pd.add(hm);
        pd.add(hm2);
        radioDialog.show(this, pd, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
            @Override
            public void confirm(HashMap<String, Object> value) {
                isMyFans.setText(value.get("name").toString());
                isMyFans.setTag(value.get("value").toString());
                loadAdUser();
            }
            @Override
            public void cancel() {
                isMyFans.setText("");
                isMyFans.setTag("");
                loadAdUser();
            }
        });
    }

    public void showDialog(final String parentID, final String typeName, final EditText editText){
        // Reads options from the SysZd cache filled by loadData. When the cache is empty it only
        // starts a reload and tells the user, so the picker must be tapped again once the data has
        // arrived.
        List<SysZd> dataList = new Select().from(SysZd.class).where("parentID=?", parentID).execute();
        if(dataList.size() <= 0) {
            alert(typeName + "数据初始化中...");
            loadData(parentID);
            return;
        }

        List<HashMap<String, Object>> pd = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i++) {
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("name", dataList.get(i).getName());
            hm.put("value", dataList.get(i).getValue());
            hm.put("isSelected", dataList.get(i).getIsSelected());
            pd.add(hm);
        }
        // Confirm puts the name in the text and the code in the tag; cancel clears both, removing
        // this filter. Either way the count is queried again.
        radioDialog.show(this, pd, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
            @Override
            public void confirm(HashMap<String, Object> value) {
                editText.setText(value.get("name").toString());
                editText.setTag(value.get("value").toString());
                loadAdUser();
            }
            @Override
            public void cancel() {
                editText.setText("");
                editText.setTag("");
                loadAdUser();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK comes from the city picker: a city replaces any map area, so the coordinates
        // go back to "0".
        if (resultCode == RESULT_OK){
            city.setText(data.getStringExtra("selectCityName"));
            city.setTag(data.getStringExtra("selectCityId"));
            areaMapLng = "0";
            areaMapLat = "0";
            areaMapDistance = "0";
            loadAdUser();
        } else if(resultCode == 2) {
            areaMapLng = ""+data.getDoubleExtra("LNG", 0);
            areaMapLat = ""+data.getDoubleExtra("LAT", 0);
            areaMapDistance = ""+data.getIntExtra("DISTANCE", 0);
            city.setText(areaMapDistance+"公里");
            city.setTag(null);
            loadAdUser();
        }
    }

    /**
     * Unset tags become "-1" for CITY and "" for the rest; unlike loadAdUser, an ISMY tag of "no"
     * is passed on unchanged. The intent is not started but handed back to the caller with result
     * code 30.
     */
    public void commit(View view){
        Intent intent = new Intent(this, ClientAdAddUI.class);
        if(city.getTag()!=null) {
            intent.putExtra("CITY", city.getTag().toString().trim());
        } else {
            intent.putExtra("CITY", "-1");
        }
        if(sex.getTag()!=null) {
            intent.putExtra("SEX", sex.getTag().toString().trim());
        } else {
            intent.putExtra("SEX", "");
        }
        if(job.getTag()!=null) {
            intent.putExtra("PROFESSION", job.getTag().toString().trim());
        } else {
            intent.putExtra("PROFESSION", "");
        }
        if(age.getTag()!=null) {
            intent.putExtra("AGE", age.getTag().toString().trim());
        } else {
            intent.putExtra("AGE", "");
        }
        if(like.getTag()!=null) {
            intent.putExtra("CARE_FIELD", like.getTag().toString().trim());
        } else {
            intent.putExtra("CARE_FIELD", "");
        }
        if(isMyFans.getTag()!=null) {
            intent.putExtra("ISMY", isMyFans.getTag().toString().trim());
        } else {
            intent.putExtra("ISMY", "");
        }
        intent.putExtra("LNG", areaMapLng);
        intent.putExtra("LAT", areaMapLat);
        intent.putExtra("DISTANCE", areaMapDistance);
        setResult(30, intent);
        finish();
    }

    /**
     * Each message moves the needle one step from arg1, the current step, toward arg2, the target,
     * redraws, and reposts itself after dashboarDdelayMillis; the chain stops once the two are
     * equal.
     */
    Handler hander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what  == 1){
                if(msg.arg1 > msg.arg2){
                    dbView.setItemNumYes(msg.arg1 - 1);
                    dbView.invalidate();
                    Message message = new Message();
                    message.what = 1 ;
                    message.arg1 = msg.arg1 -1 ;
                    message.arg2 = msg.arg2 ;
                    hander.sendMessageDelayed(message,dashboarDdelayMillis);
                }else if(msg.arg1 < msg.arg2){
                    dbView.setItemNumYes(msg.arg1 + 1);
                    dbView.invalidate();
                    Message message = new Message();
                    message.what = 1 ;
                    message.arg1 = msg.arg1 + 1 ;
                    message.arg2 = msg.arg2 ;
                    hander.sendMessageDelayed(message, dashboarDdelayMillis);
                }
            }
        }
    };


    /**
     * Returning early when the needle is already at the target also keeps the delay division away
     * from zero. Otherwise the per-step delay spreads the move over about 500 ms: going from 0 to
     * 7 steps waits 500/7 = 71 ms per step, and a move of more than 500 steps gets a delay of 0.
     */
    public void onRestartDraw(int sum){
        if(dbView.getItemNumYes() == sum){
            return;
        }else {
            Message msg = new Message();
            msg.what = 1 ;
            msg.arg1 = dbView.getItemNumYes();
            msg.arg2 = sum ;
            dashboarDdelayMillis = 500/ Math.abs(dbView.getItemNumYes() - sum);
            hander.sendMessage(msg);
        }
    }

    /**
     * Inserts commas into a digit string by counting from the right. With "123456", len is 2 and
     * mod is 0, so len drops to 1 and one comma goes after index 3, giving "123,456".
     */
    public  String formatDashboarDNum(String num) {
        num = num.trim();
        int len = num.length() / 3;
        int mod = num.length()%3;
        if (len > 0 && mod == 0) {
            len = len - 1;
        }
        // The i-th comma sits 3*i digits from the end, shifted by the i-1 commas already inserted
        // after it. For "1234567", len is 2: cutting at 7-3 gives "1234,567", then cutting at
        // 8-6-1 gives "1,234,567".
        for (int i = 1; i <= len; i++) {
            num = num.substring(0, num.length() - (3 * i) - (i - 1)) + "," + num.substring(num.length() - (3 * i) - (i - 1));
        }
        return num;
    }
}

/*
 * Lets the user pick targeting filters for an ad (city or map area, sex, age, profession, interest
 * field, own fans) and shows how many users they reach. Each filter field keeps its display name
 * as text and its code as the view tag. init seeds both from Intent extras, and the dialogs and
 * picker results change them. Every change calls loadAdUser, which sends the tags plus the map
 * coordinates to the server and animates the DashboardView through the Handler. The dialog choices
 * come from a local SysZd table that loadData refills from the server, one dictionary parent id at
 * a time.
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

public class ClientAdBillInfoIfUI extends BaseUI{
    /**
     * Filled through the SelectTable annotation; isMyFans uses its phone as the value of the "yes"
     * choice.
     */
    @SelectTable(table = User.class)
    User user;
    private LinearLayout sumcontainer;
    private EditText city;
    private EditText sex;
    private EditText job;
    private EditText age;
    private EditText like;
    private EditText isMyFans;
    private TextView adUser;
    private TextView adUserUnit;
    /**
     * Its fill level (getItemNumYes) shows the current reach as a share of the largest reach seen,
     * in whole items.
     */
    private DashboardView dbView;
    private XRadioGroupDialog radioDialog=new XRadioGroupDialog();
    // Steps the dashboard one item at a time towards arg2
    Handler hander=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message moves the fill one item towards arg2 and posts the next step, so the
            // animation stops when arg1 equals arg2. For example, going from 2 to 7 with a 100 ms
            // delay takes five steps.
            if(msg.what==1){
                if(msg.arg1>msg.arg2){
                    dbView.setItemNumYes(msg.arg1-1);
                    dbView.invalidate();
                    Message msg2=new Message();
                    msg2.what=1;
                    msg2.arg1=msg.arg1-1;
                    msg2.arg2=msg.arg2;
                    hander.sendMessageDelayed(msg2,dashboarDdelayMillis);
                }else if(msg.arg1<msg.arg2){
                    dbView.setItemNumYes(msg.arg1+1);
                    dbView.invalidate();
                    Message msg2=new Message();
                    msg2.what=1;
                    msg2.arg1=msg.arg1+1;
                    msg2.arg2=msg.arg2;
                    hander.sendMessageDelayed(msg2,dashboarDdelayMillis);
                }
            }
        }
    };
    /**
     * The largest SUMUSER received so far, starting at 0; it never shrinks, so the dashboard scale
     * only grows during the screen's life.
     */
    private int dashboarDSumNum=0;
    /**
     * Set by onRestartDraw before each animation starts, and read by the Handler for every step.
     */
    private int dashboarDdelayMillis;
    /**
     * Map-area filter values are kept as strings because they go straight into the request JSON;
     * "0" means no area.
     */
    private String areaMapLng="0";
    private String areaMapLat="0";
    private String areaMapDistance="0";
    private static final String SEX_ID="35d9c71426a641eeaf2d0c5dac40e138";//dictionary parent id: sex
    private static final String AGE_ID="8cef58499c464c35abba6d337a5e65d3";//dictionary parent id: age
    private static final String JOB_ID="999921a120194a6cad59c665080acdc9";//dictionary parent id: profession
    private static final String LIKE_ID="d967dd015ec849359c574f5b77299734";//dictionary parent id: fields of interest

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adbill_info_if);
        getTitleView().setContent("\u7cbe\u51c6\u6295\u653e");
        getTitleView().setRightContent("\u8bf4\u660e");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ad revenue explanation page
                Intent intent=new Intent(ClientAdBillInfoIfUI.this,XWebViewActivity.class);
                intent.putExtra("url","http://shop.example/static/phoneweb/admoney.html");
                startActivity(intent);
            }
        });

        // Gives the dashboard 4/10 of the height left after the status bar and 48dip, in integer
        // steps. For example, 1920-72-144=1704, /10 gives 170, *4 gives 680 px.
        int h=(AndroidUtil.getWindowHeight()-AndroidUtil.getStatusBarHeight()-Util.dip2px(this,48))/10*4;
        FrameLayout.LayoutParams dashboardParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,h);

        dbView = (DashboardView) findViewById(R.id.dashboardView);
        dbView.setLayoutParams(dashboardParams);

        adUser= (TextView) findViewById(R.id.ad_user);
        sumcontainer=(LinearLayout) findViewById(R.id.sumcontainer);
        adUserUnit=(TextView) findViewById(R.id.ad_user_unit);
        city=(EditText) findViewById(R.id.ad_city);
        sex=(EditText) findViewById(R.id.ad_sex);
        job=(EditText) findViewById(R.id.ad_job);
        age=(EditText) findViewById(R.id.ad_age);
        like=(EditText) findViewById(R.id.ad_like);
        isMyFans=(EditText) findViewById(R.id.is_my_fans);

        // init must run before loadAdUser so the first query already carries the filters passed
        // in; the four loadData calls fill the dictionary table the dialogs read.
        init();
        loadAdUser();
        loadData(SEX_ID);
        loadData(AGE_ID);
        loadData(JOB_ID);
        loadData(LIKE_ID);
    }

    public void init(){
        // Each filter follows the same pattern: an empty code extra clears both tag and text,
        // otherwise the code becomes the tag and the matching NAME extra becomes the text.
        if(Util.isEmpty(this.getIntent().getStringExtra("CITY"))){
            city.setTag(null);
            city.setText("");
        }else{
            city.setTag(this.getIntent().getStringExtra("CITY"));
            city.setText(this.getIntent().getStringExtra("CITYNAME"));
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("SEX"))){
            sex.setTag(null);
            sex.setText("");
        }else{
            sex.setTag(this.getIntent().getStringExtra("SEX"));
            sex.setText(this.getIntent().getStringExtra("SEXNAME"));
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("PROFESSION"))){
            job.setTag(null);
            job.setText("");
        }else{
            job.setTag(this.getIntent().getStringExtra("PROFESSION"));
            job.setText(this.getIntent().getStringExtra("PROFESSIONNAME"));
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("AGE"))){
            age.setTag(null);
            age.setText("");
        }else{
            age.setTag(this.getIntent().getStringExtra("AGE"));
            age.setText(this.getIntent().getStringExtra("AGENAME"));
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("CARE_FIELD"))){
            like.setTag(null);
            like.setText("");
        }else{
            like.setTag(this.getIntent().getStringExtra("CARE_FIELD"));
            like.setText(this.getIntent().getStringExtra("CAREFIELDNAME"));
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("ISMY"))){
            isMyFans.setTag(null);
            isMyFans.setText("");
        }else{
            // "no" is the fixed value for the negative choice; any other value, such as the user's
            // phone set by isMyFans, shows the positive label.
            if("no".equals(this.getIntent().getStringExtra("ISMY"))){
                isMyFans.setTag(this.getIntent().getStringExtra("ISMY"));
                isMyFans.setText("\u5426");
            }else{
                isMyFans.setTag(this.getIntent().getStringExtra("ISMY"));
                isMyFans.setText("\u662f");
            }
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("LNG"))){
            areaMapLng="0";
        }else{
            areaMapLng=this.getIntent().getStringExtra("LNG");
        }

        if(Util.isEmpty(this.getIntent().getStringExtra("LAT"))){
            areaMapLat="0";
        }else{
            areaMapLat=this.getIntent().getStringExtra("LAT");
        }

        // A distance other than "0" (what a city choice stores) means a map area was chosen, so the
        // city field shows the distance text even if a city name was set above.
        if(Util.isEmpty(this.getIntent().getStringExtra("DISTANCE"))||"0".equals(this.getIntent().getStringExtra("DISTANCE"))){
            areaMapDistance="0";
        }else{
            areaMapDistance=this.getIntent().getStringExtra("DISTANCE");
            city.setText(areaMapDistance+"\u516c\u91cc");
        }
    }

    /* Query the number of users reached by the ad */
    public void loadAdUser(){
        JSONObject params=new JSONObject();
        try {
            // Only filters with a non-empty tag are sent, so an empty string tag left by a
            // cancelled dialog counts as no filter.
            if(!Util.isEmpty(city.getTag())){params.put("CITY",city.getTag().toString());}
            if(!Util.isEmpty(sex.getTag())){params.put("SEX",sex.getTag().toString());}
            if(!Util.isEmpty(job.getTag())){params.put("PROFESSION",job.getTag().toString());}
            if(!Util.isEmpty(age.getTag())){params.put("AGE",age.getTag().toString());}
            if(!Util.isEmpty(like.getTag())){params.put("CARE_FIELD",like.getTag().toString());}
            // A "no" choice is left out entirely, so choosing "no" queries the same as not
            // filtering by fans.
            if(!Util.isEmpty(isMyFans.getTag())&&!"no".equals(isMyFans.getTag().toString())){params.put("ISMY",isMyFans.getTag().toString());}
            // Coordinates and distance are always sent; "0" values mean no map area.
            params.put("LNG",areaMapLng);
            params.put("LAT",areaMapLat);
            params.put("DISTANCE",areaMapDistance);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp. getInstance().query(1051,params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject body) {
                if("1".equals(body.optString("result"))){
                    JSONObject data=body.optJSONObject("data");
                    if("1".equals(data.optString("code"))){
                        int sum=data.optInt("SUMUSER");

                        adUser.setText(formatDashboarDNum(""+sum));
                        adUserUnit.setText("\u4eba");

                        // Raises the scale before computing the fill, so the current reach never
                        // maps above the full item count.
                        if(dashboarDSumNum<=sum){
                            dashboarDSumNum=sum;
                        }
                        if(dashboarDSumNum==0){
                            onRestartDraw(0);
                        }else{
                            // Multiplies before dividing so the integer result is not truncated to
                            // 0 early. For example, if getItemNum() is 10, with a largest sum of
                            // 400 and sum 100, this gives 1000/400 = 2 items.
                            onRestartDraw(sum * dbView.getItemNum() / dashboarDSumNum);
                        }
                    }
                }
            }
        });
    }

    /* Query dictionary data and initialize the local table */
    public void loadData(final String parentID){
        // Fetches the dictionary entries for one parent id and mirrors them into the local SysZd
        // table.
        JSONObject params =new JSONObject();
        try {
            params.put("PARENT_ID",parentID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(1008,params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject body) {
                if("1".equals(body.optString("result"))){
                    JSONObject data=body.optJSONObject("data");
                    if("1".equals(data.optString("code"))){
                        JSONArray arr=data.optJSONArray("list");
                        JSONObject obj;

                        /* Initialize: delete first, then recreate */
                        new Delete().from(SysZd.class).where("parentID=?",parentID).execute();

                        for(int i=0;i<arr.length();i++){
                            try {
                                obj=(JSONObject)arr.get(i);
                                // Stores NAME as the label and BIANMA as the value, with
                                // isSelected always false.
                                SysZd sysZd=new SysZd(
                                        obj.optString("NAME"),
                                        obj.optString("BIANMA"),
                                        parentID,
                                        false);
                                sysZd.save();   /* create record */
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        alert(data.optString("msg"));
                    }
                }
            }
        });
    }

    public void areaClick(View view){
        // Request code 1; onActivityResult tells the pickers apart by result code only.
        startActivityForResult(new Intent(ClientAdBillInfoIfUI.this,BaiduAreaSelectActivity.class),1);
    }

    public void areaMapClick(View view){
        // The map picker is expected to return result code 2 with LNG, LAT and DISTANCE extras.
        startActivityForResult(new Intent(ClientAdBillInfoIfUI.this,ClientAdAddIfAreaMapUI.class),2);
    }

    public void sexClick(View view){
        showDialog(SEX_ID,"\u6027\u522b",sex);
    }

    public void jobClick(View view){
        showDialog(JOB_ID,"\u804c\u4e1a",job);
    }

    public void ageClick(View view){
        showDialog(AGE_ID,"\u5e74\u9f84",age);
    }

    public void likeClick(View view){
        showDialog(LIKE_ID,"\u5173\u5fc3\u9886\u57df",like);

    }

    /**
     * Builds a two-item radio list: the positive label with the user's phone as value, and the
     * negative label with "no".
     */
    public void isMyFans(View view){
        List<HashMap<String,Object>> listData=new ArrayList<HashMap<String,Object>>();
        HashMap<String,Object> item1=new HashMap<String,Object>();
        HashMap<String,Object> item2=new HashMap<String,Object>();
        item1.put("name","\u662f");
        item1.put("value",user.getPhone());
        item2.put("name","\u5426");
        item2.put("value","no");
        listData.add(item1);
        listData.add(item2);
        radioDialog.show(this, listData, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
            @Override
            public void confirm(HashMap<String, Object> result) {
                isMyFans.setText(result.get("name").toString());
                isMyFans.setTag(result.get("value").toString());
                loadAdUser();
            }
            @Override
            public void cancel() {
                // Cancelling clears the filter and still requeries, so the reach reflects the
                // cleared choice.
                isMyFans.setText("");
                isMyFans.setTag("");
                loadAdUser();
            }
        });
    }

    /**
     * Shows a selection dialog filled from the local Sqlite dictionary table
     * @param parentID
     * @param title shown in the loading hint
     * @param editText
     */
    public void showDialog(String parentID,String title,EditText editText){
        // The dialog lists only what is in the local table, so it depends on an earlier loadData
        // for this parent id.
        List<SysZd> arr=new Select().from(SysZd.class).where("parentID=?",parentID).execute();
        HashMap<String,Object> obj;

        // With no local rows the dialog is not shown. A reload starts instead, and the user has to
        // tap again once it finishes.
        if(arr.size()<=0){
            alert(title+"\u6570\u636e\u521d\u59cb\u5316\u4e2d...");
            loadData(parentID);
        }else{
            List<HashMap<String,Object>> listData=new ArrayList<HashMap<String,Object>>();
            for(int i=0;i<arr.size();i++){
                obj=new HashMap<String,Object>();
                obj.put("name",arr.get(i).getName());
                obj.put("value",arr.get(i).getValue());
                obj.put("isSelected",arr.get(i).getIsSelected());
                listData.add(obj);
            }

            radioDialog.show(this, listData, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
                @Override
                public void confirm(HashMap<String, Object> result) {
                    // editText is captured by the anonymous callback, which Java allows because it
                    // is effectively final.
                    editText.setText(result.get("name").toString());
                    editText.setTag(result.get("value").toString());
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city choice clears the map area back to "0", so city and map area are never sent
        // together from here.
        if(resultCode==RESULT_OK){
            city.setText(data.getStringExtra("selectCityName"));
            city.setTag(data.getStringExtra("selectCityId"));
            areaMapLng="0";
            areaMapLat="0";
            areaMapDistance="0";
            loadAdUser();
        }else if(resultCode==2){
            // A map choice clears the city tag and shows the distance as the field text, so the
            // area replaces the city filter.
            areaMapLng=data.getDoubleExtra("LNG",0)+"";
            areaMapLat=data.getDoubleExtra("LAT",0)+"";
            areaMapDistance=data.getIntExtra("DISTANCE",0)+"";
            city.setText(areaMapDistance+"\u516c\u91cc");
            city.setTag(null);
            loadAdUser();
        }
    }

    public void onRestartDraw(int dashboarDAimNum){
        // Returning early when the fill is already at the target also keeps the delay below from
        // dividing by zero.
        if(dbView.getItemNumYes()!=dashboarDAimNum){//redraw only when the target differs from the current value
            Message msg=new Message();
            msg.what=1;
            msg.arg1=dbView.getItemNumYes();
            msg.arg2=dashboarDAimNum;
            // Spreads the whole animation over about 500 ms, in integer milliseconds. For example,
            // a gap of 5 items gives 100 ms per step, and a gap above 500 gives 0.
            dashboarDdelayMillis=500/Math.abs(dbView.getItemNumYes()-dashboarDAimNum);
            hander.sendMessage(msg);
        }
    }

    /**
     * Inserts thousands separators, e.g. 111,111,111
     * @param dashboarDNum
     * @return
     */
    public String formatDashboarDNum(String dashboarDNum){
        // Works on the digit string only, with no sign handling.
        String result=dashboarDNum.trim();
        // lengthNew is the number of commas to insert.
        int lengthNew=result.length()/3;
        int lengthY=result.length()%3;
        if(lengthNew>0&&lengthY==0){
            lengthNew--;//no leading separator when the length is a multiple of 3
        }
        int startIndex;
        for(int i=1;i<=lengthNew;i++){
            // Counts back from the end: the (i-1) commas already inserted lengthened the string,
            // so this lands at original length minus 3i. For example, "1234567" becomes "1234,567"
            // at index 4, then "1,234,567" at index 1.
            startIndex=result.length()-(i*3)-(i-1);
            result=result.substring(0,startIndex)+","+result.substring(startIndex);
        }
        return result;
    }
}

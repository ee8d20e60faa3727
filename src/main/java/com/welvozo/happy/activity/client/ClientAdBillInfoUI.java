/*
 * Shows the details of one ad, identified by the "adid" intent extra, and lets its owner change
 * the run dates, open editors for the image, description, left-swipe action and targeting, and
 * stop or start the ad through a confirm dialog. loadNetworkData fills the views from query 1020
 * and keeps the record in model. The image, description, left-action, targeting and date handlers
 * all check model first, so none of them acts before the first successful response or when STATIC
 * is "AD_NOT". Opening a date picker sets timeFlag, and the shared TextWatcher then validates the
 * two dates and writes them with request 2020. onRestart re-runs the whole setup, so returning
 * from an editor reloads the data.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xdialog.XDialog2Button;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdatetime.XDateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoUI extends BaseUI implements View.OnClickListener {
    @ViewInject(R.id.ad_image)
    SimpleDraweeView image;

    @ViewInject(R.id.ad_descrite)
    TextView descrite;

    @ViewInject(R.id.ad_starttime)
    TextView startTime;

    @ViewInject(R.id.ad_endtime)
    TextView endTime;

    @ViewInject(R.id.ad_money)
    TextView money;

    @ViewInject(R.id.ad_leftname)
    TextView leftName;

    @ViewInject(R.id.button)
    Button button;

    @ViewInject(R.id.content)
    TextView content;

    @SelectTable(table = User.class)
    User user;

    /**
     * The ad record from the latest successful response; null until then, which is what the
     * handlers test before acting.
     */
    JSONObject model;

    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    /**
     * Replaced by the ADPICTURE value on each successful response and passed to the image editor.
     */
    private String imageUrl = "http://www.baidu.com";
    /**
     * Starts false, so the text loadNetworkData puts into the date views does not trigger a write.
     * It becomes true when a date picker is opened and nothing in this class sets it back to
     * false.
     */
    private boolean timeFlag = false;
    /**
     * LEFT_VALUE from the response, passed to the left-action editor. It is only assigned when
     * LEFT_NAME is present; otherwise it keeps its earlier value.
     */
    private String leftValue = "";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adbill_info);
        getTitleView().setContent("广告详情");
        getTitleView().setRightContent("投放情况");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before opening the analysis screen, the current user's Ader record is updated so
                // that its main ad is this one, then saved.
                AderMgr aderMgr = new AderMgr();
                Ader ader = aderMgr.get(user.getUserid());
                ader.setMainad(getIntent().getExtras().getString("adid"));
                aderMgr.save(ader);

                Intent intent = new Intent(ClientAdBillInfoUI.this, ClientAdAnalysisGUI.class);
                intent.putExtra("adid", getIntent().getExtras().getString("adid"));
                startActivity(intent);
            }
        });
        // The loading state started here is ended in the loadNetworkData callback, either
        // dismissed or switched to the failure state.
        showLoding();
        loadSelectItems();
        loadNetworkData();
        // Both date views share this activity's onClick and one watcher, so each handler must tell
        // the two views apart or read both.
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        startTime.addTextChangedListener(textWatcher);
        endTime.addTextChangedListener(textWatcher);
    }

    public void adImage(View view) {
        // model is assigned only in the callback of loadNetworkData(). These handlers do nothing
        // if they are tapped before the first successful response.
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoImageUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("imageUrl", imageUrl);
            startActivity(intent);
        }
    }

    public void adDescrite(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoDescUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("description", descrite.getText().toString());
            startActivity(intent);
        }
    }

    public void adLeft(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            Intent intent = new Intent(this, ClientAdBillInfoLeftActionUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("leftName", leftName.getText().toString());
            // The tag is always set to a String ("" when there is no left action) once data has
            // loaded. Before the first response it is null, but model is null too and this line is
            // not reached.
            intent.putExtra("leftAction", leftName.getTag().toString());
            intent.putExtra("leftValue", leftValue);
            startActivity(intent);
        }
    }

    public void adToufang(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            // Each targeting field is passed as the raw string from model; optString yields "" for
            // a key the response lacks.
            Intent intent = new Intent(this, ClientAdBillInfoIfUI.class);
            intent.putExtra("adid", getIntent().getExtras().getString("adid"));
            intent.putExtra("CITY", model.optString("CITY"));
            intent.putExtra("CITYNAME", model.optString("CITYNAME"));
            intent.putExtra("SEX", model.optString("SEX"));
            intent.putExtra("SEXNAME", model.optString("SEXNAME"));
            intent.putExtra("PROFESSION", model.optString("PROFESSION"));
            intent.putExtra("PROFESSIONNAME", model.optString("PROFESSIONNAME"));
            intent.putExtra("AGE", model.optString("AGE"));
            intent.putExtra("AGENAME", model.optString("AGENAME"));
            intent.putExtra("CARE_FIELD", model.optString("CARE_FIELD"));
            intent.putExtra("CAREFIELDNAME", model.optString("CAREFIELDNAME"));
            intent.putExtra("ISMY", model.optString("ISMY"));
            intent.putExtra("LNG", model.optString("LNG"));
            intent.putExtra("LAT", model.optString("LAT"));
            intent.putExtra("DISTANCE", model.optString("DISTANCE"));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        if (model != null && !"AD_NOT".equals(model.optString("STATIC"))) {
            switch (view.getId()) {
                case R.id.ad_starttime:
                    // Set before the picker opens so that the watcher treats the text the picker
                    // writes as a user edit rather than loaded data.
                    timeFlag = true;
                    new XDateTime(this, "", "yyyy-MM-dd", true).dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                        @Override
                        public void success(String s) {
                            startTime.setText(s);
                        }

                        @Override
                        public void failure(String s) {

                        }
                    });
                    break;
                case R.id.ad_endtime:
                    timeFlag = true;
                    new XDateTime(this, "", "yyyy-MM-dd", true).dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                        @Override
                        public void success(String s) {
                            endTime.setText(s);
                        }

                        @Override
                        public void failure(String s) {

                        }
                    });
                    break;
            }
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs for a change in either date view. A write goes out only when timeFlag is set and
        // both fields hold a date, that is, neither is empty nor the "暂无" text loadNetworkData
        // shows for a missing date.
        @Override
        public void afterTextChanged(Editable editable) {
            //更改了开始结束时间
            if (timeFlag
                    && !"".equals(startTime.getText().toString().trim())
                    && !"暂无".equals(startTime.getText().toString().trim())
                    && !"暂无".equals(endTime.getText().toString().trim())
                    && !"".equals(endTime.getText().toString().trim())) {
                if ("".equals(startTime.getText().toString().trim())) {
                    alert("请填写开始时间");
                    return;
                }
                if ("".equals(endTime.getText().toString().trim())) {
                    alert("请填写结束时间");
                    return;
                }
                // Dates are compared as yyyy-MM-dd strings through Util.dateCompare; a false
                // result blocks the write and only shows the alert, leaving the picked text in
                // place.
                if (!Util.dateCompare(startTime.getText().toString().trim(), endTime.getText().toString().trim(), "yyyy-MM-dd")) {
                    alert("开始时间应在结束时间之前");
                    return;
                }
                JSONObject reqJson = new JSONObject();
                try {
                    reqJson.put("AD_ID", getIntent().getExtras().getString("adid"));
                    reqJson.put("STARTTIME", startTime.getText().toString().trim());
                    reqJson.put("ENDTIME", endTime.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sends the ad id with both trimmed dates. The reply's message is shown only when
                // result is "1".
                BaseHttp.getInstance().write(ClientAdBillInfoUI.this, 2020, reqJson, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if ("1".equals(jsonObj.optString("result"))) {
                            JSONObject json = jsonObj.optJSONObject("data");
                            alert(json.optString("msg"));
                        }
                    }
                });
            }
        }
    };

    /**
     * Appends three name/value entries to list on each call.
     */
    public void loadSelectItems() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", "分析");
        map.put("value", "1");
        list.add(map);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("name", "暂停");
        map1.put("value", "2");
        list.add(map1);
        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("name", "修改");
        map2.put("value", "3");
        list.add(map2);
    }

    public void loadNetworkData() {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("AD_ID", getIntent().getExtras().getString("adid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1020, reqJson, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                if ("1".equals(jsonObj.optString("result"))) {
                    // Every element is applied in turn, overwriting model and all views, so the
                    // last element decides what is shown. Example: with two elements, the second
                    // one's dates, price and status remain.
                    JSONArray array = jsonObj.optJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        model = array.optJSONObject(i);
                        if (!Util.isEmpty(model.optString("AD_DESCRITE"))) {
                            descrite.setText(model.optString("AD_DESCRITE"));
                        } else {
                            descrite.setText("暂无");
                        }
                        if (!Util.isEmpty(model.optString("STARTTIME"))) {
                            // STARTTIME and ENDTIME are turned into yyyy-MM-dd text by
                            // Util.long2DateString before display, matching the format the pickers
                            // and the 2020 write use.
                            startTime.setText(Util.long2DateString(model.optString("STARTTIME"), "yyyy-MM-dd"));
                        } else {
                            startTime.setText("暂无");
                        }
                        if (!Util.isEmpty(model.optString("ENDTIME"))) {
                            endTime.setText(Util.long2DateString(model.optString("ENDTIME"), "yyyy-MM-dd"));
                        } else {
                            endTime.setText("暂无");
                        }
                        if (!Util.isEmpty(model.optString("MONEY"))) {
                            // A missing MONEY shows "¥0"; otherwise the value is shown as
                            // received, after the currency sign.
                            money.setText("¥" + model.optString("MONEY"));
                        } else {
                            money.setText("¥0");
                        }
                        // When LEFT_NAME is missing, the tag is still set to "" so that adLeft can
                        // call toString() on it.
                        if (!Util.isEmpty(model.optString("LEFT_NAME"))) {
                            leftName.setText(model.optString("LEFT_NAME"));
                            leftName.setTag(model.optString("LEFT_ACTION"));
                            leftValue = model.optString("LEFT_VALUE");
                        } else {
                            leftName.setText("暂无");
                            leftName.setTag("");
                        }
                        BaseImage.getInstance().load(model.optString("ADPICTURE"), image);
                        imageUrl = model.optString("ADPICTURE");
                        // The STATIC code drives the button. "AD_USE" allows stopping, "AD_INIT"
                        // shows the stop label but disables it, "AD_STOP" allows starting, and
                        // "AD_NOT" hides the button and shows the AUDITDESCRITE text. Any other
                        // code leaves the button as the layout or an earlier response set it.
                        if ("AD_USE".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("停用");
                            button.setClickable(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        } else if ("AD_INIT".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("停用");
                            button.setClickable(false);
                            button.setBackgroundResource(R.drawable.button_disabled);
                        } else if ("AD_STOP".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.VISIBLE);
                            button.setText("启用");
                            button.setClickable(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        } else if ("AD_NOT".equals(model.optString("STATIC"))) {
                            button.setVisibility(View.GONE);
                            button.setText("");
                            button.setClickable(false);
                            button.setBackgroundResource(R.drawable.button_disabled);
                            content.setVisibility(View.VISIBLE);
                            content.setText(model.optString("AUDITDESCRITE"));
                        }
                    }
                    // The loading state is dismissed only for a result of "1"; any other result,
                    // and onFail, switch it to the failure state.
                    dismissLoding();
                } else {
                    showLodingFail();
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

    public void go(View view) {
        // The prompt is built from the button's current label, so the dialog asks about whichever
        // action the last response made available.
        new XDialog2Button(this).setMsg("是否" + button.getText()).setCallback(new XDialog2Button.XDialog2ButtonCallBack() {
            @Override
            public void confirm() {
                JSONObject reqJson = new JSONObject();
                try {
                    reqJson.put("AD_ID", getIntent().getExtras().getString("adid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Request 2023 sends only the ad id for both stop and start. The reply's message
                // is shown, and the screen is not reloaded here.
                BaseHttp.getInstance().write(ClientAdBillInfoUI.this, 2023, reqJson, new HttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObj) {
                        if ("1".equals(jsonObj.optString("result"))) {
                            JSONObject json = jsonObj.optJSONObject("data");
                            alert(json.optString("msg"));
                        } else {
                            alert("操作失败");
                        }
                    }
                });
            }

            @Override
            public void cancel() {

            }
        }).show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs the full setup again when the activity comes back to the foreground, so the data is
        // fetched fresh after returning from any editor it opened.
        onCreateBase();
    }
}

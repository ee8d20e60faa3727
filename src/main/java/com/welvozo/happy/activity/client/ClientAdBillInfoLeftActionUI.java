/*
 * Lets the user pick a left-swipe action for one ad and, for most actions, type a value, then
 * submits both for the ad named by the "adid" extra. The action options are fetched with query
 * 1008 under a fixed parent id and cached in the local SysZd table. When the action field is
 * tapped, the options are read back from that table; if it is still empty, the tap starts another
 * fetch instead of opening the dialog. The chosen option's name is shown in leftAction and its
 * code is kept in that view's tag, which next() checks and sends.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.SysZd;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XRadioGroupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoLeftActionUI extends BaseUI {

    private EditText leftAction;
    private EditText leftValue;

    private XRadioGroupDialog radioDialog = new XRadioGroupDialog();
    /**
     * True when the selected action needs a value. It is false only for "LT_5", and next() demands
     * a value only while this is true.
     */
    private boolean isLeft = true;//判断左滑内容
    /**
     * The parent id used for the request, the delete, the inserts and the select, so all four act
     * on the same set of cached rows.
     */
    private final static String LEFT_VALUE_ID = "fb715d7f855e4547b09b33aa8ca4b7ee";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adbill_info_left);
        getTitleView().setContent("左滑设置");
        getTitleView().setRightContent("说明");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //说明
                Intent intent = new Intent(ClientAdBillInfoLeftActionUI.this, XWebViewActivity.class);
                intent.putExtra("url", "http://mallapp.adshop.example/static/phoneweb/admoney.html");
                startActivity(intent);
            }
        });
        loadData();
        leftAction = (EditText) findViewById(R.id.leftAction);
        leftValue = (EditText) findViewById(R.id.leftValue);
        // These extras come from ClientAdBillInfoUI.adLeft. The text gets the display name and the
        // tag gets the action code; next() reads only the tag, so a screen opened with an empty
        // "leftAction" extra must pick again before saving.
        leftAction.setText(getIntent().getStringExtra("leftName"));
        leftAction.setTag(getIntent().getStringExtra("leftAction"));
        leftValue.setText(getIntent().getStringExtra("leftValue"));
        // Same visibility rule as the dialog's confirm(), applied to the action passed in. Here
        // the existing value is cleared only for "LT_5".
        if ("LT_5".equals(getIntent().getStringExtra("leftAction"))) {
            isLeft = false;
            leftValue.setText("");
            leftValue.setVisibility(View.GONE);
        } else {
            isLeft = true;
            leftValue.setVisibility(View.VISIBLE);
        }
    }

    public void loadData() {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("PARENT_ID", LEFT_VALUE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1008, reqJson, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                if ("1".equals(jsonObj.optString("result"))) {
                    JSONObject json = jsonObj.optJSONObject("data");
                    if ("1".equals(json.optString("code"))) {
                        JSONArray array = json.optJSONArray("list");
                        // The old rows for this parent are removed before the new list is
                        // inserted, so a reload replaces the cache rather than appending duplicate
                        // options.
                        new Delete().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = null;
                            try {
                                obj = (JSONObject) array.get(i);
                                // Every cached option is stored unselected, so the dialog opens
                                // with no option preselected.
                                SysZd item = new SysZd(obj.optString("NAME"), obj.optString("BIANMA"), LEFT_VALUE_ID, false);
                                item.save();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        alert(json.optString("msg"));
                    }
                }
            }
        });
    }

    public void leftActionClick(View view) {
        List<SysZd> tii = new Select().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
        // With an empty cache the user sees a notice and a new fetch starts; the dialog does not
        // open until a later tap finds rows.
        if (tii.size() <= 0) {
            alert("左滑动作数据初始化中...");
            loadData();
        } else {
            List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < tii.size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name", tii.get(i).getName());
                map.put("value", tii.get(i).getValue());
                map.put("isSelected", tii.get(i).getIsSelected());
                list.add(map);
            }
            radioDialog.show(ClientAdBillInfoLeftActionUI.this, list, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
                @Override
                public void confirm(HashMap<String, Object> hashMap) {
                    leftAction.setText(hashMap.get("name").toString());
                    leftAction.setTag(hashMap.get("value").toString());
                    // Unlike onCreateBase, a pick always clears the typed value, even when the new
                    // action also takes a value.
                    if ("LT_5".equals(hashMap.get("value").toString())) {
                        isLeft = false;
                        leftValue.setText("");
                        leftValue.setVisibility(View.GONE);
                    } else {
                        isLeft = true;
                        leftValue.setText("");
                        leftValue.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void cancel() {
                    // Cancelling clears both the text and the tag, so next() refuses to submit
                    // until an action is picked again.
                    leftAction.setText("");
                    leftAction.setTag("");
                }
            });
        }
    }

    public void next(View view) {
        if (Util.isEmpty(leftAction.getTag())) {
            alert("请选择左滑动作");
            return;
        }
        // Example: with action "LT_5" isLeft is false, so an empty value passes and LEFT_VALUE is
        // sent as "".
        if (Util.isEmpty(leftValue.getText().toString()) && isLeft) {
            alert("请填写左滑内容");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("LEFT_ACTION", leftAction.getTag().toString());
            json.put("LEFT_VALUE", leftValue.getText().toString());
            json.put("AD_ID", getIntent().getExtras().getString("adid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2021, json, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                // Only a result of "1" shows the server's message; any other result shows nothing.
                if ("1".equals(data.optString("result"))) {
                    JSONObject json = data.optJSONObject("data");
                    alert(json.optString("msg"));
                }
            }
        });
    }
}

/*
 * Lets the user pick the ad's left-swipe action and enter a value for it, then hands both back to
 * the calling screen. The action choices come from service 1008, keyed by the fixed parent id, and
 * are cached as SysZd rows under that parent id. leftActionClick reads the choices from that cache
 * and not from the network, so the list only appears once loadData has stored them. The chosen
 * action code is kept in the leftAction field's tag, and its visible text is only the label.
 * next() returns the tag and the typed value under result code 20.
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

public class ClientAdAddLeftActionUI extends BaseUI {

    private EditText leftAction;
    private EditText leftValue;
    private XRadioGroupDialog radioDialog = new XRadioGroupDialog();
    /**
     * False only when the chosen action is "LT_5". In that case the value field is hidden and
     * next() does not require it.
     */
    private boolean isLeft = true;
    /**
     * Parent key sent as PARENT_ID and stored as parentID on every cached choice, so delete and
     * select touch only this group of rows.
     */
    private static final String LEFT_VALUE_ID = "fb715d7f855e4547b09b33aa8ca4b7ee";

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_left);
        this.getTitleView().setContent("左滑设置");
        this.getTitleView().setRightContent("说明");
        this.getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent  i = new Intent(ClientAdAddLeftActionUI.this, XWebViewActivity.class);
				i.putExtra("url", "http://mallapp.example/static/phoneweb/admoney.html");
				startActivity(i);
            }
        });
        // The response handler uses only the database and alert(), not the two EditText fields
        // assigned below, so starting the load before they are looked up is harmless.
        loadData();
        leftValue = (EditText) findViewById(R.id.leftValue);
        leftAction = (EditText) findViewById(R.id.leftAction);
    }

    /**
     * The handler acts only when both result and data.code are "1". It then deletes this group's
     * cached rows before saving the new list, so a repeated load replaces the rows instead of
     * adding duplicates. Every saved row starts with isSelected false.
     */
    public void loadData() {
        JSONObject jdata = new JSONObject();
        try {
            jdata.put("PARENT_ID", LEFT_VALUE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(1008, jdata, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject root) {
                if ("1".equals(root.optString("result"))) {
                    JSONObject data = root.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        JSONArray datas = data.optJSONArray("list");
                        // Runs before the loop, so an empty list leaves the cache empty, and the
                        // next tap on the action field reloads again.
                        new Delete().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
                        for (int i = 0; i < datas.length(); i++) {
                            try {
                                JSONObject jdata = (JSONObject) datas.get(i);
                                // NAME becomes the label shown in the dialog and BIANMA becomes
                                // the value stored in the tag and sent back.
                                SysZd sysZd = new SysZd(jdata.optString("NAME"), jdata.optString("BIANMA"), LEFT_VALUE_ID, false);
                                sysZd.save();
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

    public void leftActionClick(View v) {
        List<SysZd> datas = new Select().from(SysZd.class).where("parentID=?", LEFT_VALUE_ID).execute();
        // Nothing is cached yet, so the user is told the data is loading and must tap again after
        // the reload finishes.
        if (datas.size() <= 0) {
            alert("左滑动作数据初始化中...");
            loadData();
        } else {
            // The dialog takes plain maps whose keys are "name", "value" and "isSelected", one map
            // per cached row.
            List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> item = null;
            for (int i = 0; i < datas.size(); i++) {
                item = new HashMap<String, Object>();
                item.put("name", datas.get(i).getName());
                item.put("value", datas.get(i).getValue());
                item.put("isSelected", datas.get(i).getIsSelected());
                items.add(item);
            }
            radioDialog.show(this, items, new XRadioGroupDialog.IRadioGroupDialogCallBack() {
                @Override
                public void confirm(HashMap<String, Object> item) {
                    leftAction.setText(item.get("name").toString());
                    leftAction.setTag(item.get("value").toString());
                    if ("LT_5".equals(item.get("value").toString())) {
                        isLeft = false;
                        // The value is cleared on either branch, so text typed for an earlier
                        // action never travels with a newly chosen one.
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
                    // Cancelling clears the tag too, and next() then sends an empty action with no
                    // value check.
                    leftAction.setText("");
                    leftAction.setTag("");
                }
            });
        }
    }

    public void next(View v) {
        // A value is required only when an action is set and needs one. For example, tag "LT_5"
        // with an empty value passes because isLeft is false, while any other tag with an empty
        // value is stopped here.
        if (!Util.isEmpty(leftAction.getTag()) && Util.isEmpty(leftValue.getText().toString()) && isLeft) {
            alert("请填写左滑内容");
            return;
        }
        Intent i = new Intent(this, ClientAdAddUI.class);
        if (Util.isEmpty(leftAction.getTag())) {
            i.putExtra("leftAction", "");
        } else {
            i.putExtra("leftAction", leftAction.getTag().toString());
        }
        i.putExtra("leftValue", leftValue.getText().toString());
        // Code 20 is the case ClientAdAddUI matches to store these extras as "bundle20".
        setResult(20, i);
        finish();
    }
}

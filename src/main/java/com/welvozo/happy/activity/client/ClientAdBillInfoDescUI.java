/*
 * Edits an ad's slogan and sends it to the server. The text arrives in the "description" extra.
 * The click handler next rejects trimmed text longer than 10 characters. Otherwise it writes the
 * text together with the "adid" extra under write code 2019, and shows the server's message when
 * the result is "1". The title's right button opens a help page in XWebViewActivity.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientAdBillInfoDescUI extends BaseUI {
    private EditText description;
    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adbill_info_desc);
        getTitleView().setContent("基本资料");
        getTitleView().setRightContent("说明");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent ointen = new Intent(ClientAdBillInfoDescUI.this,XWebViewActivity.class);
                ointen.putExtra("url", "http://mallapp.shop.example/static/phoneweb/admoney.html");
                startActivity(ointen);
            }
        });
        description  = (EditText) findViewById(R.id.ad_description);
        description.setText(getIntent().getStringExtra("description"));
    }

    public void next(View v){
        // Empty text passes, and only trimmed text longer than 10 is refused: 11 characters raise
        // the alert, while 10 go on to the request.
        if(!"".equals(description.getText().toString().trim())&&description.getText().toString().trim().length()>10) {
            alert("广告语必须在10字以内");
        }else {
            Intent intent = new Intent(this,ClientAdAddUI.class);
            intent.putExtra("description",description.getText().toString().trim());

            JSONObject json = new JSONObject();
            try {
                // The untrimmed text is what is sent, while the length check used the trimmed
                // form.
                json.put("AD_DESCRITE", description.getText().toString());
                json.put("AD_ID", getIntent().getExtras().getString("adid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().write(this, 2019, json, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject json) {
                    // Other results show nothing; on success the message comes from the "msg"
                    // field inside "data".
                    if("1".equals(json.optString("result"))){
                        JSONObject jObj = json.optJSONObject("data");
                        alert(jObj.optString("msg"));
                    }
                }
            });
        }
    }
}

/*
 * Collects an ad's slogan, optional start and end dates and money, checks them, and returns them
 * to the caller with result code 10. Both date fields open a date picker in yyyy-MM-dd format and
 * take the chosen date. The title bar's right button opens a web page with further explanation.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdatetime.XDateTime;

public class ClientAdAddDescUI extends BaseUI {
    private EditText description;
    private EditText starttime;
    private EditText endtime;
    private EditText money;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_adadd_desc);
        getTitleView().setContent("基本资料");
        getTitleView().setRightContent("说明");

        /**
         * 业务
         */
        description = (EditText) findViewById(R.id.ad_description);
        starttime = (EditText) findViewById(R.id.ad_starttime);
        endtime = (EditText) findViewById(R.id.ad_endtime);
        money = (EditText) findViewById(R.id.ad_money);

        /**
         * 设置右边按钮
         */
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClientAdAddDescUI.this, XWebViewActivity.class);
                intent.putExtra("url", "http://app.example/static/phoneweb/admoney.html");
                startActivity(intent);
            }
        });

        starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker fails or is dismissed, the failure callback does nothing, so the
                // field keeps its previous value.
                new XDateTime(ClientAdAddDescUI.this, "", "yyyy-MM-dd", true).dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                    @Override
                    public void success(String date) {
                        starttime.setText(date);
                    }

                    @Override
                    public void failure(String date) {

                    }
                });
            }
        });

        endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XDateTime(ClientAdAddDescUI.this, "", "yyyy-MM-dd", true).dateTimePicKDialog(new XDateTime.XDateTimeCallBack() {
                    @Override
                    public void success(String date) {
                        endtime.setText(date);
                    }

                    @Override
                    public void failure(String date) {

                    }
                });
            }
        });

    }

    /**
     * 下一步
     *
     * @param view
     */
    public void next(View view) {

        /**
         * 广告语限制
         */
        if (!"".equals(description.getText().toString().trim()) && description.getText().toString().trim().length() > 10) {
            alert("广告语必须在10字以内");
            return;
        }

        /**
         * 时间比较
         */
        if (!"".equals(starttime.getText().toString().trim()) || !"".equals(endtime.getText().toString().trim())) {
            if ("".equals(starttime.getText().toString().trim())) {
                alert("请填写开始时间");
                return;
            }
            if ("".equals(endtime.getText().toString().trim())) {
                alert("请填写结束时间");
                return;
            }
            // Util.dateCompare receives both trimmed strings and the same pattern the pickers use,
            // and any false result blocks submission, for example a start of 2020-05-10 with an
            // end of 2020-05-01.
            if (!Util.dateCompare(starttime.getText().toString().trim(), endtime.getText().toString().trim(), "yyyy-MM-dd")) {
                alert("开始时间应在结束时间之前");
                return;
            }
        }

        /**
         * 返回结果
         */
        Intent intent = new Intent(this, ClientAdAddUI.class);
        intent.putExtra("description", description.getText().toString().trim());
        intent.putExtra("starttime", starttime.getText().toString().trim());
        intent.putExtra("endtime", endtime.getText().toString().trim());
        intent.putExtra("money", money.getText().toString().trim());
        // Result code 10 is what the caller has to check for; all four values are sent as trimmed
        // strings, even when empty.
        setResult(10, intent);
        finish();
    }

}

/*
 * The merchant platform home, with buttons that open the code scanner or the bills screen. The
 * scanner's result returns through onActivityResult under request code 1. A code that starts with
 * "yihei" has that prefix removed, and the rest is sent with the user id to port 2052. The
 * response then opens either the success or the failure detail screen. Any other code goes
 * straight to the failure screen with a fixed message.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.widget.x2code.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 商家平台
 */

@Route(path = "/ad/ClientFloorUI")
public class ClientFloorUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_client_floor);
        getTitleView().setContent("商家平台");
    }

    public void sacn(View view) {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, CaptureActivity.class),1);
    }

    public void bills(View view) {
        // Opens the screen registered under this path, ClientFloorBillsUI.
        ARouter.getInstance().build("/ad/ClientFloorBillsUI").navigation();
    }

    //按扫到的订单号查询商品
    public void loadNetworkData(String oidString) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("oid", oidString);
            jsonObject.put("ADVEID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On result "1", data.code 1 opens the success screen filled from data.goods, and any
        // other code opens the failure screen with data.msg. A result other than "1" opens
        // nothing.
        BaseHttp.getInstance().write(this, 2052, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if ("1".equals(jsonObject.optString("result"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    //扫码成功
                    if (1 == data.optInt("code")) {
                        JSONObject jsd=data.optJSONObject("goods");
                        Intent intent = new Intent(ClientFloorUI.this, ClientFloorScanInfoTrueUI.class);
                        // Keys name, oid and money are the ones ClientFloorScanInfoTrueUI reads.
                        intent.putExtra("name",jsd.optString("PROD_NAME"));
                        intent.putExtra("oid",jsd.optString("oid"));
                        intent.putExtra("state",jsd.optString("use_state"));
                        intent.putExtra("money",jsd.optString("moneys"));
                        startActivity(intent);
                    } else {
                        //扫码失败
                        Intent intent = new Intent(ClientFloorUI.this, ClientFloorScanInfoFalseUI.class);
                        intent.putExtra("msg",data.optString("msg"));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //扫描
        if (requestCode == 1) {
            // When the scanner returns no intent, nothing is opened.
            if (data != null) {
                String result = data.getStringExtra("result");
                //本店商品码以"yihei"开头
                if (result != null && result.startsWith("yihei")) {
                    // substring(5) drops the five characters of "yihei", so a scanned "yiheiABC"
                    // is sent as oid "ABC". A null result takes the failure branch.
                    loadNetworkData(result.substring(5));
                }else{
                    Intent intent = new Intent(this, ClientFloorScanInfoFalseUI.class);
                    intent.putExtra("msg","不是本超市商品");
                    startActivity(intent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

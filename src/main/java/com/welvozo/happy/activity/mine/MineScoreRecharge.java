/*
 * Redeems a recharge card password for points. The trimmed password and the injected user's id go
 * into a JSON body that BaseHttp sends with request code 4102. The reply is checked at two levels:
 * the outer result and the inner data code must both be "1" for success. On success the screen
 * closes; otherwise the message from the level that failed is shown.
 */
package com.welvozo.happy.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：积分充值
 * 描述：使用充值卡密码充值
 */
@ContentView(R.layout.ui_mine_score_recharge)
@Route(path = "/mine/MineScoreRecharge")
public class MineScoreRecharge extends BaseUI {
    /**
     * Filled from the stored User table and read at submit time to supply user_id.
     */
    @SelectTable(table = User.class)
    User user;

    @Override
    protected void onCreateBase() {
        getTitleView().setContent("积分充值");
    }

    @ViewInject(R.id.id_cart)
    EditText idCart;

    @OnClick(R.id.button)
    public void go(View view){
        // Whitespace-only input trims to empty, so it is rejected here and no request is sent.
        if(Util.isEmpty(idCart.getText().toString().trim())){
            alert("请填写充值卡密码");
            return;
        }
        JSONObject object=new JSONObject();
        try {
            object.put("cardpwd",idCart.getText().toString().trim());
            object.put("user_id",user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(MineScoreRecharge.this, 4102, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // For example, result "1" with data.code "0" shows data.msg and keeps the screen
                // open, while result "0" shows the top-level msg.
                if("1".equals(jsonObject.optString("result"))){
                    JSONObject dataObject=jsonObject.optJSONObject("data");
                    if("1".equals(dataObject.optString("code"))){
                        alert("充值成功");
                        finish();
                    }else{
                        alert(dataObject.optString("msg"));
                    }
                }else{
                    alert(jsonObject.optString("msg"));
                }
            }
        });
    }

}

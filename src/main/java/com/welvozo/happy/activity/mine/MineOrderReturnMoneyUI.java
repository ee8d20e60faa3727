/*
 * Submits an after-sale request. The typed description, the order_id and type passed by the
 * launching Intent, and the stored user's id are posted with BaseHttp.write. On an accepted
 * response the app navigates to the main screen through ARouter. The layout is attached by
 * ContentView and the button wired by OnClick, so onCreateBase only sets the title.
 */
package com.welvozo.happy.activity.mine;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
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

@ContentView(R.layout.ui_mine_order_return_money)
public class MineOrderReturnMoneyUI extends BaseUI implements View.OnClickListener{

    @ViewInject(R.id.content)
    EditText content;

    @SelectTable(table = User.class)
    User user;


    @Override
    protected void onCreateBase() {
        getTitleView().setContent("退货退款");


    }

    @Override
    @OnClick({R.id.button})
    public void onClick(View view) {
        // Trimmed before the check, so whitespace-only text is rejected the same as empty text.
        if(Util.isEmpty(content.getText().toString().trim())){
            alert("请填写内容");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user.getUserid());
            jsonObject.put("order_id",getIntent().getStringExtra("order_id"));
            // "notover" or "over", as set by the selection screen, sent unchanged.
            jsonObject.put("type",getIntent().getStringExtra("type"));
            jsonObject.put("msg",content.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(MineOrderReturnMoneyUI.this, 4027, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if("1".equals(jsonObject.optString("result"))){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if(1==data.optInt("code")){
                        // Navigates to /main/MainUI with first=false instead of only finishing
                        // this screen; the message alert is raised after navigation is requested.
                        ARouter.getInstance()
                                .build("/main/MainUI")
                                .withBoolean("first",false)
                                .navigation();
                        alert(data.optString("msg"));
                    }
                }else{
                    alert(jsonObject.optString("msg"));
                }
            }
        });

    }


}

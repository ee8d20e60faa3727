/*
 * Lets the user edit their nickname. The text field is prefilled from the locally stored User.
 * Tapping the title bar's right action validates the trimmed text and sends it with the user id
 * through BaseHttp.write. On an accepted response it updates and saves that same User and
 * broadcasts a change notice, so the stored record, the field and any listeners agree.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class MineNickUI extends BaseUI {

    /**
     * Fetched when the activity object is built, before onCreateBase runs; this one instance
     * supplies the prefill and the user id, and is changed and saved after a successful update.
     */
    private User user = new UserMgr().get();

    private EditText userName;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_core_nick);
        getTitleView().setContent("昵称");
        getTitleView().setRightContent("保存");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked after trimming, so text of only spaces counts as empty; e.g. "
                // abc " is sent as "abc" (3 chars, accepted), while an 11-character name gets the
                // length alert and no request is made.
                final String nc = userName.getText().toString().trim();
                if(nc.length() > 0 && nc.length() <= 10){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userid",user.getUserid());
                        jsonObject.put("nickname",nc);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BaseHttp.getInstance().write(MineNickUI.this, 2068, jsonObject, new HttpCallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            // Two levels of status: result "1" means the call went through, then
                            // data.code "1" means the change was accepted; only in that case is
                            // local state touched, otherwise the server msg or a generic failure
                            // text is shown.
                            if("1".equals(jsonObject.optString("result"))){
                                JSONObject data = jsonObject.optJSONObject("data");
                                if("1".equals(data.optString("code"))) {
                                    user.setUsername(nc);
                                    user.save();
                                    userName.setText(nc);
                                    alert(data.optString("msg"));
                                    // Broadcasts to receivers of this action, naming the "user"
                                    // page with flag 1, so other screens learn the nickname
                                    // changed.
                                    Intent m_intent = new Intent("com.gangs.adbao.activity.CLIENTMAINCHANGEBR");
                                    m_intent.putExtra("pageName", "user");
                                    m_intent.putExtra("flag", 1);
                                    sendBroadcast(m_intent);
                                }else {
                                    alert(data.optString("msg"));
                                }
                            }else {
                                alert("修改失败");
                            }
                        }
                        @Override
                        public void onFail() {
                            alert("修改失败");
                        }
                    });
                }else {
                    alert("昵称长度在1-10个字符之内");
                }
            }
        });
        // Bound after the listener is registered; that is fine because the listener reads userName
        // only when tapped, by which time this assignment has run.
        userName = (EditText) findViewById(R.id.userName);
        userName.setText(user.getUsername());
        // Places the cursor after the existing nickname.
        userName.setSelection(user.getUsername().length());
    }
}

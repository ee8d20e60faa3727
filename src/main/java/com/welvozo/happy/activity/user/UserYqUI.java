/*
 * Shows the current user's invite statistics and links to related screens. onCreateBase shows the
 * loading state, sets up the title bar and the two summary panels, then calls updData to fetch the
 * figures. updData fills the figures and ends the loading state. Whether user.getSvip() is
 * positive decides the summary label, which request the figure comes from, and where each panel
 * leads. share and code are separate (View) handlers: code fetches an invite code and shows it in
 * a dialog.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.share.ShareContentUI;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.xdialog.XUserYqCodeDialog;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserYqUI")
public class UserYqUI extends BaseUI {
    @SelectTable(table=User.class)
    User user;
    @ViewInject(R.id.sucsum)
    TextView sucsum;
    @ViewInject(R.id.sucsumName)
    TextView sucsumName;
    @ViewInject(R.id.suc)
    TextView suc;
    @ViewInject(R.id.today)
    TextView today;
    @ViewInject(R.id.teamSum)
    LinearLayout teamSum;
    @ViewInject(R.id.invitationSum)
    LinearLayout invitationSum;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_yq);
        // The loading state opened here is closed only inside updData's callback: dismissLoding on
        // success, showLodingFail on a non-"1" result, a JSONException or onFail.
        showLoding();
        getTitleView().setContent("邀请");
        getTitleView().setRightContent("收益说明", 9);
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserYqUI.this, XWebViewActivity.class);
                intent.putExtra("url", "http://shop.example/static/phoneweb/ader.html");
                startActivity(intent);

            }
        });
        // The label is set now so it is correct before the query returns; updData sets the same
        // label again when the data arrives.
        if(user.getSvip() > 0){
            sucsumName.setText("团队绩效");
        }else{
            sucsumName.setText("累计邀请收益");
        }
        teamSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When getSvip() is not positive, a tap on this panel does nothing.
                if(user.getSvip() > 0){
                    Intent intent = new Intent(UserYqUI.this, UserTeamLUI.class);
                    intent.putExtra("title", "团队绩效");
                    // UserTeamLUI is reused for both panels; only the title and httpPort extras
                    // differ, 3030 here and 3029 for the invitation panel.
                    intent.putExtra("httpPort", 3030);
                    startActivity(intent);
                }
            }
        });
        invitationSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(user.getSvip() > 0){
                    Intent intent = new Intent(UserYqUI.this, UserTeamLUI.class);
                    intent.putExtra("title", "总邀请数");
                    intent.putExtra("httpPort", 3029);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(UserYqUI.this, UserYqLUI.class);
                    startActivity(intent);
                }
            }
        });
        // Called last so every view it writes to is already bound and labelled.
        updData();
    }

    public void share(View view){
        Intent intent = new Intent(this, ShareContentUI.class);
        intent.putExtra("imageName", "Share2DImage");
        startActivity(intent);
    }

    public void code(View view) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only onSuccess is overridden here, so a failed request gets no message from this method.
        BaseHttp.getInstance().write(null, 2971, jsObj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // result is read as an int here but as a string in updData. optInt turns "1" into
                // 1, and optString turns 1 into "1", so both checks accept either form.
                if (1 == object.optInt("result")) {
                    JSONObject data = object.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        XUserYqCodeDialog xDialog = new XUserYqCodeDialog();
                        xDialog.show(UserYqUI.this, data.optString("inviteCode"), new XUserYqCodeDialog.XUserYqCodeDialogCallBack() {
                            @Override
                            public void confirm() {
                                Intent intent = new Intent(UserYqUI.this, UserYqCodeUI.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("获取失败");
                }
            }
        });
    }

    public void updData() {
        JSONObject jsObj = new JSONObject();
        try {
            // This request uses the upper-case key USERID, while code() sends userid.
            jsObj.put("USERID", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1012, jsObj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if ("1".equals(object.optString("result"))) {
                        // getJSONObject throws if data is missing. The catch below then shows the
                        // failed loading state instead of leaving the spinner up.
                        JSONObject data = object.getJSONObject("data");
                        // optDouble gives text such as "3.0" for 3, and "NaN" when TODAY is
                        // absent. optInt gives 0 when SUC is absent.
                        today.setText(data.optDouble("TODAY") + "");
                        suc.setText(data.optInt("SUC") + "");
                        if(user.getSvip() > 0){
                            // Positive svip shows the servicers figure, otherwise SUCSUM. Both
                            // pass through Util.toK, and the label is reset to match.
                            sucsum.setText(Util.toK(data.optDouble("servicers")));
                            sucsumName.setText("团队绩效");
                        }else{
                            sucsum.setText(Util.toK(data.optDouble("SUCSUM")));
                            sucsumName.setText("累计邀请收益");
                        }
                        dismissLoding();
                    } else {
                        showLodingFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLodingFail();
                }
            }
            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }

}

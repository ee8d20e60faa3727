/*
 * Shows the membership purchase screen: the local user's avatar and name with a masked phone
 * number, then price details fetched from the server. onCreateBase fills in the user part and
 * calls loadData. The loadData callback writes the price fields and only then attaches the confirm
 * handler, so the button opens PaymentUI with the fetched total only after a successful response.
 */
package com.welvozo.happy.activity.store.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoUI extends BaseUI {
    /**
     * The first locally stored User row, read once at construction and used for both the header
     * and the request's userid.
     */
    private User user=new Select().from(User.class).executeSingle();

    @ViewInject(R.id.head)
    SimpleDraweeView head;
    @ViewInject(R.id.nice)
    TextView nice;
    @ViewInject(R.id.alert)
    TextView alert;
    @ViewInject(R.id.zk)
    TextView zk;
    @ViewInject(R.id.sumMoney)
    TextView sumMoney;
    @ViewInject(R.id.oldMoney)
    TextView oldMoney;
    @ViewInject(R.id.confirm)
    Button confirm;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_vip_info);
        showLoding();
        getTitleView().setContent("成为会员");

        BaseImage.getInstance().load(user.getHead(),head);
        nice.setText(user.getUsername());
        // Only an 11-character phone is masked: the pattern keeps the first three and last four
        // digits, so "12345678901" becomes "123****8901", which is appended in parentheses after
        // the username.
        if(!Util.isEmpty(user.getPhone())&&11==user.getPhone().length()){
            nice.setText(nice.getText().toString()+"("+user.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2")+")");
        }

        loadData();
    }



    public void loadData() {
        JSONObject p=new JSONObject();
        try {
            p.put("userid",user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3047,p, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The loading view is dismissed before result is checked, so a result or code
                // other than 1 leaves the screen without prices and the confirm button without a
                // listener; onFail shows the failure state instead.
                dismissLoding();
                if(1==jsonObject.optInt("result")){
                    final JSONObject data =jsonObject.optJSONObject("data");
                    if(1==data.optInt("code")){
                        alert.setText(data.optString("vipMsg"));
                        sumMoney.setText("总价:¥"+data.optString("totalPrice"));
                        oldMoney.setText("¥"+data.optString("originalPrice"));
                        // setFlags replaces the paint's flags with the strike-through flag, so the
                        // original price is drawn crossed out.
                        oldMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        zk.setText("限时折扣"+data.optString("dis")+"折");
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // PaymentUI receives the same totalPrice string shown above, the
                                // user id, and an httpPort extra of 4023.
                                Intent it = new Intent(VipInfoUI.this, PaymentUI.class);
                                it.putExtra("money",data.optString("totalPrice"));
                                it.putExtra("userid",user.getUserid());
                                it.putExtra("httpPort",4023);
                                startActivity(it);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail() {
                showLodingFail();
            }
        });
    }
}

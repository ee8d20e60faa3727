/*
 * Withdrawal fragment that uses a bank card when user.getSvip() is positive and Alipay otherwise.
 * reflash, called at the end of onCreateBase, reloads the user row from the local database and
 * sets the balance text. It also sets the payout account text, the icon, the prompt and where the
 * account row leads. submit repeats the account check against the same user and then validates the
 * amount. It then posts a type "2" request with code 4014, and navigates to the main route on
 * success.
 */
package com.welvozo.happy.activity.user.changemoney;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.mine.MinePayBankInfoUI;
import com.welvozo.happy.activity.mine.MinePayUI;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMoney2 extends BaseFM {
    public TextView alipayName;
    public TextView money;
    public TextView all;
    public TextView tixian;
    public TextView version;
    public TextView close;
    public TextView msg;
    EditText et_money;
    ImageView icon;
    LinearLayout ll_alipay;

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Starts as the UserMgr copy. reflash replaces it with the row read from the database, and the
     * all button and submit use whichever was assigned last.
     */
    private User user = new UserMgr().get();
    @Override
    protected void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_user_chagemoney);
        ll_alipay = (LinearLayout) mBaseView.findViewById(R.id.ll_alipay);
        alipayName = (TextView) mBaseView.findViewById(R.id.alipayName);
        money = (TextView) mBaseView.findViewById(R.id.money);
        all = (TextView) mBaseView.findViewById(R.id.all);
        tixian = (TextView) mBaseView.findViewById(R.id.tixian);
        close = (TextView) mBaseView.findViewById(R.id.close);
        msg = (TextView) mBaseView.findViewById(R.id.msg);
        et_money = (EditText) mBaseView.findViewById(R.id.et_money);
        icon = (ImageView) mBaseView.findViewById(R.id.icon);
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_money.setText(user.getBalnace());
                // Moves the cursor to the end so further typing appends to the filled balance.
                et_money.setSelection(et_money.getText().length());
            }
        });
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserChangeMoney2.this.getActivity(), XWebViewActivity.class);
                intent.putExtra("url", "http://shop.example/phoneweb/43.html");
                startActivity(intent);
            }
        });
        mBaseView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        et_money.requestFocus();
        InputMethodManager inputManager =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!Util.isEmpty(et_money.getText())){
                    close.setVisibility(View.VISIBLE);
                }else{
                    close.setVisibility(View.GONE);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_money.setText("");
            }
        });
        reflash();
    }

    public void reflash(){
        // executeSingle yields the first User row or null; both outcomes are handled below.
        user = new Select().from(User.class).executeSingle();
        // A null user or empty balance shows the fixed 0.00 text, so the label is always written.
        if (user != null && !Util.isEmpty(user.getBalnace())) {
            money.setText("可提现金额:¥" +Util.doubleFormat(user.getBalnace()));
        }else{
            money.setText("可提现金额:¥0.00");
        }
        // With no user, the prompt, account text, icon and row listener keep their layout
        // defaults.
        if (user == null) {
            return;
        }
        // Only the bank name decides whether card info counts as filled. When it is filled, the
        // text shows the account, a blank line, then the bank name and holder name joined by a
        // bar.
        if(user.getSvip() > 0){
            if(Util.isEmpty(user.getBankName())){
                msg.setText("请先填写银行卡信息！");
                msg.setVisibility(View.VISIBLE);
                alipayName.setText("请填写提现银行卡帐号");
            }else{
                msg.setText("");
                msg.setVisibility(View.GONE);
                alipayName.setText(user.getBankAccount() +"\n\n" + user.getBankName() +" | " +user.getBankMasterName());
            }
            // The listener is set whether or not info is filled, so the row always opens the
            // editor for the current payout type.
            ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(UserChangeMoney2.this.getActivity(), MinePayBankInfoUI.class);
                    UserChangeMoney2.this.startActivity(intent);
                }
            });
            icon.setImageResource(R.mipmap.change_money_yhk);
        }else{
            // Alipay mode checks only the Alipay name; the account is shown with the name when
            // present.
            if(Util.isEmpty(user.getAlipayName())){
                msg.setText("请先填写支付宝信息！");
                msg.setVisibility(View.VISIBLE);
                alipayName.setText("请填写提现支付宝帐号");
            }else{
                msg.setText("");
                msg.setVisibility(View.GONE);
                alipayName.setText(user.getAlipayAcount() +"\n\n" + user.getAlipayName());
            }
            ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(UserChangeMoney2.this.getActivity(), MinePayUI.class);
                    UserChangeMoney2.this.startActivity(intent);
                }
            });
            icon.setImageResource(R.mipmap.change_money_zfb);
        }
    }
    /**
     * Checks run in order: payout info for the user's svip level, then an empty amount, then the
     * parsed value. The first failure writes its prompt to msg and stops.
     */
    public void submit(){
        if(user.getSvip() > 0){
            if(Util.isEmpty(user.getBankName())){
                msg.setText("请先填写银行卡信息");
                return;
            }
        }else{
            if(Util.isEmpty(user.getAlipayName())){
                msg.setText("请先填写支付宝信息");
                return;
            }
        }
        if(Util.isEmpty(et_money.getText())){
            msg.setText("请输入提现金额");
            return;
        }
        double amount;
        try {
            // For example, "abc" throws and gets the same prompt as an empty field. "0" and "-5"
            // parse but are rejected below, and "1e3" parses to 1000 and passes.
            amount = Double.parseDouble(et_money.getText().toString());
        } catch (NumberFormatException e) {
            msg.setText("请输入提现金额");
            return;
        }
        if(amount <= 0){
            msg.setText("提现金额必须大于0");
            return;
        }
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("user_id", user.getUserid());
            // The raw text is sent, not the parsed amount, so "007" goes to the server as "007".
            jsObj.put("cash_money", et_money.getText());
            jsObj.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(getActivity(), 4014, jsObj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                if (1 == object.optInt("result")) {
                    JSONObject data = object.optJSONObject("data");
                    if(1 == data.optInt("code")){
                        alert("提现成功");
                        // After the success alert, routes to the main screen with first set to
                        // false.
                        ARouter.getInstance().build("/main/MainUI").withBoolean("first", false).navigation();
                    }else{
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("提现失败");
                }
            }
        });
    }
    /**
     * Assigned in onCreateBase from setContentView before any view lookup.
     */
    private View mBaseView;
}

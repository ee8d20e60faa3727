/*
 * Fragment holding an amount field whose submit button posts a type "1" request with code 4006.
 * reflash runs at the end of onCreateBase. It decides from the stored Alipay name and account
 * whether flag blocks submission, and whether the Alipay row opens UserAlipayUI or just shows the
 * saved account. submit checks flag, then a non-empty amount, before sending.
 */
package com.welvozo.happy.activity.user.changemoney;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.user.UserAlipayUI;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeMoney1 extends BaseFM {
    private View mBaseView;
    LinearLayout ll_alipay;
    public TextView version;
    public TextView alipayName;
    /**
     * True means the Alipay name or account is missing; submit refuses while it is true. It starts
     * true and is recomputed by reflash.
     */
    public boolean flag = true;
    public TextView money;
    public TextView all;
    public TextView tixian;
    public TextView close;
    public TextView msg;
    EditText et_money;

    /**
     * Returns false to the base class's title-visibility hook.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Captured when the fragment object is built. The all button and submit read this field, while
     * reflash loads its own copy into a local and does not update it.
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
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the balance string verbatim into the field; the cursor is not moved.
                et_money.setText(user.getBalnace());
            }
        });
        tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserChangeMoney1.this.getActivity(), XWebViewActivity.class);
                intent.putExtra("url", "http://shop.example/phoneweb/42.html");
                startActivity(intent);
            }
        });
        mBaseView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Focus and a forced soft keyboard are applied on open so the amount can be typed at once.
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
                // The clear button appears only while there is text. Clearing through close fires
                // this watcher again, which hides it.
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

    public void submit(){
        if(flag){
            msg.setText("请先填写支付宝信息！");
            return;
        }
        if(Util.isEmpty(et_money.getText())){
            msg.setText("请输入报销金额！");
            return;
        }
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("userid", user.getUserid());
            // The Editable itself is put into the JSON; no number parsing or range check happens
            // in this method.
            jsObj.put("price", et_money.getText());
            jsObj.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(getActivity(), 4006, jsObj, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject object) {
                // Success needs both the outer result and data.code to equal 1. Otherwise the
                // server's msg or a generic failure text is shown.
                if (1 == object.optInt("result")) {
                    JSONObject data = object.optJSONObject("data");
                    if(1 == data.optInt("code")){
                        alert("报销成功");
                    }else{
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("报销失败");
                }
            }
        });
    }

    /**
     * Every call creates a new listener on ll_alipay, and only when info is missing. Once info is
     * present the row is made unclickable, and the listener set earlier is left in place.
     */
    public void reflash(){
        User user = new UserMgr().get();
        if (user != null) {
            money.setText("可报销金额" + user.getBalnace());
        }
        // A null user counts as missing info, so the else branch below runs only with a non-null
        // user whose name and account are both non-empty.
        if(user == null || Util.isEmpty(user.getAlipayName()) || Util.isEmpty(user.getAlipayAcount())){
            flag = true;
        }else{
            flag = false;
        }
        if(flag){
            ll_alipay.setClickable(true);
            ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(getActivity(), UserAlipayUI.class);
                    startActivity(intent);
                }
            });
        }else{
            ll_alipay.setClickable(false);
            // Shows the account, a blank line, then the name.
            alipayName.setText(user.getAlipayAcount() +"\n\n" + user.getAlipayName());
        }
    }
}

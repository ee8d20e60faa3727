/*
 * Takes an order for one product, reached through the /user/UserShopOrderUI route. onCreateBase
 * reads pid, price and stock as strings from the extras and then calls initView. initView wires
 * the buttons and calls initData, which loads the local user and enables or disables the submit
 * button by comparing balance and stock. The plus and minus buttons keep the quantity between 1
 * and stock and refresh the total. submit posts PRODUCT_ID, USERID and NUMBERS to port 2011, with
 * the button disabled for the whole request.
 */
package com.welvozo.happy.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserShopOrderUI")
public class UserShopOrderUI extends BaseUI {
    private TextView tv_price;
    private TextView total_price;
    private TextView banace;
    private TextView numberPlus, numberReduce, numbers;
    private Button button;
    private UserMgr um = new UserMgr();
    private User user;
    /**
     * The quantity starts at 1; the plus and minus handlers keep it within 1 to stock.
     */
    private int number = 1;
    private String pid;
    private String price;
    private String stock;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_shop_order);
        getTitleView().setContent("订单操作");
        pid = getIntent().getExtras().getString("pid");
        price = getIntent().getExtras().getString("price");
        stock = getIntent().getExtras().getString("stock");
        initView();
    }

    public void initView() {
        button = (Button) findViewById(R.id.button);
        tv_price = (TextView) findViewById(R.id.price);
        total_price = (TextView) findViewById(R.id.total_price);
        banace = (TextView) findViewById(R.id.banace);
        numbers = (TextView) findViewById(R.id.numbers);
        numberPlus = (TextView) findViewById(R.id.numberPlus);
        numberReduce = (TextView) findViewById(R.id.numberReduce);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling before submit stops repeat taps while the request runs; the callback
                // turns the button back on for failures.
                button.setEnabled(false);
                button.setBackgroundResource(R.drawable.button_disabled);
                submit();
            }
        });
        numberPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stock and price are parsed again on each click. For example, price "2.5" with a
                // quantity going from 2 to 3 shows "¥7.5".
                if (number < Integer.parseInt(stock)) {
                    number = number + 1;
                    numbers.setText(number + "");
                    total_price.setText("¥" + Double.parseDouble(price) * number);
                }
            }
        });
        numberReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (number >1) {
                    number = number - 1;
                    numbers.setText(number+"");
                    total_price.setText("¥"+Double.parseDouble(price)*number);
                }
            }
        });
        // Runs after the listeners are attached, so the enabled state set here holds for the first
        // tap.
        initData();
    }

    public void initData(){
        // submit reads the user set here, so initData has to run before any order is sent.
        user = um.get();
        tv_price.setText("¥"+price);
        numbers.setText(number+"");
        total_price.setText("¥"+number*Double.parseDouble(price));
        // This check runs once, while number is still 1; for example, balance "3" against price
        // "5" disables the button. The quantity buttons update only the total and do not run it
        // again.
        if(Double.parseDouble(user.getBalnace())<(Double.parseDouble(price)*number)){
            banace.setText("余额不足！");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        }else if(number>Integer.parseInt(stock)){
            numbers.setText("库存不足");
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.button_disabled);
        }else {
            //背景resource换成可用的
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.base_button_select);
            // The balance is shown only on this branch; the stock branch leaves the balance text
            // as the layout set it.
            banace.setText("¥"+user.getBalnace());
        }
    }

    public void submit(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PRODUCT_ID", pid);
            jsonObject.put("USERID", user.getUserid());
            jsonObject.put("NUMBERS", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // write takes the activity as its first argument, unlike query.
        BaseHttp.getInstance().write(this, 2011, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if ("1".equals(jsonObject.optString("result"))) {
                        // Success needs two checks, result "1" at the top level and code "1"
                        // inside "data"; any other code shows the server's msg.
                        if("1".equals(jsonObject.getJSONObject("data").optString("code"))){
                            new AlertDialog.Builder(UserShopOrderUI.this)
                                    .setTitle("兑换成功")
                                    .setIcon(R.mipmap.user_shop_xlsp)
                                    .setMessage("兑换成功，点击查看！")
                                    .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This screen closes and the order list opens in its
                                            // place.
                                            finish();
                                            Intent intent = new Intent(UserShopOrderUI.this,UserOrderLUI.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("继续兑换", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Closing returns the user to the screen that started
                                            // this order.
                                            finish();
                                        }
                                    }).show();
                        }else {
                            alert(jsonObject.getJSONObject("data").optString("msg"));
                            button.setEnabled(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                        }
                    } else {
                            alert("兑换失败");
                            button.setEnabled(true);
                            button.setBackgroundResource(R.drawable.base_button_select);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // The button is turned back on after a failed request so the user can retry.
                button.setEnabled(true);
                button.setBackgroundResource(R.drawable.base_button_select);
            }
        });
    }


}

/*
 * Shows one order. onCreateBase reads the order_id and supermarket_id extras, and initView binds
 * the views and click handlers and then calls updData. updData posts request 1018 with
 * EXCHANGERECORD_ID. On success it stores the returned data in order, and initData fills the
 * texts. A non-empty supermarket_id switches the screen to show the client, code and share rows
 * and hide the message row. The order and code click handlers read order, which stays null until
 * the response arrives.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 订单详情
 */

public class OrderDetailUI extends BaseUI {

    /**
     * order is set only by a successful updData response. The rl_order and rl_code2d handlers read
     * it.
     */
    private JSONObject order;
    private TextView buytime, msg, state, name, price, total, fenxiang_text;

    private RelativeLayout rl_order, rl_client, rl_fenxiang, rl_code2d, rl_msg;
    private View rl_client_line, rl_code2d_line, rl_fenxiang_line, rl_msg_line;

    /**
     * This value is sent to the server as EXCHANGERECORD_ID.
     */
    private String order_id;//订单ID
    /**
     * When non-empty, it switches on the client, code and share rows. It is also passed as "pid"
     * to the client shop screen.
     */
    private String supermarket_id;//活动超市ID

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_order_detail);
        getTitleView().setContent("订单详情");
        showLoding();
        // The caller must start this screen with extras, since getExtras() is dereferenced
        // directly here.
        order_id = getIntent().getExtras().getString("order_id");
        supermarket_id = getIntent().getExtras().getString("supermarket_id");
        initView();
    }

    public void initView() {
        state = (TextView) findViewById(R.id.state);
        buytime = (TextView) findViewById(R.id.buytime);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        total = (TextView) findViewById(R.id.total);
        msg = (TextView) findViewById(R.id.msg);
        fenxiang_text = (TextView) findViewById(R.id.fenxiang_text);

        rl_order = (RelativeLayout) findViewById(R.id.rl_order);
        rl_client = (RelativeLayout) findViewById(R.id.rl_client);
        rl_client_line = findViewById(R.id.rl_client_line);
        rl_code2d = (RelativeLayout) findViewById(R.id.rl_code2d);
        rl_code2d_line = findViewById(R.id.rl_code2d_line);
        rl_fenxiang = (RelativeLayout) findViewById(R.id.rl_fenxiang);
        rl_fenxiang_line = findViewById(R.id.rl_fenxiang_line);
        rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
        rl_msg_line = findViewById(R.id.rl_msg_line);

        rl_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShopDetailUI.class);
                // The product screen receives the order's PRODUCT_ID under the key "pid".
                intent.putExtra("pid", order.optString("PRODUCT_ID"));
                startActivity(intent);
            }
        });

        rl_client.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShopClientShopInfoUI.class);
                // This handler uses supermarket_id from the intent rather than order, so it does
                // not depend on the response.
                intent.putExtra("pid", supermarket_id);
                startActivity(intent);
            }
        });


        rl_code2d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailUI.this, UserShop2CodeUrlUI.class);
                //二维码内容带固定前缀
                intent.putExtra("url", "yihei" + order.optString("EXCHANGERECORD_ID"));
                // The code screen also gets the product name to display next to the code.
                intent.putExtra("name", order.optString("PROD_NAME"));
                startActivity(intent);
            }
        });

        // updData runs last, so every view and handler is bound before initData can fill them.
        updData();
    }

    public void initData() {
        state.setText(order.optString("STATE"));
        buytime.setText(order.optString("BUY_TIME"));
        name.setText(order.optString("PROD_NAME"));
        // The text shows unit price times count, for example UNIT_PRICE 2.5 and NUMBERS 3 give
        // "2.5×3". A missing field gives NaN or 0.
        price.setText(order.optDouble("UNIT_PRICE") + "×" + order.optInt("NUMBERS"));
        total.setText(order.optString("TOTAL_PRICE"));
        msg.setText(order.optString("BUYSUCCESS"));

        // Without a supermarket_id, the rows keep the visibility set in the layout.
        if (!Util.isEmpty(supermarket_id)) {
            fenxiang_text.setText("恭喜你!获得" + order.optString("PROD_NAME"));
            rl_client.setVisibility(View.VISIBLE);
            rl_client_line.setVisibility(View.VISIBLE);
            rl_code2d.setVisibility(View.VISIBLE);
            rl_code2d_line.setVisibility(View.VISIBLE);
            rl_fenxiang.setVisibility(View.VISIBLE);
            rl_fenxiang_line.setVisibility(View.VISIBLE);
            rl_msg.setVisibility(View.GONE);
            rl_msg_line.setVisibility(View.GONE);
        }
    }

    public void updData() {
        // No request is made without a logged-in user, and the loading view is not dismissed in
        // that case.
        if (new UserMgr().get() != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("EXCHANGERECORD_ID", order_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaseHttp.getInstance().query(1018, object, new HttpCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // result is compared as the string "1". getJSONObject throws when "data"
                        // is missing, and the catch below then shows the failure view.
                        if ("1".equals(response.optString("result"))) {//获取订单信息成功
                            order = response.getJSONObject("data");
                            initData();
                            dismissLoding();
                        } else {
                            Log.w("xysh", "从服务器下载任务出错");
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
}

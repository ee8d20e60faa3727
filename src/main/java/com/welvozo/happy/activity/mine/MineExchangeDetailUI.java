/*
 * Shows one points-exchange order. loadData queries 3020 for the user, searches the returned array
 * for the order named by the extra, and fills the injected views through show. Any failure, or no
 * match, switches to the framework's load-failed view, and its retry runs showLodingFailCallMethod
 * to load again.
 */
package com.welvozo.happy.activity.mine;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分兑换订单详情。extra "orderId" is the order's id (MineExchangeAllLFM) or its order number
 * (MineExchangeShippedLFM); the order is looked up in the exchange-order reply (3020) by either.
 */
@Route(path = "/mine/MineExchangeDetailUI")
public class MineExchangeDetailUI extends BaseUI {

    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.order_id)
    TextView orderId;
    @ViewInject(R.id.state)
    TextView state;
    @ViewInject(R.id.pic)
    SimpleDraweeView pic;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.score)
    TextView score;
    @ViewInject(R.id.price)
    TextView price;
    @ViewInject(R.id.freight)
    TextView freight;
    @ViewInject(R.id.create_time)
    TextView createTime;
    @ViewInject(R.id.pay_time)
    TextView payTime;
    @ViewInject(R.id.company)
    TextView company;
    @ViewInject(R.id.courier)
    TextView courier;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_mine_exchange_detail);
        getTitleView().setContent("订单详情");
        showLoding();
        loadData();
    }

    @Override
    protected void showLodingFailCallMethod() {
        showLoding();
        loadData();
    }

    private void loadData() {
        final String key = getIntent().getStringExtra("orderId");
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user == null ? "" : user.getUserid());
            params.put("orderState", "");
            // The reply is not assumed to hold only this order; the loop below picks the match by
            // id or by order number.
            params.put("order_id", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3020, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject order = null;
                if ("1".equals(json.optString("result"))) {
                    JSONObject data = json.optJSONObject("data");
                    // The array is read only when result is "1" and data.code is 1; otherwise
                    // order stays null.
                    JSONArray array = data == null || 1 != data.optInt("code") ? null : data.optJSONArray("data");
                    // Stops at the first entry whose id or igo_order_sn equals the key; an empty
                    // key is skipped by Util.isEmpty, so it matches nothing and the screen ends in
                    // the failed view.
                    for (int i = 0; array != null && i < array.length() && order == null; i++) {
                        JSONObject o = array.optJSONObject(i);
                        if (o != null && !Util.isEmpty(key) && (key.equals(o.optString("id")) || key.equals(o.optString("igo_order_sn")))) {
                            order = o;
                        }
                    }
                }
                // No match counts as a failure even after a successful reply, so an unknown key
                // shows the retry view rather than an empty page.
                if (order == null) {
                    showLodingFailCall();
                    return;
                }
                show(order);
                // The loading view is dismissed only after every field has been filled.
                dismissLoding();
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });
    }

    private void show(JSONObject o) {
        BaseImage.getInstance().load(o.optString("icon"), pic);
        orderId.setText("订单编号:" + o.optString("igo_order_sn"));
        state.setText(stateName(o.optInt("igo_status")));
        name.setText(o.optString("ig_goods_name"));
        score.setText(o.optString("ig_goods_integral") + "积分");
        price.setText(o.optString("igo_total_integral"));
        // Freight defaults to "0" when missing and is shown after a ¥ sign.
        freight.setText("¥" + Util.doubleFormat(o.optString("ig_transfee", "0")));
        createTime.setText("下单时间:" + o.optString("addTime"));
        // An empty igo_pay_time means unpaid and shows 未支付 instead of a time.
        payTime.setText(Util.isEmpty(o.optString("igo_pay_time")) ? "未支付" : "支付时间:" + o.optString("igo_pay_time"));
        company.setText(o.optString("company_name"));
        courier.setText(o.optString("igo_ship_code"));
    }

    /** Status codes as the order lists use them (10 wait for payment, 20 to ship, 30 shipped). */
    private String stateName(int status) {
        // Any code other than 10, 20 or 30, including 0 from a missing igo_status, shows 已完成.
        switch (status) {
            case 10:
                return "等待付款";
            case 20:
                return "待发货";
            case 30:
                return "卖家已发货";
            default:
                return "已完成";
        }
    }
}

/*
 * Confirms an order for items from the shopping cart. The goods subtotal comes in through the
 * Intent, while the default address (request 3031) and the per-store shipping info (request 3060)
 * are fetched in parallel. The loading view closes only when both requests have reported, tracked
 * by the two slots in dismissLodingFlag. Results from the address, delivery-method and invoice
 * screens come back through onActivityResult keyed by resultCode, update the adapter's store
 * objects and refresh the total. payment checks each store, posts request 4011 and opens PaymentUI
 * with the new order.
 */
package com.welvozo.happy.activity.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.widget.xrecyclerview.AutoLinearLayoutManager;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.cart.adapter.CartOrderInfoAdapter;
import com.welvozo.happy.activity.comn.gsonBean.CartInfoGsonBean;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.activity.store.StoreAddressManageLUI;
import com.welvozo.happy.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @名称 CartOrderInfo
 * @用途 购物车确认订单界面
 **/

public class CartOrderInfoUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    @ViewInject(R.id.sumMoney)
    private TextView sumMoney;

    @ViewInject(R.id.sumDbMoney)
    private TextView sumDbMoney;

    @ViewInject(R.id.confirm)
    private Button confirm;

    /**
     * Stays empty until a default or picked address arrives; payment refuses to proceed without
     * it, and it is sent with 3060 so that shipping can be priced.
     */
    private String addressId;

    @SelectTable(table = User.class)
    private User user;

    /**
     * Goods subtotal from the caller; updSumMoney adds shipping on top of it for display.
     */
    private double sumMoneyValue = 0;
    private double sumMoneyDbValue = 0;

    /**
     * Retry hook for the loading-failure view: shows loading again and reruns both requests.
     */
    @Override
    protected void showLodingFailCallMethod() {
        showLoding();
        httpDefaultAddress();
        httpExpressInfo();
    }

    @Override
    protected void onCreateBase() {
        // A missing extra gives 0.
        sumMoneyValue = getIntent().getDoubleExtra("sumMoney", 0);
        sumMoneyDbValue = getIntent().getDoubleExtra("sumDbMoney", 0);
        setContentView(R.layout.ui_cart_order_info);

        showLoding();

        getTitleView().setContent("确认订单");

        if (sumMoneyDbValue > 0) {
            sumDbMoney.setVisibility(View.GONE);
            sumDbMoney.setText("合计可报销:¥" + Util.doubleFormat(sumMoneyDbValue));
        } else {
            sumDbMoney.setVisibility(View.GONE);
            sumDbMoney.setText("合计可报销:¥0.00");
        }

        // Opens the address manager; the chosen address comes back with resultCode 1.
        findViewById(R.id.address).setOnClickListener(this);

        recyclerview.setLayoutManager(new AutoLinearLayoutManager(this));

        confirm.setOnClickListener(this);


        // Both requests start together; dismissLoding(int) makes the order in which they answer
        // unimportant.
        httpDefaultAddress();
        httpExpressInfo();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address:
                Intent address = new Intent(this, StoreAddressManageLUI.class);
                startActivityForResult(address, 1);
                break;

            case R.id.confirm:
                payment();
                break;
        }
    }

    /**
     * Total = subtotal + each store's expressValue; e.g. a subtotal of 100 and stores at 10 and 0
     * show "合计:¥110.00". adapter must already exist, which holds after a successful 3060 reply.
     */
    public void updSumMoney() {
        double sumExpressValue = 0;
        for (CartInfoGsonBean.Data.StoreList store : adapter.getDatas()) {
            sumExpressValue += store.expressValue;
        }
        sumMoney.setText("合计:¥" + Util.doubleFormat(sumMoneyValue + sumExpressValue));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode: 1 is address, 2 is delivery method, 3 is
        // invoice; any other code, such as a cancel, is ignored.
        switch (resultCode) {
            case 1:  //地址
                findViewById(R.id.noAddress).setVisibility(View.GONE);
                findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.addressInfo)).setText(data.getStringExtra("address"));
                ((TextView) findViewById(R.id.addressName)).setText(data.getStringExtra("name"));
                ((TextView) findViewById(R.id.addressPhone)).setText(data.getStringExtra("phone"));
                // A new address can change shipping, so 3060 is called again; its reply builds a
                // new adapter, which resets earlier delivery and invoice choices to the server
                // defaults.
                addressId = data.getStringExtra("id");
                //重新获取运费信息
                httpExpressInfo();
                break;

            case 2:  //配送方式
                // position indexes the store in the adapter list; it is 0 when the extra is
                // missing.
                int expressPosition = data.getIntExtra("position", 0);
                CartInfoGsonBean.Data.StoreList store = (CartInfoGsonBean.Data.StoreList) adapter.getDatas().get(expressPosition);
                store.expressName = data.getStringExtra("expressName");
                store.expressKey = data.getStringExtra("expressKey");
                store.expressValue = data.getDoubleExtra("expressValue", 0);
                adapter.notifyDataSetChanged();
                // Only a delivery change affects the total, so the invoice branch does not
                // recompute it.
                updSumMoney();
                break;
            case 3: //发票
                int invoicePosition = data.getIntExtra("position", 0);
                CartInfoGsonBean.Data.StoreList ginvoice = (CartInfoGsonBean.Data.StoreList) adapter.getDatas().get(invoicePosition);
                ginvoice.invoiceValue = data.getIntExtra("invoiceValue", 0);
                ginvoice.invoiceUnitName = data.getStringExtra("invoiceUnitName");
                adapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 获取默认地址
     */
    public void httpDefaultAddress() {

        // Code 1 fills in the address and records addressId; code 2 means no default address, so
        // the "no address" view stays; both mark slot 0 done. Anything else shows the failure
        // view.
        JSONObject data = new JSONObject();
        try {
            data.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3031, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    if (1 == dataObject.optInt("code")) {
                        JSONObject model = dataObject.optJSONObject("model");
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.addressInfo)).setText(model.optString("area") + " " + model.optString("area_info"));
                        ((TextView) findViewById(R.id.addressName)).setText(model.optString("trueName"));
                        ((TextView) findViewById(R.id.addressPhone)).setText(model.optString("mobile"));
                        addressId = model.optString("id");
                        dismissLoding(0);
                    } else if (2 == dataObject.optInt("code")) {
                        dismissLoding(0);
                    } else {
                        showLodingFailCall();
                    }
                } else {
                    showLodingFailCall();
                }
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });
    }

    CartOrderInfoAdapter adapter;


    public void httpExpressInfo() {
        JSONObject data = new JSONObject();
        try {
            // On the first call addressId is usually still null, and org.json's put with a null
            // value removes the key, so addr_id is then left out.
            data.put("addr_id", addressId);
            // sc_list is passed through unchanged from the Intent that opened this screen.
            data.put("sc_list", getIntent().getStringExtra("sc_list"));
            data.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        BaseHttp.getInstance().query(3060, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject gsonObject) {
                Gson gson = new Gson();
                CartInfoGsonBean gsonBase = gson.fromJson(gsonObject.toString(), CartInfoGsonBean.class);
                if (1 == gsonBase.result) {
                    if (1 == gsonBase.data.code) {
                        //设置运费
                        for (CartInfoGsonBean.Data.StoreList glbData : gsonBase.data.storeList) {
                            // Stores with isPackageMail "yes" start as "快递", charged at
                            // express_trans_fee; all others get an empty key, the name "包邮" and a
                            // fee of 0.
                            if ("yes".equals(glbData.isPackageMail)) {//快递
                                glbData.expressKey = "express_trans_fee";
                                glbData.expressName = "快递";
                                glbData.expressValue = glbData.express_trans_fee;
                            } else {//包邮
                                glbData.expressKey = "";
                                glbData.expressName = "包邮";
                                glbData.expressValue = 0;
                            }
                        }
                        // Replaces any earlier adapter; updSumMoney reads this field, so it must
                        // be assigned before the total is computed.
                        adapter = new CartOrderInfoAdapter(CartOrderInfoUI.this, gsonBase.data.storeList);
                        updSumMoney();
                        recyclerview.setAdapter(adapter);
                        // Marks slot 1, the shipping-info slot, as done.
                        dismissLoding(1);
                    } else {
                        alert(gsonBase.data.msg);
                        showLodingFailCall();
                    }
                } else {
                    showLodingFailCall();
                }
            }

            @Override
            public void onFail() {
                showLodingFailCall();
            }
        });

    }

    /**
     * Slot 0 is the address request and slot 1 the shipping-info request. E.g. an address reply
     * gives {1,0} and loading stays; the shipping reply then gives {1,1} and loading closes.
     */
    private int dismissLodingFlag[] = {0, 0};

    public void dismissLoding(int flag) {
        dismissLodingFlag[flag] = 1;
        if (dismissLodingFlag[0] == 1 && dismissLodingFlag[1] == 1) {
            dismissLoding();
        }
    }

    public void payment() {
        // Validation stops at the first problem and alerts about it, so nothing is sent until
        // every store passes.
        if (Util.isEmpty(addressId)) {
            alert("请选择收货地址");
            return;
        }

        JSONArray scList = new JSONArray();

        for (CartInfoGsonBean.Data.StoreList store : adapter.getDatas()) {
            JSONObject storeObject = new JSONObject();
            String transport = "快递";
            // Only "yes" stores need a non-empty expressKey and send its expressName; other stores
            // keep the default transport text.
            if ("yes".equals(store.isPackageMail)) {//快递
                if (Util.isEmpty(store.expressKey)) {
                    alert("请选择'" + store.storeCart.store_name + "'的配送方式");
                    return;
                } else {
                    transport = store.expressName;
                }
            }
            // invoiceValue 1 requires an invoice unit name for that store.
            if (store.invoiceValue == 1 && Util.isEmpty(store.invoiceUnitName)) {
                alert("请填写'" + store.storeCart.store_name + "'发票单位名称");
                return;
            }
            try {
                storeObject.put("transport", transport);
                storeObject.put("invoiceType", store.invoiceValue);
                // The invoice title and the message are trimmed before sending.
                storeObject.put("invoic", store.invoiceUnitName.trim());//发票抬头
                storeObject.put("ship_price", store.expressValue);//快递费用
                storeObject.put("msg", store.msg.trim());//留言
                storeObject.put("sc_id", store.storeCart.id);//购物车中店铺id
                JSONArray goodsidArray = new JSONArray();
                for (int i = 0; i < store.goodsCart.size(); i++) {
                    goodsidArray.put(store.goodsCart.get(i).id);
                }
                storeObject.put("goodsid", goodsidArray);//商品id集合
            } catch (JSONException e) {
                e.printStackTrace();
            }
            scList.put(storeObject);
        }

        JSONObject data = new JSONObject();
        try {
            data.put("addr_id", addressId);
            data.put("user_id", user.getUserid());
            // sc_list is sent as a JSON string, not as a nested array.
            data.put("sc_list", scList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Order creation goes through write with this activity as context, unlike the query calls
        // above.
        BaseHttp.getInstance().write(CartOrderInfoUI.this, 4011, data, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (1 == jsonObject.optInt("result")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        Intent payment = new Intent(CartOrderInfoUI.this, PaymentUI.class);
                        payment.putExtra("orderId", data.optString("order_id"));
                        payment.putExtra("money", data.optString("totalPrice"));
                        // Request code 4021 is passed to PaymentUI along with the order id and the
                        // total price from the server.
                        payment.putExtra("httpPort", 4021);
                        startActivity(payment);
                    } else {
                        alert(data.optString("msg"));
                    }
                } else {
                    alert("订单生成失败");
                }
            }

            @Override
            public void onFail() {
                alert("订单生成失败");
            }
        });


    }


}

/*
 * Shows a confirmation page for ordering one goods item, filled from the launching Intent's
 * extras, and sends the order to the server. The user can pick an address, a delivery method and
 * invoice details on child screens, and each result comes back through onActivityResult. The
 * fields addressId, expressInfo, expressKey, invoiceValue and invoiceUnitName are written by
 * onCreate, the server callbacks and onActivityResult, and payment reads them all. In order:
 * onCreate renders the page and asks for the default address; a newly chosen address triggers a
 * fee refresh; confirm validates the inputs and posts the order; success opens either the
 * offline-success screen or the payment screen.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.welvozo.happy.activity.comn.payment.PaymentSuccessUI;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单确认页
 */
public class StoreOrderInfoUI extends BaseUI implements View.OnClickListener{
    @ViewInject(R.id.icon)
    SimpleDraweeView icon;
    @ViewInject(R.id.name) // 商品名称
    TextView name;
    @ViewInject(R.id.price) // 单价
    TextView price;
    @ViewInject(R.id.dbMoney) // 单个可报销金额
    TextView dbMoney;
    @ViewInject(R.id.attrs) // 规格
    TextView attrs;
    @ViewInject(R.id.sumDbMoneyFrame) // 总可报销金额
    LinearLayout sumDbMoneyFrame;
    @ViewInject(R.id.sumDbMoney) // 可报销金额
    TextView sumDbMoney;
    @ViewInject(R.id.expressMoney) // 快递金额
    TextView expressMoney;
    @ViewInject(R.id.expressName) // 快递名称
    TextView expressName;
    @ViewInject(R.id.invoiceName) // 发票信息
    TextView invoiceName;
    @ViewInject(R.id.price1) // 合计
    TextView price1;
    @ViewInject(R.id.priceSum) // 合计
    TextView priceSum;
    @ViewInject(R.id.msg) // 买家留言
    EditText msg;
    private String addressId;
    @ViewInject(R.id.giftName)
    TextView giftName;
    @ViewInject(R.id.gift)
    LinearLayout gift;
    @ViewInject(R.id.serviceCode)
    EditText serviceCode;
    @ViewInject(R.id.outlineType)
    TextView outlineType;// 购买类型
    /**
     * Reads the locally stored User row at construction. Its user id is sent with the address
     * query and the order, and after a successful order its service code is overwritten and saved.
     */
    private User user = new Select().from(User.class).executeSingle();

    /**
     * Holds which fee field is selected for delivery: "express_trans_fee", "mail_trans_fee" or
     * "ems_trans_fee". These match the server field names used in updTransFee. An empty string
     * means free shipping or nothing chosen yet.
     */
    private String expressKey = "";
    /**
     * 快递数据：快递标识     ems快递     快递    平邮
     */
    private String[] expressInfo;

    /**
     * 发票默认单位
     */
    private String invoiceUnitName ="";
    /**
     * 发票默认值
     */
    private int invoiceValue = 0;

    @Override
    protected void onCreateBase() {
        expressInfo = getIntent().getStringArrayExtra("expressInfo");

        setContentView(R.layout.ui_store_order_info);
        getTitleView().setContent("确认订单");
        name.setText(getIntent().getStringExtra("name"));
        // The count defaults to 0 when the extra is absent, and payment rejects any count below 1.
        attrs.setText("数量:"+getIntent().getIntExtra("number", 0) +
                " " + getIntent().getStringExtra("attrs"));
        // The per-item and total reimbursable rows are shown only when dbMoney is above zero. A
        // missing extra counts as 0.00, so both rows are hidden.
        if(getIntent().getDoubleExtra("dbMoney", 0.00)>0){
            dbMoney.setVisibility(View.VISIBLE);
            sumDbMoneyFrame.setVisibility(View.VISIBLE);
            dbMoney.setText("(可报销:¥" + Util.doubleFormat(getIntent().getDoubleExtra("dbMoney", 0.00)) + ")");
            sumDbMoney.setText("¥"+Util.doubleFormat(getIntent().getDoubleExtra("sumDbMoney", 0.00)));
        }else{
            dbMoney.setVisibility(View.GONE);
            sumDbMoneyFrame.setVisibility(View.GONE);
        }
        price.setText(getIntent().getStringExtra("price"));
        // The extra priceSum is the goods total without shipping. Every later change to the total
        // label adds the chosen fee to this same base, so fees never accumulate.
        price1.setText("¥"+ Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)));
        priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)));
        if ("".equals(getIntent().getStringExtra("giftName"))) {
            gift.setVisibility(View.GONE);
        } else {
            gift.setVisibility(View.GONE);
            giftName.setText("[赠品]" + getIntent().getStringExtra("giftName"));
        }
        // Only outline == 1 means offline payment. The same value later decides which screen opens
        // after the order is created.
        if (1 == getIntent().getIntExtra("outline", 0)) {
            outlineType.setText("线下支付");
        } else {
            outlineType.setText("在线支付");
        }

        // 快递
        if("yes".equals(expressInfo[0])){ // 可选快递，默认为快递
            // Selectable delivery starts as express, using the fee in [2]. For example, priceSum
            // 100.0 and "12" in [2] give doubleFormat(112.0) in the total. A fee string that is
            // not a number makes Double.parseDouble throw NumberFormatException. If [0] is neither
            // "yes" nor "no", expressKey stays empty and the labels keep their layout values.
            expressMoney.setText("+¥"+expressInfo[2]);
            expressName.setText("商家配送(快递)");
            expressKey = "express_trans_fee";
            priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)+Double.parseDouble(expressInfo[2])));
        }else if("no".equals(expressInfo[0])){ // 包邮
            expressMoney.setText("+¥0.00");
            expressName.setText("商家配送(包邮)");
            expressKey = "";
        }

        // The service-code input starts hidden and empty. onRestart decides afterwards whether it
        // stays hidden.
        serviceCode.setVisibility(View.GONE);
        serviceCode.setText("");

        BaseImage.getInstance().load(getIntent().getStringExtra("icon"), icon);
        findViewById(R.id.address).setOnClickListener(StoreOrderInfoUI.this);
        findViewById(R.id.payExpress).setOnClickListener(StoreOrderInfoUI.this);
        findViewById(R.id.invoice).setOnClickListener(StoreOrderInfoUI.this);
        findViewById(R.id.confirm).setOnClickListener(StoreOrderInfoUI.this);
        // Runs after the listeners are set. Loading the default address does not call updTransFee,
        // so the fees passed in by the caller stay in use.
        httpDefaultAddress();
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.payExpress:// 支付方式&&配送
                intent = new Intent(this, StorePayExpressUI.class);
                intent.putExtra("icon", getIntent().getStringExtra("icon"));
                intent.putExtra("expressInfo", expressInfo);
                // The chooser receives the current delivery label, fee text and key, along with
                // the fee array.
                intent.putExtra("expressMoney", expressMoney.getText().toString());
                intent.putExtra("expressName", expressName.getText().toString());
                intent.putExtra("expressKey", expressKey);
                intent.putExtra("outline",getIntent().getIntExtra("outline", 0));
                // The request codes 1, 2 and 3 are not read back; onActivityResult switches on the
                // result code instead.
                startActivityForResult(intent, 2);
                break;
            case R.id.address: // 添加&&编辑地址
                intent = new Intent(StoreOrderInfoUI.this, StoreAddressManageLUI.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.invoice:// 去开发票
                intent = new Intent(this, StoreInvoiceUI.class);
                intent.putExtra("invoiceValue",invoiceValue);
                intent.putExtra("invoiceUnitName",invoiceUnitName);
                startActivityForResult(intent, 3);
                break;
            case R.id.confirm:// 确认支付
                payment();
                break;
        }
    }
    /**
     * 查询默认收货地址
     */
    public void httpDefaultAddress(){
        JSONObject params = new JSONObject();
        try {
            params.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3031, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The address block is filled only when both result and data.code equal 1.
                // Otherwise the no-address view stays visible and addressId stays null, which
                // blocks payment.
                if (1 == result.optInt("result")) {
                    JSONObject data = result.optJSONObject("data");
                    if(1 == data.optInt("code")){
                        JSONObject model = data.optJSONObject("model");
                        findViewById(R.id.noAddress).setVisibility(View.GONE);
                        findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);
                        TextView addressInfo = (TextView) findViewById(R.id.addressInfo);
                        addressInfo.setText(model.optString("area")+" "+model.optString("area_info"));
                        TextView addressName = (TextView) findViewById(R.id.addressName);
                        addressName.setText(model.optString("trueName"));
                        TextView addressPhone = (TextView) findViewById(R.id.addressPhone);
                        addressPhone.setText(model.optString("mobile"));
                        addressId = model.optString("id");
                    }else{
                        data.optInt("code");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, so the address, delivery and invoice screens must finish with 1,
        // 2 and 3 respectively. A plain cancel returns 0, and RESULT_OK returns -1; neither
        // matches a case, so nothing changes and the possibly null data is never read.
        switch (resultCode) {
            // 地址管理
            case 1:
                findViewById(R.id.noAddress).setVisibility(View.GONE);
                findViewById(R.id.yesAddress).setVisibility(View.VISIBLE);

                TextView addressInfo = (TextView) findViewById(R.id.addressInfo);
                addressInfo.setText(data.getStringExtra("address"));
                TextView addressName = (TextView) findViewById(R.id.addressName);
                addressName.setText(data.getStringExtra("name"));
                TextView addressPhone = (TextView) findViewById(R.id.addressPhone);
                addressPhone.setText(data.getStringExtra("phone"));
                addressId = data.getStringExtra("id");

                // Shipping fees depend on both the address and the goods, so they are fetched
                // again for the new addressId.
                updTransFee();
                break;
            // 快递管理
            case 2:
                expressMoney.setText(data.getStringExtra("expressMoney"));
                expressName.setText(data.getStringExtra("expressName"));
                expressKey = data.getStringExtra("expressKey");
                // The total is the goods base plus the chooser's expressValue double. For example,
                // 100.0 plus 10.0 is formatted as 110.0, and a missing value adds 0.0.
                priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0) + data.getDoubleExtra("expressValue", 0.0)));

                break;
            // 开发票
            case 3:
                invoiceName.setText(data.getStringExtra("invoiceName"));
                invoiceUnitName = data.getStringExtra("invoiceUnitName");
                // A missing invoiceValue extra falls back to 0, which drops the unit-name
                // requirement in payment.
                invoiceValue = data.getIntExtra("invoiceValue",0);
                break;
        }
    }

    /**
     * 更新快递费用.<br/>
     */
    public void updTransFee(){
        JSONObject params = new JSONObject();
        try {
            // Sends the current address id and the goodsId extra; the response returns all three
            // fees and the free-shipping flag.
            params.put("addr_id", addressId);
            params.put("goods_id", getIntent().getStringExtra("goodsId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3075, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if(1 == result.optInt("result")){
                    JSONObject data = result.optJSONObject("data");
                    if(1 == data.optInt("code")){
                        String deliverFee = data.optString("ems_trans_fee");
                        // 快递数据：快递标识     ems快递     快递    平邮
                        expressInfo = new String[]{
                                data.optString("isPackageMail"),
                                data.optString("ems_trans_fee"),
                                data.optString("express_trans_fee"),
                                data.optString("mail_trans_fee")
                        };
                        // 快递
                        if("yes".equals(expressInfo[0])){ // 可选快递
                            // When delivery is selectable, the choice already in expressKey is
                            // kept and only its fee and the total are re-priced from the new
                            // array. With an empty key none of the three branches runs, so the
                            // labels and total keep their earlier values.
                            if("mail_trans_fee".equals(expressKey)){ // 快递为平邮
                                expressMoney.setText("+¥"+expressInfo[3]);
                                expressName.setText("商家配送(平邮)");
                                expressKey = "mail_trans_fee";
                                priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)+Double.parseDouble(expressInfo[3])));
                            }else if("express_trans_fee".equals(expressKey)){ // 快递为快递
                                expressMoney.setText("+¥"+expressInfo[2]);
                                expressName.setText("商家配送(快递)");
                                expressKey = "express_trans_fee";
                                priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)+Double.parseDouble(expressInfo[2])));
                            }else if("ems_trans_fee".equals(expressKey)){ // 快递为ems
                                expressMoney.setText("+¥"+expressInfo[1]);
                                expressName.setText("商家配送(EMS)");
                                expressKey = "ems_trans_fee";
                                priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)+Double.parseDouble(expressInfo[1])));
                            }
                        }else if("no".equals(expressInfo[0])){ // 包邮
                            // With free shipping the key is cleared and the total falls back to
                            // the goods base alone.
                            expressMoney.setText("+¥0.00");
                            expressName.setText("商家配送(包邮)");
                            expressKey = "";
                            priceSum.setText("合计:¥"+Util.doubleFormat(getIntent().getDoubleExtra("priceSum", 0.0)));
                        }
                    }else{
                        // A server-side failure is shown as the returned msg, and the previous
                        // expressInfo has already been replaced.
                        alert(data.optString("msg"));
                    }
                }
            }
        });
    }


    /**
     * 生成订单，并支付
     */
    public void payment() {
        // The checks run in this order: address, quantity, delivery, then invoice. The first
        // failure alerts the user and stops before any request is sent.
        if(Util.isEmpty(addressId)){
            alert("请选择收货地址");
            return;
        }
        if(getIntent().getIntExtra("number", 0)<1){
            alert("商品数量不能小于1");
            return;
        }
        // 验证配送方式
        String expresst = "快递";
        if("yes".equals(expressInfo[0])){ // 可选快递
            if(Util.isEmpty(expressKey)){
                alert("请选择配送方式");
                return;
            }else{
                if("mail_trans_fee".equals(expressKey)){
                    expresst = "平邮";
                }else if("express_trans_fee".equals(expressKey)){
                    expresst = "快递";
                }else if("ems_trans_fee".equals(expressKey)){
                    expresst = "ems";
                }else{
                    // An unrecognised key sends an empty transport.
                    expresst = "";
                }
            }
        }
        // 判断发票单位是否为空
        if(invoiceValue == 1 && Util.isEmpty(invoiceUnitName)){
            alert("请填写单位名称");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("addr_id", addressId);
            // The attrIds and attrs extras must be present, because trim is called on them
            // directly.
            params.put("property",getIntent().getStringExtra("attrIds").trim());
            params.put("spec_info",getIntent().getStringExtra("attrs").trim());
            params.put("count",getIntent().getIntExtra("number", 0));
            // 配送方式：EMS快递   快递    平邮
            params.put("transport",expresst.trim());
            params.put("invoiceType",invoiceValue);
            params.put("invoic",invoiceUnitName.trim());
            params.put("msg",msg.getText().toString().trim());
            // The service code is sent trimmed and is empty while the field was cleared.
            params.put("service_user",serviceCode.getText().toString().trim());
            params.put("user_id", user.getUserid()); // 用户id
            params.put("goods_id",getIntent().getStringExtra("goodsId")); // 商品id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 4002, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (1 == result.optInt("result")) {
                    JSONObject data = result.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        // The User row is read again before the service code used for this order
                        // is saved, so the stored row gets the code.
                        user = new Select().from(User.class).executeSingle();
                        user.setService(serviceCode.getText().toString().trim());
                        user.save();
                        // For offline payment only the order id is passed on. For online payment
                        // the server's totalPrice string is also passed on as the amount to pay.
                        if (1 == getIntent().getIntExtra("outline", 0)) {
                            Intent intent = new Intent(StoreOrderInfoUI.this,
                                    PaymentSuccessUI.class);
                            intent.putExtra("orderId", data.optString("order_id"));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StoreOrderInfoUI.this,
                                    PaymentUI.class);
                            intent.putExtra("orderId", data.optString("order_id"));
                            intent.putExtra("money", data.optString("totalPrice"));
                            startActivity(intent);
                        }
                    } else {
                        alert(data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFail() {
                // Called when the request itself fails, as opposed to the server returning a non-1
                // code.
                alert("订单生成失败");
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The User row is read again so that a service code saved while this screen was stopped is
        // seen.
        user = new Select().from(User.class).executeSingle();
        // A missing or empty goodArea counts as "0".
        String getIsExceptionalArea = Util.isEmpty(getIntent().getStringExtra("goodArea"))?"0":getIntent().getStringExtra("goodArea");
        // Outside area "1" the service-code input is hidden and cleared. Inside it, the input is
        // hidden and cleared only when the user already has a saved service code. Otherwise its
        // visibility is left unchanged.
        if(!"1".equals(getIsExceptionalArea)){
            serviceCode.setVisibility(View.GONE);
            serviceCode.setText("");
        }else{
            if(user.getService()!=null&&!"".equals(user.getService())){
                serviceCode.setVisibility(View.GONE);
                serviceCode.setText("");
            }
        }

    }
}

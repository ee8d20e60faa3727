/*
 * Shows the detail of one product and leads on to buying it. onCreateBase reads the "pid" extra,
 * seeds the shared product field from ProductMgr's local lookup, and then calls initView. initView
 * binds the views, starts updData and attaches the buy listener. updData queries port 1016 with
 * PRODUCT_ID; a reply whose result is "1" rebuilds product from "data" and paints it through
 * initData. The button reads whichever product was set last, which is the local copy until the
 * reply lands. It then routes either to the Alipay account page or to the order screen.
 */
package com.welvozo.happy.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.Product;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.ProductMgr;
import com.welvozo.happy.manager.UserMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShopDetailUI extends BaseUI {
    private SimpleDraweeView pro_image;
    private TextView pro_name;
    private TextView pro_price;
    private TextView pro_stock;
    private TextView pro_sales;
    private TextView pro_info;
    private TextView pro_use;
    Button button;
    private String pid;
    private ProductMgr pm = new ProductMgr();
    private Product product;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_shop_detail);
        getTitleView().setContent("商品详情");
        // The loading state stays up until updData's callback ends it, with dismissLoding on a "1"
        // result or showLodingFail otherwise.
        showLoding();
        pid = getIntent().getExtras().getString("pid");
        // A locally stored product lets the buy button work before the network reply; updData's
        // success path replaces this object.
        product = pm.getById(pid);
        initView();
    }

    public void initView() {
        pro_name = (TextView) findViewById(R.id.pro_name);
        pro_price = (TextView) findViewById(R.id.pro_money);
        pro_stock = (TextView) findViewById(R.id.pro_stock);
        pro_sales = (TextView) findViewById(R.id.pro_sales);
        pro_info = (TextView) findViewById(R.id.pro_info);
        pro_use = (TextView) findViewById(R.id.pro_use);
        pro_image = (SimpleDraweeView) findViewById(R.id.image);
        button = (Button) findViewById(R.id.button);
        // The views are looked up before the request is started because the success callback's
        // initData writes straight into them.
        updData();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserMgr um = new UserMgr();
                User user = um.get();
                // Without a local record and before the reply lands, product is null and a click
                // does nothing.
                if (product == null) {
                    return;
                }
                // The Alipay account is checked only for products of type PTYPE_4; an account
                // equal to the empty string sends the user to add one instead of ordering.
                if(("PTYPE_4").equals(product.getType())&&("").equals(user.getAlipayAcount())){
                    //跳转添加支付宝账号页面
                    ARouter.getInstance().build("/user/UserAlipayUI").navigation();
                }else {
                    //购买商品
                    Bundle bundle = new Bundle();
                    bundle.putString("pid",pid);
                    // Price and stock travel as strings; UserShopOrderUI parses them with
                    // Double.parseDouble and Integer.parseInt.
                    bundle.putString("price",product.getPrice());
                    bundle.putString("stock",product.getStock());
                    ARouter.getInstance().build("/user/UserShopOrderUI").with(bundle).navigation();
                }
            }
        });
    }

    /**
     * Needs a non-null product and views already bound by initView; it is called only from
     * updData's success path.
     */
    private void initData(){
        BaseImage.getInstance().load(product.getPic(),pro_image);
        pro_name.setText(product.getName());
        pro_price.setText(product.getPrice());
        pro_stock.setText("库存"+product.getStock());
        pro_sales.setText("已兑换"+product.getSales());
        pro_info.setText(product.getInfo());
        pro_use.setText(product.getUse());
    }

    public void updData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PRODUCT_ID",pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1016, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // optString turns a numeric 1 into "1", so both a string and a number result
                    // pass this check.
                    if(("1").equals(jsonObject.optString("result"))) {
                        // getJSONObject throws JSONException when "data" is missing or is not an
                        // object; the catch below then shows the failure state.
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1 != null) {
                            product = new Product();
                            product.setPid(jsonObject1.optString("PRODUCT_ID"));
                            product.setName(jsonObject1.optString("PROD_NAME"));
                            product.setDes(jsonObject1.optString("DES"));
                            product.setPic(jsonObject1.optString("IMAGES"));
                            // The price goes through optDouble, so a PRICE of 5 is shown as "5.0",
                            // and a missing PRICE yields "NaN".
                            product.setPrice("" + jsonObject1.optDouble("PRICE"));
                            // A missing BUYNUM becomes 0 through optInt.
                            product.setSales("" + jsonObject1.optInt("BUYNUM"));
                            product.setUse(jsonObject1.optString("PROD_USE"));
                            product.setInfo(jsonObject1.optString("INFO"));
                            product.setType(jsonObject1.optString("TYPE"));
                            product.setStock(jsonObject1.optString("INVENTORY"));
                            initData();
                        }
                        dismissLoding();
                    }else {showLodingFail();}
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

/*
 * Lists the user's points-exchange orders in a list fragment. It posts the stored user's id with
 * an empty orderState, using the value 3020 from setHttpPort, and turns the response's inner data
 * array into MineOrderExchange rows. Each row is bound by its status: 10 shows a pay button that
 * opens the payment screen, 20 shows a details button, and 30 starts a tracking query. That
 * query's results go into two maps keyed by order number, which the row's logistics button reads
 * later. bindView shows the loader, and the response handlers either dismiss it or switch it to
 * the failed view.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.comn.model.MineOrderExchange;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.comn.payment.PaymentUI;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineExchangeAllLFM extends AbsListViewFM<MineOrderExchange> {

    /**
     * Read once when the fragment object is constructed, so setHttpParams always sends the user id
     * from that moment.
     */
    private User user = new Select().from(User.class).executeSingle();

    @Override
    protected JSONObject setHttpParams() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", user.getUserid());
            object.put("orderState", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    protected void bindView(View inflateView) {
        showLoding();
    }

    @Override
    protected List<MineOrderExchange> handleHttpData(JSONObject result) {
        List<MineOrderExchange> list = new ArrayList<>();
        // The response is checked at two levels: the outer result must be the string "1", and the
        // inner data.code must be the number 1. If either check fails, the failure view is shown
        // and an empty list is returned. The loader is dismissed once both pass, even when the
        // array is empty.
        if ("1".equals(result.optString("result"))) {
            JSONObject jsonObject = result.optJSONObject("data");
            if (1 == jsonObject.optInt("code")) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    for (int j = 0; j < array.length(); j++) {
                        try {
                            // A row that throws is caught inside the loop, so one bad entry is
                            // skipped and the remaining rows are still added.
                            JSONObject temp = (JSONObject) array.get(j);
                            MineOrderExchange model = new MineOrderExchange();
                            model.setImage(temp.optString("icon"));
                            // Status is stored as a string here and parsed back with
                            // Integer.parseInt in getView to choose which controls the row shows.
                            model.setOrder_status(temp.optInt("igo_status") + "");
                            model.setName(temp.optString("ig_goods_name"));
                            // Fixed to 1 for every row; the item text shows it as the number of
                            // goods.
                            model.setCount("1");
                            // orderid holds the order sn, used for payment and as the logistics
                            // map key. order_id holds the record id passed to the detail screen.
                            model.setOrderid(temp.optString("igo_order_sn"));
                            model.setOrder_id(temp.optString("id"));
                            model.setPrice(temp.optString("ig_goods_integral"));
                            model.setTotalPrice(temp.optString("igo_total_integral"));
                            model.setCompany_name(temp.optString("company_name"));
                            model.setCompany_mark(temp.optString("company_mark"));
                            model.setCourierCode(temp.optString("igo_ship_code"));
                            model.setCreateTime(temp.optString("addTime"));
                            model.setPayTime(temp.optString("igo_pay_time"));
                            model.setFreight(temp.optString("ig_transfee"));
                            model.setPayIntegral(temp.optString("payIntegral"));
                            list.add(model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                dismissLoding();
            } else {
                showLodingFail();
            }
        } else {
            showLodingFail();
        }
        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        // Runs the base failure handling first, then switches the loader to its failed view.
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<MineOrderExchange> list) {
        // A new ViewCache is built on each call, but for a recycled view it is replaced by that
        // view's stored tag, so only freshly inflated views keep it.
        ViewCache tag = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_mine_exchange, null);
            tag.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            tag.tv_order_id = (TextView) convertView.findViewById(R.id.order_id);
            tag.tv_prodname = (TextView) convertView.findViewById(R.id.name);
            tag.tv_count = (TextView) convertView.findViewById(R.id.number);
            tag.tv_state = (TextView) convertView.findViewById(R.id.state);
            tag.tv_score = (TextView) convertView.findViewById(R.id.score);
            tag.tv_price = (TextView) convertView.findViewById(R.id.price);
            tag.logistic = (TextView) convertView.findViewById(R.id.logistic);
            tag.info = (TextView) convertView.findViewById(R.id.info);
            tag.create_time = (TextView) convertView.findViewById(R.id.create_time);
            tag.pay_time = (TextView) convertView.findViewById(R.id.pay_time);
            tag.freight = (TextView) convertView.findViewById(R.id.freight);
            tag.pay = (TextView) convertView.findViewById(R.id.pay);
            convertView.setTag(tag);
        } else {
            tag = (ViewCache) convertView.getTag();
        }
        final MineOrderExchange model = list.get(position);
        BaseImage.getInstance().load(model.getImage(), tag.iv);
        tag.tv_order_id.setText("订单编号:" + model.getOrderid());
        tag.create_time.setText("下单时间:" + model.getCreateTime());
        tag.tv_prodname.setText(model.getName());
        tag.tv_count.setText("共" + model.getCount() + "件商品");
        tag.tv_score.setText(model.getPrice() + "积分");
        tag.tv_price.setText(model.getTotalPrice());
        tag.freight.setText("¥" + Util.doubleFormat(model.getFreight()));
        if (Util.isEmpty(model.getPayTime())) {
            tag.pay_time.setVisibility(View.GONE);
            tag.pay_time.setText("支付时间:" + model.getPayTime());
        } else {
            tag.pay_time.setVisibility(View.VISIBLE);
            tag.pay_time.setText("支付时间:" + model.getPayTime());
        }
        // Every optional control and the state text is reset before the switch because convertView
        // may carry another row's settings. A status other than 10, 20 or 30 leaves all three
        // buttons hidden and the state blank.
        tag.info.setVisibility(View.GONE);
        tag.logistic.setVisibility(View.GONE);
        tag.pay.setVisibility(View.GONE);
        tag.tv_state.setText("");
        switch (Integer.parseInt(model.getOrder_status())) {
            case 10: {/**等待付款**/
                tag.tv_state.setText("等待付款");
                tag.pay.setVisibility(View.VISIBLE);
                tag.pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PaymentUI.class);
                        intent.putExtra("orderId", model.getOrderid());
                        // The amount due is price plus freight minus payIntegral. For example,
                        // price 100, freight 8 and payIntegral 20 give money 88 and notCashTotal
                        // 108, each formatted by Util.doubleFormat. A non-numeric field makes
                        // parseDouble throw when the button is clicked.
                        intent.putExtra("money", Util.doubleFormat((Double.parseDouble(model.getPrice()) + Double.parseDouble(model.getFreight()) - Double.parseDouble(model.getPayIntegral()))));
                        intent.putExtra("notCashTotal", Util.doubleFormat((Double.parseDouble(model.getPrice()) + Double.parseDouble(model.getFreight()))));
                        startActivity(intent);
                    }
                });
            }
            break;
            case 20: {/***待发货**/
                tag.tv_state.setText("待发货");
                tag.info.setVisibility(View.VISIBLE);
                tag.info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MineExchangeDetailUI.class);
                        intent.putExtra("orderId", model.getOrder_id());
                        startActivity(intent);
                    }
                });
            }
            break;
            case 30: {/***卖家已发货**/
                // The tracking query is sent each time this row is bound. The click handler below
                // reads whatever entries the latest callback stored under this order number.
                loadLogisticData(model.getOrderid(), model.getCompany_mark(), model.getCourierCode());
                tag.tv_state.setText("卖家已发货");
                tag.logistic.setVisibility(View.VISIBLE);
                tag.logistic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), MineOrderInfoLogisticUI.class);
                        intent.putStringArrayListExtra("dataList", logisticData.get(model.getOrderid()));
                        intent.putExtra("state", logisticState.get(model.getOrderid()));
                        intent.putExtra("kdbh", model.getCourierCode());
                        intent.putExtra("kdgsmc", model.getCompany_name());
                        intent.putExtra("pic", model.getImage());
                        startActivity(intent);
                    }
                });
            }
            break;
        }
        return convertView;
    }

    /**
     * Shared between the loadLogisticData callbacks and the row click handlers, keyed by order sn.
     * Each reply overwrites the earlier entry for its key. A state of -1 marks any failure, with
     * the list holding the server message or nothing.
     */
    HashMap<String, ArrayList<String>> logisticData = new HashMap<>();
    HashMap<String, Integer> logisticState = new HashMap<>();

    public void loadLogisticData(final String key, String type, String postId) {
        String url = "http://m.kuaidi100.com/query?type=" + type + "&postid=" + postId + "&id=1&valicode=&temp=" + Math.random();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("postid", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only type and postid go into the body, which is sent through BaseHttp with the code
        // 3073. The callback fills both maps under key.
        BaseHttp.getInstance().query(3073, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                ArrayList<String> logistic = new ArrayList<String>();
                if ("1".equals(result.optString("result"))) {
                    JSONObject objectData = result.optJSONObject("data");
                    if (1 == objectData.optInt("code")) {
                        JSONObject json = objectData.optJSONObject("data");
                        try {
                            if ("200".equals(json.optString("status"))) {
                                logisticState.put(key, json.optInt("state"));
                                // remap the returned tracking state
                                switch (logisticState.get(key)) {
                                    case 0:
                                        logisticState.put(key, 1);
                                        break;
                                    case 1:
                                        logisticState.put(key, 0);
                                        break;
                                    case 5:
                                        logisticState.put(key, 2);
                                        break;
                                }
                                JSONArray array = json.getJSONArray("data");
                                // Walks the array from last to first, so the list holds the
                                // entries in reverse of the returned order. Each entry is the
                                // context, a newline, then the time.
                                for (int i = array.length() - 1; i >= 0; i--) {
                                    logistic.add(array.getJSONObject(i).getString("context") + "\n" + array.getJSONObject(i).getString("time"));
                                }
                            } else {
                                // A status other than "200" stores the server's message as the
                                // only list entry, with state -1.
                                logistic.add(json.optString("message"));
                                logisticState.put(key, -1);
                            }
                            logisticData.put(key, logistic);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            logisticData.put(key, new ArrayList<String>());
                            logisticState.put(key, -1);
                        }
                    } else {
                        logistic.add(objectData.optString("message"));
                        logisticData.put(key, logistic);
                        logisticState.put(key, -1);
                    }
                } else {
                    logistic.add(result.optString("message"));
                    logisticData.put(key, logistic);
                    logisticState.put(key, -1);
                }
            }

            @Override
            public void onFail() {
                // A request failure stores the same empty list and -1 state as a parse error, so
                // the click handler still finds entries for this key.
                logisticData.put(key, new ArrayList<String>());
                logisticState.put(key, -1);
            }
        });
    }

    @Override
    protected int setHttpPort() {
        return 3020;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.lv_fm_mine_exchange_all;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Holds one row's looked-up views as the convertView tag, so recycled rows skip the
     * findViewById calls.
     */
    private final class ViewCache {
        SimpleDraweeView iv;//图片
        TextView tv_prodname;//产品名称
        TextView tv_count;//产品总数
        TextView tv_order_id;//订单编号
        TextView tv_price;//产品价格
        TextView tv_state;//状态
        TextView create_time;//创建时间
        TextView pay_time;//支付时间
        TextView tv_score;//所需积分
        TextView logistic; //物流查询
        TextView info; //详情按钮
        TextView freight; //运费
        TextView pay;//支付
    }
}

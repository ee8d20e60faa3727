/*
 * Shows a list of exchange orders that have already been shipped, using a base list fragment that
 * sends the request built here and hands each reply to handleHttpData for parsing. getView fills
 * each row and, every time a row is bound, starts a background logistics query for that order. The
 * replies go into two maps keyed by order id: one holds the tracking lines and one holds a state
 * code, with -1 meaning the lookup failed. The logistics button reads both maps when it is tapped,
 * so it passes whatever has arrived by then.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.comn.model.MineOrderExchange;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineExchangeShippedLFM
        extends AbsListViewFM<MineOrderExchange>

{

    /**
     * The user is read once, when the fragment is built, so every request sends the id of the user
     * who was logged in at that moment.
     */
    private User user = new UserMgr().get();
    /**
     * Both maps are written only by loadLogisticData callbacks and read only when a logistics
     * button is tapped; for an order whose reply has not come back yet, both lookups return null.
     */
    HashMap<String, ArrayList<String>> logisticData = new HashMap<>();
    HashMap<String, Integer> logisticState = new HashMap<>();

    @Override
    protected JSONObject setHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("shopId", user.getUserid());
            // The order state filter is fixed at 30 for this list; shopId takes the user's id.
            params.put("orderState", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void bindView(View view) {
        showLoding();
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is reduced by one, which assumes one row sits ahead of the data
                // rows; without that row, a tap would open the previous order.
                MineOrderExchange order = (MineOrderExchange) getAdapter().getItem(position - 1);
                Intent intent = new Intent(getActivity(), MineExchangeDetailUI.class);
                intent.putExtra("orderId", order.getOrderid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected List<MineOrderExchange> handleHttpData(JSONObject response) {
        // An empty list is returned on every failure path, so a bad reply shows no rows instead of
        // throwing.
        List<MineOrderExchange> list = new ArrayList<>();
        if ("1".equals(response.optString("result"))) {
            JSONObject data = response.optJSONObject("data");
            // The outer result is compared as the string "1", while the inner code is compared as
            // the int 1.
            if (1 == data.optInt("code")) {
                JSONArray array = data.optJSONArray("integralList");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            JSONObject object = (JSONObject) array.get(i);
                            MineOrderExchange mineOrderExchange = new MineOrderExchange();
                            mineOrderExchange.setImage(object.optString("path"));
                            // optInt yields 0 when igo_status is missing, so such an order gets
                            // the status "0"; optString fields fall back to an empty string.
                            mineOrderExchange.setOrder_status(object.optInt("igo_status") + "");
                            mineOrderExchange.setName(object.optString("ig_goods_name"));
                            mineOrderExchange.setCount(object.optString("count"));
                            mineOrderExchange.setOrderid(object.optString("igo_order_sn"));
                            mineOrderExchange.setTotalPrice(object.optString("integral"));
                            mineOrderExchange.setCompany_name(object.optString("ship_name"));
                            mineOrderExchange.setCompany_mark(object.optString("ship_code"));
                            mineOrderExchange.setCourierCode(object.optString("igo_ship_code"));
                            list.add(mineOrderExchange);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The loading indicator is dismissed only when the inner code is 1, even if the
                // array is empty; every other outcome shows the failure state.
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
        // Runs the base class failure handling first and then shows the failure state on top of
        // it.
        super.handleHttpDataFailure();
        showLodingFail();
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<MineOrderExchange> dataList) {
        ViewCache vc = new ViewCache();
        // A fresh row inflates the layout and stores its ViewCache as the tag; a recycled row
        // reuses the cached views and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_mine_exchange, null);
            vc.iv = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            vc.tv_prodname = (TextView) convertView.findViewById(R.id.name);
            vc.tv_count = (TextView) convertView.findViewById(R.id.count);
            vc.tv_state = (TextView) convertView.findViewById(R.id.state);
            vc.tv_price = (TextView) convertView.findViewById(R.id.price);
            vc.logistic = (TextView) convertView.findViewById(R.id.logistic);
            vc.info = (TextView) convertView.findViewById(R.id.info);
            convertView.setTag(vc);
        } else {
            vc = (ViewCache) convertView.getTag();
        }
        final MineOrderExchange model = dataList.get(position);
        BaseImage.getInstance().load(model.getImage(), vc.iv);
        vc.tv_prodname.setText(model.getName());
        // The item count is placed inside fixed surrounding text, so a count of 3 shows as 共3件商品.
        vc.tv_count.setText("共" + model.getCount() + "件商品");
        vc.tv_price.setText(model.getTotalPrice());

        vc.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineExchangeDetailUI.class);
                intent.putExtra("orderId", model.getOrderid());
                startActivity(intent);
            }
        });
        // Every row gets the same status text, because this list only holds shipped orders.
        vc.tv_state.setText("卖家已发货");
        // This runs on each bind, so a row that scrolls back into view starts another query, and
        // that reply replaces the entry stored for the order.
        loadLogisticData(model.getOrderid(), model.getCompany_mark(), model.getCourierCode());
        vc.logistic.setVisibility(View.VISIBLE);
        vc.logistic.setText("查看物流");
        vc.logistic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MineOrderInfoLogisticUI.class);
                // The list and state are read at tap time, not at bind time, so tapping after the
                // reply arrives passes the loaded data.
                intent.putStringArrayListExtra("dataList", logisticData.get(model.getOrderid()));
                intent.putExtra("state", logisticState.get(model.getOrderid()));
                intent.putExtra("kdbh", model.getCourierCode());
                intent.putExtra("kdgsmc", model.getCompany_name());
                intent.putExtra("pic", model.getImage());
                // The goods number is always sent as 1, whatever the order's count is.
                intent.putExtra("goodsNumber", 1);
                startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Sends the carrier mark and courier number as type and postid, then fills logisticData and
     * logisticState under key, the order id. Every outcome of the reply writes both maps, so a
     * finished query never leaves one set without the other.
     */
    public void loadLogisticData(final String key, String company, String number) {
        String url = "http://m.kuaidi100.com/query?type=" + company + "&postid=" + number + "&id=1&valicode=&temp=" + Math.random();
        JSONObject params = new JSONObject();
        try {
            params.put("type", company);
            params.put("postid", number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is asynchronous, so this method returns before either map is written.
        BaseHttp.getInstance().query(3073, params, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {

                ArrayList<String> dataList = new ArrayList<>();
                if ("1".equals(response.optString("result"))) {
                    JSONObject data = response.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONObject data_a = data.optJSONObject("data");
                        try {
                            // The status is compared as the string "200" inside the nested data
                            // object, which is a third check below result and code.
                            if ("200".equals(data_a.optString("status"))) {
                                logisticState.put(key, data_a.optInt("state"));
                                // remap the carrier's state codes to the values the logistics screen expects
                                switch (logisticState.get(key)) {
                                    // Only 0, 1 and 5 are remapped: a carrier state of 0 is stored
                                    // as 1, 1 as 0, and 5 as 2; any other code, such as 3, stays
                                    // as read.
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
                                JSONArray jsonArray = data_a.getJSONArray("data");
                                // The array is walked from its last entry to its first, so the
                                // stored list is in the reverse of the order the carrier sent;
                                // each line is the context text, a newline, then the time.
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    dataList.add(jsonArray.getJSONObject(i).getString("context") + "\n" + jsonArray.getJSONObject(i).getString("time"));
                                }
                            } else {
                                dataList.add(data_a.optString("message"));
                                logisticState.put(key, -1);
                            }
                            // Both the tracked case and the non-200 message case store their list
                            // here; the non-200 case holds a single message line.
                            logisticData.put(key, dataList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing data array or a missing context or time field lands here,
                            // and it discards any lines already added for this order.
                            logisticData.put(key, new ArrayList<String>());
                            logisticState.put(key, -1);
                        }

                    }else{
//                        返回提示错误消息
                        dataList.add(data.optString("message"));
                        logisticData.put(key, dataList);
//                        返回-1表示 物流获取失败
                        logisticState.put(key, -1);
                    }
                }else{
//                        返回提示错误消息
                    dataList.add(response.optString("message"));
                    logisticData.put(key, dataList);
//                        返回-1表示 物流获取失败
                    logisticState.put(key, -1);
                }


            }

            @Override
            public void onFail() {
                // A network failure stores an empty list rather than a message, so the logistics
                // screen gets no lines together with the -1 state.
                logisticData.put(key, new ArrayList<String>());
                logisticState.put(key, -1);
            }
        });
    }

    @Override
    protected int setHttpPort() {
        // This is the port id the base fragment uses to load the order list, as opposed to the
        // logistics query's own id.
        return 3020;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.lv_fm_mine_exchange_all;
    }

    @Override
    public boolean setTitleIsShow() {
        // Returns false so the base fragment does not show its title bar.
        return false;
    }

    /**
     * A row view holder, attached as the row's tag, so that recycled rows avoid looking up their
     * views again.
     */
    private final class ViewCache {
        SimpleDraweeView iv;
        TextView tv_prodname, tv_count, tv_state, tv_price, logistic, info;

    }
}

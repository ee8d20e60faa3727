/*
 * Withdrawal history list built on AbsListViewUI. The subclass supplies the request code 3071 and
 * a user_id parameter, and parses the response into ChangeMoney items. It then binds each item to
 * a row showing amount, time and a coloured status.
 */
package com.welvozo.happy.activity.user.changemoney;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.welvozo.comn.model.ChangeMoney;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.UserMgr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserChangeMoneyLUI")
public class UserChangeMoneyLUI extends AbsListViewUI<ChangeMoney> {

    /**
     * Read once at construction; setHttpParams uses its user id for every load.
     */
    private User user = new UserMgr().get();

    @Override
    protected int setHttpPort() {
        return 3071;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsObj;
    }

    @Override
    protected List<ChangeMoney> handleHttpData(JSONObject object) {
        List<ChangeMoney> lst = new ArrayList<>();
        // result is compared as the string "1". A non-"1" result, a data.code of zero or below, or
        // a missing inner array all return the empty list rather than null.
        if ("1".equals(object.optString("result"))) {
            JSONObject data = object.optJSONObject("data");
            if (data.optInt("code") <= 0) {
                return lst;
            }
            JSONArray dataArray = data.optJSONArray("data");
            if (dataArray == null) {
                return lst;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                // JSONException is caught per entry, so one bad entry is skipped and the loop
                // continues with the rest.
                try {
                    JSONObject obj = (JSONObject) dataArray.get(i);
                    ChangeMoney changeMoney = new ChangeMoney();
                    // addTime is stored as buy_time and shown in the name view. cash_amount and
                    // cash_status are kept as strings.
                    changeMoney.setBuy_time(obj.optString("addTime"));
                    changeMoney.setMoney(obj.optString("cash_amount"));
                    changeMoney.setState(obj.optString("cash_status"));

                    lst.add(changeMoney);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return lst;
    }

    @Override
    protected void bindView() {
        getTitleView().setContent("提现明细");
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_profit_info_list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<ChangeMoney> lst) {
        // A new ViewCache is built on every call; when a row is recycled it is replaced by the one
        // stored in the view's tag.
        ViewCache viewCache = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_user_change_money, null);
            viewCache.money = (TextView) convertView.findViewById(R.id.money);
            viewCache.name = (TextView) convertView.findViewById(R.id.name);
            viewCache.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewCache.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        ChangeMoney item = lst.get(position);
        viewCache.money.setText(item.getMoney());
        viewCache.name.setText(item.getBuy_time());
        // The status string is parsed as an int. -1 shows failure in the application colour, 2
        // shows success in green, and 0 shows pending in the wait colour. Any other value skips
        // the switch and leaves the text and colour the view already had.
        switch (Integer.parseInt(item.getState())) {
            case -1:
                viewCache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.application_color));
                viewCache.state.setText("提现失败");
                break;
            case 2:
                viewCache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.change_money_grean));
                viewCache.state.setText("提现成功");
                break;
            case 0:
                viewCache.state.setTextColor(ContextCompat.getColor(getListView().getContext(), R.color.change_money_wait));
                viewCache.state.setText("待处理");
                break;
        }
        return convertView;
    }

    /**
     * Holds one row's child views and is stored as the row's tag. icon is looked up but not set in
     * getView.
     */
    private final class ViewCache {
        TextView money;
        TextView name;
        ImageView icon;
        TextView state;
    }
}

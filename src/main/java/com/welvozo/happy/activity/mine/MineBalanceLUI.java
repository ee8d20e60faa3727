/*
 * Fetches the user's ledger entries through the framework list screen. setHttpPort and
 * setHttpParams build the request, handleHttpData turns the reply into MineBalance rows, and
 * getView draws each row. The port, mode and title all come from Intent extras with defaults, so
 * one screen can show several ledgers.
 */
package com.welvozo.happy.activity.mine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.MineBalance;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route-only list form of the ledger (/mine/MineBalanceLUI): the entries MineBalanceRUI shows,
 * from the same query (extra "port", default 3066, with mode = extra "type", default "balance").
 */
public class MineBalanceLUI extends AbsListViewUI<MineBalance> {

    /**
     * Falls back to "balance" when the type extra is missing or empty; the result is sent as mode.
     */
    private String type() {
        return Util.isEmpty(getIntent().getStringExtra("type")) ? "balance" : getIntent().getStringExtra("type");
    }

    @Override
    protected void bindView() {
        setLoadPattern(2);
        setUpdLocalData(false);
        getTitleView().setContent(Util.isEmpty(getIntent().getStringExtra("title")) ? "明细" :
                getIntent().getStringExtra("title"));
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_mine_balance_list;
    }

    @Override
    protected int setHttpPort() {
        // Port 3066 unless the caller passes another one in the port extra.
        return getIntent().getIntExtra("port", 3066);
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserTools.getInstance().getUser().getUserid());
            jsonObject.put("mode", type());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected List<MineBalance> handleHttpData(JSONObject item) {
        List<MineBalance> list = new ArrayList<>();
        JSONObject data = item.optJSONObject("data");
        // Any failed check (result or code not positive, or no data object) yields an empty list
        // instead of an error.
        if (item.optInt("result") > 0 && data != null && data.optInt("code") > 0) {
            JSONArray array = data.optJSONArray("data");
            // A missing data array ends the loop at once and leaves the list empty.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject row = array.optJSONObject(i);
                MineBalance mineBalance = new MineBalance();
                // A "-" op_type is a debit, kept as a negative amount as in MineBalanceRUI.
                mineBalance.setMoney("-".equals(row.optString("op_type")) ? -row.optDouble("money") : row.optDouble("money"));
                mineBalance.setDate(row.optLong("createTime"));
                mineBalance.setName(row.optString("content"));
                list.add(mineBalance);
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<MineBalance> list) {
        // A row is inflated, without a parent, only when no recycled view is passed in.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.item_rv_mine_balance, null);
        // Each field below is set again on every call, so a recycled row keeps no stale text; the
        // date is read as milliseconds for both the weekday and the HH:mm time, and a debit such
        // as -12.5 is formatted with its sign.
        MineBalance item = list.get(position);
        ((TextView) convertView.findViewById(R.id.week)).setText(Util.getWeek(new Date(item.getDate())));
        ((TextView) convertView.findViewById(R.id.time)).setText(Util.long2DateString(item.getDate() + "", "HH:mm"));
        ((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.money)).setText(Util.doubleFormat(item.getMoney()));
        return convertView;
    }
}

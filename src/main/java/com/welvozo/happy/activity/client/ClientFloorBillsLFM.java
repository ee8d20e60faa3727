/*
 * Shows the bills (账单) for the month chosen in ClientFloorBillsUI as a list. The month string
 * comes from the parent activity's getNowTime and is used twice: as the sqlwhere filter on local
 * rows and as the nowTime field of the request to port 1060. Each parsed row is stamped with that
 * same month in sqlwhere, so the rows fetched for a month are the rows the filter selects. The
 * parent activity is read in bindView, so bindView must run before setSqlParams, setHttpParams or
 * handleHttpData.
 */
package com.welvozo.happy.activity.client;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.comn.model.FloorBills;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 账单
 */
public class ClientFloorBillsLFM extends AbsListViewFM<FloorBills> {
    /**
     * Read once, when the fragment is created, from the local User table; its userid is sent as
     * ADVEID in every request.
     */
    private User user = new Select().from(User.class).executeSingle();
    private ClientFloorBillsUI parentActivity;//父Activity

    public static ClientFloorBillsLFM newInstance() {
        ClientFloorBillsLFM fragment = new ClientFloorBillsLFM();
        return fragment;
    }

    @Override
    protected void bindView(View view) {
        // The hosting activity must be a ClientFloorBillsUI, or the cast throws
        // ClassCastException.
        parentActivity = (ClientFloorBillsUI) getActivity();
    }

    @Override
    protected From setSqlParams(From from) {
        // Keeps only rows whose sqlwhere equals the selected yyyy-MM month, the value that
        // handleHttpData writes into each row.
        from.where("sqlwhere=?", parentActivity.getNowTime());
        return from;
    }

    @Override
    protected int setHttpPort() {
        return 1060;
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ADVEID", user.getUserid());
            jsonObject.put("nowTime", parentActivity.getNowTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected List<FloorBills> handleHttpData(JSONObject jsonObject) {
        // Only a result of "1" is parsed; any other result returns null instead of a list.
        if ("1".equals(jsonObject.optString("result"))) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            List<FloorBills> list = new ArrayList<>();
            // An element that cannot be read is logged and skipped, and the remaining rows are
            // still returned.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsd = (JSONObject) jsonArray.get(i);
                    FloorBills vo = new FloorBills();
                    // Tags the row with the month it was fetched for, so the sqlwhere filter in
                    // setSqlParams matches it.
                    vo.setSqlwhere(parentActivity.getNowTime());
                    vo.setMoney(jsd.optString("PRICE"));
                    // optLong yields 0 when the order time is missing.
                    vo.setDate(jsd.optLong("place_the_order_of_time"));
                    vo.setPic(jsd.optString("IMAGES"));
                    vo.setTitle(jsd.optString("PROD_NAME"));
                    list.add(vo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
        return null;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.fm_client_floor_bills_list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<FloorBills> list) {
        // A new row inflates its views once and stores them in the tag. A recycled row takes the
        // stored holder instead, and the ViewCache made here is discarded.
        ViewCache viewCache = new ViewCache();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_client_floorbills, null);
            viewCache.week = (TextView) convertView.findViewById(R.id.week);
            viewCache.date = (TextView) convertView.findViewById(R.id.date);
            viewCache.pic = (SimpleDraweeView) convertView.findViewById(R.id.pic);
            viewCache.money = (TextView) convertView.findViewById(R.id.money);
            viewCache.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        FloorBills vo = list.get(position);
        // When Util.isEmpty rejects the order time, placeholder text is shown in both the week and
        // date fields.
        if (!Util.isEmpty(vo.getDate())) {
            viewCache.week.setText(Util.getWeek(Util.long2Date(vo.getDate())));
            // The long is passed as a string and formatted with the MM-dd pattern.
            viewCache.date.setText(Util.long2DateString(vo.getDate() + "", "MM-dd"));
        } else {
            viewCache.week.setText("暂  无");
            viewCache.date.setText("暂-无");
        }
        BaseImage.getInstance().load(vo.getPic(), viewCache.pic);
        // The amount is always shown with a leading plus sign.
        viewCache.money.setText("+" + vo.getMoney());
        viewCache.title.setText(vo.getTitle());
        return convertView;
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * Holds the five row views so a recycled row skips the findViewById calls.
     */
    private final class ViewCache {
        public TextView week;
        public TextView date;
        public SimpleDraweeView pic;
        public TextView money;
        public TextView title;
    }
}

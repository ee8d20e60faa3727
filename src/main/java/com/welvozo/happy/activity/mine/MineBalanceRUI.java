/*
 * Lists balance records of one type, configured entirely through intent extras. Through these
 * overrides the base list class receives the layouts, the ActiveAndroid query filter, the server
 * port and the request parameters. handleHttpData turns each server row into a MineBalance with a
 * signed amount, and bindItemData formats it. The type extra, defaulting to "balance", feeds the
 * query, the delete filter and the request alike, so local and server data stay on one type.
 */
package com.welvozo.happy.activity.mine;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telnevan.frame.comn.annotation.OnClick;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.AbsRecyclerViewUI;
import com.telnevan.frame.util.Util;
import com.telnevan.frame.widget.xrecyclerview.RecyclerViewHolder;
import com.welvozo.comn.model.MineBalance;
import com.welvozo.comn.tools.UserTools;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/mine/MineBalanceRUI")
public class MineBalanceRUI extends AbsRecyclerViewUI<MineBalance> {

    @ViewInject(R.id.button)
    private TextView button;
    @ViewInject(R.id.tvMoney)
    private TextView tvMoney;
    @ViewInject(R.id.money)
    private TextView money;
    @ViewInject(R.id.top_button)
    private TextView topButton;

    @Override
    protected void bindView() {
        setLoadPattern(2);

        // Missing or empty extras fall back: the title to a default heading, the money to "0.0".
        getTitleView().setContent(Util.isEmpty(getIntent().getStringExtra("title")) ? "明细" :
                getIntent().getStringExtra("title"));

        money.setText(Util.isEmpty(getIntent().getStringExtra("money")) ? "0.0" :
                getIntent().getStringExtra("money"));
        // The top button shows only when a route path is given; its label comes from button1_name
        // and a tap navigates to that path through ARouter.
        if (!Util.isEmpty(getIntent().getStringExtra("button1_address"))){
            topButton.setVisibility(View.VISIBLE);
            topButton.setText(getIntent().getStringExtra("button1_name"));
            topButton.setBackgroundDrawable(getBadgeDrawable(getApplicationContext()));
            topButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ARouter.getInstance().build(getIntent().getStringExtra("button1_address")).navigation();
                }
            });
        }
        else{
            topButton.setVisibility(View.GONE);
        }

        // The button and the tvMoney label show only when type is passed explicitly as "balance".
        // A missing type still selects balance records but leaves these views as the layout sets
        // them.
        if ("balance".equals(getIntent().getStringExtra("type"))) {
            button.setVisibility(View.VISIBLE);
            tvMoney.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A rounded rectangle filled with the application colour, with its corner radius taken from
     * the badge dimension.
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));
        drawable.setColor(ContextCompat.getColor(context, R.color.application_color));
        return drawable;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.ui_rv_mine_balance;
    }

    @Override
    protected int setItemLayoutId(int viewType) {
        return R.layout.item_rv_mine_balance;
    }

    /**
     * Both the read filter and the delete filter use the same type value, so deletions touch only
     * the rows this screen lists.
     */
    @Override
    protected From setSqlParams(From from) {
        return from.where("type = ?",Util.isEmpty(getIntent().getStringExtra("type")) ? "balance" :
                getIntent().getStringExtra("type"));
    }

    @Override
    protected From setDeleteSqlParams(From from) {
        return from.where("type = ?",Util.isEmpty(getIntent().getStringExtra("type")) ? "balance" :
                getIntent().getStringExtra("type"));
    }

    /**
     * The request port comes from the caller and is 0 when the extra is absent.
     */
    @Override
    protected int setHttpPort() {
        return getIntent().getIntExtra("port",0);
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserTools.getInstance().getUser().getUserid());
            jsonObject.put("mode", Util.isEmpty(getIntent().getStringExtra("type")) ? "balance" :
                    getIntent().getStringExtra("type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Rows are read only when result and then data.code are both positive. Otherwise, or when the
     * inner data array is missing, an empty list is returned. For example, money 12.5 with op_type
     * "-" becomes -12.5, while any other op_type keeps 12.5.
     */
    @Override
    protected List<MineBalance> handleHttpData(JSONObject item) {
        List<MineBalance> list = new ArrayList<>();
        if (item.optInt("result") > 0) {
            item = item.optJSONObject("data");
            if (item.optInt("code") > 0) {
                JSONArray jsonArray = item.optJSONArray("data");

                if (jsonArray != null)
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rowItem = jsonArray.optJSONObject(i);
                        MineBalance mineBalance = new MineBalance();

                        if ("-".equals(rowItem.optString("op_type"))) {
                            mineBalance.setMoney(-rowItem.optDouble("money"));
                        } else {
                            mineBalance.setMoney(rowItem.optDouble("money"));
                        }

                        // createTime is kept as epoch milliseconds, which bindItemData wraps in a
                        // Date and formats.
                        mineBalance.setDate(rowItem.optLong("createTime"));
                        mineBalance.setName(rowItem.optString("content"));

                        list.add(mineBalance);
                    }
            }
        }
        return list;
    }

    /**
     * Opens the money change screen by its route path.
     */
    @OnClick(R.id.button)
    public void buttonClick(View v) {
        ARouter.getInstance().build("/user/UserChangeMoneyUI").navigation();
    }

    /**
     * Each row shows the weekday and HH:mm time from the stored time, the full timestamp before
     * the content, a fixed icon and the signed amount formatted.
     */
    @Override
    protected void bindItemData(RecyclerViewHolder holder, int position, MineBalance item) {
        holder.setText(R.id.week, Util.getWeek(new Date(item.getDate())));
        holder.setText(R.id.time, Util.long2DateString(item.getDate() + "", "HH:mm"));
        holder.setText(R.id.name, Util.long2DateString(item.getDate() + "", "yyyy.MM.dd HH:mm:ss") + " " + item.getName());
        holder.getImageView(R.id.icon).setImageResource(R.mipmap.ui_mine_ljxf);
        holder.setText(R.id.money, Util.doubleFormat(item.getMoney()));
    }

}

/*
 * Shows the current user's team as a list inside a framework list screen, which calls the
 * overridden hooks. setHttpPort and setHttpParams build the request from the caller's "port"
 * extra, the stored user's id and a fixed level. handleHttpData fills the three summary TextViews
 * from the response and turns its "list" array into MineTeam rows. getView binds each row and, on
 * a tap, opens MineTeamSingleLUI with that row's group id. The list is refreshed whenever the
 * activity restarts.
 */
package com.welvozo.happy.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.util.Util;
import com.welvozo.comn.model.MineTeam;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with ARouter under this path, so other modules can open it by path string as well as
 * by class.
 */
@Route(path = "/mine/MineTeamLUI")
public class MineTeamLUI extends AbsListViewUI<MineTeam> {

    /**
     * Shows the caller's "person" extra, or "0" when that extra is null or empty.
     */
    @ViewInject(R.id.person)
    private TextView person;
    /**
     * Set from the response's "money" on each successful load, so it always shows the latest
     * response.
     */
    @ViewInject(R.id.tvTeamMoney)
    private TextView tvTeamMoney;

    /**
     * Holds one row's child views and is stored as the row view's tag, so a reused row skips the
     * findViewById lookups.
     */
    private final class ViewCache {
        TextView nc;
        TextView name;
        TextView time;
        TextView tvCount;
        TextView tvItMoney;
        SimpleDraweeView icon;
    }

    @SelectTable(table = User.class)
    private User user;

    @ViewInject(R.id.tvZtpeople)
    private TextView tvZtpeople;
    @ViewInject(R.id.tvTotalMoney)
    private TextView tvTotalMoney;


    /**
     * 给角标设置背景
     */
    public GradientDrawable getBadgeDrawable(Context context) {
        // A new drawable is built on each call, so every badge gets its own instance.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.badge_corner_radius));//设置角标的圆角半径
        drawable.setColor(ContextCompat.getColor(context,R.color.application_color));//设置给角标的填充颜色
        return drawable;
    }


    @Override
    public int[] setPageInfo() {
        return new int[]{1,1,10};
    }

    @Override
    protected void bindView() {
        // Falls back to the title "明细" when the "title" extra is null or empty.
        getTitleView().setContent( Util.isEmpty(getIntent().getStringExtra("title"))?"明细":getIntent().getStringExtra("title"));
        person.setText(Util.isEmpty(getIntent().getStringExtra("person"))?"0":getIntent().getStringExtra("person"));

    }

    @Override
    protected int setHttpPort() {
        // The caller must supply the port; when the extra is missing, 0 is returned.
        return getIntent().getIntExtra("port",0);
    }

    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The level goes out as the string "1", not as a number.
            jsonObject.put("user_id",user.getUserid());
            jsonObject.put("level","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    protected List<MineTeam> handleHttpData(JSONObject response) {
        List<MineTeam> mineTeamList = new ArrayList<>();
        // Rows are parsed only when both result and code are positive; otherwise an empty list is
        // returned and the summary views keep their previous text.
        if (response.optInt("result")>0){
            JSONObject data = response.optJSONObject("data");
            if (data.optInt("code") > 0){
                JSONObject dataNext = data.optJSONObject("data");
                String money = dataNext.optString("money");
                // The summary views are updated here, while parsing, so they change even when the
                // "list" array is missing.
                tvTeamMoney.setText(money);
                tvZtpeople.setText(dataNext.optString("count"));
                tvTotalMoney.setText(dataNext.optString("totalmoney"));
                JSONArray list = dataNext.optJSONArray("list");
                // A missing "list" yields an empty row list, but the summary values above are
                // still shown.
                if (null != list) {
                    for (int i = 0;i<list.length();i++){
                        JSONObject jsonObject = list.optJSONObject(i);
                        MineTeam mineTeam = new MineTeam();
                        // Each row's money comes from the item's own "totalmoney", while
                        // tvTotalMoney shows the outer object's "totalmoney".
                        mineTeam.setMoney(jsonObject.optString("totalmoney"));//总销售额
                        // optInt returns 0 when "id" is missing, and MineTeamSingleLUI sends no
                        // request for group 0.
                        mineTeam.setGroupId(jsonObject.optInt("id"));
                        mineTeam.setAddTime(jsonObject.optString("addTime"));//加入时间
                        mineTeam.setCount(jsonObject.optString("count"));//总人数
                        mineTeam.setNc(jsonObject.optString("nick_name"));
                        mineTeam.setName(jsonObject.optString("userName"));
                        mineTeam.setIcon(jsonObject.optString("photoUrl"));//头像
                        mineTeamList.add(mineTeam);
                    }
                }
            }
        }
        return mineTeamList;
    }

    @Override
    protected View getView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater, final List<MineTeam> list) {
        ViewCache viewCache = new ViewCache();
        if (convertView == null){
            // Inflated without a parent, so the list view attaches the row itself.
            convertView = inflater.inflate(R.layout.item_lv_mine_team,null);
            TextView total = convertView.findViewById(R.id.tvCount);
            // The count column is made visible only when the "person" extra exists, even if it is
            // empty, and only when the row is first inflated.
            if (getIntent().getStringExtra("person") != null){
                total.setVisibility(View.VISIBLE);
            }
            viewCache.tvCount = convertView.findViewById(R.id.tvCount);
            viewCache.tvItMoney = convertView.findViewById(R.id.tvItMoney);
            viewCache.nc = convertView.findViewById(R.id.nc);
            viewCache.name = convertView.findViewById(R.id.name);
            viewCache.time = convertView.findViewById(R.id.time);
            viewCache.icon = convertView.findViewById(R.id.icon);
            // Attached once per inflated row; the clicked position is read from the view's tag
            // when the tap happens.
            convertView.findViewById(R.id.llOuterItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 行视图会被复用，位置取自最近一次绑定
                    int groupId = list.get((Integer) v.getTag()).getGroupId();
                    Intent intent = new Intent(MineTeamLUI.this,MineTeamSingleLUI.class);
                    intent.putExtra("groupId",groupId);
                    startActivity(intent);
                }
            });
            // The holder becomes the row's tag, and the else branch reads it back when the row is
            // reused.
            convertView.setTag(viewCache);
        }else {
            viewCache = (ViewCache) convertView.getTag();
        }
        // The tag is refreshed on every bind, reused rows included. For example, a row inflated
        // for position 0 and reused for position 12 carries tag 12, so a tap opens list.get(12).
        convertView.findViewById(R.id.llOuterItem).setTag(position);
        MineTeam mineTeam = list.get(position);
        viewCache.nc.setText(mineTeam.getNc());
        viewCache.time.setText(mineTeam.getAddTime());
        viewCache.name.setText(mineTeam.getName());
        viewCache.tvCount.setText(mineTeam.getCount());
        viewCache.tvItMoney.setText(mineTeam.getMoney());

        // Loads the avatar URL and shows the default face image if loading fails.
        BaseImage.getInstance().loadSetErrorImage(mineTeam.getIcon(),viewCache.icon, R.mipmap.base_image_face);
        return convertView;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list each time the activity returns from the stopped state, for example
        // after coming back from MineTeamSingleLUI.
        getListView().startRefresh();
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_mine_team_list;
    }

}

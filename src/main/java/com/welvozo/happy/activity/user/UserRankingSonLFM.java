/*
 * Loads one ranking list as a fragment, used as one tab inside a pager. newInstance stores a
 * ranking type and a usage value, and setHttpParams sends them as TYPE and USAGE. handleHttpData
 * reads the nested data.list array into UserRankingSon models and switches the loading indicator
 * to done or failed. getView draws each row with a rank badge, avatar, level icon, nickname, time
 * and count, and shows 暂无 for empty text fields. The loading state set in bindView stays until a
 * parsed response or a request failure replaces it.
 */
package com.welvozo.happy.activity.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.fragment.AbsListViewFM;
import com.welvozo.comn.model.UserRankingSon;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRankingSonLFM extends AbsListViewFM<UserRankingSon> {

    /**
     * Ranking type sent as TYPE; UserRankingUI supplies values RANKING_1 to RANKING_7.
     */
    private String type;
    /**
     * Usage code sent as USAGE; UserRankingSonUI passes one entry of its usage array per tab.
     */
    private int usage;

    @Override
    protected int setLayoutView() {
        return R.layout.lv_fm_user_ranking_comn;
    }

    @Override
    protected int setHttpPort() {
        return 3022;
    }

    /**
     * The enclosing UserRankingSonUI already sets its own title and tab row, so this fragment
     * shows none.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    /**
     * The factory stores the values in fields and in fragment arguments, so they are restored
     * if the system rebuilds the fragment.
     */
    public static UserRankingSonLFM newInstance(String Type, int Usage) {
        UserRankingSonLFM userRankingSonLFM = new UserRankingSonLFM();
        userRankingSonLFM.type = Type;
        userRankingSonLFM.usage = Usage;
        Bundle args = new Bundle();
        args.putString("type", Type);
        args.putInt("usage", Usage);
        userRankingSonLFM.setArguments(args);
        return userRankingSonLFM;
    }

    /**
     * Builds the request body {"TYPE": type, "USAGE": usage}. Values from the arguments bundle
     * replace the fields; the fields are used as they are only when no arguments are set.
     */
    @Override
    protected JSONObject setHttpParams() {
        JSONObject jsonObject = new JSONObject();
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            usage = args.getInt("usage");
        }
        try {
            jsonObject.put("TYPE", type);
            jsonObject.put("USAGE", usage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Puts the fragment into the loading state before data arrives. handleHttpData or
     * handleHttpDataFailure later dismisses it or turns it into the failure state.
     */
    @Override
    protected void bindView(View view) {
        showLoding();
    }

    /**
     * Success needs both "result" equal to "1" and data.code equal to 1; otherwise the failure
     * state is shown and an empty list is returned. All row fields are read as strings, so a
     * numeric Number arrives as its text.
     */
    @Override
    protected List<UserRankingSon> handleHttpData(JSONObject response) {
        List<UserRankingSon> list = new ArrayList<>();
        if ("1".equals(response.optString("result"))) {
            JSONObject jsonObject = response.optJSONObject("data");
            if (1 == jsonObject.optInt("code")) {
                JSONArray jsonArray = jsonObject.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.opt(i);
                    UserRankingSon userRankingSon = new UserRankingSon();
                    userRankingSon.setHead(json.optString("Head"));
                    userRankingSon.setTime(json.optString("Time"));
                    userRankingSon.setNick(json.optString("Nick"));
                    userRankingSon.setNumber(json.optString("Number"));
                    userRankingSon.setLevel(json.optString("level"));
                    list.add(userRankingSon);
                }
                // Loading is dismissed only after every row in the list has been parsed.
                dismissLoding();
            } else {
                showLodingFail();
            }
        } else {
            showLodingFail();
        }
        return list;
    }

    /**
     * Runs the base failure handling first, then shows the failure state so the loading indicator
     * does not remain.
     */
    @Override
    protected void handleHttpDataFailure() {
        super.handleHttpDataFailure();
        showLodingFail();
    }


    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<UserRankingSon> entity) {
        ViewCache cache = new ViewCache();

        // Only a fresh row is inflated; a recycled row takes its ViewCache back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_lv_user_ranking_comn, null);
            cache.tv_rank = (TextView) convertView.findViewById(R.id.rank);
            cache.im_head = (SimpleDraweeView) convertView.findViewById(R.id.head);
            cache.tv_nc = (TextView) convertView.findViewById(R.id.nc);
            cache.tv_time = (TextView) convertView.findViewById(R.id.time);
            cache.tv_number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }

        final UserRankingSon tv_cash_details = entity.get(position);
        // The rank is position plus one. Ranks 1 to 3 show a medal image with empty text. From
        // rank 4 on, the number is shown and the background is cleared, so position 3 shows "4"
        // and a recycled medal row loses its image.
        switch (position + 1) {
            case 1:
                cache.tv_rank.setText("");
                cache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_1);
                break;
            case 2:
                cache.tv_rank.setText("");
                cache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_2);
                break;

            case 3:
                cache.tv_rank.setText("");
                cache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_3);
                break;
            default:
                cache.tv_rank.setText(position + 1 + "");
                cache.tv_rank.setBackgroundResource(0);
                break;
        }
        BaseImage.getInstance().load(tv_cash_details.getHead(), cache.im_head);
        // Unlike the winning wall, an unknown or empty level still gets an icon: the no-level
        // image.
        if ("LV1".equals(tv_cash_details.getLevel())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);
            cache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else if ("LV2".equals(tv_cash_details.getLevel())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);
            cache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else if ("LV3".equals(tv_cash_details.getLevel())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);
            cache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_nolv);
            cache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }

        // An empty nickname, time or count each displays 暂无.
        if (Util.isEmpty(tv_cash_details.getNick())) {
            cache.tv_nc.setText("暂无");
        } else {
            cache.tv_nc.setText(tv_cash_details.getNick());

        }

        if (!Util.isEmpty(tv_cash_details.getTime())) {
            // Time text goes through Util.long2Date with the yyyy-MM-dd HH:mm:ss pattern.
            cache.tv_time.setText(Util.long2Date(tv_cash_details.getTime(), "yyyy-MM-dd HH:mm:ss"));
        } else {
            cache.tv_time.setText("暂无");
        }
        if (Util.isEmpty(tv_cash_details.getNumber())) {
            cache.tv_number.setText("暂无");
        } else {
            cache.tv_number.setText(tv_cash_details.getNumber());
        }

        return convertView;
    }


    /**
     * Views of one row, kept as the row's tag so recycled rows skip the lookups.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final class ViewCache {
        TextView tv_rank; //排名
        SimpleDraweeView im_head; //头像
        TextView tv_nc; //名称
        TextView tv_time; //时间
        TextView tv_number; //人数
    }
}

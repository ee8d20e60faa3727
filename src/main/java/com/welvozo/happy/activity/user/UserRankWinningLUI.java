/*
 * Shows a ranking wall of promotion winners as a list built on AbsListViewUI. handleHttpData turns
 * the response into RankWinningAder models, getView draws one row per model through a tag-cached
 * ViewCache, and bindView sets up the title bar and click handling. The title bar's right button
 * opens the launching intent's "url" extra in XWebViewActivity. Tapping a row opens that row's
 * HTML field in the same web activity.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.RankWinningAder;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 榜单信息(排行墙)
 */
public class UserRankWinningLUI extends AbsListViewUI<RankWinningAder> {
    /**
     * Holds the views of one inflated row so a recycled row reuses them from its tag instead of
     * searching the layout again.
     */
    @SuppressWarnings("UnusedDeclaration")
    private final class ViewCache {
        SimpleDraweeView im_hearIcon;  // 头像
        TextView tv_hearNc;       // 名称
        TextView tv_hearTimeInfo; // 时间详情
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_rank_winning_list;
    }

    @Override
    protected int setHttpPort() {
        return 1069;
    }

    /**
     * Builds models only when the response's "result" is the string "1"; any other result gives an
     * empty list. An element that cannot be read as a JSONObject is logged and skipped, so the
     * remaining rows still load.
     */
    @Override
    protected List<RankWinningAder> handleHttpData(JSONObject response) {
        List<RankWinningAder> list = new ArrayList<>();

        if ("1".equals(response.optString("result"))) {
            JSONArray jsonArray = response.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    RankWinningAder model = new RankWinningAder();
                    model.setTitle(jsonObject.optString("TITLE"));
                    model.setGrade(jsonObject.optString("ADLEVEL"));
                    // A missing or non-numeric INVITATIONNUMBER becomes 0 through optInt.
                    model.setNumber(jsonObject.optInt("INVITATIONNUMBER"));
                    model.setMoney(jsonObject.optString("MONEYS"));
                    model.setNc(jsonObject.optString("ADNIKENAME"));
                    // LASTTIME is converted through Util to a day-only string with the yyyy-MM-dd
                    // pattern.
                    model.setTime(Util.long2DateString(jsonObject.optString("LASTTIME"), "yyyy-MM-dd"));
                    model.setHtml(jsonObject.optString("HTML"));
                    model.setHead(jsonObject.optString("head"));
                    list.add(model);
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<RankWinningAder> list) {
        ViewCache cache = new ViewCache();

        // Only a fresh row is inflated and has its views looked up; a recycled convertView already
        // carries its ViewCache as a tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_client_rank_winning, null);
            // 头像
            cache.im_hearIcon = (SimpleDraweeView) convertView.findViewById(R.id.hearIcon);
            // 名称
            cache.tv_hearNc = (TextView) convertView.findViewById(R.id.hearNc);
            // 时间详情
            cache.tv_hearTimeInfo = (TextView) convertView.findViewById(R.id.hearTimeInfo);

            convertView.setTag(cache);
        } else {
            cache = (ViewCache) convertView.getTag();
        }


        RankWinningAder model = list.get(position);

        // Grades LV1 to LV3 put a matching level icon to the right of the name. Any other grade,
        // including empty, clears the drawables so a recycled row does not keep an icon from an
        // earlier item.
        if ("LV1".equals(model.getGrade())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);

            cache.tv_hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else if ("LV2".equals(model.getGrade())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);

            cache.tv_hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else if ("LV3".equals(model.getGrade())) {
            Drawable drawableRight = getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);

            cache.tv_hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            cache.tv_hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        BaseImage.getInstance().load(model.getHead(), cache.im_hearIcon);
        // For title "A" and nickname "B" the name line reads A推广达人"B".
        cache.tv_hearNc.setText(model.getTitle() + "推广达人\"" + model.getNc() + "\"");
        // For number 5 and money "20", the line shows the time, a full-width space, then
        // 推广5人获得奖金20元.
        cache.tv_hearTimeInfo.setText(model.getTime() + "　推广" + model.getNumber() + "人获得奖金" + model.getMoney() + "元");
        return convertView;
    }
    @Override
    protected void bindView() {
        getTitleView().setContent("排行榜");
        getTitleView().setRightContent("规则");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules button does nothing when the intent's "url" extra is empty.
                if (!Util.isEmpty(getIntent().getExtras().getString("url"))) {
                    Intent intent = new Intent(UserRankWinningLUI.this, XWebViewActivity.class);
                    intent.putExtra("url", getIntent().getExtras().getString("url"));
                    startActivity(intent);
                }
            }
        });
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Subtracts one from the clicked position, so list row n is read as adapter item
                // n-1.
                RankWinningAder model = (RankWinningAder) getAdapter().getItem(position-1);
                Intent intent2 = new Intent(UserRankWinningLUI.this, XWebViewActivity.class);
                intent2.putExtra("url", model.getHtml());
                startActivity(intent2);
            }
        });

    }


}

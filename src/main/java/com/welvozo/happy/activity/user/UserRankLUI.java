/*
 * Shows a ranking list on top of AbsListViewUI, which sends the request numbered by setHttpPort
 * and hands the JSON reply to handleHttpData. That method fills three areas from the data object.
 * The before object becomes a clickable list header, the ranking object sets the title, banner and
 * settlement countdown, and levelList becomes RankAder rows that getView draws. The countdown
 * shares recLen (milliseconds) and timer between handleHttpData, the timer ticks on the UI thread
 * and onDestroy.
 */
package com.welvozo.happy.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.AbsListViewUI;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.RankAder;
import com.welvozo.happy.R;
import com.welvozo.happy.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRankLUI extends AbsListViewUI<RankAder> {


    private SimpleDraweeView headIcon;
    private TextView rankTitle;
    private SimpleDraweeView rankBanner;
    private TextView rankInfoEndday;

    private TextView hearNc;
    private TextView hearTimeInfo;

    /**
     * Inflated once in bindView and reused across replies as the list header.
     */
    private View hearView;

    /**
     * A TimerTask can be scheduled only once and a cancelled Timer cannot be reused, so
     * handleHttpData replaces both each time it starts a countdown while recLen is below 1.
     */
    private Timer timer = new Timer();
    /**
     * Time left in milliseconds. It goes down by 1000 per tick and may end below zero, and a value
     * of at least 1 means a countdown is running.
     */
    private long recLen = 0;
    private TimerTask task = newTask();

    /**
     * Each tick does its work through runOnUiThread because timer fires on a background thread and
     * the TextView must be changed on the UI thread.
     */
    private TimerTask newTask() {
        return new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Subtract before drawing, so the first tick, 1000 ms after scheduling,
                        // already shows one second less than the initial text.
                        recLen = recLen - 1000;
                        rankInfoEndday.setText(Util.long2HHmmss(recLen) + "秒后结算");
                        // With between = 3500 the ticks leave 2500, 1500, 500 and then -500, and
                        // at that fourth tick the timer is cancelled and "结算中" replaces the time.
                        if (recLen < 0) {
                            timer.cancel();
                            rankInfoEndday.setText("结算中");
                        }
                    }
                });
            }
        };
    }

    /**
     * Kept in a field because the header click listener reads its HTML at click time, so it uses
     * the latest reply.
     */
    private JSONObject hearData;

    private JSONObject rankInfo;

    @Override
    protected void bindView() {
        getTitleView().setContent("排行榜");
        getTitleView().setRightContent("规则");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(UserRankLUI.this, XWebViewActivity.class);
                i.putExtra("url","http://mall.example/static/phoneweb/phb.html");
                startActivity(i);
            }
        });
        showLoding();

        rankTitle = (TextView) findViewById(R.id.rankTitle);
        rankBanner = (SimpleDraweeView) findViewById(R.id.rankBanner);
        rankInfoEndday = (TextView) findViewById(R.id.rankInfoEndday);

        findViewById(R.id.rankWinnings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(UserRankLUI.this, UserRankWinningLUI.class);
                i.putExtra("url", "http://mall.example/static/phoneweb/phb.html");
                startActivity(i);
            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because it is later handed to the ListView as a header view.
        hearView = inflater.inflate(R.layout.item_lv_client_rank_winning, null);


        headIcon = (SimpleDraweeView) hearView.findViewById(R.id.hearIcon);
        hearNc = (TextView) hearView.findViewById(R.id.hearNc);
        hearTimeInfo = (TextView) hearView.findViewById(R.id.hearTimeInfo);
    }

    /**
     * Only a result of "1" is parsed, and any other result returns an empty list. The loading
     * state is dismissed in both cases.
     */
    @Override
    protected List<RankAder> handleHttpData(JSONObject obj) {
        List<RankAder> list = new ArrayList<>();
        if ("1".equals(obj.optString("result"))) {
            JSONObject data = obj.optJSONObject("data");
            hearData = data.optJSONObject("before");
            if (!Util.isEmpty(hearData)) {
                BaseImage.getInstance().load(hearData.optString("head"), headIcon);
                hearNc.setText("上期推广达人\"" + hearData.optString("ADNIKENAME") + "\"");
                hearTimeInfo.setText(Util.long2DateString(hearData.optString("LASTTIME"), "yyyy-MM-dd") + "\u3000推广" + hearData.optString("INVITATIONNUMBER") + "人获得奖金" + hearData.optString("MONEYS") + "元");
                // Only LV1 to LV3 get a badge. Any other level clears the right-hand drawable so a
                // badge from an earlier reply does not stay.
                if ("LV1".equals(hearData.optString("ADLEVEL"))) {
                    Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);
                    hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
                } else if ("LV2".equals(hearData.optString("ADLEVEL"))) {
                    Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);
                    hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
                } else if ("LV3".equals(hearData.optString("ADLEVEL"))) {
                    Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);
                    hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
                } else {
                    hearNc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                hearView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent itview = new Intent(UserRankLUI.this, XWebViewActivity.class);
                        itview.putExtra("url", hearData.optString("HTML"));
                        startActivity(itview);
                    }
                });

                // Removing before adding keeps a single copy of the header when replies arrive
                // more than once.
                getListView().removeHeaderView(hearView);
                getListView().addHeaderView(hearView);

            }
            rankInfo = data.optJSONObject("ranking");

            if (!Util.isEmpty(rankInfo)) {
                rankTitle.setText(rankInfo.optString("TITLE") + "排行榜");


                rankInfoEndday.setVisibility(View.VISIBLE);
                // Whole days take priority; the live countdown is used only when fewer than 1 day
                // remains.
                if (rankInfo.optInt("endDay") >= 1) {
                    rankInfoEndday.setText(rankInfo.optString("endDay") + "天后结算");
                } else if (recLen < 1 && rankInfo.optLong("between") >= 1000) {
                    recLen = rankInfo.optLong("between");
                    rankInfoEndday.setText(Util.long2HHmmss(recLen) + "秒后结算");
                    // The old Timer is cancelled and a new Timer and task are made, because
                    // neither can be scheduled again.
                    timer.cancel();
                    timer = new Timer();
                    task = newTask();
                    timer.schedule(task, 1000, 1000);
                } else if (rankInfo.optLong("between") < 1000) {
                    rankInfoEndday.setText("结算中");
                }
                BaseImage.getInstance().load(rankInfo.optString("PICTURE_URL"), rankBanner);
            } else {
                rankTitle.setText("暂无活动");
                rankInfoEndday.setVisibility(View.GONE);
            }
            // Rows keep server order, and getView derives rank from that order.
            JSONArray arr = data.optJSONArray("levelList");
            for (int i = 0; i < arr.length(); i++) {
                try {
                    JSONObject sj = (JSONObject) arr.get(i);
                    RankAder ra = new RankAder();
                    ra.setHead(sj.optString("HEAD"));
                    ra.setGrade(sj.optString("ADLEVEL"));
                    ra.setNumber(sj.optInt("INVITATIONNUMBER"));
                    ra.setMoney(sj.optString("MONEYS"));
                    ra.setNc(sj.optString("ADNIKENAME"));
                    // LASTTIME is converted to full date and time text here, so getView only shows
                    // the stored string.
                    ra.setTime(Util.long2DateString(sj.optString("LASTTIME"), "yyyy-MM-dd HH:mm:ss"));
                    list.add(ra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when result is not "1", which clears the loading view with an empty list.
        dismissLoding();
        return list;
    }

    @Override
    protected void handleHttpDataFailure() {
        showLodingFail();
    }

    /**
     * Holds a row's child views in the row's tag so a recycled row skips the findViewById calls.
     */
    private final class ViewCache {
        TextView tv_rank;
        SimpleDraweeView im_head;
        TextView tv_nc;
        TextView tv_time;
        TextView tv_money;
        LinearLayout ll_moneyLin;
        TextView tv_number;
    }

    @Override
    protected View getView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, List<RankAder> mList) {
        // A holder is created on every call, but a recycled row swaps it for the one saved in its
        // tag.
        ViewCache viewCache = new ViewCache();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_client_rank, null);
            viewCache.tv_rank = (TextView) convertView.findViewById(R.id.rank);
            viewCache.im_head = (SimpleDraweeView) convertView.findViewById(R.id.head);
            viewCache.tv_nc = (TextView) convertView.findViewById(R.id.nc);
            viewCache.tv_time = (TextView) convertView.findViewById(R.id.time);
            viewCache.tv_money = (TextView) convertView.findViewById(R.id.money);
            viewCache.tv_number = (TextView) convertView.findViewById(R.id.number);
            viewCache.ll_moneyLin = (LinearLayout) convertView.findViewById(R.id.moneyLin);

            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }

        RankAder ra = mList.get(position);

        // Rank is the 1-based position in mList, so position 0 is shown as rank 1.
        int rank = position + 1;
        switch (rank) {
            case 1:
                viewCache.tv_rank.setText("");
                viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_1);
                break;
            case 2:
                viewCache.tv_rank.setText("");
                viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_2);
                break;
            case 3:
                viewCache.tv_rank.setText("");
                viewCache.tv_rank.setBackgroundResource(R.mipmap.list_item_client_rank_3);
                break;
            default:
                viewCache.tv_rank.setText(rank + "");
                // Resource 0 removes any medal background a recycled row carried from ranks 1 to
                // 3.
                viewCache.tv_rank.setBackgroundResource(0);
                break;
        }

        BaseImage.getInstance().load(ra.getHead(), viewCache.im_head);

        if ("LV1".equals(ra.getGrade())) {
            Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv1);
            viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        } else if ("LV2".equals(ra.getGrade())) {
            Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv2);
            viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        } else if ("LV3".equals(ra.getGrade())) {
            Drawable nav_up = getResources().getDrawable(R.mipmap.list_item_client_rank_lv3);
            viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, nav_up, null);
        } else {
            viewCache.tv_nc.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The money row is hidden when empty but its text is still set, so the TextView is never
        // left with an old value.
        if (Util.isEmpty(ra.getMoney())) {
            viewCache.ll_moneyLin.setVisibility(View.GONE);
        } else {
            viewCache.ll_moneyLin.setVisibility(View.VISIBLE);
        }
        viewCache.tv_nc.setText(ra.getNc());
        viewCache.tv_time.setText(ra.getTime());
        viewCache.tv_money.setText(ra.getMoney() + "元");
        viewCache.tv_number.setText(ra.getNumber() + "人");

        return convertView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running countdown has recLen of at least 1. At or below zero the timer was either
        // cancelled by its last tick or never scheduled.
        if (recLen >= 1) {
            timer.cancel();
        }
    }

    /**
     * The number returned here is the request id that AbsListViewUI sends.
     */
    @Override
    protected int setHttpPort() {
        return 1068;
    }

    @Override
    protected int setLayoutView() {
        return R.layout.ui_user_rank_list;
    }
}

/*
 * Menu of eight ranking categories. The seller ranking entry opens UserRankLUI. Each of the other
 * seven opens UserRankingSonUI with a title, three tab labels, a type from RANKING_1 to RANKING_7
 * and the same usage array {1, 3, 2}. That screen turns these into three pages.
 */
package com.welvozo.happy.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class UserRankingUI extends BaseUI implements View.OnClickListener {
    @ViewInject(R.id.adSeller)
    LinearLayout adSeller; //广告商排名
    @ViewInject(R.id.sellerNumber)
    LinearLayout sellerNumber; //广告商数量
    @ViewInject(R.id.fansNumber)
    LinearLayout fansNumber; //粉丝数量
    @ViewInject(R.id.rankingInclude)
    LinearLayout rankingInclude; //累计收入
    @ViewInject(R.id.rankingConsume)
    LinearLayout rankingConsume; //累计消费
    @ViewInject(R.id.adNumber)
    LinearLayout adNumber; //广告数量
    @ViewInject(R.id.adMoney)
    LinearLayout adMoney; //投放金额
    @ViewInject(R.id.adSalesVolume)
    LinearLayout adSalesVolume; //销量


    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_ranking);
        getTitleView().setContent("排行榜");

        // All eight entries share this activity as their click handler; onClick tells them apart
        // by view id.
        adSeller.setOnClickListener(this);
        sellerNumber.setOnClickListener(this);
        fansNumber.setOnClickListener(this);
        rankingInclude.setOnClickListener(this);
        rankingConsume.setOnClickListener(this);
        adNumber.setOnClickListener(this);
        adMoney.setOnClickListener(this);
        adSalesVolume.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // One intent is prepared up front and filled per case; the adSeller case starts a
        // different activity instead and leaves it unused.
        Intent intent = new Intent(this, UserRankingSonUI.class);
        switch (v.getId()) {
            case R.id.adSeller:
                startActivity(new Intent(this, UserRankLUI.class));
                break;
            case R.id.sellerNumber:
                intent.putExtra("title", "广告商数量");
                // Every case passes banner and usage arrays of length three, because
                // UserRankingSonUI reads indexes 0 to 2 from both.
                intent.putExtra("banners", new String[]{"全部", "本月新增", "本周新增"});
                intent.putExtra("type", "RANKING_1");
                // The order {1, 3, 2} pairs usage 1 with 全部, 3 with the monthly label and 2 with
                // the weekly label.
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.fansNumber:
                intent.putExtra("title", "粉丝数量");
                intent.putExtra("banners", new String[]{"全部", "本月新增", "本周新增"});
                intent.putExtra("type", "RANKING_2");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.rankingInclude:
                intent.putExtra("title", "累计收入");
                intent.putExtra("banners", new String[]{"全部", "本月收入", "本周收入"});
                intent.putExtra("type", "RANKING_3");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.rankingConsume:
                intent.putExtra("title", "累计消费");
                intent.putExtra("banners", new String[]{"全部", "本月消费", "本周消费"});
                intent.putExtra("type", "RANKING_4");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.adNumber:
                intent.putExtra("title", "广告数量");
                intent.putExtra("banners", new String[]{"全部", "本月新增", "本周新增"});
                intent.putExtra("type", "RANKING_5");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.adMoney:
                intent.putExtra("title", "投放金额");
                intent.putExtra("banners", new String[]{"全部", "本月投放", "本周投放"});
                intent.putExtra("type", "RANKING_6");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
            case R.id.adSalesVolume:
                intent.putExtra("title", "产品销量");
                intent.putExtra("banners", new String[]{"全部", "本月销量", "本周销量"});
                intent.putExtra("type", "RANKING_7");
                intent.putExtra("usage", new int[]{1, 3, 2});
                startActivity(intent);
                break;
        }
    }
}

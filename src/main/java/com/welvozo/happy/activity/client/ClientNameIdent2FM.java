/*
 * Shows the advertiser service-fee page. The fee panel is hidden when the stored advertiser has
 * already paid the service money, and shown otherwise, including when no advertiser record exists.
 * The pay button opens ClientPaymentUI for a result, and onActivityResult hides the panel when
 * that screen returns result code 1. The other buttons open the phone dialer with a number or show
 * a notice page in the web view.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.activeandroid.query.Select;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.manager.MapUtilMgr;

public class ClientNameIdent2FM extends BaseFM {

    public final static String TAG = "ClientNameIdent";
    //控件
    private LinearLayout serviceMoney;
    private View mBaseView;
    private User user = new Select().from(User.class).executeSingle();
    private Ader ader;
    private MapUtilMgr mum = new MapUtilMgr();

    @Override
    public void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_client_nameident);

        serviceMoney = (LinearLayout) mBaseView.findViewById(R.id.service_money);

        // With no stored user, the panel keeps the visibility set in the layout.
        if (user != null) {
            ader = new AderMgr().get(user.getUserid());

            // A missing advertiser record counts as unpaid, so the panel is shown.
            if (ader != null && ader.isServiceMoney()) {

                serviceMoney.setVisibility(View.GONE);

            } else {

                serviceMoney.setVisibility(View.VISIBLE);

            }

        }

        mBaseView.findViewById(R.id.phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer and needs no call permission.
                // FLAG_ACTIVITY_NEW_TASK starts the dialer as its own task.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + "023xxxxxx"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        ((Button) mBaseView.findViewById(R.id.pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ClientPaymentUI.class);
                // Request code 1; onActivityResult checks only the result code, not this request
                // code.
                startActivityForResult(intent, 1);
            }
        });
        getTitleView().setContent("广告商");
        getTitleView().setRightContent("公告");
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), XWebViewActivity.class);
                intent.putExtra("url", "http://mallapp.example/notice/index.do");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    /**
     * Only result code 1 hides the panel; the standard OK (-1) and cancelled (0) codes leave it as
     * it was.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1)
            serviceMoney.setVisibility(View.GONE);
    }

}

/*
 * Renewal page fragment whose single pay button opens ClientPaymentUI.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.welvozo.happy.R;

/**
 * 广告商续费（Ader.code 3，ClientIndexUI index 3）：服务到期，续费按钮进入广告商服务费支付；
 * 支付成功后的广播让 ClientIndexUI 重新取广告商信息并换页。
 */
public class ClientRenewUI extends BaseFM {

    private View mBaseView;

    @Override
    public void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_client_renew);
        mBaseView.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ClientPaymentUI.class));
            }
        });
        getTitleView().setContent("广告商续费");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each StatService.onResume is matched by the onPause below, both keyed to the host
        // activity, so time on this page is counted between them.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }
}

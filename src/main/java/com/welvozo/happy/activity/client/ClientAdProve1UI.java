/*
 * Opening page of the advertiser flow, shown as a fragment. The privilege text and the notice page
 * open in the in-app web view through title or url extras, while the add button routes to the
 * application form at /ad/ClientAdProve2UI. onResume and onPause report the page to StatService so
 * that its visits are counted.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;

public class ClientAdProve1UI extends BaseFM {

	public static final String TAG = "ClientAdProve1Activity";

	private View mBaseView;
	private TextView privilege, addad;

	@Override
	public void onCreateBase() {
		// The inflated root is kept so that both buttons can be looked up inside it.
		mBaseView = setContentView(R.layout.ui_client_adprovead1);

		privilege = (TextView) mBaseView.findViewById(R.id.privilege);
		privilege.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						XWebViewActivity.class);
				intent.putExtra("title", "广告商特权");
				intent.putExtra("url",
						"http://portal.example/static/phoneweb/ggstq.html");
				startActivity(intent);
			}
		});

		addad = (TextView) mBaseView.findViewById(R.id.addad);
		addad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Navigates by route path rather than by class, so the form is found through its
				// @Route annotation.
				ARouter.getInstance().build("/ad/ClientAdProve2UI")
						.navigation();
			}
		});

		getTitleView().setContent("广告商");

		getTitleView().setRightContent("公告");
		getTitleView().setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity()
						.getApplicationContext(), XWebViewActivity.class);
				intent.putExtra("url",
						"http://portal.example/notice/index.do");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call below so that the stats library can time the visit.
		StatService.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	}

}

/*
 * Shows an advertiser's home dashboard: balance, ad count, today's and completed counts, and
 * arrows comparing them with yesterday. The cached Ader record drives everything. onStart paints
 * it at once, then request 1054 refreshes it from the server, saves it and repaints it, and chains
 * request 1073 for the real-name verification state and rejection message. Clicks open billing,
 * analysis or recharge; a new-ad click opens a screen chosen by that state. Both HTTP callbacks
 * write the shared ader and clientRealnameFailMsg fields, so later clicks read whatever the latest
 * response stored.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.baidu.mobstat.StatService;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.fragment.BaseFM;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four dashboard tiles share this one listener, and onClick tells them apart by view id.
 */
public class ClientMainUI extends BaseFM implements View.OnClickListener {

    public final static String TAG = "ClientMain";
    //控件
    private LinearLayout adBill;
    private LinearLayout analysis;
    private LinearLayout newad;
    private LinearLayout banace;
    private TextView money;
    private TextView nownum, nowoknum;
    private TextView yestnum, yestoknum;
    private TextView adnum;
    private Ader ader;
    //数据
    private User user = new Select().from(User.class).executeSingle();
    private AderMgr am = new AderMgr();
    /**
     * Rejection reason from the last successful 1073 response; it stays empty until then and is
     * handed to the rejection screen for state 2.
     */
    private String clientRealnameFailMsg = "";
    private View mBaseView;

    @Override
    public void onCreateBase() {
        mBaseView = setContentView(R.layout.ui_client_main);
        adBill = (LinearLayout) mBaseView.findViewById(R.id.ad_bill);
        analysis = (LinearLayout) mBaseView.findViewById(R.id.analysis);
        newad = (LinearLayout) mBaseView.findViewById(R.id.newad);
        banace = (LinearLayout) mBaseView.findViewById(R.id.banace);
        money = (TextView) mBaseView.findViewById(R.id.main_user_money);
        nownum = (TextView) mBaseView.findViewById(R.id.nownum);
        yestnum = (TextView) mBaseView.findViewById(R.id.yestnum);
        nowoknum = (TextView) mBaseView.findViewById(R.id.nowoknum);
        yestoknum = (TextView) mBaseView.findViewById(R.id.yestoknum);
        adnum = (TextView) mBaseView.findViewById(R.id.adnum);

        // ader is read from the local store once here, so onStart, setData and getAder all
        // dereference it; if no record exists for this user, getAder does nothing and any click
        // on analysis will throw.
        ader = am.get(user.getUserid());
        //设置页面点击事件
        analysis.setOnClickListener(this);
        adBill.setOnClickListener(this);
        newad.setOnClickListener(this);
        banace.setOnClickListener(this);
        getTitleView().setContent("广告商");
        getTitleView().setRightContent("帮助");
        // The help button opens the shared web view activity and passes the page through the "url"
        // extra.
        getTitleView().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), XWebViewActivity.class);
                intent.putExtra("url", "http://mallapp.example/help");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on every return to the fragment. Cached values are painted first so the screen is
     * filled while request 1054 is in flight; the null check is needed because setData and
     * loadRealnameState dereference ader unchecked.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (ader != null) {
            setData();
            loadRealnameState();
        }
        getAder();
    }

    /**
     * 填充数据
     */
    public void setData() {
        // Appending "" turns the numeric getters into text for setText.
        money.setText(ader.getMoney() + "");
        nownum.setText(ader.getNownum() + "");
        nowoknum.setText(ader.getNowoknum() + "");
        adnum.setText(ader.getAdnum() + "");

        // The yestnum view never shows yesterday's number, only a trend arrow. Only a strict
        // increase gets the red up arrow; equal counts fall through to the green down arrow, e.g.
        // 5 today against 5 yesterday shows ↓.
        if (ader.getNownum() > ader.getYestnum()) {
            yestnum.setText("↑");
            yestnum.setTextColor(Color.parseColor("#FF6347"));
        } else {
            yestnum.setText("↓");
            yestnum.setTextColor(Color.parseColor("#008000"));
        }

        // Same rule for completed counts: 3 today against 2 yesterday shows a red ↑, while 2
        // against 2 shows a green ↓.
        if (ader.getNowoknum() > ader.getYestoknum()) {
            yestoknum.setText("↑");
            yestoknum.setTextColor(Color.parseColor("#FF6347"));
        } else {
            yestoknum.setText("↓");
            yestoknum.setTextColor(Color.parseColor("#008000"));
        }
    }

    /**
     * 加载实名认证状态
     */
    public void loadRealnameState() {
        // The request 1073 body carries only the advertiser id, under the lower-case key
        // "advertisersid".
        JSONObject object = new JSONObject();
        try {
            object.put("advertisersid", ader.getAderid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1073, object, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Only result "1" counts as success; any other result leaves the message and
                    // the stored state unchanged.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject obj = response.getJSONObject("data");
                        clientRealnameFailMsg = obj.optString("msg");
                        // optInt gives 0 when "state" is missing, which onClick treats as
                        // verification not yet submitted. The save persists the state beyond this
                        // fragment's copy.
                        ader.setRealnameState(obj.optInt("state"));//设置实名状态
                        ader.save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置点击相应事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_bill:
                startActivity(new Intent(getActivity(), ClientAdBillLUI.class));
                break;
            case R.id.analysis:
                Intent intent = new Intent(getActivity(), ClientAdAnalysisGUI.class);
                // Passes the main ad id from the last 1054 response, or whatever the cached record
                // held before that response arrived.
                intent.putExtra("adid", ader.getMainad());
                startActivity(intent);
                break;
            case R.id.newad:
                // Re-reads the advertiser before the state check instead of relying on the field's
                // earlier copy.
                ader = am.get(user.getUserid());

                // A user already flagged as verified skips the state check and goes straight to ad
                // creation.
                if (user.isRealname()) {
                    startActivity(new Intent(getActivity(), ClientAdAddUI.class));    //跳转到广告添加页面
                    return;

                } else {//未实名认证
                    // Values outside 0 to 3 match no case, so the click opens nothing. For state
                    // 2, the reason is empty if no 1073 response has arrived yet.
                    switch (ader.getRealnameState()) {//根据实名状态
                        case 0://0 未发起，跳到填写实名页面

                            startActivity(new Intent(getActivity(), ClientRealnameUI.class));
                            break;
                        case 1://1 待审核，跳到等待审核页面

                            startActivity(new Intent(getActivity(), ClientRealnameSuccessUI.class));
                            break;
                        case 2://2 已拒绝，跳到拒绝原因页面

                            Intent intent1 = new Intent(getActivity(), ClientRealnameFailUI.class);
                            intent1.putExtra("msg", clientRealnameFailMsg);
                            startActivity(intent1);
                            break;
                        case 3://3 已完成

                            startActivity(new Intent(getActivity(), ClientAdAddUI.class));    //跳转到广告添加页面
                            break;
                    }
                }
                break;
            case R.id.banace:
                startActivity(new Intent(getActivity(), ClientRechargeUI.class)); //跳转到充值页面
                break;
        }
    }

    /**
     * 从服务查询广告商信息
     */
    private void getAder() {
        if (ader == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            // This request uses the upper-case key ADVERTISERS_ID, unlike the key used by request
            // 1073.
            object.put("ADVERTISERS_ID", ader.getAderid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(1054, object, new HttpCallBack() {

            public void onSuccess(JSONObject response) {
                try {
                    // Missing fields fall back to the opt defaults (NaN for optDouble, 0 for
                    // optInt, "" for optString), and those defaults are saved and shown as they
                    // are.
                    if ("1".equals(response.optString("result"))) {
                        JSONObject data = response.getJSONObject("data");//获取广告商信息

                        ader.setMoney(data.optDouble("MONEY"));    //广告金额
                        ader.setAdnum(data.optInt("ADNUM"));    //广告数量
                        ader.setNownum(data.optInt("NOWNUM"));
                        ader.setNowoknum(data.optInt("NOWOKNUM"));
                        ader.setYestnum(data.optInt("YESTNUM"));
                        ader.setYestoknum(data.optInt("YESOKNUM"));
                        ader.setMainad(data.optString("MAINADID"));

                        // Saving before repainting means the next onStart starts from these fresh
                        // values.
                        am.save(ader);

                        //界面更新
                        setData();
                        // Chained here so the realname state is fetched again after the fresh
                        // server data.
                        loadRealnameState();

                    } else {
                        Log.w("xysh", "查询广告商余额出错");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with StatService.onPause below so the statistics library records the time this
        // page is visible.
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }
}

/*
 * Static "about us" screen. It shows the version name from AndroidUtil, a fixed patch label, the
 * website and a phone number. onClick would open the dialer for the phone row or an in-app web
 * view for the website row.
 */
package com.welvozo.happy.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.happy.R;

/**
 * 关于我们
 */

public class MineAboutUsUI extends BaseUI implements View.OnClickListener{

    @ViewInject(R.id.version)
    TextView version;
    @ViewInject(R.id.patch)
    TextView patch;
    @ViewInject(R.id.website)
    TextView website;
    @ViewInject(R.id.phone)
    TextView phone;

    @Override
    protected void onCreateBase() {

        setContentView(R.layout.ui_mine_aboutus);
        getTitleView().setContent("关于我们");

        version.setText("当前版本:V"+ AndroidUtil.getVersionName(this));
        patch.setText("补丁版本:V0");
        website.setText("http://mall.demo-shop.example");
        phone.setText("02300000000");

        // With the phone row gone, its dial branch cannot be reached from this screen.
        findViewById(R.id.phoneLin).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

       switch (v.getId()) {
           case R.id.phoneLin:
               Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:02300000000"));
               // FLAG_ACTIVITY_NEW_TASK makes the dialer start in its own task.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);

               break;
           case R.id.websiteLin:
               Intent webIntent = new Intent(this, XWebViewActivity.class);
               // The site address is passed under the "url" extra key for the web view activity.
               webIntent.putExtra("url", "http://mall.demo-shop.example");
               startActivity(webIntent);
               break;
       }
    }
}

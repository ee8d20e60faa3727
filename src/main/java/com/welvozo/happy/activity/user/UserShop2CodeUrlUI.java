/*
 * Shows a two-dimensional code bitmap from ImageUtil for the "url" extra, with the "name" extra as
 * its caption. The container and the bitmap are both a square of ten twelfths of the window width;
 * a 1080-pixel window gives 1080 / 12 * 10 = 900 pixels. The integer division happens first, so
 * 1000 pixels gives 83 * 10 = 830.
 */
package com.welvozo.happy.activity.user;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.util.ImageUtil;

public class UserShop2CodeUrlUI extends BaseUI {
    private LinearLayout all;
    private TextView name;

    @Override
    protected void onCreateBase() {
        setContentView(R.layout.ui_user_shop_2code_url);
        getTitleView().setContent("二维码");
        all = (LinearLayout) findViewById(R.id.all);
        all.setLayoutParams(new LinearLayout.LayoutParams(
                AndroidUtil.getWindowWith(getApplicationContext()) / 12 * 10,
                AndroidUtil.getWindowWith(getApplicationContext()) / 12 * 10));

        name = (TextView) findViewById(R.id.name);
        name.setText(getIntent().getExtras().getString("name"));
        ((ImageView) findViewById(R.id.image_url)).setImageBitmap(ImageUtil.create2DCodePure(getIntent().getExtras().getString("url"),
                AndroidUtil.getWindowWith(getApplicationContext()) / 12 * 10,
                AndroidUtil.getWindowWith(getApplicationContext()) / 12 * 10));
    }
}

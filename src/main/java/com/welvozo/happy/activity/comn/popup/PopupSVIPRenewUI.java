/*
 * A full-screen popup asking the user to renew an SVIP membership. On creation it makes the status
 * bar transparent, inflates its layout, sizes a centred card from the window width, plays an entry
 * animation and shows the renewal amount from the stored user record. Submit opens the store list
 * for goods area "1" and closes the popup, while close only finishes it.
 */
package com.welvozo.happy.activity.comn.popup;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreListRUI;

/**
 * svip续费
 */

public class PopupSVIPRenewUI extends BaseUI implements View.OnClickListener{

    /**
     * Row from the User table, supplied through the SelectTable annotation; only its SVIP amount
     * is read, to fill the money text.
     */
    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.contentLayout)
    LinearLayout contentLayout;
    @ViewInject(R.id.remind)
    ImageView remind;
    @ViewInject(R.id.close)
    ImageView close;
    @ViewInject(R.id.submit)
    TextView submit;
    @ViewInject(R.id.money)
    TextView money;

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);
        setContentView(R.layout.ui_comn_popup_svip_renew);

        // The card is three quarters of the window width, and its height keeps a 300:385 ratio.
        // For a 1080 px window that gives a width of 810 and a height of 810*385/300 = 1039, with
        // integer division dropping the .5.
        contentLayout.getLayoutParams().width = (AndroidUtil.getWindowWith() * 300) / 400;
        contentLayout.getLayoutParams().height = (contentLayout.getLayoutParams().width * 385) / 300;
        contentLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.a_user_stealred_stealin_far_to_near));

        // The remind image is a third of the card width and the close button a quarter of that.
        // For example, 810 gives 270, and 270 gives 67.
        remind.getLayoutParams().width = (contentLayout.getLayoutParams().width) / 3;
        close.getLayoutParams().width = remind.getLayoutParams().width / 4;

        close.setOnClickListener(this);
        submit.setOnClickListener(this);

        money.setText(user.getSvipMoney());
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                // Opens the store list filtered to goods area "1", then finishes so the popup is
                // not left under the store screen.
                Intent mIntent = new Intent(this, StoreListRUI.class);
                mIntent.putExtra("goodArea","1");
                startActivity(mIntent);
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    /**
     * Returns false without calling super, so this activity skips the superclass key handling for
     * every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}

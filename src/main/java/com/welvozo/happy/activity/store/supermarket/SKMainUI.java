/*
 * Hosts the two convenience-store tabs, a goods home page and a nearby page, in one container. It
 * swaps them with hide and show, so each tab keeps its state. onCreateBase wires the title search
 * and the two tab buttons, then reuses any tab fragments the fragment manager restored under their
 * class-name tags. It then clicks the home button to show the first tab. fromFragment tracks the
 * visible tab so switchFragment knows what to hide, and current tells setButton which button to
 * highlight.
 */
package com.welvozo.happy.activity.store.supermarket;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.StoreSearchUI;

/**
 * 描述：便利店主页
 */
public class SKMainUI extends BaseUI implements View.OnClickListener{
    @Override
    public int setTitleLayout() {
        return R.layout.comn_title_store;
    }



    /**
     * Returns the field marked with SelectTable for the User table.
     */
    public User getStoredUser() {
        return user;
    }

    @ViewInject(R.id.mainBtn)
    LinearLayout mainBtn;
    @ViewInject(R.id.nearbyBtn)
    LinearLayout nearbyBtn;

    @SelectTable(table = User.class)
    User user;

    SKMainIndexRFM mainRFM = new SKMainIndexRFM();
    SKNearbyIndexRFM nearbyRFM = new SKNearbyIndexRFM();
    /**
     * Tab currently shown; switchFragment hides it before showing the next tab and then replaces
     * it.
     */
    Fragment fromFragment = mainRFM;
    /**
     * Index of the selected tab, 0 for home and 1 for nearby; it must be set before setButton
     * reads it.
     */
    int current=0;

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setColorNoTranslucent(this, ContextCompat.getColor(this,R.color.white));
        setContentView(R.layout.ui_sk_main);


        getTitleView().setContent("搜寻附近的吃喝玩乐");
        getTitleView().setRightContent("搜索");
        getTitleView().setOnClickListener(titleOnClickListener);
        getTitleView().setRightOnclickListener(titleOnClickListener);


        mainBtn.setOnClickListener(this);
        nearbyBtn.setOnClickListener(this);

        // Reuse tab fragments the fragment manager restored, so no second copy is added.
        Fragment restoredMain = getSupportFragmentManager().findFragmentByTag(SKMainIndexRFM.class.getName());
        if (restoredMain instanceof SKMainIndexRFM) mainRFM = (SKMainIndexRFM) restoredMain;
        Fragment restoredNearby = getSupportFragmentManager().findFragmentByTag(SKNearbyIndexRFM.class.getName());
        if (restoredNearby instanceof SKNearbyIndexRFM) nearbyRFM = (SKNearbyIndexRFM) restoredNearby;
        // Nearby is taken as the visible tab if it was restored as added, otherwise home, so the
        // switch below hides the right one.
        fromFragment = nearbyRFM.isAdded() ? nearbyRFM : mainRFM;

        // Every call to onCreateBase ends on the home tab, including after a restore.
        mainBtn.performClick();
    }

    private View.OnClickListener titleOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent=new Intent(SKMainUI.this,StoreSearchUI.class);
            intent.putExtra("source", 1);
            intent.putExtra("searchHint", "搜寻附近的吃喝玩乐");
            startActivity(intent);
        }
    };
    public void dayOnClick(View view){
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mainBtn:
                // current is set before setButton so that the tapped button is the one
                // highlighted.
                current=0;
                switchFragment(mainRFM);
                setButton(v);
                break;
            case R.id.nearbyBtn:
                current=1;
                switchFragment(nearbyRFM);
                setButton(v);
                break;
        }
    }

    private int mainIndex=0;
    /**
     * Shows the tab chosen by mainIndex without updating current or the button highlight.
     */
    public void updateMainPage() {
        switch (mainIndex) {
            case 0:
                switchFragment(mainRFM);
                break;
            case 1:
                switchFragment(nearbyRFM);
                break;
        }
    }


    /**
     * The class name is used as the tag that onCreateBase looks up after recreation.
     * commitAllowingStateLoss lets the switch run even after state has been saved, but then the
     * change may not survive a restore.
     */
    public void switchFragment(Fragment toFragment) {
        if (!toFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(fromFragment)
                    .add(R.id.fl_content, toFragment, toFragment.getClass().getName())
                    .show(toFragment).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().hide(fromFragment).show(toFragment).commitAllowingStateLoss();
        }
        fromFragment = toFragment;

    }

    /**
     * Resets both buttons to the grey, unselected look and then highlights only the one chosen by
     * current; the view argument is not read.
     */
    private void setButton(View view){
        ((ImageView)mainBtn.findViewById(R.id.mainBtnI)).setImageResource(R.mipmap.ui_main_page_icon_up);
        ((TextView)mainBtn.findViewById(R.id.mainBtnT)).setTextColor(Color.parseColor("#666666"));

        ((ImageView)nearbyBtn.findViewById(R.id.nearbyBtnI)).setImageResource(R.mipmap.comn_location_up);
        ((TextView)nearbyBtn.findViewById(R.id.nearbyBtnT)).setTextColor(Color.parseColor("#666666"));

        switch (current){
            case 0:
                ((ImageView)mainBtn.findViewById(R.id.mainBtnI)).setImageResource(R.mipmap.ui_main_page_icon_down);
                ((TextView)mainBtn.findViewById(R.id.mainBtnT)).setTextColor(Color.parseColor("#ff6243"));
                break;
            case 1:
                ((ImageView)nearbyBtn.findViewById(R.id.nearbyBtnI)).setImageResource(R.mipmap.comn_location_down);
                ((TextView)nearbyBtn.findViewById(R.id.nearbyBtnT)).setTextColor(Color.parseColor("#ff6243"));
                break;
        }
    }
}

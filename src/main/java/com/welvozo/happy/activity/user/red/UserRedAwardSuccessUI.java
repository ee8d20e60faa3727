/*
 * Shows the winning result of a red-envelope shake with the "msg" extra as its text. It closes
 * without an exit animation from either the close label or the back key. Neither exit sets a
 * result, so the caller receives the default result.
 */
package com.welvozo.happy.activity.user.red;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;

/**
 * 摇红包 成功者界面
 * 
 */
public class UserRedAwardSuccessUI extends BaseUI{


	@ViewInject(R.id.msg)
	TextView msg ;
	@ViewInject(R.id.disappear)
	TextView disappear;
	
    @Override
	protected void onCreateBase() {
    	StatusBarUtil.setTransparentForImageView(this, null);//设置全透明状态栏
		setContentView(R.layout.ui_user_red_award_success);
		
		msg.setText(getIntent().getStringExtra("msg"));
		disappear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
				overridePendingTransition(0, 0) ;
			}
		});
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the key-down back event and returns true, so the default back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, 0) ;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean setTitleIsShow() {
		return false;
	}
}

/*
 * Shows the barter section screen; it only sets the layout and the title text.
 */
package com.welvozo.happy.activity.store;

import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class StoreBarterUI extends BaseUI{

	@Override
	protected void onCreateBase() {

		setContentView(R.layout.ui_store_barter);
		
		getTitleView().setContent("易物专区");
	}
	
}

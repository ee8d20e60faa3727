/*
 * Lets the user pick a delivery method for a cart order and sends the choice back to the caller.
 * onCreateBase reads the fee array and the current choice from the intent. It shows only options
 * with a positive fee and highlights the option whose key matches. onClick resets all three
 * options, then marks the tapped one and updates the shared name, key and value fields. The submit
 * button returns those fields with result code 2.
 */
package com.welvozo.happy.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.happy.R;

public class StoreCartPayExpressUI extends BaseUI implements View.OnClickListener {

	private SimpleDraweeView payIcon;
	private SimpleDraweeView expressIcon;
	private LinearLayout express;
	private TextView expressNoMoney;
	private TextView express1;
	private TextView express2;
	private TextView express3;
	private TextView payType;
	
	/**
	 * Index 0 is "yes" or "no". Indices 1, 2 and 3 are the EMS, express and surface-mail fees as
	 * numeric strings, which Double.parseDouble must accept.
	 */
	private String[] expressInfo;
	
	/*****************************************/
	private String expressName = "";
	private String expressKey = "";
	/**
	 * Starts at 0.00 and stays there if no shipping is used or the incoming key matches none of
	 * the three options.
	 */
	private Double expressValue=0.00;
	
	@Override
	protected void onCreateBase() {
		
		// The extras are read before any views are bound, because the setup code below depends on
		// them.
		expressInfo = this.getIntent().getStringArrayExtra("expressInfo");
		expressName = this.getIntent().getStringExtra("expressName");
		expressKey = this.getIntent().getStringExtra("expressKey");
		
		setContentView(R.layout.ui_store_pay_express);
		
		getTitleView().setContent("选择支付配送方式");
		
		payIcon = (SimpleDraweeView)this.findViewById(R.id.payIcon);
		expressIcon = (SimpleDraweeView)this.findViewById(R.id.expressIcon);
		express = (LinearLayout)this.findViewById(R.id.express);
		expressNoMoney = (TextView)this.findViewById(R.id.expressNoMoney);
		express1 = (TextView)this.findViewById(R.id.express1);
		express2 = (TextView)this.findViewById(R.id.express2);
		express3 = (TextView)this.findViewById(R.id.express3);
		payType = (TextView)this.findViewById(R.id.payType);
		
		// Both the payment icon and the delivery icon load the same "icon" extra.
		BaseImage.getInstance().load(this.getIntent().getStringExtra("icon"), payIcon);
		BaseImage.getInstance().load(this.getIntent().getStringExtra("icon"), expressIcon);
		
		express1.setOnClickListener(this);
		express2.setOnClickListener(this);
		express3.setOnClickListener(this);
		
		this.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The returned intent carries the current selection plus the caller's "position",
				// defaulting to 0, so the caller can tell which cart entry it applies to.
				Intent intent = new Intent();
				intent.putExtra("expressName", expressName);
				intent.putExtra("expressKey", expressKey);
				intent.putExtra("expressValue", expressValue);
				intent.putExtra("position", StoreCartPayExpressUI.this.getIntent().getIntExtra("position",0));
				// The caller reads this result as result code 2. The activity then closes.
				setResult(2,intent);
				finish();
			}
		});
		
		//初始化
		if(1 == this.getIntent().getIntExtra("outline", 0)){
			// An "outline" extra of 1 labels the payment as offline. Any other value, or no value,
			// labels it as online.
			payType.setText("线下支付");
		}else{
			payType.setText("在线支付");
		}
		
		//快递方式
		if("yes".equals(expressInfo[0])){
			//显示相关快递信息
			express.setVisibility(View.VISIBLE);
			expressNoMoney.setVisibility(View.GONE);
			
			// Each option appears only for a fee above zero. For example, {"yes","20","12","0"}
			// shows EMS at 20 and express at 12, and hides surface mail.
			if(Double.parseDouble(expressInfo[3]) > 0){
				express1.setVisibility(View.VISIBLE);
				express1.setText("平邮[" + expressInfo[3] + "元]");
			}else{
				express1.setVisibility(View.GONE);
			}
			
			if(Double.parseDouble(expressInfo[2]) > 0){
				express2.setVisibility(View.VISIBLE);
				express2.setText("快递[" + expressInfo[2] + "元]");
			}else{
				express2.setVisibility(View.GONE);
			}
			
			if(Double.parseDouble(expressInfo[1]) > 0){
				express3.setVisibility(View.VISIBLE);
				express3.setText("EMS[" + expressInfo[1] + "元]");
			}else{
				express3.setVisibility(View.GONE);
			}
			
			//初始化快递值
			if("mail_trans_fee".equals(expressKey)){
				// The option matching the incoming key is preselected and its fee becomes the
				// value. With the example array above and key "express_trans_fee", the value is
				// 12.0.
				expressValue= Double.parseDouble(expressInfo[3]);
				express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express1.setTextColor(Color.parseColor("#e74c3c"));
				express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
				
			}else if("express_trans_fee".equals(expressKey)){
				expressValue= Double.parseDouble(expressInfo[2]);
				express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express2.setTextColor(Color.parseColor("#e74c3c"));
				express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
				
			}else if("ems_trans_fee".equals(expressKey)){
				expressValue= Double.parseDouble(expressInfo[1]);
				express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
				express3.setTextColor(Color.parseColor("#e74c3c"));
				express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			}
			
		} else if("no".equals(expressInfo[0])){
			//不使用快递
			expressValue=0.00;
			// For "no", the fee panel is swapped for the no-charge notice and the value is forced
			// to 0. A first entry that is neither "yes" nor "no" leaves the layout as inflated.
			express.setVisibility(View.GONE);
			expressNoMoney.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Every option is restyled as unselected first, so only the tapped one ends up highlighted.
	 * The tapped option's fee is parsed again from expressInfo, not taken from its label.
	 */
	@Override
	public void onClick(View v) {
		//点击方式
		express1.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express2.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		express3.setBackgroundResource(R.drawable.ui_client_payment_money_up);
		
		express1.setTextColor(Color.parseColor("#999999"));
		express2.setTextColor(Color.parseColor("#999999"));
		express3.setTextColor(Color.parseColor("#999999"));
		
		express1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		express2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		express3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		
		switch (v.getId()) {
		case R.id.express1:
			express1.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express1.setTextColor(Color.parseColor("#e74c3c"));
			express1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			expressName = "平邮";
			expressKey = "mail_trans_fee";
			expressValue=Double.parseDouble(expressInfo[3]);
			break;
			
		case R.id.express2:
			express2.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express2.setTextColor(Color.parseColor("#e74c3c"));
			express2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			expressName = "快递";
			expressKey = "express_trans_fee";
			expressValue=Double.parseDouble(expressInfo[2]);
			break;
			
		case R.id.express3:
			express3.setBackgroundResource(R.drawable.ui_client_payment_money_down);
			express3.setTextColor(Color.parseColor("#e74c3c"));
			express3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.comn_hook_red, 0, 0, 0);
			expressName = "EMS";
			expressKey = "ems_trans_fee";
			expressValue=Double.parseDouble(expressInfo[1]);
			break;
		}
	}
}

/*
 * Shows the losing result of a red-envelope shake, with the "msg" extra as its text. The user can
 * close it with the close image, the back key or another shake. The accelerometer listener is
 * registered in onResume and removed in onPause, so shakes are only watched while the screen is in
 * the foreground. Only the shake path calls setResult(1); the other exits leave the default
 * result, so the caller receives 1 only after a shake.
 */
package com.welvozo.happy.activity.user.red;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;

/**
 * 摇红包 失败者界面
 * 
 *
 */
public class UserRedAwardFailUI extends BaseUI {


	private SensorManager mSensorManager; // 声明一个重力感应器
	private ShakeListenerUtils shakeUtils ;// 声明一个自己写的监听类

	@ViewInject(R.id.msg)
	TextView msg ;
	@ViewInject(R.id.disappear)
	ImageView disappear;
	
    @Override
	protected void onCreateBase() {
		StatusBarUtil.setTransparentForImageView(this, null);//设置全透明状态栏
		setContentView(R.layout.ui_user_red_award_faill);
		shakeUtils = new ShakeListenerUtils() ;

		msg.setText(getIntent().getStringExtra("msg"));

		disappear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(0, 0) ;
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back press and finishes with no exit animation, the same way the close
		// image does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(0, 0) ;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The manager is fetched here rather than in onCreateBase; onPause depends on onResume
		// having set it.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensorManager.registerListener(shakeUtils, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(shakeUtils);
	}


	public class ShakeListenerUtils implements SensorEventListener {
		@Override
		public void onSensorChanged(SensorEvent event) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// A shake is any reading above 17 m/s² on any single axis; gravity alone gives
				// about 9.8 on one axis, so a phone lying still never triggers it.
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17)) {
					setResult(1);
					finish();
					UserRedAwardFailUI.this.overridePendingTransition(0, 0) ;
				}
			}

		}
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}
}

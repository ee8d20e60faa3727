/*
 * Runs a shake-to-draw screen. An accelerometer listener calls go() once any axis passes 17. go()
 * starts a four-step swing of the shake image, plays the shaking sound and sends request 4008. The
 * HTTP callback writes state and msg. At the end of each swing cycle, rotate4's handler reads
 * state: -1 swings again, 0 opens the fail screen and 1 opens the success screen. The ised flag
 * keeps a second draw from starting until a result is shown. When the fail screen returns result
 * code 1, go() runs again.
 */
package com.welvozo.happy.activity.user.red;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/user/UserRedAwardUI")
public class UserRedAwardUI extends BaseUI {

	/**
	 * Supplies the user id sent with the draw request and passed to the record screen.
	 */
	@SelectTable(table = User.class)
	User user;

	@ViewInject(R.id.shake)
	ImageView shake;
	@ViewInject(R.id.adAnim)
	FrameLayout adAnim;
	@ViewInject(R.id.adIconText)
	TextView adIconText;
	@ViewInject(R.id.adIconImage)
	SimpleDraweeView adIconImage;

	/*
	 * 摇一摇的模块
	 */
	private ShakeListenerUtils shakeUtils;
	/**
	 * Fetched in onResume and used again in onPause, so onPause depends on onResume having run
	 * first.
	 */
	private SensorManager mSensorManager;

	/**
	 * The four rotations are chained through their end listeners, all pivoting at 80% of the
	 * view's width and height. rotate1 tilts from 0 to -20 degrees in 100 ms. rotate2 swings
	 * between -20 and 19 four times, one pass plus three reversed repeats, in 800 ms and ends back
	 * at -20. rotate3 makes one more swing to 19, and rotate4 returns to 0. One cycle takes 1200
	 * ms.
	 */
	private RotateAnimation rotate1;
	private RotateAnimation rotate2;
	private RotateAnimation rotate3;
	private RotateAnimation rotate4;

	private Animation adAnim1;

	/**
	 * soundMap maps key 1 to the success sound, 2 to the fail sound and 3 to the shaking sound.
	 * Its values are the ids that SoundPool.load returns.
	 */
	private SoundPool soundPool = null;
	private Map<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

	/**
	 * True while no draw is running. go() clears it, and only the state 0 and state 1 branches in
	 * rotate4's end handler set it again.
	 */
	private boolean ised = true;

	private String msg = "";
	/**
	 * -1 means no reply yet, 0 means no prize or a failed request, and 1 means a prize. The HTTP
	 * callback writes it and rotate4's end handler reads it.
	 */
	private int state = -1;

	protected void onCreateBase() {
		StatusBarUtil.setColorNoTranslucent(this,
				ContextCompat.getColor(this, R.color.user_red_award_bg));
		setContentView(R.layout.ui_user_red_award);

		// The ad area's height is one fifth of the window height, so a 1920 px window gives 384
		// px.
		findViewById(R.id.adIconView)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								AndroidUtil.getWindowHeight() / 5));

		findViewById(R.id.comn_title_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});

		findViewById(R.id.comn_title_right_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ARouter.getInstance().build("/user/UserRedAwardRecordUI")
								.withString("userId", user.getUserid()).navigation();
					}

				});

		{
			shakeUtils = new ShakeListenerUtils();
			// 初始化声音池，设置提醒声音
			soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
			soundMap.put(1, soundPool.load(this,
					R.raw.ui_user_ren_award_success, 1));
			soundMap.put(2, soundPool.load(this, R.raw.ui_user_ren_award_fail,
					1));
			soundMap.put(3, soundPool
					.load(this, R.raw.ui_user_ren_award_is, 1));

			// ========================================================

			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) shake
					.getLayoutParams();
			// The width is 460/640 of the screen width, multiplied before dividing so integer
			// division keeps the precision. A 1080 px screen gives 496800 / 640 = 776 px, and the
			// height then follows the image ratio through adjustViewBounds.
			layoutParams.width = AndroidUtil.getWindowWith() * 460 / 640;
			layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
			shake.setAdjustViewBounds(true);
			shake.setLayoutParams(layoutParams);

			rotate1 = new RotateAnimation(0f, -20f,
					Animation.RELATIVE_TO_SELF, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.8f);
			rotate1.setDuration(100);
			rotate1.setFillAfter(true);
			rotate1.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					shake.startAnimation(rotate2);
				}
			});

			rotate2 = new RotateAnimation(-20f, 19f,
					Animation.RELATIVE_TO_SELF, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.8f);
			rotate2.setDuration(200);
			rotate2.setFillAfter(true);
			rotate2.setRepeatCount(3);
			rotate2.setRepeatMode(Animation.REVERSE);
			rotate2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					shake.startAnimation(rotate3);
				}
			});

			rotate3 = new RotateAnimation(-20f, 19f,
					Animation.RELATIVE_TO_SELF, 0.8f,
					Animation.RELATIVE_TO_SELF, 0.8f);
			rotate3.setDuration(200);
			rotate3.setFillAfter(true);
			rotate3.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					shake.startAnimation(rotate4);
				}
			});
			rotate4 = new RotateAnimation(19f, 0f, Animation.RELATIVE_TO_SELF,
					0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
			rotate4.setDuration(100);
			rotate4.setFillAfter(true);
			rotate4.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					// Clears the pose that fillAfter is holding before the next step picks its
					// animation.
					shake.clearAnimation();
					// Even a fast reply waits for the current cycle to finish, so every draw
					// swings for at least one full cycle.
					switch (state) {
					case -1: // 结果未返回，继续摇动
						shake.startAnimation(rotate1);
						soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
						break;
					case 0: // 未中奖或请求失败
						ised = true;
						soundPool.play(soundMap.get(2), 1, 1, 0, 0, 1);
						Intent intent = new Intent(UserRedAwardUI.this,
								UserRedAwardFailUI.class);
						intent.putExtra("msg", msg);
						// Started for a result so that onActivityResult can begin another draw
						// when this screen returns code 1.
						startActivityForResult(intent, 1);
						overridePendingTransition(0, 0);
						break;
					case 1: // 中奖 msg:商品名称
						ised = true;
						soundPool.play(soundMap.get(1), 1, 1, 0, 0, 1);
						Intent intentSuccess = new Intent(UserRedAwardUI.this,
								UserRedAwardSuccessUI.class);
						intentSuccess.putExtra("msg", msg);
						startActivity(intentSuccess);
						overridePendingTransition(0, 0);
						break;
					}
				}
			});
			// ========================================================

			adAnim1 = AnimationUtils.loadAnimation(this,
					R.anim.t_ui_user_red_award_ad);
		}
	}

	/*
	 * 请求数据刷新界面方法
	 */
	public void go() {
		// Shake events keep arriving during a draw, and this check drops all of them until the
		// result has been shown.
		if (ised) {
			ised = false;
			shake.startAnimation(rotate1);
			soundPool.play(soundMap.get(3), 1, 1, 0, 0, 1);
			// Reset before sending so that the first cycle end cannot act on the previous draw's
			// result.
			state = -1;
			msg = "";
			JSONObject params = new JSONObject();
			try {
				params.put("userid", user.getUserid());
				params.put("nowTime", System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			BaseHttp.getInstance().write(this, 4008, params,
					new HttpCallBack() {
						@Override
						public void onSuccess(JSONObject object) {
							if (1 == object.optInt("result")) {
								JSONObject data = object.optJSONObject("data");
								if (1 == data.optInt("code")) {
									JSONObject jsonObject = data
											.optJSONObject("shake");
									// The ad shows only when both the text and the logo URL are
									// non-empty; otherwise it is hidden. The fade-in plays only
									// when the ad goes from GONE to visible.
									if (!"".equals(jsonObject
											.optString("ADVERTISING_LANGUAGE"))
											&& !"".equals(jsonObject
													.optString("LOGO_PICTURE"))) {
										BaseImage
												.getInstance()
												.load(jsonObject
														.optString("LOGO_PICTURE"),
														adIconImage);
										adIconText.setText(jsonObject
												.optString("ADVERTISING_LANGUAGE"));
										if (adAnim.getVisibility() == View.GONE) {
											adAnim.setVisibility(View.VISIBLE);
											adAnim.startAnimation(adAnim1);
										}
									} else {
										adAnim.setVisibility(View.GONE);
									}
									state = jsonObject.optInt("state");
									msg = jsonObject.optString("goodsName");// 服务器上name=goodsName
								} else {
									state = 0;
									msg = data.optString("msg");
								}
							} else {
								// A result other than 1, like onFail below, is treated as state 0
								// with a fixed message, so the fail screen opens at the next cycle
								// end.
								state = 0;
								msg = "休息一下,服务器快扛不住啦";
							}
						}

						@Override
						public void onFail() {
							super.onFail();
							state = 0;
							msg = "休息一下,服务器快扛不住啦";
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fail screen's result code 1 asks for a retry.
		if (resultCode == 1) {
			go();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取传感器管理器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// 加速度传感器
		mSensorManager.registerListener(shakeUtils,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 取消监听
		mSensorManager.unregisterListener(shakeUtils);
	}

	@Override
	public boolean setTitleIsShow() {
		return false;
	}

	public class ShakeListenerUtils implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			// 获取加速度传感器的三个方向值，检测是否在摇晃手机
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				// The threshold is 17 m/s² on any one axis. A phone at rest reads about 9.8 on one
				// axis from gravity, so only a hard shake reaches it.
				if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math
						.abs(values[2]) > 17)) {
					go();// 请求网络，显示动画，显示内容
				}
			}
		}
	}

}

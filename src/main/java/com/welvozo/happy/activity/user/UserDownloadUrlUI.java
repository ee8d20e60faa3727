/*
 * Shows an invite image and lets the user share it. onCreateBase shows the loading view, wires
 * both share buttons to onClick and requests the image URL with request code 3072. The URL comes
 * back in data.data and is loaded into a Bitmap through BaseImage; that bitmap is displayed and
 * kept in shareBitmap for sharing. Both share buttons do the same thing: record this route as the
 * share source in BaseSP, save the bitmap under the name "code" and pass the saved result to
 * ShareTools.
 */
package com.welvozo.happy.activity.user;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.tools.ShareTools;
import com.welvozo.happy.util.ImageUtil;

import org.json.JSONObject;

@Route(path = "/user/UserDownloadUrlUI")
public class UserDownloadUrlUI extends BaseUI implements View.OnClickListener {
	// 分享按钮
	@ViewInject(R.id.share_wechat_moment)
	LinearLayout shareWechatMoment;

	@ViewInject(R.id.share_wechat_friends)
	LinearLayout shareWechatFriends;

	/**
	 * Not assigned in this class; loadShareImage reads its userid when building the request.
	 */
	@SelectTable(table = User.class)
	User user;

	// 分享图片
	@ViewInject(R.id.image_url)
	ImageView image;// 图片

	/**
	 * Null until loadComplete runs, and onClick passes whatever it holds at the moment of the
	 * click.
	 */
	Bitmap shareBitmap;

	@Override
	protected void onCreateBase() {
		setContentView(R.layout.ui_user_download_url);
		getTitleView().setContent("邀请好友");
		// The loading view stays up until the image arrives; the error branches switch it to
		// the fail view.
		showLoding();
		initShareButton();
		loadShareImage();
	}

	public void initShareButton() {
		findViewById(R.id.share_wechat_moment).setOnClickListener(this);
		findViewById(R.id.share_wechat_friends).setOnClickListener(this);
	}

	/**
	 * 加载分享图片
	 *
	 */
	private void loadShareImage() {
		JSONObject data = new JSONObject();
		try {
			data.put("user_id", user.getUserid());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Success needs result "1" and data.code 1. Any other answer, or a call to onFail,
		// switches the loading view to the fail view.
		BaseHttp.getInstance().query(3072, data, new HttpCallBack() {
			@Override
			public void onSuccess(JSONObject response) {
				if ("1".equals(response.optString("result"))) {
					JSONObject jdata = response.optJSONObject("data");
					if (1 == jdata.optInt("code")) {
						BaseImage.getInstance().loadBitmap(jdata.optString("data"), new BaseImage.FrescoCallback() {
							@Override
							public void loadComplete(Bitmap bitmap) {
								UserDownloadUrlUI.this.shareBitmap = bitmap;
								image.setImageBitmap(bitmap);
								dismissLoding();
							}
						});
					} else {
						showLodingFail();
					}
				} else {
					showLodingFail();
				}
			}

			@Override
			public void onFail() {
				super.onFail();
				showLodingFail();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_wechat_moment:
				// The share source key is written before ShareTools.showShare is called, so
				// anything reading ShareSource afterwards sees this route.
				BaseSP.getInstance().put("ShareSource","/user/UserDownloadUrlUI");
				ShareTools.showShare(getApplicationContext(),"示例商店","",ImageUtil.saveBitmap("code",shareBitmap),"");
				break;
			case R.id.share_wechat_friends:
				BaseSP.getInstance().put("ShareSource","/user/UserDownloadUrlUI");
				ShareTools.showShare(getApplicationContext(),"示例商店","",ImageUtil.saveBitmap("code",shareBitmap),"");
				break;
		}
	}
}

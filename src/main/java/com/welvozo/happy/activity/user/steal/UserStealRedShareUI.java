package com.welvozo.happy.activity.user.steal;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.FileUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.util.ImageUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a shareable invite image and hands it to one of two WeChat share screens. On create it
 * shows loading, sets the phone number as the invite code and requests endpoint 2971 with the user
 * id. Once the code is settled, initShareImage loads the user's head, draws the share bitmap,
 * shows it and saves it to a local file whose path goes into shareImage. A share tap turns that
 * path into a content URI for an ACTION_SEND image intent, so sharing depends on the bitmap
 * callback having saved the file first.
 */
@ContentView(R.layout.ui_user_stealred_share)
public class UserStealRedShareUI extends BaseUI implements View.OnClickListener {

    @SelectTable(table = User.class)
    User user;

    @ViewInject(R.id.share_wechat_friends)
    TextView shareWechatFriends;

    @ViewInject(R.id.share_wechat_moment)
    TextView shareWechatMoment;

    @ViewInject(R.id.image_url)
    ImageView imageUrl;

    @ViewInject(R.id.image_url_cache)
    SimpleDraweeView imageUrlCache;

    @ViewInject(R.id.close)
    ImageView close;

    /**
     * Path of the saved share image; empty until the bitmap callback in initShareImage stores it,
     * and onClick builds the share URI from it.
     */
    String shareImage = "";

    /**
     * Invite code drawn into the share image and appended to the invitation link.
     */
    String inviteCode = "";

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, findViewById(R.id.myTitle));
        showLoding();
        // The phone number is the fallback invite code. It is set here so the code has a value
        // before the request below returns.
        inviteCode = user.getPhone();
        initShareButton();
        // Loading is dismissed only inside the request callbacks, right after initShareImage is
        // started.
        loadInviteCode();
        close.setOnClickListener(this);
    }

    public void initShareButton() {
        findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
    }

    public void loadInviteCode() {
        JSONObject dataBody = new JSONObject();
        try {
            dataBody.put("userid", user.getUserid());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Code 1 takes the reply's inviteCode; every other branch, success or failure, falls back
        // to the phone number.
        BaseHttp.getInstance().write(null, 2971, dataBody, new HttpCallBack() {
            @Override
            public void onSuccess(final JSONObject addressdata) {
                if (1 == addressdata.optInt("result")) {
                    JSONObject body = addressdata.optJSONObject("data");
                    if (1 == body.optInt("code")) {
                        inviteCode = body.optString("inviteCode");
                    } else {
                        inviteCode = user.getPhone();
                    }
                } else {
                    inviteCode = user.getPhone();
                }
                // The image is built only after inviteCode is settled, so the link and the label
                // carry the chosen code.
                initShareImage();
                dismissLoding();
            }

            @Override
            public void onFail() {
                inviteCode = user.getPhone();
                initShareImage();
                dismissLoding();
            }
        });
    }

    public void initShareImage() {
        // The head is loaded twice: rounded into imageUrlCache for display, and as a Bitmap to
        // compose the share image.
        BaseImage.getInstance().loadRounded(user.getHead(), imageUrlCache);
        BaseImage.getInstance().loadBitmap(user.getHead(), new BaseImage.FrescoCallback() {
            @Override
            public void loadComplete(Bitmap loadedImage) {
                // Composes the image from the invitation link ending in the invite code, the
                // username, the loaded head, the caller's "content" extra and an invite-number
                // label.
                Bitmap shareBitmap = ImageUtil.stealRedShareImage(UserStealRedShareUI.this, "http://shop.example/notice/invitation.do?inviter=" + inviteCode, user.getUsername(), loadedImage, getIntent().getStringExtra("content"), "邀请号:" + inviteCode);
                imageUrl.setImageBitmap(shareBitmap);
                shareImage = FileUtil.saveLocal2Bitmap(shareBitmap, "StealRedShare.png");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The URI is built before the switch, so it is also computed when close is tapped.
        Uri uri = FileUtil.createFileProviderUri(new File(shareImage).getPath());
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("image/*");
        sharingIntent.putExtra("Kdescription", "");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        switch (v.getId()) {
            case R.id.share_wechat_moment:
                // Both targets get the same image intent; only the moments branch adds a new-task
                // flag and read permission on the URI.
                sharingIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sharingIntent);
                break;
            case R.id.share_wechat_friends:
                sharingIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                startActivity(sharingIntent);
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with no exit transition and sets no result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}

/*
 * Builds a shareable achievement card and shares it as an image. onCreateBase shows the user's
 * avatar and waits for the code view's first layout before drawing a Code2Util image sized to that
 * view. It then requests the user's earnings from 3068 and fills the card's text views. Tapping
 * either share button snapshots the card frame into shareBitmap, saves it through ImageUtil and
 * hands it to ShareTools. The loading indicator stays up until the stats request fully succeeds;
 * any other outcome shows the failure state.
 */
package com.welvozo.happy.activity.store.signin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.BaseSP;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Code2Util;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.index.imageview.CircleImageView;
import com.welvozo.happy.tools.ShareTools;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/singin/SigninShareUI")
@ContentView(R.layout.ui_store_signin_share)
public class SigninShareUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.head)
    CircleImageView head;
    @ViewInject(R.id.code)
    ImageView code;
    /**
     * The frame drawn into the share image, so anything laid out inside it appears in the shared
     * picture.
     */
    @ViewInject(R.id.createShareImage)
    FrameLayout createShareImage;
    @ViewInject(R.id.centerFrame)
    LinearLayout centerFrame;


    @SelectTable(table = User.class)
    User user;
    /**
     * Replaced by a fresh snapshot on every share tap.
     */
    Bitmap shareBitmap;

    @Override
    protected void onCreateBase() {
        showLoding();
        getTitleView().setContent("我的成就");


        // Falls back to the bundled face image when the avatar cannot be loaded.
        BaseImage.getInstance().loadSetErrorImage(user.getHead(), head, R.mipmap.base_image_face);
        // The view's size is zero before layout, so the image is generated inside the
        // global-layout callback once real dimensions exist.
        code.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                // The listener is removed first so the image is generated only once, not on every
                // later layout pass.
                code.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Height is passed before width; the content is the invite address with the user's
                // id appended.
                code.setImageBitmap(Code2Util.create("http://mall.example/inviter.htm?user_id=" + user.getUserid(), code.getHeight(), code.getWidth()));
            }
        });

        // The share buttons are wired straight after the request starts, so a tap before the stats
        // arrive captures the card as currently laid out.
        loadData();
        initShareButton();
    }

    public void initShareButton() {
        findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
    }

    public void loadData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // This request uses the key "user_id", unlike the "userId" used by SigninRUI.
            jsonObject.put("user_id", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3068, jsonObject, new HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                // Success needs result to equal the string "1" and the nested data.code to be 1;
                // the figures are then read from a third, inner data object.
                if ("1".equals(json.optString("result"))) {
                    JSONObject data = json.optJSONObject("data");
                    if (1 == data.optInt("code")) {
                        JSONObject jsonData = data.optJSONObject("data");
                        //今日赚取金额
                        ((TextView) findViewById(R.id.today)).setText(Util.doubleFormat(jsonData.optString("today", "0.00")));
                        ((TextView) findViewById(R.id.sumMoney)).setText(Util.doubleFormat1(jsonData.optString("total", "0.0")));
                        ((TextView) findViewById(R.id.content1)).setText(Util.doubleFormat1(jsonData.optString("total", "0.0")));
                        ((TextView) findViewById(R.id.content2)).setText(jsonData.optString("china", "0%"));
                        ((TextView) findViewById(R.id.content3)).setText(jsonData.optString("buynum", "0"));
                        ((TextView) findViewById(R.id.content4)).setText(jsonData.optString("average", "0"));
                        ((TextView) findViewById(R.id.content5)).setText(jsonData.optString("ranking", "0"));
                        // The loading indicator is dismissed only here, after every field is
                        // filled.
                        dismissLoding();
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
                // A transport failure shows the same failure state as a rejected reply.
                showLodingFail();
            }
        });


    }

    /**
     * Draws the view at its current width and height into an ARGB_8888 bitmap. The view must be
     * laid out with a non-zero size, because Bitmap.createBitmap throws on a zero dimension.
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        // The snapshot is taken on each tap, so it reflects whatever text and images the card
        // shows at that moment.
        shareBitmap = getViewBitmap(createShareImage);
        if (shareBitmap != null) {
            switch (v.getId()) {
                case R.id.share_wechat_moment:
                    // Records this screen's route under the "ShareSource" preference before the
                    // share call.
                    BaseSP.getInstance().put("ShareSource", "/singin/SigninShareUI");
                    // Both buttons make the same call: the bitmap is saved under the name "code"
                    // and that result is passed to ShareTools along with the title.
                    ShareTools.showShare(getApplicationContext(), "乐乐会员", "", ImageUtil.saveBitmap("code", shareBitmap), "");
                    break;
                case R.id.share_wechat_friends:
                    BaseSP.getInstance().put("ShareSource", "/singin/SigninShareUI");
                    ShareTools.showShare(getApplicationContext(), "乐乐会员", "", ImageUtil.saveBitmap("code", shareBitmap), "");
                    break;

            }
        } else {

            // Shown when no snapshot was produced.
            alert("分享资源加载失败");
        }
    }





}

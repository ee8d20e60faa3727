/*
 * Shows the current user's achievement card, sizes its parts from the measured card, and shares a
 * snapshot of the card as an image. On create it loads the avatar and registers a one-shot layout
 * listener. That listener computes margins and sizes as fractions of the card and renders the QR
 * code. The stats request then fills the text views and clears the loading state. Each share
 * button draws the card frame into a bitmap, saves it to a file and sends it as a content URI to a
 * fixed external component.
 */
package com.welvozo.happy.activity.mine;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.core.ImageFrame.BaseImage;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.Code2Util;
import com.telnevan.frame.util.FileUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.activity.store.index.imageview.CircleImageView;
import com.welvozo.happy.manager.UserMgr;
import com.welvozo.happy.util.ImageUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ui_mine_achievement)
@Route(path = "/mine/MineAchievementUI")
public class MineAchievementUI extends BaseUI implements View.OnClickListener {

    @ViewInject(R.id.comn_title_left)
    ImageView back;

    @ViewInject(R.id.h1)
    TextView h1;
    @ViewInject(R.id.h2l1)
    TextView h2l1;
    @ViewInject(R.id.h2l2)
    TextView h2l2;
    @ViewInject(R.id.h3l1)
    TextView h3l1;
    @ViewInject(R.id.h3l2)
    TextView h3l2;
    @ViewInject(R.id.h3l3)
    TextView h3l3;
    @ViewInject(R.id.h4l1)
    TextView h4l1;
    @ViewInject(R.id.h4l2)
    TextView h4l2;
    @ViewInject(R.id.h4l3)
    TextView h4l3;
    @ViewInject(R.id.h4l4)
    TextView h4l4;
    @ViewInject(R.id.h4l5)
    TextView h4l5;
    @ViewInject(R.id.h5)
    TextView h5;
    @ViewInject(R.id.h6)
    TextView h6;

    @ViewInject(R.id.createShareImage)
    FrameLayout createShareImage;
    @ViewInject(R.id.imageTop)
    ImageView imageTop;
    @ViewInject(R.id.code)
    ImageView code;
    @ViewInject(R.id.codeBottom)
    ImageView codeBottom;
    @ViewInject(R.id.codeTitle)
    TextView codeTitle;
    @ViewInject(R.id.headFrame)
    FrameLayout headFrame;
    @ViewInject(R.id.head)
    CircleImageView head;
    @ViewInject(R.id.centerFrame)
    LinearLayout centerFrame;
    @ViewInject(R.id.centerFrameFrame)
    FrameLayout centerFrameFrame;
    @ViewInject(R.id.centerFrameInTop)
    LinearLayout centerFrameInTop;
    @ViewInject(R.id.centerFrameInBottom)
    LinearLayout centerFrameInBottom;
    @ViewInject(R.id.centerFrameInMain)
    LinearLayout centerFrameInMain;

    /**
     * Fetched once when the activity object is constructed, so it is ready before onCreateBase;
     * both the avatar load and the stats request read it.
     */
    private User user = new UserMgr().get();

    /**
     * Hides the shared title bar; this screen supplies its own back button inside its layout.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, findViewById(R.id.myTitle));

        // The loading state lasts until loadData's response: it is dismissed on result "1" and
        // replaced by the failure state otherwise.
        showLoding();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BaseImage.getInstance().load(user.getHead(), head);

        // The sizes depend on the measured card, which has no size until the first layout pass, so
        // they are computed in a global layout listener.
        centerFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the computation runs once; the layout params
                // set below cause another layout pass that would otherwise call this again.
                centerFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                FrameLayout.LayoutParams centerFrameFrameLayout = (FrameLayout.LayoutParams) centerFrameFrame.getLayoutParams();
                // The card overlaps the bottom tenth of the header image: with a 500 px header,
                // topMargin = 500 - 50 = 450.
                centerFrameFrameLayout.topMargin = imageTop.getHeight() - (int) (imageTop.getHeight() / 10f);

                // The top and bottom blocks split the card height 3:2, so a 1000 px card gives 600
                // and 400.
                LinearLayout.LayoutParams centerFrameInTopLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (centerFrame.getHeight() / 5f * 3));
                centerFrameInTop.setLayoutParams(centerFrameInTopLayout);

                LinearLayout.LayoutParams centerFrameInBottomLayout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (centerFrame.getHeight() / 5f * 2));
                centerFrameInBottom.setLayoutParams(centerFrameInBottomLayout);

                // The main content is 70% of the card width (280 px for 400) and is pushed down by
                // 19% of the top block's current measured height.
                LinearLayout.LayoutParams centerFrameInMainLayout = new LinearLayout.LayoutParams(
                        (int) (centerFrame.getWidth() / 10f * 7), LinearLayout.LayoutParams.WRAP_CONTENT);
                centerFrameInMainLayout.topMargin = (int) (centerFrameInTop.getHeight() / 100f * 19);
                centerFrameInMain.setLayoutParams(centerFrameInMainLayout);

                setCode(centerFrame.getWidth());

                // The avatar frame is a square one fifth of the card width (8/40). It is centred
                // and raised by half its size so it straddles the card's top edge: a 400 px width
                // gives 80 px and topMargin 450 - 40 = 410.
                FrameLayout.LayoutParams headFrameLayout = new FrameLayout.LayoutParams(
                        (int) (centerFrame.getWidth() / 40f * 8), (int) (centerFrame.getWidth() / 40f * 8));
                headFrameLayout.gravity = Gravity.CENTER_HORIZONTAL;
                headFrameLayout.topMargin = centerFrameFrameLayout.topMargin - (int) (centerFrame.getWidth() / 40f * 8 / 2);
                headFrame.setLayoutParams(headFrameLayout);
                // Bottom padding is 4% of the card height, 40 px for a 1000 px card.
                createShareImage.setPadding(0, 0, 0, (int) (centerFrame.getHeight() / 100f * 4));
            }
        });
        loadData();
        initShareButton();
    }

    /**
     * Draws the view's current appearance into a new ARGB_8888 bitmap of its exact size; the view
     * must already be laid out, because Bitmap.createBitmap rejects a zero width or height.
     */
    public static Bitmap getViewBitmap(View v){
        Bitmap mbitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mbitmap);
        v.draw(canvas);
        return mbitmap;
    }

    public void initShareButton() {
        findViewById(R.id.share_wechat_moment).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
    }

    String shareImage;

    /**
     * Both share buttons take this path. Each click saves a fresh snapshot of the card frame and
     * wraps the file in a content URI, so the receiving app reads it through a provider rather
     * than a raw path.
     */
    @Override
    public void onClick(View v) {
        shareImage = ImageUtil.saveBitmap("Achievement", getViewBitmap(createShareImage));

        Uri shareUri = FileUtil.createFileProviderUri(new File(shareImage).getPath());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra("Kdescription", "");
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);

        switch (v.getId()) {
            // The timeline target gets read permission on the URI and starts as a new task; the
            // other target below is started without these flags.
            case R.id.share_wechat_moment: {//分享到朋友圈
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            break;
            case R.id.share_wechat_friends: {//直接打开微信好友列表
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Sends the user id with request 3049. On result "1" it fills five text views from the data
     * object; any other result, or a transport failure, shows the loading-failure state.
     */
    public void loadData() {
        JSONObject objectl = new JSONObject();
        try {
            objectl.put("userid", user.getUserid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().query(3049, objectl, new HttpCallBack() {
            @Override
            public void onSuccess(org.json.JSONObject object) {

                if ("1".equals(object.optString("result"))) {
                    dismissLoding();

                    JSONObject dataObject = object.optJSONObject("data");

                    // optString returns an empty string for a missing key, so an absent field
                    // leaves its view blank instead of throwing.
                    h2l1.setText(dataObject.optString("EARN_24"));

                    h3l2.setText(dataObject.optString("rate"));

                    h4l1.setText(dataObject.optString("orderCount"));

                    h4l4.setText(dataObject.optString("monthAvg"));

                    h6.setText(dataObject.optString("myAchievement"));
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

    /**
     * Renders the QR code inside a border image as a square 35% of the card width, so 400 px gives
     * 140 by 140 with a 12 px top margin. The caption image below is 60% of the width (120/200,
     * 240 px), and its -24 px margin (6%) pulls it up over the code.
     */
    public void setCode(int centerFrameWidth) {
        Bitmap bitmap = ImageUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.ui_mine_achievement_2code_border));
        code.setImageBitmap(Code2Util.createBorder("www.baidu.com", bitmap, (int) (centerFrameWidth / 100f * 35), (int) (centerFrameWidth / 100f * 35)));
        LinearLayout.LayoutParams codeLayout = (LinearLayout.LayoutParams) code.getLayoutParams();
        codeLayout.topMargin = (int) (centerFrameWidth / 100f * 3);

        LinearLayout.LayoutParams codeBottomLayout = (LinearLayout.LayoutParams) codeBottom.getLayoutParams();
        codeBottomLayout.width = (int) (centerFrameWidth / 200f * 120);
        codeBottomLayout.topMargin = -(int) (centerFrameWidth / 100f * 6);
    }

    public void share(View view) {

    }
}

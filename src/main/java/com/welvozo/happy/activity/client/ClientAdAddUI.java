/*
 * Assembles a new ad from an uploaded picture and three settings screens, then submits it with
 * service 2007. Each settings screen is started for a result with its own code, 10, 20 or 30.
 * onActivityResult stores the returned extras in this activity's own intent as bundle10, bundle20
 * and bundle30, and commit() and btnLook read them back from there. The three settings buttons
 * form a fan menu around btnStart that animates open along a quarter circle. The flag array
 * records which buttons are still moving, so the toggle ignores taps until every animation has
 * ended.
 */
package com.welvozo.happy.activity.client;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevan.frame.comn.annotation.ContentView;
import com.telnevan.frame.comn.annotation.SelectTable;
import com.telnevan.frame.comn.annotation.ViewInject;
import com.telnevan.frame.comn.callback.HttpCallBack;
import com.telnevan.frame.core.HttpFrame.BaseHttp;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.AndroidUtil;
import com.telnevan.frame.util.StatusBarUtil;
import com.telnevan.frame.widget.xwebview.XWebViewActivity;
import com.welvozo.comn.model.Ader;
import com.welvozo.comn.model.User;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.AderMgr;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.UriUtil;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.ximageupload.XimageUploadActivity;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.ui_client_adadd)
public class ClientAdAddUI extends BaseUI {

    @ViewInject(R.id.title)
    LinearLayout title;

    @SelectTable(table = User.class)
    User user;

    private ImageView adImage;
    private Bitmap adImageBitmap;

    /**
     * Holds the divisor 8 only until initButtons replaces it with a pixel distance, the screen
     * width divided by 8.
     */
    private int radius = 8; // 半径

    private int maxTimeSpent = 400; // 菜单展开或者收起最大所需要的时间， 以毫秒为单位

    private int minTimeSpent = 100; // 菜单展开或者收起最小所需要的时间

    /**
     * Derived in initButtons. With three buttons it is (400 - 100) / 3 = 100 ms.
     */
    private int intervalTimeSpent; // 菜单展开或者收起两个相邻的子菜单之间的时间间隔

    private Button[] items; // 子菜单集合

    /**
     * Derived in initButtons. With three buttons it is PI / ((3 - 1) * 2) = PI/4, so the buttons
     * sit at 0, 45 and 90 degrees from vertical.
     */
    private float angle; // 每一个两个相邻的子菜单之间的弧度

    /**
     * True means that button's animation has ended. The fan toggle acts only when all entries are
     * true.
     */
    private boolean[] flag; // 子菜单状态

    private boolean isOpen = false; // 主菜单状态

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);
        // The custom title layout gets a status-bar-height spacer at index 0, so its contents sit
        // below the transparent status bar.
        title.addView(StatusBarUtil.createStatusBarView(this, 0), 0);
        title.findViewById(R.id.comn_title_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.findViewById(R.id.comn_title_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ClientAdAddUI.this, XWebViewActivity.class);
                i.putExtra("url", "http://mallapp.example/static/phoneweb/admoney.html");
                startActivity(i);
            }
        });
        adImage = (ImageView) findViewById(R.id.ad_image);
        initButtons();
    }

    public void adImage(View v) {
        // Closes the fan before leaving. performClick goes through the same toggle, so the menu
        // does not close if an animation is still running.
        if (isOpen) {
            findViewById(R.id.btnStart).performClick();
        }
        Intent intent = new Intent(this, XimageUploadActivity.class);
        intent.putExtra("title", "上传广告");
        intent.putExtra("width", 610);
        intent.putExtra("height", 960);
        // The picked file comes back in onActivityResult, which expects result code 1 to carry a
        // content Uri in data.
        startActivityForResult(intent, 1);
    }

    public void btnLook(View v) {
        if (adImageBitmap == null) {
            alert("请先上传广告图片");
        } else {
            // An empty Bundle stands in when no left-swipe settings were returned yet, so both
            // values passed on are null.
            Bundle b20 = new Bundle();
            if (getIntent().getExtras() != null && getIntent().getExtras().getBundle("bundle20") != null) {
                b20 = getIntent().getExtras().getBundle("bundle20");
            }
            Intent i = new Intent(this, ClientAdAddImageUI.class);
            i.putExtra("LEFT_ACTION", b20.getString("leftAction"));
            i.putExtra("LEFT_VALUE", b20.getString("leftValue"));
            startActivity(i);
        }
    }

    public void pass(View v) {
        Intent i = new Intent(this, ClientAdAddLeftActionUI.class);
        // Forwards all stored extras, including any saved bundles, to the left-action screen. Its
        // result returns with code 20.
        if (this.getIntent().getExtras() != null) i.putExtras(this.getIntent().getExtras());
        startActivityForResult(i, 20);
    }

    public void commit(View v) {
        if (Util.isFastClick())
            return;
        // When the intent has extras but no such bundle, getBundle yields null, which is why each
        // bundle is null-checked below.
        Bundle b10 = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras().getBundle("bundle10");
        Bundle b20 = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras().getBundle("bundle20");
        Bundle b30 = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras().getBundle("bundle30");

        AderMgr aderMgr = new AderMgr();
        // The advertiser record is looked up from the signed-in user's id, and its id is sent as
        // ADVERTISERS_ID.
        Ader ader = aderMgr.get(user.getUserid());

        JSONObject jdata = new JSONObject();
        try {
            jdata.put("ADVERTISERS_ID", ader.getAderid());
            if (adImageBitmap != null) {
                byte[] photos = ImageUtil.Bitmap2Bytes(adImageBitmap);
                // The picture is sent inline as Base64 text of the bytes from Bitmap2Bytes. It is
                // left out when no image was chosen.
                jdata.put("ADPICTURE", Base64.encodeToString(photos, 0, photos.length, Base64.DEFAULT));
            }
            if (b10 != null) {
                jdata.put("AD_DESCRITE", b10.getString("description"));
                jdata.put("STARTTIME", b10.getString("starttime"));
                jdata.put("ENDTIME", b10.getString("endtime"));
                jdata.put("MONEY", b10.getString("money"));
            }
            if (b20 != null) {
                jdata.put("LEFT_ACTION", b20.getString("leftAction"));
                jdata.put("LEFT_VALUE", b20.getString("leftValue"));
            }
            if (b30 != null) {
                jdata.put("CITY", b30.getString("CITY"));
                jdata.put("SEX", b30.getString("SEX"));
                jdata.put("PROFESSION", b30.getString("PROFESSION"));
                jdata.put("AGE", b30.getString("AGE"));
                jdata.put("CARE_FIELD", b30.getString("CARE_FIELD"));
                jdata.put("ISMY", b30.getString("ISMY"));
                jdata.put("LNG", b30.getString("LNG"));
                jdata.put("LAT", b30.getString("LAT"));
                jdata.put("DISTANCE", b30.getString("DISTANCE"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseHttp.getInstance().write(this, 2007, jdata, new HttpCallBack() {

            @Override
            public void onSuccess(JSONObject root) {
                // When result is "1", the server message is always shown, but the screen closes
                // only when data.code is also "1".
                if ("1".equals(root.optString("result"))) {
                    JSONObject data = root.optJSONObject("data");
                    if ("1".equals(data.optString("code"))) {
                        ClientAdAddUI.this.finish();
                    }
                    alert(data.optString("msg"));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on the result code, not the request code. It works because each child screen
        // replies with the same number it was started with: 1, 10, 20 or 30.
        switch (resultCode) {
            case 1:
                // Decodes at sample size 1, which is full resolution, then re-encodes through
                // ImageUtil.zoom with argument 200 and decodes the returned bytes into the bitmap
                // that is shown and later submitted.
                adImageBitmap = BitmapFactory.decodeFile(UriUtil.getRealFilePath(this, data.getData()), getBitmapOption(1));
                adImageBitmap = ImageUtil.Bytes2Bimap(ImageUtil.zoom(adImageBitmap, 200));
                adImage.setImageBitmap(adImageBitmap);
                break;
            case 10:
                // Storing the extras in this activity's own intent keeps them for commit() and
                // btnLook(). A later result with the same code overwrites the earlier one.
                getIntent().putExtra("bundle10", data.getExtras());
                break;
            case 20:
                getIntent().putExtra("bundle20", data.getExtras());
                break;
            case 30:
                getIntent().putExtra("bundle30", data.getExtras());
                break;
        }
    }

    private BitmapFactory.Options getBitmapOption(int scale) {
        // Requests a garbage collection before each full-size decode. inSampleSize equal to scale
        // decodes every scale-th pixel, so 1 keeps full size.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = scale;
        return options;
    }

    private void initButtons() {
        // For example, a screen 1080 pixels wide gives a radius of 1080 / 8 = 135 pixels.
        radius = AndroidUtil.getWindowWith(this) / radius;
        items = new Button[3]; // 3个子菜单
        flag = new boolean[items.length];

        items[0] = ((Button) findViewById(R.id.btn1));
        items[1] = ((Button) findViewById(R.id.btn2));
        items[2] = ((Button) findViewById(R.id.btn3));

        for (int i = 0; i < items.length; i++) {
            items[i].setOnClickListener(clickListener);
            flag[i] = true; // 表示所有子菜单都关闭了
        }

        // The delays are spaced so that the buttons open one after another and close in reverse
        // order.
        intervalTimeSpent = (maxTimeSpent - minTimeSpent) / (items.length);
        // 处于九宫格设计假设给定系统的所有子菜单的分布区域为四分之一圆
        angle = (float) Math.PI / ((items.length - 1) * 2);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Counts the buttons that are at rest. A tap while any button is moving does
                // nothing, which keeps the flags and the button positions consistent.
                int count = 0;
                for (boolean b : flag) {
                    if (b) {
                        count++;
                    }
                }
                if (count == flag.length) // 判断所有子菜单的动画都已结束
                {
                    if (!isOpen) // 菜单没有打开
                    {
                        isOpen = true;
                        for (int i = 0; i < items.length; i++) {
                            // Each flag is cleared as its animation starts and set again in that
                            // animation's end listener.
                            flag[i] = false;
                            items[i].startAnimation(animTranslateUp(i));
                        }
                    } else // 菜单打开
                    {
                        isOpen = false;
                        for (int i = 0; i < items.length; i++) {
                            flag[i] = false;
                            items[i].startAnimation(animTranslateDown(i));
                        }
                    }
                }
            }
        });
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The pulse runs while the settings screen is being opened. Buttons 1, 2 and 3 map to
            // request codes 10, 20 and 30.
            v.startAnimation(animScale());
            switch (v.getId()) {
                case R.id.btn1:
                    Intent i1 = new Intent(ClientAdAddUI.this, ClientAdAddDescUI.class);
                    startActivityForResult(i1, 10);
                    break;
                case R.id.btn2:
                    Intent i2 = new Intent(ClientAdAddUI.this, ClientAdAddLeftActionUI.class);
                    startActivityForResult(i2, 20);
                    break;
                case R.id.btn3:
                    Intent i3 = new Intent(ClientAdAddUI.this, ClientAdAddIfUI.class);
                    startActivityForResult(i3, 30);
                    break;
            }
        }
    };

    private Animation animScale() {
        // Scales to 120% about the button's center, then reverses once, so each tap plays a 200 ms
        // grow and a 200 ms shrink.
        Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(this, android.R.anim.accelerate_decelerate_interpolator);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.setDuration(200);
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        return animation;
    }

    private Animation animTranslateUp(final int index) {
        // Runs once for each button and switches the main button's icon to the open state.
        findViewById(R.id.btnStart).setBackgroundResource(R.mipmap.activity_client_addad_main_set_down);
        // With radius 135 and angle PI/4, button 0 moves (0, 135) straight up, button 1 moves (95,
        // 95) diagonally, and button 2 moves (135, 0) to the right. Negating y in the animation
        // moves the button up the screen.
        final int xLenth = (int) (radius * Math.sin(angle * index)); // x轴长度
        final int yLenth = (int) (radius * Math.cos(angle * index)); // y轴长度
        Animation animation = new TranslateAnimation(0, xLenth, 0, -yLenth);
        // Opening durations are 100, 200 and 300 ms, so the button with the farthest index arrives
        // last.
        animation.setDuration(minTimeSpent + intervalTimeSpent * index); // 注意初始时间设置，保证展开效果
        animation.setFillAfter(true);
        animation.setFillBefore(false);
        animation.setAnimationListener(new TranslateUpListener(index, xLenth, yLenth));
        return animation;
    }

    /**
     * When an opening animation ends, it moves the real button to where the animation drew it.
     */
    private class TranslateUpListener implements Animation.AnimationListener {
        final int index;
        final int xLenth;
        final int yLenth;

        public TranslateUpListener(final int index, final int xLenth, final int yLenth) {
            this.index = index;
            this.xLenth = xLenth;
            this.yLenth = yLenth;
        }

        /**
         * A TranslateAnimation shifts only the drawing, so the button is laid out at the new
         * position to make it clickable there. clearAnimation comes first so the fill-after offset
         * is not added on top of the new layout.
         */
        public void onAnimationEnd(Animation animation) {
            int left = items[index].getLeft() + xLenth;
            int top = items[index].getTop() - yLenth;
            int width = items[index].getWidth();
            int height = items[index].getHeight();
            items[index].clearAnimation();
            items[index].layout(left, top, left + width, top + height);
            // 当前子菜单动画结束
            flag[index] = true;
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    private Animation animTranslateDown(final int index) {
        // Switches the main button's icon back to the closed state.
        findViewById(R.id.btnStart).setBackgroundResource(R.mipmap.activity_client_addad_main_set_up);
        // Recomputes the same offsets as animTranslateUp, so each button returns exactly along the
        // path it came.
        final int xLenth = (int) (radius * Math.sin(angle * index));
        final int yLenth = (int) (radius * Math.cos(angle * index));

        Animation ta = new TranslateAnimation(0, -xLenth, 0, yLenth);
        // Closing durations are 400, 300 and 200 ms, so the button with the highest index returns
        // first.
        ta.setDuration(maxTimeSpent - intervalTimeSpent * index);
        ta.setFillAfter(true);
        ta.setFillBefore(false);
        ta.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Mirrors the opening listener: it clears the animation, then lays the button out at
            // its original place and marks it at rest.
            public void onAnimationEnd(Animation animation) {
                int left = items[index].getLeft() - xLenth;
                int top = items[index].getTop() + yLenth;
                int width = items[index].getWidth();
                int height = items[index].getHeight();
                items[index].clearAnimation();
                items[index].layout(left, top, left + width, top + height);
                // 当前子菜单处于关闭状态
                flag[index] = true;
            }
        });
        return ta;
    }

    /**
     * The screen draws its own title bar in the title layout, so the base title is not shown.
     */
    @Override
    public boolean setTitleIsShow() {
        return false;
    }
}

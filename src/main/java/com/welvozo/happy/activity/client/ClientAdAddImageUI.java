/*
 * Shows a full-screen, lock-screen style preview of an ad image with a slide control. On create it
 * hides the title, shows the current time, starts pulsing arrow hints, loads and shrinks a cached
 * image shown over a blurred copy of itself, and hands mHandler to the StarLockView. Label values
 * for the slide control come from MapUtilMgr entries with hard-coded fallbacks, and the
 * LEFT_ACTION extra picks which one the left label shows. A message 1 or 2 from the lock view
 * finishes the activity.
 */
package com.welvozo.happy.activity.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnevan.frame.BaseInitData;
import com.telnevan.frame.ui.activity.BaseUI;
import com.telnevan.frame.util.StatusBarUtil;
import com.welvozo.happy.R;
import com.welvozo.happy.manager.MapUtilMgr;
import com.welvozo.happy.util.ImageUtil;
import com.welvozo.happy.util.Util;
import com.welvozo.happy.widget.lock.StarLockView;

import java.util.HashMap;
import java.util.Map;

public class ClientAdAddImageUI extends BaseUI {

    private ImageView imageBg, image;
    //锁屏滑动控件
    private StarLockView mLockView;
    private MapUtilMgr mum = new MapUtilMgr();
    private Map<String,String> initdata = new HashMap<>();

    /**
     * Names the initdata entry that drives the left label; LT_5, null or empty means the left
     * label gets no value.
     */
    private String leftAction = "";

    @Override
    protected void onCreateBase() {
        StatusBarUtil.setTransparentForImageView(this, null);
        leftAction = getIntent().getStringExtra("LEFT_ACTION");
        setContentView(R.layout.ui_client_adadd_image);
        imageBg = (ImageView) findViewById(R.id.imageBg);
        image = (ImageView) findViewById(R.id.image);

        mLockView = (StarLockView) this.findViewById(R.id.FxView);

        TextView time = (TextView) findViewById(R.id.time);
        time.setText(Util.getNewTime("HH:mm"));

        initArrow();
        initADImage();
        initLockView();
    }

    @Override
    public boolean setTitleIsShow() {
        return false;
    }

    public void initArrow() {
        // One animation object drives both arrows, so they fade between 0.1 and 0.9 alpha in step,
        // reversing every 1200 ms without end.
        AlphaAnimation alpha = new AlphaAnimation(0.1f,0.9f);
        alpha.setDuration(1200);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(Animation.INFINITE);
        ImageView up = (ImageView) findViewById(R.id.upScroll);
        up.startAnimation(alpha);
        ImageView down = (ImageView) findViewById(R.id.downScroll);
        down.startAnimation(alpha);
    }

    public void initADImage() {
        // Decodes the cached image at full size with sample size 1. ImageUtil.zoom returns bytes
        // that Bytes2Bimap turns back into the bitmap shown in front, and its blurred version
        // fills the background.
        adImageBitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/"+ BaseInitData.ImageFrameCacheDir+"/UserIDCard.jpg", getBitmapOption(1));
        adImageBitmap = ImageUtil.Bytes2Bimap(ImageUtil.zoom(adImageBitmap, 200));
        image.setImageBitmap(adImageBitmap);
        imageBg.setImageBitmap(ImageUtil.doBlur(adImageBitmap, true));
    }

    public void initLockView() {
        mLockView.setMainHandler(mHandler);
        mLockView.getTv_left();
        loadInitdata();
    }

    //从缓存中获取锁屏控件的数字数据，如果没有则指定默认值
    public void loadInitdata() {
        if(mum.get("3b2798a2bbc4478d99f146c6d2544c8a") != null) {
            initdata.put("LT_1", mum.get("3b2798a2bbc4478d99f146c6d2544c8a").getVal());
        } else {
            initdata.put("LT_1", "0.2");
        }
        if(mum.get("39208658c12a461babe8f68c61c3e83f") != null) {
            initdata.put("LT_2", mum.get("39208658c12a461babe8f68c61c3e83f").getVal());
        } else {
            initdata.put("LT_2", "0.1");
        }
        if(mum.get("8bbd0337e7714bb3823f65a910a22358") != null) {
            initdata.put("LT_3", mum.get("8bbd0337e7714bb3823f65a910a22358").getVal());
        } else {
            initdata.put("LT_3", "0.5");
        }
        if(mum.get("b47be78c3e0e4b86b30838e44fb28324") != null) {
            initdata.put("LT_4", mum.get("b47be78c3e0e4b86b30838e44fb28324").getVal());
        } else {
            initdata.put("LT_4", "0.3");
        }
        if(mum.get("b07632287fa24828aa24951565c31212") != null) {
            initdata.put("RT", mum.get("b07632287fa24828aa24951565c31212").getVal());
        } else {
            initdata.put("RT", "0.05");
        }
        // Each value is a fraction shown as a whole percent, truncated by the int cast, e.g. 0.2
        // gives "+20".
        mLockView.setTv_right("+"+(int)((Double.parseDouble(initdata.get("RT")))*100), true);
        // The left label reads the initdata entry named by leftAction, so here it must be one of
        // LT_1 to LT_4; LT_5, null or empty show "+00" with the flag false.
        if(!"LT_5".equals(leftAction)&&leftAction!=null&&!"".equals(leftAction)) {
            mLockView.setTv_left("+" + (int) ((Double.parseDouble(initdata.get(leftAction))) * 100), true);
        } else {
            mLockView.setTv_left("+00", false);
        }
        mLockView.setLeftType(leftAction);
    }

    //在主线程中接收锁屏控件发来的消息
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // Messages 1 and 2 both close the screen; other codes are ignored.
            switch (message.what){

                case 1:
                    finish();
                    break;
                case 2:
                    finish();
                    break;
            }
        }
    };

    private Bitmap adImageBitmap;

    /**
     * 获取Bitmap参数
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        // Requests a garbage collection before each decode; inPurgeable marks the pixels as
        // reclaimable by the system, and inSampleSize 1 keeps full resolution.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }

}

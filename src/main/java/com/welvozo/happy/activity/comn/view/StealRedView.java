/*
 * Custom view that draws an animated ripple of concentric rings around a solid centre disc. init
 * derives all radii from the window width. Each onDraw paints rings inward from indexRadius in
 * roundInterval steps, fading them toward maxRadius, then moves indexRadius out by one pixel.
 * While flag is set, onDraw calls invalidate, so start and reStart run a redraw loop and stop ends
 * it after the current frame.
 */
package com.welvozo.happy.activity.comn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telnevan.frame.util.AndroidUtil;

/**
 * 自定义窃取红包view
 */

public class StealRedView extends View {
    private final String RoundColor = "#1a344c";   //圆环的颜色
    private int maxRadius;         //最大半径
    private int minRadius ;       //最小半径
    private int indexRadius ;      //当前半径
    private int alpha = 255;                //圆环的透明度
    private int roundInterval;   //圆环之间的间隔
    private boolean flag = false;

    public StealRedView(Context context) {
        super(context);
        init();
    }

    public StealRedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public StealRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        //初始化
        roundInterval  = AndroidUtil.getWindowWith() / 2 / 6;
        maxRadius = AndroidUtil.getWindowWith() / 2 - roundInterval;
        minRadius = (int) ((AndroidUtil.getWindowWith() / 2) / 3.5 );

        indexRadius = minRadius;
        alpha = 255;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor(RoundColor));

        int radius = indexRadius;

        do {   //由外向内画圆环
            // Alpha falls linearly from 255 at minRadius to 0 at maxRadius. With 154 and 450, a
            // radius of 302 gives 148*255/296 = 127, so alpha is 128.
            paint.setAlpha(255 - ((radius - minRadius) * 255 ) / (maxRadius - minRadius));   //设置透明度
            canvas.drawCircle(getWidth()/2,getHeight()/2,radius,paint);
            radius -= roundInterval;
        } while (radius > minRadius);

        indexRadius++;
        alpha = 255 - ((indexRadius - minRadius) * 255 ) / (maxRadius - minRadius);
        // After passing maxRadius, the radius steps back by interval-1. Together with the +1
        // growth, that is a net shift of one whole interval, so the ring pattern repeats
        // seamlessly; for example, 451 becomes 362.
        if(indexRadius > maxRadius ){
            indexRadius -= roundInterval - 1;
            alpha = 255 - ((indexRadius - minRadius) * 255 ) / (maxRadius - minRadius);
        }


        // The centre disc is drawn last at full opacity, covering the inner part of the rings.
        paint.setColor(Color.parseColor("#2c5f86"));  //画中心点的cycle
        paint.setAlpha(255);
        canvas.drawCircle(getWidth()/2,getHeight()/2,minRadius,paint);

        // Invalidating from inside onDraw schedules the next frame, which is what keeps the
        // animation running.
        if(flag){
            invalidate();
        }
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public int getMinRadius() {
        return minRadius;
    }

    public void stop(){
        flag = false;
    }

    public void start(){
        flag = true;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    public void reStart(){
        flag = true;
        setVisibility(View.VISIBLE);
        // Re-running init resets indexRadius to minRadius and recomputes the radii from the
        // current window width.
        init();
        invalidate();
    }

}

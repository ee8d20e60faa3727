/*
 * Animates by redrawing itself. Each onDraw paints a 270-degree arc, moves the start angle forward
 * and schedules the next frame while the view is VISIBLE. The angle is the only state kept between
 * frames, so the spin advances 8 degrees per drawn frame.
 */
package com.welvozo.happy.widget.xloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中转圈：一段圆弧绕中心不停转动，不可见时停止重绘
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /** 圆弧起始角度，每帧前进 STEP 度 */
    private float angle = 0;
    private static final float STEP = 8;
    private static final float SWEEP = 270;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#3B89F5"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the arc by half the stroke width so the stroke stays inside the padding box and
        // is not clipped at the edges.
        float half = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, angle, SWEEP, false, paint);
        // The modulo keeps the angle in [0, 360); for example, 356 + 8 gives 4.
        angle = (angle + STEP) % 360;
        // Once visibility is no longer VISIBLE, no further frame is requested, and drawing resumes
        // only when something else invalidates the view.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}

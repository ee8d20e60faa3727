/*
 * Builds its three TextViews in code and handles dragging itself. ACTION_DOWN records the start x,
 * ACTION_MOVE shifts the handle by the offset, and ACTION_UP or ACTION_CANCEL snaps the handle
 * back. On release the offset is compared to a third of the width, and send posts the result to
 * the Handler given through setMainHandler. If no handler is set, a release does nothing. The
 * per-side enabled flags and the left type come from the setters and are read only at release.
 */
package com.welvozo.happy.widget.lock;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 锁屏滑动控件：中间的圆钮左右拖动，拖过控件宽度的三分之一后松手即解锁。
 * 向左解锁发 what=1（obj 为左滑类型），向右发 what=2；未启用的一侧不解锁。
 */
public class StarLockView extends FrameLayout {

    private final TextView tvLeft;
    private final TextView tvRight;
    private final TextView handle;
    private Handler mainHandler;
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    /**
     * Attached as msg.obj only for what=1; right-side messages carry null.
     */
    private String leftType;
    /**
     * X of the last ACTION_DOWN in view coordinates; every move and release is measured from it.
     */
    private float downX;

    public StarLockView(Context context) {
        this(context, null);
    }

    public StarLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvLeft = label(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvRight = label(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        handle = label(Gravity.CENTER);
        handle.setText("●");
        handle.setTextSize(36);
    }

    private TextView label(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setPadding(30, 0, 30, 0);
        // Each label is added as a child with its own gravity, so the three overlap in the frame
        // and only gravity sets them apart.
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    public TextView getTv_left() {
        return tvLeft;
    }

    /** 左侧文字；enabled 为 false 时置灰且向左不解锁 */
    public void setTv_left(String text, boolean enabled) {
        tvLeft.setText(text);
        tvLeft.setAlpha(enabled ? 1f : 0.4f);
        leftEnabled = enabled;
    }

    /** 右侧文字；enabled 为 false 时置灰且向右不解锁 */
    public void setTv_right(String text, boolean enabled) {
        tvRight.setText(text);
        tvRight.setAlpha(enabled ? 1f : 0.4f);
        rightEnabled = enabled;
    }

    public void setLeftType(String leftType) {
        this.leftType = leftType;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Returning true claims the gesture, so the MOVE and UP events that follow reach
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The handle follows the finger only horizontally and has no bound, so it can be
                // dragged past the edges until release.
                handle.setTranslationX(event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                handle.setTranslationX(0);
                // Example: a view 900 px wide gives a 300 px limit. A release 320 px left of the
                // down point unlocks the left side if it is enabled, while a release 280 px to the
                // left does nothing.
                float limit = getWidth() / 3f;
                if (dx < -limit && leftEnabled) {
                    send(1);
                } else if (dx > limit && rightEnabled) {
                    send(2);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handle.setTranslationX(0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void send(int what) {
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage(what);
            msg.obj = what == 1 ? leftType : null;
            mainHandler.sendMessage(msg);
        }
    }
}

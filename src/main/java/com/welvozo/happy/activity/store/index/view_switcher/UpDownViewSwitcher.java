/*
 * Shows a list of items one at a time in two alternating views inflated from a given layout. Every
 * three seconds the old view slides up and out while the new one slides in from below.
 * setContentLayout installs the view factory, lets the listener fill the visible view with item 0,
 * and starts a Runnable that reposts itself. Each run increments mIndex, has the listener fill the
 * hidden view, then switches. Attaching to a window restarts the chain and detaching stops it, and
 * each post made from outside the Runnable is preceded by removeCallbacks so the chain is not
 * doubled.
 */
package com.welvozo.happy.activity.store.index.view_switcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的公告条：两个由 setContentLayout 布局生成的视图轮流显示，每 3 秒向上翻一条；
 * 翻页前由 SwitchNextViewListener 把第 index 条的内容填进将要显示的视图
 */
public class UpDownViewSwitcher extends ViewSwitcher {

    public interface SwitchNextViewListener {
        /**
         * The index only counts up from 0 and is never wrapped here, so mapping it onto a list of
         * items is left to the listener.
         */
        void switchTONextView(View preViewSwitcher, int index);
    }

    private static final long SWITCH_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private SwitchNextViewListener mListener;
    private int mIndex = 0;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            mIndex++;
            if (mListener != null) {
                // The hidden child is filled before showNext so its content is already in place as
                // it slides in.
                mListener.switchTONextView(getNextView(), mIndex);
            }
            showNext();
            postDelayed(this, SWITCH_INTERVAL);
        }
    };

    public UpDownViewSwitcher(Context context) {
        this(context, null);
    }

    public UpDownViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    public void setSwitcheNextViewListener(SwitchNextViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置每条的布局并从第 0 条开始滚动（再次调用时沿用已生成的两个视图）
     */
    public void setContentLayout(final int layoutId) {
        // Without this, a second call would start a second chain and the items would change twice
        // per interval.
        removeCallbacks(mSwitchTask);
        if (getChildCount() == 0) {
            setFactory(new ViewFactory() {
                @Override
                public View makeView() {
                    return LayoutInflater.from(getContext()).inflate(layoutId, UpDownViewSwitcher.this, false);
                }
            });
        }
        mIndex = 0;
        if (mListener != null) {
            mListener.switchTONextView(getCurrentView(), mIndex);
        }
        postDelayed(mSwitchTask, SWITCH_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getChildCount() > 0) {
            removeCallbacks(mSwitchTask);
            postDelayed(mSwitchTask, SWITCH_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }
}

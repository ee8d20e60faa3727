/*
 * Fresco image view whose hierarchy is set to round its image into a circle in every constructor.
 */
package com.welvozo.happy.activity.store.index.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 圆形头像：Fresco 图片视图，图片裁成圆形（可直接交给 BaseImage.load）
 */
public class CircleImageView extends SimpleDraweeView {

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sets circle rounding on the view's hierarchy, so any image later loaded into this view is
     * drawn round.
     */
    private void init() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }
}

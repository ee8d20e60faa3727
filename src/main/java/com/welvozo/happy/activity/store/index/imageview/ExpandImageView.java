/*
 * Fresco image view that can size its height from the loaded image. When the layout height is
 * wrap_content, the aspect ratio is set from the image's width and height once the final image
 * arrives. Any other height is left untouched.
 */
package com.welvozo.happy.activity.store.index.imageview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * 自适应高度的图片：高度为 wrap_content 时，图片加载完按其宽高比撑开高度；
 * 指定了高度时与 SimpleDraweeView 相同
 */
public class ExpandImageView extends SimpleDraweeView {

    public ExpandImageView(Context context) {
        super(context);
    }

    public ExpandImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Builds a new controller for the URI and reuses the previous one through
        // setOldController; the listener waits for the final image before touching the size.
        setController(Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        ViewGroup.LayoutParams lp = getLayoutParams();
                        // Needs real dimensions and wrap_content height: an 800×400 image gives
                        // ratio 2.0, so the view's height becomes half its width.
                        if (info != null && info.getWidth() > 0 && info.getHeight() > 0
                                && lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                            setAspectRatio((float) info.getWidth() / info.getHeight());
                        }
                    }
                })
                .build());
    }
}

// Stand-in for Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (the Baidu SDK is not served here).
// Icons are read through the context given to SDKInitializer.initialize; like the SDK, it returns
// null when that has not run or the resource cannot be drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        Context context = SDKInitializer.getContext();
        if (context == null) return null;
        try {
            Drawable drawable = context.getResources().getDrawable(resourceId, null);
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                Bitmap source = ((BitmapDrawable) drawable).getBitmap();
                return fromBitmap(source.copy(source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888, false));
            }
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
            return fromBitmap(bitmap);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}

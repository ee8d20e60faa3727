/*
 * Static image helpers built on Bitmap and Canvas, keeping no state between calls. The two
 * card-style methods draw fixed pixel layouts, each with a QR code from Code2Util and centred text
 * from textPaint. zoom and Bitmap2Bytes encode a bitmap to JPEG or PNG bytes. doBlur shrinks a
 * bitmap, box-blurs it and enlarges it again, and each drawing method returns a new ARGB_8888
 * bitmap.
 */
package com.welvozo.happy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.telnevan.frame.util.Code2Util;
import com.telnevan.frame.util.FileUtil;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具：二维码与分享海报的生成、压缩、格式转换、保存和模糊
 */
public class ImageUtil {

    /**
     * 纯二维码（无文字）
     */
    public static Bitmap create2DCodePure(String content, int width, int height) {
        return Code2Util.create(content, height, width);
    }

    /**
     * 带名片的二维码：上方二维码，下方印上名字和电话；withLogo 为 true 时二维码中央放应用图标
     */
    public static Bitmap create2DCode(String content, Context context, String name, String phone, boolean withLogo) {
        // Layout: a 600 px square code over a 96 px text band, so the result is 600 by 696.
        int size = 600, textSize = 32, textArea = textSize * 3;
        Bitmap code = Code2Util.create(content, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size + textArea, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        if (code != null) canvas.drawBitmap(code, 0, 0, null);
        if (withLogo) {
            Bitmap logo = drawableToBitmap(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            int logoSize = size / 5;
            // The logo is 120 px, a fifth of the code, and placed at 240,240 so it sits in the
            // centre of the code.
            canvas.drawBitmap(Bitmap.createScaledBitmap(logo, logoSize, logoSize, true), (size - logoSize) / 2, (size - logoSize) / 2, null);
        }
        Paint paint = textPaint(textSize);
        // With centre alignment, x=300 is the middle of the text; the baselines fall at 632 for
        // the name and 672 for the phone.
        canvas.drawText(name == null ? "" : name, size / 2, size + textSize, paint);
        canvas.drawText(phone == null ? "" : phone, size / 2, size + textSize * 2 + 8, paint);
        return bitmap;
    }

    /**
     * 偷红包邀请海报：圆形头像、昵称、正文、二维码（内容 url）和二维码下的说明文字
     */
    public static Bitmap stealRedShareImage(Context context, String url, String name, Bitmap head, String content, String codeText) {
        int width = 720, height = 1080, textSize = 36;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        int headSize = 160, y = 60;
        if (head != null) {
            Bitmap scaled = Bitmap.createScaledBitmap(head, headSize, headSize, true);
            Paint headPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The scaled head fills a circle through its shader; translating first lines the
            // shader's origin up with the circle drawn at 80,80 with radius 80.
            headPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.translate((width - headSize) / 2, y);
            canvas.drawCircle(headSize / 2, headSize / 2, headSize / 2, headPaint);
            canvas.restore();
        }
        // The name baseline is 60+160+36+20 = 276, and the body text starts 66 px lower, at 342.
        y += headSize + textSize + 20;
        Paint paint = textPaint(textSize);
        canvas.drawText(name == null ? "" : name, width / 2, y, paint);
        y += textSize + 30;
        paint.setTextSize(textSize * 5 / 6);
        if (!TextUtils.isEmpty(content)) {
            for (String line : content.split("\n")) {
                canvas.drawText(line, width / 2, y, paint);
                y += textSize + 10;
            }
        }
        int codeSize = 400;
        Bitmap code = Code2Util.create(url, codeSize, codeSize);
        // The 400 px code starts at x=160 right below the last body line, and its caption baseline
        // is 446 px below the code's top.
        if (code != null) canvas.drawBitmap(code, (width - codeSize) / 2, y, null);
        canvas.drawText(codeText == null ? "" : codeText, width / 2, y + codeSize + textSize + 10, paint);
        return bitmap;
    }

    /**
     * Centre alignment makes every x passed to drawText the middle of the text rather than its
     * left edge.
     */
    private static Paint textPaint(int textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * JPEG 压缩，质量每次降 10，直到不超过 maxKb 千字节（最低质量 10）
     */
    public static byte[] zoom(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most nine retries are made; at quality 10 the bytes are returned even if still over
        // maxKb*1024, e.g. maxKb 100 allows 102400 bytes.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    public static Bitmap Bytes2Bimap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 位图转 PNG 字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * 保存为 name.png，返回绝对路径，失败返回 ""
     */
    public static String saveBitmap(String name, Bitmap bitmap) {
        return FileUtil.saveLocal2Bitmap(bitmap, name + ".png");
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that holds a bitmap is returned directly; any other drawable is
        // rendered into a new bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes are -1 for drawables without one, so each side is held to at least 1 px.
        int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 模糊（做背景用）：缩小 8 倍后横竖各做一遍半径 2 的均值模糊，再放大回原尺寸。
     * 总是生成新图，原图不变（canReuseInBitmap 不影响结果）
     */
    public static Bitmap doBlur(Bitmap source, boolean canReuseInBitmap) {
        // An 800 by 600 source becomes 100 by 75, and each side is held to at least 1 px.
        int w = Math.max(source.getWidth() / 8, 1), h = Math.max(source.getHeight() / 8, 1);
        // The copy makes the small bitmap mutable ARGB_8888 so setPixels can write the blurred
        // result back.
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = boxBlur(pixels, w, h, 2, true);
        // One horizontal and one vertical pass of radius 2 equal a 5 by 5 box average; enlarging
        // with filtering then smooths the result further.
        pixels = boxBlur(pixels, w, h, 2, false);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
                    // Neighbours past the edge are skipped, so edge pixels average fewer values;
                    // k=0 is always in range, so n is never zero.
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                    int c = in[yy * w + xx];
                    a += Color.alpha(c);
                    red += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    n++;
                }
                out[y * w + x] = Color.argb(a / n, red / n, g / n, b / n);
            }
        }
        return out;
    }
}

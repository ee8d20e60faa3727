/*
 * Encodes text as a QR code with zxing and copies the module matrix into an ARGB bitmap, pixel by
 * pixel. createBorder calls create at 80% of the target size and draws the result centred on top
 * of a border image that is stretched to the full size.
 */
package com.telnevan.frame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class Code2Util {

	/**
	 * 生成 width x height 的黑白二维码，内容为空或尺寸非法时返回 null
	 */
	public static Bitmap create(String content, int height, int width) {
		if (content == null || content.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Error correction is set to level H, the highest level zxing offers.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// The quiet zone around the code is one module wide.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// One int per pixel in row-major order at index y * width + x; for width 200, pixel (5, 3)
		// goes to index 605.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * 二维码外加边框图：border 铺满 width x height，二维码居中占其 80%
	 */
	public static Bitmap createBorder(String content, Bitmap border, int height, int width) {
		// Integer division truncates. For a 250 x 250 target the code is 200 x 200 and is drawn at
		// offset (25, 25).
		int codeWidth = width * 8 / 10;
		int codeHeight = height * 8 / 10;
		Bitmap code = create(content, codeHeight, codeWidth);
		if (code == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		if (border != null) {
			// A null source rect draws the whole border scaled into the full output; when border
			// is null, the margin around the code stays transparent.
			canvas.drawBitmap(border, null, new Rect(0, 0, width, height), null);
		}
		canvas.drawBitmap(code, (width - codeWidth) / 2f, (height - codeHeight) / 2f, null);
		return result;
	}
}

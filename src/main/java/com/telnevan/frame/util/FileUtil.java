/*
 * Saves bytes or PNG bitmaps into the app's external files directory, falling back to the internal
 * files directory, and turns saved paths into Uris that other apps can open. Everything goes
 * through BaseInitData.applicationContext. Failures are reported as an empty path rather than as
 * exceptions.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.telnevan.frame.BaseInitData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 文件工具：保存到应用文件目录、生成可分享的 Uri。
 */
public class FileUtil {

	/**
	 * 保存字节到文件，返回绝对路径，失败返回 ""
	 */
	public static String saveLocal2ByteArray(byte[] bytes, String name) {
		if (bytes == null) {
			return "";
		}
		// An existing file with the same name is truncated and overwritten.
		File file = new File(getSaveDir(), name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(out);
		}
	}

	/**
	 * 位图按 PNG 保存，返回绝对路径，失败返回 ""
	 */
	public static String saveLocal2Bitmap(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return "";
		}
		File file = new File(getSaveDir(), name);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so compress ignores the quality of 100. A false result from
			// compress also yields "".
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : "";
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(out);
		}
	}

	/**
	 * 文件的 content:// Uri（FileProvider，authority 为 包名.fileprovider）；
	 * 清单里没有该 provider 时退回 file:// Uri。
	 */
	public static Uri createFileProviderUri(String path) {
		Context context = BaseInitData.applicationContext;
		File file = new File(path);
		try {
			return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		} catch (RuntimeException e) {
			return Uri.fromFile(file);
		}
	}

	private static File getSaveDir() {
		Context context = BaseInitData.applicationContext;
		// getExternalFilesDir returns null when external storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		// The result of mkdirs is not checked; if the directory is missing, FileOutputStream
		// throws and the save methods return "".
		dir.mkdirs();
		return dir;
	}

	private static void close(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/*
 * Static helpers for emptiness checks, decimal formatting, dp conversion, date and duration
 * formatting, distance and the install channel. Date formatting creates a new SimpleDateFormat on
 * each call and uses the default locale and time zone.
 */
package com.telnevan.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用工具类<br/>
 * 空值判断、数字格式化、日期转换、距离计算。
 */
public class Util {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, with SUNDAY = 1 mapping to index 0.
	 */
	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/**
	 * 判断是否为空<br/>
	 * null、空白字符串、空集合/Map/JSON、数值0 都视为空。
	 */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			// Whitespace-only text counts as empty.
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj instanceof JSONObject) {
			return ((JSONObject) obj).length() == 0;
		}
		if (obj instanceof JSONArray) {
			return ((JSONArray) obj).length() == 0;
		}
		// Only object arrays are checked; primitive arrays such as int[] fall through and return
		// false.
		if (obj instanceof Object[]) {
			return ((Object[]) obj).length == 0;
		}
		if (obj instanceof Number) {
			// Any numeric zero, including 0.0 and -0.0, counts as empty; NaN does not.
			return ((Number) obj).doubleValue() == 0;
		}
		return false;
	}

	/**
	 * 保留两位小数，如 "3.1" -> "3.10"；不是数字时返回 "0.00"
	 */
	public static String doubleFormat(String value) {
		return scale(value, 2);
	}

	public static String doubleFormat(double value) {
		// String.valueOf can give scientific notation, such as "1.0E-5", which BigDecimal parses;
		// here it gives "0.00".
		return scale(String.valueOf(value), 2);
	}

	/**
	 * 保留一位小数，如 "3.14" -> "3.1"
	 */
	public static String doubleFormat1(String value) {
		return scale(value, 1);
	}

	private static String scale(String value, int digits) {
		try {
			// Rounds HALF_UP on the decimal text, so "2.675" gives "2.68". A null or non-numeric
			// value is caught and gives zero with the same scale, for example "0.00".
			return new BigDecimal(value.trim()).setScale(digits, RoundingMode.HALF_UP).toPlainString();
		} catch (Exception e) {
			return BigDecimal.ZERO.setScale(digits).toPlainString();
		}
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest. For example, 5dp at density 1.5 is 7.5
		// + 0.5 = 8.0, which gives 8.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 当前时间，按格式返回
	 */
	public static String getNewTime(String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date());
	}

	/**
	 * 毫秒字符串转日期字符串；不是数字时返回 ""
	 */
	public static String long2DateString(String millis, String format) {
		try {
			// The input is trimmed; null or non-numeric input lands in the catch and returns "".
			return long2Date(Long.parseLong(millis.trim()), format);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Same behaviour as long2DateString, under another name.
	 */
	public static String long2Date(String millis, String format) {
		return long2DateString(millis, format);
	}

	public static String long2Date(long millis, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}

	public static Date long2Date(long millis) {
		return new Date(millis);
	}

	/**
	 * 星期几，如 "星期一"
	 */
	public static String getWeek(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 毫秒时长转 HH:mm:ss，如 3723000 -> "01:02:03"
	 */
	public static String long2HHmmss(long millis) {
		// Negative durations are clamped to 0. Hours do not wrap at 24, so 90000000 ms gives
		// "25:00:00".
		long seconds = Math.max(millis, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 日期比较，a 不晚于 b 时返回 true；格式不对返回 false
	 */
	public static boolean dateCompare(String a, String b, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		try {
			// Equal dates return true. If either string fails to parse, the result is false.
			return !sdf.parse(a).after(sdf.parse(b));
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 米转显示距离，如 800 -> "800m"，1500 -> "1.5km"
	 */
	public static String mTokm(long metres) {
		if (metres < 1000) {
			return metres + "m";
		}
		// Rounds to one decimal HALF_UP. For example, 1049 gives "1.0km" and 1050 gives "1.1km".
		// Values below 1000, including negative ones, stay in metres.
		return new BigDecimal(metres).divide(new BigDecimal(1000), 1, RoundingMode.HALF_UP).toPlainString() + "km";
	}

	/**
	 * 两个经纬度之间的距离（米）
	 */
	public static long Distance(String lng1, String lat1, String lng2, String lat2) {
		double radLat1 = Math.toRadians(Double.parseDouble(lat1));
		double radLat2 = Math.toRadians(Double.parseDouble(lat2));
		double a = radLat1 - radLat2;
		double b = Math.toRadians(Double.parseDouble(lng1)) - Math.toRadians(Double.parseDouble(lng2));
		// Haversine great-circle angle, multiplied by the Earth's equatorial radius of 6378137 m.
		// Note that longitude comes before latitude in the parameters. A non-numeric argument
		// throws NumberFormatException to the caller.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		return Math.round(s * 6378137.0);
	}

	/**
	 * 是否为数字（可带负号和小数）
	 */
	public static boolean isNumber(String str) {
		// matches tests the whole string, and a decimal point needs digits on both sides. "-3" and
		// "1.5" pass; ".5", "1." and "+1" do not.
		return str != null && str.matches("-?[0-9]+(\\.[0-9]+)?");
	}

	/**
	 * 安装包渠道：APK 中 META-INF/channel_xxx 文件名里 "_" 之后的部分，没有时返回 ""
	 */
	public static String getChannel(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		if (info == null || info.sourceDir == null) {
			return "";
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(info.sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first matching entry in zip order wins, and the part after its first '_' is
				// returned. For example, "META-INF/channel_abc" gives "abc".
				if (name.startsWith("META-INF/channel") && name.indexOf('_') > 0) {
					return name.substring(name.indexOf('_') + 1);
				}
			}
		} catch (Exception e) {
			// Any failure opening or scanning the APK is logged, and the method falls through to
			// return "".
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return "";
	}
}

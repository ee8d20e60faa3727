/*
 * Android helpers on top of the inherited Util: an external-storage mount check, a thousands
 * abbreviation, a digit-string multiple test, a 500 ms click debounce and a login check. The
 * debounce keeps one static timestamp shared by every caller.
 */
package com.welvozo.happy.util;

import android.os.Environment;

import com.welvozo.comn.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util extends com.telnevan.frame.util.Util {

    public static boolean isThereSD() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String toK(double count) {

        // The value is a double, so 999 returns "999.0"; 2500 becomes doubleFormat(2.5) plus "k".
        if (count < 1000) {
            return "" + count;
        } else {
            return doubleFormat(count / 1000) + "k";
        }
    }


    /**
     * 判断几的倍数
     */
    public static boolean isNumberX(int multiples, String strNum) {
        // Only unsigned ASCII digits pass, so "-6" returns false; a zero multiple or digits beyond
        // int range throw instead.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(strNum);
        //如果是不是数字
        if (!isNum.matches()) {
            return false;
        }

        return Integer.parseInt(strNum) % multiples == 0;
    }


    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks leave the timestamp unchanged: clicks at 0, 300 and 600 ms return false,
        // true, false.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean IfUserLoginState(User user) {
        // A user counts as logged in only when present and holding a non-null id.
        if (user == null || user.getId() == null) {
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Computes the MD5 digest of a string and renders it as 32 lowercase hex characters, two per
 * digest byte; main prints two sample digests. Null input or a digest failure returns the input
 * itself after printing the stack trace.
 */
package com.welvozo.happy.util;

import java.security.MessageDigest;

public class MD5 {

    public static String md5(String text) {
        //加密后的字符串
        String encodeStr = text;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII text may hash differently on
            // different platforms.
            messageDigest.update(text.getBytes());
            byte[] byteDigest = messageDigest.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < byteDigest.length; offset++) {
                i = byteDigest[offset];
                // Java bytes are signed; adding 256 maps, for example, -1 to 255.
                if (i < 0)
                    i += 256;
                // Pads values below 16 so each byte yields two digits, e.g. 10 becomes "0a".
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            encodeStr = buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static void main(String[] args){
        String result = MD5.md5("user@mail.example" + "123456");

        System.out.println(result);

        String result2 = MD5.md5("mj" + "1");
        System.out.println(result2);
    }
}

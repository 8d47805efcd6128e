/*
 * Turns message digests into lowercase hex strings. encode hashes a string with a named algorithm,
 * and getMessageDigest hashes raw bytes with MD5. A private helper builds key=value pairs, with
 * optional URL encoding of the value.
 */
package com.selvarex.excel.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Each digest byte is written as two hex digits, so a 16-byte MD5 digest gives 32 characters.
     * msg.getBytes() uses the platform default charset, so input outside ASCII can hash
     * differently on devices with other defaults.
     */
    public static String encode(String msg, String type) {
        byte[] unencodeByte = null;
        try {
            MessageDigest md = MessageDigest.getInstance(type);
            unencodeByte = md.digest(msg.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder buffer = new StringBuilder(unencodeByte.length * 2);
        for (byte b : unencodeByte) {
            // The mask removes the sign, so byte -1 becomes 255 and prints as ff.
            int i = b & 0xFF;
            if (i < 0x10) {//如果小于16，前补0
                buffer.append("0");
            }
            buffer.append(Integer.toHexString(i));
        }
        return buffer.toString();
    }

    public static final String getMessageDigest(byte[] buffer) {
        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(buffer);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // 以下将每一个字节通过与运算转化成 16 进制字符，然后存入字符数组
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended before the shift, so the & 0xf keeps only the high
                // nibble; byte 0xAB gives a here and b on the next line.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            // Any failure returns null instead of throwing.
            return null;
        }
    }

    /**
     * Example: key q with value a b gives q=a+b when encoded and q=a b when not. If UTF-8 is
     * reported unsupported, the raw value is used.
     */
    private static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder builder = new StringBuilder();
        builder.append(key).append("=");
        if (isEncode) {
            try {
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                builder.append(value);
            }
        } else {
            builder.append(value);
        }
        return builder.toString();

    }
}

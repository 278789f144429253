package com.torlanex.mxy.huiwen.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Description: MD5 摘要工具类
 */

public class MD5 {

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 计算字符串（UTF-8 编码）的 MD5 值，返回 32 位十六进制字符串。
     *
     * @param text        待计算的文本
     * @param isUpperCase true 返回大写十六进制，false 返回小写
     */
    public static String getMD5Code(String text, boolean isUpperCase) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform ships MD5.
            throw new IllegalStateException(e);
        }
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            builder.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
        }
        String code = builder.toString();
        return isUpperCase ? code.toUpperCase() : code;
    }
}

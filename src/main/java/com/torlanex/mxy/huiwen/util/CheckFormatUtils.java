package com.torlanex.mxy.huiwen.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 校验各种格式的工具类
 */

public class CheckFormatUtils {

    /**
     * 判断手机号是否为11位
     */
    public static boolean checkPhoneNumber(String mobiles) {
        // The match is on the whole string: a 1, then one of 3, 5, 7 or 8, then nine digits, so 11
        // digits in all. For example "13812345678" passes and "14812345678" fails.
        Pattern p = Pattern.compile("[1][3578]\\d{9}");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断验证码是否为6位
     */
    public static boolean checkAuthcode(String authcode) {
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher(authcode);
        return m.matches();
    }

    /**
     * 检查是否有特殊字符
     *
     * @return boolean
     */
    public static boolean checkNormal(String str) {

        // The trailing * lets an empty string match, so "" returns true. Letters and digits of any
        // script, whitespace and punctuation (Chinese ，。？！ too) pass; emoji and other non-ASCII
        // symbols do not. The POSIX classes are Unicode on Android but ASCII-only on the JVM, so
        // \p{L}, \p{Nd}, \p{Z} and \p{P} give the same answer on both.
        String regex = "[\\p{Space}\\p{Alnum}\\p{Punct}\\p{Blank}\\p{L}\\p{Nd}\\p{Z}\\p{P}]*";//字母、数字、空格、横向空白或标点符号

        if (str.matches(regex)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验字符串为字母、数字、标点符号
     */
    public static boolean checkEnglishDigitPunct(String s, int minLength, int maxLength) {
        // The bounds go straight into the quantifier, so 6 and 16 give {6,16}. Whitespace is not
        // allowed.
        Pattern mEngOrDigitPunctPattern = Pattern.compile("[a-zA-Z\\p{Punct}\\d]{" + minLength + "," + maxLength + "}");
        Matcher mEngOrDigitPunctMatcher = mEngOrDigitPunctPattern.matcher(s);
        return mEngOrDigitPunctMatcher.matches();
    }

}

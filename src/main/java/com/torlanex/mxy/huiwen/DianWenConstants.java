/*
 * Holds app-wide directories, limits and codes, plus helpers that build object-store URLs, pick a
 * category icon, turn a recording file name into a duration label and check password format. The
 * cache directories come from static initializers that call DianWenApplication.getContext(), so
 * this class must not load before the application has stored its context, or class initialization
 * fails with a NullPointerException.
 */
package com.torlanex.mxy.huiwen;

import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torlanex.mxy.huiwen.util.CheckFormatUtils;

import java.io.File;

public class DianWenConstants {
    private static final String DIR_NAME = "DianWen";
    /**
     * Temp, cache and voice files go under the app's external cache directory, while images go
     * under DIR_NAME at the external storage root.
     */
    private static File APP_DIR_CACHE = new File(DianWenApplication.getContext().getExternalCacheDir(), DIR_NAME);
    public static File TEMP_DIR = new File(APP_DIR_CACHE, "temp");
    public static File CACHE_DIR = new File(APP_DIR_CACHE, "cache");
    public static File VOICE_DIR = new File(APP_DIR_CACHE, "voices");
    private static File APP_DIR = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
    public static File IMAGE_DIR = new File(APP_DIR, "images");
    public static final int Allow_Submit_Image_Number = 3;
    public static final String WeChatAPP_ID = "YOUR_WECHAT_APP_ID";
    public static final int THIRD_PORT_QQ = 0;
    /**
     * Third-party login codes run 0, 1, 2, and -1 marks no third-party login.
     */
    public static final int THIRD_PORT_WICHAT = THIRD_PORT_QQ + 1;
    public static final int THIRD_PORT_SINA_WEI_BO = THIRD_PORT_WICHAT + 1;
    public static final int THIRD_PORT_NOT = -1;
    public static int Orientation_H = 1;
    public static int Orientation_V = 2;
    public static final int Gender_Male = 1;
    public static final int Gender_Female = 0;
    public static final int DEFAULT_RECORD_TIEM = 120;
    /**
     * Auth code purposes are numbered 1, 2, 3 in declaration order.
     */
    public static final int AUTHCODE_TYPE_SIGNUP = 1;
    public static final int AUTHCODE_TYPE_BIND_MOIBLE = AUTHCODE_TYPE_SIGNUP + 1;
    public static final int AUTHCODE_TYPE_FORGET_PASSWORD = AUTHCODE_TYPE_BIND_MOIBLE + 1;
    public static final String BucketName_UserInfo = "dwsoft-userinfo";
    public static final String BucketName_Freeask = "dwsoft-freeask";
    public static final String BucketName_Rewardask = "dwsoft-rewardask";
    public static final String BucketName_Consult = "dwsoft-consult";
    public static final String BucketName_Other = "dwsoft";
    public static final String Endpoint = "oss-cn-qingdao.aliyuncs.com";

    public static String createOssFileUrl(String bucketName, String fileName) {
        // The endpoint setting that util/OssUtils uses points at an object store on this machine,
        // which serves objects path-style.
        String endpoint = System.getProperty("dianwen.oss.endpoint");
        // Path-style form when the property is set: endpoint/bucket/file.
        if (endpoint != null) {
            return endpoint + "/" + bucketName + "/" + fileName;
        }
        StringBuilder builder = new StringBuilder("http://");
        builder.append(bucketName).append(".").append(Endpoint).append("/").append(fileName);
        return builder.toString();
    }

    /**
     * Only the first four characters count, so a non-null code must be at least four long or
     * substring throws. The leading digit 1, 2 or 3 picks the same icon family, for example
     * "2003..." gives the audit icon. Null and unknown codes fall back to the accountant icons.
     */
    public static int getQuestionCategoryIcon(@NonNull String categoryTypeCode, boolean isSubCategory) {
        int resource;
        if (categoryTypeCode == null) {
            resource = isSubCategory ? R.mipmap.icon_accountant_sub : R.mipmap.icon_accountant_h;
        } else {
            String typeCode = categoryTypeCode.substring(0, 4);
            if (typeCode.equals("1001") || typeCode.equals("2001") || typeCode.equals("3001")) {
                resource = isSubCategory ? R.mipmap.icon_accountant_sub : R.mipmap.icon_accountant_h;
            } else if (typeCode.equals("1002") || typeCode.equals("2002") || typeCode.equals("3002")) {
                resource = isSubCategory ? R.mipmap.icon_tax_sub : R.mipmap.icon_tax_h;
            } else if (typeCode.equals("1003") || typeCode.equals("2003") || typeCode.equals("3003")) {
                resource = isSubCategory ? R.mipmap.icon_audit_sub : R.mipmap.icon_audit_h;
            } else if (typeCode.equals("1004") || typeCode.equals("2004") || typeCode.equals("3004")) {
                resource = isSubCategory ? R.mipmap.icon_evaluate_sub : R.mipmap.icon_evaluate_h;
            } else if (typeCode.equals("1005") || typeCode.equals("2005") || typeCode.equals("3005")) {
                resource = isSubCategory ? R.mipmap.icon_software_sub : R.mipmap.icon_software_h;
            } else {
                resource = isSubCategory ? R.mipmap.icon_accountant_sub : R.mipmap.icon_accountant_h;
            }
        }
        return resource;
    }

    /**
     * Reads the text after the last underscore as seconds, so "rec_125" becomes 2'5'' (seconds are
     * not zero-padded). A negative number counts as zero.
     */
    public static String formatTime(String fileName) {
        String strTime = null;
        // split drops trailing empty strings, so "rec_" yields one part, strTime stays null and
        // the result is the unknown label.
        String[] splits = fileName.split("_");
        if (splits.length > 1) {
            strTime = splits[splits.length - 1];
        }
        String time = "未知";
        if (!TextUtils.isEmpty(strTime)) {
            try {
                int second = Integer.parseInt(strTime);
                int minute = 0;
                if (second < 0) second = 0;
                if (second >= 60) {
                    minute = second / 60;
                    second = second % 60;
                }

                time = minute + "'" + second + "''";
            } catch (Exception e) {
            }
        }
        return time;
    }

    /**
     * Passed as the minimum and maximum lengths to CheckFormatUtils.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;
    private static final int PASSWORD_MAX_LENGTH = 16;

    public static boolean checkPassword(String password) {
        return CheckFormatUtils.checkEnglishDigitPunct(password, PASSWORD_MIN_LENGTH, PASSWORD_MAX_LENGTH);
    }

}

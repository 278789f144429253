/*
 * Keeps the login session and a few app flags in one private SharedPreferences file, which is
 * opened lazily and shared by every static method. Each single-field setter opens its own editor
 * and calls apply. saveLoginData, getLoginData and clearUserInfo handle the whole login record at
 * once and use the same keys as those setters, so a later setter call overwrites that one field of
 * a saved record.
 */
package com.torlanex.mxy.huiwen.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.bean.LoginData;

public class SpHelper {

    private static SharedPreferences sharedPreferences;

    private static final String spName = "dianwen_sp";

    /**
     * Key names in the preferences file. If a value changes, data saved under the old name reads
     * back as the default.
     */
    private static final String LoginData_Token = "Token",
            LoginData_Token_Expires = "token_Expires",
            LoginData_Authorization = "Authorization",
            LoginData_ExpertNickname = "expertNickname",
            LoginData_Realname = "realname",
            LoginData_Nickname = "nickname",
            LoginData_Avatar = "avatar",
            LoginData_DeviceAlias = "deviceAlias",
            LoginData_RealPhoto = "realPhoto",
            LoginData_ExpertCertified = "expertCertified",
            LoginData_ResourceId = "resourceId";


    private static final String LoginTime = "login_time";


    /**
     * Opens the file on the first call and returns the same instance after that. The second null
     * check inside the lock stops two threads that both saw null from each creating an instance.
     * The application context must be available at the first call.
     */
    private static SharedPreferences getSP() {

        if (sharedPreferences == null) {
            synchronized (SpHelper.class) {
                if (sharedPreferences == null) {
                    sharedPreferences = DianWenApplication.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
                }
            }
        }

        return sharedPreferences;
    }


    private static final String Whether_Launch = "whether_launch";

    public static void setWhetherLaunch(boolean isWhether) {
        getSP().edit().putBoolean(Whether_Launch, isWhether).apply();
    }

    /**
     * Returns false until setWhetherLaunch has stored a value.
     */
    public static boolean getWhetherLaunch() {
        return getSP().getBoolean(Whether_Launch, false);
    }


    private static final String LastLoginThirdPort = "LastLoginThirdPort";

    public static void saveLastLoginThirdPort(int port) {
        getSP().edit().putInt(LastLoginThirdPort, port).apply();
    }

    public static int getLastLoginThirdPort() {
        // Returns -1 when no port has been saved.
        return getSP().getInt(LastLoginThirdPort, -1);
    }


    public static void saveToken(String token) {
        getSP().edit().putString(LoginData_Token, token).apply();
    }

    public static String getToken() {
        // Returns an empty string, not null, when no token is stored. getLoginData reads its token
        // through this same method.
        return getSP().getString(LoginData_Token, "");
    }

    public static void saveTokenExpires(long tokenExpires) {
        getSP().edit().putLong(LoginData_Token_Expires, tokenExpires).apply();
    }

    public static long getTokenExpires() {
        // Returns 0 when nothing is stored, which is the same value clearUserInfo writes.
        return getSP().getLong(LoginData_Token_Expires, 0);
    }


    /**
     * Stored under its own key, which clearUserInfo does not reset.
     */
    public static void saveLoginTime(long loginType) {
        getSP().edit().putLong(LoginTime, loginType).apply();
    }

    public static long getLoginTime() {
        return getSP().getLong(LoginTime, 0);
    }


    /**
     * Writes all ten login fields through one editor and a single apply, so they become visible
     * together. A null String field removes its key, and getLoginData then reads it back as an
     * empty string. A null loginData throws NullPointerException before anything is written.
     */
    public static void saveLoginData(LoginData loginData) {
        SharedPreferences.Editor editor = getSP().edit();


        editor.putString(LoginData_Avatar, loginData.getAvatarPath());
        editor.putString(LoginData_DeviceAlias, loginData.deviceAlias);
        editor.putBoolean(LoginData_ExpertCertified, loginData.expertCertified);
        editor.putString(LoginData_ExpertNickname, loginData.expertNickname);
        editor.putString(LoginData_Nickname, loginData.nickname);
        editor.putString(LoginData_RealPhoto, loginData.realPhoto);
        editor.putString(LoginData_Realname, loginData.realname);
        editor.putString(LoginData_ResourceId, loginData.resourceId);
        editor.putString(LoginData_Token, loginData.token);
        editor.putLong(LoginData_Token_Expires, loginData.tokenExpires);

        editor.apply();
    }


    /**
     * Builds a new LoginData from the stored keys on each call. Missing keys fall back to empty
     * strings, false and 0, so after a fresh install no field is null. The login time, last port
     * and launch flag are not included.
     */
    public static LoginData getLoginData() {
        LoginData loginData = new LoginData();
        String token = getToken();
        loginData.setAvatar(getSP().getString(LoginData_Avatar, ""));
        loginData.expertCertified = getSP().getBoolean(LoginData_ExpertCertified, false);
        loginData.expertNickname = getSP().getString(LoginData_ExpertNickname, "");
        loginData.nickname = getSP().getString(LoginData_Nickname, "");
        loginData.realPhoto = getSP().getString(LoginData_RealPhoto, "");
        loginData.realname = getSP().getString(LoginData_Realname, "");
        loginData.resourceId = getSP().getString(LoginData_ResourceId, "");
        loginData.token = token;
        loginData.tokenExpires = getTokenExpires();
        loginData.deviceAlias = getSP().getString(LoginData_DeviceAlias, "");

        return loginData;
    }

    public static void saveAvatar(String avatar) {
        getSP().edit().putString(LoginData_Avatar, avatar).apply();
    }

    public static void saveExpertCertified(boolean expertCertified) {
        getSP().edit().putBoolean(LoginData_ExpertCertified, expertCertified).apply();
    }

    public static void saveExpertNickname(String expertNickname) {
        getSP().edit().putString(LoginData_ExpertNickname, expertNickname).apply();
    }

    public static void saveNickname(String nickname) {
        getSP().edit().putString(LoginData_Nickname, nickname).apply();
    }

    public static void saveRealPhoto(String realPhoto) {
        getSP().edit().putString(LoginData_RealPhoto, realPhoto).apply();
    }

    public static void saveRealname(String realname) {
        getSP().edit().putString(LoginData_Realname, realname).apply();
    }

    public static void saveResourceId(String resourceId) {
        getSP().edit().putString(LoginData_ResourceId, resourceId).apply();
    }

    /**
     * Writes the same values the getters use as defaults instead of removing the keys, so
     * getLoginData then returns empty strings, false and 0, as if nothing had ever been saved. The
     * login time, last port and launch flag stay as they were.
     */
    public static void clearUserInfo() {
        SharedPreferences.Editor editor = getSP().edit();


        editor.putString(LoginData_Avatar, "");
        editor.putString(LoginData_DeviceAlias, "");
        editor.putBoolean(LoginData_ExpertCertified, false);
        editor.putString(LoginData_ExpertNickname, "");
        editor.putString(LoginData_Nickname, "");
        editor.putString(LoginData_RealPhoto, "");
        editor.putString(LoginData_Realname, "");
        editor.putString(LoginData_ResourceId, "");
        editor.putString(LoginData_Token, "");
        editor.putLong(LoginData_Token_Expires, 0);

        editor.apply();
    }

}

/*
 * Process-wide holder of the signed-in user's profile. It loads LoginData from SpHelper when first
 * created, and each setter updates the in-memory object and saves the same field through SpHelper,
 * so the two stay in step. clearCurrentUserInfo drops the singleton, removes the push alias, wipes
 * stored user data and empties two database tables. The next getsInstance then builds a fresh
 * instance from whatever SpHelper holds at that point.
 */
package com.torlanex.mxy.huiwen;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torlanex.mxy.huiwen.bean.LoginData;
import com.torlanex.mxy.huiwen.bean.MyHeadInfo;
import com.torlanex.mxy.huiwen.data.SpHelper;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.ui.HomeActivity;

public class UserInfoManager {

    private static UserInfoManager sInstance;

    private UserInfoManager() {
        initUserInfo();
    }

    /**
     * Checks again inside the class lock, so two threads that both see null still create only one
     * instance.
     */
    public static UserInfoManager getsInstance() {
        if (sInstance == null) {
            synchronized (UserInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new UserInfoManager();
                }
            }
        }
        return sInstance;
    }

    private LoginData userInfo;
    private MyHeadInfo myHeadInfo;

    private void initUserInfo() {
        userInfo = SpHelper.getLoginData();
    }

    /**
     * Replaces the whole profile and saves all of it, unlike the single-field setters below.
     */
    public void setUserInfo(LoginData userInfo) {
        this.userInfo = userInfo;
        SpHelper.saveLoginData(userInfo);
    }

    /**
     * myHeadInfo must be non-null. Nickname and avatar are always copied; when the header reports
     * the user as not certified, the stored expert name, photo and flag keep their previous
     * values.
     */
    public void setMyHeadInfo(MyHeadInfo myHeadInfo) {
        this.myHeadInfo = myHeadInfo;
        setNickname(myHeadInfo.nickname);
        setAvatar(myHeadInfo.getAvatar());
        if (myHeadInfo.expertCertified) {
            setExpertNickname(myHeadInfo.expertNickname);
            setRealPhoto(myHeadInfo.realPhoto);
            setExpertCertified(myHeadInfo.expertCertified);
        }
    }

    public MyHeadInfo getMyHeadInfo() {
        return myHeadInfo;
    }

    public String getAvatarUri() {
        return userInfo.getAvatarPath();
    }

    public String getAvatarFileName() {
        return userInfo.getAvatarObjectKey();
    }

    public void setAvatar(String avatar) {
        userInfo.setAvatar(avatar);
        SpHelper.saveAvatar(avatar);
    }

    /**
     * Returns -1 until a header has been set through setMyHeadInfo.
     */
    public int expertCheckStatus() {
        return myHeadInfo == null ? -1 : myHeadInfo.expertCheckStatus;
    }

    /**
     * Saves only when the flag actually changes.
     */
    public void setExpertCertified(boolean expertCertified) {
        if (userInfo.expertCertified != expertCertified) {
            userInfo.expertCertified = expertCertified;
            SpHelper.saveExpertCertified(expertCertified);
        }
    }

    public String getExpertNickname() {
        return userInfo.expertNickname;
    }

    public void setExpertNickname(String expertNickname) {
        userInfo.expertNickname = expertNickname;
        SpHelper.saveExpertNickname(expertNickname);
    }

    public String getNickname() {
        return userInfo.nickname;
    }

    public void setNickname(String nickname) {
        userInfo.nickname = nickname;
        SpHelper.saveNickname(nickname);
    }

    /**
     * Builds the URL in the user-info bucket from the stored object key.
     */
    public String getRealPhotoUri() {
        return DianWenConstants.createOssFileUrl(DianWenConstants.BucketName_UserInfo, userInfo.realPhoto);
    }

    public void setRealPhoto(String realPhoto) {
        userInfo.realPhoto = realPhoto;
        SpHelper.saveRealPhoto(realPhoto);
    }

    public String getRealname() {
        return userInfo.realname;
    }

    public void setRealname(String realname) {
        userInfo.realname = realname;
        SpHelper.saveRealname(realname);
    }

    public String getDeviceAlias(){
        return userInfo.deviceAlias;
    }

    public String getResourceId() {
        return userInfo.resourceId;
    }

    public void setResourceId(String resourceId) {
        userInfo.resourceId = resourceId;
        SpHelper.saveResourceId(resourceId);
    }

    public String getToken() {
        return userInfo.token;
    }

    public void setToken(String token) {
        userInfo.token = token;
        SpHelper.saveToken(token);
    }

    public long getTokenExpires() {
        return userInfo.tokenExpires;
    }

    public void setTokenExpires(long tokenExpires) {
        userInfo.tokenExpires = tokenExpires;
        SpHelper.saveTokenExpires(tokenExpires);
    }

    /**
     * A non-empty token counts as logged in. When it is empty and a context is given, a broadcast
     * asks HomeActivity to open login; a null context only checks.
     */
    public boolean isLogin(Context context) {

        boolean isLogin = !TextUtils.isEmpty(userInfo.token);
        if (!isLogin){
            if (context != null){
                HomeActivity.sendBroadCaseToLogin(context);
            }
        }
        return isLogin;
    }

    /**
     * Clearing sInstance makes the next getsInstance reload from SpHelper after its data is wiped.
     */
    public void clearCurrentUserInfo() {
        userInfo = null;
        myHeadInfo = null;
        sInstance = null;
        JPushInterface.deleteAlias(DianWenApplication.getContext(), 0);
        SpHelper.clearUserInfo();
        clearDataBase();
    }

    /**
     * Empties the push_message and search_history tables, which belong to the signed-out user.
     */
    private void clearDataBase() {
        DbHelper.getDbHelper().clearTable("push_message", "search_history");
    }

}

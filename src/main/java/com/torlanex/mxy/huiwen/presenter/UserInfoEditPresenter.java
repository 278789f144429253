/*
 * Edits the current user's profile, including an optional new avatar. start loads the current info
 * through the model into the view. save checks the nickname, then either uploads the picked image
 * first and saves the profile with the returned object key, or saves straight away with no key. A
 * successful save with a new key also removes the previous avatar file from object storage and
 * hands the nickname and key back in an Intent. createPickLocationView loads province lists on a
 * worker thread and posts them to the UI thread.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.bean.UserInfo;
import com.torlanex.mxy.huiwen.contract.UserInfoEditContract;
import com.torlanex.mxy.huiwen.model.UserInfoEditModel;
import com.torlanex.mxy.huiwen.util.LogUtils;
import com.torlanex.mxy.huiwen.util.OssUtils.OssUtils;
import com.torlanex.mxy.huiwen.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserInfoEditPresenter implements UserInfoEditContract.Presenter{
    private UserInfoEditContract.View userInfoEditView;
    private UserInfoEditContract.Model userInfoEditModel;
    /**
     * Name of the avatar that was current when the last upload started. saveComplete reads it to
     * delete that file.
     */
    private String oldAvatarFileName;

    public UserInfoEditPresenter(UserInfoEditContract.View view) {
        this.userInfoEditView=view;
        userInfoEditView.setPresenter(this);
        userInfoEditModel=new UserInfoEditModel();
        start();
    }

    @Override
    public void start() {
        userInfoEditModel.getUserInfo(new UserInfoEditContract.Model.GetUserInfoCallBack() {
            @Override
            public void getComplete(UserInfo userInfo) {
                if (userInfoEditView!=null) {
                    userInfoEditView.initUserInfoToView(userInfo);
                }
            }

            @Override
            public void getFailed(String msg) {

            }
        });

    }

    @Override
    public void save(Context context,Uri avatar, final String realname, final String nickName, String sex, final String locus, final String birthdate, final String company, final String duty) {
        // A null or empty nickname stops the save; a name made only of spaces still passes.
        if (nickName == null || nickName.equals("")) {
            userInfoEditView.showMustHaveNickName();
        }else {
            if (avatar!=null) {
                // Deletion of the current avatar is requested only after the new upload and the
                // profile save both succeed.
                oldAvatarFileName=UserInfoManager.getsInstance().getAvatarFileName();
                // The model uploads from a file path, so the picked Uri is resolved to one first.
                String imagePath=Utils.getPathFromUri(context,avatar);
                userInfoEditModel.upLoadAvatar(imagePath, new UserInfoEditContract.Model.UpLoadImageCallBack() {
                    @Override
                    public void upLoadComplete(String objectKey) {
                        // The new object key is what gets saved as the avatar in the profile.
                        uploadUserInfo(objectKey,realname,nickName,sex,locus,birthdate,company,duty);
                    }

                    @Override
                    public void upLoadFailed(String msg) {
                        if (userInfoEditView!=null) {
                            userInfoEditView.showUpLoadAvatarFailed(msg);
                        }
                    }
                });
            }else {
                // A null key marks the avatar as unchanged. saveComplete then deletes nothing and
                // puts a null avatar extra in the result.
                uploadUserInfo(null,realname,nickName,sex,locus,birthdate,company,duty);
            }
        }

    }

    private void uploadUserInfo(final String avatarObjectKey, String realname, final String nickName, String sex, String locus, String birthdate, String company, String duty) {
        // Example: sex "男" gives 1, and any other text gives 0. sex must not be null, because
        // equals is called on it.
        int sexType=0;
        if (sex.equals("男")) {
            sexType=1;
        }

        userInfoEditModel.saveUserInfo(avatarObjectKey, realname, nickName, sexType, locus, birthdate, company, duty, new UserInfoEditContract.Model.SaveUserInfoCallBack() {
            @Override
            public void saveComplete() {
                if (avatarObjectKey!=null) {
                    deletdOldAvatar(oldAvatarFileName);
                }
                if (userInfoEditView!=null) {
                    // The result Intent carries the nickname and the avatar key back to the view
                    // for its caller.
                    Intent intent=new Intent();
                    intent.putExtra("nickname",nickName);
                    intent.putExtra("avatar",avatarObjectKey);
                    userInfoEditView.showSaveUserInfoComplete(intent);
                }
            }

            @Override
            public void saveFailed(String msg) {
                if (userInfoEditView!=null) {
                    userInfoEditView.showSaveUserInfoFailed(msg);
                }
            }
        });
    }

    private void deletdOldAvatar(String objectKey) {
        LogUtils.e("待删除的头像名："+objectKey);
        // Deletion is asynchronous and targets the fixed "dwsoft-userinfo" bucket. Its outcome is
        // not reported back here.
        OssUtils.getInstanc().asyncDeleteFile("dwsoft-userinfo",objectKey);
    }

    @Override
    public void createPickLocationView(final Context context) {
        // Location data is read on a worker thread, so the model's loading does not block the UI
        // thread.
        DianWenApplication.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                userInfoEditModel.initLocationData(context, new UserInfoEditContract.Model.InitLocationDataCallBack() {
                    @Override
                    public void initDataComplete( final List<ProvinceBean> optionsFirstItems, final List<ArrayList<String>> optionsSecondItems) {
                        if (userInfoEditView!=null) {
                            // The view is checked again inside the posted Runnable, because
                            // detachView may run between posting it and running it.
                            DianWenApplication.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (userInfoEditView!=null) {
                                        userInfoEditView.showPickLocationView(optionsFirstItems,optionsSecondItems);
                                    }
                                }
                            });

                        }

                    }
                });
            }
        });

    }


    @Override
    public void detachView() {
        userInfoEditView=null;
    }
}

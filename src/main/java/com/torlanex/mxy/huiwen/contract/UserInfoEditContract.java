/*
 * Declares the roles for editing a user's profile. The model loads the current info, builds
 * province and city lists, uploads an avatar and saves the fields, and each of these reports
 * through its own callback. The presenter's save takes an avatar Uri, a signature and a String
 * sex. The model's saveUserInfo takes an image source string, an int sex and an address, so the
 * presenter must map one set of fields to the other.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.bean.UserInfo;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface UserInfoEditContract {
    interface Model {
        interface GetUserInfoCallBack {
            void getComplete(UserInfo userInfo);

            void getFailed(String err);
        }


        void getUserInfo(GetUserInfoCallBack getUserInfoCallBack);

        interface InitLocationDataCallBack {
            /**
             * Has no failure method, unlike the other model callbacks in this contract.
             */
            void initDataComplete(List<ProvinceBean> provinceBeans, List<ArrayList<String>> cityLists);
        }

        void initLocationData(Context context, InitLocationDataCallBack initLocationDataCallBack);

        interface UpLoadImageCallBack {
            /**
             * On success the upload yields a resource id string, not the image itself.
             */
            void upLoadComplete(String resourceId);

            void upLoadFailed(String err);
        }

        void upLoadAvatar(String path, UpLoadImageCallBack upLoadImageCallBack);

        interface SaveUserInfoCallBack {
            void saveComplete();

            void saveFailed(String err);
        }

        void saveUserInfo(String nickName,
                          String realName,
                          String imgSrc,
                          int sex,
                          String province,
                          String city,
                          String district,
                          String address, SaveUserInfoCallBack saveUserInfoCallBack);
    }

    interface View extends BaseView<Presenter> {

        void initUserInfoToView(UserInfo userInfo);

        void showPickLocationView(List<ProvinceBean> provinceList, List<ArrayList<String>> cityList);

        void showUpLoadAvatarFailed(String err);

        void showSaveUserInfoFailed(String err);

        /**
         * The only field-specific validation message in this view is the one for the nickname.
         */
        void showMustHaveNickName();

        /**
         * On completion the view receives an Intent prepared by the presenter.
         */
        void showSaveUserInfoComplete(Intent intent);
    }

    interface Presenter extends BasePresenter {
        void save(Context context,
                  Uri headIconUri,
                  String nickName,
                  String realName,
                  String signature,
                  String sex,
                  String province,
                  String city,
                  String district);

        void createPickLocationView(Context context);
    }


}

/*
 * Covers expert identification and profile editing: the view shows certificate types, ID card
 * images, a province and city picker, certificate images, an avatar and apply progress. The
 * presenter handles image picks, commit, picker creation, certificate type toggles, activity
 * results and saving an introduction with specialty ids. The Model loads certification types and
 * location data through callbacks, and both save and apply report through ApplyListener.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.torlanex.mxy.huiwen.bean.ApplyExpertNeededInfo;
import com.torlanex.mxy.huiwen.bean.CertificateItem;
import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.bean.ExpertInfo;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface IdentifiedContract {

    interface View extends BaseView<Presenter> {

        void showErrorMessage(String msg);

        void showIncompleteNotice();

        void initCertificateType(List<Certification> list);

        void showIdcardFornt(Uri path);

        void showIdcardBack(Uri path);

        /**
         * Takes a list of ProvinceBean and a list of String lists, the same two arguments
         * InitLocationDataCallBack.initDataComplete delivers.
         */
        void showPickLocationView(List<ProvinceBean> list, List<ArrayList<String>> list2);

        void refreshRvCertificate(List<CertificateItem> list);

        void sortCertificateImage(Uri bitmap);

        void showHeadImage(String avatarUrl);

        void beginUpLoadInfo();

        void showApplyCompleteAndGoBack();

        void showApplyFailed(String msg);

        void adjustViewForEditInfo();

        void showIntroduceExist();

        void showSpecialityPicked();

        void initViewDataForEditInfo(ExpertInfo expertInfo);
    }

    interface Presenter extends BasePresenter {

        void onImagePickSuccess(Uri path, int imagePath);

        /**
         * Every commit input is a String, including the business ids and certificate image URLs,
         * which arrive as single strings rather than lists.
         */
        void commit(Context context, String name, String idcard, String address, String certificationId, String businessIdsStr, String certificateImageUrlStr, String headImageUrl);

        void createPickLocationView(Context context);

        /**
         * Has the same signature as CompoundButton.OnCheckedChangeListener.onCheckedChanged, so it
         * can serve as a method reference for that listener.
         */
        void onCertificateTypeCheckedChanged(CompoundButton compoundButton, boolean isChecked);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void save(String introduce, String specialtyIds);

        String getPersonalIntroduce();
    }

    interface Model {

        void getCertificationTypes(GetCertiticationCallBack callBack);

        void initLocationData(Context context, InitLocationDataCallBack callBack);

        void save(ApplyExpertNeededInfo applyExpertNeededInfo, String introduce, List<ExpertBusinessesItem> businesses, List<CertificateItem> certificates, ApplyListener mListener);

        /**
         * Returns its result directly as a boolean instead of through a callback, taking a JSON
         * array string and an image URL string.
         */
        boolean syncUpLoadIdcardImages(String JSONStringArray, String idcardImageUrl);

        /**
         * Takes the same info, introduction, businesses and certificates as save, plus head image
         * and ID card front strings, and reports through the same ApplyListener.
         */
        void apply(ApplyExpertNeededInfo applyExpertNeededInfo, String
                introduce, String headImage, String idcardFornt, List<ExpertBusinessesItem> businesses, List<CertificateItem> certificates, ApplyListener listener);

        interface GetCertiticationCallBack {
            void getComplete(List<Certification> data);
            void getFailed(String errorInfo);
        }

        interface InitLocationDataCallBack {
            void initDataComplete(List<ProvinceBean> provinceList, List<ArrayList<String>> cityList);
        }

        interface ApplyListener {
            void onApplyComplete();

            void onApplyFailed(String error);
        }
    }
}

/*
 * Drives expert certification and expert info editing: start shows the certificate list, loads the
 * expert's current info in edit mode, and fetches the certificate types for the checkboxes. Picked
 * images, the speciality and introduction results, and checkbox changes fill the presenter's
 * fields. commit validates them and sends everything to model.apply, while save sends only the
 * editable subset to model.save. Both report back through UploadListener. Server and upload
 * results are dropped once detachView has nulled the view.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.ApplyExpertNeededInfo;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.CertificateItem;
import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.bean.ExpertInfo;
import com.torlanex.mxy.huiwen.bean.ProvinceBean;
import com.torlanex.mxy.huiwen.contract.IdentifiedContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetExpertInfoResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.model.IdentifiedModel;
import com.torlanex.mxy.huiwen.ui.IdentifiedEditExpertInfoActivity;
import com.torlanex.mxy.huiwen.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Presenter of the expert certification (111) and expert info editing (112) screen. It keeps the
 * picked head photo and ID cards as file paths, the certificates' images as Uris, the picked
 * specialities and the introduction, and hands them to the model to upload and submit.
 */
public class IdentifiedPresenter implements IdentifiedContract.Presenter {

    private IdentifiedContract.View identifiedView;
    private IdentifiedContract.Model identifiedModel;
    /**
     * Fixed for the presenter's lifetime; the edit code adds the view adjustment and the expert
     * info load to start.
     */
    private int requestCode;

    /**
     * Filesystem paths resolved from picked Uris; each stays null until its picture is picked, and
     * commit treats null as missing.
     */
    private String headImagePath;
    private String idcardForntPath;
    private String idcardBackPath;
    /**
     * Starts empty, not null, so getPersonalIntroduce and commit's emptiness check always see text
     * until a result replaces it.
     */
    private String introduce = "";
    /**
     * Null until the speciality screen returns a list; in edit mode save passes it as is, null
     * included.
     */
    private List<ExpertBusinessesItem> specialitys;
    /**
     * The view receives this same list on every refresh, and certificatesComplete checks each
     * item's images in it.
     */
    private List<CertificateItem> certificateItems = new ArrayList<>();
    /**
     * Loaded only when editing; its realPhoto is kept unless a new head photo is uploaded.
     */
    private ExpertInfo expertInfo;

    public IdentifiedPresenter(IdentifiedContract.View view, int requestCode) {
        this.identifiedView = view;
        this.requestCode = requestCode;
        identifiedView.setPresenter(this);
        identifiedModel = new IdentifiedModel();
        start();
    }

    @Override
    public void start() {
        // Shows the empty certificate list before any data arrives.
        identifiedView.refreshRvCertificate(certificateItems);
        if (requestCode == IdentifiedEditExpertInfoActivity.Request_Code_Edit_ExpertInfo) {
            identifiedView.adjustViewForEditInfo();
            getExpertInfo();
        }
        // Certificate types load in both modes, and the result fills the type checkboxes through
        // initCertificateType.
        identifiedModel.getCertificationTypes(new IdentifiedContract.Model.GetCertiticationCallBack() {
            @Override
            public void getComplete(List<Certification> data) {
                if (identifiedView != null) {
                    identifiedView.initCertificateType(data);
                }
            }

            @Override
            public void getFailed(String errorInfo) {
                if (identifiedView != null) {
                    identifiedView.showErrorMessage(errorInfo);
                }
            }
        });
    }

    private void getExpertInfo() {
        DianWenHttpService.getInstance().getExpertInfo(new VolleyResponseListener<GetExpertInfoResponse>(GetExpertInfoResponse.class) {
            @Override
            public void onSuccess(GetExpertInfoResponse response) {
                if (identifiedView != null) {
                    expertInfo = response.getResponseObject().data;
                    // A null intro keeps the empty default rather than storing null.
                    if (expertInfo.intro != null) {
                        introduce = expertInfo.intro;
                    }
                    identifiedView.initViewDataForEditInfo(expertInfo);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (identifiedView != null) {
                    identifiedView.showErrorMessage(errorBean.message);
                }
            }
        });
    }

    @Override
    public void onImagePickSuccess(Uri uri, int imageRequestCode) {
        switch (imageRequestCode) {
            case IdentifiedEditExpertInfoActivity.Request_Code_Head_Image:
                // The path is kept for upload, while the view is given the Uri's string form to
                // display.
                headImagePath = Utils.getPathFromUri(DianWenApplication.getContext(), uri);
                identifiedView.showHeadImage(uri.toString());
                break;
            case IdentifiedEditExpertInfoActivity.Request_Code_Idcard_Fornt:
                idcardForntPath = Utils.getPathFromUri(DianWenApplication.getContext(), uri);
                identifiedView.showIdcardFornt(uri);
                break;
            case IdentifiedEditExpertInfoActivity.Request_Code_Idcard_Back:
                idcardBackPath = Utils.getPathFromUri(DianWenApplication.getContext(), uri);
                identifiedView.showIdcardBack(uri);
                break;
            // Certificate images are not stored here; the Uri goes to the view instead.
            case IdentifiedEditExpertInfoActivity.Request_Code_Certificate_Image:
                identifiedView.sortCertificateImage(uri);
                break;
        }
    }

    /**
     * Certification: every field, the head photo, both ID card sides, specialities, the
     * introduction and at least one certificate type with an image are required.
     */
    @Override
    public void commit(Context context, String realname, String nickname, String sex, String locus,
                       String birthdate, String company, String duty) {
        String male = context.getString(R.string.male_string);
        // Sex must equal one of the two localized strings, so any other text, empty included,
        // counts as not picked.
        boolean sexPicked = male.equals(sex) || context.getString(R.string.female_string).equals(sex);
        if (TextUtils.isEmpty(realname) || TextUtils.isEmpty(nickname) || !sexPicked
                || TextUtils.isEmpty(locus) || TextUtils.isEmpty(birthdate) || TextUtils.isEmpty(company)
                || TextUtils.isEmpty(duty) || TextUtils.isEmpty(headImagePath) || TextUtils.isEmpty(idcardForntPath)
                || TextUtils.isEmpty(idcardBackPath) || specialitys == null || specialitys.isEmpty()
                || TextUtils.isEmpty(introduce) || !certificatesComplete()) {
            // Returns before anything is built or uploaded; the loading state only starts once
            // every check passes.
            identifiedView.showIncompleteNotice();
            return;
        }
        ApplyExpertNeededInfo info = new ApplyExpertNeededInfo();
        info.realname = realname;
        info.nickname = nickname;
        // 1 is male and 0 female, as in UserInfoEditPresenter.
        info.sex = male.equals(sex) ? 1 : 0;
        info.locus = locus;
        info.birthdate = birthdate;
        info.company = company;
        info.duty = duty;
        info.intro = introduce;
        identifiedView.beginUpLoadInfo();
        // The model gets paths and lists rather than files, plus a fresh UploadListener for the
        // result.
        identifiedModel.apply(info, headImagePath, idcardForntPath, idcardBackPath, specialitys, certificateItems, new UploadListener());
    }

    private boolean certificatesComplete() {
        // No checked type fails. Two checked types where one has no image also fail, because every
        // item needs at least one image.
        if (certificateItems.isEmpty()) {
            return false;
        }
        for (CertificateItem item : certificateItems) {
            if (item.getImages().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Editing: the unit and duty, with whatever else was changed (head photo, specialities,
     * introduction, new certificates). Unchanged values keep what the server holds.
     */
    @Override
    public void save(String company, String duty) {
        // Only company, duty, intro and possibly realPhoto are set; the other fields stay at the
        // object's defaults.
        ApplyExpertNeededInfo info = new ApplyExpertNeededInfo();
        info.company = company;
        info.duty = duty;
        info.intro = introduce;
        // expertInfo is set only after getExpertInfo succeeds, so a save before then leaves
        // realPhoto unset.
        if (expertInfo != null) {
            info.realPhoto = expertInfo.realPhoto;
        }
        identifiedView.beginUpLoadInfo();
        // headImagePath is null unless a new head photo was picked in this session.
        identifiedModel.save(info, headImagePath, specialitys, certificateItems, new UploadListener());
    }

    /**
     * The model reports upload failures from its worker thread, so both results are posted to the
     * UI thread.
     */
    class UploadListener implements IdentifiedContract.Model.ApplyListener {
        @Override
        public void onApplyComplete() {
            DianWenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the result if the screen was detached while uploading.
                    if (identifiedView != null) {
                        identifiedView.showApplyCompleteAndGoBack();
                    }
                }
            });
        }

        @Override
        public void onApplyFailed(final String error) {
            DianWenApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (identifiedView != null) {
                        identifiedView.showApplyFailed(error);
                    }
                }
            });
        }
    }

    @Override
    public void createPickLocationView(Context context) {
        identifiedModel.initLocationData(context, new IdentifiedContract.Model.InitLocationDataCallBack() {
            @Override
            public void initDataComplete(List<ProvinceBean> provinceList, List<ArrayList<String>> cityList) {
                identifiedView.showPickLocationView(provinceList, cityList);
            }
        });
    }

    /**
     * A checked type adds a certificate item of that type; unchecking removes it with its images.
     */
    @Override
    public void onCertificateTypeCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each checkbox carries its Certification as its tag, which supplies the name and type.
        Certification certification = (Certification) compoundButton.getTag();
        if (isChecked) {
            certificateItems.add(new CertificateItem(certification.name, certification.type));
        } else {
            // Removes every item whose type matches, so any duplicates of that type go as well.
            Iterator<CertificateItem> iterator = certificateItems.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().type == certification.type) {
                    iterator.remove();
                }
            }
        }
        // Refreshes after both adding and removing, using the same list instance.
        identifiedView.refreshRvCertificate(certificateItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled screen or missing data leaves the current specialities and introduction
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case IdentifiedEditExpertInfoActivity.Request_Code_Speciality:
                // Replaces the whole list with the one returned under the Specialitys extra.
                specialitys = (List<ExpertBusinessesItem>) data.getSerializableExtra("Specialitys");
                identifiedView.showSpecialityPicked();
                break;
            case IdentifiedEditExpertInfoActivity.Request_Code_Personal_Introduce:
                // Replaces the introduction that commit requires to be non-empty and that save
                // sends as intro.
                introduce = data.getStringExtra("introduce");
                identifiedView.showIntroduceExist();
                break;
        }
    }

    @Override
    public String getPersonalIntroduce() {
        // Empty at start, the server's intro after a successful load in edit mode, or the last
        // returned text.
        return introduce;
    }

    @Override
    public void detachView() {
        // The server and upload callbacks check this field, so nulling it is enough to drop their
        // results.
        identifiedView = null;
    }
}

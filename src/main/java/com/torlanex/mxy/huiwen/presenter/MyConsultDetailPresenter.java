/*
 * Loads one consultation by the consultId from the launching Intent and builds the view in
 * sections: question, answer, follow-up question, follow-up answer, then the action button. The
 * fetch starts in the constructor and runs again when a result with request code 331 comes back as
 * RESULT_OK. action opens AddQuestionActivity for the same consultation. detachView clears the
 * view, and the HTTP callbacks check for that before use.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.MyConsultDetails;
import com.torlanex.mxy.huiwen.bean.MyConsultDetailsBean;
import com.torlanex.mxy.huiwen.contract.MyConsultDetailContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.MyConsultDetailsResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.AddQuestionActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultDetailActivity;

public class MyConsultDetailPresenter implements MyConsultDetailContract.Presenter {

    private MyConsultDetailContract.View counselDetailView;
    private String consultId;

    public MyConsultDetailPresenter(MyConsultDetailContract.View counselDetailView,
                                    Intent intent) {
        this.counselDetailView = counselDetailView;
        this.counselDetailView.setPresenter(this);

        // The Intent must carry extras containing "consultId"; getExtras() is used without a null
        // check.
        consultId = intent.getExtras().getString("consultId");
        // Called after setPresenter, so the view is already linked when the request starts.
        getMyConsultDetails();

    }

    private void getMyConsultDetails() {
        DianWenHttpService.getInstance()
                .getMyConsultDetails(
                        consultId,
                        new VolleyResponseListener<MyConsultDetailsResponse>(MyConsultDetailsResponse.class) {
                            @Override
                            public void onSuccess(MyConsultDetailsResponse response) {
                                if (null != counselDetailView) {
                                    MyConsultDetailsBean counselDetailsBean = response.getResponseObject();
                                    // Only the inner data object of the response is handed on for
                                    // layout.
                                    handleAnalysisData(counselDetailsBean.data);
                                }
                            }

                            @Override
                            public void onError(BaseBean errorBean) {
                                if (null != counselDetailView) {
                                    counselDetailView.showGetConsultDetailsFail(errorBean.message);
                                }
                            }
                        });
    }

    private void handleAnalysisData(MyConsultDetails counselDetails) {
        // The question section is always built; the amount and the time are prefixed with their
        // labels.
        this.counselDetailView.initQuestionView(
                counselDetails.getUserAvatarPath(),
                counselDetails.userNickname,
                counselDetails.userCertifiedNames,
                counselDetails.userHonor,
                "提问金额" + counselDetails.amount,
                counselDetails.question,
                counselDetails.questionPhotos,
                "提问时间: " + counselDetails.questionTime);

        // The answer section appears only if text or voice is non-empty; TextUtils.isEmpty counts
        // null and "" as empty, so an answerContent of "" with a null answerVoice skips it.
        if(!TextUtils.isEmpty(counselDetails.answerContent) || !TextUtils.isEmpty(counselDetails.answerVoice)){
            this.counselDetailView.initAnswer(
                    counselDetails.getExpertAvatarPath(),
                    counselDetails.expertNickname,
                    counselDetails.expertCertifiedNames,
                    counselDetails.expertHonor,
                    counselDetails.answerContent,
                    counselDetails.answerPhotos,
                    counselDetails.answerVoice,
                    "回答时间: " + counselDetails.answerTime);
        }

        // The follow-up question section depends only on the appended flag, not on whether
        // addQuestion has text.
        if (counselDetails.appended) {
            this.counselDetailView.initAddQuestion(
                    counselDetails.getUserAvatarPath(),
                    counselDetails.userNickname,
                    counselDetails.userCertifiedNames,
                    counselDetails.userHonor,
                    counselDetails.addQuestion,
                    counselDetails.addQuestionPhotos,
                    "追问提问时间：" + counselDetails.addQuestionTime);

        }

        // Same rule as the first answer: shown when the follow-up text or voice is non-empty.
        if(!TextUtils.isEmpty(counselDetails.addAnswerContent) || !TextUtils.isEmpty(counselDetails.addAnswerVoice)){
            this.counselDetailView.initAddAnswer(
                    counselDetails.getExpertAvatarPath(),
                    counselDetails.expertNickname,
                    counselDetails.expertCertifiedNames,
                    counselDetails.expertHonor,
                    counselDetails.addAnswerContent,
                    counselDetails.addAnswerPhotos,
                    counselDetails.addAnswerVoice,
                    counselDetails.addAnswerTime);
        }

        // The follow-up button is enabled only when nothing has been appended yet and appending is
        // allowed; for example, appended=false with allowAppend=true enables it, while
        // appended=true disables it whatever allowAppend is.
        if (!counselDetails.appended && counselDetails.allowAppend) {
            this.counselDetailView.initActionView("追问", true);
        } else {
            this.counselDetailView.initActionView("追问", false);
        }
    }

    /**
     * Left empty because loading already starts in the constructor.
     */
    @Override
    public void start() {

    }

    @Override
    public void action(MyConsultDetailActivity myConsultDetailActivity) {
        AddQuestionActivity.startActivityForResult(myConsultDetailActivity, consultId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Reloads the whole consultation, so a newly added follow-up question shows up.
                case 331:
                    getMyConsultDetails();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void detachView() {
        this.counselDetailView = null;
    }
}

/*
 * Binds a free-ask detail view to a model. The constructor registers itself with the view, reads
 * the id from the intent's extras and starts loading at once. start() fetches the detail for that
 * id, or shows an error when no id arrived. answer() posts a reply for the same id and, after it
 * succeeds, calls start() again so the page shows the new answer. Each callback checks the view,
 * which detachView() sets to null, so a result that arrives after the page is gone is dropped.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.content.Intent;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.bean.FreeAskDetail;
import com.torlanex.mxy.huiwen.contract.FreeAskDetailContract;
import com.torlanex.mxy.huiwen.model.FreeAskDetailModel;

import java.util.List;

/**
 * Presenter for the free ask detail page: loads the detail and posts answers.
 */
public class FreeAskDetailPresenter implements FreeAskDetailContract.Presenter {

    private FreeAskDetailContract.View freeAskDetailView;
    private FreeAskDetailContract.Model freeAskDetailModel;

    /**
     * -1 means "no id". It is also the default getLong returns when the extra is absent, so
     * start() treats a missing extra and an explicit -1 alike.
     */
    private long freeAskId = -1;

    public FreeAskDetailPresenter(FreeAskDetailContract.View view, Intent intent) {
        freeAskDetailView = view;
        freeAskDetailView.setPresenter(this);
        freeAskDetailModel = new FreeAskDetailModel();

        // 获取传递过来的免费问id
        freeAskId = intent.getExtras().getLong("freeAskId", -1);

        // Loading begins only after setPresenter, so the view already holds this presenter when
        // results come back.
        start();
    }

    @Override
    public void start() {
        if (freeAskId == -1) {
            freeAskDetailView.showOtherError("免费问信息异常");
        } else {
            freeAskDetailModel.getFreeAskDetail(freeAskId, new FreeAskDetailContract.Model.GetFreeAskDetailCallBack() {
                @Override
                public void onComplete(FreeAskDetail freeAskDetail) {
                    // The view may have been detached while the request was in flight.
                    if (freeAskDetailView != null) {
                        freeAskDetailView.initViewData(freeAskDetail);
                    }
                }

                @Override
                public void onFailed(String error) {
                    if (freeAskDetailView != null) {
                        freeAskDetailView.showOtherError(error);
                    }
                }
            });
        }
    }

    /**
     * Success arrives on the UI thread with the response; failures are posted to the UI thread
     * as well.
     */
    @Override
    public void answer(String answerContent, int consultType, List<String> imageUrl) {
        freeAskDetailModel.answer(freeAskId, answerContent, consultType, imageUrl, new FreeAskDetailContract.Model.AnswerCallBack() {
            @Override
            public void onAnswerComplete() {
                // The reload runs only while a view is still attached.
                if (freeAskDetailView != null) {
                    freeAskDetailView.answerComplete();
                    // 回复成功后，重新刷新免费问详情数据
                    start();
                }
            }

            @Override
            public void onAnswerFailed(final String msg) {
                DianWenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the Runnable runs, not when it is posted, so a
                        // detach in between is respected.
                        if (freeAskDetailView != null) {
                            freeAskDetailView.onAnswerFailed(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void detachView() {
        // From here on each callback drops its result. The model's pending requests are not
        // cancelled.
        freeAskDetailView = null;
    }
}

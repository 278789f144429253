package com.torlanex.mxy.huiwen.presenter;

import android.database.Cursor;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.SearchSettings;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.data.db.DbHelper;
import com.torlanex.mxy.huiwen.model.HomeActivityModel;

import java.util.List;

/**
 * Presenter of the home screen. It shows whether the local push_message table holds unread
 * messages, and warms the shared model's caches of categories and search settings, which the
 * question, case and search screens read later.
 */
public class HomeActivityPresenter implements HomeActivityContract.Presenter,
        HomeActivityContract.Model.GetCategoryCallBack, HomeActivityContract.Model.GetSearchSettingsCallBack {

    private HomeActivityContract.View homeActivityView;
    private HomeActivityContract.Model homeActivityModel;

    /**
     * HomeActivity never calls start(), so the constructor does.
     */
    public HomeActivityPresenter(HomeActivityContract.View view) {
        this.homeActivityView = view;
        homeActivityView.setPresenter(this);
        homeActivityModel = HomeActivityModel.getInstent();
        start();
    }

    @Override
    public void start() {
        initMessageData();
        // Types 1 free ask, 2 reward ask, 3 case.
        homeActivityModel.getCategories(1, this);
        homeActivityModel.getCategories(2, this);
        homeActivityModel.getCategories(3, this);
        homeActivityModel.getSearchSettings(this);
    }

    /**
     * Counts unread rows on the worker thread, then shows the dot from the UI thread: a view
     * posted to from another thread while it is being attached can lose its run queue.
     * isRead is stored as the text "0" or "1".
     */
    @Override
    public void initMessageData() {
        DianWenApplication.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = DbHelper.getDbHelper().getWritableDatabase()
                        .rawQuery("select count(*) from push_message where isRead='0'", null);
                int unread = 0;
                if (cursor.moveToFirst()) {
                    unread = cursor.getInt(0);
                }
                cursor.close();
                final boolean hasUnread = unread > 0;
                DianWenApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HomeActivityContract.View view = homeActivityView;
                        if (view != null) {
                            view.showUnReadMessageStatus(hasUnread);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getCompletet(List<Category> data) {
    }

    @Override
    public void getCompletet(SearchSettings searchSettings) {
    }

    /**
     * Shared by the category and search-settings requests.
     */
    @Override
    public void getFailed(String errorInfo) {
        if (homeActivityView != null) {
            homeActivityView.showOtherErrorInfo(errorInfo);
        }
    }

    @Override
    public void detachView() {
        homeActivityView = null;
    }
}

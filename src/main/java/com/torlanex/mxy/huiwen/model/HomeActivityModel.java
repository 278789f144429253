/*
 * Lazily created singleton that caches category lists for types 1, 2 and 3, and the search
 * settings, after their first successful fetch. A later call finds the cached value and answers at
 * once on the caller's thread without a network request. Failures are not cached, so the next call
 * fetches again. Nothing clears the caches, so cached data lasts as long as the singleton
 * instance.
 */
package com.torlanex.mxy.huiwen.model;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.Category;
import com.torlanex.mxy.huiwen.bean.GetCategoriesBean;
import com.torlanex.mxy.huiwen.bean.GetSearchSettingsBean;
import com.torlanex.mxy.huiwen.bean.SearchSettings;
import com.torlanex.mxy.huiwen.contract.HomeActivityContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetCategoriesResponse;
import com.torlanex.mxy.huiwen.http.response.GetSearchSettingsResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

/**
 * 主页Model
 */
public class HomeActivityModel implements HomeActivityContract.Model {

    private static HomeActivityModel homeActivityModel;
    private List<Category> freeQuestionCategory;
    private List<Category> rewardQuestionCategory;
    private List<Category> caseCategory;
    private SearchSettings searchSettings;

    private HomeActivityModel() {

    }

    /**
     * Creates the instance on the first call and returns the same one after that.
     */
    public static HomeActivityModel getInstent() {
        if (homeActivityModel == null) {
            synchronized (HomeActivityModel.class) {
                if (homeActivityModel == null) {
                    homeActivityModel = new HomeActivityModel();
                }
            }
        }
        return homeActivityModel;
    }

    @Override
    public void getCategories(final int type, final GetCategoryCallBack listener) {
        // Each type checks only its own cache; a type other than 1, 2 or 3 always goes to the
        // network.
        if (type == 1 && freeQuestionCategory != null) {
            listener.getCompletet(freeQuestionCategory);
        } else if (type == 2 && rewardQuestionCategory != null) {

            listener.getCompletet(rewardQuestionCategory);
        } else if (type == 3 && caseCategory != null) {

            listener.getCompletet(caseCategory);
        } else {
            DianWenHttpService.getInstance().getCategories(type, new VolleyResponseListener<GetCategoriesResponse>(GetCategoriesResponse.class) {
                @Override
                public void onSuccess(GetCategoriesResponse response) {
                    // A fetch for a type other than 1, 2 or 3 reaches none of these branches, so
                    // nothing is cached and the listener is never called.
                    if (type == 1) {

                        freeQuestionCategory = response.getResponseObject().data;
                        listener.getCompletet(freeQuestionCategory);
                    } else if (type == 2) {
                        rewardQuestionCategory = response.getResponseObject().data;
                        listener.getCompletet(rewardQuestionCategory);
                    } else if (type == 3) {
                        caseCategory = response.getResponseObject().data;
                        listener.getCompletet(caseCategory);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {

                    listener.getFailed(errorBean.message);
                }
            });
        }
    }

    @Override
    public void getSearchSettings(final GetSearchSettingsCallBack listener) {
        // Settings are fetched at most once after a success; a failed fetch leaves the field null,
        // so the next call tries again.
        if (searchSettings != null) {
            listener.getCompletet(searchSettings);
        } else {
            DianWenHttpService.getInstance().getSearchSettings(new VolleyResponseListener<GetSearchSettingsResponse>(GetSearchSettingsResponse.class) {

                @Override
                public void onSuccess(GetSearchSettingsResponse response) {
                    searchSettings = response.getResponseObject().data;
                    listener.getCompletet(searchSettings);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    listener.getFailed(errorBean.message);
                }
            });
        }


    }
}

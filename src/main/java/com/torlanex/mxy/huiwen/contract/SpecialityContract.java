/*
 * Declares the roles for choosing expert specialities. The model loads grouped business items
 * through a callback, the view shows the groups and the currently picked items, and the presenter
 * handles clicks on either list and saves the choice.
 */
package com.torlanex.mxy.huiwen.contract;

import android.app.Activity;

import com.torlanex.mxy.huiwen.bean.ExpertBusinessesGroup;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

import java.util.List;

public interface SpecialityContract {
    interface Model {
        interface GetExpertBusinessesCallBack {
            void getCompletet(List<ExpertBusinessesGroup> businessesGroups);

            void getFailed(String err);
        }

        void getExpertBusinesses(GetExpertBusinessesCallBack getExpertBusinessesCallBack);
    }

    interface View extends BaseView<Presenter> {

        void initRvGroup(List<ExpertBusinessesGroup> businessesGroups);

        /**
         * Takes a whole list of picked items, not a single change, so callers pass the complete
         * current selection each time.
         */
        void refreshPickedSpeciality(List<ExpertBusinessesItem> businessesItems);

        void showPleaseChoice();

    }

    interface Presenter extends BasePresenter {
        void save(Activity activity);

        void onPickedItemClick(ExpertBusinessesItem businessesItem);


        void onSpecialityItemClick(ExpertBusinessesItem businessesItem);
    }
}

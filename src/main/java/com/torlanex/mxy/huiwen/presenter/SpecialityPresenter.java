/*
 * Lets the user build a list of picked specialities and return it to the calling activity. The
 * constructor registers with the view, creates its own model and immediately loads the grouped
 * specialities into the view. Clicking a catalog item appends it if it is absent, and clicking a
 * picked item removes it. save asks the user to choose when the list is empty; otherwise it sets
 * the list as a RESULT_OK extra and finishes the activity.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.ExpertBusinessesGroup;
import com.torlanex.mxy.huiwen.bean.ExpertBusinessesItem;
import com.torlanex.mxy.huiwen.contract.SpecialityContract;
import com.torlanex.mxy.huiwen.model.SpecialityModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpecialityPresenter implements SpecialityContract.Presenter {
    private SpecialityContract.View specialityContractView;
    private SpecialityContract.Model specialityContractModel;
    /**
     * Picked specialities in the order they were clicked. Both click handlers keep the list free
     * of duplicates, as judged by ExpertBusinessesItem's equals.
     */
    private List<ExpertBusinessesItem> specialitys=new ArrayList<>();

    public SpecialityPresenter(SpecialityContract.View view) {
        this.specialityContractView=view;
        specialityContractView.setPresenter(this);
        specialityContractModel=new SpecialityModel();
        start();
    }

    @Override
    public void start() {
        specialityContractModel.getExpertBusinesses(new SpecialityContract.Model.GetExpertBusinessesCallBack() {
            @Override
            public void getCompletet(List<ExpertBusinessesGroup> expertBusinessesGroups) {
                if (specialityContractView!=null) {
                    specialityContractView.initRvGroup(expertBusinessesGroups);
                }
            }

            @Override
            public void getFailed(String msg) {

            }
        });
    }

    @Override
    public void onSpecialityItemClick(ExpertBusinessesItem expertBusinessesItem) {
        boolean isContains=specialitys.contains(expertBusinessesItem);
        if (!isContains) {
            specialitys.add(expertBusinessesItem);
            // The whole list, not just the new item, is sent to the view on each change.
            specialityContractView.refreshPickedSpeciality(specialitys);
        }
    }

    @Override
    public void onPickedItemClick(ExpertBusinessesItem expertBusinessesItem) {
        boolean isContains=specialitys.contains(expertBusinessesItem);
        if (isContains) {
            specialitys.remove(expertBusinessesItem);
            specialityContractView.refreshPickedSpeciality(specialitys);
        }
    }

    @Override
    public void save(Activity activity) {
        if (specialitys.size()==0) {
            specialityContractView.showPleaseChoice();
        }else {
            Intent intent=new Intent();
            // The cast is needed because the field is declared as List. ArrayList is Serializable,
            // and its items must be too for the extra to be written.
            intent.putExtra("Specialitys",(Serializable)specialitys);
            activity.setResult(Activity.RESULT_OK,intent);
            activity.finish();
        }
    }

    @Override
    public void detachView() {
        specialityContractView=null;
    }
}

/*
 * Connects the mine tab: the view switches between logged-in and logged-out layouts, shows a name
 * and avatar, and picks a normal or expert variant. The presenter handles logout, activity results
 * and a login status check, and the Model fetches MyHeadInfo through a callback with onComplete
 * and onFailed.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.MyHeadInfo;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;

public interface MineFragmentContract {

    interface View extends BaseView<Presenter> {

        void inflaterLoginedView();

        void inflaterUnLoginView();

        void refreshNameAndAvatar(String name,String url);

        void showOtherErrorMsg(String info);

        void hideUnLoginLayout();

        void showNormalOrExpertView(boolean isExpert);
    }

    interface Presenter extends BasePresenter {

        void handleLoginOut();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean checkLoginStatus();
    }

    interface Model{

        void getMyHeadInfo(HeadInfoCallBack callBack);


        interface HeadInfoCallBack{
            void onComplete(MyHeadInfo myHeadInfo);
            void onFailed(String msg);
        }
    }

}

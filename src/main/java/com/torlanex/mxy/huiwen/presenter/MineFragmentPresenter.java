/*
 * Drives the personal fragment: it shows either the logged-in or the logged-out layout, depending
 * on UserInfoManager's login state, and reloads the header info through the model. start picks the
 * layout. onActivityResult reacts to other screens by request code: it refreshes the header,
 * updates the name and avatar, shows the logged-in layout, or logs out. Showing the logged-in
 * layout also sets the JPush alias from the user's device alias. detachView clears the view, and
 * the header callbacks check for that.
 */
package com.torlanex.mxy.huiwen.presenter;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torlanex.mxy.huiwen.DianWenApplication;
import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.MyHeadInfo;
import com.torlanex.mxy.huiwen.contract.MineFragmentContract;
import com.torlanex.mxy.huiwen.model.MineFragmentModel;
import com.torlanex.mxy.huiwen.util.LogUtils;

public class MineFragmentPresenter implements MineFragmentContract.Presenter {
    private MineFragmentContract.View mineFragmentView;
    private MineFragmentContract.Model mineFragmentModel;

    public MineFragmentPresenter(MineFragmentContract.View mineFragmentView) {
        this.mineFragmentView = mineFragmentView;
        this.mineFragmentView.setPresenter(this);
        this.mineFragmentModel = new MineFragmentModel();
    }

    @Override
    public void start() {
        if (checkLoginStatus()) {
            toShowLoginedLayout();
        } else {
            mineFragmentView.inflaterUnLoginView();
        }
    }

    @Override
    public boolean checkLoginStatus() {
        return UserInfoManager.getsInstance().isLogin(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 111:
                // 111 and 112 both just reload the header info.
                case 112:
                    doRefreshMyHeadInfo();
                    break;
                case 900:
                    // 用户信息修改后，返回数据
                    String nickname = data.getExtras().getString("nickname");
                    String avatarObjectKey = data.getExtras().getString("avatar");

                    String avarar_uri = null;
                    // A non-null avatar key becomes a file URL through createOssFileUrl with the
                    // fixed first argument; a null key leaves the URI null for the view.
                    if (avatarObjectKey != null) {
                        avarar_uri =
                                DianWenConstants.createOssFileUrl(
                                        "dwsoft-userinfo", avatarObjectKey);
                    }
                    mineFragmentView.refreshNameAndAvatar(nickname, avarar_uri);
                    break;
                case 7412:
                // 7412 and 63251 both switch to the logged-in layout.
                case 63251:
                    toShowLoginedLayout();
                    break;
                case 63252:
                    handleLoginOut();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void handleLoginOut() {
        // The stored user is cleared before the logged-out layout is shown.
        UserInfoManager.getsInstance().clearCurrentUserInfo();
        mineFragmentView.inflaterUnLoginView();
    }

    @Override
    public void detachView() {
        this.mineFragmentView = null;
    }

    private void toShowLoginedLayout() {
        // Shows the logged-in layout and hides the logged-out one before loading header data into
        // it.
        mineFragmentView.inflaterLoginedView();
        mineFragmentView.hideUnLoginLayout();
        doRefreshMyHeadInfo();
        // Binds push delivery to the logged-in user's alias, using sequence number 0.
        JPushInterface.setAlias(
                DianWenApplication.getContext(),
                0,
                UserInfoManager.getsInstance().getDeviceAlias());
        LogUtils.e("登录成功，重新渲染界面");
    }

    private void doRefreshMyHeadInfo() {
        mineFragmentModel.getMyHeadInfo(
                new MineFragmentContract.Model.HeadInfoCallBack() {
                    @Override
                    public void onComplete(MyHeadInfo myHeadInfo) {
                        if (mineFragmentView != null) {
                            // The expertCertified value returned by the model decides between the
                            // normal view and the expert view.
                            mineFragmentView.showNormalOrExpertView(myHeadInfo.expertCertified);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        if (mineFragmentView != null) {
                            mineFragmentView.showOtherErrorMsg(errorMsg);
                        }
                    }
                });
    }
}

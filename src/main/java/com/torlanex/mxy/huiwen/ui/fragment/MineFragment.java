/*
 * Drives the "mine" tab: one layout holds two ViewStubs, a logged-in page and a logged-out page,
 * and the presenter decides which to show through the contract callbacks. onViewCreated looks up
 * the stubs, builds the presenter and calls start(), which then calls back into
 * inflaterLoginedView, inflaterUnLoginView and showNormalOrExpertView. Each stub is inflated once;
 * later switches only toggle visibility. One onClick method routes every button and row on both
 * pages by view id, and all activity results go to the presenter. The unread-message flag is kept
 * in a field until the message icon exists.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.bean.MyHeadInfo;
import com.torlanex.mxy.huiwen.contract.MineFragmentContract;
import com.torlanex.mxy.huiwen.presenter.MineFragmentPresenter;
import com.torlanex.mxy.huiwen.ui.ConsultMineQuestionActivity;
import com.torlanex.mxy.huiwen.ui.ExpertServiceActivity;
import com.torlanex.mxy.huiwen.ui.FollowMeUsersActivity;
import com.torlanex.mxy.huiwen.ui.IdentifiedEditExpertInfoActivity;
import com.torlanex.mxy.huiwen.ui.LoginActivity;
import com.torlanex.mxy.huiwen.ui.MessageActivity;
import com.torlanex.mxy.huiwen.ui.MyConsultActivity;
import com.torlanex.mxy.huiwen.ui.MyFavoriteCaseListActivity;
import com.torlanex.mxy.huiwen.ui.MyFollowExpertsActivity;
import com.torlanex.mxy.huiwen.ui.MyFreeQuestionActivity;
import com.torlanex.mxy.huiwen.ui.MyOrdersActivity;
import com.torlanex.mxy.huiwen.ui.MyRewardAskListActivity;
import com.torlanex.mxy.huiwen.ui.MyVipCardActivity;
import com.torlanex.mxy.huiwen.ui.MyWalletActivity;
import com.torlanex.mxy.huiwen.ui.SettingActivity;
import com.torlanex.mxy.huiwen.ui.SignUpActivity;
import com.torlanex.mxy.huiwen.ui.UserInfoEditActivity;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.widgets.PointImageView;

public class MineFragment extends Fragment implements MineFragmentContract.View, View.OnClickListener {

    /**
     * Each stub is inflated at most once; after inflation its parent is null, and the inflated
     * root is kept in cdl_fragment_mine_login or ll_fragment_mine_unlogin instead.
     */
    private ViewStub vs_fragment_mine_logined, vs_fragment_mine_unlogin;
    private PointImageView piv_message;
    private ImageView iv_user_picture;
    private TextView tv_user_name;
    private Button bt_renzheng_or_fuwu;

    //普通用户
    private LinearLayout ll_item_normal;
    private TextView tv_vip_card_balance;
    private TextView tv_mine_earning;

    //专家
    private LinearLayout ll_item_specialist;
    private TextView tv_follow_me;
    private TextView tv_expert_earning;
    private TextView tv_new_increase_zixun;

    //未登录

    private LinearLayout ll_fragment_mine_unlogin;
    private CoordinatorLayout cdl_fragment_mine_login;

    /**
     * Set only through setPresenter, so it stays null until the presenter calls setPresenter on
     * this view.
     */
    private MineFragmentContract.Presenter mineFragmentPresenter;

    /**
     * Holds an unread-message state that arrives before the logged-in page is inflated;
     * initFragmentMineLoginedView applies it to piv_message.
     */
    private boolean isHasUnReadMessage = false;
    Window window;

    /**
     * Takes no arguments, so no Bundle is attached.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The stubs must be looked up before start(), because start() may lead to a callback that
        // inflates one of them.
        initView(view);
        // The instance is not stored here; start() on the next line relies on this constructor
        // having passed the presenter back through setPresenter.
        new MineFragmentPresenter(this);
        mineFragmentPresenter.start();
        window = getActivity().getWindow();
    }

    private void initView(View view) {
        vs_fragment_mine_logined = view.findViewById(R.id.vs_fragment_mine_logined);
        vs_fragment_mine_unlogin = view.findViewById(R.id.vs_fragment_mine_unlogin);
    }

    @Override
    public void onClick(View v) {
        // Ids from both inflated pages go to this one listener; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.bt_register:
                SignUpActivity.startActivityForResult(this);
                break;
            case R.id.bt_renzheng_or_fuwu:
                //先判断是否认证过，如果认证过，就跳转到专家服务，如果没认证过就跳转到认证
                int status = UserInfoManager.getsInstance().expertCheckStatus();

                //2 表示认证审核中
                if (status == 2) {
                    showOtherErrorMsg("认证中");
                }
                // A certified expert always goes to the service page, whatever the status. A user
                // who is not certified and has status 0 or -1 opens the expert-info editor with
                // request code 111.
                if (UserInfoManager.getsInstance().getMyHeadInfo().expertCertified) {
                    startActivity(new Intent(getContext(), ExpertServiceActivity.class));
                } else {
                    if (!UserInfoManager.getsInstance().getMyHeadInfo().expertCertified && (status == 0 || status == -1)) {
                        IdentifiedEditExpertInfoActivity.startActivityForResult(this, 111);
                    }
                }
                break;
            case R.id.iv_setting:
                // The result comes back with request code 63252 and is handled by the presenter,
                // not here.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 63252);
                break;
            // Both earnings rows, the expert row and the normal-user row, open the same wallet
            // screen.
            case R.id.ll_expert_earning:
            case R.id.ll_mine_earning:
                //我的钱包
                startActivity(new Intent(getContext(), MyWalletActivity.class));
                break;
            case R.id.ll_follow_me:
                //我的粉丝
                startActivity(new Intent(getContext(), FollowMeUsersActivity.class));
                break;
            case R.id.ll_new_increase_zixun:
                //新增咨询
                startActivity(new Intent(getContext(), ConsultMineQuestionActivity.class));

                break;
            case R.id.ll_user_info_item:
                // The same row opens a different editor by role: the expert-info editor with
                // request code 112 for certified experts, and the user-info editor with
                // Request_Edit_userInfo (900) for everyone else.
                if (UserInfoManager.getsInstance().getMyHeadInfo().expertCertified) {
                    IdentifiedEditExpertInfoActivity.startActivityForResult(this, 112);
                } else {
                    UserInfoEditActivity.startActivityForResult(this, Request_Edit_userInfo);
                }
                break;
            case R.id.ll_vip_card_balance:
                //vip卡余额
                startActivity(new Intent(getContext(), MyVipCardActivity.class));
                break;
            case R.id.piv_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.tv_my_following_specialist:
                //我的关注专家
                startActivity(new Intent(getContext(), MyFollowExpertsActivity.class));
                break;
            case R.id.tv_my_free_question:
                //我的免费问题
                startActivity(new Intent(getContext(), MyFreeQuestionActivity.class));
                break;
            case R.id.tv_my_order_form:
                //跳转到我的订单
                startActivity(new Intent(getContext(), MyOrdersActivity.class));
                break;
            case R.id.tv_my_readed_case:
                //跳转到我精选的案例
                startActivity(new Intent(getContext(), MyFavoriteCaseListActivity.class));
                break;
            case R.id.tv_my_reward_question:
                //跳转到我的派单

                startActivity(new Intent(getContext(), MyRewardAskListActivity.class));
                break;
            case R.id.tv_my_vip_card:
                //跳转到我的会员卡
                startActivity(new Intent(getContext(), MyVipCardActivity.class));
                break;
            case R.id.tv_my_wallet:
                //我的钱包
                startActivity(new Intent(getContext(), MyWalletActivity.class));
                break;
            case R.id.tv_my_zixun:
                //我的咨询
                startActivity(new Intent(getContext(), MyConsultActivity.class));

                break;
        }
    }

    public void login() {
        //这里简单，就直接跳转到登录界面

        LoginActivity.startActivityForResult(MineFragment.this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so the presenter alone reacts to the request codes started above
        // (111, 112, 900, 63252 and those from the login and sign-up screens).
        mineFragmentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so that it stops calling back into this fragment once the
        // fragment is destroyed.
        mineFragmentPresenter.detachView();
    }

    @Override
    public void setPresenter(MineFragmentContract.Presenter presenter) {
        mineFragmentPresenter = presenter;
    }

    /**
     * Request code for the user-info editor; the presenter receives it in onActivityResult.
     */
    public static final int Request_Edit_userInfo = 900;

    @Override
    public void inflaterLoginedView() {

        // A non-null parent means the stub has not been inflated yet. Calling inflate() a second
        // time would fail, so the else branch reuses the root saved on the first pass.
        if (vs_fragment_mine_logined.getParent() != null) {
            View view = vs_fragment_mine_logined.inflate();
            cdl_fragment_mine_login = view.findViewById(R.id.cdl_fragment_mine_login);
            initFragmentMineLoginedView(view);
        } else {
            if (cdl_fragment_mine_login.getVisibility() == View.GONE) {
                cdl_fragment_mine_login.setVisibility(View.VISIBLE);
            }
        }
        // The logged-out page exists only if it was inflated earlier, so it is hidden only when it
        // is non-null.
        if (ll_fragment_mine_unlogin != null) {
            ll_fragment_mine_unlogin.setVisibility(View.GONE);
        }

    }

    @Override
    public void inflaterUnLoginView() {
        //表明显示 fragment_mine_unlogin.xml

        if (vs_fragment_mine_unlogin.getParent() != null) {
            View view = vs_fragment_mine_unlogin.inflate();
            // Login and register are the only listeners on this page; their ids are handled in
            // onClick.
            view.findViewById(R.id.bt_login).setOnClickListener(this);
            view.findViewById(R.id.bt_register).setOnClickListener(this);
            ll_fragment_mine_unlogin = view.findViewById(R.id.ll_fragment_mine_unlogin);
        } else {
            if (ll_fragment_mine_unlogin.getVisibility() == View.GONE) {
                ll_fragment_mine_unlogin.setVisibility(View.VISIBLE);
            }
        }
        // Same pattern as inflaterLoginedView: hide the other page only if it has been inflated.
        if (cdl_fragment_mine_login != null) {
            cdl_fragment_mine_login.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideUnLoginLayout() {
        // Does nothing if the logged-out page was never inflated.
        if (ll_fragment_mine_unlogin != null) {
            ll_fragment_mine_unlogin.setVisibility(View.GONE);
        }
    }

    private void initFragmentMineLoginedView(View view) {
        piv_message = view.findViewById(R.id.piv_message);
        piv_message.setOnClickListener(this);
        // Applies any unread state that showUnReadMessageStatus stored before this view existed.
        piv_message.setShowPoint(isHasUnReadMessage);

        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        iv_user_picture = view.findViewById(R.id.iv_user_picture);
        tv_user_name = view.findViewById(R.id.tv_user_name);
        view.findViewById(R.id.ll_user_info_item).setOnClickListener(this);
        ll_item_normal = view.findViewById(R.id.ll_item_normal);
        // The normal-user and expert blocks are both looked up on their own containers;
        // showNormalOrExpertView later shows exactly one of them.
        tv_vip_card_balance = ll_item_normal.findViewById(R.id.tv_vip_card_balance);
        ll_item_normal.findViewById(R.id.ll_vip_card_balance).setOnClickListener(this);
        tv_mine_earning = ll_item_normal.findViewById(R.id.tv_mine_earning);
        ll_item_normal.findViewById(R.id.ll_mine_earning).setOnClickListener(this);

        ll_item_specialist = view.findViewById(R.id.ll_item_specialist);
        tv_follow_me = ll_item_specialist.findViewById(R.id.tv_follow_me);
        ll_item_specialist.findViewById(R.id.ll_follow_me).setOnClickListener(this);
        tv_expert_earning = ll_item_specialist.findViewById(R.id.tv_expert_earning);
        ll_item_specialist.findViewById(R.id.ll_expert_earning).setOnClickListener(this);
        tv_new_increase_zixun = ll_item_specialist.findViewById(R.id.tv_new_increase_zixun);
        ll_item_specialist.findViewById(R.id.ll_new_increase_zixun).setOnClickListener(this);
        // Its listener is set in showNormalOrExpertView together with its role-specific label.
        bt_renzheng_or_fuwu = view.findViewById(R.id.bt_renzheng_or_fuwu);


        view.findViewById(R.id.tv_my_free_question).setOnClickListener(this);
        view.findViewById(R.id.tv_my_reward_question).setOnClickListener(this);
        view.findViewById(R.id.tv_my_zixun).setOnClickListener(this);
        view.findViewById(R.id.tv_my_readed_case).setOnClickListener(this);
        view.findViewById(R.id.tv_my_following_specialist).setOnClickListener(this);
        view.findViewById(R.id.tv_my_vip_card).setOnClickListener(this);

        view.findViewById(R.id.tv_my_wallet).setOnClickListener(this);
        view.findViewById(R.id.tv_my_order_form).setOnClickListener(this);
    }

    @Override
    public void refreshNameAndAvatar(String nickname, String avarar_uri) {
        // Only null falls back to the bundled default picture; any other value is passed to Glide
        // and loaded as a circle crop.
        if (avarar_uri != null) {

            GlideApp.with(this)
                    .load(avarar_uri)
                    .circleCrop()
                    .headOption()
                    .into(iv_user_picture);
        } else {
            iv_user_picture.setImageResource(R.mipmap.default_head_portrait);

        }
        tv_user_name.setText(nickname);
    }

    @Override
    public void showNormalOrExpertView(boolean isExpert) {
        // This depends on initFragmentMineLoginedView having run, because every view touched here
        // comes from the logged-in page.
        MyHeadInfo myHeadInfo = UserInfoManager.getsInstance().getMyHeadInfo();
        String avatarUri, userNickName;
        if (isExpert) {
            //展示专家版
            ll_item_normal.setVisibility(View.GONE);
            ll_item_specialist.setVisibility(View.VISIBLE);
            // The counts are joined with "" so that setText gets a String; setText with a bare int
            // would treat the value as a resource id.
            tv_follow_me.setText(myHeadInfo.concernNum + "");
            tv_expert_earning.setText(myHeadInfo.myEarnings);
            tv_new_increase_zixun.setText(myHeadInfo.consults + "");
            bt_renzheng_or_fuwu.setText(R.string.expert_fuwu_string);
            // Experts show their real photo and expert nickname; normal users show their own
            // avatar and nickname.
            avatarUri = UserInfoManager.getsInstance().getRealPhotoUri();
            userNickName = UserInfoManager.getsInstance().getExpertNickname();
        } else {
            ll_item_specialist.setVisibility(View.GONE);
            ll_item_normal.setVisibility(View.VISIBLE);
            // A null or empty balance shows "0.0"; otherwise the server string is shown as it is.
            String cardBalance = "0.0";
            if (!TextUtils.isEmpty(myHeadInfo.cardBalance))
                cardBalance = myHeadInfo.cardBalance;
            tv_vip_card_balance.setText(cardBalance);

            tv_mine_earning.setText(myHeadInfo.myEarnings);
            bt_renzheng_or_fuwu.setText(R.string.identification_expert_string);
            avatarUri = UserInfoManager.getsInstance().getAvatarUri();
            userNickName = UserInfoManager.getsInstance().getNickname();

        }
        bt_renzheng_or_fuwu.setOnClickListener(this);
        // Updates the header with the avatar and name chosen for the current role.
        refreshNameAndAvatar(userNickName, avatarUri);
    }

    @Override
    public void showOtherErrorMsg(String errorMsg) {
        Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates the icon directly once it exists; before that the value is stored and applied when
     * the logged-in page is inflated.
     */
    public void showUnReadMessageStatus(boolean hasUnReadMessage) {
        if (piv_message != null) {
            piv_message.setShowPoint(hasUnReadMessage);
        } else {
            isHasUnReadMessage = hasUnReadMessage;
        }
    }

    public void forceRefresh() {
        // Re-runs start() only while logged in, so the header and counts reload; a logged-out user
        // gets no refresh.
        if (UserInfoManager.getsInstance().isLogin(null)) {
            //刷新用户头像 昵称等信息
            mineFragmentPresenter.start();
        }
    }


}

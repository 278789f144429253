/*
 * Home screen fragment showing a banner carousel, the latest reward questions, a featured expert,
 * an expert list and a case list, all filled in by a HomeFragmentContract presenter. onViewCreated
 * builds the views and then creates HomeFragmentPresenter with this fragment. The presenter
 * reference used by onRefresh, onImageClick and onDestroy is stored only through setPresenter.
 * Each refresh callback creates its adapter on the first data and updates it after that, and every
 * data or error callback stops the pull-to-refresh spinner. Tab and "more" clicks open other
 * screens, and publishing a question first checks login.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.DianWenConstants;
import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.UserInfoManager;
import com.torlanex.mxy.huiwen.adapter.LatestRewardListAdapter;
import com.torlanex.mxy.huiwen.adapter.TodayCaseAnalysisListAdapter;
import com.torlanex.mxy.huiwen.adapter.TodayExpertListAdapter;
import com.torlanex.mxy.huiwen.bean.Banner;
import com.torlanex.mxy.huiwen.bean.CaseInfo;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.contract.HomeFragmentContract;
import com.torlanex.mxy.huiwen.presenter.HomeFragmentPresenter;
import com.torlanex.mxy.huiwen.ui.CaseListActivity;
import com.torlanex.mxy.huiwen.ui.ChoiceCategoryActivity;
import com.torlanex.mxy.huiwen.ui.ExpertHomePageActivity;
import com.torlanex.mxy.huiwen.ui.ExpertsListActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;
import com.torlanex.mxy.huiwen.util.GlideUtils.GlideApp;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.CarouselView;
import com.torlanex.mxy.huiwen.widgets.ImageViewPager;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.List;

public class HomeFragment extends Fragment implements HomeFragmentContract.View, View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ImageViewPager.OnImageClickListener<Banner> {

    private SwipeRefreshLayout srl_layout;

    /**
     * Typed on Banner so that the click callback receives the clicked Banner.
     */
    private CarouselView<Banner> carousel_view; //轮播图
    private RecyclerView rv_reward_list; // 悬赏列表
    private LatestRewardListAdapter latestRewardListAdapter; // 悬赏问答列表适配器

    private ImageView iv_today_expert; //今日专家
    private TextView tv_nick_name;
    private TextView tv_honor;
    private TextView tv_certified_names;
    private TextView tv_intro;
    private TextView tv_reserve;

    private RecyclerView rv_specialist_list;
    private TodayExpertListAdapter expertListAdapter;

    private RecyclerView rv_case_list;
    private TodayCaseAnalysisListAdapter caseInfoListAdapter;

    private HomeFragmentContract.Presenter homeFragmentPresenter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Created after initView so the widgets already exist for any view callbacks.
        new HomeFragmentPresenter(this);
    }

    private void initView(View view) {
        srl_layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);
        // The refresh spinner travels from 0 to 70dp below the top.
        srl_layout.setProgressViewOffset(false, 0, Utils.dp2px(getContext(), 70));
        srl_layout.setOnRefreshListener(this);

        // 轮播图
        carousel_view = (CarouselView<Banner>) view.findViewById(R.id.carousel_view);
        carousel_view.setOnImageClickListener(this);

        // 功能barlayout
        view.findViewById(R.id.tv_reward_tab).setOnClickListener(this); // 我要悬赏
        view.findViewById(R.id.tv_free_tab).setOnClickListener(this);
        view.findViewById(R.id.tv_expert_tab).setOnClickListener(this); //专家
        view.findViewById(R.id.tv_case_tab).setOnClickListener(this); //案例库

        // 悬赏问答列表
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        rv_reward_list = (RecyclerView) view.findViewById(R.id.rv_reward_list);
        rv_reward_list.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        rv_reward_list.setHasFixedSize(true);
        rv_reward_list.setNestedScrollingEnabled(false);
        // The field is still null on first creation; the real adapter is attached in
        // refreshLatestRewardAsks.
        rv_reward_list.setAdapter(latestRewardListAdapter);
        view.findViewById(R.id.tv_to_reward_list).setOnClickListener(this); //悬赏问答查看更多

        // 今日专家
        iv_today_expert = (ImageView) view.findViewById(R.id.iv_today_expert);
        iv_today_expert.setOnClickListener(this);
        tv_nick_name = (TextView) view.findViewById(R.id.tv_nick_name);
        tv_honor = (TextView) view.findViewById(R.id.tv_honor);
        tv_certified_names = (TextView) view.findViewById(R.id.tv_certified_names);
        tv_intro = (TextView) view.findViewById(R.id.tv_intro);
        tv_reserve = (TextView) view.findViewById(R.id.tv_reserve);
        tv_reserve.setOnClickListener(this);
        view.findViewById(R.id.tv_to_all_specialists).setOnClickListener(this); //查看专家列表

        // 专家列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_specialist_list = (RecyclerView) view.findViewById(R.id.rv_specialist_list);
        rv_specialist_list.setLayoutManager(linearLayoutManager);
        rv_specialist_list.addItemDecoration(new LinearLayoutDivider(0, 2, 0, 0));
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        rv_specialist_list.setHasFixedSize(true);
        rv_specialist_list.setNestedScrollingEnabled(false);
        rv_specialist_list.setAdapter(expertListAdapter);

        // 案例列表
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rv_case_list = (RecyclerView) view.findViewById(R.id.rv_case_list);
        rv_case_list.setLayoutManager(linearLayoutManager1);
        rv_case_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(getContext(), 12)));
        linearLayoutManager1.setSmoothScrollbarEnabled(true);
        linearLayoutManager1.setAutoMeasureEnabled(true);
        rv_case_list.setHasFixedSize(true);
        rv_case_list.setNestedScrollingEnabled(false);
        rv_case_list.setAdapter(caseInfoListAdapter);
        view.findViewById(R.id.tv_to_case_list).setOnClickListener(this); //查看案例列表
    }

    @Override
    public void setPresenter(HomeFragmentContract.Presenter presenter) {
        homeFragmentPresenter = presenter;
    }

    @Override
    public void initBanner(List<Banner> bannerList) {
        carousel_view.setBannerData(bannerList);
        // Home data arrives through several separate callbacks, and whichever one comes first
        // stops the spinner.
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void refreshLatestRewardAsks(List<LatestRewardAsk> rewardAskList) {
        // The first call creates and attaches the adapter, and later calls hand the new list to
        // the existing one.
        if (latestRewardListAdapter == null) {
            latestRewardListAdapter = new LatestRewardListAdapter(getContext(), rewardAskList);
            rv_reward_list.setAdapter(latestRewardListAdapter);
        } else {
            latestRewardListAdapter.setLatestRewardAsks(rewardAskList);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void inflateFirstExpert(ExpertItem expertItem) {
        // With a null expert nothing changes, so tv_reserve keeps its earlier visibility and tag.
        if (expertItem != null) {
            // A non-empty picture is turned into an OSS file URL; otherwise the expert's avatar
            // path is loaded.
            if (!TextUtils.isEmpty(expertItem.picture)) {
                GlideApp.with(getContext()).load(DianWenConstants.createOssFileUrl("dwsoft", expertItem.picture)).imageOption()
                        .centerCrop().into(iv_today_expert);
            } else {
                GlideApp.with(getContext()).load(expertItem.getAvatarPath()).imageOption()
                        .centerCrop().into(iv_today_expert);
            }
            // Stored under a key because Glide uses the image view's plain tag for itself; onClick
            // reads it back under the same key.
            iv_today_expert.setTag(R.id.glide_image_tag, expertItem.expertId);
            tv_nick_name.setText(expertItem.nickname);
            if (TextUtils.isEmpty(expertItem.honor)) {
                // INVISIBLE rather than GONE keeps the honor row's space, so the layout does not
                // shift.
                tv_honor.setVisibility(View.INVISIBLE);
            } else {
                tv_honor.setVisibility(View.VISIBLE);
                tv_honor.setText(expertItem.honor);
            }
            tv_certified_names.setText(expertItem.certifiedNames);
            tv_intro.setText(expertItem.intro);
            tv_reserve.setVisibility(View.VISIBLE);
            // tv_reserve is not a Glide target, so it uses the plain tag, which onClick casts to
            // long.
            tv_reserve.setTag(expertItem.expertId);
        }

    }

    @Override
    public void refreshExpertlist(List<ExpertItem> expertItems) {
        if (expertListAdapter == null) {
            expertListAdapter = new TodayExpertListAdapter(getContext(), expertItems);
            rv_specialist_list.setAdapter(expertListAdapter);
        } else {
            expertListAdapter.setExpertlist(expertItems);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void refreshCaseInfoList(List<CaseInfo> caseinfoList) {
        if (caseInfoListAdapter == null) {
            caseInfoListAdapter = new TodayCaseAnalysisListAdapter(getContext(), caseinfoList);
            rv_case_list.setAdapter(caseInfoListAdapter);
        } else {
            caseInfoListAdapter.setCaseInfoList(caseinfoList);
        }
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void showGetHomePageInfoError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        if (srl_layout.isRefreshing()) {
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view so the presenter stops calling back into this fragment.
        homeFragmentPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reward_tab: //我要悬赏
                // The reward tab passes type 1 and the free tab passes type 2.
                toPublishQuestion(1, getActivity());
                break;
            case R.id.tv_free_tab:
                toPublishQuestion(2, getActivity());
                break;
            case R.id.tv_expert_tab: // 专家
            // Each tab shares its target screen with the matching "view all" link through
            // fall-through.
            case R.id.tv_to_all_specialists:
                ExpertsListActivity.startActivity(getContext());
                break;
            case R.id.tv_case_tab: //案例库
            case R.id.tv_to_case_list:
                CaseListActivity.startActivity(getContext());
                break;
            case R.id.tv_to_reward_list: //悬赏问答查看更多
                // 1 selects the same reward type used by the reward tab.
                RewardOrFreeQuestionListActivivty.startActivity(getContext(), 1);
                break;
            case R.id.iv_today_expert: {
                Object expertTag = v.getTag(R.id.glide_image_tag);
                // 今日专家数据未加载时没有专家id
                if (expertTag != null) {
                    // The tag holds the boxed expertId set in inflateFirstExpert.
                    long expertId = (long) expertTag;
                    ExpertHomePageActivity.startActivity(getContext(), expertId);
                }
                break;
            }
            case R.id.tv_reserve: { //找他（预约）
                // This view is made visible only in inflateFirstExpert, which sets this tag at the
                // same time.
                long expertId = (long) v.getTag();
                ExpertHomePageActivity.startActivity(getContext(), expertId);
                break;
            }
        }
    }

    /**
     * 到发布问题页面
     *
     * @param type     问题类型
     * @param activity 来源页面
     */
    private void toPublishQuestion(int type, Activity activity) {
        // The category screen opens only when isLogin reports the user as logged in.
        if (UserInfoManager.getsInstance().isLogin(activity)) {
            ChoiceCategoryActivity.startActivityForResult(activity, type, 123);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reruns the presenter's full home page load.
        homeFragmentPresenter.start();
    }

    @Override
    public void onImageClick(int pageNo, Banner data) {
        // The presenter decides what a banner tap does, based on the page index and the banner
        // data.
        homeFragmentPresenter.handleClickCarouselPage(getContext(), pageNo, data);
    }
}

/*
 * Home screen for asking questions. Its buttons start a paid or free question, open the expert
 * list, or open the full paid or free question lists, above two lists of recent paid and recent
 * free questions. The fragment is the View side of QuestionFragmentContract and leaves loading to
 * a QuestionFragmentPresenter. Its View methods take the two recent lists, an error text and a
 * request to stop the refresh spinner. Pull-to-refresh is passed on to the presenter, and the
 * presenter is detached in onDestroy.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.FreeQuestionAdapter;
import com.torlanex.mxy.huiwen.adapter.LatestRewardListAdapter;
import com.torlanex.mxy.huiwen.bean.FreeAskItem;
import com.torlanex.mxy.huiwen.bean.LatestRewardAsk;
import com.torlanex.mxy.huiwen.contract.QuestionFragmentContract;
import com.torlanex.mxy.huiwen.presenter.QuestionFragmentPresenter;
import com.torlanex.mxy.huiwen.ui.ExpertsListActivity;
import com.torlanex.mxy.huiwen.ui.RewardOrFreeQuestionListActivivty;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;

import java.util.List;

/**
 * 提问,首页
 */
public class QuestionFragment extends Fragment implements QuestionFragmentContract.View,View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


  /**
   * The system needs a public no-argument constructor to recreate the fragment.
   */
  public QuestionFragment() {
  }

  public static QuestionFragment newInstance() {
    return new QuestionFragment();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_question, container, false);
  }

  /**
   * initView runs before the presenter is created and started, so the RecyclerViews and the
   * refresh layout exist before any View method is called.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initView(view);
    // the presenter hands itself back through setPresenter
    new QuestionFragmentPresenter(this);
    // Depends on the constructor above having called setPresenter; before that, this field is
    // null.
    questionFragmentPresenter.start();
  }

  /**
   * 初始化控件
   * @param view
   */
  private void initView(View view) {

    srl_layout = view.findViewById(R.id.srl_layout);
    srl_layout.setColorSchemeResources(R.color.color_main);
    srl_layout.setOnRefreshListener(this);

    view.findViewById(R.id.tv_reward_question).setOnClickListener(this);
    view.findViewById(R.id.tv_free_question).setOnClickListener(this);
    view.findViewById(R.id.tv_ask_expert).setOnClickListener(this);
    view.findViewById(R.id.tv_to_reward_list).setOnClickListener(this);
    view.findViewById(R.id.tv_to_free_list).setOnClickListener(this);

    // Recent paid questions are laid out three to a row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
    rv_reward_list = view.findViewById(R.id.rv_reward_list);
    rv_reward_list.setLayoutManager(gridLayoutManager);
    gridLayoutManager.setSmoothScrollbarEnabled(true);
    gridLayoutManager.setAutoMeasureEnabled(true);
    // With nested scrolling off, neither list dispatches nested scroll events to a parent.
    // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size.
    rv_reward_list.setHasFixedSize(true);
    rv_reward_list.setNestedScrollingEnabled(false);
    // On the first creation of the view this adapter is null, and refreshLatestRewardAsks attaches
    // it later. When the view is rebuilt, the adapter that already holds data is reattached here.
    rv_reward_list.setAdapter(latestRewardListAdapter);

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    rv_free_question_list = view.findViewById(R.id.rv_free_question_list);
    rv_free_question_list.setLayoutManager(linearLayoutManager);
    rv_free_question_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(getContext(), 12)));
    linearLayoutManager.setSmoothScrollbarEnabled(true);
    linearLayoutManager.setAutoMeasureEnabled(true);
    rv_free_question_list.setHasFixedSize(true);
    rv_free_question_list.setNestedScrollingEnabled(false);
    rv_free_question_list.setAdapter(freeQuestionAdapter);
  }

  /**
   * Assigned only through setPresenter.
   */
  private QuestionFragmentContract.Presenter questionFragmentPresenter;
  private RecyclerView rv_free_question_list;
  private RecyclerView rv_reward_list;
  private LatestRewardListAdapter latestRewardListAdapter;
  private FreeQuestionAdapter freeQuestionAdapter;
  private SwipeRefreshLayout srl_layout;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_reward_question: {//付费提问
        // Code 1 means paid and 2 means free, the same codes the list screen gets below.
        questionFragmentPresenter.toPublishQuestion(1, getActivity());
        break;
      }
      case R.id.tv_free_question: {//免费提问
        questionFragmentPresenter.toPublishQuestion(2, getActivity());
        break;
      }
      case R.id.tv_ask_expert: {//找专家
        ExpertsListActivity.startActivity(getContext());
        break;
      }
      case R.id.tv_to_reward_list: {//跳转到最新付费问答列表
        RewardOrFreeQuestionListActivivty.startActivity(getContext(), 1);
        break;
      }
      case R.id.tv_to_free_list: {//跳转到最新免费问答列表
        RewardOrFreeQuestionListActivivty.startActivity(getContext(), 2);
        break;
      }
    }

  }


  @Override public void setPresenter(QuestionFragmentContract.Presenter presenter) {
    questionFragmentPresenter = presenter;
  }

  /**
   * The first call creates and attaches the adapter. Later calls pass the new list to the existing
   * adapter and leave any redraw to its setter.
   */
  @Override public void refreshLatestRewardAsks(List<LatestRewardAsk> latestRewardAsks) {
    if (latestRewardListAdapter == null) {
      latestRewardListAdapter = new LatestRewardListAdapter(getContext(), latestRewardAsks);
      rv_reward_list.setAdapter(latestRewardListAdapter);
    } else {
      latestRewardListAdapter.setLatestRewardAsks(latestRewardAsks);
    }
  }

  /**
   * Follows the same create-once, then update pattern as refreshLatestRewardAsks.
   */
  @Override public void refreshLatestFreeAsks(List<FreeAskItem> latestFreeAsks) {
    if (freeQuestionAdapter == null) {
      freeQuestionAdapter = new FreeQuestionAdapter(getContext(), latestFreeAsks);
      rv_free_question_list.setAdapter(freeQuestionAdapter);
    } else {
      freeQuestionAdapter.setLatestFreeAsks(latestFreeAsks);
    }
  }

  @Override public void showOtherErrorInfo(String errorMsg) {
    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Called without checking, since setRefreshing(false) has no effect when the spinner is not
   * showing.
   */
  @Override public void hideRefreshView() {
    srl_layout.setRefreshing(false);
  }

  @Override public void onRefresh() {
    questionFragmentPresenter.onDropDownRefreshAllView();
  }


  /**
   * Detaching in onDestroy rather than onDestroyView keeps the presenter attached while the view
   * is rebuilt.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    questionFragmentPresenter.detachView();
  }
}

/*
 * Lists experts in a pull-to-refresh RecyclerView with a load-more footer, sort buttons and a
 * certification filter shown in a popup window. The activity is the view for a presenter. User
 * actions call presenter methods, and the presenter answers through refreshExpertList,
 * showErrorMessage and the filter refresh callbacks. The filter popup is built when first needed
 * and toggled by the filter button. On a toggle it slides out with an exit animation before it is
 * dismissed. Its dismiss listener clears the window field, so the next tap builds a new window.
 */
package com.torlanex.mxy.huiwen.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.adapter.ExpertListAdapter;
import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.contract.ExpertsListContract;
import com.torlanex.mxy.huiwen.presenter.ExpertsListPresenter;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.GridDivider;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;
import com.torlanex.mxy.huiwen.widgets.SortRadioButton;

import java.util.List;

/**
 * Acts as the contract view and also handles clicks, swipe-to-refresh and sort changes from the
 * three SortRadioButtons.
 */
public class ExpertsListActivity extends BaseActivity implements ExpertsListContract.View,
                                            View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SortRadioButton.OnSortListener {

    private LinearLayout ll_container;
    private LinearLayout ll_search_filter;
    private SortRadioButton rb_vie_answer_number;
    private SortRadioButton rb_accept_consult_number;
    private SortRadioButton rb_case_analysis_number;
    private SwipeRefreshLayout srl_layout;
    private RecyclerView rv_expers_list;

    private ExpertListAdapter expertListAdapter;
    private LoadMoreWrapper expertListAdapterWrapper;

    /**
     * Assigned only through setPresenter; every list, sort and filter action goes through it.
     */
    private ExpertsListContract.Presenter expertsListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experts_list);

        initToolbar();
        initView();
        // The instance is not kept here, so expertsListPresenter is set only once setPresenter has
        // been called back with it.
        new ExpertsListPresenter(this);
    }

    private void initView() {
        ll_container= (LinearLayout) findViewById(R.id.ll_container);
        ll_search_filter = (LinearLayout) findViewById(R.id.ll_search_filter);

        tv_filter = (TextView) findViewById(R.id.tv_filter);
        tv_filter.setOnClickListener(this);

        findViewById(R.id.tv_search).setOnClickListener(this);

        rb_vie_answer_number = (SortRadioButton) findViewById(R.id.rb_vie_answer_number);
        rb_vie_answer_number.setOnSortListener(this);
        rb_accept_consult_number = (SortRadioButton) findViewById(R.id.rb_accept_consult_number);
        rb_accept_consult_number.setOnSortListener(this);
        rb_case_analysis_number = (SortRadioButton) findViewById(R.id.rb_case_analysis_number);
        rb_case_analysis_number.setOnSortListener(this);

        srl_layout = (SwipeRefreshLayout) findViewById(R.id.srl_layout);
        srl_layout.setColorSchemeResources(R.color.color_main);

        srl_layout.setOnRefreshListener(this);
        rv_expers_list = (RecyclerView) findViewById(R.id.rv_expers_list);

        rv_expers_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_expers_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(this, 12)));

        rv_expers_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // The footer goes to state LOADING before the next page is requested;
                // refreshExpertList moves it to state LOADING_COMPLETE once an appended page
                // arrives.
                expertListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING);
                expertsListPresenter.getMoreExpertList();
            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("专家");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_back:
                finish();
                break;
            case R.id.tv_filter:
                showFilterPopupWindow();
                break;
            case R.id.tv_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_reset:
                // Reset only clears the selection inside the popup; nothing is sent to the
                // presenter until confirm is tapped.
                if (certificationFilterAdapter!=null){
                    certificationFilterAdapter.resetCheckedFilter();
                }
                break;
            case R.id.tv_confirm:
                // Passes the selected certification, or null when the all row is selected,
                // together with null for the second filter argument.
                if (certificationFilterAdapter!=null){
                    expertsListPresenter.doFilter(certificationFilterAdapter.getCurrentCheckFilter(),null);
                }
                // Confirm dismisses the window directly, without the exit animation used by the
                // filter button.
                filterPopupWindow.dismiss();
                break;
        }
    }

    @Override
    public void onRefresh() {
        expertsListPresenter.refreshExpertList();
    }

    @Override
    public void setPresenter(ExpertsListContract.Presenter presenter) {
        expertsListPresenter = presenter;
    }

    @Override
    public void refreshExpertList(List<ExpertItem> expertItems, boolean isAddRefresh) {
        // The first result creates both adapters. Later results either replace or append, depending
        // on isAddRefresh. An append is announced by setLoadState(LoadMoreWrapper.LOADING_COMPLETE)
        // instead of a full notifyDataSetChanged.
        if (expertListAdapterWrapper==null){
            expertListAdapter = new ExpertListAdapter(this, expertItems);
            expertListAdapterWrapper = new LoadMoreWrapper(expertListAdapter);

            rv_expers_list.setAdapter(expertListAdapterWrapper);
        }else{
            expertListAdapter.setExpertlist(expertItems, isAddRefresh);
            if (isAddRefresh){
                expertListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
            }else{
                expertListAdapterWrapper.notifyDataSetChanged();
            }
        }

        // Ends the pull-to-refresh spinner whichever kind of result arrived.
        if (srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void showErrorMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        // A failed page load would otherwise leave the footer showing LOADING; before the first
        // result no wrapper exists yet, hence the null check.
        if (expertListAdapterWrapper != null) {
            expertListAdapterWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
        }

        if (srl_layout.isRefreshing()){
            srl_layout.setRefreshing(false);
        }
    }

    @Override
    public void onSort(SortRadioButton sortRadioButton, String sort) {
        String sortOrder = null;
        // Maps the tapped button to the field name the presenter sorts by, and passes the
        // direction string supplied by the button. An id outside these three leaves sortOrder
        // null.
        switch (sortRadioButton.getId()){
            case R.id.rb_accept_consult_number:
                sortOrder = "acceptConsultNumber";
                break;
            case R.id.rb_case_analysis_number:
                sortOrder = "caseAnalysisNumber";
                break;
            case R.id.rb_vie_answer_number:
                sortOrder="vieAnswerNumber";
                break;
        }
        expertsListPresenter.sortExpertsList(sortOrder, sort);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before super.onDestroy so that it is not left attached to a
        // window that is going away.
        if (filterPopupWindow!=null){
            filterPopupWindow.dismiss();
        }
        super.onDestroy();

        // Detaching the presenter tells it that this view should no longer receive results.
        expertsListPresenter.detachView();
    }

    /******************Filter PopupWindow Begin**********************/

    private View filterView;
    private PopupWindow filterPopupWindow;
    private LinearLayout filter_container;

    private RecyclerView rv_expert_certification_filter;
    private TextView tv_filter;

    /**
     * Holds one checkbox per filter row and routes its clicks to the owning adapter.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder{
        public CheckBox checkBox;

        public FilterViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item);
            checkBox.setOnClickListener(listener);
        }
    }


    /**
     * Shows a synthetic all row at position 0, followed by one row per filter, and keeps at most
     * one selected filter. A null selection means all. Selection is single-choice: each click
     * replaces it and rebinds every row.
     */
    abstract class BaseFilterAdapter<T> extends RecyclerView.Adapter<FilterViewHolder> implements View.OnClickListener{
        protected List<T> filters;
        private T currentCheckFilter;
        /**
         * Used as both the all row's label and its tag; onClick recognises that row by comparing
         * the tag against this same String instance.
         */
        private String allString = "全部";

        public BaseFilterAdapter(List<T> filters, T currentCheckFilter) {
            this.filters = filters;
            this.currentCheckFilter = currentCheckFilter;
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExpertsListActivity.this).inflate(R.layout.item_expert_filter_layout, parent,
                    false);
            return new FilterViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, int position) {
            // Row positions are shifted by one for the all row. Example: with 4 filters there are
            // 5 rows, and row 3 shows filters.get(2).
            if (position==0){
                holder.checkBox.setText(allString);
                holder.checkBox.setTag(allString);
                // The all row is checked exactly when nothing is selected.
                holder.checkBox.setChecked(currentCheckFilter==null?true:false);
            } else {
                T item = filters.get(position - 1);
                holder.checkBox.setTag(item);
                holder.checkBox.setText(getFilterName(position-1));
                // The comparison is by reference, so the selection must be one of the objects in
                // filters to show as checked.
                if (item==currentCheckFilter){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return filters.size() + 1;
        }

        @Override
        public void onClick(View view) {
            // Reference comparison against the all label tag; any other tag is one of the filter
            // items set in onBindViewHolder.
            if (view.getTag()== allString){
                currentCheckFilter = null;
            }else {
                currentCheckFilter = (T) view.getTag();
            }
            // Rebinding all rows unchecks the previous choice, since each row's checked state is
            // recomputed from currentCheckFilter.
            notifyDataSetChanged();
        }

        public void resetCheckedFilter() {
            this.currentCheckFilter = null;
            notifyDataSetChanged();
        }

        protected abstract String getFilterName(int position);

        /**
         * Lets the presenter push the current selection into an adapter that already exists,
         * keeping the same filter list.
         */
        public void setCurrentCheckFilter(T currentCheckFilter) {
            this.currentCheckFilter = currentCheckFilter;
            notifyDataSetChanged();
        }

        public T getCurrentCheckFilter() {
            return currentCheckFilter;
        }
    }

    class TitlesFilterAdapter extends BaseFilterAdapter<String>{

        public TitlesFilterAdapter(List<String> filters, String currentCheckFilter) {
            super(filters, currentCheckFilter);
        }

        @Override
        protected String getFilterName(int position) {
            return filters.get(position);
        }

    }

    private CertificationFilterAdapter certificationFilterAdapter;
    /**
     * Labels each certification row with its name field.
     */
    class CertificationFilterAdapter extends BaseFilterAdapter<Certification>{
        public CertificationFilterAdapter(List<Certification> filters, Certification currentCheckFilter) {
            super(filters, currentCheckFilter);
        }

        @Override
        protected String getFilterName(int position) {
            return filters.get(position).name;
        }

    }

    private void showFilterPopupWindow(){
        // A second tap on the filter button while the window is open starts the exit animation
        // instead of opening another window.
        if (filterPopupWindow!=null){
            toDismissFilterWindow();
        }else {
            initFilterData();
            initFilterView();

            Point size = Utils.getScreenSize(this);
            int screenHeight = size.y;
            // The window starts just under the search/filter bar, in screen coordinates: the bar's
            // bottom plus the status bar height, less 3dp of overlap. Example: bottom 300, status
            // bar 60 and 3dp as 9px give anchorY 351; on a 1920px screen the height is 1569.
            int anchorY = ll_search_filter.getBottom() + Utils.getStatusBarHeight(this) - Utils.dp2px(this, 3);
            filterPopupWindow = new PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - anchorY );

            // A transparent background drawable is set on the window.
            filterPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            filterPopupWindow.setAnimationStyle(R.style.filter_window_alpha_style);

            // Outside touches do not close the window and it does not take focus, so the window
            // stays open until the filter button, confirm or onDestroy closes it.
            filterPopupWindow.setOutsideTouchable(false);
            filterPopupWindow.setTouchable(true);
            filterPopupWindow.setFocusable(false);

            filterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the field is what makes the next filter tap build a fresh window;
                    // filterView and the adapter are reused across windows.
                    filterPopupWindow = null;
                }
            });

            filterPopupWindow.showAtLocation(ll_container,
                    Gravity.NO_GRAVITY, 0, anchorY );

            // The enter animation is set on the content container, not on the window, so it
            // combines with the window's own alpha animation style.
            Animation enter_ainmation = AnimationUtils.loadAnimation(this, R.anim.enter_from_top);
            filter_container.setAnimation(enter_ainmation);
        }
    }

    /**
     * Plays the slide-out animation on the content and dismisses the window only when it ends. The
     * null check covers a window that was already dismissed by confirm while the animation ran.
     */
    private void toDismissFilterWindow() {
        filter_container.clearAnimation();
        Animation exit_animation = AnimationUtils.loadAnimation(this, R.anim.exit_from_top);
        exit_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (filterPopupWindow!=null){
                    filterPopupWindow.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        filter_container.setAnimation(exit_animation);
    }

    private void initFilterData() {
        expertsListPresenter.initFilterData();
    }

    private void initFilterView() {
        // The filter layout is inflated once and reused each time a new popup window is built.
        if (filterView==null){
            filterView = LayoutInflater.from(this).inflate(R.layout.expert_filter_layout, null, false);
            filter_container = (LinearLayout) filterView.findViewById(R.id.filter_container);

            rv_expert_certification_filter = (RecyclerView) filterView.findViewById(R.id.rv_expert_certification_filter);
            // Certification checkboxes are laid out three per row, in a vertical grid.
            rv_expert_certification_filter.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
            rv_expert_certification_filter.addItemDecoration(new GridDivider(0,0,
                    Utils.dp2px(this, 15), Utils.dp2px(this, 11)));

            filterView.findViewById(R.id.tv_confirm).setOnClickListener(this);
            filterView.findViewById(R.id.tv_reset).setOnClickListener(this);

        }
    }

    @Override
    public void refreshExpertTitlesFilter(List<String> titlesFilters,String currentCheckTitlesFilter) {
    }

    @Override
    public void refreshExpertCertificationFilter(List<Certification> certificationFilters,Certification currentCheckCertificationFilter) {
        // The first call creates the adapter with the presenter's list. Later calls only update
        // the selection, so a changed list is not picked up.
        if (certificationFilterAdapter==null){
            certificationFilterAdapter = new CertificationFilterAdapter(certificationFilters,currentCheckCertificationFilter);
            rv_expert_certification_filter.setAdapter(certificationFilterAdapter);
        }else{
            certificationFilterAdapter.setCurrentCheckFilter(currentCheckCertificationFilter);
        }
    }
/******************Filter PopupWindow End**********************/

    public static void startActivity(Context context) {
        // Convenience launcher for callers that only have a Context.
        context.startActivity(new Intent(context, ExpertsListActivity.class));
    }
}

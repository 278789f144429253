/*
 * Loads and pages a list of experts, filtered by certification and title and sorted by a chosen
 * field. Filter, sort and page state live in fields, so start, refresh, load-more, sort and filter
 * each send the current combination. Refresh, sort and filter return to page 1 and replace the
 * list, while load-more requests the next page and appends. The filter options are fetched once,
 * cached in titlesFilters and certificationFilters, and redrawn from the cache on later calls.
 * Callbacks check the view for null, so detachView silences late replies.
 */
package com.torlanex.mxy.huiwen.presenter;

import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.Certification;
import com.torlanex.mxy.huiwen.bean.CertificationTypesBean;
import com.torlanex.mxy.huiwen.bean.ExpertItem;
import com.torlanex.mxy.huiwen.bean.ExpertItemBean;
import com.torlanex.mxy.huiwen.contract.ExpertsListContract;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.CertificationTypesResponse;
import com.torlanex.mxy.huiwen.http.response.GetExperTitlesResponse;
import com.torlanex.mxy.huiwen.http.response.GetTodaysExpertResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;

import java.util.List;

public class ExpertsListPresenter implements ExpertsListContract.Presenter {
    private ExpertsListContract.View expertsListView;

    /**
     * Null means no certification filter; getCertificationType then sends -1.
     */
    private Certification currentCheckCertificationFilter = null; // 当前选中的证书
    private List<Certification> certificationFilters;
    /**
     * Null means no title filter; this value is sent as the honor parameter.
     */
    private String currentCheckTitlesFilter = null; // 当前选中的职称
    private List<String> titlesFilters;
    private boolean currentAsc = false;
    private String currentOrder = null;
    private int currentPageNo = 1;

    public ExpertsListPresenter(ExpertsListContract.View expertsListView) {
        this.expertsListView = expertsListView;
        this.expertsListView.setPresenter(this);

        // The first load runs during construction with no filters, descending order and page 1.
        start();
    }

    private int getCertificationType() {
        // With no filter selected this gives -1; with a Certification selected it gives that
        // certification's type.
        return currentCheckCertificationFilter == null ? -1 : currentCheckCertificationFilter.type;
    }

    @Override
    public void start() {
        // 初始化默认的首页数据
        getExpertList(currentAsc, getCertificationType(), currentCheckTitlesFilter, currentOrder, currentPageNo, false);
    }

    @Override
    public void getMoreExpertList() {
        // 更多
        int tempPageNo = currentPageNo + 1;
        // The page is not advanced here. onSuccess increments currentPageNo only for a non-empty
        // load-more result, so an empty page is requested again next time.
        getExpertList(currentAsc, getCertificationType(), currentCheckTitlesFilter, currentOrder, tempPageNo, true);
    }

    @Override
    public void refreshExpertList() {
        // 刷新
        currentPageNo = 1;
        getExpertList(currentAsc, getCertificationType(), currentCheckTitlesFilter, currentOrder, currentPageNo, false);
    }

    @Override
    public void sortExpertsList(String sortOrder, String sort) {
        currentPageNo = 1;
        currentOrder = sortOrder;
        // Anything other than "asc", including null, sorts in descending order.
        currentAsc = "asc".equals(sort);
        getExpertList(currentAsc, getCertificationType(), currentCheckTitlesFilter, currentOrder, currentPageNo, false);
    }

    private void getExpertList(boolean asc, int certificationType, String honor, String order, int pageNo, final boolean isAddRefresh) {
        DianWenHttpService.getInstance().getExpertList(asc, certificationType, honor, order, pageNo, new VolleyResponseListener<GetTodaysExpertResponse>(GetTodaysExpertResponse.class) {
            @Override
            public void onSuccess(GetTodaysExpertResponse response) {
                if (expertsListView != null) {
                    List<ExpertItem> expertItems = response.getResponseObject().data;
                    if (isAddRefresh && expertItems.size() > 0) {
                        currentPageNo++;
                    }

                    expertsListView.refreshExpertList(expertItems, isAddRefresh);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                if (expertsListView != null) {
                    expertsListView.showErrorMessage(errorBean.message);
                }
            }
        });
    }

    @Override
    public void initFilterData() {
        // 职称
        if (titlesFilters == null) {
            // Each option list is fetched only while its cache is null. A failed fetch leaves the
            // cache null, so the next call retries.
            DianWenHttpService.getInstance().getExpertTitles(new VolleyResponseListener<GetExperTitlesResponse>(GetExperTitlesResponse.class) {
                @Override
                public void onSuccess(GetExperTitlesResponse response) {
                    if (expertsListView != null) {
                        // Once cached, later calls redraw from this list without a request.
                        titlesFilters = response.getResponseObject().data;
                        expertsListView.refreshExpertTitlesFilter(titlesFilters, currentCheckTitlesFilter);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (expertsListView != null) {
                        expertsListView.showErrorMessage(errorBean.message);
                    }
                }
            });
        } else {
            // When titles are cached and there is no view, returning here also skips the
            // certification block below.
            if (expertsListView == null) {
                return;
            }
            // The current selection is passed along so the view can mark it.
            expertsListView.refreshExpertTitlesFilter(titlesFilters, currentCheckTitlesFilter);
        }

        // 证书
        if (certificationFilters == null) {
            DianWenHttpService.getInstance().getCertificationTypes(new VolleyResponseListener<CertificationTypesResponse>(CertificationTypesResponse.class) {
                @Override
                public void onSuccess(CertificationTypesResponse response) {
                    if (expertsListView != null) {
                        certificationFilters = response.getResponseObject().data;
                        expertsListView.refreshExpertCertificationFilter(certificationFilters, currentCheckCertificationFilter);
                    }
                }

                @Override
                public void onError(BaseBean errorBean) {
                    if (expertsListView != null) {
                        expertsListView.showErrorMessage(errorBean.message);
                    }
                }
            });
        } else {
            if (expertsListView == null) {
                return;
            }
            expertsListView.refreshExpertCertificationFilter(certificationFilters, currentCheckCertificationFilter);
        }
    }

    @Override
    public void doFilter(Certification checkedCertificationFilter, String currentCheckedTitlesFilter) {
        this.currentCheckCertificationFilter = checkedCertificationFilter;
        // Both filters are replaced together, and passing null clears either one.
        this.currentCheckTitlesFilter = currentCheckedTitlesFilter;

        // 分页从第一页开始
        refreshExpertList();
    }

    @Override
    public void detachView() {
        expertsListView = null;
    }
}

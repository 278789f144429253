/*
 * Connects an order detail screen: the view fills shared order fields, then one of several detail
 * sections backed by OrderDetail nested types. The presenter starts payment from the concrete
 * OrderDetailActivity and takes activity results.
 */
package com.torlanex.mxy.huiwen.contract;

import android.content.Intent;

import com.torlanex.mxy.huiwen.bean.OrderDetail;
import com.torlanex.mxy.huiwen.interf.BasePresenter;
import com.torlanex.mxy.huiwen.interf.BaseView;
import com.torlanex.mxy.huiwen.ui.OrderDetailActivity;

public interface OrderDetailContract {

    interface View extends BaseView<Presenter> {

        void showGetDataError(String message);

        /**
         * Order status is an int, while the price and creation time arrive as Strings.
         */
        void initPublicView(String orderNo, int orderStatus, String serviceName, String totalPrice, String createTime);

        void initConsultAndRewardView(String captualPrice, String orderNo, String status);

        void initVipCardView(OrderDetail.DetailsMembercard detailsMembercard);

        void initLearnOnceView(OrderDetail.DetailsRewardAskLearn detailsRewardAskLearn);

        void initCaseAnalysis(OrderDetail.DetailsCaseAnalysis detailsCaseAnalysis);

    }

    interface Presenter extends BasePresenter {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void toPay(OrderDetailActivity orderDetailActivity);
    }

    interface Model {

    }
}

/*
 * Shows a paged list of the user's orders, filtered by a status code passed in at creation, with
 * pull-to-refresh and loading of more rows on scroll. Every fetch goes through getMyOrderList. Its
 * success callback passes the items to refreshList, which builds the adapter and its
 * LoadMoreWrapper on the first result and later replaces or appends the data. The refresh,
 * load-more and callback paths all share currentPageNo: refresh resets it to 1, and only a
 * non-empty appended page advances it. Each row opens the order detail screen, and unpaid rows
 * also have a button that opens the payment screen.
 */
package com.torlanex.mxy.huiwen.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torlanex.mxy.huiwen.R;
import com.torlanex.mxy.huiwen.bean.BaseBean;
import com.torlanex.mxy.huiwen.bean.GetMyOrderListBean;
import com.torlanex.mxy.huiwen.bean.OrderListItem;
import com.torlanex.mxy.huiwen.http.DianWenHttpService;
import com.torlanex.mxy.huiwen.http.response.GetMyOrderListResponse;
import com.torlanex.mxy.huiwen.http.volley.VolleyResponseListener;
import com.torlanex.mxy.huiwen.ui.OrderDetailActivity;
import com.torlanex.mxy.huiwen.ui.OrderPaymentActivity;
import com.torlanex.mxy.huiwen.util.Utils;
import com.torlanex.mxy.huiwen.widgets.EndlessRecyclerOnScrollListener;
import com.torlanex.mxy.huiwen.widgets.LinearLayoutDivider;
import com.torlanex.mxy.huiwen.widgets.LoadMoreWrapper;

import java.util.List;

/**
 * 我的订单（全部、待支付、已支付、已关闭）
 */

public class MyOrderFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

  //    全部：-1 待支付：0 已支付：1 已关闭：2
  public static final int statusType_All = -1;
  /**
   * The values 0 to 2 are also the case labels that onBindViewHolder matches against each item's
   * status. The default -1 of currentOrderStatusType equals statusType_All and is only sent as a
   * filter.
   */
  public static final int statusType_Unpaid = 0;
  public static final int statusType_Paid = 1;
  public static final int statusType_Closed = 2;

  /**
   * Sent as the status filter with every request, and left at -1 when the fragment has no
   * arguments.
   */
  private int currentOrderStatusType = -1; //当前的订单类型
  /**
   * The highest page already shown, counted from 1. Load-more asks for the page after it.
   */
  private int currentPageNo = 1; //当前的页

  /**
   * The status goes into the arguments bundle so that onCreate can read it back, including when
   * the system recreates the fragment.
   */
  public static MyOrderFragment newInstance(int statusType) {
    MyOrderFragment fragment = new MyOrderFragment();
    Bundle args = new Bundle();
    args.putInt("statusType", statusType);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      currentOrderStatusType = getArguments().getInt("statusType");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_my_order, container, false);
  }

  /**
   * Views are found here rather than in onCreateView. The first page is requested last, after the
   * refresh listener and the scroll listener are in place.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    srf_layout = view.findViewById(R.id.srf_layout);
    srf_layout.setColorSchemeResources(R.color.color_main);
    srf_layout.setOnRefreshListener(this);

    rv_list = view.findViewById(R.id.rv_list);
    rv_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    // When the view is rebuilt after an earlier load, loadMoreWrapper already holds data and is
    // reattached at once. On the first pass it is null, and refreshList attaches it later.
    if (loadMoreWrapper != null) {
      rv_list.setAdapter(loadMoreWrapper);
    }
    rv_list.addItemDecoration(new LinearLayoutDivider(0, 0, 0, Utils.dp2px(getContext(), 12)));
    rv_list.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
      @Override public void onLoadMore() {
        // Asks for the next page without advancing currentPageNo; the success callback advances it
        // only if that page has items. Example: with page 3 shown this requests page 4, and an
        // empty reply leaves currentPageNo at 3, so the next scroll asks for page 4 again.
        int tempPageNo = currentPageNo+1;
        getMyOrderList(tempPageNo, currentOrderStatusType, true);
        loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING);
      }
    });

    getMyOrderList(currentPageNo, currentOrderStatusType, false);
  }

  /**
   * pageNo and status go to the server. isAddRefresh chooses append (true) or replace (false) in
   * refreshList, and on failure it decides whether the footer's load state is reset.
   */
  private void getMyOrderList(int pageNo, int status, final boolean isAddRefresh) {
    DianWenHttpService.getInstance().getMyOrderList(pageNo, status, new VolleyResponseListener<GetMyOrderListResponse>(
        GetMyOrderListResponse.class) {
      @Override public void onSuccess(GetMyOrderListResponse response) {
        if (!MyOrderFragment.this.isDetached()) {
          GetMyOrderListBean getMyOrderListBean = response.getResponseObject();
          if (getMyOrderListBean.success) {
            List<OrderListItem> orderListItems = getMyOrderListBean.data;
            if (isAddRefresh && orderListItems.size() > 0) {
              currentPageNo++;
            }
            refreshList(orderListItems, isAddRefresh);
          }
        }

      }

      @Override public void onError(BaseBean errorBean) {
        // On failure the message is toasted and both progress indicators are stopped, so neither
        // the spinner nor the footer stays in a loading state. currentPageNo is left unchanged, so
        // the same page can be requested again.
        if (MyOrderFragment.this.isAdded()) {
          Toast.makeText(getContext(), errorBean.message, Toast.LENGTH_SHORT).show();
          if (srf_layout.isRefreshing()) {
            srf_layout.setRefreshing(false);
          }
          if (isAddRefresh && loadMoreWrapper != null) {
            loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
          }
        }
      }
    });
  }

  /**
   * The first result creates the adapter around the received list and wraps it in LoadMoreWrapper,
   * which becomes rv_list's adapter. Later results go into the same adapter, and the wrapper is
   * notified because the RecyclerView observes the wrapper.
   */
  private void refreshList(List<OrderListItem> orderListItems, boolean isAddRefresh) {
    if (myOrderAdapter == null) {
      myOrderAdapter = new MyOrderAdapter(orderListItems);
      loadMoreWrapper = new LoadMoreWrapper(myOrderAdapter);
      rv_list.setAdapter(loadMoreWrapper);
    } else {
      myOrderAdapter.setOrderListItems(orderListItems, isAddRefresh);
      loadMoreWrapper.notifyDataSetChanged();
    }

    if (srf_layout.isRefreshing()) {
      srf_layout.setRefreshing(false);
    }

    // Load state LOADING_COMPLETE is set only after an append, never after a first load or a
    // pull-to-refresh.
    if (isAddRefresh) {
      loadMoreWrapper.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
    }
  }

  private RecyclerView rv_list;
  /**
   * Stays null until the first successful response; refreshList uses that to choose between
   * creating and updating.
   */
  private MyOrderAdapter myOrderAdapter;
  private SwipeRefreshLayout srf_layout;
  /**
   * Wraps myOrderAdapter to add the load-more footer. It is created together with myOrderAdapter
   * and read by onLoadMore, onError and onViewCreated.
   */
  private LoadMoreWrapper loadMoreWrapper;

  /**
   * Pull-to-refresh restarts from page 1 and replaces the list, so pages appended earlier are
   * dropped.
   */
  @Override public void onRefresh() {
    currentPageNo = 1;
    getMyOrderList(currentPageNo, currentOrderStatusType, false);
  }

  /**
   * Binds OrderListItem rows and is the one click listener for every row's clickable views. It
   * finds the order through the view tag set during binding.
   */
  class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyorderViewHolder> implements View.OnClickListener{

    /**
     * Keeps the list reference it was given, and appends go into that same list object.
     */
    private List<OrderListItem> orderListItems;

    public MyOrderAdapter(List<OrderListItem> orderListItems) {
      this.orderListItems = orderListItems;
    }

    @Override public MyorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getContext()).inflate(R.layout.item_my_order_layout, parent, false);
      return new MyorderViewHolder(view);
    }

    @Override public void onBindViewHolder(MyorderViewHolder holder, int position) {

      // The tags are set again on every bind because holders are recycled, and onClick reads the
      // order from the clicked view's tag.
      OrderListItem orderListItem = orderListItems.get(position);
      holder.rl_order_item.setTag(orderListItem);
      holder.tv_order_detail.setTag(orderListItem);

      holder.tv_order_type.setText(orderListItem.typeName+"订单");
      // Each of the three cases sets all four optional views (close time, pay time, pay mode, pay
      // button), so nothing carries over from a recycled holder. A status other than 0, 1 or 2
      // matches no case and changes none of them.
      switch (orderListItem.status) {
        case statusType_Unpaid: {
          holder.tv_pay_status.setText("待支付");

          holder.tv_close_time.setVisibility(View.GONE);
          holder.tv_pay_time.setVisibility(View.GONE);
          holder.tv_pay_mode.setVisibility(View.GONE);
          holder.tv_to_pay.setVisibility(View.VISIBLE);
          // Only unpaid rows tag the pay button, and only unpaid rows show it.
          holder.tv_to_pay.setTag(orderListItem);

          break;
        }
        case statusType_Paid: {
          holder.tv_pay_status.setText("已支付");

          holder.tv_pay_time.setVisibility(View.VISIBLE);
          holder.tv_pay_time.setText("订单支付时间："+orderListItem.payTime);
          holder.tv_pay_mode.setVisibility(View.VISIBLE);
          holder.tv_pay_mode.setText(orderListItem.payMode);
          holder.tv_close_time.setVisibility(View.GONE);
          holder.tv_to_pay.setVisibility(View.GONE);
          break;
        }
        case statusType_Closed: {
          holder.tv_pay_status.setText("已关闭");

          holder.tv_close_time.setVisibility(View.VISIBLE);
          holder.tv_close_time.setText("订单关闭时间："+orderListItem.closeTime);

          holder.tv_pay_time.setVisibility(View.GONE);
          holder.tv_pay_mode.setVisibility(View.GONE);
          holder.tv_to_pay.setVisibility(View.GONE);
          break;
        }
      }

      holder.tv_goods_name.setText(orderListItem.goodsName);
      holder.tv_amount.setText("¥"+orderListItem.amount);
      holder.tv_create_time.setText("订单生成时间："+orderListItem.createTime);
    }

    @Override public int getItemCount() {
      return orderListItems.size();
    }

    class MyorderViewHolder extends RecyclerView.ViewHolder {

      public RelativeLayout rl_order_item;
      public TextView tv_order_type;
      public TextView tv_pay_status;
      public TextView tv_goods_name;
      public TextView tv_amount;
      public TextView tv_create_time;
      public TextView tv_close_time;
      public TextView tv_pay_time;
      public TextView tv_pay_mode;
      public TextView tv_to_pay;
      public TextView tv_order_detail;

      /**
       * Click listeners are attached once per holder rather than on each bind, and all three point
       * to the enclosing adapter.
       */
      public MyorderViewHolder(View itemView) {
        super(itemView);

        rl_order_item = itemView.findViewById(R.id.rl_order_item);
        rl_order_item.setOnClickListener(MyOrderAdapter.this);
        tv_order_type = itemView.findViewById(R.id.tv_order_type);
        tv_pay_status = itemView.findViewById(R.id.tv_pay_status);
        tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
        tv_amount = itemView.findViewById(R.id.tv_amount);
        tv_create_time = itemView.findViewById(R.id.tv_create_time);
        tv_close_time = itemView.findViewById(R.id.tv_close_time);
        tv_pay_time = itemView.findViewById(R.id.tv_pay_time);
        tv_pay_mode = itemView.findViewById(R.id.tv_pay_mode);
        tv_to_pay = itemView.findViewById(R.id.tv_to_pay);
        tv_to_pay.setOnClickListener(MyOrderAdapter.this);
        tv_order_detail = itemView.findViewById(R.id.tv_order_detail);
        tv_order_detail.setOnClickListener(MyOrderAdapter.this);
      }
    }

    /**
     * The tag is the OrderListItem from the latest bind. The row and the detail button both lead
     * to the detail screen.
     */
    @Override public void onClick(View v) {
      OrderListItem orderListItem = (OrderListItem) v.getTag();
      switch (v.getId()) {
        case R.id.rl_order_item:
        case R.id.tv_order_detail: {//跳转到订单详情页
          OrderDetailActivity.startActivity(getActivity(), orderListItem.orderNum, orderListItem.type);
          break;
        }
        case R.id.tv_to_pay: {//跳转到支付页面
          // orderNum is turned into a String, and amount, which is held as text, is parsed to a
          // float. Float.parseFloat throws NumberFormatException if that text is not a number.
          OrderPaymentActivity.startActivityForResult(getActivity(), orderListItem.orderNum+"", orderListItem.createTime, Float.parseFloat(orderListItem.amount), orderListItem.typeName, orderListItem.goodsName);
          break;
        }
      }
    }

    /**
     * True appends to the current list and false swaps in the new one. The caller must notify
     * afterwards, and refreshList does so through the wrapper.
     */
    public void setOrderListItems(List<OrderListItem> orderListItems, boolean isAddRefresh) {
      if (isAddRefresh) {
        this.orderListItems.addAll(orderListItems);
      }else {
        this.orderListItems = orderListItems;
      }
    }
  }

}

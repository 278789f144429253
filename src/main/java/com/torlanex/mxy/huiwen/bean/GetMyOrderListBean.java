/*
 * Response envelope whose data is a list of OrderListItem entries.
 */
package com.torlanex.mxy.huiwen.bean;

import java.util.List;

public class GetMyOrderListBean extends BaseBean<List<OrderListItem>> {
}

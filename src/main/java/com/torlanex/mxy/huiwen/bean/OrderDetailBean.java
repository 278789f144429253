/*
 * Specializes BaseBean with a single OrderDetail object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class OrderDetailBean extends BaseBean<OrderDetail> {

}

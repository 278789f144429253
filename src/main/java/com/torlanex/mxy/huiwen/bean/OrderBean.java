/*
 * Specializes BaseBean with a single OrderInfo object as its payload.
 */
package com.torlanex.mxy.huiwen.bean;

public class OrderBean extends BaseBean<OrderInfo> {

}

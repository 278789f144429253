/*
 * Holds an order summary: a long order number, string amount and creation time.
 */
package com.torlanex.mxy.huiwen.bean;

public class OrderInfo {

    public long orderNum;
    public String amount;
    public String createTime;


}

/*
 * Holds one order list row; orderNum is a long, while amount, the times and payMode stay strings.
 */
package com.torlanex.mxy.huiwen.bean;

public class OrderListItem {

    public long orderNum;
    public String createTime;
    public String amount;
    public String typeName;
    public int type;
    public int status;
    public String goodsName;
    public int number;
    public String payTime;
    public String payMode;
    public String closeTime;
    public String descriptions;


}

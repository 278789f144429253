/*
 * Holds one trade entry; incomeFlag is an int, while amount stays a string.
 */
package com.torlanex.mxy.huiwen.bean;

public class TradeRecord {

    public String tradeType;
    public String time;
    public String amount;
    public int incomeFlag;
    public String payMode;

}

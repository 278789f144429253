/*
 * Holds one withdrawal entry, with its time and amount both as strings.
 */
package com.torlanex.mxy.huiwen.bean;

public class WithdrawalsRecord {

    public String time;
    public String amount;

}

/*
 * One account transaction with description, trade type, time, consume flag and amount.
 */
package com.torlanex.mxy.huiwen.bean;

public class ExpenseRecord {
    public String description;
    public String tradeType;
    public String time;
    public int consumeFlag;
    public double amount;
}

/*
 * Holds a consultation list entry: id, question text, time and a double amount.
 */
package com.torlanex.mxy.huiwen.bean;

public class MyConsultItem {

    public String consultId;
    public String question;
    public String questionTime;
    public double amount;

}

/*
 * Adds user id, time, certified names and integer income to the BasePsrsonalInfo fields.
 */
package com.torlanex.mxy.huiwen.bean;

public class LearnUserInfo extends BasePsrsonalInfo{

    public long userId;
    public String time;
    public String certifiedNames;
    public String nickname;
    public int income;

}

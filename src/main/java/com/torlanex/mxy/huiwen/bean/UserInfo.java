/*
 * Holds profile fields on BasePsrsonalInfo; sex is an int, birthdate a string.
 */
package com.torlanex.mxy.huiwen.bean;

public class UserInfo extends BasePsrsonalInfo{

    public String birthdate;
    public String realname;
    public String company;
    public String duty;
    public int sex;
    public String nickname;
    public String locus;

}

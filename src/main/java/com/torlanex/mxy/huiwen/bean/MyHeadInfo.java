/*
 * Holds profile header data on BasePsrsonalInfo; counts and expertCheckStatus are ints, while
 * cardBalance and myEarnings stay strings.
 */
package com.torlanex.mxy.huiwen.bean;

public class MyHeadInfo  extends  BasePsrsonalInfo{

    public int consults;
    public String realPhoto;
    public boolean expertCertified;
    public int concernNum;
    public String cardBalance;
    public int expertCheckStatus;
    public long userId;
    public String expertNickname;
    public String myEarnings;
    public String nickname;
    public String realname;

}

/*
 * Holds login result fields on top of BasePsrsonalInfo; ThirdPortLoginData extends this class, so
 * fields added here reach both login kinds.
 */
package com.torlanex.mxy.huiwen.bean;

public class LoginData extends BasePsrsonalInfo{

    public String token;
    public String nickname;
    public String resourceId;
    public String realPhoto;
    public String realname;
    public long tokenExpires;
    public boolean expertCertified;
    public String expertNickname;
    public String deviceAlias;//设备别名

}
